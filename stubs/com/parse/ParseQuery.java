/*
 * Stand-in for the Parse SDK's ParseQuery: finds rows in the local store that ParseObject keeps
 * instead of asking the Parse server.
 */
package com.parse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query on the saved rows of one Parse class, by equal field values.
 */
public class ParseQuery<T extends ParseObject> {

    private final String className;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /**
     * Hands the matching rows (copies, as the server would send them) to the callback on the
     * main thread.
     */
    @SuppressWarnings("unchecked")
    public void findInBackground(FindCallback<T> callback) {
        List<T> found = new ArrayList<>();
        for (ParseObject row : ParseObject.find(className, equalTo)) {
            found.add((T) row);
        }
        ParseObject.onMainThread(() -> callback.done(found, null));
    }
}
