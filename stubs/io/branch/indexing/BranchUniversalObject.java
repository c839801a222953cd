/*
 * Stand-in for Branch's io.branch.indexing.BranchUniversalObject: the content a link points at,
 * with its metadata (such as "$deeplink_path").
 */
package io.branch.indexing;

import java.util.HashMap;

/**
 * The content behind a Branch link.
 */
public class BranchUniversalObject {

    private final HashMap<String, String> metadata = new HashMap<>();

    public HashMap<String, String> getMetadata() {
        return metadata;
    }
}
