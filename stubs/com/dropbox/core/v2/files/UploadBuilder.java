// Stand-in for the Dropbox Java SDK's UploadBuilder: writes a file into the local Dropbox stand-in.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.IOException;
import java.io.InputStream;

/**
 * One upload to a path. The only {@link WriteMode} is OVERWRITE, so an existing file is replaced.
 */
public class UploadBuilder {
    private final DbxUserFilesRequests files;
    private final String path;

    UploadBuilder(DbxUserFilesRequests files, String path) {
        this.files = files;
        this.path = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        return this;
    }

    /**
     * Stores everything {@code in} holds at the path and returns the stored file's metadata.
     */
    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        return files.upload(path, in);
    }
}
