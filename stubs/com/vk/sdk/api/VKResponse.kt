// Stand-in for the VK SDK (sign-in only): the answer of an API request, with its JSON body.
package com.vk.sdk.api

class VKResponse(@JvmField val request: VKRequest, @JvmField val json: org.json.JSONObject?)
