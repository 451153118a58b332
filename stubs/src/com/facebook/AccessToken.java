// Stand-in for the Facebook SDK's access token (Facebook sign-in, a service not rebuilt here):
// nobody is ever signed in.
package com.facebook;

public class AccessToken {
    /** The signed-in user's token: always none, the app is logged out. */
    public static AccessToken getCurrentAccessToken() {
        // Always null here, while the Facebook SDK returns the stored token of a signed-in user.
        return null;
    }
}
