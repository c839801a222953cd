// Stand-in for the Dropbox Java SDK's DbxDownloader: hands over the content of a file of the local
// Dropbox stand-in.
package com.dropbox.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One download: the file's content and its metadata.
 */
public class DbxDownloader<R> {
    private final R result;
    private final InputStream body;

    public DbxDownloader(R result, InputStream body) {
        this.result = result;
        this.body = body;
    }

    /**
     * Copies the whole content to {@code out}, closes the download and returns the file's metadata.
     */
    public R download(OutputStream out) throws DbxException, IOException {
        try {
            body.transferTo(out);
        } finally {
            body.close();
        }
        return result;
    }
}
