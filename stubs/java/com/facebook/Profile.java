// Stand-in for the Facebook SDK's Profile: a signed-in user's profile; no one is signed in here.
package com.facebook;

public final class Profile {
}
