package com.teltalix.mexpense;

import android.app.Application;

import com.parse.Parse;
import com.teltalix.mexpense.utils.Constant_Values;

/**
 * The app's Application (named in the manifest); keeps itself so code without a Context can reach
 * the application context, and joins the app to its Parse server. The server's address is the
 * system property "parse.server.url" when set, else the string resource parse_server_url.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        String server = System.getProperty("parse.server.url");
        if (server == null) {
            server = getString(R.string.parse_server_url);
        }
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(Constant_Values.PARSE_APPLICATION_ID)
                .server(server)
                .build());
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
