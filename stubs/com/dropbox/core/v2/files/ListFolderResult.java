// Stand-in for the Dropbox Java SDK's ListFolderResult: the listing of a folder of the local Dropbox
// stand-in.
package com.dropbox.core.v2.files;

import java.util.List;

/**
 * The entries of one folder.
 */
public class ListFolderResult {
    private final List<Metadata> entries;

    ListFolderResult(List<Metadata> entries) {
        this.entries = entries;
    }

    public List<Metadata> getEntries() {
        return entries;
    }
}
