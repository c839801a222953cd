/*
 * Shows income, expense and balance text kept in shared preferences on a home-screen widget, and
 * handles the widget's add-transaction button. onUpdate loads the preferences and redraws each
 * widget id through updateAppWidget. The button is wired to a broadcast aimed back at this same
 * class with the WIDGET_BUTTON action. onReceive catches that broadcast and opens either the
 * add-transaction screen or the splash screen, depending on whether a user email is stored.
 */
package com.teltalix.mexpense.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.utils.CommonUtils;

public class SimpleAppWidget extends AppWidgetProvider {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Action string that marks a broadcast as a widget button click; onReceive compares the
     * incoming action against it.
     */
    public static String WIDGET_BUTTON = "MY_PACKAGE_NAME.WIDGET_BUTTON";
    /**
     * Assigned at the start of onUpdate and onReceive; updateAppWidget reads it, so it has to be
     * assigned before that method runs.
     */
    SharedPreferences preferences;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        Log.i(TAG, "onUpdate: ");

        preferences = context.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.layout_home_screen_widget);

        Log.i(TAG, "updateAppWidget: pref Income value-->" + preferences.getString("pref_income", ""));


        // Only when all three stored values are empty does each field show "0.00"; if any one is
        // set, all three are shown as stored, so an unset one shows as empty text.
        if (preferences.getString("pref_income", "").isEmpty() &&
                preferences.getString("pref_expense", "").isEmpty() &&
                preferences.getString("pref_balance", "").isEmpty()) {

            views.setTextViewText(R.id.txt_income, "0.00");
            views.setTextViewText(R.id.txt_expense, "0.00");
            views.setTextViewText(R.id.txt_balance, "0.00");
        } else {
            Log.i(TAG, "updateAppWidget: if-->");
            views.setTextViewText(R.id.txt_income, preferences.getString("pref_income", ""));
            views.setTextViewText(R.id.txt_expense, preferences.getString("pref_expense", ""));
            views.setTextViewText(R.id.txt_balance, preferences.getString("pref_balance", ""));
        }
        // A tap sends the WIDGET_BUTTON broadcast to this provider rather than opening an activity
        // directly.
        views.setOnClickPendingIntent(R.id.btn_add_transaction, getPendingSelfIntent
                (context, WIDGET_BUTTON));

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call keeps the usual dispatch of widget update broadcasts to onUpdate.
        super.onReceive(context, intent);

        preferences = context.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

        if (WIDGET_BUTTON.equals(intent.getAction())) {

            // A non-empty stored user_email is treated as the user being signed up.
            if (!preferences.getString("user_email", "").isEmpty() && preferences.getString("user_email", "") != null) {

                // The extras open the add screen with a blank transaction: amount "0.00", today's
                // date, recurrence "Never", payment "CASH" and type "2".
                Intent addIntent = new Intent(context, Add_Transactions_Activity.class);
                // NEW_TASK is needed because the activity is started from a receiver context, not
                // from an activity.
                addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addIntent.putExtra("TRANS_ID", "");
                addIntent.putExtra("AMOUNT", "0.00");
                addIntent.putExtra("SUB_CAT_ID", "");
                addIntent.putExtra("SUB_CAT_NAME", "Select category");
                addIntent.putExtra("DATE", CommonUtils.currentDate());
                addIntent.putExtra("RECC_TYPE", "Never");
                addIntent.putExtra("PAY_TYPE", "CASH");
                addIntent.putExtra("NOTE", "");
                addIntent.putExtra("TRANS_TYPE", "2");
                context.startActivity(addIntent);
            } else {

                Toast.makeText(context, "Please do signup first", Toast.LENGTH_SHORT).show();
                Intent splashIntent = new Intent(context, Splash_Screen_Activity.class);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(splashIntent);
            }
        }
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // An explicit intent for this provider class, so the click broadcast comes back to
        // onReceive.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
