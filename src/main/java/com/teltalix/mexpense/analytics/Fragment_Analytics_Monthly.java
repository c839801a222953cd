/*
 * Shows one budgeting period of transactions grouped by parent category, with a period total and
 * an optional carry-forward balance, and lets the user step the period back or forward one month
 * at a time. The static date picks the period. SetupViews turns that date and the saved starting
 * day into start and end strings. ReadParentCategoryDataBase then reads every stored transaction,
 * keeps those inside that range that pass the filters held in Fragment_Analytics_Main, and fills
 * parallel lists for the expandable list adapter. onResume, the arrow clicks and the Data_Refresh
 * receiver each run SetupViews before the reload, and the receiver is registered only between
 * onResume and onPause.
 */
package com.teltalix.mexpense.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Fragment_Analysis_Monthly_ExpandableAdapter;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The fragment is its own click listener, so both arrow images share onClick and are told apart by
 * view id.
 */
public class Fragment_Analytics_Monthly extends Fragment implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    TextView tv_monthyear, tv_total_tag;
    ImageView im_next, im_prev;

    TextView tv_total_amount;

    ExpandableListView elv;
    TextView tv_nodata;
    DBHelper myDB;
    SharedPreferences preferences;

    /**
     * Loaded in onCreateView and passed to the adapter on each reload, so they must be set before
     * the first reload.
     */
    Typeface medium, bold;

    /**
     * The _cat_ lists run in parallel, with one index per parent category shown as a group;
     * _cat_amount holds that group's signed running total as text.
     */
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_icon = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();
    ArrayList<String> _cat_amount = new ArrayList<String>();
    /**
     * The lists from _tr_cat_id through _tr_type run in parallel, with one index per transaction
     * listed in the period; _tr_cat_id links each one to its group by parent category id.
     */
    ArrayList<String> _tr_cat_id = new ArrayList<String>();
    ArrayList<String> _tr_date = new ArrayList<String>();
    ArrayList<String> _tr_month = new ArrayList<String>();
    ArrayList<String> _tr_subcat_name = new ArrayList<String>();
    ArrayList<String> _tr_note = new ArrayList<String>();
    ArrayList<String> _tr_amount = new ArrayList<String>();
    ArrayList<String> _tr_type = new ArrayList<String>();
    /**
     * Unsigned amounts and types of every transaction dated up to the period end that passes the
     * filters, used only to work out the carry-forward balance.
     */
    ArrayList<String> _tr_all_amount = new ArrayList<String>();
    ArrayList<String> _tr_all_type = new ArrayList<String>();

    /**
     * Text appended after each formatted amount; it is read again from preferences on every
     * onResume and is empty when none is saved.
     */
    String currency = "";

    Locale locale = new Locale("en", "IN");
    /**
     * Indian English currency format; ReadParentCategoryDataBase blanks its symbol, so only the
     * user's currency text appears, after the number.
     */
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
    LinearLayout llCarryFwd;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        {
            // No view is built without a parent container, so the view fields stay unbound, and
            // onResume skips its reload through the tv_monthyear check.
            if (container == null) {
                return null;
            }

            View view = inflater.inflate(R.layout.fragment_analytics_monthly, container, false);

            medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
            bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
            preferences = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
            tv_monthyear = view.findViewById(R.id.TextView01);
            llCarryFwd = view.findViewById(R.id.llCarryFwd);
            tv_total_tag = view.findViewById(R.id.textView1);
            tv_total_amount = view.findViewById(R.id.TextView02);
            txt_carry_forward_balance = view.findViewById(R.id.txt_carry_forward_balance);

            im_prev = view.findViewById(R.id.ImageView03);
            im_next = view.findViewById(R.id.ImageView02);
            elv = view.findViewById(R.id.expandableListView1);
            tv_nodata = view.findViewById(R.id.textView2);
            tv_nodata.setVisibility(View.GONE);
            tv_nodata.setTypeface(medium);

            tv_monthyear.setTypeface(medium);
            tv_total_amount.setTypeface(medium);
            tv_total_tag.setTypeface(medium);

            im_prev.setOnClickListener(this);
            im_next.setOnClickListener(this);

            myDB = new DBHelper(getActivity());

            // Keeps at most one group open, because expanding a group collapses every other one;
            // the adapter is null until the first reload sets it.
            elv.setOnGroupExpandListener(groupPosition -> {
                Fragment_Analysis_Monthly_ExpandableAdapter adapter = (Fragment_Analysis_Monthly_ExpandableAdapter)elv.getExpandableListAdapter();
                if(adapter == null){
                    return;
                }
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        elv.collapseGroup(i);
                    }
                }
            });

            RelativeLayout adLayout = view.findViewById(R.id.adLayout);
            // The banner is loaded only when no purchase is recorded; otherwise its layout is
            // hidden and no ad request is made.
            if (!CommonUtils.isPurchased(getActivity())) {
                adLayout.setVisibility(View.VISIBLE);
                AdView mAdView = view.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                adLayout.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Period start as "dd MMM yyyy" in the default locale, for example "05 Mar 2024";
     * ReadParentCategoryDataBase parses it back with the same pattern and locale, so formatting
     * and parsing match.
     */
    static String tempFromDate;

    private Date getCurrentDatePlusMonth(Date d, int amount) {
        // Returns the given date shifted by the given number of months
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar clamps the day to the length of the target month, so 31 Jan plus one month
        // gives the last day of February.
        c.add(Calendar.MONTH, amount);
        return c.getTime();
    }

    /**
     * Period bounds as dd-MM-yyyy text; toDate is parsed again inside SetupViews to build
     * tempToDate and the header.
     */
    String fromDate, toDate;
    /**
     * Reference date of the period shown; only its month and year are used. It is static, so it
     * outlives this fragment instance, and onResume can keep it while a filter is active.
     */
    static Date date;

    private void SetupViews() {
        // Computes the period bounds from the starting day and shows the period in the header
        try {

            SimpleDateFormat sdf, sdfd, sdft;

            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            int daysInMonth = 0;
            SharedPreferences preferences = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
            // Day of the month on which a period begins, kept as text; the empty default is used
            // as it is.
            String starting_date = preferences.getString("pref_starting_day", "");

            sdf = new SimpleDateFormat("MMM");
            month = sdf.format(date);

            sdf = new SimpleDateFormat("yyyy");
            year = sdf.format(date);

            sdf = new SimpleDateFormat("yy");
            String year1 = sdf.format(date);

            // Days 1 to 9 get a leading zero so the day part of fromDate and of both headers has
            // two digits; "5" becomes "05".
            if (starting_date.equals("1") || starting_date.equals("2") || starting_date.equals("3")
                    || starting_date.equals("4") || starting_date.equals("5") || starting_date.equals("6")
                    || starting_date.equals("7") || starting_date.equals("8") || starting_date.equals("9")) {
                starting_date = "0" + starting_date;
            }

            sdfd = new SimpleDateFormat("MM");
            // With start day "05" and a date in March 2024, fromDate is "05-03-2024".
            fromDate = starting_date + "-" + sdfd.format(date) + "-"
                    + year;

            // The same example gives tempFromDate "05 Mar 2024" for the range check and
            // tempFromDate1 "05 Mar'24" for the header.
            tempFromDate = starting_date + " " + month + " " + year;
            String tempFromDate1 = starting_date + " " + month + "'" + year1;

            // The period length is the length of the month the period starts in, chosen by its
            // three-letter English month name, whatever the device's language.
            String monthName = new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
            if (monthName.equals("Apr") || monthName.equals("Jun") || monthName.equals("Sep")
                    || monthName.equals("Nov")) {
                daysInMonth = 30;
            } else if (monthName.equals("Feb")) {
                // The leap-year test uses the four-digit year of the selected date, so February
                // 2024 gives 29 days and February 2023 gives 28.
                if (gregorianCalendar.isLeapYear(Integer.parseInt(year))) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
            } else {
                daysInMonth = 31;
            }

            sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar c = Calendar.getInstance();
            // If fromDate cannot be parsed, the calendar keeps the current time from
            // Calendar.getInstance, and the end date is counted from now.
            try {
                c.setTime(sdf.parse(fromDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The end is inclusive: start plus the day count minus one. 05-03-2024 plus 30 days
            // gives 04-04-2024, and a period that starts on the 1st ends on the last day of its
            // month.
            c.add(Calendar.DATE, daysInMonth - 1);

            sdft = new SimpleDateFormat("dd-MM-yyyy");
            toDate = sdft.format(c.getTime());

            try {
                SimpleDateFormat sdf1;

                sdft = new SimpleDateFormat("dd-MM-yyyy");
                // This local date hides the static field, so the selected period stays unchanged.
                Date date = sdft.parse(toDate);

                sdf1 = new SimpleDateFormat("dd MMM yyyy");
                // Same pattern and locale as tempFromDate, for example "04 Apr 2024", so that
                // ReadParentCategoryDataBase can parse both bounds alike.
                tempToDate = sdf1.format(date);


                sdf1 = new SimpleDateFormat("dd MMM-yy");
                String res = sdf1.format(date);
                // "dd MMM-yy" gives "04 Apr-24", and its dash becomes an apostrophe, so the header
                // reads "05 Mar'24 - 04 Apr'24".
                tv_monthyear.setText(tempFromDate1 + " - " + res.replace("-", "'"));
                // The header text is kept in the static datePeriod, so the last period shown
                // outlives this instance.
                datePeriod = tv_monthyear.getText().toString();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String month, year;
    static String tempToDate, datePeriod;

    /**
     * Builds every list again from scratch, sets the adapter, and fills the total and
     * carry-forward texts, using tempFromDate and tempToDate from SetupViews. Any exception, from
     * parsing or from the database, is printed and ends the reload at the point where it happened.
     */
    private void ReadParentCategoryDataBase() {
        // Blanking the symbol here, before each use, leaves only the grouped number for the user's
        // currency text to follow.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);

        boolean isCarryForward = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getBoolean("pref_carry_forward_balance", false);

        // Fresh lists on each reload, so rows from the earlier period never mix with the new ones.
        _cat_id = new ArrayList<String>();
        _cat_icon = new ArrayList<String>();
        _cat_name = new ArrayList<String>();
        _cat_amount = new ArrayList<String>();
        _tr_cat_id = new ArrayList<String>();
        _tr_date = new ArrayList<String>();
        _tr_month = new ArrayList<String>();
        _tr_subcat_name = new ArrayList<String>();
        _tr_note = new ArrayList<String>();
        _tr_amount = new ArrayList<String>();
        _tr_type = new ArrayList<String>();
        _tr_all_amount = new ArrayList<String>();
        _tr_all_type = new ArrayList<String>();
        try {
            // Columns read below: 1 the subcategory id, 2 the amount, 3 the date as yyyy-MM-dd, 4
            // the type compared with "EXPENSE", 5 the payment type and 6 the note.
            Cursor c = myDB.getTransactionData();
            if (c.moveToFirst()) {
                do {
                    String res_date = c.getString(3);
                    String parsedDay = CommonUtils.getDayFromDate(res_date);
                    String parsedMonth = CommonUtils.getMonthFromDate(res_date);
                    CommonUtils.getYearFromDate(res_date);

                    SimpleDateFormat sdf2;
                    sdf2 = new SimpleDateFormat("dd MMM yyyy");
                    SimpleDateFormat dbFormatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = null, d2 = null, d2Y = null;
                    try {
                        // The three dates are set only when both period strings exist, so
                        // SetupViews has to run first; every compareTo below uses them.
                        if (tempFromDate != null && tempToDate != null) {
                            d1 = sdf2.parse(tempFromDate);
                            d2 = sdf2.parse(tempToDate);
                            d2Y = dbFormatter.parse(res_date);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG, "ReadParentCategoryDataBase: --filter->" + Fragment_Analytics_Main.fromFiltered);
                    // With no filter active, every transaction up to the period end counts toward
                    // the carry forward; with a filter, only those that pass the same tests as the
                    // period list below.
                    if(!Fragment_Analytics_Main.fromFiltered){
                        if (d2Y.compareTo(d2) <= 0) {
                            _tr_all_amount.add(String.valueOf(Double
                                    .parseDouble(c.getString(2))));
                            _tr_all_type.add(c.getString(4));
                        }
                    }else {

                        String cat_id = c.getString(1);
                        String type = c.getString(5);
                        String note = c.getString(6);

                        String parent_Cat_id = myDB.getParentCategoryIDFromSubCatID(cat_id);

                        String parentCatName = myDB.getCategoryNameFromCatID(parent_Cat_id);
                        String subCatName = myDB.getSubCatNameFromSubCatID(cat_id);

                        // A transaction passes when its payment type appears with a '#' prefix in
                        // payTypeAll, or its parent or subcategory name appears with an '@' prefix
                        // in notesQuery; otherwise the text queries are tried on its note.
                        if (Fragment_Analytics_Main.payTypeAll.contains("#" + type) || Fragment_Analytics_Main.notesQuery.contains("@" + parentCatName) || Fragment_Analytics_Main.notesQuery.contains("@" + subCatName)) {

                            if (d2Y.compareTo(d2) <= 0) {
                                _tr_all_amount.add(String.valueOf(Double.parseDouble(c.getString(2))));
                                _tr_all_type.add(c.getString(4));
                            }

                        } else {

                            if (Fragment_Analytics_Main.textQuery.size() > 0) {

                                for (int a = 0; a <= Fragment_Analytics_Main.textQuery.size() - 1; a++) {

                                    // The query is upper-cased and matched as a substring of the
                                    // note exactly as it is stored.
                                    String queryText = Fragment_Analytics_Main.textQuery.get(a).toUpperCase();

                                    if (note.contains(queryText)) {

                                        if (d2Y.compareTo(d2) <= 0) {
                                            _tr_all_amount.add(String.valueOf(Double.parseDouble(c.getString(2))));
                                            _tr_all_type.add(c.getString(4));
                                        }
                                        // one matching query takes the entry once
                                        break;
                                    }
                                }

                            } else {
                                if(!Fragment_Analytics_Main.fromFiltered) {
                                    if (d2Y.compareTo(d2) <= 0) {
                                        _tr_all_amount.add(String.valueOf(Double.parseDouble(c.getString(2))));
                                        _tr_all_type.add(c.getString(4));
                                    }
                                }
                            }
                        }
                    }


                    // Inclusive check against the period: for 05 Mar 2024 to 04 Apr 2024, a row
                    // dated 2024-04-04 is listed, while one dated 2024-03-04 counts only toward
                    // the carry forward.
                    if (d2Y.compareTo(d1) >= 0 && d2Y.compareTo(d2) <= 0) {

                        String cat_id = c.getString(1);
                        String amount = String.valueOf(Double.parseDouble(c
                                .getString(2)));
                        String type = c.getString(4);
                        String note = c.getString(6);
                        String ptype = c.getString(5);

                        String subcat_name = myDB.getSubCatNameFromSubCatID(cat_id);

                        String parent_Cat_id = myDB.getParentCategoryIDFromSubCatID(cat_id);

                        String parentCatName = myDB.getCategoryNameFromCatID(parent_Cat_id);

                        // This test also runs when no filter is active; in that case, unless text
                        // queries are present, the last branch lists every transaction in the
                        // period.
                        if (Fragment_Analytics_Main.payTypeAll.contains("#" + ptype) || Fragment_Analytics_Main.notesQuery.contains("@" + parentCatName) || Fragment_Analytics_Main.notesQuery.contains("@" + subcat_name)) {

                            _tr_cat_id.add(parent_Cat_id);
                            _tr_date.add(parsedDay);
                            _tr_month.add(parsedMonth);
                            _tr_subcat_name.add(subcat_name);
                            _tr_note.add(note);
                            _tr_type.add(type);

                            // The amount is signed as text, so an EXPENSE of 250.0 becomes
                            // "-250.0" and any other type "+250.0"; Double.parseDouble accepts
                            // both prefixes.
                            if (type.equals("EXPENSE")) {
                                amount = "-" + amount;
                            } else {
                                amount = "+" + amount;
                            }
                            _tr_amount.add(amount);

                            // The first transaction of a parent category opens its group, with the
                            // icon name stripped of ".png"; later ones add into the group's signed
                            // total, so "-250.0" plus "+100.0" stores "-150.0".
                            if (!_cat_id.contains(parent_Cat_id)) {
                                String icon = myDB
                                        .getCategoryIconFromCatID(parent_Cat_id);
                                icon = icon.replace(".png", "");
                                String cat_name = myDB
                                        .getCategoryNameFromCatID(parent_Cat_id);
                                _cat_id.add(parent_Cat_id);
                                _cat_icon.add(icon);
                                _cat_name.add(cat_name);
                                _cat_amount.add(amount);
                            } else {
                                int pos = _cat_id.indexOf(parent_Cat_id);
                                double amount1 = Double.parseDouble(_cat_amount.get(pos)) + Double.parseDouble(amount);
                                amount = "" + amount1;
                                _cat_amount.set(pos, amount);
                            }
                        } else {
                            // Only the first matching query lists the transaction, so it appears
                            // once and its amount is signed once.
                            if (Fragment_Analytics_Main.textQuery.size() > 0) {
                                for (int a = 0; a <= Fragment_Analytics_Main.textQuery.size() - 1; a++) {
                                    String queryText = Fragment_Analytics_Main.textQuery.get(a).toUpperCase();
                                    if (note.contains(queryText)) {
                                        _tr_cat_id.add(parent_Cat_id);
                                        _tr_date.add(parsedDay);
                                        _tr_month.add(parsedMonth);
                                        _tr_subcat_name.add(subcat_name);
                                        _tr_note.add(note);
                                        _tr_type.add(type);

                                        if (type.equals("EXPENSE")) {
                                            amount = "-" + amount;
                                        } else {
                                            amount = "+" + amount;
                                        }
                                        _tr_amount.add(amount);

                                        if (!_cat_id.contains(parent_Cat_id)) {
                                            String icon = myDB
                                                    .getCategoryIconFromCatID(parent_Cat_id);
                                            icon = icon.replace(".png", "");
                                            String cat_name = myDB
                                                    .getCategoryNameFromCatID(parent_Cat_id);
                                            _cat_id.add(parent_Cat_id);
                                            _cat_icon.add(icon);
                                            _cat_name.add(cat_name);
                                            _cat_amount.add(amount);
                                        } else {
                                            int pos = _cat_id.indexOf(parent_Cat_id);
                                            double amount1 = Double.parseDouble(_cat_amount.get(pos)) + Double.parseDouble(amount);
                                            _cat_amount.set(pos, "" + amount1);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // Without a filter, and with no text queries, every transaction in
                                // the period is listed.
                                if(!Fragment_Analytics_Main.fromFiltered) {
                                    _tr_cat_id.add(parent_Cat_id);
                                    _tr_date.add(parsedDay);
                                    _tr_month.add(parsedMonth);
                                    _tr_subcat_name.add(subcat_name);
                                    _tr_note.add(note);
                                    _tr_type.add(type);

                                    if (type.equals("EXPENSE")) {
                                        amount = "-" + amount;
                                    } else {
                                        amount = "+" + amount;
                                    }
                                    _tr_amount.add(amount);

                                    if (!_cat_id.contains(parent_Cat_id)) {
                                        String icon = myDB
                                                .getCategoryIconFromCatID(parent_Cat_id);
                                        icon = icon.replace(".png", "");
                                        String cat_name = myDB
                                                .getCategoryNameFromCatID(parent_Cat_id);
                                        _cat_id.add(parent_Cat_id);
                                        _cat_icon.add(icon);
                                        _cat_name.add(cat_name);
                                        _cat_amount.add(amount);
                                    } else {
                                        int pos = _cat_id.indexOf(parent_Cat_id);
                                        double amount1 = Double.parseDouble(_cat_amount.get(pos)) + Double.parseDouble(amount);
                                        amount = "" + amount1;
                                        _cat_amount.set(pos, amount);
                                    }
                                }
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            // The cursor is closed only after the loop, once every row has been read.
            c.close();

            if (elv != null) {
                // The no-data text shows when no group was built.
                if (_cat_id.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }
                adapter = new Fragment_Analysis_Monthly_ExpandableAdapter(getActivity(), _cat_id,
                        _cat_icon, _cat_name, _cat_amount, _tr_cat_id, _tr_date,
                        _tr_month, _tr_subcat_name, _tr_note, _tr_amount, medium,
                        bold);
                elv.setAdapter(adapter);
                if (_cat_id.size() > 0) {
                    // The first group starts expanded; the expand listener then keeps the rest
                    // collapsed.
                    elv.expandGroup(0);
                }
            }
            // The period total is the sum of the group totals, for example -150.0 and 1000.0 give
            // 850.0, rounded to two places.
            float a = 0;
            for (int j = 0; j < _cat_amount.size(); j++) {
                a = a + Float.parseFloat(_cat_amount.get(j));
            }

            a = round(a, 2);
            final float finalA = a;

            if (isCarryForward) {
                llCarryFwd.setVisibility(View.VISIBLE);

                // Balance of everything up to the period end, minus the entries of this period
                float income = 0, expense = 0;
                // Sums all qualifying transactions up to the period end, split by type.
                if (_tr_all_amount != null && _tr_all_amount.size() > 0) {
                    for (int b = 0; b < _tr_all_amount.size(); b++) {
                        float amount = Float.parseFloat(_tr_all_amount.get(b));
                        if (_tr_all_type.get(b).equalsIgnoreCase("EXPENSE")) {
                            expense = expense + amount;
                        } else {
                            income = income + amount;
                        }
                    }
                }

                // Taking away this period's listed rows, with their sign text stripped, leaves the
                // balance from before the period start. For example, income 5000 and expense 3000
                // up to the end, of which 1000 and 400 fall inside the period, give 4000 - 2600 =
                // 1400.
                for (int a1 = 0; a1 < _tr_amount.size(); a1++) {
                    if (_tr_type.get(a1).equalsIgnoreCase("EXPENSE")) {
                        expense -= Float.parseFloat(_tr_amount.get(a1).replace("-", ""));
                    } else {
                        income -= Float.parseFloat(_tr_amount.get(a1).replace("+", ""));
                    }
                }

                float carryForward = income - expense;
                double cf = (double) carryForward;
                // Non-breaking spaces are removed and the text is trimmed before the user's
                // currency text is appended.
                txt_carry_forward_balance.setText(df
                        .format(cf).replace("\u00A0", "")
                        .trim()
                        + " " + currency);

                // Static, so the last carry-forward value outlives this instance.
                carryForwardBalaMonthly = cf;

                // A zero balance is shown in the expense color, the same as a negative one.
                if (cf <= 0) {
                    txt_carry_forward_balance.setTextColor(getActivity().getResources().getColor(
                            R.color.expense_text_color));
                } else {
                    txt_carry_forward_balance.setTextColor(getActivity().getResources().getColor(
                            R.color.income_text_color));
                }

                // The total adds the period's net amount to the carry forward: 1400 + 600 = 2000
                // in the example above.
                float total = carryForward + finalA;
                double tf = total;
                tv_total_amount.setText(df.format(tf).replace("\u00A0", "").trim()
                        + " " + currency);

                if (total <= 0) {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(
                            R.color.expense_text_color));
                } else {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(
                            R.color.income_text_color));
                }
            } else {
                llCarryFwd.setVisibility(View.GONE);

                // Without the carry-forward preference, the total is just the period's net amount.
                float total = finalA;
                double tf = total;
                tv_total_amount.setText(df.format(tf).replace("\u00A0", "").trim()
                        + " " + currency);

                if (total <= 0) {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(
                            R.color.expense_text_color));
                } else {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(
                            R.color.income_text_color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView txt_carry_forward_balance;
    static double carryForwardBalaMonthly;

    /**
     * Rounds half up through a BigDecimal built from the float's exact binary value, so 0.125f,
     * which is exactly representable, becomes 0.13; a negative number of places is rejected.
     */
    public float round(float d, int decimalPlace) {
        if (decimalPlace < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * A Data_Refresh broadcast resets the period to today's period, even while a filter is active,
     * and then reloads; it acts only once the views are bound.
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: ->");
            if(tv_monthyear != null) {
                date = CommonUtils.getTodaysPeriodDate(getActivity());
                Log.i(TAG, "onReceive: date->" + date);
                SetupViews();
                ReadParentCategoryDataBase();
            }
        }
    };

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so refreshes arrive only while the fragment is
        // resumed.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        Log.i(TAG, "onResume: ");
        // Read on each resume, so a currency changed elsewhere shows on return.
        SharedPreferences currencySPref = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        currency = currencySPref.getString("CURRANCY_SYMBOL", "");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                myReceiver, new IntentFilter("Data_Refresh"));

        if(tv_monthyear != null) {
            // While a filter is active, the period selected earlier (held in the static date) is
            // kept instead of jumping back to today, when there is one.
            if (!Fragment_Analytics_Main.fromFiltered || date == null) {
                date = CommonUtils.getTodaysPeriodDate(getActivity());
            }
            SetupViews();
            ReadParentCategoryDataBase();
        }

        // The fragment's root view takes focus so that its key listener receives the back key;
        // this needs the view built in onCreateView.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release; a back press finishes the host activity and is
                // consumed, while other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // ImageView02 is the next arrow and ImageView03 the previous one, as bound in
        // onCreateView; each shifts the static date, recomputes the period, then reloads. date
        // must already be set, which onResume does.
        switch (v.getId()) {
            case R.id.ImageView02:
                date = getCurrentDatePlusMonth(date, 1);
                SetupViews();
                ReadParentCategoryDataBase();
                break;
            case R.id.ImageView03:
                date = getCurrentDatePlusMonth(date, -1);
                SetupViews();
                ReadParentCategoryDataBase();
                break;
        }
    }

    /**
     * The adapter most recently set on the list, replaced on each reload.
     */
    Fragment_Analysis_Monthly_ExpandableAdapter adapter;
}
