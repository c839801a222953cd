// Stand-in for the Dropbox Java SDK's WriteMode: only the mode the app uses.
package com.dropbox.core.v2.files;

/**
 * What an upload does when the path already holds a file.
 */
public enum WriteMode {
    /** The upload replaces the file. */
    OVERWRITE
}
