/*
 * Builds the settings screen and keeps its rows in step with stored preferences. onCreate finds
 * each row, registers this activity as the click listener and applies asset typefaces. It also
 * fills in the starting day, the carry-forward check, the purchased-plan label and the passcode
 * lock icons from the private "SharedPrefData" store. onResume re-reads the currency symbol and
 * passcode state each time the screen returns. onClick sends each row to another activity, the day
 * dialog, a preference toggle, the store listing or the HelpCrunch chat. The upgrade row uses
 * request code 1100, and onActivityResult saves the purchased plan as the same string flag that
 * setPurchaseLabel reads on later launches.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.helpcrunch.library.core.HelpCrunch;
import com.helpcrunch.library.core.models.user.HCUser;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.DaysListItemAdapter;
import com.teltalix.mexpense.category.Manage_Category;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.Constant_Values;

/**
 * Implements View.OnClickListener itself, so one onClick switch on view id serves every row and
 * the back arrow; an id not listed there reaches the default case and does nothing.
 */
public class Settings_Activity extends Activity implements View.OnClickListener {
    /**
     * Font faces created from files in the app's assets during onCreate and applied to the header
     * and row labels.
     */
    Typeface bold;
    Typeface light;
    Typeface medium;
    Typeface regular;
    RelativeLayout rl_recursive;
    RelativeLayout rl_about_us;
    RelativeLayout rl_manage_category;
    RelativeLayout rl_currency;
    RelativeLayout rl_daymonth;
    RelativeLayout rl_carry_forward;
    RelativeLayout rl_backup_restore;
    RelativeLayout rl_upgradetopro;
    RelativeLayout rl_support;
    RelativeLayout rl_blog;
    RelativeLayout rl_tutorial;
    RelativeLayout rl_write_a_review;
    RelativeLayout rl_passcode;
    RelativeLayout rl_disable_passcode;
    ImageView imgCarryForward;
    private ImageView imgNext;
    private TextView txtUpdateToPro;
    /**
     * Handle to the private "SharedPrefData" store, assigned early in onCreate because
     * setPurchaseLabel and the starting-day and carry-forward reads all go through it;
     * onActivityResult writes purchase flags through it too.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Currency label refreshed in every onResume; starting-day label filled in onCreate and also
     * handed to the day-selection adapter in showDialog.
     */
    TextView tv_curr_symbol, txt_starting_day;
    DaysListItemAdapter listItemAdapter;
    /**
     * Passcode row label whose text doubles as state: onResume sets it from the stored passcode,
     * and onClick compares it with "CHANGE PASSCODE" to pick which passcode screen to open.
     */
    TextView tv_set_passcode;
    ImageView iv_lock_set_pass, iv_lock_dis_pass;
    /**
     * Purchase status read once in onCreate; it decides only whether the two passcode lock icons
     * are shown.
     */
    boolean subscription = false;
    private boolean mIsInForegroundMode;
    Constant_Values constantValues;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        Log.i(TAG, "onCreate: ");
        // From API 21 on, the translucent-status flag is cleared and system-bar background drawing
        // is enabled, which setStatusBarColor needs in order to paint the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, R.color.status_bar_color));

        }

        // Must be assigned before setPurchaseLabel and the preference reads further down, which
        // all use this field.
        sharedPreferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

        bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        medium = Typeface
                .createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        regular = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_regular.ttf");

        // Each row registers this activity as its listener; the layout ids found here are the
        // values onClick switches on.
        rl_recursive = (RelativeLayout) findViewById(R.id.RelativeLayout02);
        rl_recursive.setOnClickListener(this);

        rl_manage_category = (RelativeLayout) findViewById(R.id.RelativeLayout03);
        rl_manage_category.setOnClickListener(this);

        rl_currency = (RelativeLayout) findViewById(R.id.RLCurrency);
        rl_currency.setOnClickListener(this);

        rl_daymonth = (RelativeLayout) findViewById(R.id.RLdaymonth);
        rl_daymonth.setOnClickListener(this);

        rl_carry_forward = (RelativeLayout) findViewById(R.id.rl_carry_forward);
        rl_carry_forward.setOnClickListener(this);

        rl_passcode = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        rl_passcode.setOnClickListener(this);

        rl_disable_passcode = (RelativeLayout) findViewById(R.id.RelativeLayout11);
        rl_disable_passcode.setOnClickListener(this);

        rl_about_us = (RelativeLayout) findViewById(R.id.RelativeLayout09);
        rl_about_us.setOnClickListener(this);

        rl_backup_restore = (RelativeLayout) findViewById(R.id.RelativeLayout04);
        rl_backup_restore.setOnClickListener(this);

        // This row gets no listener here. setPurchaseLabel attaches one only when no plan flag is
        // active, so the row, its label and its arrow have to be looked up before that call.
        rl_upgradetopro = (RelativeLayout) findViewById(R.id.RelativeLayout05);
        txtUpdateToPro = (TextView) findViewById(R.id.TextView16);
        imgNext = (ImageView) findViewById(R.id.ImageView12);

        setPurchaseLabel();

        rl_tutorial = (RelativeLayout) findViewById(R.id.RelativeLayout06);
        rl_tutorial.setOnClickListener(this);

        rl_write_a_review = (RelativeLayout) findViewById(R.id.RelativeLayout10);
        rl_write_a_review.setOnClickListener(this);

        rl_support = (RelativeLayout) findViewById(R.id.RelativeLayout07);
        rl_support.setOnClickListener(this);

        rl_blog = (RelativeLayout) findViewById(R.id.RelativeLayout08);
        rl_blog.setOnClickListener(this);

        imgCarryForward = (ImageView) findViewById(R.id.img_carry_forward);


        tv_curr_symbol = (TextView) findViewById(R.id.TextView02);
        txt_starting_day = (TextView) findViewById(R.id.TextView002);

        ImageView iv_back = (ImageView) findViewById(R.id.ImageView22);
        iv_back.setOnClickListener(this);

        TextView tv_head = (TextView) findViewById(R.id.textView11);
        tv_head.setTypeface(bold);

        TextView tv1 = (TextView) findViewById(R.id.textView1);
        TextView tv2 = (TextView) findViewById(R.id.TextView01);
        tv_set_passcode = (TextView) findViewById(R.id.TextView04);
        TextView tv4 = (TextView) findViewById(R.id.TextView17);
        TextView tv6 = (TextView) findViewById(R.id.TextView03);
        TextView tv7 = (TextView) findViewById(R.id.TextView06);
        TextView tv8 = (TextView) findViewById(R.id.TextView07);
        TextView tv9 = (TextView) findViewById(R.id.TextView08);
        TextView tv10 = (TextView) findViewById(R.id.TextView09);
        TextView tv11 = (TextView) findViewById(R.id.TextView10);
        TextView tv12 = (TextView) findViewById(R.id.TextView16);
        TextView tv13 = (TextView) findViewById(R.id.TextView05);
        TextView tv14 = (TextView) findViewById(R.id.TextView11);
        TextView tv15 = (TextView) findViewById(R.id.TextView12);
        TextView tv16 = (TextView) findViewById(R.id.TextView13);
        TextView tv17 = (TextView) findViewById(R.id.TextView14);
        TextView tv18 = (TextView) findViewById(R.id.TextView15);

        tv1.setTypeface(regular);
        tv2.setTypeface(regular);
        tv_set_passcode.setTypeface(regular);
        tv4.setTypeface(regular);
        tv6.setTypeface(regular);
        tv7.setTypeface(regular);
        tv8.setTypeface(regular);
        tv9.setTypeface(regular);
        tv10.setTypeface(regular);
        tv11.setTypeface(regular);
        tv12.setTypeface(regular);
        tv13.setTypeface(regular);
        tv14.setTypeface(regular);
        tv15.setTypeface(regular);
        tv16.setTypeface(regular);
        tv17.setTypeface(regular);
        tv18.setTypeface(regular);


        // Both values live in "SharedPrefData"; a missing starting day comes back as an empty
        // string and a missing carry-forward flag as false.
        String day = sharedPreferences.getString("pref_starting_day", "");
        boolean checked = sharedPreferences.getBoolean("pref_carry_forward_balance", false);

        // The carry-forward state is shown only through which drawable the check image holds, and
        // onClick later reads that drawable back to decide which way to toggle.
        if (checked) {
            imgCarryForward.setImageResource(R.drawable.ic_check);
        } else {
            imgCarryForward.setImageResource(R.drawable.ic_uncheck);
        }
        // matches("") is true only for the empty string, so a blank or absent stored day shows
        // "1", and a stored "15" is shown as is.
        if (day != null && !day.matches("")) {
            txt_starting_day.setText(day);
        } else {
            txt_starting_day.setText("1");
        }
        // Purchasers get no lock icons on the set and disable passcode rows, and everyone else
        // sees both. The set-passcode click runs its own purchase check rather than relying on
        // this field.
        subscription = CommonUtils.isPurchased(this);
        iv_lock_set_pass = (ImageView) findViewById(R.id.ImageView03);
        iv_lock_dis_pass = (ImageView) findViewById(R.id.ImageView23);
        if (subscription) {
            iv_lock_set_pass.setVisibility(View.GONE);
            iv_lock_dis_pass.setVisibility(View.GONE);
        } else {
            iv_lock_set_pass.setVisibility(View.VISIBLE);
            iv_lock_dis_pass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the upgrade-row label from string flags in "SharedPrefData"; a plan counts as active
     * only when its key holds exactly "true". Branches are tested in order: 3-month, 6-month, the
     * six 1-year keys, 1-month, then lifetime, and the first active one wins. For example, with
     * both the 6-month and 1-month keys set to "true", the 6-month label is shown. Any active plan
     * locks the row through setVisiblityConfig.
     */
    private void setPurchaseLabel() {
        if (sharedPreferences.getString("mexpense_3_months_subscription", "false").equals("true")){
            txtUpdateToPro.setText(getResources().getString(R.string.label_3_month_subscription_plan_active));
            setVisiblityConfig();
        }else if (sharedPreferences.getString("mexpense_6_months_subscription", "false").equals("true")){
            txtUpdateToPro.setText(getResources().getString(R.string.label_6_month_subscription_plan_active));
            setVisiblityConfig();
        }else if (sharedPreferences.getString("mexpense_1_year_subscription", "false").equals("true") ||
                sharedPreferences.getString("mexpense_1_year_after_14_days_subscription_discounted", "false").equals("true") ||
                sharedPreferences.getString("mexpense_1_year_subscription_at_4.99", "false").equals("true") ||
                sharedPreferences.getString("mexpense_1_year_subscription_at_3.99", "false").equals("true") ||
                sharedPreferences.getString("mexpense_1_year_subscription_at_1.99", "false").equals("true")
                || sharedPreferences.getString("mexpense_1_year_subscription_at_2.99", "false").equals("true")){
            txtUpdateToPro.setText(getResources().getString(R.string.label_1_year_subscription_plan_active));
            setVisiblityConfig();
        }else if (sharedPreferences.getString("mexpense_1_month_subscription", "false").equals("true")){
            txtUpdateToPro.setText(getResources().getString(R.string.label_one_month_subscription_plan_active));
            setVisiblityConfig();
        }else if (sharedPreferences.getString("mexpense_lifetime_purchase_at_19.99", "false").equals("true")){
            txtUpdateToPro.setText(getResources().getString(R.string.label_life_time_plan_active));
            setVisiblityConfig();
        }
        else {
            // No plan is active, so the arrow is shown and the listener is attached; setting a
            // click listener also makes the row clickable, so tapping it opens the upgrade screen.
            imgNext.setVisibility(View.VISIBLE);
            rl_upgradetopro.setOnClickListener(this);
        }
    }

    /**
     * Puts the upgrade row into its purchased state: the arrow is hidden and the row stops
     * delivering clicks, even when a listener was attached earlier in setPurchaseLabel.
     */
    private void setVisiblityConfig() {
        rl_upgradetopro.setClickable(false);
        imgNext.setVisibility(View.GONE);
    }

    /**
     * Runs on every return to this screen, so values changed while it was paused appear without
     * recreating the activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume: ");

        mIsInForegroundMode = true;

        // The symbol comes from a separate "CURRANCY_STRING" store; an unset symbol leaves the
        // label empty.
        SharedPreferences shareCur = getSharedPreferences("CURRANCY_STRING",
                Context.MODE_PRIVATE);
        String sym = shareCur.getString("CURRANCY_SYMBOL", "");

        tv_curr_symbol.setText(sym);

        SharedPreferences shared = getSharedPreferences("SETTINGS",
                Context.MODE_PRIVATE);


        // An absent or empty "PASSCODE" in the "SETTINGS" store means there is no passcode: the
        // row offers setup and the disable row is hidden. Any other value makes the row offer a
        // change and shows the disable row.
        String passcode = shared.getString("PASSCODE", "");

        if (passcode.equals("")) {
            tv_set_passcode.setText("SETUP PASSCODE");
            rl_disable_passcode.setVisibility(View.GONE);
        } else {
            tv_set_passcode.setText("CHANGE PASSCODE");
            rl_disable_passcode.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {

        // Each case handles one settings row or the back arrow; rows that open activities pass no
        // extras unless noted.
        switch (view.getId()) {

            case R.id.RelativeLayout02:
                Intent recursiveIntent = new Intent(Settings_Activity.this, Recursive_Activity.class);
                startActivity(recursiveIntent);

                break;

            case R.id.RelativeLayout03:
                Intent manageCategoryIntent = new Intent(Settings_Activity.this, Manage_Category.class);
                startActivity(manageCategoryIntent);
                break;

            // The back arrow only closes this screen, returning to whichever activity started it.
            case R.id.ImageView22:
                finish();

                break;

            case R.id.RLCurrency:
                Intent currencyIntent = new Intent(Settings_Activity.this, Currency_Activity.class);

                startActivity(currencyIntent);


                break;

            // Opens the starting-day picker dialog instead of a separate activity.
            case R.id.RLdaymonth:
                showDialog();
                break;

            // Toggles carry-forward using the current image as the old value. An image matching
            // ic_uncheck switches to ic_check and stores true, and any other image switches to
            // ic_uncheck and stores false. The local handle shadows the field but opens the same
            // "SharedPrefData" store, and commit writes synchronously before the click returns.
            case R.id.rl_carry_forward: {
                SharedPreferences sharedPreferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (CommonUtils.areDrawablesIdentical(imgCarryForward.getDrawable(), getResources().getDrawable(R.drawable.ic_uncheck))) {
                    imgCarryForward.setImageResource(R.drawable.ic_check);
                    editor.putBoolean("pref_carry_forward_balance", true);
                    editor.commit();
                } else {
                    imgCarryForward.setImageResource(R.drawable.ic_uncheck);
                    editor.putBoolean("pref_carry_forward_balance", false);
                    editor.commit();
                }
                break;
            }

            case R.id.RelativeLayout01:

                // Setting up or changing a passcode requires a purchase; non-purchasers get the
                // subscription alert from CommonUtils instead.
                if (CommonUtils.isPurchased(this)) {

                    // The label written in onResume picks the screen: "CHANGE PASSCODE" opens the
                    // login screen with a PASSCODE_CHANGE extra holding the string "true", and any
                    // other text opens the setup screen.
                    if (tv_set_passcode.getText().toString().equals("CHANGE PASSCODE")) {
                        Intent passcodeIntent = new Intent(Settings_Activity.this,
                                Passcode_Login_Activity.class);
                        passcodeIntent.putExtra("PASSCODE_CHANGE", "true");
                        startActivity(passcodeIntent);
                    } else {
                        Intent passcode2Intent = new Intent(Settings_Activity.this,
                                Passcode_Activity.class);
                        startActivity(passcode2Intent);
                    }

                } else {
                    CommonUtils.AlertDialogSub(this);
                }


                break;

            // This row is visible only once a passcode exists (see onResume), and it opens the
            // disable screen without a purchase check.
            case R.id.RelativeLayout11:

                Intent disablepasscodeIntent = new Intent(Settings_Activity.this,
                        Passcode_Disable_Activity.class);
                startActivity(disablepasscodeIntent);
                break;

            case R.id.RelativeLayout10:

                final String appPackageName = Settings_Activity.this.getPackageName();
                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                rateApp.setData(Uri.parse("market://details?id=" + appPackageName));
                CommonUtils.openStoreListing(Settings_Activity.this, rateApp);
                break;

            case R.id.RelativeLayout09:

                Intent aboutusIntent = new Intent(Settings_Activity.this, AboutUs_Activity.class);
                startActivity(aboutusIntent);

                break;

            case R.id.RelativeLayout04:

                Intent backuprestoreIntent = new Intent(Settings_Activity.this, Backup_And_Restore_Activity.class);
                startActivity(backuprestoreIntent);

                break;

            // Reachable only when setPurchaseLabel attached the listener; request code 1100 must
            // match the check in onActivityResult.
            case R.id.RelativeLayout05:

                Intent upgradeproIntent = new Intent(Settings_Activity.this, Upgradeto_Pro_Activity.class);
                startActivityForResult(upgradeproIntent, 1100);

                break;
            case R.id.RelativeLayout06:

                Intent tutorialIntent = new Intent(Settings_Activity.this, Settings_Tutorial_Activity.class);
                startActivity(tutorialIntent);

                break;

            case R.id.RelativeLayout07: {
                // Sends the saved user email and name, or empty strings when they are unset, to
                // HelpCrunch before opening its chat screen, so the chat carries that identity.
                SharedPreferences sharedPreferences = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
                String emailUser = sharedPreferences.getString("user_email", "");
                String nameUser = sharedPreferences.getString("user_name", "");
                HelpCrunch.updateUser(new HCUser.Builder()
                        .withEmail(emailUser)
                        .withName(nameUser)
                        .build());

                HelpCrunch.showChatScreen(this);

                break;
            }

            case R.id.RelativeLayout08:
                Intent blogIntent = new Intent(Settings_Activity.this, BlogActivity.class);
                startActivity(blogIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Shows a title-less dialog that can be cancelled by back or by touching outside it. It lists
     * the strings of R.array.array_item in single-choice mode, and the adapter is given the
     * starting-day label view. The Done button only dismisses the dialog, and nothing in this
     * method writes a preference.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_day_selection_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final ListView lv = (ListView) dialog.findViewById(R.id.dialog_list);

        String[] array = getResources().getStringArray(R.array.array_item);

        listItemAdapter = new DaysListItemAdapter(this, array, txt_starting_day);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(listItemAdapter);

        Button done = (Button) dialog.findViewById(R.id.btn_done);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Acts only on request 1100 with RESULT_OK. The "purchased" extra names the product, and five
     * known ids set their label and store their key as "true" for setPurchaseLabel to read on
     * later launches. For example, "mexpense_1_month_subscription" shows the one-month label and
     * writes that key. Any other id leaves the label unchanged, yet the editor is still committed
     * and the row still locked. A null intent or a missing extra throws inside the try, so the row
     * stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {
                try {
                    String productId = data.getStringExtra("purchased");
                    Log.i(TAG, "onActivityResult: " + productId);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    if (productId.equals("mexpense_3_months_subscription")){
                        txtUpdateToPro.setText(getResources().getString(R.string.label_3_month_subscription_plan_active));
                        editor.putString("mexpense_3_months_subscription", "true");
                    }
                    else if (productId.equals("mexpense_6_months_subscription")){
                        txtUpdateToPro.setText(getResources().getString(R.string.label_6_month_subscription_plan_active));
                        editor.putString("mexpense_6_months_subscription", "true");
                        Log.i(TAG, "onActivityResult: productId-->"+productId);
                    }
                    else if (productId.equals("mexpense_1_year_subscription")){
                        txtUpdateToPro.setText(getResources().getString(R.string.label_1_year_subscription_plan_active));
                        editor.putString("mexpense_1_year_subscription", "true");
                    }else if (productId.equals("mexpense_1_month_subscription")){
                        txtUpdateToPro.setText(getResources().getString(R.string.label_one_month_subscription_plan_active));
                        editor.putString("mexpense_1_month_subscription", "true");
                    }else if (productId.equals("mexpense_lifetime_purchase_at_19.99")){
                        txtUpdateToPro.setText(getResources().getString(R.string.label_life_time_plan_active));
                        editor.putString("mexpense_lifetime_purchase_at_19.99", "true");
                    }
                    editor.commit();

                    setVisiblityConfig();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
