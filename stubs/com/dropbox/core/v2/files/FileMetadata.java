// Stand-in for the Dropbox Java SDK's FileMetadata: a file of the local Dropbox stand-in.
package com.dropbox.core.v2.files;

import java.util.Date;

/**
 * A file: its name, path, size and the time it was last uploaded.
 */
public class FileMetadata extends Metadata {
    private final Date modified;
    private final long size;

    FileMetadata(String name, String pathDisplay, Date modified, long size) {
        super(name, pathDisplay);
        this.modified = modified;
        this.size = size;
    }

    /** The upload time: the app sends no time of its own, so Dropbox records the server's. */
    public Date getClientModified() {
        return modified;
    }

    public Date getServerModified() {
        return modified;
    }

    public long getSize() {
        return size;
    }
}
