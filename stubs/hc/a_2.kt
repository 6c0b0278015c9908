// Stand-in for the Odnoklassniki (OK) SDK (sign-in only): which way the authorization may go.
package hc

enum class a_2 {
    ANY
}
