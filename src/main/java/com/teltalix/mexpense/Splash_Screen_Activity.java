/*
 * Runs the launch screen. Each start seeds default parent categories, subcategories and payment
 * types into the local database once each, guarded by preference flags, records the first-run
 * date, and fills currency preferences from an asset file and the SIM country. It then copies the
 * database file into app storage and books recurring transactions that have come due. When online
 * it pushes the user's name and installation id to the Parse "Subscribe" record, and it registers
 * a daily alarm for AlarmService. A pending target from intent extras, Hoko route fields or Branch
 * link metadata is gathered into mSubPrice or mScrName; each branch of the Branch callback in
 * onStart calls startApp, which opens the tutorial, passcode or timeline screen two seconds later
 * and passes that target as the PRO_SALE extra.
 */
package com.teltalix.mexpense;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.hokolinks.Hoko;
import com.hokolinks.deeplinking.annotations.DeeplinkMultipleRoute;
import com.hokolinks.deeplinking.annotations.DeeplinkRouteParameter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.teltalix.mexpense.settings.Passcode_Login_Activity;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.tutorial.Tutorial_Activity;
import com.teltalix.mexpense.utils.AlarmService;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.Constant_Values;
import com.teltalix.mexpense.utils.DBHelper;
import com.teltalix.mexpense.utils.Preferences;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The two routes map their path segment onto the fields marked with DeeplinkRouteParameter below,
 * which Hoko.deeplinking().inject fills during onCreate.
 */
@DeeplinkMultipleRoute(routes = {"storescreen/:subscriptionPrice","openscreen/:screenname"})
public class Splash_Screen_Activity extends Activity
{
    /**
     * Create Db Object for getting access to db
     */
    DBHelper myDB;
    private  Preferences prefre;
    // Read from the current intent inside startApp's delayed runnable, and passed on only when
    // neither mSubPrice nor mScrName is set.
    String payloadmessageBody;

    private final String TAG = getClass().getSimpleName();

    // preferences is the SharedPrefData file (reassigned to the same file in
    // getCurrencyFromCountryCode); currencyPref is a separate file also named CURRANCY_STRING, and
    // only it decides whether ReadFile runs.
    SharedPreferences preferences,currencyPref;

    // Lines of currency.txt as loaded by ReadFile, searched for the device's country name.
    ArrayList<String> _name = new ArrayList<String>();

    // Set by a Hoko route, by an extra starting with "pro", or by Branch metadata starting with
    // "pro"; whichever writes last before startApp's runnable runs wins, and it outranks mScrName
    // and the notification body.
    @DeeplinkRouteParameter("subscriptionPrice")
    private String mSubPrice;

    // Set by a Hoko route, by one of four fixed extra values, or by any other Branch path; used
    // only when mSubPrice is null.
    @DeeplinkRouteParameter("screenname")
    private String mScrName;

    // An empty string means no passcode was set, which sends startApp straight to the timeline
    // instead of the passcode screen.
    String PassCode = "";

    boolean subscription = false;

    /**
     * this method is called when activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        CommonUtils.getPurchasePlanPrice(Splash_Screen_Activity.this);
        myDB = new DBHelper(this);
        prefre = new Preferences(this);
        subscription = CommonUtils.isPurchased(Splash_Screen_Activity.this);

        // The passcode is read once here, so a change made during the two-second splash delay is
        // not seen by startApp.
        SharedPreferences SetPref = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        PassCode = SetPref.getString("PASSCODE", "");
        currencyPref = getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        String curr = currencyPref.getString("CURRANCY_STRING", "");
        // An empty value means ReadFile has never found a matching country line; if no line
        // matches, the value stays empty and the file is read again on the next launch.
        if(curr.equals(""))
        {
            ReadFile();
        }

        // Set Parent Category Table
        SharedPreferences Catpreferences = getSharedPreferences("CatData", Context.MODE_PRIVATE);
        String parentData = Catpreferences.getString("PARENT_DATA", "false");
        if(parentData.equals("false"))
        {
            // Must run before the subcategory seeding below, because every child row names one of
            // these parent IDs.
            insertParentCategory();
        }

        //Insert Default Payment type
        boolean isPaymentType = prefre.getBoolean("is_payment_type",false);
        // The flag is stored through the Preferences wrapper, not through the CatData file the
        // category flags use.
        if(!isPaymentType)
        {
            insertPaymentType();
        }

        //Set SubCategory Table
        SharedPreferences SubCatpreferences = getSharedPreferences("CatData", Context.MODE_PRIVATE);
        // Read now but acted on only after the installation date is stored; both flags live in the
        // same CatData file.
        String subCatData = SubCatpreferences.getString("SUBCAT_DATA", "false");


        //Insert first installation date in preferences

        preferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String installationDate = preferences.getString("pref_installation_date", "");
        // An empty value marks the first launch; later launches keep the stored date.
        if(installationDate.equals(""))
        {
            Date date = Calendar.getInstance().getTime();

            // Display a date in day, month, year format
            System.out.println("Current time => " + date);

            // This dd-MM-yyyy format differs from the yyyy-MM-dd format used by the
            // recurring-transaction code, so readers of pref_installation_date must parse it with
            // this pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String today = formatter.format(date);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pref_installation_date", today);
            // commit writes synchronously, so the date is on disk before the rest of onCreate
            // runs.
            editor.commit();
        }

        //Set SubCategory
        if(subCatData.equals("false"))
        {
            InsertChildDataintoatabase();
        }

        // Runs before updateReccTransDate, so the copy holds the seeded data but not the
        // transactions generated on this launch; the copy is rewritten on every launch.
        copyDBFile();

        // Books every recurring transaction whose next date is today or earlier before any screen
        // that lists transactions opens.
        updateReccTransDate();

//      Initialize Hoko object
        Hoko.deeplinking().inject(this);


        // Writes CURRANCY_STRING into SharedPrefData on every launch; it does not touch the
        // currencyPref file checked above.
        getCurrencyFromCountryCode();

        final SharedPreferences pref = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        // Both default to an empty string when the user has not stored them, and the remote update
        // still runs with those values.
        final String userEmail = pref.getString("user_email", "");
        final String userName = pref.getString("user_name","");
        // Offline launches skip the remote update entirely; nothing retries it until the next
        // launch that has a connection.
        if(isNetworkAvailable())
        {
            if (!pref.equals(""))
            {
                updateTimeintoParse(userEmail,userName);


            }
        }
        // Extras are read after Hoko injection, so a matching extra replaces a route value; the
        // Branch callback in onStart can replace it again.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            // Keys are tried in order screen, NOTIFICATION, activekey, and the first non-null
            // value is used.
            String str = b.getString("screen");
            if(str == null) {str = b.getString("NOTIFICATION");}
            if(str == null) {str = b.getString("activekey");}
            if(str != null)
            {
                // Any value beginning with "pro" is a subscription target; only the four listed
                // screen names are accepted otherwise, and any other value is ignored.
                if(str.startsWith("pro"))
                {
                    mSubPrice = str;
                }else if(str.equals("shop") || str.equals("backup") || str.equals("tutorial") || str.equals("blog"))
                {
                    mScrName = str;
                }
            }
        }

        // Logs a Base64 SHA-1 digest of each signing certificate on every launch.
        printHashKey();

        // Daily reminder: AlarmService posts it when started between 20:00 and 20:59
        Calendar reminder = Calendar.getInstance();
        reminder.set(Calendar.HOUR_OF_DAY, 20);
        // Only hour and minute are set, so the current second and millisecond carry over; if 20:00
        // has already passed today the trigger time is in the past and AlarmManager fires at once.
        // The same PendingIntent (request code 0, flags 0) is built each launch, so setRepeating
        // replaces the earlier alarm rather than adding another.
        reminder.set(Calendar.MINUTE, 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, reminder.getTimeInMillis(),
                getInterval(), PendingIntent.getService(this, 0, new Intent(this, AlarmService.class), 0));
    }


    // Seeds five payment types, each with a second argument of 0, then sets is_payment_type so
    // later launches skip it; the flag is set only after every insert returns.
    private void insertPaymentType() {

        myDB.createTable();
        myDB.insertPaymentType("Cash",0);
        myDB.insertPaymentType("Cheque",0);
        myDB.insertPaymentType("Debit card",0);
        myDB.insertPaymentType("Credit card",0);
        myDB.insertPaymentType("Bank Transfer",0);
        prefre.putBoolean("is_payment_type",true);
    }


    /**
     * Copy application DataBase file to the app's private storage, where no other app can read it.
     */
    private void copyDBFile()
    {
        // Declared outside the try so the finally block can close whichever streams were opened,
        // including when opening the output fails.
        FileInputStream fis = null;
        OutputStream output = null;
        try
        {
            // Path of the live database file; the database is opened through DBHelper above, so it
            // normally exists by now.
            String outFileName = getDatabasePath(DBHelper.DATABASE_NAME).getPath();
            File currentDBPath = new File(outFileName);
            fis = new FileInputStream(currentDBPath);

            // mkdirs returns false when the folder already exists, which is ignored.
            File backupDir = new File(getFilesDir(), "mExpense");
            backupDir.mkdirs();
            // One fixed file name, so FileOutputStream truncates and replaces the previous copy on
            // each launch.
            String backupDBPath=backupDir.getAbsolutePath()+"/"+"mExpense database_backup.db";
            Log.i(TAG, "copyDBFile: path->"+backupDBPath);

            //Open the backup file as the output stream
            output = new FileOutputStream(backupDBPath);

            //Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file; a 2,500-byte file is copied as 1,024, 1,024 and 452
            // bytes.
            while ((length = fis.read(buffer)) > 0)
            {
                output.write(buffer, 0, length);
            }
            //Close the streams
            output.flush();
            output.close();
            fis.close();
        }
        catch (Exception e)
        {
            // Any failure, such as a missing database file, is only printed and the launch
            // continues.
            e.printStackTrace();
        }
        finally
        {
            //Closed on a failure too; closing a closed stream does nothing
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(output);
        }
    }

    public void printHashKey()
    {
        try {
            // GET_SIGNATURES fills info.signatures with the package's signing certificates.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                // "SHA" is the Java standard alias for SHA-1, giving a 20-byte digest;
                // Base64.DEFAULT output ends with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                Log.i("HASH KEY", "printHashKey() Hash Key: "+ new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("HASH KEY ERROR", "printHashKey()", e);
        }
        catch (Exception e)
        {
            Log.e("HASH KEY ERROR", "printHashKey()", e);
        }
    }


    /**
     * Update the Latest values in Parse Database for the User.
     * * @param email
     * * @param name
     */
    private void updateTimeintoParse(String email,final String name)
    {
        // Captured as final so the asynchronous callback below can read it.
        final  String ospid =  getOneSignalPlayerID();
        //Get table reference
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Subscribe");
        // The query matches on the email stored locally; an empty email queries for an empty
        // value.
        query.whereEqualTo("email", String.valueOf(email));
        // Runs in the background, so the callback fires after this method has already written
        // subscription_type below.
        query.findInBackground(new FindCallback<ParseObject>()
        {
            public void done(List<ParseObject> userList, ParseException e)
            {
                if (e == null)
                {
                    // Only the first matching record is updated; when nothing matches, no record
                    // is created.
                    if (userList.size() > 0)
                    {
                        final ParseObject subscriber = userList.get(0);
                        subscriber.put("full_name", name);
                        subscriber.put("install_id", ParseInstallation.getCurrentInstallation().getInstallationId());

                        // ospid is written only when non-null, so any value already on the record
                        // is otherwise kept.
                        if(ospid != null)
                        {
                            subscriber.put("ospid",ospid);
                        }

                        subscriber.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null)
                                {
                                    // The object has been saved.
                                    Log.d("UPDATE DATE INTO PARSE", "success");
                                }
                                else
                                {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            }
        });


        // When the installation has a channels list, it is cleared and saved, then the channel
        // from CommonUtils.getChannel is added and saved; both saves are queued by saveEventually.
        // When there is no list, the installation is left as it is.
        ParseInstallation pi1 = ParseInstallation.getCurrentInstallation();
        ArrayList<String> channels = (ArrayList<String>) pi1.get("channels");

        if(channels != null)
        {
            pi1.remove("channels");
            pi1.saveEventually(new SaveCallback() {
                public void done(ParseException e) {

                    Log.d("UPDATE DATE INTO PARSE", "success");
                }
            });

            ParseInstallation pi = ParseInstallation.getCurrentInstallation();
            // addUnique keeps the channel from appearing twice in the list.
            pi.addUnique("channels", CommonUtils.getChannel(Splash_Screen_Activity.this));
            pi.saveEventually(new SaveCallback() {
                public void done(ParseException e) {
                    Log.d("UPDATE DATE INTO PARSE", "success");
                }
            });

        }

        String subscribeType = "";

            // Stored whether or not the channels branch ran, so subscription_type always reflects
            // getChannel's current result.
            subscribeType = CommonUtils.getChannel(Splash_Screen_Activity.this);


        //Save Subscribe Type in SharedPrefrences
        SharedPreferences preferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("subscription_type", subscribeType);
        // apply writes asynchronously, unlike the commit calls elsewhere in this class.
        editor.apply();
    }

    private String getOneSignalPlayerID() {
        String[] oneSignalPlayerID={null};
        return oneSignalPlayerID[0];
    }

    /**
     * Start Application after splash time.
     */
    private void startApp()
    {
        // new Handler() binds to the looper of the thread that calls startApp.
        Handler handler = new Handler();
        // The target screen opens 2,000 ms after startApp is called.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                SharedPreferences preferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
                String tutorailSeen = preferences.getString("Tutorial_Seen", "false");

                // getIntent is read when the runnable runs, so it sees an intent replaced by
                // onNewIntent during the delay.
                Bundle b = getIntent().getExtras();
                if(b != null)
                {
                    payloadmessageBody = b.getString(Constant_Values.ONE_SIGNAL_MESSAGE_BODY);
                }

                // The tutorial path passes no PRO_SALE extra, so any pending target is dropped on
                // a first run.
                if (tutorailSeen.equals("false"))
                {
                    Intent intent = new Intent(Splash_Screen_Activity.this, Tutorial_Activity.class);
                    startActivity(intent);
                    // finish removes the splash screen so Back from the next screen does not
                    // return here.
                    finish();

                }else
                {
                    if(PassCode.equals(""))
                    {
                        Intent i = new Intent(Splash_Screen_Activity.this, Timeline_Main_Activity.class);

                        // Priority is mSubPrice, then mScrName, then the notification body; with
                        // both a "pro" route value and a notification body present, only the route
                        // value is sent.
                        if(mSubPrice != null)
                        {
                            i.putExtra("PRO_SALE",mSubPrice );
                        }else if(mScrName != null)
                        {
                            i.putExtra("PRO_SALE", mScrName);
                        }else if(payloadmessageBody != null)
                        {
                            i.putExtra("PRO_SALE", payloadmessageBody);
                        }

                        startActivity(i);
                        finish();
                    }else
                    {
                        Intent i = new Intent(Splash_Screen_Activity.this, Passcode_Login_Activity.class);

                        if(mSubPrice != null)
                        {
                            i.putExtra("PRO_SALE",mSubPrice );
                        }else if(mScrName != null)
                        {
                            i.putExtra("PRO_SALE", mScrName);
                        }else if(payloadmessageBody != null)
                        {
                            i.putExtra("PRO_SALE", payloadmessageBody);
                        }

                        // Tells Passcode_Login_Activity it was opened at launch rather than from
                        // elsewhere.
                        i.putExtra(Constant_Values.IS_FROM_PASSCODE,true);
                        startActivity(i);
                        finish();

                    }
                }
            }
        }, 2000);
    }

    /**
     * this method is called when user want to destroy the activity
     */
    @Override
    public void onDestroy()
    {
        try
        {
            // Clears the route fields so a later instance does not see targets from this one.
            mSubPrice = null;
            mScrName = null;
            super.onDestroy();
            // Unbinds only when CommonUtils holds a service reference; the
            // IllegalArgumentException that unbindService throws for a connection this activity
            // never bound lands in the catch.
            if (CommonUtils.mService != null)
            {
                unbindService(CommonUtils.mServiceConn);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Check whether network connection is available or not
     */

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * get Currency Symbol from CountryCode
     */
    private void getCurrencyFromCountryCode() {

        preferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase code such as "us", stored as "US"; without a SIM it
        // is an empty string, and that empty value is stored.
        String countryId = tm.getSimCountryIso().toUpperCase();

        editor.putString("CURRANCY_STRING",countryId);
        editor.commit();
        Log.i(TAG, "getCurrencyFromCountryCode: countryId-->" + countryId);

    }

    /**
     * auto generate and insert recurrent transactions if next transactions date <= today's date
     */
    private void updateReccTransDate()
    {
        // The cursor is closed at the end only after every row has been processed.
        Cursor rs = myDB.getRecurrentTransactionData();

        // An empty cursor skips the loop, so nothing is booked.
        if( rs.moveToFirst() )
        {
            do
            {
                String nextTransactionDate = "",transId = "";
                String Recurrent_Id = rs.getString(rs.getColumnIndex("Recurrent_Id"));
                String Trans_Date = rs.getString(rs.getColumnIndex("Trans_Date"));
                String Next_Trans_Date = rs.getString(rs.getColumnIndex("Next_Trans_Date"));
                String Recurrent_Tran = rs.getString(rs.getColumnIndex("Recurrent_Tran"));
                String Subcategory_Id = rs.getString(rs.getColumnIndex("Subcategory_Id"));
                String Trans_Amount = rs.getString(rs.getColumnIndex("Trans_Amount"));
                String Trans_Type = rs.getString(rs.getColumnIndex("Trans_Type"));
                String Payment_Type = rs.getString(rs.getColumnIndex("Payment_Type"));
                String Not = rs.getString(rs.getColumnIndex("Note"));
                String AccountId = rs.getString(rs.getColumnIndex("Account_Id"));


                // Today is formatted and parsed back, giving midnight, so comparisons with the
                // stored dates ignore the time of day.
                String tDate = TodayDate();
                Date todayDate = StringToDate(tDate);
                Date nextDate = StringToDate(Next_Trans_Date);
                // Holds the date after the due one; tnextTransactionDate marks the end of the
                // current step.
                nextTransactionDate = getNextTransactionDate(Next_Trans_Date, Recurrent_Tran);
                Date tnextTransactionDate = StringToDate(nextTransactionDate); // next-next date

                // Catches up missed occurrences one step at a time. A DAILY row due on day 8 with
                // today day 10 books days 8, 9 and 10, moving the stored next date to day 11; the
                // next pass finds day 11 after today, sets nextDate equal to tnextTransactionDate,
                // and the while test fails, so three transactions are added.
                do
                {
                    // compareTo >= 0 means the occurrence is due today or earlier.
                    if (todayDate.compareTo(nextDate) >= 0)
                    {
                        // The stored next date moves from the due date to the following one,
                        // before the transaction row is added.
                        myDB.updateRecurrentTransactionNextDate(Recurrent_Id, Next_Trans_Date, nextTransactionDate);

                        transId = getTransID();
                        // The new transaction carries the due date, not today's date, so late
                        // bookings keep their scheduled day.
                        myDB.insertTransaction(Subcategory_Id, Trans_Amount, Next_Trans_Date, Trans_Type, Payment_Type,Not, Recurrent_Tran, transId);

                        String mNextTransactionDate = getNextTransactionDate(nextTransactionDate, Recurrent_Tran);

                        // Shifts the window one step forward so the loop test compares the new due
                        // date with the date after it.
                        Next_Trans_Date = nextTransactionDate;
                        nextTransactionDate = mNextTransactionDate;

                        nextDate = StringToDate(Next_Trans_Date);
                        tnextTransactionDate = StringToDate(nextTransactionDate);
                    }
                    else
                        nextDate = tnextTransactionDate;

                }while(nextDate.compareTo(tnextTransactionDate) < 0);

            }while (rs.moveToNext());
        }
        rs.close();
    }

    /**
     * get Transaction ID based on last added transid
     */
    private String getTransID() {

        int maxTransId = 0;
        String transId = "";

        // Takes the last added ID and returns the next one; for "T41" it strips every T, parses
        // 41, adds 1 and returns "T42".
        String maxID = myDB.getTransactionIDLastAdded();

        maxID = maxID.replace("T", "");
        maxTransId = Integer.parseInt(maxID);

        maxTransId = maxTransId + 1;
        transId = "T" + maxTransId;

        return transId;
    }

    /**
     * get Next Transaction Date based on recurrent transaction date and recurrent type.
     */
    private String getNextTransactionDate(String tdates, String mRecurrentTypes)
    {
        Date mnextTransDate = null;
        String tNextpDate = "";
        Date dDate;
        // The input must be yyyy-MM-dd, matching what this method returns, so results can be fed
        // back in.
        dDate = StringToDate(tdates);

        // NEVER, and any type not listed, leave mnextTransDate null, so the method returns an
        // empty string.
        if (!mRecurrentTypes.equals("NEVER"))
        {
            if (mRecurrentTypes.equals("DAILY")) { mnextTransDate = AddDays(dDate, 1); }
            else if (mRecurrentTypes.equals("WEEKLY")) { mnextTransDate = AddDays(dDate, 7); }
            else if (mRecurrentTypes.equals("BIWEEKLY")) { mnextTransDate = AddDays(dDate, 14); }
            else if (mRecurrentTypes.equals("MONTHLY")) { mnextTransDate = AddMonths(dDate, 1); }
            else if (mRecurrentTypes.equals("QUARTERLY")) { mnextTransDate = AddMonths(dDate, 3); }
            else if (mRecurrentTypes.equals("SEMI ANNUAL")) { mnextTransDate = AddMonths(dDate, 6); }
            else if (mRecurrentTypes.equals("ANNUAL")) { mnextTransDate = AddYear(dDate, 1); }
        }

        if (mnextTransDate != null)
        {
            // Same yyyy-MM-dd pattern that StringToDate parses.
            SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
            tNextpDate = ymdFormat.format(mnextTransDate);

        }
        return tNextpDate;
    }

    /**
     * Add days to date
     */
    private Date AddDays(Date dDate, int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dDate);
        // Calendar.add rolls over month and year, so the 30th of a 31-day month plus 7 days gives
        // the 6th of the next month.
        cal.add(Calendar.DATE, days);

        return cal.getTime();
    }

    /**
     * Add months to date
     */
    public Date AddMonths(Date dDate, int months)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dDate);
        // Calendar.add clamps to the month's last day: the 31st plus one month into a 30-day month
        // gives the 30th, and because recurrences chain from the previous result, later months
        // stay on the 30th.
        cal.add(Calendar.MONTH, months);

        return cal.getTime();
    }

    /**
     * Add years to date
     */
    public Date AddYear(Date dDate, int years)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dDate);
        // Adding one year to February 29 gives February 28, since the target year has no 29th.
        cal.add(Calendar.YEAR, years);

        return cal.getTime();
    }

    /**
     * Convert String To Date
     */
    public Date StringToDate(String tStart)
    {
        Date nDate = null;
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
        // A string that fails to parse, including an empty one, returns null. SimpleDateFormat is
        // lenient by default, so an out-of-range field such as month 13 rolls into the next year
        // instead of failing.
        try { nDate = dformat.parse(tStart); System.out.println(nDate); } catch (java.text.ParseException e) { e.printStackTrace(); }

        return nDate;
    }

    /**
     * get today's date
     */
    private String TodayDate()
    {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Formats with the yyyy-MM-dd pattern that StringToDate parses.
        return df.format(c.getTime());
    }

    /**
     * Read Country name and and Currency symbol from text file
     */
    public void ReadFile()
    {
        // A fresh list on each call, so lines from an earlier call are not kept.
        _name = new ArrayList<String>();
        String st;
        try
        {
            InputStream is = getAssets().open("currency.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            // The first line is read here and never added; each pass reads the next line and then
            // adds it, so the final null from readLine is added too. For lines A, B, C the list
            // becomes B, C, null.
            st = reader.readLine();
            while (st != null) {
                Log.d("StackOverflow", st);
                st = reader.readLine();
                _name.add(st);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Removes the trailing null added by the loop, leaving B, C in that example.
        _name.remove(_name.size() - 1);

        // The country name is in the device's display language, so it must appear in that form
        // inside a line to match.
        String country = getResources().getConfiguration().locale.getDisplayCountry();
        Log.d("CUNTRY",country);

        for(int i=0;i<_name.size();i++)
        {
            // contains matches a substring anywhere in the line; when several lines match, each
            // writes in turn and the last one wins.
            if(_name.get(i).contains(country))
            {
                // The line is split on commas, and its third field is stored as the currency
                // symbol, while the whole line is stored as CURRANCY_STRING.
                String[] tempArray = _name.get(i).split(",");
                List<String> list = Arrays.asList(tempArray);
                SharedPreferences.Editor editor = currencyPref.edit();
                editor.putString("CURRANCY_STRING",_name.get(i));
                editor.putString("CURRANCY_SYMBOL",list.get(2));
                editor.commit();
            }

        }

    }

    /**
     * Insert parent category data into parent table
     */

    private void insertParentCategory()
    {
        // Fifteen parent rows with fixed IDs that the subcategory seeding refers to; the final
        // argument is "2" for the first fourteen rows and "1" only for EARNING.
        myDB.insertParentCategory("PARENTCATEGORY0001", "PETS", "icnPets.png", 110.0, 110.0, 110.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0002", "PERSONAL", "icnPersonal.png", 127.0, 83.0, 213.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0003", "MISC", "icnMisc.png", 183.0, 38.0, 38.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0004", "KIDS", "icnKids.png", 103.0, 103.0, 153.0, "0.0",  "2");
        myDB.insertParentCategory("PARENTCATEGORY0005", "HOME", "icnHome.png", 212.0, 125.0, 38.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0006", "FOOD", "icnFood.png", 51.0, 204.0, 204.0, "0.0", "2");
        myDB.insertParentCategory("PARENTCATEGORY0007", "ELECTRONICS", "icnElectronics.png", 153.0, 203.0, 153.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0008", "CAR", "icnCar.png", 149.0, 149.0, 149.0, "0.0", "2");
        myDB.insertParentCategory("PARENTCATEGORY0009", "BILLS", "icnBill.png", 126.0, 168.0, 39.0, "0.0", "2");
        myDB.insertParentCategory("PARENTCATEGORY0010", "AMUSEMENT", "icnAmusement.png", 136.0, 96.0, 96.0, "0.0", "2");
        myDB.insertParentCategory("PARENTCATEGORY0011", "WARDROBE", "icnWardrobe.png", 212.0, 126.0, 212.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0012", "VACATION", "icnVacation.png", 204.0, 204.0, 53.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0013", "UTILITIES", "icnUtilities.png", 0.0, 186.0, 255.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0014", "TRANSPORT", "icnTransport.png", 212.0, 82.0, 82.0, "0.0","2");
        myDB.insertParentCategory("PARENTCATEGORY0015", "EARNING", "icnEarning.png", 162.0, 198.0, 24.0, "0.0","1");

        // The flag is set only after all fifteen inserts return, so an interrupted launch leaves
        // it false and the inserts run again.
        SharedPreferences Catpreferences = getSharedPreferences("CatData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Catpreferences.edit();
        editor.putString("PARENT_DATA", "true");
        editor.commit();
    }

    /**
     * Get New unique ID for subcategory.
     */
    private String getSubCatIDString()
    {
        //Get last added Sub CatID from SubCategory Table using MAx function.
        int MaxID = myDB.getLastInsertedSubID();

        // IDs are padded to three digits: a maximum of 0 gives "SUBCATEGORY001", 9 gives
        // "SUBCATEGORY010", 99 gives "SUBCATEGORY100", and 999 or more gets no padding.
        String Id = Integer.toString(MaxID + 1);
        int len = Id.length();

        String subCategoryID = "";

        if (len < 2)
        {
            subCategoryID = "SUBCATEGORY00" + Integer.toString(MaxID + 1);
        }
        else if (len < 3)
        {
            subCategoryID = "SUBCATEGORY0" + Integer.toString(MaxID + 1);
        }
        else
        {
            subCategoryID = "SUBCATEGORY" + Integer.toString(MaxID + 1);
        }

        return subCategoryID;
    }

    /**
     * Insert new Subcategory Record into Subcategory Table.
     */
    private void InsertChildDataintoatabase()
    {
        // Ninety-three rows. Each ID is computed by reading the current maximum, and Java
        // evaluates the argument before the insert runs, so each row must be stored before the
        // next ID is taken; repeated names such as OTHERS under different parents still get
        // distinct IDs.
        myDB.insertSubCategory("PARENTCATEGORY0001", "PET FOODS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0001", "VET", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0001", "TOYS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0001", "CARE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0001", "EQUIPMENT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0001", "TAX", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0002", "HEALTH", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "FINENESS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "COSMETICS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "SALON", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "BAD HABITS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "HOBBY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "OTHERS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0002", "ITUNES", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0003", "GIFTS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "FLOWERS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "OFFICE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "EDUCATION", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "CHARITY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "LODGING", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "GENERAL", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0003", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0004", "CLOTHES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0004", "SCHOOL", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0004", "TOYS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0004", "FOOD", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0004", "POCKET MONEY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0004", "SPORT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0004", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0005", "PLANT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0005", "GARDEN", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0005", "KITCHEN WARE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0005", "HOUSE KEEPING", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0005", "FURNITURE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0005", "DISPOSABLES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0005", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0006", "GROCERIES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0006", "RESTAURANT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0006", "SWEETS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0006", "CAFE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0006", "FASTFOOD", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0006", "ALCOHOL", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0006", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0007", "COMPUTER", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0007", "AUDIO", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0007", "CAMERA", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0007", "ACCESSORIES", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0008", "GAS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0008", "INSURANCE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0008", "SERVICE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0008", "PARKING", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0008", "PENALTY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0008", "WASH", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0008", "PETROL", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0009", "RENT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0009", "INSURANCE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0009", "MORTGAGE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0009", "SAVING", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0009", "TAXES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0009", "SUBSCRIPTIONS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0009", "PAYMENTS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0010", "BOOKS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0010", "MOVIES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0010", "CONCERT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0010", "NIGHTLIFE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0010", "GOING OUT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0010", "SPORT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0010", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0011", "SHOES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0011", "UNDERWEAR", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0011", "CLOTHES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0011", "BAGS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0011", "ACCESSORIES", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0011", "JEWELLERY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0011", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0012", "HOTEL", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0012", "SOUVENIRS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0012", "FOOD", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0012", "TRANSPORT", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0012", "TICKET", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0012", "TOUR", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0012", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0013", "PHONE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0013", "INTERNET", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0013", "CABLETV", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0013", "GAS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0013", "WATER", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0013", "ELECTRICITY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0013", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0014", "PUBLIC", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "TRAIN", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "BUS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "TAXI", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "PLACE", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "SHIP", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "AUTO", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0014", "OTHERS", getSubCatIDString());

        myDB.insertSubCategory("PARENTCATEGORY0015", "SALARY", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0015", "BONUS", getSubCatIDString());
        myDB.insertSubCategory("PARENTCATEGORY0015", "INTEREST", getSubCatIDString());

        SharedPreferences Catpreferences = getSharedPreferences("CatData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Catpreferences.edit();
        // The flag is set only after every insert returns; an interrupted launch runs the whole
        // seeding again.
        editor.putString("SUBCAT_DATA", "true");
        editor.commit();
    }

    /**
     * this method is called when activity becomes visible; starts the Branch session
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // The Branch session is opened on every onStart, and each branch of the callback below
        // ends by calling startApp.
        Branch branch = Branch.getInstance(getApplicationContext());

        try
        {
            // The intent's data URI is passed in, so the link that opened the activity is what
            // Branch resolves.
            branch.initSession(
                    new Branch.BranchUniversalReferralInitListener() {
                        @Override
                        public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                            if (error == null) {
                                // No link object means a plain launch with no target.
                                if (branchUniversalObject == null)
                                {
                                    startApp();
                                }else
                                {
                                // Three metadata keys are tried in order, and the first non-null
                                // one is used.
                                String str = branchUniversalObject.getMetadata().get("$deeplink_path");
                                if(str == null) { str = branchUniversalObject.getMetadata().get("$deeplink_path "); }
                                if(str == null) { str = branchUniversalObject.getMetadata().get("$__is_onboarding_link"); }
                                // Lowercased first, so a path starting with "PRO" also counts as a
                                // subscription target.
                                str = str.toLowerCase();
                                // Any other path becomes mScrName, unlike intent extras, where
                                // only four fixed names are accepted.
                                if(str.startsWith("pro"))
                                {
                                    mSubPrice = str;
                                }else
                                {
                                    mScrName = str;
                                }
                                startApp();
                                }

                            } else {
                                // A session error is logged and the app still starts, without a
                                // target.
                                Log.i("MyApp", error.getMessage());
                                startApp();
                            }
                        }
                    },
                    this.getIntent().getData(),
                    this
            );
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets the delayed runnable in startApp, and any later
        // onStart, read the newest extras and data.
        this.setIntent(intent);
    }

    private int getInterval() {

        // 1,000 ms times 86,400 seconds gives 86,400,000 ms, one day, which fits well inside an
        // int.
        return 1000*86400;
    }
}
