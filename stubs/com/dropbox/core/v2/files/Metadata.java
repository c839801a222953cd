// Stand-in for the Dropbox Java SDK's Metadata: an entry of the local Dropbox stand-in.
package com.dropbox.core.v2.files;

import java.util.Locale;

/**
 * Name and path of an entry. Paths start with "/" and are relative to the account's root.
 */
public class Metadata {
    private final String name;
    private final String pathDisplay;

    Metadata(String name, String pathDisplay) {
        this.name = name;
        this.pathDisplay = pathDisplay;
    }

    public String getName() {
        return name;
    }

    public String getPathLower() {
        return pathDisplay.toLowerCase(Locale.ROOT);
    }

    public String getPathDisplay() {
        return pathDisplay;
    }
}
