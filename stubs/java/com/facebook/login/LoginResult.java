// Stand-in for the Facebook SDK's LoginResult: the outcome of a sign-in; no one signs in here.
package com.facebook.login;

public final class LoginResult {
}
