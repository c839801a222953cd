package com.teltalix.mexpense.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small wrapper over the app's default SharedPreferences file; string lists are stored as a JSON array.
 */
public class Preferences {

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the list stored under key, or an empty list when nothing is stored.
     */
    public ArrayList<String> getListString(String key) {
        String[] values = new Gson().fromJson(preferences.getString(key, "[]"), String[].class);
        return new ArrayList<>(Arrays.asList(values));
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }
}
