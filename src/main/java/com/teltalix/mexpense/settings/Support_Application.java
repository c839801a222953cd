/*
 * Application subclass whose onCreate only runs the default Application startup.
 */
package com.teltalix.mexpense.settings;

import android.app.Application;

public class Support_Application extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
