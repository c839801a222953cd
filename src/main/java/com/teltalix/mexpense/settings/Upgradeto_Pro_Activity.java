/*
 * Shows the upgrade screen with an image slider and five plan choices, and drives purchases and
 * restores through a bound in-app billing service. A click on a plan frame stores the choice in
 * purchase_type and in the shared Constant_Values.PURCHASE_PLAN_TYPE. The purchase button then
 * asks the service for a buy intent, and onActivityResult records the bought SKU in the
 * "SharedPrefData" preferences, sets the activity result and sends a report. Restore reads owned
 * items of both kinds from the service and rewrites the same preference flags and end date.
 * Recording a recognised SKU also updates Parse records through updateParse. Every billing call
 * goes through mService, which only onServiceConnected sets.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.viewpagerindicator.CirclePageIndicator;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.RetrofitApiCall.ApiClient;
import com.teltalix.mexpense.RetrofitApiCall.GsonUtils;
import com.teltalix.mexpense.RetrofitApiCall.RequestAPI;
import com.teltalix.mexpense.adapter.Upgradeto_Pro_PagerAdapter;
import com.teltalix.mexpense.model.UserEmailAvailableRequest;
import com.teltalix.mexpense.model.UserEmailAvailableResponse;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.Constant_Values;
import com.teltalix.mexpense.utils.GPSTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*--- This activity is for In-App purchase of the 1 month, 3 month, 6 month, 1 year and lifetime plans*/
public class Upgradeto_Pro_Activity extends Activity implements View.OnClickListener {

    private static final String LICENSE_KEY = null;
    private static final String MERCHANT_ID = null;
    private final String TAG = getClass().getSimpleName();
    private final boolean readyToPurchase = false;
    Typeface bold, medium, light;
    ImageView imgConsume;
    RadioButton rb_one_month, rb_1Months, rb_3Months, rb_6Months, rb_1Year, rb_life_time_plan;
    TextView txt_one_month_price, txt_one_month,txt_life_time_plan_price,
    txt_life_time;
    RelativeLayout rl_3Months, rl_6Months, rl_1Year, RL1Months, RL_lifetime;
    TextView tv_purchase, txt_purchase_plan_desc, tv_restore_purchase, tv_tag_6months, tv_tag_1year, tv_tag_price6, tv_tag_1monthsubscription, tv_tag_price1, tv_title, tv_tag_1months,
            tv_tag_price3, tv_tag_subscriptionrate, tv_claim_subscription;
    SharedPreferences sharefPref;
    /**
     * Must equal one of the case labels in Purchase exactly; starting at "1 year" means pressing
     * purchase before tapping any frame buys the yearly subscription.
     */
    String purchase_type = "1 year";
    /* In -App Billing Process Created variable */
    IInAppBillingService mService;
    /**
     * mService is null until this connection's onServiceConnected runs, and null again after
     * onServiceDisconnected; purchase, restore and isBillingSupported all call through it.
     */
    ServiceConnection mServiceConn;
    /**
     * Filled with five product ids in onCreate and sent as ITEM_ID_LIST when Purchase_Product asks
     * for SKU details, so the price lookup only sees ids listed here.
     */
    ArrayList<String> skuList = new ArrayList<String>();

    /**
     * Read once in onCreate; lati and longi keep their default 0.0 when no location is available,
     * and sendReport joins them as "lat,long".
     */
    private GPSTracker gps;
    RelativeLayout FreeSubscriptionLayout;
    /**
     * Status code chosen by Purchase or RestorePurchase for the selected or restored plan, and
     * sent by sendReport as a custom attribute.
     */
    private String appStatus;
    private double lati, longi;
    /**
     * Replaced with a fresh object at the start of Purchase and RestorePurchase and filled with
     * price, duration and plan text; sendReport attaches it to the event and reads its plan for
     * Firebase, so it must be filled before sendReport runs.
     */
    private UserEmailAvailableRequest.Customer.Event.Properties properties;
    /**
     * The frames are the click targets for plan choice; each has a label and an icon that onClick
     * switches between an enabled and a disabled look.
     */
    private FrameLayout frame_1month, frame_3month, frame_6month, frame_1year, frame_lifetime;
    private TextView txt_1month, txt_3month, txt_6month, txt_1year, txt_lifetime;
    private ImageView img_1month, img_3month, img_6month, img_1year, img_lifetime;
    /**
     * Footer descriptions, each rendered from HTML with a leading bullet in onCreate.
     */
    private TextView txtSubsDesc1, txtSubsDesc2, txtSubsDesc3;

    /**
     * Creates the service connection in the constructor so it already exists when onCreate binds
     * with it. On connect, the callback stores the billing interface, lists owned "inapp" items,
     * and records each one whose purchase JSON names this app's package through updatePref, using
     * the purchase time from the JSON.
     */
    public Upgradeto_Pro_Activity() {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the reference makes onDestroy skip unbindService.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                try {
                    // Check for inapp purchase items
                    Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                    // API version 3 with a null continuation token asks for the first page of
                    // owned "inapp" items; a RESPONSE_CODE of 0 means success and any other code
                    // skips the whole loop.
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> ownedSkus =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        // The item list and the data list are parallel: index i of ownedSkus names
                        // the SKU whose purchase JSON sits at index i of purchaseDataList.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);// json string from googleplay
                            String productSKu = "", purchaseTime = "";//time in mil sec

                            try {
                                JSONObject innerMerchantObject = new JSONObject(purchaseData);
                                // Here productSKu receives the package name from the purchase
                                // JSON, which the check below compares with this app's package.
                                productSKu = innerMerchantObject.getString("packageName");
                                purchaseTime = innerMerchantObject.getString("purchaseTime");
                                String orderTokenId = innerMerchantObject.getString("purchaseToken");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String sku = ownedSkus.get(i);
                            // Only purchases for this package are recorded, and the SKU passed on
                            // comes from the parallel item list, not from the JSON.
                            if (productSKu.equals(getPackageName())) {
                                // purchaseTime is epoch milliseconds held as a string, so
                                // Long.parseLong turns it straight into a Date; updatePref derives
                                // the end date from it, e.g. a 3-month SKU bought on 10/03 ends on
                                // 10/06.
                                Date purchaseDate = new Date(Long.parseLong(purchaseTime));
                                updatePref(sku, purchaseDate);

                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Builds the screen, reads location once, binds the billing service, fills skuList and decides
     * from the stored end date whether the subscription panel shows. Binding is asynchronous, so
     * mService is still null when onCreate returns and is only set later by the connection
     * callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgradeto_pro_activity);
        // Status bar colouring needs API 21; the translucent flag is cleared and the
        // bar-background flag set because setStatusBarColor only takes effect in that combination.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        // ------------For Custom Fonts Changing---------------------
        bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        // ------------GPS Tracker---------------------
        gps = new GPSTracker(Upgradeto_Pro_Activity.this);
        // When canGetLocation is false, lati and longi stay 0.0, which sendReport sends as
        // "0.0,0.0".
        if (gps.canGetLocation()) {
            lati = gps.getLatitude();
            longi = gps.getLongitude();
        }
        // ---------slider images arraylist----------
        ArrayList<Integer> slider_images = new ArrayList<Integer>();
        // Six slider drawables in display order; the pager adapter receives this list and the
        // circle indicator follows the pager's pages.
        slider_images.add(R.drawable.slider1);
        slider_images.add(R.drawable.slider2);
        slider_images.add(R.drawable.slider3);
        slider_images.add(R.drawable.slider4);
        slider_images.add(R.drawable.slider5);
        slider_images.add(R.drawable.slider6);

        //--------footer in app purchase desc---------
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        txtSubsDesc1 = (TextView) findViewById(R.id.txt_subs_desc1);
        txtSubsDesc2 = (TextView) findViewById(R.id.txt_subs_desc2);
        txtSubsDesc3 = (TextView) findViewById(R.id.txt_subs_desc3);
        // Each description gets a bullet character and goes through Html.fromHtml, so markup in
        // the string resources is rendered; the second also appends an HTML anchor to a
        // subscription terms page.
        txtSubsDesc1.setText(Html.fromHtml("\u25CF " + getResources().getString(R.string.txt_subs_desc1)));
        txtSubsDesc2.setText(Html.fromHtml("\u25CF " + getResources().getString(R.string.txt_subs_desc2) + "<a href='https://support.google.com/googleplay/answer/2476088?hl=en' > Check Google Subscription Terms</a> "));
        txtSubsDesc3.setText(Html.fromHtml("\u25CF " + getResources().getString(R.string.txt_subs_desc3)));
        if (txtSubsDesc2 != null) {
            // LinkMovementMethod makes the anchor in the second description respond to taps;
            // without it the link is only styled text.
            txtSubsDesc2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //---------ViewPager for image slider----------
        pager.setAdapter(new Upgradeto_Pro_PagerAdapter(this, slider_images));
        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        // The fill colour marks the current page and the page colour the others; a stroke width of
        // 0 draws no outline ring.
        titleIndicator.setFillColor(Color.parseColor("#FFFFFF"));
        titleIndicator.setPageColor(Color.parseColor("#2E3D3A"));
        titleIndicator.setStrokeWidth(0);
        titleIndicator.setViewPager(pager);

        tv_title = (TextView) findViewById(R.id.textView1);
        tv_title.setTypeface(bold);

// initialize relative layout of subscription information
        FreeSubscriptionLayout = findViewById(R.id.FreeSubscriptionLayout);
// initialize radiobuttons
        rb_6Months = (RadioButton) findViewById(R.id.RadioButton01);
        rb_1Year = (RadioButton) findViewById(R.id.radioButton1);
// initialize textviews
        tv_tag_6months = (TextView) findViewById(R.id.TextView04);
        tv_tag_1year = (TextView) findViewById(R.id.TextView01);
        tv_tag_price6 = (TextView) findViewById(R.id.TextView03);
        tv_tag_price1 = (TextView) findViewById(R.id.TextView02);
        tv_tag_subscriptionrate = (TextView) findViewById(R.id.textView2);
        tv_tag_1monthsubscription = (TextView) findViewById(R.id.TextView06);
        // Later shows the stored subscription end date string exactly as it was saved.
        tv_claim_subscription = findViewById(R.id.TextView07);
        tv_purchase = (TextView) findViewById(R.id.TextView05);
        tv_restore_purchase = (TextView) findViewById(R.id.textView3);

        txt_purchase_plan_desc = (TextView) findViewById(R.id.txt_purchase_plan_desc);

        //Plan selection frames
        frame_1month = findViewById(R.id.frame_1month);
        frame_3month = findViewById(R.id.frame_3month);
        frame_6month = findViewById(R.id.frame_6month);
        frame_1year = findViewById(R.id.frame_1year);
        frame_lifetime = findViewById(R.id.frame_lifetime);

        txt_1month = findViewById(R.id.txt_1month);
        txt_3month = findViewById(R.id.txt_3month);
        txt_6month = findViewById(R.id.txt_6month);
        txt_1year = findViewById(R.id.txt_1year);
        txt_lifetime = findViewById(R.id.txt_lifetime);

        img_1month = findViewById(R.id.img_1month);
        img_3month = findViewById(R.id.img_3month);
        img_6month = findViewById(R.id.img_6month);
        img_1year = findViewById(R.id.img_1year);
        img_lifetime = findViewById(R.id.img_lifetime);

        tv_claim_subscription.setTypeface(medium);
        tv_purchase.setTypeface(medium);
        tv_restore_purchase.setTypeface(medium);

        // All five plan frames, the purchase and restore texts and the back image share onClick,
        // which dispatches on the view id.
        frame_1month.setOnClickListener(this);
        frame_3month.setOnClickListener(this);
        frame_6month.setOnClickListener(this);
        frame_1year.setOnClickListener(this);
        frame_lifetime.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);
        tv_restore_purchase.setOnClickListener(this);
        findViewById(R.id.imageViewBack).setOnClickListener(this);


        // The intent is bound to the package com.android.vending with BIND_AUTO_CREATE; setPackage
        // makes it explicit, which bindService requires from API 21.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        /** Product ids queried for their details when purchasing **/
        skuList.add("mexpense_3_months_subscription");
        skuList.add("mexpense_6_months_subscription");
        skuList.add("mexpense_1_year_subscription");
        skuList.add("mexpense_1_month_subscription");
        skuList.add("mexpense_lifetime_purchase_at_19.99");

        // Get Shared Preference Data
        sharefPref = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        String sub_exp_str = sharefPref.getString("subscription_end_date", "");
        tv_claim_subscription.setText(sub_exp_str);
        // The pattern must stay "dd/MM/yyyy" to match what addMonths and addYear write; another
        // pattern would fail to parse or swap day and month.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date sub_exp_date = null;
        try {
            sub_exp_date = sdf.parse(sub_exp_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        Date currentDate = c.getTime();
        // The parsed end date is midnight at the start of that day, so on the end day itself the
        // panel is already hidden: with "15/04" stored, any time on 15 April is after it.
        if (currentDate.after(sub_exp_date)) {
            FreeSubscriptionLayout.setVisibility(View.GONE);
        } else {
            FreeSubscriptionLayout.setVisibility(View.VISIBLE);
        }
        // Runs once here after the flags are read; it does not run again when updatePref changes
        // the flags later in this activity.
        setSubscriptionTag();
    }

    /**
     * Picks the label for tv_tag_1monthsubscription from the "true"/"false" string flags that
     * updatePref and RestorePurchase write. Only the exact string "true" counts, and a missing key
     * reads as "false".
     */
    private void setSubscriptionTag() {
        /** check for 3 month subscription **/
        if (sharefPref.getString("mexpense_3_months_subscription", "false").equals("true")) {
            // In this first chain the 3-month flag is checked before the 6-month one, and both
            // before any yearly flag, so the first true flag in that order sets the text.
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_3_months_sub_exp_date));

        }/**if user has no 3 month subscription then check for 6 month subscription**/
        else if (sharefPref.getString("mexpense_6_months_subscription", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_6_months_sub_exp_date));

        }
        /** if user has no 6 month subscription then check for 1 year subscription      **/
        else if (sharefPref.getString("mexpense_1_year_subscription", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_year_sub_exp_date));

        } else if (sharefPref.getString("mexpense_1_year_after_14_days_subscription_discounted", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_year_sub_exp_date));
        } else if (sharefPref.getString("mexpense_1_year_subscription_at_4.99", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_year_sub_exp_date));
        } else if (sharefPref.getString("mexpense_1_year_subscription_at_3.99", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_year_sub_exp_date));
        } else if (sharefPref.getString("mexpense_1_year_subscription_at_1.99", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_year_sub_exp_date));
        } else if (sharefPref.getString("mexpense_1_year_subscription_at_2.99", "false").equals("true")) {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_year_sub_exp_date));
        }

        /** check for 1 month subscription      **/
        if (sharefPref.getString("mexpense_1_month_subscription", "false").equals("true")) {
            // This chain runs after the one above and ends in an else, so the text it sets is the
            // final text on every call.
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_1_months_sub_exp_date));

        }
        /** if user has no 1 month subscription then check for lifetime purchase      **/
        else if (sharefPref.getString("mexpense_lifetime_purchase_at_19.99", "false").equals("true")) {

            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_2_time_purchase_sub_exp_date));

        } else {
            tv_tag_1monthsubscription.setText(getResources().getString(R.string.label_free_sub_exp_date));
        }
    }

    /**
     * Unbinds only while mService is non-null; before the first connection and after
     * onServiceDisconnected no unbind is made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     * Records one purchased SKU. It clears four plan flags, then for a recognised SKU sets that
     * flag, computes subscription_end_date from the purchase date and passes a status code to
     * updateParse. Other SKUs, such as the 1-month, lifetime and priced yearly ids, fall through
     * the switch with only those four flags cleared and the end date unchanged. apply writes to
     * disk in the background, but reads from sharefPref right after already see the new values.
     */
    private void updatePref(String sku, Date purchaseDate) {
        Log.i(TAG, "updatePref: sku->" + sku + "-->purchase date->" + purchaseDate);
        SharedPreferences.Editor editor = sharefPref.edit();
        editor.putString("mexpense_3_months_subscription", "false");
        editor.putString("mexpense_6_months_subscription", "false");
        editor.putString("mexpense_1_year_subscription", "false");
        editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "false");


        switch (sku) {

            case "mexpense_3_months_subscription":

                editor.putString("mexpense_3_months_subscription", "true");
                editor.putString("subscription_end_date", addMonths(purchaseDate, 3));
                // updateParse runs before apply, which is fine because it only reads user_email,
                // and this method does not change that key.
                updateParse("IP199");
                break;


            // Example: a 6-month SKU bought on 31/08 ends on the last day of February, because
            // Calendar.add clamps the day to the shorter month.
            case "mexpense_6_months_subscription":

                editor.putString("mexpense_6_months_subscription", "true");
                editor.putString("subscription_end_date", addMonths(purchaseDate, 6));
                updateParse("IP399");
                break;
            case "mexpense_1_year_subscription":
                editor.putString("mexpense_1_year_subscription", "true");
                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                updateParse("IP699");

                break;

            case "mexpense_1_year_after_14_days_subscription_discounted":
                editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "true");
                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                updateParse("IP599");


                break;


        }
        editor.apply();
    }

    /**
     * Maps purchase_type to a plan. It sets the shared plan type ("subs" for the four
     * subscriptions, "inapp" for lifetime) before Purchase_Product reads it, then records the
     * status code and the price, duration and plan text. Those are set after Purchase_Product
     * returns; the billing screen only reports back later in onActivityResult, where sendReport
     * reads them. A purchase_type that matches no case does nothing, and without a network only an
     * alert is shown.
     */
    private void Purchase() {
        properties = new UserEmailAvailableRequest.Customer.Event.Properties();
        if (isNetworkAvailable()) {
            switch (purchase_type) {
                case "1 month":
                    /* applying to 1 month selected */
                    Constant_Values.PURCHASE_PLAN_TYPE = "subs";
                    Purchase_Product("1 Month", "mexpense_1_month_subscription");
                    appStatus = "IP099";
                    properties.setPrice("$0.99");
                    properties.setDuration("1 Month");
                    properties.setPlan("1 Month Pro");
                    break;
                case "3 month":
                    Constant_Values.PURCHASE_PLAN_TYPE = "subs";
                    Purchase_Product("3 Month", "mexpense_3_months_subscription");
                    appStatus = "IP199";

                    properties.setPrice("$1.99");
                    properties.setDuration("3 Month");
                    properties.setPlan("3 Month Pro");
                    break;
                case "6 month":
                    /* applying to 6 month selected */
                    Constant_Values.PURCHASE_PLAN_TYPE = "subs";
                    Purchase_Product("6 Month", "mexpense_6_months_subscription");
                    appStatus = "IP399";

                    properties.setPrice("$3.99");
                    properties.setDuration("6 Month");
                    properties.setPlan("6 Month Pro");
                    break;
                case "1 year":
                    /* applying to 1 year selected */
                    Constant_Values.PURCHASE_PLAN_TYPE = "subs";
                    Purchase_Product("1 Year", "mexpense_1_year_subscription");
                    appStatus = "IP699";

                    properties.setPrice("$6.99");
                    properties.setDuration("1 Year");
                    properties.setPlan("1 Year Pro");
                    break;
                case "life time":
                    /* applying to Life time selected */
                    Constant_Values.PURCHASE_PLAN_TYPE = "inapp";
                    Purchase_Product("Life time", "mexpense_lifetime_purchase_at_19.99");
                    appStatus = "IP1999";

                    properties.setPrice("$19.99");
                    properties.setDuration("Lifetime");
                    properties.setPlan("Lifetime Purchase");
                    break;
            }
        } else /*If Network is Not available*/ {
            CommonUtils.AlertDialogBlank(Upgradeto_Pro_Activity.this, getResources().getString(R.string.InterconnOffline));
        }
    }

    /**
     * Builds a request with one customer holding one "Upgraded to Pro" event and sends it
     * asynchronously with Retrofit. Both callbacks only log, so the outcome changes nothing on
     * screen. Email and name come from preferences and default to empty strings; the user id is
     * the Parse installation id.
     */
    private void sendReport() {
        RequestAPI apiService = ApiClient.getClient().create(RequestAPI.class);
        UserEmailAvailableRequest request = new UserEmailAvailableRequest();
        ArrayList<UserEmailAvailableRequest.Customer> customers = new ArrayList<>();
        UserEmailAvailableRequest.Customer customer = new UserEmailAvailableRequest.Customer();
        customer.setEmail(sharefPref.getString("user_email", ""));
        customer.setFullname(sharefPref.getString("user_name", ""));
        customer.setUserId(ParseInstallation.getCurrentInstallation().getInstallationId());
        UserEmailAvailableRequest.Customer.CustomAttributes customAttributes = new UserEmailAvailableRequest.Customer.CustomAttributes();
        customAttributes.setAppStatus(appStatus);
        // Coordinates joined as "lat,long", e.g. "12.5,77.25", or "0.0,0.0" when onCreate got no
        // location.
        customAttributes.setLatlong(lati + "," + longi);
        customAttributes.setDeviceType("Android");
        customer.setCustomAttributes(customAttributes);
        ArrayList<UserEmailAvailableRequest.Customer.Event> events = new ArrayList<>();
        UserEmailAvailableRequest.Customer.Event event = new UserEmailAvailableRequest.Customer.Event();
        event.setAction("Upgraded to Pro");
        event.setProperties(properties);
        events.add(event);
        customer.setEvents(events);
        customers.add(customer);
        request.setCustomers(customers);
        // Logs the full request JSON, including the email and name it carries.
        Log.i(TAG, "sendReport: " + GsonUtils.getInstance().toJson(request));
        apiService.requestUserEmailAvailable(request).enqueue(new Callback<UserEmailAvailableResponse>() {
            @Override
            public void onResponse(Call<UserEmailAvailableResponse> call, Response<UserEmailAvailableResponse> response) {
                UserEmailAvailableResponse userEmailAvailableResponse = response.body();
                // Retrofit's body() is null for non-2xx responses, so the null check keeps
                // unsuccessful HTTP replies from reaching getSuccess.
                if (userEmailAvailableResponse != null && userEmailAvailableResponse.getSuccess()) {
                    Log.i(TAG, "onResponse: " + userEmailAvailableResponse.getCode());
                }
            }

            @Override
            public void onFailure(Call<UserEmailAvailableResponse> call, Throwable t) {
                Log.i(TAG, "onResponse: ", t);
            }
        });
        // Runs right after enqueue without waiting for the HTTP result; it reads properties, so
        // properties must already be filled.
        FirebaseAnalytics.getInstance(this).setUserProperty("purchase_plan", properties.getPlan());
    }

    /**
     * Requests details for every id in skuList of the current plan type and notes the requested
     * one's price. It then asks the service for a buy intent and launches it with request code
     * 1001. When no intent comes back, it lists owned items of that type and shows an alert if the
     * requested SKU is among them. Needs mService connected and Constant_Values.PURCHASE_PLAN_TYPE
     * matching the SKU's kind, since the details, buy and ownership calls all pass it.
     */
    private void Purchase_Product(String head, String purchaseSkuId) {
        Log.i(TAG, "Purchase_Product: " + purchaseSkuId);

        String price956 = "";

        String Dev_pay_load = "";

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails =
                    mService.getSkuDetails(3, getPackageName(), Constant_Values.PURCHASE_PLAN_TYPE, querySkus);
            // Code 0 is success; any other code skips both the price lookup and the buy intent,
            // and nothing is shown to the user.
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                // Each entry is a JSON string; price956 keeps the price of the entry whose
                // productId equals purchaseSkuId and is only logged, never shown.
                for (String thisResponse : responseList) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        if (sku.equals(purchaseSkuId)) {
                            price956 = object.getString("price");
                        }
                        Log.d("PRICE", price956);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                        purchaseSkuId, Constant_Values.PURCHASE_PLAN_TYPE, Dev_pay_load);

                // When the bundle carries no pending intent, the else branch checks ownership
                // instead of launching a purchase.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                try {
                    if (pendingIntent != null) {
                        // 1001 must match the request code onActivityResult checks; the three
                        // zeros are the flag mask, the flag values and the extra flags.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                                0, 0, 0);
                    } else {
                        //code for already purchased item
                        Bundle ownedItems = mService.getPurchases(3, getPackageName(), Constant_Values.PURCHASE_PLAN_TYPE, null);
                        // Lists owned items of the same plan type; the data, signature and SKU
                        // lists are parallel by index, and only the SKU is compared.
                        int responsecode = ownedItems.getInt("RESPONSE_CODE");
                        if (responsecode == 0) {
                            ArrayList<String> ownedSkus =
                                    ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            ArrayList<String> purchaseDataList =
                                    ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatureList =
                                    ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            String continuationToken =
                                    ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                            for (int i = 0; i < purchaseDataList.size(); ++i) {
                                String purchaseData = purchaseDataList.get(i);// json string from googleplay
                                JSONObject jsonObject = new JSONObject(purchaseData);
                                String purchaseTime = jsonObject.getString("purchaseTime");
                                String purchaseState = jsonObject.getString("purchaseState");
                                String pur_token = jsonObject.getString("purchaseToken");
                                String signature = signatureList.get(i);
                                String sku = ownedSkus.get(i);

                                // check whether the item is already purchased
                                if (sku.equals(purchaseSkuId)) {
                                    // The same already-purchased message is shown for a
                                    // subscription SKU and for the lifetime item.
                                    CommonUtils.AlertDialogBlank(Upgradeto_Pro_Activity.this, getString(R.string.txt_already_purchased_life_time_item));
                                }
                            }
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

    /**
     * Handles only request code 1001 from Purchase_Product. On RESULT_OK it takes productId from
     * the returned purchase JSON, records it with the current device time as purchase date,
     * returns the SKU to the caller as extra "purchased" and sends the report. Any other result
     * code shows a cancelled message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            try {

                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                if (resultCode == RESULT_OK) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String orderTokenId = jo.getString("purchaseToken");
                        // Uses the current time rather than the JSON purchaseTime, so a yearly
                        // plan completed on 05/03 gets an end date of 05/03 one year later.
                        Date purchaseDate = new Date();
                        updatePref(sku, purchaseDate);
                        // Putting the SKU on getIntent and calling setResult hands it to the
                        // starting activity once this one finishes; this activity stays open here.
                        Intent intent = getIntent();
                        intent.putExtra("purchased", sku);
                        setResult(RESULT_OK, intent);
                        sendReport();
                    } catch (JSONException e) {
                        CommonUtils.AlertDialogBlank(Upgradeto_Pro_Activity.this, "Failed to parse purchase data.");
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.AlertDialogBlank(Upgradeto_Pro_Activity.this, "Purchase cancelled.");
                }

            } catch (Exception e) {
                // Catches anything else, including a null data intent, and only logs it.
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds calendar months and formats the result as dd/MM/yyyy, the pattern onCreate parses.
     * Calendar.add keeps the day but clamps it to the target month's length: 31/01 plus 1 month
     * gives 28/02, or 29/02 in a leap year.
     */
    private String addMonths(Date date, int count) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        dateCalendar.add(Calendar.MONTH, count);
        String dob = new SimpleDateFormat("dd/MM/yyyy").format(dateCalendar.getTime());
        return dob;
    }

    /**
     * Same as addMonths but in years; 29/02 plus 1 year gives 28/02.
     */
    private String addYear(Date date, int count) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        dateCalendar.add(Calendar.YEAR, count);
        String dob = new SimpleDateFormat("dd/MM/yyyy").format(dateCalendar.getTime());
        return dob;
    }

    /**
     * Sets appStatus to the given plan code on every Parse "Subscribe" row whose email equals the
     * stored user_email, saving each in the background. It then removes the installation's
     * channels and adds the one from CommonUtils.getChannel; each change is saved with
     * saveEventually, which retries when offline. Both save callbacks ignore their result.
     */
    private void updateParse(final String plan) {
        String emailid = sharefPref.getString("user_email", "");
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Subscribe");
        query.whereEqualTo("email", emailid);
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> list, com.parse.ParseException e) {
                // A null exception means the query succeeded; an empty list then updates nothing.
                if (e == null) {
                    for (ParseObject s : list) {
                        s.put("appStatus", plan);
                        s.saveInBackground();
                    }
                } else {
                    Log.d("Post retrieval", "Error: " + e.getMessage());
                }
            }
        });
        final ParseInstallation userInstall = ParseInstallation.getCurrentInstallation();
        userInstall.remove("channels");
        userInstall.saveEventually(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });
        ParseInstallation insty = ParseInstallation.getCurrentInstallation();
        // addUnique adds the channel only if it is not already in the array.
        insty.addUnique("channels", CommonUtils.getChannel(this));

        insty.saveEventually(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });
    }

    /**
     * Rebuilds the plan flags from what the billing service reports as owned, then reports and
     * tells the user. When both response codes are non-zero nothing is restored. Otherwise it
     * walks the subscription purchase data with one editor per entry, resets all ten plan flags
     * and sets the one for that entry's SKU with its end date, Parse status and report fields.
     * Each entry resets every flag, so the last matching entry wins: with 3-month then 1-year
     * subscription entries and no in-app items, only the 1-year flag stays true.
     */
    private void RestorePurchase() {
        boolean activesubs = false;
        properties = new UserEmailAvailableRequest.Customer.Event.Properties();
        String productSKu = "";

        try {
            // API version 3 and a null continuation token, so only the first page of each kind is
            // read.
            Bundle inoodb = mService.getPurchases(3, getPackageName(), "inapp", null);
            Bundle subsb = mService.getPurchases(3, getPackageName(), "subs", null);

            int responseinapp = inoodb.getInt("RESPONSE_CODE");
            int responsesubs = subsb.getInt("RESPONSE_CODE");
            // Only both codes failing counts as nothing restorable; one success is enough to enter
            // the else branch.
            if (responseinapp != 0 && responsesubs != 0) {
                activesubs = false;
            } else {

                // inodb holds in-app SKU ids from the item list, while subscb holds subscription
                // purchase JSON strings from the data list.
                ArrayList<String> inodb =
                        inoodb.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> subscb =
                        subsb.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (inodb != null) {
                    if (inodb.size() > 0) {
                        // Appends the first in-app SKU id to the list the loop walks, so the loop
                        // makes one extra pass for it.
                        subscb.add(inodb.get(0));

                    }
                }


                for (int i = 0; i < subscb.size(); ++i) {
                    SharedPreferences.Editor editor = sharefPref.edit();
                    String purchaseData = subscb.get(i);// json string from googleplay
                    String packageName = "";
                    String purchaseTime = "";//time in mil sec
                    try {
                        JSONObject innerMerchantObject = new JSONObject(purchaseData);
                        packageName = innerMerchantObject.getString("packageName");
                        purchaseTime = innerMerchantObject.getString("purchaseTime");
                        productSKu = innerMerchantObject.getString("productId");

                        Log.i(TAG, "RestorePurchase: productSKu-->" + productSKu);
                        // Every entry whose JSON parses first sets the lifetime status and report
                        // fields; the switch below overwrites them when the entry's SKU matches
                        // another plan.
                        appStatus = "IP1999";

                        properties.setPrice("$19.99");
                        properties.setDuration("Lifetime");
                        properties.setPlan("Lifetime Purchase");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The SKU defaults to the parsed productId; when in-app items exist it is
                    // instead taken by the same index from the in-app SKU list.
                    String sku = productSKu;
                    if (inodb != null && inodb.size() > 0)

                        sku = inodb.get(i);

                    // The flag reset and the switch apply only to entries whose packageName equals
                    // this app's package.
                    if (packageName.equals(getPackageName())) { //check for particular product id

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
                        // purchaseTime is epoch milliseconds from the purchase JSON, so restored
                        // end dates count from the original purchase, unlike onActivityResult,
                        // which uses the current time.
                        Date purchaseDate = new Date(Long.parseLong(purchaseTime));
                        switch (sku) {

                            // Each case sets its flag, an end date from the purchase time, a Parse
                            // status code, the report status and fields, and marks activesubs.
                            case "mexpense_1_month_subscription":

                                editor.putString("mexpense_1_month_subscription", "true");
                                editor.putString("subscription_end_date", addMonths(purchaseDate, 1));
                                updateParse("IP099");
                                appStatus = "IP099";
                                properties.setPrice("$0.99");
                                properties.setDuration("1 Month");
                                properties.setPlan("1 Month Pro");
                                activesubs = true;
                                break;
                            case "mexpense_3_months_subscription":

                                editor.putString("mexpense_3_months_subscription", "true");
                                editor.putString("subscription_end_date", addMonths(purchaseDate, 3));
                                updateParse("IP199");
                                appStatus = "IP199";
                                properties.setPrice("$1.99");
                                properties.setDuration("3 Month");
                                properties.setPlan("3 Month Pro");
                                activesubs = true;
                                break;

                            case "mexpense_6_months_subscription":

                                editor.putString("mexpense_6_months_subscription", "true");
                                editor.putString("subscription_end_date", addMonths(purchaseDate, 6));
                                updateParse("IP399");
                                appStatus = "IP399";
                                properties.setPrice("$3.99");
                                properties.setDuration("6 Month");
                                properties.setPlan("6 Month Pro");
                                activesubs = true;
                                break;
                            case "mexpense_1_year_subscription":
                                editor.putString("mexpense_1_year_subscription", "true");
                                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                                updateParse("IP699");
                                appStatus = "IP699";
                                properties.setPrice("$6.99");
                                properties.setDuration("1 Year");
                                properties.setPlan("1 Year Pro");
                                activesubs = true;

                                break;

                            // The discounted and priced yearly SKUs each send their own Parse code
                            // but report the standard yearly status, price, duration and plan.
                            case "mexpense_1_year_after_14_days_subscription_discounted":
                                editor.putString("mexpense_1_year_after_14_days_subscription_discounted", "true");
                                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                                updateParse("IP599");
                                appStatus = "IP699";
                                properties.setPrice("$6.99");
                                properties.setDuration("1 Year");
                                properties.setPlan("1 Year Pro");
                                activesubs = true;
                                break;


                            case "mexpense_1_year_subscription_at_4.99":
                                editor.putString("mexpense_1_year_subscription_at_4.99", "true");
                                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                                updateParse("IP499");
                                appStatus = "IP699";
                                properties.setPrice("$6.99");
                                properties.setDuration("1 Year");
                                properties.setPlan("1 Year Pro");
                                activesubs = true;


                                break;
                            case "mexpense_1_year_subscription_at_3.99":
                                editor.putString("mexpense_1_year_subscription_at_3.99", "true");
                                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                                updateParse("IPY399");
                                appStatus = "IP699";
                                properties.setPrice("$6.99");
                                properties.setDuration("1 Year");
                                properties.setPlan("1 Year Pro");
                                activesubs = true;


                                break;
                            case "mexpense_1_year_subscription_at_1.99":
                                editor.putString("mexpense_1_year_subscription_at_1.99", "true");
                                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                                updateParse("IPY199");
                                appStatus = "IP699";
                                properties.setPrice("$6.99");
                                properties.setDuration("1 Year");
                                properties.setPlan("1 Year Pro");
                                activesubs = true;


                                break;
                            case "mexpense_1_year_subscription_at_2.99":
                                editor.putString("mexpense_1_year_subscription_at_2.99", "true");
                                editor.putString("subscription_end_date", addYear(purchaseDate, 1));
                                updateParse("IP299");
                                appStatus = "IP699";
                                properties.setPrice("$6.99");
                                properties.setDuration("1 Year");
                                properties.setPlan("1 Year Pro");
                                activesubs = true;


                                break;
                            // Lifetime writes no end date, so subscription_end_date keeps whatever
                            // was stored before.
                            case "mexpense_lifetime_purchase_at_19.99":
                                editor.putString("mexpense_lifetime_purchase_at_19.99", "true");


                                updateParse("IP1999");
                                appStatus = "IP1999";
                                properties.setPrice("$19.99");
                                properties.setDuration("Lifetime");
                                properties.setPlan("Lifetime Purchase");
                                activesubs = true;


                                break;


                        }

                    }

                    // lifetime purchase is checked regardless of the package name
                    if (sku.equalsIgnoreCase("mexpense_lifetime_purchase_at_19.99")) {
                        editor.putString("mexpense_lifetime_purchase_at_19.99", "true");
                        updateParse("IP1999");
                        appStatus = "IP1999";
                        properties.setPrice("$19.99");
                        properties.setDuration("Lifetime");
                        properties.setPlan("Lifetime Purchase");
                        activesubs = true;
                    }

                    // One apply per entry; because each later matching entry resets every flag
                    // first, the flags of the last matching entry remain.
                    editor.apply();


                }

                // Sent once after the loop with the appStatus and properties of the last processed
                // entry, even when no entry matched a case.
                sendReport();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // productSKu holds the productId of the last entry whose JSON parsed, and the dialog hands
        // it to the caller as "purchased".
        if (activesubs) {
            AlertDialogBlank(Upgradeto_Pro_Activity.this, getResources().getString(R.string.Purchaserestoredsuccess), productSKu);
        } else {
            CommonUtils.AlertDialogBlank(Upgradeto_Pro_Activity.this, getResources().getString(R.string.Noactivesubscription));
        }
    }

    /**
     * Shows msg with one OK button placed in the negative slot. Tapping it sets RESULT_OK with
     * productSKu as extra "purchased" and finishes, so the caller learns of the restore only after
     * the user dismisses the dialog.
     */
    public void AlertDialogBlank(Context con, String msg, final String productSKu) {
        Log.i(TAG, "AlertDialogBlank: product sku--->" + productSKu);
        AlertDialog.Builder alertdiag = new AlertDialog.Builder(con);
        alertdiag
                .setMessage(msg)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = getIntent();
                        intent.putExtra("purchased", productSKu);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

// ---------------for network connection--------------------------
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline; otherwise the result is its connected state.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Dispatches on view id. Each of the five plan frames sets purchase_type to the exact string
     * Purchase switches on, updates the description, gives its own icon and text the enabled look
     * and the other four the disabled look, and sets the shared plan type. The purchase text
     * starts Purchase, the restore text runs RestorePurchase only when online, and back just
     * finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.frame_1month:
                purchase_type = "1 month";
                txt_purchase_plan_desc.setText(getResources().getString(R.string.label_purchase_plan_1_month));
                img_1month.setImageResource(R.drawable.ic_pro_plan_enable);
                img_3month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_6month.setImageResource(R.drawable.ic_pro_plan_disable);
                // The yearly frame uses the ic_popular_* icon pair, so its enabled and disabled
                // images differ from those of the other four frames.
                img_1year.setImageResource(R.drawable.ic_popular_pro_plan_disable);
                img_lifetime.setImageResource(R.drawable.ic_pro_plan_disable);
                txt_1month.setTextColor(getResources().getColor(R.color.action_bar_color));
                txt_3month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_6month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_1year.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_lifetime.setTextColor(getResources().getColor(R.color.colorPlandisable));
                // Purchase sets the same value again for this plan before buying.
                Constant_Values.PURCHASE_PLAN_TYPE = "subs";

                break;

            case R.id.frame_3month:

                purchase_type = "3 month";
                txt_purchase_plan_desc.setText(getResources().getString(R.string.label_purchase_plan_3_month));
                img_1month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_3month.setImageResource(R.drawable.ic_pro_plan_enable);
                img_6month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_1year.setImageResource(R.drawable.ic_popular_pro_plan_disable);
                img_lifetime.setImageResource(R.drawable.ic_pro_plan_disable);
                txt_1month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_3month.setTextColor(getResources().getColor(R.color.action_bar_color));
                txt_6month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_1year.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_lifetime.setTextColor(getResources().getColor(R.color.colorPlandisable));
                Constant_Values.PURCHASE_PLAN_TYPE = "subs";

                break;

            case R.id.frame_6month:
                purchase_type = "6 month";
                txt_purchase_plan_desc.setText(getResources().getString(R.string.label_purchase_plan_6_month));
                img_1month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_3month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_6month.setImageResource(R.drawable.ic_pro_plan_enable);
                img_1year.setImageResource(R.drawable.ic_popular_pro_plan_disable);
                img_lifetime.setImageResource(R.drawable.ic_pro_plan_disable);
                txt_1month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_3month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_6month.setTextColor(getResources().getColor(R.color.action_bar_color));
                txt_1year.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_lifetime.setTextColor(getResources().getColor(R.color.colorPlandisable));
                Constant_Values.PURCHASE_PLAN_TYPE = "subs";

                break;

            case R.id.frame_1year:
                purchase_type = "1 year";
                txt_purchase_plan_desc.setText(getResources().getString(R.string.label_purchase_plan_1_year));
                img_1month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_3month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_6month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_1year.setImageResource(R.drawable.ic_popular_pro_plan_enable);
                img_lifetime.setImageResource(R.drawable.ic_pro_plan_disable);
                txt_1month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_3month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_6month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_1year.setTextColor(getResources().getColor(R.color.action_bar_color));
                txt_lifetime.setTextColor(getResources().getColor(R.color.colorPlandisable));
                Constant_Values.PURCHASE_PLAN_TYPE = "subs";

                break;

            case R.id.frame_lifetime:
                purchase_type = "life time";
                txt_purchase_plan_desc.setText(getResources().getString(R.string.label_purchase_plan_lifetime_plan));
                img_1month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_3month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_6month.setImageResource(R.drawable.ic_pro_plan_disable);
                img_1year.setImageResource(R.drawable.ic_popular_pro_plan_disable);
                img_lifetime.setImageResource(R.drawable.ic_pro_plan_enable);
                txt_1month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_3month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_6month.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_1year.setTextColor(getResources().getColor(R.color.colorPlandisable));
                txt_lifetime.setTextColor(getResources().getColor(R.color.action_bar_color));
                // Lifetime is bought as an "inapp" item, the other four plans as "subs".
                Constant_Values.PURCHASE_PLAN_TYPE = "inapp";

                break;
            case R.id.TextView05:
                Purchase();
                break;

            case R.id.textView3:
                // Restore is gated on connectivity here, while Purchase does its own network
                // check.
                if (isNetworkAvailable()) {
                    RestorePurchase();
                } else
                    CommonUtils.AlertDialogBlank(Upgradeto_Pro_Activity.this, getResources().getString(R.string.InterconnOffline));

                break;
            case R.id.imageViewBack:
                finish();
                break;

        }
    }

    /**
     * Asks the service whether API version 3 supports "inapp" items for this package. response
     * starts at 1, so a RemoteException yields false; only a code of 0 or below returns true, and
     * 0 is the success code.
     */
    public boolean isBillingSupported() {
        int response = 1;
        try {
            response = mService.isBillingSupported(3, getPackageName(), "inapp");

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (response > 0)
            return false;
        else
            return true;


    }


}
