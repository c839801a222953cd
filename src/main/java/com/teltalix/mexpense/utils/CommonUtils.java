/*
 * Static helpers for an Android expense app. They cover a billing-service price query, checks of
 * subscription flags and of an end date, conversions between date-string patterns, dialogs,
 * drawable comparison, process and service checks, and a copy of the database file. All state
 * lives in the "SharedPrefData" preferences or in the static fields at the end.
 * getPurchasePlanPrice fills those fields and stores a JSON price list that getIAPPurchaseInfo
 * later reads back. isPro, isPurchased and getChannel read the same ten per-product flags, stored
 * as the strings "true" or "false". The subscription end date is kept as dd/MM/yyyy, while most
 * other date helpers work on yyyy-MM-dd strings.
 */
package com.teltalix.mexpense.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.model.InAppPurchaseInfo;
import com.teltalix.mexpense.settings.Upgradeto_Pro_Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Every member is static, so the mutable fields at the end are shared by every caller in the
 * process and hold whatever the last billing query left in them.
 */
@SuppressWarnings("ALL")
public class CommonUtils
{
    /**
     * Returns as soon as the bind request is made; prices are fetched later in onServiceConnected.
     * A caller reading pref_purchase_info or purchaseInfo straight after this call may still see
     * the previous values.
     */
    public static void getPurchasePlanPrice(Context con1)
    {
        // Kept in static fields so the connection callback, which runs after this method has
        // returned, can still write through them.
        sharedPreferences = con1.getSharedPreferences("SharedPrefData", 0);
        editor = sharedPreferences.edit();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the package makes the bind intent explicit and reaches only the store app's
        // billing service; newer Android versions refuse to bind implicit service intents.
        serviceIntent.setPackage("com.android.vending");
        // A new connection object replaces the previous one on every call, so the field only
        // refers to the most recent binding.
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                Log.i("utils", "onServiceConnected: ");
                // Turns the raw binder into the AIDL interface used for the calls below.
                mService = IInAppBillingService.Stub.asInterface(service);

                // Rebuilt on every connection. These product IDs are the same keys that isPro,
                // isPurchased and getChannel read as flags.
                skuList = new ArrayList<>();

                skuList.add("mexpense_3_months_subscription");
                skuList.add("mexpense_6_months_subscription");
                skuList.add("mexpense_1_year_subscription");
                skuList.add("mexpense_1_year_after_14_days_subscription_discounted");
                skuList.add("mexpense_1_year_subscription_at_4.99");
                skuList.add("mexpense_1_year_subscription_at_3.99");
                skuList.add("mexpense_1_year_subscription_at_1.99");
                skuList.add("mexpense_1_year_subscription_at_2.99");
                skuList.add("mexpense_1_month_subscription");
                skuList.add("mexpense_lifetime_purchase_at_19.99");

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);


                try {
                    // Asks billing API version 3 for details of the listed IDs as subscription
                    // items. The blocking call runs inside the callback, and any failure lands in
                    // the catch below.
                    Bundle skuDetails = mService.getSkuDetails(3, con1.getPackageName(), "subs", querySkus);

                    int responseCode = skuDetails.getInt("RESPONSE_CODE");

                    // Zero is the billing API's success code. For any other code nothing is parsed
                    // and the previously cached price list in preferences stays as it was.
                    if (responseCode == 0) {

                        ArrayList dataList = skuDetails.getStringArrayList("DETAILS_LIST");

                        Log.i("utils", "onServiceConnected:-> "+dataList.toString());

                        purchaseInfo = new ArrayList<>();

                        // Each list entry is a JSON string for one product. getString throws when
                        // any of the five fields is missing, which ends the whole loop in the
                        // catch, so a single bad entry means nothing is saved.
                        for (int i = 0; i< dataList.size(); i++)
                        {
                            String data = (String) dataList.get(i);

                            JSONObject priceObj = new JSONObject(data);
                            String productId      = priceObj.getString("productId");
                            String type           = priceObj.getString("type");
                            String price          = priceObj.getString("price");
                            String priceCC        = priceObj.getString("price_currency_code");
                            String pricePeriod    = priceObj.getString("subscriptionPeriod");

                            Log.i("utils", "onServiceConnected: price->"+price);

                            InAppPurchaseInfo purchaseInfoObj = new InAppPurchaseInfo(productId, type, price, priceCC, pricePeriod);
                            purchaseInfo.add(purchaseInfoObj);
                        }
                        Log.i("TAG", "onServiceConnected: "+purchaseInfo.get(0).toString());

                        // Serialized with Gson as an array of InAppPurchaseInfo;
                        // getIAPPurchaseInfo parses this same key back into objects.
                        String jsonInAppData = new Gson().toJson(purchaseInfo);
                        editor.putString("pref_purchase_info", jsonInAppData);
                        // apply writes asynchronously, so the value is visible in memory at once
                        // but may reach disk later.
                        editor.apply();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // Cleared so later code can see the service is gone; the connection stays
                // registered, and with BIND_AUTO_CREATE the system may reconnect and run
                // onServiceConnected again.
                mService = null;
            }
        };

        // BIND_AUTO_CREATE starts the billing service if it is not already running; the price
        // fetch happens only once the connection callback fires.
        con1.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }


    /**
     * Needs an Activity context, because the dialog needs a window to attach to. Yes opens the
     * upgrade screen; no only dismisses.
     */
    public static void AlertDialogSub(final Context con)
    {
        new AlertDialog.Builder(con)
                .setTitle(con.getResources().getString(R.string.subscription_expired_title))
                .setMessage(con.getResources().getString(R.string.subscription_expired_text))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(con , Upgradeto_Pro_Activity.class);
                        con.startActivity(intent);

                    }
                })
                .setNegativeButton(android.R.string.no, (dialog, which) ->
                {

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * A message-only dialog with a single OK button, which does nothing beyond dismissing it.
     */
    public static void AlertDialogBlank(final Context con,String message)

    {
        new AlertDialog.Builder(con)

                .setMessage(message)

                .setNegativeButton(android.R.string.ok, (dialog, which) ->
                {

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }



    /**
     * True while today is on or before the stored end date, so the end day itself still counts as
     * active. For example, an end date equal to today gives compareTo 0, which is active, and the
     * next day gives 1, which is inactive. A missing end date gives false.
     */
    public static boolean getSubscriptionData(Context con)
    {
        SimpleDateFormat sdf =new SimpleDateFormat("dd/MM/yyyy");
        boolean subscriptionActive = false;
        SharedPreferences sf = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String subEndDate = sf.getString("subscription_end_date","");
        if(!subEndDate.equals("")) {
            Calendar c = Calendar.getInstance();
            // Formatting today and parsing it back drops the time of day, so both dates are at
            // midnight and compare by calendar day only.
            String todayDate = sdf.format(c.getTime());
            Date ed =null,td= null;
            try {
                ed = sdf.parse(subEndDate);
                td = sdf.parse(todayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int diff = td.compareTo(ed);
            boolean success = diff <= 0;
            if (success) {
                subscriptionActive = true;
            } else {
                subscriptionActive = false;
            }
        }
        return subscriptionActive;
    }



    /**
     * True when any of the ten product flags is stored as the exact string "true". A missing key
     * reads as "false", and other spellings such as "TRUE" do not count.
     */
    public static boolean isPro(Context con)
    {
        boolean isProUser;
        SharedPreferences sharedPreferences = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String mexpense_3_months_subscription = sharedPreferences.getString("mexpense_3_months_subscription", "false");
        String mexpense_6_months_subscription = sharedPreferences.getString("mexpense_6_months_subscription", "false");
        String mexpense_1_year_subscription = sharedPreferences.getString("mexpense_1_year_subscription", "false");
        String mexpense_1_year_after_14_days_subscription_discounted = sharedPreferences.getString("mexpense_1_year_after_14_days_subscription_discounted", "false");
        String mexpense_1_year_subscription_at_499 = sharedPreferences.getString("mexpense_1_year_subscription_at_4.99", "false");
        String mexpense_1_year_subscription_at_399 = sharedPreferences.getString("mexpense_1_year_subscription_at_3.99", "false");
        String mexpense_1_year_subscription_at_199 = sharedPreferences.getString("mexpense_1_year_subscription_at_1.99", "false");
        String mexpense_1_year_subscription_at_299 = sharedPreferences.getString("mexpense_1_year_subscription_at_2.99", "false");
        String mexpense_1_month_subscription = sharedPreferences.getString("mexpense_1_month_subscription", "false");
        String mexpense_lifetime_purchase_at_1999 = sharedPreferences.getString("mexpense_lifetime_purchase_at_19.99", "false");

        if (mexpense_3_months_subscription.equals("true") || mexpense_6_months_subscription.equals("true") ||
                mexpense_1_year_subscription.equals("true") || mexpense_1_year_after_14_days_subscription_discounted.equals("true")
                || mexpense_1_year_subscription_at_499.equals("true")|| mexpense_1_year_subscription_at_399.equals("true")
                || mexpense_1_year_subscription_at_199.equals("true") || mexpense_1_year_subscription_at_299.equals("true")
                || mexpense_1_month_subscription.equals("true") || mexpense_lifetime_purchase_at_1999.equals("true"))
        {
            isProUser = true;
        } else {
            isProUser = false;
        }

        return isProUser;
    }

    /**
     * Checks the same ten flags as isPro, then falls back on the end date. Unlike
     * getSubscriptionData it needs at least one whole day left, so an end date equal to today
     * gives 0 days and returns false.
     */
    public static boolean isPurchased(Context con)
    {
        boolean isPurchaseExist, isProUser = false;

        SharedPreferences sharedPreferences = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String mexpense_3_months_subscription = sharedPreferences.getString("mexpense_3_months_subscription", "false");
        String mexpense_6_months_subscription = sharedPreferences.getString("mexpense_6_months_subscription", "false");
        String mexpense_1_year_subscription = sharedPreferences.getString("mexpense_1_year_subscription", "false");
        String mexpense_1_year_after_14_days_subscription_discounted = sharedPreferences.getString("mexpense_1_year_after_14_days_subscription_discounted", "false");
        String mexpense_1_year_subscription_at_499 = sharedPreferences.getString("mexpense_1_year_subscription_at_4.99", "false");
        String mexpense_1_year_subscription_at_399 = sharedPreferences.getString("mexpense_1_year_subscription_at_3.99", "false");
        String mexpense_1_year_subscription_at_199 = sharedPreferences.getString("mexpense_1_year_subscription_at_1.99", "false");
        String mexpense_1_year_subscription_at_299 = sharedPreferences.getString("mexpense_1_year_subscription_at_2.99", "false");
        String mexpense_1_month_subscription = sharedPreferences.getString("mexpense_1_month_subscription", "false");
        String mexpense_lifetime_purchase_at_1999 = sharedPreferences.getString("mexpense_lifetime_purchase_at_19.99", "false");


        if (mexpense_3_months_subscription.equals("true") || mexpense_6_months_subscription.equals("true") ||
                mexpense_1_year_subscription.equals("true") || mexpense_1_year_after_14_days_subscription_discounted.equals("true")
                || mexpense_1_year_subscription_at_499.equals("true")|| mexpense_1_year_subscription_at_399.equals("true")
                || mexpense_1_year_subscription_at_199.equals("true") || mexpense_1_year_subscription_at_299.equals("true")
                || mexpense_1_month_subscription.equals("true") || mexpense_lifetime_purchase_at_1999.equals("true"))
        {
            isPurchaseExist = true;
        } else {
            isPurchaseExist = false;
        }

        if (!isPurchaseExist)
        {
            long subDays = getSubscriptionDays(con);

            if (subDays > 0)
            {
                return true;
            }
        }

        return isPurchaseExist;
    }


    /**
     * Maps the owned product to a channel label. The checks run in a fixed order and each match
     * overwrites the last, so when several flags are "true" the one checked latest wins. For
     * example, the 3-month and 1-year flags both set give "IP699".
     */
    public static String getChannel(Context con)
    {
        String channel_name = "";
        Log.i("TAG", "getChannel: ");
        SharedPreferences sharedPreferences = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

        String mexpense_3_months_subscription = sharedPreferences.getString("mexpense_3_months_subscription", "false");
        String mexpense_6_months_subscription = sharedPreferences.getString("mexpense_6_months_subscription", "false");
        String mexpense_1_year_subscription = sharedPreferences.getString("mexpense_1_year_subscription", "false");
        String mexpense_1_year_after_14_days_subscription_discounted = sharedPreferences.getString("mexpense_1_year_after_14_days_subscription_discounted", "false");
        String mexpense_1_year_subscription_at_499 = sharedPreferences.getString("mexpense_1_year_subscription_at_4.99", "false");
        String mexpense_1_year_subscription_at_399 = sharedPreferences.getString("mexpense_1_year_subscription_at_3.99", "false");
        String mexpense_1_year_subscription_at_199 = sharedPreferences.getString("mexpense_1_year_subscription_at_1.99", "false");
        String mexpense_1_year_subscription_at_299 = sharedPreferences.getString("mexpense_1_year_subscription_at_2.99", "false");
        String mexpense_1_month_subscription = sharedPreferences.getString("mexpense_1_month_subscription", "false");
        String mexpense_lifetime_purchase_at_1999 = sharedPreferences.getString("mexpense_lifetime_purchase_at_19.99", "false");
        if(mexpense_3_months_subscription.equals("true")){
            channel_name = "IP199";
        }
        if(mexpense_6_months_subscription.equals("true")){
            channel_name = "IP399";
        }
        if(mexpense_1_year_subscription.equals("true")){
            channel_name = "IP699";
        }
        if(mexpense_1_year_after_14_days_subscription_discounted.equals("true")){
            channel_name = "IP599";
        }
        if(mexpense_1_year_subscription_at_499.equals("true")){
            channel_name = "IP499";
        }
        if(mexpense_1_year_subscription_at_399.equals("true")){
            channel_name = "IPY399";
        }
        if(mexpense_1_year_subscription_at_199.equals("true")){
            channel_name = "IPY199";
        }
        if(mexpense_1_year_subscription_at_299.equals("true")){
            channel_name = "IP299";
        }
        if(mexpense_1_month_subscription.equals("true")){
            channel_name = "IP099";
        }
        if(mexpense_lifetime_purchase_at_1999.equals("true")){
            channel_name = "IP1999";
        }
        // Reached only when no product flag is set; the label then comes from the days left on the
        // stored end date.
        if(channel_name.equals("")){
            long subDays = getSubscriptionDays(con);
            if(subDays<=0){
                channel_name = "expiredfree";
            }else
                {
                channel_name = "freepro";
            }
            // Zero days covers both an end date of today and no end date at all. Only the missing
            // date is turned back into "freepro", so an end date of today stays "expiredfree".
            if(subDays==0) {
                String subEndDate = sharedPreferences.getString("subscription_end_date", "");
                if (subEndDate.equals("")) {
                    channel_name = "freepro";
                }
            }
        }

        return channel_name;
    }

    /**
     * Whole days from today to the stored end date: positive before it, negative after it, and 0
     * both on the end day and when no end date is stored.
     */
    public static long getSubscriptionDays(Context con)
    {
        SimpleDateFormat sdf =new SimpleDateFormat("dd/MM/yyyy");

        SharedPreferences sf = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String subEndDate = sf.getString("subscription_end_date","");

        if(!subEndDate.equals(""))
        {
            Calendar c = Calendar.getInstance();
            String todayDate = sdf.format(c.getTime());
            Date ed =null,td= null;
            try {
                ed = sdf.parse(subEndDate);
                td = sdf.parse(todayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both values are midnights, so an end date three days ahead gives 3 × 86,400,000 ms,
            // which toDays turns into 3. toDays truncates toward zero.
            long diff = ed.getTime() - td.getTime();

            return TimeUnit.MILLISECONDS.toDays(diff);

        } else
        {
            return 0;
        }
    }

    /**
     * Parses a yyyy-MM-dd string and returns only its two-digit day, such as "07"; the other
     * get...FromDate methods do the same for the month number, the short month name in the default
     * locale, and the four-digit year.
     */
    public static String getDayFromDate(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // StringtoDate returns null when parsing fails, and formatting a null Date then throws, so
        // the input must match yyyy-MM-dd.
        Date mDate =StringtoDate(date);
        return new SimpleDateFormat("dd").format(mDate);
    }
    public static String getMonthFromDate(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate =StringtoDate(date);
        return new SimpleDateFormat("MM").format(mDate);
    }

    public static String getMonthStringFromDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate =StringtoDate(date);
        return new SimpleDateFormat("MMM").format(mDate);
    }

    public static String getYearFromDate(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate =StringtoDate(date);
        return new SimpleDateFormat("yyyy").format(mDate);
    }
    /**
     * Today, moved back a month while today comes before the starting day, so that the period
     * starting in its month contains today.
     */
    public static Date getTodaysPeriodDate(Context con)
    {
        Calendar c = Calendar.getInstance();
        String starting_date = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getString("pref_starting_day", "");
        // The starting day is stored as a day-of-month string; an empty value means no shift. For
        // example, with starting day 25 and today the 10th, the date moves back one month. On the
        // 31st, stepping back into a 30-day month clamps to the 30th. A non-numeric value makes
        // parseInt throw.
        if (!starting_date.isEmpty() && c.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(starting_date)) {
            c.add(Calendar.MONTH, -1);
        }
        return c.getTime();
    }

    /**
     * Returns null when the text cannot be parsed. SimpleDateFormat is lenient by default, so a
     * month of 13 rolls over into January of the next year instead of failing. Text after a valid
     * prefix is ignored.
     */
    public static Date StringtoDate(String dateString)
    {

        //Converting String into Date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(dateString);
            System.out.println(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }
    /**
     * Turns the display form "EEE, MMM dd yyyy" back into yyyy-MM-dd. Day and month names are
     * parsed in the default locale, and when parsing fails the input string is returned unchanged
     * rather than empty.
     */
    public static String ChangeDateFormat(String oldDateString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, MMM dd yyyy");
        Date convertedDate = null;
        try {
            convertedDate = sdf1.parse(oldDateString);

            oldDateString = sdf.format(convertedDate);

            System.out.println(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oldDateString;
    }

    /**
     * The reverse of ChangeDateFormat: yyyy-MM-dd to "EEE, MMM dd yyyy". Like it, this returns the
     * input unchanged when parsing fails.
     */
    public static String ChangeDateFormattoDisplay(String oldDateString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, MMM dd yyyy");
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(oldDateString);

            oldDateString = sdf1.format(convertedDate);

            System.out.println(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oldDateString;
    }

    /**
     * yyyy-MM-dd to dd-MMM-yyyy, for example day 07 of month 03 becomes "07-Mar-" plus the year in
     * an English locale; an unparseable input comes back unchanged.
     */
    public static String ChangeDateFormattoRecursiveDate(String oldDateString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(oldDateString);

            oldDateString = sdf1.format(convertedDate);

            System.out.println(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oldDateString;
    }



    /**
     * Same as ChangeDateFormattoDisplay but with the full month name (MMMM) instead of the short
     * one.
     */
    public static String ChangeDateFormattoFullDate(String oldDateString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, MMMM dd yyyy");
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(oldDateString);

            oldDateString = sdf1.format(convertedDate);

            System.out.println(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oldDateString;
    }

    /**
     * Parsing "03" with MM gives a date in month 3 of 1970, formatted as "Mar" in the default
     * locale. Lenient parsing turns "13" into January, and unparseable text returns an empty
     * string.
     */
    public static String geMonthStringFromInt(String monthAsString)
    {
        String output = "";

        SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        Date date = null;
        try {
            date = monthNumberFormat.parse(monthAsString);
            output = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Same path as geMonthStringFromInt, but with the full month name, such as "March" for "03".
     */
    public static String getFullMonthStringFromInt(String monthAsString)
    {
        String output = "";

        SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM");
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        Date date = null;
        try {
            date = monthNumberFormat.parse(monthAsString);
            output = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Returns the dialog without showing it. Back presses and outside taps don't close it, so the
     * supplied view must offer a way to dismiss it.
     */
    public static AlertDialog customDialog(Context con, View view)
    {
        AlertDialog alert = new AlertDialog.Builder(con)
                .setView(view)
                .setCancelable(false)
                .create();
        // The transparent window background lets the custom view's own shape and corners show
        // instead of the default dialog frame.
        alert.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return alert;
    }


    /**
     * Opens the intent for the app's store listing; with no store app to take it, the store's web
     * page for the app instead.
     */
    public static void openStoreListing(Context con, Intent storeIntent)
    {
        try {
            con.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // The web fallback is built from this app's own package name, so it always opens the
            // listing of the running app, whatever storeIntent pointed at.
            con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + con.getPackageName())));
        }
    }

    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and therefore false; an active network that is still
        // connecting also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The cheap constant-state check runs first. The bitmap comparison runs only when that is not
     * conclusive, and it renders non-bitmap drawables, which changes their bounds.
     */
    public static boolean areDrawablesIdentical(Drawable drawableA, Drawable drawableB)
    {
        Drawable.ConstantState stateA = drawableA.getConstantState();
        Drawable.ConstantState stateB = drawableB.getConstantState();
        // If the constant state is identical, they are using the same drawable resource.
        // However, the opposite is not necessarily true.
        return (stateA != null && stateB != null && stateA.equals(stateB)
                || getBitmap(drawableA).sameAs(getBitmap(drawableB)));
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size, at least 1 × 1, and its bounds are reset to that size as a
     * side effect.
     */
    public static Bitmap getBitmap(Drawable drawable)
    {
        Bitmap result;
        if (drawable instanceof BitmapDrawable)
        {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Some drawables have no intrinsic width - e.g. solid colours.
            if (width <= 0)
            {
                width = 1;
            }
            if (height <= 0)
            {
                height = 1;
            }

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return result;
    }




    /**
     * Uses the same "EEE, MMM dd yyyy" pattern that ChangeDateFormat parses, so its result can be
     * converted straight to yyyy-MM-dd.
     */
    public static String currentDate()
    {
        String currentDate = "";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd yyyy");
        currentDate = dateFormat.format(calendar.getTime());

        return currentDate;
    }

    /**
     * Adds trialDays days, rolling over months and years as needed, and formats with dashes
     * (dd-MM-yyyy), unlike the slash pattern getSubscriptionDays parses. A negative count moves
     * the date back.
     */
    public static String datetoString(Date myDate, int trialDays)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        c.add(Calendar.DAY_OF_YEAR, trialDays);
        String trialEndDate = dateformat.format(c.getTime());


        return trialEndDate;

    }

    /**
     * The millisecond difference is truncated toward zero, so 36 hours gives 1 and a later
     * dateBefore gives a negative count.
     */
    public static int daysBetweenDates(Date dateBefore, Date dateAfter)
    {
        long difference = dateAfter.getTime() - dateBefore.getTime();

        int daysBetween = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);

        return daysBetween;

    }

    /**
     * Output uses the dd/MM/yyyy pattern that getSubscriptionDays and getSubscriptionData parse.
     * Calendar clamps the day, so day 31 plus one month into a 30-day month gives day 30.
     */
    public static String addMonths(Date dateBefore, int months)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(dateBefore);
        c.add(Calendar.MONTH, months);
        String trialEndDate = dateformat.format(c.getTime());


        return trialEndDate;

    }

    /**
     * Adds whole years in the same dd/MM/yyyy pattern; a 29 February start lands on 28 February in
     * a non-leap year.
     */
    public static String addYear(Date dateBefore, int year)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(dateBefore);
        c.add(Calendar.YEAR, year);

        String trialEndDate = dateformat.format(c.getTime());


        return trialEndDate;

    }


    /**
     * Assumed to be in the background until a match is found. From API level 21 it looks for a
     * foreground process listing this package; older versions compare the package of the top
     * activity in the most recent task.
     */
    public static boolean isAppIsInBackground(Context con)
    {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : am.getRunningAppProcesses())
            {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String activeProcess : runningAppProcess.pkgList)
                    {
                        if (activeProcess.equals(con.getPackageName()))
                        {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else
            {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(con.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    /**
     * A null listener on the neutral button means tapping OK only dismisses the dialog.
     */
    public static void messageDialog(Context con, String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNeutralButton("OK", null);
        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Matches on the fully qualified class name. Newer Android versions report only the caller's
     * own services here, which is enough for checking a service of this app.
     */
    public static boolean isMyServiceRunning(Context con, Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * The expected string copies ComponentName's toString form, ComponentInfo{package/class}, so
     * ActivityName must be written exactly as it appears there, ignoring case. Only the top
     * activity of each task is checked.
     */
    public static boolean isActivityRunning(Context con, String ActivityName)
    {
        ActivityManager activityManager = (ActivityManager) con.getSystemService (Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        boolean isActivityFound = false;

        for (int i = 0; i < tasks.size(); i++)
        {
            if (tasks.get(i).topActivity.toString().equalsIgnoreCase(
                    String.format("ComponentInfo{%s/%s}", con.getPackageName(), ActivityName)))
            {
                isActivityFound = true;
            }
        }

        return isActivityFound;
    }

    /**
     * An empty or missing stored string makes Gson return null, which gives an empty list. The
     * fixed-size Arrays.asList view is copied into an ArrayList so callers can add to or remove
     * from the result.
     */
    public static ArrayList<InAppPurchaseInfo> getIAPPurchaseInfo(Context con)
    {
        ArrayList<InAppPurchaseInfo> iapList;

        String iapPurchaseData = getInAppPurchaseInfo(con);

        InAppPurchaseInfo[] iapData = new Gson().fromJson(iapPurchaseData, InAppPurchaseInfo[].class);

        if(iapData != null && iapData.length > 0)
        {
            List<InAppPurchaseInfo> itemList = Arrays.asList(iapData);
            iapList = new ArrayList<>(itemList);
        } else
        {
            iapList = new ArrayList<>();
        }

        return iapList;
    }

    private static String getInAppPurchaseInfo(Context con)
    {
        SharedPreferences sf = con.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
return sf.getString("pref_purchase_info","");
    }

    /**
     * Copies the app database file into the files directory through file channels. It does nothing
     * when that directory is not writable or the database file does not exist, and any failure is
     * rethrown as an Error, which catch blocks for Exception do not stop.
     */
    public static void backupDatabase(Context con) {
        FileChannel src = null;
        FileChannel dst = null;
        try {
            // The copy stays in the app's private storage, where no other app can read it
            File sd = con.getFilesDir();

            String packageName = con.getApplicationInfo().packageName;


            if (sd.canWrite()) {
                String backupDBPath = String.format("mExpense database_copy.sqlite", packageName);

                Log.i("Utils", "backupDatabase: "+backupDBPath);
                File currentDB = con.getDatabasePath(DBHelper.DATABASE_NAME);
                // Every call writes to the same backup file, and FileOutputStream truncates it
                // first, so each backup replaces the previous one.
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    src = new FileInputStream(currentDB).getChannel();
                    dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole file from position 0 by its current size; the database
                    // should not be written to during the copy, or the backup may be inconsistent.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {

            throw new Error(e);
        } finally {
            // Closed when the copy fails too; closing a closed channel does nothing
            IOUtils.closeQuietly(src);
            IOUtils.closeQuietly(dst);
        }
    }


    /**
     * Set only by getPurchasePlanPrice, then reused by its connection callback through this shared
     * field.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * Holds only the most recent binding, since each getPurchasePlanPrice call replaces it.
     */
    public static ServiceConnection mServiceConn;
    /**
     * Null until the billing service connects, and set back to null when it disconnects.
     */
    public static IInAppBillingService mService;
    public static ArrayList<String> skuList;
    /**
     * The price list from the last successful billing query in this process, matching what was
     * stored under pref_purchase_info at that time.
     */
    public static ArrayList<InAppPurchaseInfo> purchaseInfo;
}
