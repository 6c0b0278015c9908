// Stand-in for the Mindbox SDK (not served by any registry): the Firebase push service the app lists when it
// initialises the SDK (`Mindbox.init(ctx, config, listOf(MindboxFirebase))`).
package cloud.mindbox.mindbox_firebase

import cloud.mindbox.mobile_sdk.pushes.MindboxPushService

object MindboxFirebase : MindboxPushService
