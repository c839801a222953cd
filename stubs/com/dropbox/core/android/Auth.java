// Stand-in for the Dropbox Android SDK's Auth: sign-in happens at once, with no OAuth and no screen;
// it issues a generated access token for the local Dropbox stand-in.
package com.dropbox.core.android;

import android.content.Context;

import java.util.UUID;

/**
 * Dropbox sign-in. The token of a finished sign-in is collected with {@link #getOAuth2Token()} when
 * the activity resumes, as with the real sign-in screen.
 */
public class Auth {
    private static String token;

    /**
     * Signs in and keeps a newly generated access token for {@link #getOAuth2Token()}.
     */
    public static void startOAuth2Authentication(Context context, String appKey) {
        token = UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the token of the sign-in that just finished, once; null when none has finished since.
     */
    public static String getOAuth2Token() {
        String result = token;
        token = null;
        return result;
    }
}
