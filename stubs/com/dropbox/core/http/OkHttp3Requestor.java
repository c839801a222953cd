// Stand-in for the Dropbox Java SDK's OkHttp3Requestor: the local Dropbox stand-in makes no HTTP
// calls, so the client it is given is never used.
package com.dropbox.core.http;

import okhttp3.OkHttpClient;

/**
 * HTTP requestor the app hands to {@link com.dropbox.core.DbxRequestConfig}.
 */
public class OkHttp3Requestor {

    public OkHttp3Requestor(OkHttpClient client) {
    }

    public static OkHttpClient defaultOkHttpClient() {
        return new OkHttpClient();
    }
}
