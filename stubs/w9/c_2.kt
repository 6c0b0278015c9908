// Stand-in for the VK SDK (sign-in only): an error; g is its message (null for a cancelled login).
package w9

class c_2(@JvmField val g: String?)
