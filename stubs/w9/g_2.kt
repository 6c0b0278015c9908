// Stand-in for the VK SDK (sign-in only): the answer of an API request; b is its JSON body.
package w9

class g_2(@JvmField val request: f_2, @JvmField val b: org.json.JSONObject?)
