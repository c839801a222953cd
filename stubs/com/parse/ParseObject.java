/*
 * Stand-in for the Parse SDK's ParseObject: a row of a Parse class, saved to an in-memory store
 * shared by the whole process instead of the Parse server. Callbacks arrive on the main thread.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * A row of a Parse class: its fields, and once saved its object id and creation date.
 */
public class ParseObject {

    /** Saved rows: class name -> object id -> a copy of the row as saved. */
    private static final Map<String, Map<String, ParseObject>> STORE = new HashMap<>();

    private final String className;
    private final Map<String, Object> data = new HashMap<>();
    private String objectId;
    private Date createdAt;

    public ParseObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public void remove(String key) {
        data.remove(key);
    }

    /**
     * Adds the value to the list kept under the key (an ArrayList) unless it is there already.
     */
    public void addUnique(String key, Object value) {
        Object current = data.get(key);
        ArrayList<Object> list = current == null ? new ArrayList<>() : new ArrayList<>((Collection<?>) current);
        if (!list.contains(value)) {
            list.add(value);
        }
        data.put(key, list);
    }

    /** When the row was first saved; null before that. */
    public Date getCreatedAt() {
        return createdAt;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        synchronized (STORE) {
            if (objectId == null) {
                objectId = UUID.randomUUID().toString();
                createdAt = new Date();
            }
            Map<String, ParseObject> rows = STORE.get(className);
            if (rows == null) {
                rows = new LinkedHashMap<>();
                STORE.put(className, rows);
            }
            rows.put(objectId, copy());
        }
        if (callback != null) {
            onMainThread(() -> callback.done(null));
        }
    }

    /** Saved at once here, as there is no server to be away from. */
    public void saveEventually(SaveCallback callback) {
        saveInBackground(callback);
    }

    /** Copies of the saved rows of the class whose fields equal the given values. */
    static List<ParseObject> find(String className, Map<String, Object> equalTo) {
        List<ParseObject> found = new ArrayList<>();
        synchronized (STORE) {
            Map<String, ParseObject> rows = STORE.get(className);
            if (rows != null) {
                for (ParseObject row : rows.values()) {
                    boolean matches = true;
                    for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
                        matches &= Objects.equals(row.data.get(condition.getKey()), condition.getValue());
                    }
                    if (matches) {
                        found.add(row.copy());
                    }
                }
            }
        }
        return found;
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private ParseObject copy() {
        ParseObject copy = new ParseObject(className);
        copy.data.putAll(data);
        copy.objectId = objectId;
        copy.createdAt = createdAt;
        return copy;
    }
}
