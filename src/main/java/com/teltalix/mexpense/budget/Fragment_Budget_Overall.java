/*
 * Shows and edits an overall budget and per-category budgets. The total is kept in the
 * BUDGET_AMOUNT preferences under AMOUNT as a float string, and each category budget is read from
 * and written back through DBHelper. ReadParentCategoryData loads the categories into five
 * parallel lists, sums their budgets into amount_divided, and raises the stored total when that
 * sum exceeds it. updateViews then shows the allocated amount against the total, or an entry
 * prompt when no total is set. Taps on the header, the prompt or a list row open
 * BudgetAmountDialgo, which checks the new value against both sums before it saves and reloads.
 */
package com.teltalix.mexpense.budget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Fragment_Budget_BaseAdapter;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the list state in fields, so every dialog callback and ReadParentCategoryData share the
 * same lists, sums and formatter.
 */
public class Fragment_Budget_Overall extends Fragment {

    DBHelper catDB;

    ListView lv;
    Fragment_Budget_BaseAdapter adapter;

    Typeface regular, medium, light, brandom_med;

    TextView overlayTextView, tv_budget_amount, tv_tag_budget, tv_enter_budget_amount;
    ImageView iv_overlay_image, iv_edit_amount;
    LinearLayout budgetLayout;

    RelativeLayout overlayLay;

    /**
     * The five lists are parallel: index i in each describes the same category, and the adapter is
     * built over these same lists.
     */
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();
    ArrayList<String> _cat_icon = new ArrayList<String>();
    ArrayList<String> _cat_budget_amount = new ArrayList<String>();
    ArrayList<String> _cat_type = new ArrayList<String>();
    /**
     * total_budget is the integer part of the stored total as read during the last reload.
     * category_budget is the truncated sum of the category budgets.
     */
    int total_budget, category_budget;
    /**
     * total_budget_amount mirrors the stored total, and amount_divided is the sum of all category
     * budgets shown in the list.
     */
    float total_budget_amount = 0, amount_divided = 0;
    String currency = "";
    DecimalFormat df;
    DecimalFormatSymbols dfs;
    Locale locale = new Locale("en", "IN");

    /**
     * Static flag set from outside this class; onResume shows the follow-up prompt once and then
     * clears the flag.
     */
    public static boolean total_budgetset_from_main = false;

    public Fragment_Budget_Overall() {
        // Uses an en-IN currency format for grouping and two decimals. Its currency symbol is
        // later blanked so that the user's own symbol can follow the number instead.
        df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
        dfs = DecimalFormatSymbols.getInstance(locale);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.fragment_budget_overall, container, false);
        lv = (ListView) v.findViewById(R.id.listView1);
        tv_enter_budget_amount = (TextView) v.findViewById(R.id.textView1);
        catDB = new DBHelper(getActivity());

        SharedPreferences preferences = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        currency = preferences.getString("CURRANCY_SYMBOL", "");

        regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf");
        brandom_med = Typeface.createFromAsset(getActivity().getAssets(), "fonts/brandon_med.otf");

        overlayLay = (RelativeLayout) v.findViewById(R.id.overlayLayout);
        overlayTextView = (TextView) v.findViewById(R.id.textViewOverlayText);
        overlayTextView.setTypeface(brandom_med);
        //budget amount header
        budgetLayout = (LinearLayout) v.findViewById(R.id.linearLayout1);
        tv_tag_budget = (TextView) v.findViewById(R.id.TextView01);
        tv_budget_amount = (TextView) v.findViewById(R.id.textView2);
        iv_edit_amount = (ImageView) v.findViewById(R.id.imageView1);
        iv_overlay_image = (ImageView) v.findViewById(R.id.overlayImage);
        // Starts with the overlay image visible and the list hidden; ReadParentCategoryData later
        // decides which one stays shown.
        iv_overlay_image.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);

        tv_enter_budget_amount.setTypeface(medium);
        tv_enter_budget_amount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String amount = "0";
                String categoryName = "main";

                // Category id "-1" with the name "main" tells BudgetAmountDialgo to edit the
                // overall total rather than a category.
                BudgetAmountDialgo("-1", amount, categoryName, false);

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category budget can only be set once a total exists, because each edit is
                // capped by total_budget_amount.
                if (total_budget_amount != 0) {
                    String amount = _cat_budget_amount.get(position);
                    // A stored zero budget "0.0" is passed on as "0"; both parse to the same float
                    // in the dialog.
                    if (amount.equals("0.0")) {
                        amount = "0";
                    }
                    String categoryName = _cat_name.get(position);

                    BudgetAmountDialgo(_cat_id.get(position), amount, categoryName, false);

                } else {
                    String message = getResources().getString(R.string.SetTotalBudget);
                    CommonUtils.AlertDialogBlank(getActivity(), message);
                }

            }
        });

        tv_tag_budget.setTypeface(light);
        tv_budget_amount.setTypeface(medium);

        SharedPreferences budgetPrefs = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);
        // Seeds the cap from preferences before the first reload; "0" is the default when nothing
        // has been saved yet.
        total_budget_amount = Float.parseFloat(budgetPrefs.getString("AMOUNT", "0"));

        budgetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the saved total on each tap so the dialog opens with the current value,
                // not a copy held in a field.
                SharedPreferences preferences = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);
                String amount = preferences.getString("AMOUNT", "0");
                String categoryName = "main";

                BudgetAmountDialgo("-1", amount, categoryName, false);
            }
        });

        // Ad SetUP
        RelativeLayout rlAdLayout = (RelativeLayout) v.findViewById(R.id.adLayout);
        // Ads are only requested when CommonUtils reports no purchase; otherwise the whole ad area
        // is hidden.
        if (CommonUtils.isPurchased(getActivity())) {
            rlAdLayout.setVisibility(View.GONE);
        } else {

            rlAdLayout.setVisibility(View.VISIBLE);
            AdView mAdView = (AdView) v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            LoadAds();

        }

        return v;
    }

    /**
     * Loads an interstitial and shows it as soon as its load callback fires, so it appears once
     * per view creation.
     */
    private void LoadAds() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.banner_add_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

        });
    }

    private void updateViews() {
        // Blanks the currency symbol on the shared formatter, so that formatted numbers carry only
        // digits and grouping.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);

        SharedPreferences preferences = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        currency = preferences.getString("CURRANCY_SYMBOL", "");

        SharedPreferences prefer = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);
        String budgetAMT = prefer.getString("AMOUNT", "0");

        // Builds "allocated/total" with the user's symbol after each number, removing any no-break
        // spaces the formatter inserts. For example, amount_divided 500 and a stored "1000.0" give
        // "500.00 X/1,000.00 X", where X is the saved symbol.
        tv_budget_amount.setText(df.format(amount_divided).replace("\u00a0", "").trim() + " " + currency + "/" + df.format(Float.parseFloat(budgetAMT)).replace("\u00a0", "").trim() + " " + currency);
        // Only the default string "0" shows the entry prompt; a saved zero is written as "0.0" and
        // keeps the header visible.
        if (budgetAMT.equals("0")) {
            tv_enter_budget_amount.setVisibility(View.VISIBLE);
            budgetLayout.setVisibility(View.INVISIBLE);
        } else {

            budgetLayout.setVisibility(View.VISIBLE);
            tv_enter_budget_amount.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Opens the amount dialog for the total (categoryId "-1") or for one category. amount is the
     * current value as a parseable float string, shown formatted and fully selected so that typing
     * replaces it.
     */
    public void BudgetAmountDialgo(final String categoryId, String amount, final String categoryName, final boolean first_subcategory) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_budget_amount);

        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);
        final EditText enterAmount = (EditText) dialog.findViewById(R.id.editText1);
        Button buttonCANCEL = (Button) dialog.findViewById(R.id.buttonCANCEL);
        Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
        TextView titleText = (TextView) dialog.findViewById(R.id.textView1);

        if (categoryName.equals("main")) {
            titleText.setText("Enter budget amount");
        } else {
            titleText.setText("Enter budget amount for " + categoryName);
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        enterAmount.requestFocus();
        // The field gets the amount formatted without a symbol, so the OK handler strips commas
        // and no-break spaces before parsing.
        enterAmount.setText(df.format(Float.parseFloat(amount)));
        enterAmount.selectAll();
        enterAmount.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Enforces at most two decimals and, for whole numbers, at most nine digits, by
                // dropping the last typed character.
                String enterValues = enterAmount.getText().toString().replace("\u00a0","");
                if (enterValues.contains(".")) {
                    String afterDot = enterValues.substring(enterValues.lastIndexOf(".") + 1);
                    // Example: "12.345" has the tail "345", so the text becomes "12.34". The
                    // setText call fires this watcher again, but then the tail is two long and
                    // nothing changes.
                    if (afterDot.length() > 2) {
                        enterValues = enterValues.substring(0, enterValues.length() - 1);
                        enterAmount.setText(enterValues);
                        enterAmount.setSelection(enterValues.length());
                    }
                } else if (enterValues.length() == 10) {

                    String message = getResources().getString(R.string.ReachMaxBudget);
                    CommonUtils.AlertDialogBlank(getActivity(), message);

                    enterValues = enterValues.substring(0, enterValues.length() - 1);
                    enterAmount.setText(enterValues);
                    enterAmount.setSelection(enterValues.length());
                    return;
                }
            }


            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }
        });


        buttonCANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An entry with no digit, such as the decimal point alone, counts as empty.
                if (enterAmount.getText().toString().replace(",","").replace("\u00a0","").replace(".","").trim().equals("")) {
                    String strMsg = getResources().getString(R.string.blankAmount);
                    CommonUtils.AlertDialogBlank(getActivity(), strMsg);
                } else {
                    // Total path: the new total may not be lower than the sum already given to
                    // categories.
                    if (categoryId.equals("-1")) {
                        String getEnterAmount = enterAmount.getText().toString().replace(",","").replace("\u00a0","").trim();
                        if (amount_divided <= Float.parseFloat(getEnterAmount)) {
                            total_budget_amount = Float.parseFloat(getEnterAmount);

                            SharedPreferences preferences = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Stored as String.valueOf(float), e.g. entering 1500 saves "1500.0".
                            editor.putString("AMOUNT", String.valueOf(Float.parseFloat(getEnterAmount)));
                            editor.commit();

                            updateViews();
                            dialog.dismiss();
                            // category_budget is still zero when no category has a budget yet, so
                            // a positive total leads to the prompt for the first category.
                            if (category_budget == 0 && Float.parseFloat(getEnterAmount) > 0) {
                                AlertDialogAfterTotalBudget();
                            }

                        } else {
                            String strMsg = "Total amount can not be less then " + amount_divided;
                            CommonUtils.AlertDialogBlank(getActivity(), strMsg);
                        }

                    } else {

                        // Category path: the new sum replaces this category's old amount with the
                        // entered one. Example: amount_divided 500, old "100", entry 250 gives 500
                        // - 100 + 250 = 650, which is accepted only if the total is at least 650.
                        float currentValue = Float.parseFloat(enterAmount.getText().toString().trim().replace(",","").replace("\u00a0","").trim());
                        float totalBudget = Float.parseFloat(String.valueOf(amount_divided));
                        float getBudgetAmount = totalBudget - Float.parseFloat(amount) + currentValue;
                        if (getBudgetAmount <= total_budget_amount) {
                            amount_divided = getBudgetAmount;
                            catDB.updateCategoryBudgetAmount(categoryId,
                                    String.valueOf(Float.parseFloat(enterAmount.getText().toString().trim().replace(",","").replace("\u00a0","").trim())));
                            // The row is found by id in the parallel lists, and its amount is
                            // updated in place so the adapter redraws without a full reload.
                            int listPostion = _cat_id.indexOf(categoryId);
                            String _amountBudget = String.valueOf(Float.parseFloat(enterAmount.getText().toString().trim().replace(",","").replace("\u00a0","").trim()));
                            _cat_budget_amount.set(listPostion, _amountBudget);
                            adapter.notifyDataSetChanged();
                            updateViews();
                            dialog.dismiss();

                        } else {
                            String strMsg = getResources().getString(R.string.ReachMaxBudget);
                            CommonUtils.AlertDialogBlank(getActivity(), strMsg);
                        }

                        // Sets a static flag on Fragment_Budget_Main after every category attempt,
                        // whether or not the value was saved.
                        Fragment_Budget_Main.showchart = true;
                    }

                    // These steps run after either path, even when a check above failed and the
                    // dialog stayed open. The reload rebuilds the lists and recomputes
                    // amount_divided from the database.
                    lv.setVisibility(View.VISIBLE);
                    overlayLay.setVisibility(View.GONE);
                    ReadParentCategoryData();
                    updateViews();
                }

            }
        });

        dialog.show();
    }

    /**
     * Offers to go straight to budgeting the first listed category after a total is set.
     */
    private void AlertDialogAfterTotalBudget() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_budget_1);
        ImageView msg_img = (ImageView) dialog.findViewById(R.id.imageView1);
        msg_img.setBackgroundResource(R.drawable.msg_img2_2);


        TextView DoItNow = (TextView) dialog.findViewById(R.id.DoItNow);

        DoItNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                String amount = "0";

                // Uses index 0 of the current lists, so it needs at least one category loaded;
                // get(0) on an empty list throws IndexOutOfBoundsException.
                BudgetAmountDialgo(_cat_id.get(0), amount, _cat_name.get(0), true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        // Reloads before refreshing so that the header uses the fresh amount_divided and any total
        // raised during the reload.
        ReadParentCategoryData();
        updateViews();
        if (total_budgetset_from_main) {
            AlertDialogAfterTotalBudget();
            total_budgetset_from_main = false;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key release finishes the whole activity, instead of popping this
                // fragment.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        super.onResume();
    }

    /**
     * Rebuilds every list from scratch and restarts amount_divided at zero, so repeated calls
     * never add the same rows twice.
     */
    private void ReadParentCategoryData() {
        amount_divided = 0;
        _cat_id = new ArrayList<String>();
        _cat_name = new ArrayList<String>();
        _cat_icon = new ArrayList<String>();
        _cat_budget_amount = new ArrayList<String>();
        _cat_type = new ArrayList<String>();

        float total_budget = 0;

        Cursor res = catDB.getParentCategoryData();
        if (res.moveToFirst()) {

            do {
                // Rows whose categoryType is "1" are skipped entirely; they appear in no list and
                // in neither sum.
                if (!res.getString(res.getColumnIndex("categoryType")).equals("1")) {
                    _cat_id.add(res.getString(res.getColumnIndex("ParentCategory_Id")));
                    _cat_name.add(res.getString(res.getColumnIndex("ParentCategory_Name")));
                    String iconName = res.getString(res.getColumnIndex("ParentCategory_Icon")).replace(".png", "");
                    _cat_icon.add(iconName);
                    _cat_budget_amount.add(res.getString(res.getColumnIndex("Budget_Amt")));
                    _cat_type.add(res.getString(res.getColumnIndex("categoryType")));

                    // Both the local sum and amount_divided add up the same Budget_Amt values;
                    // Budget_Amt must parse as a float.
                    total_budget = total_budget + Float.parseFloat(res.getString(res.getColumnIndex("Budget_Amt")));
                    amount_divided = amount_divided + Float.parseFloat(res.getString(res.getColumnIndex("Budget_Amt")));
                }
            } while (res.moveToNext());
        }
        res.close();

        SharedPreferences preferences = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);
        String totalBudget = preferences.getString("AMOUNT", "0");
        if (totalBudget.equals("")) {
            totalBudget = "0";
        }
        // Raise the stored total budget when it is unset or below the sum of category budgets
        if (Float.parseFloat(totalBudget) == 0 && total_budget > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            // Rounded to two decimals, as many as a budget entry holds, and stored as a float
            // string, e.g. 1234.56 is saved as "1234.56".
            editor.putString("AMOUNT", String.valueOf(round(total_budget, 2)));
            editor.commit();
        } else if (total_budget > Float.parseFloat(totalBudget)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("AMOUNT", String.valueOf(round(total_budget, 2)));
            editor.commit();

        }
        // Read back after any write above, so the cap reflects the raised value.
        total_budget_amount = Float.parseFloat(preferences.getString("AMOUNT", "0"));

        adapter = new Fragment_Budget_BaseAdapter(getActivity(), _cat_id, _cat_name,
                _cat_icon, _cat_budget_amount, _cat_type, medium);
        // Assign adapter to ListView

        lv.setAdapter(adapter);

        // Takes the integer part of the total as it was read before any raise, e.g. "1234.56"
        // becomes 1234.
        if (totalBudget.contains(".")) {
            this.total_budget = Integer.parseInt(totalBudget.substring(0, totalBudget.lastIndexOf(".")));
        } else {
            this.total_budget = Integer.parseInt(totalBudget);
        }
        // Truncates the category sum; a sum of 0.5 gives 0, which still counts as no category
        // budget in the OK handler.
        this.category_budget = (int) total_budget;

        // With no saved total, the overlay covers the screen and the list is hidden; with any
        // nonzero total, the list is shown.
        if (Float.parseFloat(preferences.getString("AMOUNT", "0")) == 0) {
            overlayLay.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);


        } else if (total_budget == 0) {
            overlayLay.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);


        } else {
            overlayLay.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Rounds half up at the given number of places through BigDecimal, starting from the float's
     * exact binary value. Example: 1234.5678f becomes 1234.57. A negative place count throws
     * IllegalArgumentException.
     */
    private float round(float d, int decimal) {
        if (decimal < 0)
            throw new IllegalArgumentException();

        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(decimal, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }
}
