/*
 * Stand-in for the Parse SDK's FindCallback: receives the rows a ParseQuery found.
 */
package com.parse;

import java.util.List;

/**
 * Called on the main thread with the rows found, or with the error.
 */
public interface FindCallback<T extends ParseObject> {
    void done(List<T> objects, ParseException e);
}
