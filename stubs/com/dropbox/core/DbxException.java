// Stand-in for the Dropbox Java SDK's DbxException: the checked error of the local Dropbox stand-in.
package com.dropbox.core;

/**
 * Thrown when a request to the local Dropbox stand-in cannot be answered, e.g. a missing path.
 */
public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
