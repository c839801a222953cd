/*
 * Runs the app's main screen: a three-tab pager with a tab strip, startup dialogs, routing of a
 * launch extra to other screens or to a sale popup, and purchases made through the bound Play
 * billing service. onCreate builds the pager and tab strip, binds the billing service, updates the
 * HelpCrunch user, then either shows a first-run dialog or checks whether to show a backup
 * reminder, and finally acts on the "PRO_SALE" extra. In the sale popup, the subscribe button sets
 * Constant_Values.PURCHASE_PLAN_TYPE and calls Purchase_Product, which needs mService to be
 * connected already and starts the buy flow with request code 1001. onActivityResult handles that
 * code by rewriting the plan flags in the "SharedPrefData" preferences and calling updateParse,
 * which pushes a status code to Parse. All preference reads and writes here use that one file.
 */
package com.teltalix.mexpense.timeline;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.astuetz.PagerSlidingTabStrip;
import com.helpcrunch.library.core.HelpCrunch;
import com.helpcrunch.library.core.models.user.HCUser;
import com.parse.FindCallback;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.analytics.Fragment_Analytics_Main;
import com.teltalix.mexpense.budget.Fragment_Budget_Main;
import com.teltalix.mexpense.category.Manage_Category;
import com.teltalix.mexpense.model.InAppPurchaseInfo;
import com.teltalix.mexpense.settings.Backup_And_Restore_Activity;
import com.teltalix.mexpense.settings.BlogActivity;
import com.teltalix.mexpense.settings.Currency_Activity;
import com.teltalix.mexpense.settings.Passcode_Activity;
import com.teltalix.mexpense.settings.Recursive_Activity;
import com.teltalix.mexpense.settings.Settings_Tutorial_Activity;
import com.teltalix.mexpense.settings.Upgradeto_Pro_Activity;
import com.teltalix.mexpense.stickyscrollview.NonSwipableViewPager;
import com.teltalix.mexpense.transactions.Amount_Activity;
import com.teltalix.mexpense.utils.AdRequestHandler;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.Constant_Values;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Timeline_Main_Activity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so it holds the pager of the most recently created instance; initialisePaging
     * assigns it.
     */
    public static NonSwipableViewPager pager;
    ArrayList<InAppPurchaseInfo> inAppPurchaseInfos;
    /**
     * sharedPreferences and prefPurchase open the same "SharedPrefData" file; onActivityResult
     * writes the plan flags through prefPurchase.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences prefPurchase;
    /**
     * First-run message built in onCreate; it must be set before OpenFirstTimeDialog runs, because
     * that method puts it into the dialog body.
     */
    String text = "";
    /**
     * Created only by initializeBillingProcessLifeTimePlan; onDestroy releases it when it is not
     * null.
     */
    private BillingProcessor bp;
    /**
     * Row of tab views inside the tab strip, captured by setUpTabStrip and recolored by the
     * page-change listener.
     */
    LinearLayout mTabsLinearLayout;
    PagerSlidingTabStrip tabs;
    private static final String LICENSE_KEY = null;
    private static final String MERCHANT_ID = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; Purchase_Product calls it
     * directly, so it must run after the connection is made.
     */
    IInAppBillingService mService;
    Timeline_Main_Activity_PagerAdapter mPagerAdapter;
    /**
     * Product ids that onCreate adds and Purchase_Product sends as "ITEM_ID_LIST"; getSkuDetails
     * returns details only for ids in this list.
     */
    ArrayList<String> skuList = new ArrayList<String>();
    /**
     * Key chosen by showPopupDialog and read by its subscribe button to pick the SKU. The "y"
     * suffix keeps two plans with the same number apart: "1.99" leads to the 3-month SKU, "1.99y"
     * to a 1-year SKU.
     */
    String sub_price = "";
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_main_activity);
        // setStatusBarColor exists only from API 21, and the color shows only when the translucent
        // flag is cleared and system-bar backgrounds are drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        sharedPreferences  = getSharedPreferences("SharedPrefData",0);
        prefPurchase = getSharedPreferences("SharedPrefData",0);
        // Ads are set up only when CommonUtils reports no purchase.
        if (!CommonUtils.isPurchased(this)) {
            AdRequestHandler.initAd(Timeline_Main_Activity.this);
        }
        // setUpTabStrip reads tabs, which initialisePaging assigns, so this order must stay.
        initialisePaging();
        setUpTabStrip();

        // Setting the package makes the intent explicit; from API 21, bindService rejects implicit
        // service intents. The connection result arrives later in mServiceConn.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // Ids queried for prices in Purchase_Product; a SKU that is bought but missing here still
        // gets a buy intent, but no price is found for it.
        skuList.add("mexpense_1_month_subscription");
        skuList.add("mexpense_lifetime_purchase_at_19.99");
        skuList.add("mexpense_3_months_subscription");
        skuList.add("mexpense_6_months_subscription");
        skuList.add("mexpense_1_year_subscription");


        // Name and email default to empty strings when they were never stored.
        String email = sharedPreferences.getString("user_email","");
        String name = sharedPreferences.getString("user_name","");
        HelpCrunch.updateUser(new HCUser.Builder()
                .withName(name)
                .withEmail(email)
                .build());

        // Keeps the selected tab's label white and dims the others, matching the initial coloring
        // in setUpTabStrip.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {

                    TextView textView = (TextView) mTabsLinearLayout.getChildAt(i);
                    if (i == position) {
                        textView.setTextColor(Color.WHITE);
                    }
                    else {
                        textView.setTextColor(Color.parseColor("#9FC1BE"));
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //# Open dialog fo 1st Time User

        SharedPreferences prefs = getSharedPreferences("SharedPrefData",0);
        // Any value other than "true", including a missing key read as "", counts as a first run.
        String registration_status=prefs.getString("for_1st_time", "");
        if(!registration_status.equals("true")){
            // The expiry shown is the stored "subscription_end_date", or nothing if it is absent.
            text = "You're on a great path to plan your financial future with mExpense! As a token of appreciation we have activated 30 days free \"PRO feature\" upgrade for you, which will expire on " + prefs.getString("subscription_end_date", "") + ". Enjoy it and let us know your valuable feedback.";
            // The flag is committed synchronously before the dialog, so the first-run branch runs
            // once even if the dialog never shows.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("for_1st_time", "true");
            editor.commit();
            // The welcome dialog appears only when getSubscriptionData returns true; otherwise the
            // first run shows no dialog at all.
            boolean result= CommonUtils.getSubscriptionData(Timeline_Main_Activity.this);
            if(result==true){
                OpenFirstTimeDialog();
            }
        }else{
            // Returning users go through the backup-reminder check instead.
            CheckForBackupActivity();
        }

        //# Check for PRO version and Show popup

        Bundle bundle = getIntent().getExtras();
        // Screen names open the matching activity, "true" and "" do nothing, plan codes open the
        // sale popup, and any other text is shown as a message. For example, a PRO_SALE of
        // "Welcome back" shows a dialog titled with the app name and reading "Welcome back". A
        // missing extra is only logged.
        if(bundle!=null){
            String pro_version = bundle.getString("PRO_SALE");
            if (pro_version == null) {
                Log.d("null cheking", "" + pro_version);
            }else if(pro_version.equals("backup")){
                Intent i = new Intent(Timeline_Main_Activity.this,Backup_And_Restore_Activity.class);
                startActivity(i);
            }else if(pro_version.equals("tutorial")){
                Intent i = new Intent(Timeline_Main_Activity.this,Settings_Tutorial_Activity.class);
                startActivity(i);
            }else if(pro_version.equals("shop")){
                Intent i = new Intent(Timeline_Main_Activity.this,Upgradeto_Pro_Activity.class);
                startActivity(i);
            }else if(pro_version.equals("currency")){
                Intent i = new Intent(Timeline_Main_Activity.this,Currency_Activity.class);
                startActivity(i);
            }else if(pro_version.equals("passcode")){
                Intent i = new Intent(Timeline_Main_Activity.this,Passcode_Activity.class);
                startActivity(i);
            }else if(pro_version.equals("recursive")){
                Intent i = new Intent(Timeline_Main_Activity.this,Recursive_Activity.class);
                startActivity(i);
            }else if(pro_version.equals("category")){
                Intent i = new Intent(Timeline_Main_Activity.this,Manage_Category.class);
                startActivity(i);
            }else if(pro_version.equals("blog")){
                Intent i = new Intent(Timeline_Main_Activity.this,BlogActivity.class);
                startActivity(i);
            }else if(pro_version.equals("true")){
                // nothing to show
            }else if(pro_version.equals("")){
                // nothing to show
            }else if(pro_version.equals("pro099")){

                showPopupDialog("pro099");
            }else if(pro_version.equals("pro1999")){
                showPopupDialog("pro1999");
            }else if(pro_version.equals("proy199")){
                showPopupDialog("proy199");
            }else if(pro_version.equals("proy399")){
                showPopupDialog("proy399");
            }else if(pro_version.equals("pro399")){
                showPopupDialog("pro399");
            }else if(pro_version.equals("pro599")){
                showPopupDialog("pro599");
            }else if(pro_version.equals("pro499")){
                showPopupDialog("pro499");
            }else if(pro_version.equals("pro199")){
                showPopupDialog("pro199");
            }else if(pro_version.equals("pro299")){
                showPopupDialog("pro299");
            }else{
                CommonUtils.messageDialog(Timeline_Main_Activity.this, getString(R.string.app_name), pro_version);
            }
        }
    }

    /**
     * Any product reported to onProductPurchased is treated as the lifetime plan: the lifetime
     * flag is set and "IP1999" is sent to Parse, whatever productId holds.
     */
    private void initializeBillingProcessLifeTimePlan() {
        bp = new BillingProcessor(Timeline_Main_Activity.this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                Log.i(TAG, "onBillingInitialized: ");
                /*
                 * Called when BillingProcessor was initialized and it's ready to purchase
                 */
            }
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                /*
                 * Called when requested PRODUCT ID was successfully purchased
                 */
                try{
                    // apply writes in the background, unlike the commit calls used for the
                    // first-run flag.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mexpense_lifetime_purchase_at_19.99", "true");
                    editor.apply();
                    updateParse("IP1999");

                    CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this,"You have bought lifetime plan!");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onPurchaseHistoryRestored() {
                /*
                 * Called when purchase history was restored and the list of all owned PRODUCT ID's
                 * was loaded from Google Play
                 */
                Log.i(TAG, "onPurchaseHistoryRestored: ");
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.i(TAG, "onBillingError: ");
                /*
                 * Called when some error occurred.
                 */
            }
        });
    }

    /**
     * Builds the sale dialog for one plan code. "pro399" and "pro199" use one layout and every
     * other code uses the second layout. Each code sets sub_price and fills the price label from a
     * fixed position in the list returned by CommonUtils.getIAPPurchaseInfo; for example, "pro099"
     * reads position 0. If reading a price throws, the catch also skips attaching the subscribe
     * listener, but the close icon is still wired and the dialog still shows.
     */
    private void showPopupDialog(String plan) {

        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if((plan.equals("pro399"))||(plan.equals("pro199"))) {
            dialog.setContentView(R.layout.popup_dialog_pro099);
        }else {
            dialog.setContentView(R.layout.popup_dialog_pro1999);
        }
        TextView userName=(TextView)dialog.findViewById(R.id.txt_username);
        // Greeting reads "Hello ," when no user name is stored.
        userName.setText("Hello "+sharedPreferences.getString("user_name", "")+",");
        TextView txtPrice=(TextView)dialog.findViewById(R.id.txt_price);
        TextView txtPeriod=(TextView)dialog.findViewById(R.id.txt_purchase_period);
        Button btnSubscribe=(Button)dialog.findViewById(R.id.btn_subscribe);
        try {
            if(plan.equals("pro099")){
                sub_price = "0.99";


                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(0).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_1_month_subscription_period));

            }else if(plan.equals("proy199")){
                sub_price = "1.99y";
                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(3).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_1_year_subscription_period));

            }else if(plan.equals("proy399")){
                sub_price = "3.99y";
                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(5).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_1_year_subscription_period));

            }else if(plan.equals("pro399")){
                sub_price = "3.99";

                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(8).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_6_month_subscription_period));

            }else if(plan.equals("pro599")){
                sub_price = "5.99";

                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(1).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_1_year_subscription_period));


            }else if(plan.equals("pro499")){
                sub_price = "4.99";

                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(6).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_1_year_subscription_period));

            }else if(plan.equals("pro199")){
                sub_price = "1.99";
                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(7).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_3_month_subscription_period));


            }else if(plan.equals("pro299")){

                sub_price = "2.99";
                txtPrice.setText(CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).get(4).getPrice());
                txtPeriod.setText("/ "+getString(R.string.txt_1_year_subscription_period));


            }else if(plan.equals("pro1999")){
                // Unlike the other plans, the label here is the literal "19.99"; the list is only
                // logged.
                Log.i(TAG, "showPopupDialog: price->"+CommonUtils.getIAPPurchaseInfo(Timeline_Main_Activity.this).toString());
                sub_price = "19.99";
                txtPrice.setText("19.99");
                txtPeriod.setText("/ "+getString(R.string.txt_onetime_purchase));

            }
            // The listener reads sub_price when it is clicked, not when it is attached, so it uses
            // the value set above.
            btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Stores a date seven days ahead under "sale_screen_display_last_date" before
                    // the purchase starts.
                    SaveSharedDataNew();

                    // Each subscription sets the plan type to "subs" and the 19.99 plan sets it to
                    // "inapp". The type must be set before Purchase_Product, which passes
                    // Constant_Values.PURCHASE_PLAN_TYPE to getSkuDetails, getBuyIntent and
                    // getPurchases.
                    if(sub_price.equals("0.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Month","mexpense_1_month_subscription");
                    }else if(sub_price.equals("1.99y")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Year","mexpense_1_year_subscription_at_1.99");
                    }else if(sub_price.equals("3.99y")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Year","mexpense_1_year_subscription_at_3.99");
                    }else if(sub_price.equals("3.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("6 Month","mexpense_6_months_subscription");
                    }else if(sub_price.equals("5.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Year","mexpense_1_year_after_14_days_subscription_discounted");
                    }else if(sub_price.equals("4.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Year","mexpense_1_year_subscription_at_4.99");
                    }else if(sub_price.equals("1.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("3 Month","mexpense_3_months_subscription");
                    }else if(sub_price.equals("2.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Year","mexpense_1_year_subscription_at_2.99");
                    }else if(sub_price.equals("6.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="subs";
                        Purchase_Product("1 Year","mexpense_1_year_subscription");
                    }else if(sub_price.equals("19.99")){
                        Constant_Values.PURCHASE_PLAN_TYPE="inapp";
                        Purchase_Product("Life time","mexpense_lifetime_purchase_at_19.99");
                    }

                    // Dismissed right after Purchase_Product returns; the purchase result comes
                    // back later through onActivityResult.
                    dialog.dismiss();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Closing the dialog by the icon dismisses it without saving a date or starting a
        // purchase.
        ImageView img_pop_up_close=(ImageView)dialog.findViewById(R.id.img_backup_close);
        img_pop_up_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the backup reminder when no date is stored, whatever the remaining subscription days
     * are. When a date is stored, it shows only once the current time is after that date. Because
     * the stored date is parsed as the start of its day and is seven days ahead of the last backup
     * tap, the popup returns on the seventh day after that tap.
     */
    private void CheckForBackupActivity(){
        long temp_use_left_days= CommonUtils.getSubscriptionDays(Timeline_Main_Activity.this);
        // Context.MODE_PRIVATE is 0, the same mode that the other getSharedPreferences calls pass.
        SharedPreferences prefs = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String charged_time=prefs.getString("backup_screen_display_last_date", "");
        if(temp_use_left_days>=3 && charged_time.equals("")){
            popupBackupDialog();
        }else{
            if(!charged_time.equals("")){
                Date cu_date=new Date(System.currentTimeMillis());
                Date stored_date= StringtoDate(charged_time);
                int diff=cu_date.compareTo(stored_date);
                if(diff>0){
                    popupBackupDialog();
                }
            }else{
                popupBackupDialog();
            }
        }
    }

    /**
     * The dialog is shown before its buttons are wired. The backup button saves the next reminder
     * date and leaves for the backup screen. The close icon saves nothing, so with no stored date
     * the reminder appears again on the next launch.
     */
    private void popupBackupDialog(){
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_dialog_backup, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView userName=(TextView)dialog.findViewById(R.id.txt_username);
        userName.setText("Hello "+sharedPreferences.getString("user_name", "")+",");
        try {
            if (!dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        Button btn_send=(Button)dialog.findViewById(R.id.btn_backup);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SaveSharedData();
                Intent i = new Intent(Timeline_Main_Activity.this,Backup_And_Restore_Activity.class);
                startActivity(i);
                // Finishing this activity means the backup screen does not return here on back;
                // the main screen has to be started again.
                Timeline_Main_Activity.this.finish();
            }
        });
        ImageView img_pop_up_close=(ImageView)dialog.findViewById(R.id.img_backup_close);
        img_pop_up_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores today plus seven days, in dd-MM-yyyy, as the next backup reminder date. DAY_OF_YEAR
     * addition rolls over month and year ends, so 28-12 becomes 04-01 of the next year.
     */
    private void SaveSharedData(){
        SharedPreferences prefs = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        Date temp_date=new Date(System.currentTimeMillis());
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(temp_date);
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        String subscription_date=datetoString(calendar.getTime());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("backup_screen_display_last_date",subscription_date);
        editor.commit();
    }

    /**
     * Pattern must match StringtoDate so the stored reminder dates can be read back.
     */
    private String datetoString(Date temp_date){
        SimpleDateFormat simpleFormat=new SimpleDateFormat("dd-MM-yyyy");
        return simpleFormat.format(temp_date);
    }

    /**
     * Returns null when the text does not match dd-MM-yyyy, because the ParseException is caught
     * and only printed.
     */
    private Date StringtoDate(String temp_date){
        SimpleDateFormat simpleFormat=new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = simpleFormat.parse(temp_date);
            System.out.println(date);
        } catch (ParseException nme) {
            nme.printStackTrace();
        }
        return date;
    }

    /**
     * Welcome dialog greeting the stored user name and showing the text field as its body. Both
     * buttons write "true" to "for_1st_time" again and dismiss the dialog; the tutorial button
     * also opens the tutorial screen.
     */
    private void OpenFirstTimeDialog(){
        SharedPreferences prefs = getSharedPreferences("SharedPrefData",0);
        String user_name=prefs.getString("user_name", "");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.user_1st_time_dialog);
        // Copying the current attributes first keeps the other window settings and changes only
        // the height to fit the content.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        TextView t1=(TextView)dialog.findViewById(R.id.TextView01);
        TextView t2=(TextView)dialog.findViewById(R.id.TextView02);
        t2.setText(text);
        t1.setText("Dear "+user_name);


        TextView tx_close_drawer=(TextView)dialog.findViewById(R.id.textView2);
        tx_close_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences prefs = getSharedPreferences("SharedPrefData",0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("for_1st_time","true");
                editor.commit();
                dialog.dismiss();
            }
        });
        TextView tx_do_anything=(TextView)dialog.findViewById(R.id.textViewTutorial);
        tx_do_anything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences prefs = getSharedPreferences("SharedPrefData",0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("for_1st_time","true");
                editor.commit();
                dialog.dismiss();
                Intent i = new Intent(Timeline_Main_Activity.this, Settings_Tutorial_Activity.class);
                startActivity(i);
            }
        });
        dialog.show();
    }

    /*
     * paging the view
     */
    private void initialisePaging() {
        // Fragment order sets the tab order: analytics, timeline, budget.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, Fragment_Analytics_Main.class.getName()));
        fragments.add(Fragment.instantiate(this, Fragment_Timeline.class.getName()));
        fragments.add(Fragment.instantiate(this, Fragment_Budget_Main.class.getName()));
        this.mPagerAdapter = new Timeline_Main_Activity_PagerAdapter(super.getSupportFragmentManager(), fragments,this);

        pager = (NonSwipableViewPager) super.findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps both neighbours of the middle page alive, so no
        // fragment is destroyed while switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(mPagerAdapter);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        tabs.setAllCaps(false);
        tabs.setDividerColor(getResources().getColor(R.color.action_bar_color));
        tabs.setIndicatorColor(Color.parseColor("#e5f3f9"));
        tabs.setUnderlineColor(Color.parseColor("#FFFFFF"));
        // A zero-height underline hides it, leaving the 6-pixel indicator as the only marker under
        // the selected tab.
        tabs.setUnderlineHeight(0);
        tabs.setIndicatorHeight(6);
        // Starts on the timeline page; setUpTabStrip whitens index 1 to match.
        pager.setCurrentItem(1);
    }

    /**
     * Child 0 of the tab strip is the row of tab views. Each child is cast to TextView, so this
     * relies on text tabs, and it must run after tabs.setViewPager has created them.
     */
    public void setUpTabStrip() {
        mTabsLinearLayout = (LinearLayout)tabs.getChildAt(0);
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {

            TextView textView = (TextView) mTabsLinearLayout.getChildAt(i);
            if (i == 1) {
                textView.setTextColor(Color.WHITE);
            }
            else {
                textView.setTextColor(Color.parseColor("#9FC1BE"));
            }
        }

    }

    /**
     * Formats today as, for example, "Tue, Mar 05 2024" in the default locale; onClick passes it
     * as the DATE extra.
     */
    public String currentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleFormat = new SimpleDateFormat("EEE, MMM dd yyyy");
        return simpleFormat.format(calendar.getTime());
    }

    @Override
    public void onClick(View arg0) {
        // Opens the amount screen prefilled for a new entry: empty transaction and category ids,
        // amount "0.00", today's date, no recurrence, cash payment, and TRANS_TYPE "1".
        if (arg0.getId() == R.id.ImageView01){
            Intent i = new Intent(Timeline_Main_Activity.this,Amount_Activity.class);
            i.putExtra("TRANS_ID", "");
            i.putExtra("AMOUNT", "0.00");
            i.putExtra("SUB_CAT_ID", "");
            i.putExtra("SUB_CAT_NAME", "Select category");
            i.putExtra("DATE", currentDate());
            i.putExtra("RECC_TYPE", "Never");
            i.putExtra("PAY_TYPE", "CASH");
            i.putExtra("NOTE","");
            i.putExtra("TRANS_TYPE", "1");
            startActivity(i);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mService is non-null only while connected, so this check decides whether unbindService
        // runs.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        if (bp != null)
            bp.release();

    }

    /**
     * Same seven-day calculation as SaveSharedData, but stored under
     * "sale_screen_display_last_date".
     */
    private void SaveSharedDataNew(){
        SharedPreferences prefs = getSharedPreferences("SharedPrefData",0);
        Date temp_date=new Date(System.currentTimeMillis());
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(temp_date);
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        String subscription_date=datetoString(calendar.getTime());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sale_screen_display_last_date", subscription_date);
        editor.commit();
    }

    /**
     * Receives the binding started in onCreate. Its callbacks run on the main thread after
     * onCreate returns, so mService is still null during onCreate.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onDestroy and later calls see that the service is gone.
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: ");
            mService = IInAppBillingService.Stub.asInterface(service);
            Bundle querySkus = new Bundle();

            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle ownedItems;
            try {
                // API version 3 query for owned subscriptions; RESPONSE_CODE 0 is the billing
                // API's OK result.
                ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String>  purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    ArrayList<String>  signatureList =
                            ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken =
                            ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // The three returned lists are parallel, so index i refers to the same
                    // purchase in each. Each record's JSON is parsed, and a malformed record is
                    // printed and skipped.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        JSONObject object;
                        try {
                            object = new JSONObject(purchaseData);
                            object.getString("packageName");
                            object.getString("purchaseTime");
                            object.getString("productId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                    }

                    // if continuationToken != null, call getPurchases again
                    // and pass in the token to retrieve more items
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Looks up the price of product_sku_name, then asks for a buy intent. When one is returned,
     * the purchase screen opens with request code 1001. A null intent, which the service returns
     * when it refuses the request, leads to a check of owned items that alerts if this SKU is
     * already owned.
     */
    private void Purchase_Product(final String message,final String product_sku_name){
        String product_name = "";
        String price = "";

        Bundle buyIntentBundle;

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails;
        try {
            // A RemoteException here or in the calls below is caught at the end, and no purchase
            // screen opens.
            skuDetails = mService.getSkuDetails(3, getPackageName(), Constant_Values.PURCHASE_PLAN_TYPE, querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");
                // price stays "" unless some returned id equals product_sku_name; for example,
                // "mexpense_1_year_subscription_at_4.99" is not in skuList, so no price is found
                // for it.
                for (String thisResponse : responseList) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(thisResponse);
                        product_name = object.getString("productId");
                        if(product_name.equals(product_sku_name)){
                            price = object.getString("price");
                        }
                        Log.d("PRICE", price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                buyIntentBundle = mService.getBuyIntent(3, getPackageName(), product_sku_name, Constant_Values.PURCHASE_PLAN_TYPE, "");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                try {
                    if (pendingIntent!=null){
                        // Code 1001 must match the check in onActivityResult; the three zeros mean
                        // no extra intent flags.
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), 0, 0, 0);

                    } else {
                        Bundle ownedItems;

                        ownedItems = mService.getPurchases(3, getPackageName(), Constant_Values.PURCHASE_PLAN_TYPE, null);

                        response = ownedItems.getInt("RESPONSE_CODE");

                        if (response == 0) {
                            ArrayList<String> ownedSkus =
                                    ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            ArrayList<String>  purchaseDataList =
                                    ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String>  signatureList =
                                    ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            String continuationToken =
                                    ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                            for (int i = 0; i < purchaseDataList.size(); ++i) {
                                String purchaseData = purchaseDataList.get(i);

                                JSONObject object = new JSONObject(purchaseData);
                                object.getString("purchaseTime");
                                object.getString("purchaseState");
                                object.getString("purchaseToken");
                                String signature = signatureList.get(i);

                                // Matching by index works because INAPP_PURCHASE_ITEM_LIST and
                                // INAPP_PURCHASE_DATA_LIST are parallel.
                                if(ownedSkus.get(i).equals(product_sku_name)){
                                    CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this,getString(R.string.txt_already_purchased_life_time_item));
                                }
                            }

                            // if continuationToken != null, call getPurchases again
                            // and pass in the token to retrieve more items
                        }
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: code-->"+requestCode+"-->"+resultCode);
        // Only the billing request code is handled here; other codes go to the superclass.
        if (requestCode == 1001) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (resultCode == RESULT_OK) {
                try {
                    // Every plan flag is first set to "false", and then the bought product's flag
                    // is set to "true", so at most one flag is true. For example,
                    // "mexpense_6_months_subscription" sets its own flag, stores an end date six
                    // months ahead, and sends "IP399" to Parse. An unknown productId leaves every
                    // flag false and shows no alert.
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");
                    SharedPreferences.Editor editor = prefPurchase.edit();
                    editor.putString("mexpense_3_months_subscription", "false");
                    editor.putString("mexpense_6_months_subscription", "false");
                    editor.putString("mexpense_1_year_subscription", "false");
                    editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "false");
                    editor.putString("mexpense_1_year_subscription_at_4.99", "false");
                    editor.putString("mexpense_1_year_subscription_at_3.99", "false");
                    editor.putString("mexpense_1_year_subscription_at_1.99", "false");
                    editor.putString("mexpense_1_year_subscription_at_2.99", "false");
                    editor.putString("mexpense_1_month_subscription", "false");
                    editor.putString("mexpense_lifetime_purchase_at_19.99", "false");
                    switch (productId) {
                        case "mexpense_1_year_subscription":
                            editor.putString("mexpense_1_year_subscription", "true");
                            // End dates come from CommonUtils helpers, except for the one-month
                            // plan, which uses the local addMonths and its dd/MM/yyyy format.
                            editor.putString("subscription_end_date", CommonUtils.addYear(new Date(), 1));
                            updateParse("IP699");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 year subscription!");
                            break;
                        case "mexpense_1_year_after_14_days_subscription_discounted":
                            editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "true");
                            editor.putString("subscription_end_date", CommonUtils.addYear(new Date(), 1));
                            updateParse("IP599");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 year subscription!");
                            break;
                        case "mexpense_3_months_subscription":
                            editor.putString("mexpense_3_months_subscription", "true");
                            editor.putString("subscription_end_date", CommonUtils.addMonths(new Date(), 3));
                            updateParse("IP199");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 3 Months subscription!");
                            break;
                        case "mexpense_6_months_subscription":
                            editor.putString("mexpense_6_months_subscription", "true");
                            editor.putString("subscription_end_date", CommonUtils.addMonths(new Date(), 6));
                            updateParse("IP399");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 6 months subscription!");
                            break;
                        case "mexpense_1_year_subscription_at_4.99":
                            editor.putString("mexpense_1_year_subscription_at_4.99", "true");
                            editor.putString("subscription_end_date", CommonUtils.addYear(new Date(), 1));
                            updateParse("IP499");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 year subscription!");
                            break;
                        case "mexpense_1_month_subscription":
                            editor.putString("mexpense_1_month_subscription", "true");
                            editor.putString("subscription_end_date", addMonths(new Date(), 1));
                            updateParse("IP099");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 month subscription!");
                            break;
                        // The lifetime plan sets no end date, so any earlier
                        // "subscription_end_date" stays stored.
                        case "mexpense_lifetime_purchase_at_19.99":
                            editor.putString("mexpense_lifetime_purchase_at_19.99", "true");
                            updateParse("IP1999");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought lifetime plan!");
                            break;
                        case "mexpense_1_year_subscription_at_3.99":
                            editor.putString("mexpense_1_year_subscription_at_3.99", "true");
                            editor.putString("subscription_end_date", CommonUtils.addYear(new Date(), 1));
                            updateParse("IPY399");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 year subscription!");
                            break;
                        case "mexpense_1_year_subscription_at_1.99":
                            editor.putString("mexpense_1_year_subscription_at_1.99", "true");
                            editor.putString("subscription_end_date", CommonUtils.addYear(new Date(), 1));
                            updateParse("IPY199");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 year subscription!");
                            break;
                        case "mexpense_1_year_subscription_at_2.99":
                            editor.putString("mexpense_1_year_subscription_at_2.99", "true");
                            editor.putString("subscription_end_date", CommonUtils.addYear(new Date(), 1));
                            updateParse("IP299");
                            CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "You have bought 1 year subscription!");
                            break;

                    }
                    // All flag changes are written together here, after the switch.
                    editor.apply();
                } catch (JSONException e) {
                    // A bad or missing productId in the purchase JSON leaves the preferences
                    // unchanged, because apply is never reached.
                    CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            } else {
                CommonUtils.AlertDialogBlank(Timeline_Main_Activity.this, "Purchase cancelled.");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Formats the date month_count months later as dd/MM/yyyy. Calendar clamps the day when the
     * target month is shorter, so a day-31 date plus one month lands on the last day of the next
     * month.
     */
    private String addMonths(Date temp_date, int month_count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(temp_date);
        calendar.add(Calendar.MONTH, month_count);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleFormat.format(calendar.getTime());
    }

    /**
     * Finds every "Subscribe" object whose email matches the stored user email and sets its
     * "appStatus" to stat, saving each in the background; a query error is only logged. It then
     * queues removal of the installation's channels, followed by adding the channel from
     * CommonUtils.getChannel.
     */
    private void updateParse(final String stat){
        SharedPreferences prefs = getSharedPreferences("SharedPrefData",0);
        String emailId = prefs.getString("user_email","");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Subscribe");
        query.whereEqualTo("email", emailId);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                if (e == null) {
                    for (ParseObject object : objects) {
                        object.put("appStatus", stat);
                        object.saveInBackground();
                    }
                } else {
                    Log.d("Post retrieval", "Error: " + e.getMessage());
                }
            }
        });
        ParseInstallation installation= ParseInstallation.getCurrentInstallation();
        installation.remove("channels");
        // saveEventually queues the save until the network is reachable; both callbacks ignore the
        // result.
        installation.saveEventually(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });
        ParseInstallation installation2 =ParseInstallation.getCurrentInstallation();
        installation2.addUnique("channels", CommonUtils.getChannel(Timeline_Main_Activity.this));
        installation2.saveEventually(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });
    }


}
