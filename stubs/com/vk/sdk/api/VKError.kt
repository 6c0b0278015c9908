// Stand-in for the VK SDK (sign-in only): an error (no message for a cancelled login).
package com.vk.sdk.api

/**
 * This error has no errorCode, while the SDK's VKError marks a cancelled login with the code
 * VK_CANCELED.
 */
class VKError(@JvmField val errorMessage: String?)
