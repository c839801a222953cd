package com.teltalix.mexpense;

import android.app.Application;

/**
 * The app's Application (named in the manifest); keeps itself so code without a Context can reach
 * the application context.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
