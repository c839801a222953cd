// Stand-in for the Dropbox Java SDK's DbxRequestConfig: the local stand-in sends no requests, so the
// configuration holds nothing.
package com.dropbox.core;

import com.dropbox.core.http.OkHttp3Requestor;

/**
 * Client configuration, built as the app builds the real one.
 */
public class DbxRequestConfig {

    public static Builder newBuilder(String clientIdentifier) {
        return new Builder();
    }

    /**
     * Builds a {@link DbxRequestConfig}.
     */
    public static class Builder {

        public Builder withHttpRequestor(OkHttp3Requestor requestor) {
            return this;
        }

        public DbxRequestConfig build() {
            return new DbxRequestConfig();
        }
    }
}
