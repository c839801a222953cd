/*
 * Shows an analysis of the transactions that fall in a date range the user picks, grouped by
 * parent category in an expandable list, with a signed total and an optional carry-forward
 * balance. Tapping the range label or the edit icon opens a from-date picker, whose listener
 * chains into a to-date picker; the to-date listener stores both dates and calls
 * ReadParentCategoryDataBase. That method walks every transaction row from DBHelper and applies
 * the filter flags and queries held in static fields of Fragment_Analytics_Main. It fills parallel
 * lists for categories and transactions and hands them to the expandable adapter. onResume fills
 * in default dates, reloads the data and makes the back key finish the host activity.
 */
package com.teltalix.mexpense.analytics;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import java.util.Locale;

public class Fragment_Analytics_Custom extends Fragment implements View.OnClickListener {

    /**
     * Bounds of the selected range, held as text in "dd MMM yyyy" form. Because they are static,
     * they outlive this instance and are shared by every instance; onResume only replaces them
     * when they are null.
     */
    static String fromDate;
    static String toDate;
    /**
     * Carry-forward figure from the latest reload that ran with the carry-forward preference on.
     * It is static so other code can read it without this instance, and it is left unchanged when
     * the preference is off.
     */
    static double carryForwardBalaCustom;
    Typeface medium, bold;
    TextView tv_datemonthyear, tv_nodata, tv_total_amount, tv_total_tag, txt_carry_forward_balance;
    LinearLayout llCarryFwd;
    ImageView im_edit, im_prev;
    Fragment_Analysis_Monthly_ExpandableAdapter adapter;
    /**
     * Parallel lists with one entry per parent category at a matching index: id, icon name with
     * ".png" removed, name, and running signed total kept as text.
     */
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_icon = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();
    ArrayList<String> _cat_amount = new ArrayList<String>();
    /**
     * Parallel lists with one entry per in-range transaction that passed the filters, in cursor
     * order. Amounts carry a leading "-" for EXPENSE and "+" for anything else.
     */
    ArrayList<String> _tr_cat_id = new ArrayList<String>();
    ArrayList<String> _tr_date = new ArrayList<String>();
    ArrayList<String> _tr_month = new ArrayList<String>();
    ArrayList<String> _tr_subcat_name = new ArrayList<String>();
    ArrayList<String> _tr_note = new ArrayList<String>();
    ArrayList<String> _tr_amount = new ArrayList<String>();
    ArrayList<String> _tr_type = new ArrayList<String>();

    /**
     * Unsigned amounts and types of matching transactions dated on or before the to-date,
     * including ones before the from-date. These feed only the carry-forward balance.
     */
    ArrayList<String> _tr_all_amount = new ArrayList<String>();
    ArrayList<String> _tr_all_type = new ArrayList<String>();
    /**
     * Midnight of the chosen from-date in epoch milliseconds, set by the from-date picker.
     */
    long min_date = 0;
    String currency = "";


    ExpandableListView elv;
    DBHelper myDB;
    RelativeLayout addLay;
    /**
     * Currency formatter for the en-IN locale. ReadParentCategoryDataBase blanks its symbol, so
     * only the grouped number is printed and the user's currency text is appended after it.
     */
    Locale locale = new Locale("en", "IN");
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
    AdView mAdView;
    AdRequest adRequest;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without a parent container no view is built and null is returned, so the widget fields
        // stay unset in that case.
        if (container == null) {
            // Currently in a layout without a container, so no
            // reason to create our view.
            return null;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_analytics_custom, container, false);
        // Both typefaces are loaded from the app's assets; the adapter also receives them on every
        // reload.
        medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
        bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        tv_datemonthyear = (TextView) view.findViewById(R.id.TextView01);
        llCarryFwd = (LinearLayout) view.findViewById(R.id.llCarryFwd);
        txt_carry_forward_balance = (TextView) view.findViewById(R.id.txt_carry_forward_balance);
        tv_total_tag = (TextView) view.findViewById(R.id.textView1);
        tv_total_amount = (TextView) view.findViewById(R.id.TextView02);
        im_prev = (ImageView) view.findViewById(R.id.ImageView03);
        elv = (ExpandableListView) view.findViewById(R.id.expandableListView1);
        im_edit = (ImageView) view.findViewById(R.id.ImageView02);
        im_edit.setColorFilter(Color.parseColor("#7F7F7F"));
        tv_nodata = (TextView) view.findViewById(R.id.textView2);
        tv_nodata.setVisibility(View.GONE);
        tv_nodata.setTypeface(medium);
        tv_datemonthyear.setTypeface(medium);
        tv_total_amount.setTypeface(medium);
        tv_total_tag.setTypeface(medium);
        im_prev.setOnClickListener(this);
        tv_datemonthyear.setOnClickListener(this);
        im_edit.setOnClickListener(this);
        myDB = new DBHelper(getActivity());
        // Collapses every other group whenever one is expanded, so at most one category shows its
        // transactions at a time.
        elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                Fragment_Analysis_Monthly_ExpandableAdapter exp_adapter = (Fragment_Analysis_Monthly_ExpandableAdapter) elv.getExpandableListAdapter();
                if (exp_adapter == null) {
                    return;
                }
                int groupCount = exp_adapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        elv.collapseGroup(i);
                    }
                }

            }
        });

        // Shared display format for both pickers; its output must match the pattern
        // ReadParentCategoryDataBase parses fromDate and toDate with.
        dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        Calendar newCalendar = Calendar.getInstance();
        // Picking a from-date stores it and then chains straight into the to-date picker. The
        // range is not reloaded until a to-date is chosen.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDate = dateFormatter.format(newDate.getTime());

                // Formatting and then parsing back drops the time of day that Calendar.getInstance
                // carried, so min_date is midnight of the chosen day.
                Date GetDate = null;
                try {
                    GetDate = dateFormatter.parse(fromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                min_date = GetDate.getTime();
                toDatePickerDialog.setTitle("SELECT TO DATE");
                // The to-date must be at least one day after the from-date. Picking the 5th, for
                // example, makes the 6th the earliest to-date allowed.
                toDatePickerDialog.getDatePicker().setMinDate(addDaysintoDate(min_date, 1));
                toDatePickerDialog.show();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Choosing a to-date completes the range: it updates the label and reloads the list, total
        // and balance.
        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDate = dateFormatter.format(newDate.getTime());
                Fragment_Analytics_Custom.this.tv_datemonthyear.setText(fromDate + " - " + toDate);
                // Lifts the minimum again so this round's constraint does not linger the next time
                // the picker opens.
                toDatePickerDialog.getDatePicker().setMinDate(0);
                ReadParentCategoryDataBase();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Cancelling the to-date picker also clears its minimum; fromDate may already hold the
        // newly picked value, while toDate keeps its earlier one.
        toDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Check which button was clicked
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            toDatePickerDialog.getDatePicker().setMinDate(0);
                        }
                    }
                });


        // add banner ad

        addLay = (RelativeLayout) view.findViewById(R.id.adLayout);
        // Users with a purchase see no banner; everyone else gets the ad layout and a banner
        // request.
        boolean isPurchased;
        isPurchased = CommonUtils.isPurchased(getActivity());
        if (!isPurchased) {
            addLay.setVisibility(View.VISIBLE);
            mAdView = (AdView) view.findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            addLay.setVisibility(View.GONE);

        }
        return view;
    }

    /**
     * Requests a fresh banner. mAdView is only assigned in onCreateView for users without a
     * purchase.
     */
    private void showAds() {
        mAdView.loadAd(adRequest);
        mAdView.isShown();
    }

    /**
     * Shifts an epoch-millisecond instant by whole calendar days in the default time zone; a
     * negative count moves it back.
     */
    private long addDaysintoDate(long d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(d);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    /**
     * Rebuilds every list field, then renders the category list, the total and, when enabled, the
     * carry-forward balance. fromDate and toDate must both be set and parseable before it runs.
     * Any exception is printed, and the rest of the update is skipped, leaving the widgets as they
     * were.
     */
    private void ReadParentCategoryDataBase() {
        // Clearing the symbol makes df print only the number. The change stays on dfs and df for
        // all later calls.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);
        // Fresh lists on every call, so repeated reloads never carry entries over from an earlier
        // range. The adapter below receives these new instances.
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

            // Column layout used below: 1 sub-category id, 2 amount, 3 date as yyyy-MM-dd, 4 type,
            // 5 pay type, 6 note.
            Cursor cur = myDB.getTransactionData();
            if (cur.moveToFirst()) {
                do {
                    String db_cat_id, db_subcat_id, db_amount, db_type, note, payType;
                    Log.i("TAG", "ReadParentCategoryDataBase: " + fromDate + "-->to date->" + toDate);
                    String date = cur.getString(3);
                    String day = CommonUtils.getDayFromDate(date);
                    String month = CommonUtils.getMonthFromDate(date);
                    // Both bounds are re-parsed for each row. A "dd MMM yyyy" string and a
                    // "yyyy-MM-dd" string each parse to midnight, so comparing the resulting Date
                    // values compares whole days.
                    SimpleDateFormat date_formatter = new SimpleDateFormat("dd MMM yyyy");
                    SimpleDateFormat date_formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date min_dates = null, max_dates = null, ddate = null;
                    try {
                        min_dates = date_formatter.parse(fromDate);
                        max_dates = date_formatter.parse(toDate);
                        ddate = date_formatter1.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    db_subcat_id = cur.getString(1);

                    Log.i("Custom", "ReadParentCategoryDataBase Custom: --filter->" + Fragment_Analytics_Main.fromFiltered);


                    // Collect every transaction up to the end date for the carry-forward balance
                    if (Fragment_Analytics_Main.fromFiltered == false) {
                        // With no filter active, each row dated on or before toDate counts toward
                        // the carry-forward, whatever its type or category.
                        if (ddate.compareTo(max_dates) <= 0) {
                            _tr_all_amount.add(String.valueOf(Double.parseDouble(cur.getString(2))));
                            _tr_all_type.add(cur.getString(4));
                        }
                    } else {
                        // With a filter active, a row counts if its pay type appears in payTypeAll
                        // as "#" plus the type, or if its category or sub-category name appears in
                        // notesQuery as "@" plus the name.
                        payType = cur.getString(5);
                        note = cur.getString(6);
                        db_cat_id = myDB.getParentCategoryIDFromSubCatID(db_subcat_id);
                        String db_subcat_name = myDB.getSubCatNameFromSubCatID(db_subcat_id);
                        String db_cat_name = myDB.getCategoryNameFromCatID(db_cat_id);
                        if (Fragment_Analytics_Main.payTypeAll.contains("#" + payType) || Fragment_Analytics_Main.notesQuery.contains("@" + db_cat_name)
                                || Fragment_Analytics_Main.notesQuery.contains("@" + db_subcat_name)) {
                            if (ddate.compareTo(max_dates) <= 0) {
                                _tr_all_amount.add(String.valueOf(Double.parseDouble(cur.getString(2))));
                                _tr_all_type.add(cur.getString(4));
                            }
                        } else {
                            // Otherwise the note must contain one of the textQuery terms. Each
                            // term is upper-cased before the substring test, so a note matches
                            // only if it holds the term in upper case.
                            if (Fragment_Analytics_Main.textQuery.size() > 0) {
                                for (int i = 0; i < Fragment_Analytics_Main.textQuery.size(); i++) {
                                    if (note.contains(Fragment_Analytics_Main.textQuery.get(i).toUpperCase())) {
                                        if (ddate.compareTo(max_dates) <= 0) {
                                            _tr_all_amount.add(String.valueOf(Double.parseDouble(cur.getString(2))));
                                            _tr_all_type.add(cur.getString(4));
                                        }
                                        // one matching query takes the row once
                                        break;
                                    }
                                }
                            } else {
                                if (Fragment_Analytics_Main.fromFiltered == false) {
                                    if (ddate.compareTo(max_dates) <= 0) {
                                        _tr_all_amount.add(String.valueOf(Double.parseDouble(cur.getString(2))));
                                        _tr_all_type.add(cur.getString(4));
                                    }
                                }
                            }
                        }
                    }

                    // In-range test, inclusive at both ends: a row dated exactly on fromDate or on
                    // toDate passes.
                    if (!(ddate.compareTo(min_dates) < 0) && !(ddate.compareTo(max_dates) > 0)) {
                        db_subcat_id = cur.getString(1);
                        // The amount is normalised through Double, so "150" becomes "150.0" before
                        // a sign is prefixed.
                        db_amount = String.valueOf(Double.parseDouble(cur.getString(2)));
                        db_type = cur.getString(4);
                        note = cur.getString(6);
                        payType = cur.getString(5);
                        db_cat_id = myDB.getParentCategoryIDFromSubCatID(db_subcat_id);
                        String db_subcat_name = myDB.getSubCatNameFromSubCatID(db_subcat_id);
                        String db_cat_name = myDB.getCategoryNameFromCatID(db_cat_id);
                        // The same pay-type and name tests used for the carry-forward decide
                        // whether the row is shown.
                        if (Fragment_Analytics_Main.payTypeAll.contains("#" + payType) || Fragment_Analytics_Main.notesQuery.contains("@" + db_cat_name)
                                || Fragment_Analytics_Main.notesQuery.contains("@" + db_subcat_name)) {
                            _tr_cat_id.add(db_cat_id);
                            _tr_date.add(day);
                            _tr_month.add(month);
                            _tr_subcat_name.add(db_subcat_name);
                            _tr_note.add(note);
                            _tr_type.add(db_type);

                            // Sign by type: an EXPENSE of 150.0 is stored as "-150.0", any other
                            // type as "+150.0". Double.parseDouble accepts both prefixes when the
                            // totals are summed.
                            if (db_type.equals("EXPENSE")) {
                                db_amount = "-" + db_amount;
                            } else
                                db_amount = "+" + db_amount;

                            _tr_amount.add(db_amount);


                            // The first row of a category creates its group entry, and later rows
                            // add to its running total. For example, "-150.0" followed by "+40.0"
                            // gives "-110.0".
                            if (!_cat_id.contains(db_cat_id)) {
                                String db_cat_icon = myDB.getCategoryIconFromCatID(db_cat_id).replace(".png", "");
                                _cat_id.add(db_cat_id);
                                _cat_icon.add(db_cat_icon);
                                _cat_name.add(db_cat_name);
                                _cat_amount.add(db_amount);
                            } else {

                                int index = _cat_id.indexOf(db_cat_id);
                                double previousAmount = Double.parseDouble(_cat_amount.get(index));
                                double currentAmount = Double.parseDouble(db_amount);
                                double total = previousAmount + currentAmount;
                                _cat_amount.set(index, "" + total);
                            }
                        } else {
                            // Text search: the first matching term adds the row once and ends the
                            // loop, so a note that matches two terms is not counted twice.
                            if (Fragment_Analytics_Main.textQuery.size() > 0) {
                                for (int i = 0; i < Fragment_Analytics_Main.textQuery.size(); i++) {
                                    if (note.contains(Fragment_Analytics_Main.textQuery.get(i).toUpperCase())) {
                                        _tr_cat_id.add(db_cat_id);
                                        _tr_date.add(day);
                                        _tr_month.add(month);
                                        _tr_subcat_name.add(db_subcat_name);
                                        _tr_note.add(note);
                                        _tr_type.add(db_type);

                                        // The signed value goes into its own variable, leaving
                                        // db_amount unsigned.
                                        String signed_amount;
                                        if (db_type.equals("EXPENSE")) {
                                            signed_amount = "-" + db_amount;
                                        } else
                                            signed_amount = "+" + db_amount;

                                        _tr_amount.add(signed_amount);


                                        if (!_cat_id.contains(db_cat_id)) {
                                            String db_cat_icon = myDB.getCategoryIconFromCatID(db_cat_id).replace(".png", "");
                                            _cat_id.add(db_cat_id);
                                            _cat_icon.add(db_cat_icon);
                                            _cat_name.add(db_cat_name);
                                            _cat_amount.add(signed_amount);
                                        } else {

                                            int index = _cat_id.indexOf(db_cat_id);
                                            double previousAmount = Double.parseDouble(_cat_amount.get(index));
                                            double currentAmount = Double.parseDouble(signed_amount);
                                            double total = previousAmount + currentAmount;
                                            _cat_amount.set(index, "" + total);
                                        }
                                        break;
                                    }
                                }
                            } else if (Fragment_Analytics_Main.fromFiltered == false) {
                                _tr_cat_id.add(db_cat_id);
                                _tr_date.add(day);
                                _tr_month.add(month);
                                _tr_subcat_name.add(db_subcat_name);
                                _tr_note.add(note);
                                _tr_type.add(db_type);

                                if (db_type.equals("EXPENSE")) {
                                    db_amount = "-" + db_amount;
                                } else
                                    db_amount = "+" + db_amount;

                                _tr_amount.add(db_amount);


                                if (!_cat_id.contains(db_cat_id)) {
                                    String db_cat_icon = myDB.getCategoryIconFromCatID(db_cat_id).replace(".png", "");
                                    _cat_id.add(db_cat_id);
                                    _cat_icon.add(db_cat_icon);
                                    _cat_name.add(db_cat_name);
                                    _cat_amount.add(db_amount);
                                } else {

                                    int index = _cat_id.indexOf(db_cat_id);
                                    double previousAmount = Double.parseDouble(_cat_amount.get(index));
                                    double currentAmount = Double.parseDouble(db_amount);
                                    double total = previousAmount + currentAmount;
                                    _cat_amount.set(index, "" + total);
                                }
                            }
                        }
                    }
                }
                while (cur.moveToNext());
            }
            cur.close();
            // A new adapter is built on every reload and given the category and transaction lists
            // directly. Only the first group is expanded, and the expand listener keeps the others
            // closed.
            if (elv != null) {
                // An empty category list means no row passed the range and filters, so the no-data
                // message is shown above the empty list.
                if (_cat_id.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }
                adapter = new Fragment_Analysis_Monthly_ExpandableAdapter(getActivity(), _cat_id, _cat_icon, _cat_name,
                        _cat_amount, _tr_cat_id, _tr_date, _tr_month, _tr_subcat_name, _tr_note,
                        _tr_amount, medium, bold);
                elv.setAdapter(adapter);
                if (_cat_id.size() > 0)
                    elv.expandGroup(0);


            }

            // Whether to show the carry-forward balance is an app preference, off by default.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
            boolean is_ShowCarryFwdBalance = sharedPreferences.getBoolean("pref_carry_forward_balance", false);
            // The total is summed in float over the per-category totals and then rounded to two
            // places. For example, "-110.0" and "1000.0" give 890.0.
            float total_amount = 0;
            for (int i = 0; i < _cat_amount.size(); i++) {

                float db_amount = Float.parseFloat(_cat_amount.get(i));
                total_amount = total_amount + db_amount;
            }
            total_amount = round(total_amount, 2);

            if (is_ShowCarryFwdBalance) {
                llCarryFwd.setVisibility(View.VISIBLE);
                float carry_forward_balance = 0;
                // Carry-forward is income minus expense for the kept rows that fall before the
                // range. Worked example: up to toDate, income is 1000 and expense 300; inside the
                // range there is one expense of 100. After the subtraction below, allExp is 200
                // and allBala 1000, giving a balance of 800.
                if (_tr_all_amount.size() > 0) {
                    float allBala = 0, allExp = 0;
                    for (int i = 0; i < _tr_all_amount.size(); i++) {
                        float db_amount = Float.parseFloat(_tr_all_amount.get(i));
                        String type = _tr_all_type.get(i);
                        if (type.equalsIgnoreCase("EXPENSE")) {
                            allExp += db_amount;
                        } else {
                            allBala += db_amount;
                        }
                    }

                    // Remove the transactions of the selected range, leaving only the earlier ones
                    for (int i = 0; i < _tr_amount.size(); i++) {
                        String type = _tr_type.get(i);
                        if (type.equalsIgnoreCase("EXPENSE")) {
                            // Removing the sign yields the positive amount to take back out of the
                            // matching side.
                            allExp -= Float.parseFloat(_tr_amount.get(i).replace("-", ""));
                        } else {
                            allBala -= Float.parseFloat(_tr_amount.get(i).replace("+", ""));
                        }
                    }

                    // Income minus expense; it stays 0 when no row qualified, because the block
                    // above is skipped.
                    carry_forward_balance = allBala - allExp;

                }
                // Non-breaking spaces are removed from the formatter output, and the currency text
                // loaded in onResume is appended after a space.
                txt_carry_forward_balance.setText(df.format(carry_forward_balance).replace("\u00A0", "").trim() + " " + currency);
                carryForwardBalaCustom = carry_forward_balance;
                // Zero or a negative value is shown in the expense colour and a positive value in
                // the income colour; the total below follows the same rule.
                if (carry_forward_balance <= 0) {
                    txt_carry_forward_balance.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
                } else {
                    txt_carry_forward_balance.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));
                }
                // With carry-forward on, the total shown includes the earlier balance, so 890 plus
                // a balance of 800 displays 1690.
                total_amount = total_amount + carry_forward_balance;
                tv_total_amount.setText(df.format(total_amount).replace("\u00A0", "").trim() + " " + currency);
                if (total_amount <= 0) {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
                } else {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));
                }
            } else {
                llCarryFwd.setVisibility(View.GONE);
                tv_total_amount.setText(df.format(total_amount).replace("\u00A0", "").trim() + " " + currency);
                if (total_amount <= 0) {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
                } else {
                    tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rounds half up through a BigDecimal built from the exact binary value of the float. So
     * 12.345f, which is stored slightly above 12.345, becomes 12.35. A negative place count throws
     * IllegalArgumentException.
     */
    public float round(float d, int decimalPlace) {
        if (decimalPlace >= 0) {
            BigDecimal bd = new BigDecimal(d);
            bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
            return bd.floatValue();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Returns a new Date moved by whole calendar days; onResume passes -5 and 1 to build the
     * default range.
     */
    private Date getCurrentDatePlusDay(Date currentDate, int day) {
        Calendar c = Calendar.getInstance();

        c.setTime(currentDate);

        c.add(Calendar.DATE, day);

        return c.getTime();
    }

    @Override
    public void onResume() {
        // The currency text comes from its own preference file and is empty when never set,
        // leaving only the number on screen.
        currency = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");
        SimpleDateFormat date_formatter = new SimpleDateFormat("dd MMM yyyy");
        Date todayDate = new Date();
        // Both branches only fill in missing bounds. The default range runs from five days before
        // today to one day after it, and an existing range is kept as it is.
        if (Fragment_Analytics_Main.fromFiltered == false) {
            if (fromDate == null) {
                fromDate = date_formatter.format(getCurrentDatePlusDay(todayDate, -5));
            }
            if (toDate == null) {
                toDate = date_formatter.format(getCurrentDatePlusDay(todayDate, 1));
            }
        } else {
            if (fromDate == null || toDate == null) {
                if (fromDate == null) {
                    fromDate = date_formatter.format(getCurrentDatePlusDay(todayDate, -5));
                }
                if (toDate == null) {
                    toDate = date_formatter.format(getCurrentDatePlusDay(todayDate, 1));
                }
            }

        }

        // The label and the data are refreshed on every resume, so a range kept in the static
        // fields is shown again.
        tv_datemonthyear.setText(fromDate + " - " + toDate);
        ReadParentCategoryDataBase();

        // The root view must be focusable and hold focus to receive key events. A released back
        // key then finishes the whole host activity.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
    public void onClick(View view) {
        // The range label and the edit icon both open the from-date picker. show returns at once,
        // so the reload right after it uses the dates already stored; the new range is read only
        // once the to-date is chosen. ImageView03 just reloads the current range.
        switch (view.getId()) {
            case R.id.TextView01:
                fromDatePickerDialog.setTitle("SELECT FROM DATE");
                fromDatePickerDialog.show();
                ReadParentCategoryDataBase();
                break;
            case R.id.ImageView02:
                fromDatePickerDialog.setTitle("SELECT FROM DATE");
                fromDatePickerDialog.show();
                ReadParentCategoryDataBase();
                break;
            case R.id.ImageView03:
                ReadParentCategoryDataBase();
                break;
            default:
                break;

        }

    }

}
