/*
 * Handles Parse push broadcasts: after the default handling, reads the JSON payload from the
 * "com.parse.Data" extra. For a message whose is_background flag is false, it shows a notification
 * through NotificationUtils that opens Splash_Screen_Activity carrying the push's original extras.
 * onPushReceive stores the incoming intent in parseIntent before parsing, because
 * showNotificationMessage copies its extras from there. Malformed JSON or a missing key is logged,
 * and no notification is shown.
 */
package com.teltalix.mexpense;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom push receiver which extends the {@link ParsePushBroadcastReceiver}
 * class and provides methods to override the default functionality.
 */
public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    private final String TAG = CustomPushReceiver.class.getSimpleName();
    private NotificationUtils notificationUtils;
    private Intent parseIntent;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // The default Parse handling runs before the null check, so it still sees every intent.
        super.onPushReceive(context, intent);

        if (intent == null)
            return;

        try {
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));

            Log.e(TAG, "Push received: " + json);

            // Stored before parsing, because showNotificationMessage reads its extras.
            parseIntent = intent;

            parsePushJson(context, json);

        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);

    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);

    }

    /**
     * Parses the push notification json
     */
    private void parsePushJson(Context context, JSONObject json) {
        try {
            // All four keys are required; any one missing throws JSONException, which is logged,
            // and nothing is shown.
            boolean isBackground = json.getBoolean("is_background");
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");

            // Background messages get only the default handling from the superclass.
            if (!isBackground) {
                Intent resultIntent = new Intent(context, Splash_Screen_Activity.class);
                showNotificationMessage(context, title, message, resultIntent);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    /**
     * Shows the notification message in the notification bar
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
        notificationUtils = new NotificationUtils(context);

        intent.putExtras(parseIntent.getExtras());
        // The activity opens in a new task that replaces any existing one for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, intent);
    }
}
