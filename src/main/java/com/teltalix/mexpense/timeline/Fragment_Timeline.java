/*
 * Shows one accounting period of the user's transactions with its totals, and offers subscription
 * purchases from that screen. onResume and the previous/next arrows run the same chain. First
 * `date` is set. SetupViews turns it and the stored starting day into the tempFromDate/tempToDate
 * window. ReadTransDataFromLocal reads every stored transaction, keeps those inside the window in
 * parallel lists and feeds date-grouped rows to the adapter. CalculateBalance sums those lists
 * into the summary views, preferences and home-screen widgets. A bound billing connection supplies
 * mService for Purchase_Product; returning from the add/edit screen may open a milestone promotion
 * dialog that can start a purchase, recorded by updatePref.
 */
package com.teltalix.mexpense.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.helpcrunch.library.core.HelpCrunch;
import com.helpcrunch.library.core.models.user.HCUser;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.TimeLineListAdapter;
import com.teltalix.mexpense.model.InAppPurchaseInfo;
import com.teltalix.mexpense.settings.AboutUs_Activity;
import com.teltalix.mexpense.settings.Settings_Activity;
import com.teltalix.mexpense.settings.Settings_Tutorial_Activity;
import com.teltalix.mexpense.settings.Support_Activity;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.Constant_Values;
import com.teltalix.mexpense.utils.DBHelper;
import com.teltalix.mexpense.widget.SimpleAppWidget;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the header buttons, the income and expense icons and the month arrows through its own
 * onClick; list row actions are wired separately in initRecyclerView.
 */
public class Fragment_Timeline extends Fragment implements View.OnClickListener {
    AdRequest adRequest;
    Typeface bold, medium;
    ImageView iv_expense, iv_incone, iv_no_rec_found;
    TextView tv_expense, tv_income, tv_balance, tv_monthyear;
    private ImageView imgNext, imgPrevious;
    Date date;

    // view
    AdView mAdView;
    /**
     * Created once in onCreateView and used for every read, delete and category lookup;
     * ReadTransDataFromLocal reads its cursors as id, subcategory id, amount, date, type, pay
     * type, note and recurrence by column index.
     */
    DBHelper transDB;

    /**
     * month and year are the shown period's month abbreviation and four-digit year. tempFromDate
     * and tempToDate are the period bounds in "dd MMM yyyy", written by SetupViews and parsed back
     * by ReadTransDataFromLocal, so both methods must keep the same pattern and locale.
     */
    String month, year, tempFromDate, tempToDate;
    /**
     * Year and month lists built by AddYears and AddMonths in onCreateView, where the positions of
     * the current year and month are looked up.
     */
    ArrayList<String> _year = new ArrayList<>();
    ArrayList<String> _month = new ArrayList<>();
    String selectedYear = "", selectedMonth = "";
    /**
     * Both are replaced by new lists on every ReadTransDataFromLocal call. timeLineArrayList holds
     * the period's rows newest first, and consolidatedList interleaves date headers and rows for
     * the adapter.
     */
    ArrayList<TimeLine> timeLineArrayList = new ArrayList<TimeLine>();
    List<ListItem> consolidatedList = new ArrayList<ListItem>();
    RecyclerView rvTimeLine;
    TimeLineListAdapter timeLineListAdapter;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    SharedPreferences prefPurchase;
    RelativeLayout addLay;
    /**
     * Parallel lists: index i in each list from _trans_id to _cat_name describes the same
     * in-period transaction. _all_trans_amount and all_trans_type hold every stored transaction,
     * also index-aligned, for carry-forward totals. Types are kept as "1" for income and "2"
     * otherwise.
     */
    ArrayList<String> _trans_id = new ArrayList<>();
    ArrayList<String> _subcat_id = new ArrayList<>();
    ArrayList<String> _subcat_text = new ArrayList<>();
    ArrayList<String> _trans_amount = new ArrayList<>();
    ArrayList<String> _all_trans_amount = new ArrayList<>();
    ArrayList<String> _date = new ArrayList<>();
    ArrayList<String> _trans_type = new ArrayList<>();
    ArrayList<String> all_trans_type = new ArrayList<>();
    ArrayList<String> _pay_type = new ArrayList<>();
    ArrayList<String> _note = new ArrayList<>();
    ArrayList<String> _recurr_trans = new ArrayList<>();
    ArrayList<String> _cat_icon = new ArrayList<>();
    ArrayList<String> _cat_name = new ArrayList<>();

    /**
     * Running totals, reset to zero at the start of each CalculateBalance.
     */
    float income = 0, expense = 0, balance = 0;
    String currency = "";

    /**
     * Currency formatter for the en-IN locale. CalculateBalance blanks its currency symbol, so df
     * yields only the grouped number with two decimals, e.g. 123456.5 as "1,23,456.50", and the
     * user's own symbol is prepended.
     */
    Locale locale = new Locale("en", "IN");
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);

    /**
     * Mirrors the visibility hint passed to setUserVisibleHint.
     */
    boolean isVisible = false;
    /**
     * bp is released in onDestroy when set. mService is the billing service stub, non-null only
     * between onServiceConnected and onServiceDisconnected.
     */
    private BillingProcessor bp;
    IInAppBillingService mService;
    /**
     * Holds the three subscription ids added in onCreateView and sent with the SKU details query
     * in Purchase_Product.
     */
    ArrayList<String> skuList = new ArrayList<>();
    InAppPurchaseInfo inAppPurchaseInfo;
    /**
     * Builds two 80dp swipe actions on the action bar colour, edit first and delete second, in
     * that order within the menu.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getActivity());
            // set item background
            openItem.setBackground(new ColorDrawable(getActivity().getResources()
                    .getColor(R.color.action_bar_color)));
            // set item width
            openItem.setWidth(dp2px(80));
            openItem.setIcon(R.drawable.ic_edit_white_24dp);
            // add to menu
            menu.addMenuItem(openItem);

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getActivity());
            // set item background
            deleteItem.setBackground(new ColorDrawable(getActivity().getResources()
                    .getColor(R.color.action_bar_color)));
            // set item width
            deleteItem.setWidth(dp2px(80));
            // set a icon
            deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Inflates the layout, wires the header views and listeners, binds billing, sets up ads and
     * builds the year and month lists. Loading transactions is left to onResume, which runs once
     * the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rtMain;
        // Without a parent container no view is inflated and the fragment shows nothing.
        if (container == null) {
            return null;
        }

        rtMain = inflater.inflate(R.layout.timeline_main_activity_fragment_timeline, container, false);
        transDB = new DBHelper(getActivity());
        bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
        // Both preference handles point to the same "SharedPrefData" file; the shared editor is
        // used later by CalculateBalance to store the formatted totals.
        sharedPreferences = getActivity().getSharedPreferences("SharedPrefData", 0);
        editor = sharedPreferences.edit();
        prefPurchase = getActivity().getSharedPreferences("SharedPrefData", 0);
        imgPrevious = rtMain.findViewById(R.id.img_previous);
        imgNext = rtMain.findViewById(R.id.img_next);
        tv_monthyear = rtMain.findViewById(R.id.txt_month_year);
        iv_no_rec_found = rtMain.findViewById(R.id.imageViewNoDataFound);
        iv_incone = rtMain.findViewById(R.id.imageView1);
        iv_incone.setOnClickListener(this);
        iv_expense = rtMain.findViewById(R.id.ImageView01);
        iv_expense.setOnClickListener(this);
        tv_income = rtMain.findViewById(R.id.textView2);
        tv_expense = rtMain.findViewById(R.id.TextView01);
        tv_balance = rtMain.findViewById(R.id.TextView02);
        ((TextView) rtMain.findViewById(R.id.textViewTitle)).setTypeface(bold);
        tv_income.setTypeface(medium);
        tv_expense.setTypeface(medium);
        tv_balance.setTypeface(medium);
        tv_monthyear.setTypeface(medium);

        imgNext.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);

        // The adapter must exist before onResume calls ReadTransDataFromLocal, which hands it the
        // rebuilt lists.
        rvTimeLine = (RecyclerView) rtMain.findViewById(R.id.rvTimeLine);
        initRecyclerView();
        // Binds explicitly to the Play Store package's billing service. The connection fills
        // mService asynchronously, so purchase calls work only after onServiceConnected has run.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        skuList.add("mexpense_3_months_subscription");
        skuList.add("mexpense_6_months_subscription");
        skuList.add("mexpense_1_year_subscription");


        rtMain.findViewById(R.id.ImageViewAdd).setOnClickListener(this);
        rtMain.findViewById(R.id.ImageViewSettings).setOnClickListener(this);
        ImageView popupMenu = rtMain.findViewById(R.id.imageViewPOPup);
        popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup menu is rebuilt on each tap and anchored to the menu icon; every
                // branch returns true to mark the click handled.
                PopupMenu menu = new PopupMenu(getActivity(), popupMenu);
                menu.getMenuInflater().inflate(R.menu.timeline_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.item1:
                            Intent seeTutorial = new Intent(getActivity(), Settings_Tutorial_Activity.class);
                            startActivity(seeTutorial);
                            break;
                        case R.id.item2:
                            Intent support = new Intent(getActivity(), Support_Activity.class);
                            startActivity(support);
                            break;
                        case R.id.item3:
                            Intent aboutUs = new Intent(getActivity(), AboutUs_Activity.class);
                            startActivity(aboutUs);
                            break;
                        case R.id.item4:
                            // Targets this app's own store listing through a market: URI;
                            // CommonUtils.openStoreListing does the launching.
                            Intent rate = new Intent(Intent.ACTION_VIEW);
                            rate.setData(
                                    Uri.parse("market://details?id=" + getActivity().getPackageName()));
                            CommonUtils.openStoreListing(getActivity(), rate);
                            break;
                    }
                    return true;
                });
                menu.show();
            }
        });
        // Ad Code
        addLay = rtMain.findViewById(R.id.adLayout);
        // The banner appears only for users without a purchase and with a network connection. In
        // every other case the ad layout is hidden and mAdView stays unset.
        if (!CommonUtils.isPurchased(getActivity())) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                addLay.setVisibility(View.VISIBLE);
                mAdView = (AdView) rtMain.findViewById(R.id.adView);
                adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.isShown();
            } else addLay.setVisibility(View.GONE);
        } else {
            addLay.setVisibility(View.GONE);
        }

        // Builds the year list, including years found in stored transactions, and the twelve month
        // names.
        AddYears();
        AddMonths();


        // Positions of the current year and full month name within _year and _month; indexOf
        // yields -1 when a value is absent.
        Calendar cal = Calendar.getInstance();
        int currentYr = cal.get(Calendar.YEAR);
        String currentMonth = new SimpleDateFormat("MMMM").format(cal.getTime());
        int spinnerYearCurrentVal = _year.indexOf("" + currentYr);
        int spinnerMonthCurrentVal = _month.indexOf("" + currentMonth);

        // Stored user details read from preferences.
        String userEmail = sharedPreferences.getString("user_email",
                "");
        String userName = sharedPreferences.getString("user_name",
                "");

        return rtMain;
    }

    /**
     * Records a subscription status for the stored email on Parse. Every "Subscribe" object with
     * that email gets appStatus set and is saved in the background; a failed query is only logged.
     * The method then removes the installation's "channels" field and adds the channel from
     * CommonUtils.getChannel. saveEventually queues each save until the network allows, with empty
     * callbacks.
     */
    private void updateParse(String status) {
        SharedPreferences preferences = getActivity().getSharedPreferences("SharedPrefData", 0);
        String userEmail = preferences.getString("user_email",
                "");

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Subscribe");
        query.whereEqualTo("email", userEmail);
        // Runs after the query finishes; an empty result updates nothing.
        query.findInBackground((postList, e) -> {
            if (e == null) {
                for (ParseObject post : postList) {
                    post.put("appStatus", status);
                    post.saveInBackground();
                }
            } else {
                Log.d("Post retrieval", "Error: " + e.getMessage());
            }
        });


        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        parseInstallation.remove("channels");
        parseInstallation.saveEventually(e -> {

        });

        ParseInstallation parseInstallation2 = ParseInstallation.getCurrentInstallation();
        parseInstallation2.addUnique("channels", CommonUtils.getChannel(getActivity()));
        parseInstallation2.saveEventually((SaveCallback) e -> {

        });

    }

    /**
     * Sets up one vertical list. The edit and delete callbacks both resolve the tapped row through
     * getArrayValueAt(position), so positions refer to the lists last passed to addAll.
     */
    private void initRecyclerView() {
        rvTimeLine.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeLineListAdapter = new TimeLineListAdapter(getActivity(),medium);
        rvTimeLine.setAdapter(timeLineListAdapter);
        // Starts empty; real rows arrive from ReadTransDataFromLocal.
        timeLineListAdapter.addAll(timeLineArrayList, consolidatedList);
        timeLineListAdapter.setEventListener(new TimeLineListAdapter.EventListener() {
            @Override
            public void onClickEdit(int position) {

                // Opens the add/edit screen prefilled from the row; it carries the row's id,
                // unlike the blank id sent for new entries in onClick.
                Intent intent = new Intent(getActivity(), Add_Transactions_Activity.class);
                intent.putExtra("TRANS_ID", timeLineListAdapter.getArrayValueAt(position).getTransId());
                // The amount is re-formatted with df and its non-breaking spaces are stripped,
                // e.g. "1500" becomes "1,500.00"; df carries no currency symbol once
                // CalculateBalance has run.
                intent.putExtra("AMOUNT", df.format(Float.parseFloat(timeLineListAdapter.getArrayValueAt(position).getTransAmount())).replace("\u00a0", "").trim());
                intent.putExtra("SUB_CAT_ID", timeLineListAdapter.getArrayValueAt(position).getSubcatId());
                intent.putExtra("SUB_CAT_NAME", timeLineListAdapter.getArrayValueAt(position).getSubcatText());
                intent.putExtra("DATE", timeLineListAdapter.getArrayValueAt(position).getStrDate());
                intent.putExtra("RECC_TYPE", timeLineListAdapter.getArrayValueAt(position).getRecurrTrans());
                intent.putExtra("PAY_TYPE", timeLineListAdapter.getArrayValueAt(position).getPayType());
                intent.putExtra("NOTE", timeLineListAdapter.getArrayValueAt(position).getNote());
                intent.putExtra("TRANS_TYPE", timeLineListAdapter.getArrayValueAt(position).getTransType());
                // Request code 111 makes onActivityResult call showDayDialog on return.
                startActivityForResult(intent, 111);
            }

            @Override
            public void onClickDelete(int position) {

                // Deletes the row, then rereads and re-totals the same period, and sends a local
                // "Data_Refresh" broadcast so other registered receivers can reload.
                transDB.deleteTransaction(timeLineListAdapter.getArrayValueAt(position).getTransId());
                ReadTransDataFromLocal();
                CalculateBalance();
                Intent intent = new Intent("Data_Refresh");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Loads the stored request into the banner; mAdView and adRequest are both set only by the ad
     * branch in onCreateView.
     */
    private void showAds() {
        mAdView.loadAd(adRequest);
        mAdView.isShown();
    }

    /**
     * Turns `date` and the "pref_starting_day" preference into the period window. The period
     * starts on the starting day of date's month and ends one day less than that month's length
     * later, so it spans as many days as that month. Example: starting day 5 in June gives 30
     * days, 05 Jun to 04 Jul. The header shows "05 Jun'yy - 04 Jul'yy", and
     * tempFromDate/tempToDate are stored in "dd MMM yyyy".
     */
    private void SetupViews() {
        try {

            GregorianCalendar gc = new GregorianCalendar();

            String startingDay = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getString("pref_starting_day", "");
            month = new SimpleDateFormat("MMM").format(date);
            year = new SimpleDateFormat("yyyy").format(date);
            String year1 = new SimpleDateFormat("yy").format(date);

            // Single digits are padded to two, so the "dd-MM-yyyy" string and the labels read "05"
            // rather than "5".
            if (startingDay.equals("1") || startingDay.equals("2") || startingDay.equals("3") ||
                    startingDay.equals("4") || startingDay.equals("5") || startingDay.equals("6")
                    || startingDay.equals("7") || startingDay.equals("8") || startingDay.equals("9")) {
                startingDay = "0" + startingDay;
            }
            // date1 is the period start in "dd-MM-yyyy", parsed below as the base for adding days.
            String date1 = startingDay + "-" + new SimpleDateFormat("MM").format(date) + "-" + year;
            tempFromDate = startingDay + " " + month + " " + year;
            // The header label joins the short month and the two-digit year with an apostrophe.
            String fromDate = startingDay + " " + month + "'" + year1;
            int daysinMonth = 0, maxDays = 31;

            // Month lengths are chosen by the English month name, whatever the device's language
            String monthName = new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
            // The length chosen is that of the shown month, not of the month the period runs into.
            // February uses the calendar's leap-year rule on the four-digit year.
            if (monthName.equals("Apr") || monthName.equals("Jun") || monthName.equals("Sep") || monthName.equals("Nov")) {
                maxDays = 30;
            } else if (monthName.equals("Feb")) {
                if (gc.isLeapYear(Integer.parseInt(year))) {
                    maxDays = 29;
                } else {
                    maxDays = 28;
                }
            }

            // Adding the length minus one keeps both ends inclusive: starting day 1 in a 31-day
            // month gives the 01 to the 31 of the same month.
            daysinMonth = maxDays - 1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar c = Calendar.getInstance();
            try {
                // If parsing fails, c keeps the current time and the end date is computed from
                // now.
                c.setTime(sdf.parse(date1));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Calendar.add rolls over month and year boundaries, so an end date past the month's
            // last day lands in the next month or year.
            c.add(Calendar.DATE, daysinMonth);  // number of days to add
            String dt = sdf.format(c.getTime());  // dt is now the new date
            Date newDate;
            try {
                newDate = sdf.parse(dt);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM-yy");
                // tempToDate uses the same "dd MMM yyyy" pattern as tempFromDate, so
                // ReadTransDataFromLocal parses both with one formatter.
                tempToDate = new SimpleDateFormat("dd MMM yyyy").format(newDate);
                String toDate = sdf1.format(newDate);
                // The "-" from the "dd MMM-yy" pattern is swapped for an apostrophe to match the
                // start label.
                tv_monthyear.setText(fromDate + " - " + toDate.replace("-", "'"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure is only printed, leaving whatever window values were set before
            // it.
            e.printStackTrace();
        }
    }


    /**
     * Shifts a date by whole months. Calendar clamps the day, so the 31st moved forward into a
     * 30-day month becomes the 30th.
     */
    private Date getCurrentDatePlusMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /**
     * Every resume resets the period from CommonUtils.getTodaysPeriodDate, so a month browsed with
     * the arrows is replaced when the user returns.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume: ");
        SharedPreferences.Editor editor;
        SharedPreferences prefs = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

        // Writes a starting day of "1" when none is stored. commit is synchronous, so SetupViews
        // below already sees the value.
        if (prefs.getString("pref_starting_day", "") == null || prefs.getString("pref_starting_day", "").matches("")) {
            editor = prefs.edit();
            editor.putString("pref_starting_day", "1");
            editor.commit();
        }

        // tv_monthyear is set only after onCreateView inflated the layout. The three calls must
        // run in this order because each uses what the previous one produced.
        if (tv_monthyear != null) {
            date = CommonUtils.getTodaysPeriodDate(getActivity());
            SetupViews();
            ReadTransDataFromLocal();

            CalculateBalance();

        }


        // The root view takes focus so it receives key events. A released back key finishes the
        // host activity instead of leaving only the fragment; every other key or action returns
        // false, so normal handling continues.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {


                    if (keyCode == KeyEvent.KEYCODE_BACK) {


                        getActivity().finish();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        super.onResume();
    }

    /**
     * The billing connection is unbound only while mService is set; after onServiceDisconnected it
     * is null and no unbind is attempted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbind service
        if (mService != null) {
            getActivity().unbindService(mServiceConn);
        }
        if (bp != null)
            bp.release();
    }

    /**
     * Sums the lists filled by ReadTransDataFromLocal, so it must run after that method. With
     * "pref_carry_forward_balance" on, every stored transaction counts, not just the period's.
     * Example: an income of 5000 and expenses of 1200 and 300 give expense 1500 and balance 3500,
     * shown as the user's symbol plus "5,000.00", "1,500.00" and "3,500.00".
     */
    private void CalculateBalance() {
        // Blanking the symbol here also affects the edit amount in initRecyclerView, which shares
        // df.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);
        boolean isCarryForwardBalance = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getBoolean("pref_carry_forward_balance", false);
        income = 0;
        expense = 0;
        balance = 0;

        try {

            if (isCarryForwardBalance) {
                if (_all_trans_amount != null && _all_trans_amount.size() > 0) {
                    for (int i = 0; i < _all_trans_amount.size(); i++) {
                        Log.i(TAG, "CalculateBalance: get amt-> " + _all_trans_amount.get(i));
                        float val = Float.parseFloat(_all_trans_amount.get(i));
                        // Type "1" is income; any other value counts as expense.
                        if (all_trans_type.get(i).equals("1")) {
                            income = income + val;
                        } else {
                            expense = expense + val;
                        }
                    }
                }
            } else {
                if (_trans_amount != null && _trans_amount.size() > 0) {
                    for (int i = 0; i < _trans_amount.size(); i++) {
                        float val = Float.parseFloat(_trans_amount.get(i));
                        if (_trans_type.get(i).equals("1")) {
                            income = income + val;
                        } else {
                            expense = expense + val;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric amount stops the summing at that entry; totals gathered before it are
            // kept.
            e.printStackTrace();
        }
        balance = income - expense;
        // The symbol comes from the separate "CURRANCY_STRING" preferences and is empty if none
        // was saved.
        currency = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");

        tv_income.setText(currency + " " + df.format(income).replace("\u00a0", "").trim());
        tv_expense.setText(currency + " " + df.format(expense).replace("\u00a0", "").trim());
        tv_balance.setText(currency + " " + df.format(balance).replace("\u00a0", "").trim());

        // Stores the displayed strings as "pref_income", "pref_expense" and "pref_balance" with a
        // blocking commit, before the widgets are refreshed below.
        editor.putString("pref_income", tv_income.getText().toString());
        editor.putString("pref_expense", tv_expense.getText().toString());
        editor.putString("pref_balance", tv_balance.getText().toString());
        editor.commit();

        // Update Widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
        // Calls onUpdate directly on a new SimpleAppWidget for every placed widget of that
        // provider; nothing happens when none is on the home screen.
        ComponentName thisWidget = new ComponentName(getActivity(), SimpleAppWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if (allWidgetIds.length > 0) {
            SimpleAppWidget simpleAppWidget = new SimpleAppWidget();
            simpleAppWidget.onUpdate(getActivity(), appWidgetManager, allWidgetIds);
        }

    }

    /**
     * Rounds to the nearest pixel: 80dp at density 1.5 gives 120 + 0.5, truncated to 120.
     */
    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Scans the date (column 3) of every stored transaction and converts it with
     * CommonUtils.ChangeDateFormattoDisplay. The text after the last space is taken as the year,
     * and any year not yet in _year is added, such as one before 2000.
     */
    private void checkYearsinLocal() {
        Cursor todayCursor = transDB.getTransactionData();
        if (todayCursor.moveToFirst()) {

            do {
                String date = todayCursor.getString(3);
                date = CommonUtils.ChangeDateFormattoDisplay(date);
                // the year is the last space-separated part of the display date
                String year = date.substring(date.lastIndexOf(" ") + 1);
                int tempYear = Integer.parseInt(year);
                if (!_year.contains("" + tempYear)) {
                    _year.add("" + tempYear);
                }
            } while (todayCursor.moveToNext());
        }
    }


    /**
     * Reads all transactions newest first and keeps those dated within tempFromDate..tempToDate.
     * It resolves their category data and rebuilds timeLineArrayList and the grouped
     * consolidatedList for the adapter. New list objects are created each time, so lists
     * previously handed to the adapter are replaced rather than cleared.
     */
    private void ReadTransDataFromLocal() {
        // Init List
        _trans_id = new ArrayList<String>();
        _subcat_id = new ArrayList<String>();
        _subcat_text = new ArrayList<String>();
        _trans_amount = new ArrayList<String>();
        _all_trans_amount = new ArrayList<String>();
        _date = new ArrayList<String>();
        _trans_type = new ArrayList<String>();
        all_trans_type = new ArrayList<String>();
        _pay_type = new ArrayList<String>();
        _note = new ArrayList<String>();
        _recurr_trans = new ArrayList<String>();
        _cat_icon = new ArrayList<String>();
        _cat_name = new ArrayList<String>();


        timeLineArrayList = new ArrayList<TimeLine>();
        consolidatedList = new ArrayList<ListItem>();

        String tempDate;
        // Read Data from Transactions Table
        Cursor transCursor = transDB.getTransactionDataOrderByDateDesc();
        if (transCursor.moveToFirst()) {
            do {
                tempDate = transCursor.getString(3);
                // Every row enters the all-transactions lists before the period check; the
                // carry-forward totals in CalculateBalance depend on that.
                _all_trans_amount.add(transCursor.getString(2));
                if (transCursor.getString(4).equals("INCOME")) {
                    all_trans_type.add("1");
                } else {
                    all_trans_type.add("2");
                }

                SimpleDateFormat dlyFormatter = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date dateFromDate = null, dateToDate = null, tempDate2 = null;

                // Stored dates are "yyyy-MM-dd" while the window bounds are "dd MMM yyyy"; all
                // three parse to midnight Dates, so they compare by day.
                try {
                    if (tempFromDate != null && tempToDate != null) {
                        dateFromDate = dlyFormatter.parse(tempFromDate);
                        dateToDate = dlyFormatter.parse(tempToDate);
                        tempDate2 = dateFormat.parse(tempDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both bounds are inclusive: with a 05 Jun to 04 Jul window, a row dated 04 Jul is
                // kept and one dated 05 Jul is skipped.
                if (tempDate2.compareTo(dateFromDate) >= 0 && tempDate2.compareTo(dateToDate) <= 0) {
                    _trans_id.add(transCursor.getString(0));
                    _subcat_id.add(transCursor.getString(1));
                    _trans_amount.add(transCursor.getString(2));
                    _date.add(transCursor.getString(3));
                    if (transCursor.getString(4).equals("INCOME")) {
                        _trans_type.add("1");
                    } else {
                        _trans_type.add("2");
                    }

                    _pay_type.add(transCursor.getString(5));
                    _note.add(transCursor.getString(6));
                    _recurr_trans.add(transCursor.getString(7));
                }
            } while (transCursor.moveToNext());
        }


        // For each kept row, looks up the parent category from the subcategory id, that category's
        // icon name without ".png", the subcategory's name and the category's name. Each list is
        // appended in the same order as _subcat_id.
        for (int i = 0; i < _subcat_id.size(); i++) {
            String catId = transDB.getParentCategoryIDFromSubCatID(_subcat_id.get(i));
            _cat_icon.add(transDB.getCategoryIconFromCatID(catId).replace(".png", ""));
            _subcat_text.add(transDB.getSubCatNameFromSubCatID(_subcat_id.get(i)));
            _cat_name.add(transDB.getCategoryNameFromCatID(catId));
        }


        // Built before the reversal below, so timeLineArrayList stays newest first.
        for (int i = 0; i < _trans_id.size(); i++) {
            timeLineArrayList.add(new TimeLine(_trans_id.get(i), _subcat_id.get(i), _subcat_text.get(i), _trans_amount.get(i),
                    _date.get(i), _trans_type.get(i), _pay_type.get(i), _note.get(i), _recurr_trans.get(i),
                    _cat_icon.get(i), _cat_name.get(i)));
        }

        // Reverses the parallel lists into oldest-first order; CalculateBalance only sums them, so
        // the order does not matter there.
        Collections.reverse(_trans_id);
        Collections.reverse(_subcat_id);
        Collections.reverse(_subcat_text);
        Collections.reverse(_trans_amount);
        Collections.reverse(_date);
        Collections.reverse(_trans_type);
        Collections.reverse(_pay_type);
        Collections.reverse(_note);
        Collections.reverse(_recurr_trans);
        Collections.reverse(_cat_icon);
        Collections.reverse(_cat_name);

        // Grouping keeps first-seen order, giving one header per distinct date followed by its
        // rows. Example: rows dated D2, D2, D1 become [D2 header, row, row, D1 header, row].
        LinkedHashMap<String, List<TimeLine>> groupedHashMap = groupDataIntoHashMap(timeLineArrayList);
        for (String date : groupedHashMap.keySet()) {
            DateItem dateItem = new DateItem();
            dateItem.setDate(date);
            consolidatedList.add(dateItem);
            for (TimeLine timeLine : groupedHashMap.get(date)) {
                GeneralItem generalItem = new GeneralItem();
                generalItem.setPojoOfJsonArray(timeLine);
                consolidatedList.add(generalItem);
            }
        }
        // Hands both lists to the adapter; the positions used by edit and delete refer to these.
        timeLineListAdapter.addAll(timeLineArrayList,consolidatedList);
        // The no-record image appears when the period holds no transactions.
        if (_trans_id.size() == 0) {
            iv_no_rec_found.setVisibility(View.VISIBLE);
        } else {
            iv_no_rec_found.setVisibility(View.GONE);
        }
    }

    /**
     * Groups rows by their exact date string in a LinkedHashMap, so keys keep the order in which
     * their first row appeared. Rows with the same date need not be adjacent. Each stored entry is
     * a new TimeLine copied field by field from the input.
     */
    private LinkedHashMap<String, List<TimeLine>> groupDataIntoHashMap(ArrayList<TimeLine> timeLineArrayList) {

        TimeLine timeLine;
        LinkedHashMap<String, List<TimeLine>> groupedHashMap = new LinkedHashMap<>();

        for (int i = 0; i < timeLineArrayList.size(); i++) {

            String hashMapKey = timeLineArrayList.get(i).getStrDate();

            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap; add the pojo object
                // against the existing key.
                List<TimeLine> list = groupedHashMap.get(hashMapKey);
                timeLine = new TimeLine(
                        timeLineArrayList.get(i).getTransId(),
                        timeLineArrayList.get(i).getSubcatId(),
                        timeLineArrayList.get(i).getSubcatText(),
                        timeLineArrayList.get(i).getTransAmount(),
                        timeLineArrayList.get(i).getStrDate(),
                        timeLineArrayList.get(i).getTransType(),
                        timeLineArrayList.get(i).getPayType(),
                        timeLineArrayList.get(i).getNote(),
                        timeLineArrayList.get(i).getRecurrTrans(),
                        timeLineArrayList.get(i).getCatIcon(),
                        timeLineArrayList.get(i).getCatName());
                list.add(timeLine);
            } else {
                // The key is not there in the HashMap; create a new key-value pair
                List<TimeLine> list = new ArrayList<>();
                timeLine = new TimeLine(
                        timeLineArrayList.get(i).getTransId(),
                        timeLineArrayList.get(i).getSubcatId(),
                        timeLineArrayList.get(i).getSubcatText(),
                        timeLineArrayList.get(i).getTransAmount(),
                        timeLineArrayList.get(i).getStrDate(),
                        timeLineArrayList.get(i).getTransType(),
                        timeLineArrayList.get(i).getPayType(),
                        timeLineArrayList.get(i).getNote(),
                        timeLineArrayList.get(i).getRecurrTrans(),
                        timeLineArrayList.get(i).getCatIcon(),
                        timeLineArrayList.get(i).getCatName());
                list.add(timeLine);
                groupedHashMap.put(hashMapKey, list);
            }
        }
        return groupedHashMap;
    }


    /**
     * Lists every year from 2000 to the current one, adds years found in stored transactions, and
     * sorts as strings, which matches numeric order for four-digit years.
     */
    private void AddYears() {
        int currentYr = Calendar.getInstance().get(Calendar.YEAR);
        _year = new ArrayList<String>();
        for (int i = 2000; i <= currentYr; i++) {
            _year.add("" + i);
        }
        checkYearsinLocal();
        Collections.sort(_year);

    }

    /**
     * Adds twelve full month names from CommonUtils in calendar order.
     */
    private void AddMonths() {
        _month = new ArrayList<String>();
        _month.add(CommonUtils.getFullMonthStringFromInt("1"));
        _month.add(CommonUtils.getFullMonthStringFromInt("2"));
        _month.add(CommonUtils.getFullMonthStringFromInt("3"));
        _month.add(CommonUtils.getFullMonthStringFromInt("4"));
        _month.add(CommonUtils.getFullMonthStringFromInt("5"));
        _month.add(CommonUtils.getFullMonthStringFromInt("6"));
        _month.add(CommonUtils.getFullMonthStringFromInt("7"));
        _month.add(CommonUtils.getFullMonthStringFromInt("8"));
        _month.add(CommonUtils.getFullMonthStringFromInt("9"));
        _month.add(CommonUtils.getFullMonthStringFromInt("10"));
        _month.add(CommonUtils.getFullMonthStringFromInt("11"));
        _month.add(CommonUtils.getFullMonthStringFromInt("12"));
    }

    /**
     * Today as "EEE, MMM dd yyyy" in the default locale, used as the default DATE extra for new
     * transactions.
     */
    public String currentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd yyyy");
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * The add button and the expense icon both open a blank entry with TRANS_TYPE "2"; the income
     * icon sends "1". The arrows move date by one month and then repeat the onResume refresh chain
     * in the same order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageViewAdd:
                Intent addTrans = new Intent(getActivity(), Add_Transactions_Activity.class);
                addTrans.putExtra("TRANS_ID", "");
                addTrans.putExtra("AMOUNT", "0.00");
                addTrans.putExtra("SUB_CAT_ID", "");
                addTrans.putExtra("SUB_CAT_NAME", "Select category");
                addTrans.putExtra("DATE", currentDate());
                addTrans.putExtra("RECC_TYPE", "Never");
                addTrans.putExtra("PAY_TYPE", "CASH");
                addTrans.putExtra("NOTE", "");
                addTrans.putExtra("TRANS_TYPE", "2");
                startActivityForResult(addTrans, 111);
                break;
            case R.id.ImageViewSettings:
                // setting activity
                startActivity(new Intent(getActivity(), Settings_Activity.class));
                break;
            case R.id.ImageView01:
                Intent addTransEx = new Intent(getActivity(), Add_Transactions_Activity.class);
                addTransEx.putExtra("TRANS_ID", "");
                addTransEx.putExtra("AMOUNT", "0.00");
                addTransEx.putExtra("SUB_CAT_ID", "");
                addTransEx.putExtra("SUB_CAT_NAME", "Select category");
                addTransEx.putExtra("DATE", currentDate());
                addTransEx.putExtra("RECC_TYPE", "Never");
                addTransEx.putExtra("PAY_TYPE", "CASH");
                addTransEx.putExtra("NOTE", "");
                addTransEx.putExtra("TRANS_TYPE", "2");
                startActivityForResult(addTransEx, 111);
                break;
            case R.id.imageView1:
                Intent addTransIn = new Intent(getActivity(), Add_Transactions_Activity.class);
                addTransIn.putExtra("TRANS_ID", "");
                addTransIn.putExtra("AMOUNT", "0.00");
                addTransIn.putExtra("SUB_CAT_ID", "");
                addTransIn.putExtra("SUB_CAT_NAME", "Select category");
                addTransIn.putExtra("DATE", currentDate());
                addTransIn.putExtra("RECC_TYPE", "Never");
                addTransIn.putExtra("PAY_TYPE", "CASH");
                addTransIn.putExtra("NOTE", "");
                addTransIn.putExtra("TRANS_TYPE", "1");
                startActivityForResult(addTransIn, 111);
                break;

            case R.id.img_next:
                date = getCurrentDatePlusMonth(date, 1);
                SetupViews();
                ReadTransDataFromLocal();
                CalculateBalance();
                break;
            case R.id.img_previous:
                date = getCurrentDatePlusMonth(date, -1);
                SetupViews();
                ReadTransDataFromLocal();
                CalculateBalance();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the hint in isVisible after passing it to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111, from the add/edit screen, opens the milestone check on any result code; the
        // list itself is refreshed by onResume when the fragment resumes. Request 1001 is the
        // purchase flow code used by Purchase_Product. Exceptions, including a missing data
        // intent, are printed and ignored.
        try {
            if (requestCode == 111) {
                showDayDialog(getActivity());
            } else if (requestCode == 1001) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The product id comes from the purchase JSON, and the end date counts
                        // from the moment the result arrives.
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        updatePref(sku, new Date());
                    } catch (JSONException e) {
                        CommonUtils.AlertDialogBlank(getActivity(), "Failed to parse purchase data.");
                        e.printStackTrace();
                    }

                } else {
                    CommonUtils.AlertDialogBlank(getActivity(), "Purchase cancelled.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears all four stored subscription flags, then marks the bought one "true" and stores an
     * end date counted from purchaseDate. It reports a status code through updateParse and shows a
     * confirmation for three of the four. Any other product id leaves all four flags false and
     * writes no end date. apply() writes asynchronously.
     */
    private void updatePref(String productId, Date purchaseDate) {

        SharedPreferences.Editor editor = prefPurchase.edit();
        editor.putString("mexpense_3_months_subscription", "false");
        editor.putString("mexpense_6_months_subscription", "false");
        editor.putString("mexpense_1_year_subscription", "false");
        editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "false");

        switch (productId) {
            case "mexpense_3_months_subscription":
                editor.putString("mexpense_3_months_subscription", "true");

                editor.putString("subscription_end_date", CommonUtils.addMonths(purchaseDate, 3));
                updateParse("IP199");
                CommonUtils.AlertDialogBlank(getActivity(), "You have bought 3 month subscription!");
                break;
            case "mexpense_6_months_subscription":
                editor.putString("mexpense_6_months_subscription", "true");
                editor.putString("subscription_end_date", CommonUtils.addMonths(purchaseDate, 6));
                updateParse("IP399");
                CommonUtils.AlertDialogBlank(getActivity(), "You have bought 6 month subscription!");
                break;
            case "mexpense_1_year_subscription":
                editor.putString("mexpense_1_year_subscription", "true");
                editor.putString("subscription_end_date", CommonUtils.addYear(purchaseDate, 1));
                updateParse("IP699");
                CommonUtils.AlertDialogBlank(getActivity(), "You have bought 1 year subscription!");
                break;
            case "mexpense_1_year_after_14_days_subscription_discounted":
                editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "true");
                editor.putString("subscription_end_date", CommonUtils.addYear(purchaseDate, 1));
                updateParse("IP599");

                break;
            default:
                break;
        }
        editor.apply();
    }

    /**
     * onServiceConnected stores the billing stub and asks it, with API version 3, for this
     * package's owned subscriptions. It walks the purchase data, signature and SKU lists by the
     * same index; a RemoteException is only printed. onServiceDisconnected clears mService.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: ");
            mService = IInAppBillingService.Stub.asInterface(service);

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            try {
                Bundle purchases = mService.getPurchases(3, Constant_Values.PACKAGE_NAME, "subs", null);
                int response = purchases.getInt("RESPONSE_CODE");
                // Response code 0 means success in this billing API; any other code skips the
                // loop.
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList =
                            purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken =
                            purchases.getString("INAPP_CONTINUATION_TOKEN");

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        try {
                            JSONObject o = new JSONObject(purchaseData);
                            String packageName = o.getString("packageName");
                            String purchaseTime = o.getString("purchaseTime");
                            String productIg = o.getString("productId");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * True only when one of the two promotional subscription flags is "true"; the three regular
     * subscription flags are not consulted here.
     */
    private boolean checkPurchases() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharedPrefData", 0);
        boolean purchased;
        purchased = sharedPreferences.getString("mexpense_1_year_after_14_days_subscription_discounted", "false").equals("true") ||
                sharedPreferences.getString("mexpense_1_year_subscription_at_4.99", "false").equals("true");
        return purchased;
    }

    /**
     * Decides whether a milestone popup is due, only for users without a promotional subscription.
     * With no recorded sale-screen date, it only derives displayDay from
     * CommonUtils.getSubscriptionDays (-1 before day 7, 0 on day 7, 1 after) and shows nothing.
     * Otherwise the reference date is the previous popup date run through
     * CommonUtils.datetoString(…, 7), or failing that the sale-screen date.
     */
    private void showDayDialog(Activity context) {

        if (!checkPurchases()) {
            long dayPass = CommonUtils.getSubscriptionDays(getActivity());
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharedPrefData", 0);
            String lastDisplayedDate = sharedPreferences.getString("sale_screen_display_last_date", "");
            String installationDate = sharedPreferences.getString("pref_installation_date", "");
            String previousDisplayedDate = sharedPreferences.getString("pref_previous_popup_date", "");
            int displayDay = -1;

            if (lastDisplayedDate.equals("")) {
                if (dayPass < 7) {
                    displayDay = -1;
                } else if (dayPass == 7) {
                    displayDay = 0;
                } else {
                    displayDay = 1;
                }
            } else {

                Date currentDate = new Date(System.currentTimeMillis());
                Date lastDisplayedDateObj;
                if (!previousDisplayedDate.equals("")) {
                    Date lastDisplayedDateObjNew = StringtoDate(previousDisplayedDate);
                    String tempDate = CommonUtils.datetoString(lastDisplayedDateObjNew, 7);
                    lastDisplayedDateObj = StringtoDate(tempDate);
                } else {
                    lastDisplayedDateObj = StringtoDate(lastDisplayedDate);
                }
                Date installationDateObj = StringtoDate(installationDate);

                // Only a reference date that has already been reached counts. The popup shows when
                // that date lies exactly 7, 14, 21 or 28 days after installation; a reference date
                // 14 days after installation opens the 14-day layout.
                if (currentDate.compareTo(lastDisplayedDateObj) >= 0) {
                    int dateDiff = CommonUtils.daysBetweenDates(installationDateObj, lastDisplayedDateObj);
                    if (dateDiff == 7 || dateDiff == 14 || dateDiff == 21 || dateDiff == 28) {
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        String month = dateFormat.format(currentDate);
                        // Today is stored as the previous popup date before showing, so the next
                        // check starts from it.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pref_previous_popup_date", month);
                        editor.commit();
                        displayPopup(dateDiff);

                    }
                }
            }
        }
    }

    /**
     * Parses "dd-MM-yyyy" strings and returns null when parsing fails.
     */
    private Date StringtoDate(String temp) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = dateFormat.parse(temp);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Opens the milestone dialog for 7, 14, 21 or 28 days, the only values showDayDialog passes;
     * each has its own layout and text. The button opens the support chat on day 7, starts the
     * discounted yearly purchase on days 14 and 21, and another yearly product on day 28. Every
     * dialog closes from its close icon.
     */
    private void displayPopup(int i) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (i == 7) {
            dialog.setContentView(R.layout.popup_7days);
        } else if (i == 14) {
            dialog.setContentView(R.layout.popup_14days);
        } else if (i == 21) {
            dialog.setContentView(R.layout.popup_21days);
        } else if (i == 28) {
            dialog.setContentView(R.layout.popup_28days);
        }
        TextView txt_username = dialog.findViewById(R.id.txt_username);
        TextView txt_msg = dialog.findViewById(R.id.txt_msg);
        Button btn_done = dialog.findViewById(R.id.button);
        if (i == 7) {
            txt_username.setText("Hello " + sharedPreferences.getString("user_name", "") + ",\n" + "You have completed 7 days");
            txt_msg.setText("Thanks for evaluating our app for these days,\n" +
                    "Hope you are doing fine. \n" + "\n" +
                    " With your current 30 days free pro upgrade, you can enjoy all premium feature without any Advt interruption.\n"
                    + "\n" + " In case you have any questions,\n please feel free to connect us");
        } else if (i == 14) {
            txt_username.setText("Hello " + sharedPreferences.getString("user_name", "") + ",\n" + "You have completed 14 days");
            // Html.fromHtml lets the offer text render with coloured, larger type inside the
            // TextView.
            txt_msg.setText(Html.fromHtml("Thanks for evaluating our app for these days,<br /><br/>" +
                            " Hope you are doing fine. <br /><br/> As your 30 days free PRO upgrade is about to expire," +
                            " we would like to offer you next renewal at just <font color='#5ecea2'><big>$5.99 /Yearly</big></font><br/><br/> This is today only offer, so act fast.")
                    , TextView.BufferType.SPANNABLE);
        } else if (i == 21) {
            txt_username.setText("Hello " + sharedPreferences.getString("user_name", "") + ",\n" + "You have completed 21 days");
            txt_msg.setText(Html.fromHtml("Thanks for evaluating our app for these days,<br /><br/>Hope you are doing fine. <br /><br/> As your 30 days free PRO upgrade is about to expire," +
                            " we would like to offer you next renewal at just <font color='#7e5ece'><big>$5.99 /Yearly.</big></font><br /><br/> This is today only offer, so act fast.")
                    , TextView.BufferType.SPANNABLE);
        } else if (i == 28) {
            txt_username.setText("Hello " + sharedPreferences.getString("user_name", "") + ",\n" + "You have completed 28 days");
            txt_msg.setText(Html.fromHtml("Thanks for evaluating our app for these days.<br /><br/> As a token of appreciation," +
                            " we would like to offer you discounted PRO upgrade at just <font color='#f4a813'><big>$4.99 /Yearly.</big></font>" +
                            "<br /><br/> Limited time offer! So grab it now<br />and unlocked all existing PRO features,<br />for less then the cost " +
                            "of a magazine.")
                    , TextView.BufferType.SPANNABLE);
        }
        dialog.show();
        // Listeners are attached after show but before the user can interact.
        if (i == 7) {
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userEmail = sharedPreferences.getString("user_email",
                            "");
                    String userName = sharedPreferences.getString("user_name",
                            "");

                    // Passes the stored email and name to HelpCrunch, so the chat opens under this
                    // user.
                    HCUser helpCrunchUser = new HCUser.Builder().withEmail(userEmail).withName(userName).build();
                    HelpCrunch.updateUser(helpCrunchUser);
                    HelpCrunch.showChatScreen(getActivity());
                    dialog.dismiss();
                }
            });
        } else if (i == 14 || i == 21) {
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Purchase_Product("1 Year", "mexpense_1_year_after_14_days_subscription_discounted");
                    dialog.dismiss();
                }
            });
        } else if (i == 28) {
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Purchase_Product("1 Year", "mexpense_1_year_subscription_at_4.99");
                    dialog.dismiss();
                }
            });
        }
        ImageView img_close = dialog.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Needs mService from onServiceConnected. Queries SKU details for skuList and logs the price
     * of productId if found. It then requests a subscription buy intent for productId and launches
     * it through the host activity with request code 1001, the code onActivityResult checks. A
     * non-zero response code ends without launching; a RemoteException is printed.
     */
    private void Purchase_Product(String selectedPlan, String productId) {
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        try {
            Bundle skuDetails = mService.getSkuDetails(3, getActivity().getPackageName(), "subs", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");
                String price = "";
                for (String thisResponse : responseList) {
                    try {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        if (sku.equals(productId)) {
                            // price stays empty when productId is not among the returned details.
                            price = object.getString("price");
                        }
                        Log.d("PRICE", price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle buyIntentBundle = mService.getBuyIntent(3, getActivity().getPackageName(),
                        productId, "subs", "");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                try {
                    getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
