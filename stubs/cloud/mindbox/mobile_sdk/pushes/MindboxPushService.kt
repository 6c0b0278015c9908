// Stand-in for the Mindbox SDK (not served by any registry): a push service the SDK is initialised with.
package cloud.mindbox.mobile_sdk.pushes

/**
 * Empty in this stub, whereas the Mindbox SDK's push service interface declares members that each
 * service implements.
 */
interface MindboxPushService
