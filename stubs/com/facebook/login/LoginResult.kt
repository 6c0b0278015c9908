// Stand-in for the Facebook SDK (sign-in only): the result of a successful login.
package com.facebook.login

import com.facebook.AccessToken

/** The access token the login gave. */
class LoginResult(val accessToken: AccessToken)
