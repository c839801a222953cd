/*
 * Stand-in for the Parse SDK's ParsePush: subscribing to a push channel changes the "channels"
 * of the current installation and saves it to the local store.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Push channel subscriptions of this installation.
 */
public class ParsePush {

    public static void subscribeInBackground(String channel, SaveCallback callback) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.addUnique("channels", channel);
        installation.saveInBackground(callback);
    }

    public static void unsubscribeInBackground(String channel) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        Object current = installation.get("channels");
        if (current != null) {
            ArrayList<Object> channels = new ArrayList<>((Collection<?>) current);
            channels.remove(channel);
            installation.put("channels", channels);
            installation.saveInBackground();
        }
    }
}
