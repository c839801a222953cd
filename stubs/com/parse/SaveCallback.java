/*
 * Stand-in for the Parse SDK's SaveCallback: told when a save is done.
 */
package com.parse;

/**
 * Called on the main thread once the save is done; e is null when it succeeded.
 */
public interface SaveCallback {
    void done(ParseException e);
}
