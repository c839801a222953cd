/*
 * Shows a subscription sale screen and runs the purchase through the Play in-app billing service.
 * onCreate reads the stored end date and user name, and picks an offer. The offer is 6.99 a year
 * when expiry is at least 14 days away, otherwise 5.99, and a PRO_SALE extra can override either.
 * The offer is recorded as a key in sub_price. onCreate also binds the billing service, which
 * fills mService asynchronously. onClick turns the sub_price key into a product ID and starts the
 * buy flow with request code 1001. onActivityResult then records the purchased plan and its new
 * end date in preferences and pushes the plan status to the Parse backend.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.vending.billing.IInAppBillingService;
import com.parse.FindCallback;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgrateToPro_Sale_Activity extends Activity implements View.OnClickListener {

	/**
	 * Preference store shared by onCreate, which reads the end date and name, and
	 * onActivityResult, which writes the purchase flags and the new end date.
	 */
	SharedPreferences prefPurchase;
	TextView backup,later,MainText,Title;
	/**
	 * Product IDs sent as ITEM_ID_LIST in detail queries; it holds only the two IDs added in
	 * onCreate.
	 */
	ArrayList<String>skuList;
	/**
	 * Offer key set in onCreate and read in onClick to choose the product. "3.99" means six months
	 * while "3.99y" means a year, so the suffix must stay distinct.
	 */
	String sub_price;

	public UpgrateToPro_Sale_Activity() {
		skuList= new ArrayList<String> ();
		sub_price="";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgradetopro_activity_page);

		//Only for LOLLIPOP (STATUSBAR PART)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
		}

		prefPurchase = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

		backup = (TextView)findViewById(R.id.textView3);
		later = (TextView)findViewById(R.id.TextView03);
		MainText = (TextView)findViewById(R.id.TextView01);
		Title = (TextView)findViewById(R.id.textView1);

		backup.setOnClickListener(this);
		later.setOnClickListener(this);

		// The end date is stored as dd/MM/yyyy, the same pattern addYear and addMonths write, so
		// the two sides must keep one format.
		String end_date = prefPurchase.getString("subscription_end_date", "");
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		Date end = null;
		try {
			// The parsed date is midnight local time on the end day; on a parse failure the
			// exception is only printed.
			end = sdf.parse(end_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		TextView hiuser= (TextView)findViewById(R.id.textView2);
		hiuser.setText("Dear "+ prefPurchase.getString("user_name", "") + ",");

		if(CommonUtils.isPro(this))
			Title.setText("Your Subscription Expire on "+end_date);
		else
			Title.setText("Your Free Subscription Expire on "+end_date);

		final	String text = "We heartly thank you for evaluating our app for these days, as now free subscription is about to expire on "
				+ end_date +", we would like to offer you \"PRO Upgrade\" at our lowest price of <b>$6.99/Year.</b> This is limited time offer so act now.";

		final	String text2 = "We heartly thank you for evaluating our app for these days, as now free subscription is about to expire on "
				+ end_date +", we would like to offer you \"PRO Upgrade\" at our lowest price of <b>$5.99/Year.</b> This is limited time offer so act now.";

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		Date nowdate = c.getTime();

		// Whole days from now to that midnight, truncated. Example: now 10:00 on day 1 and end at
		// midnight on day 15 gives 13 days 14 hours, so 13, and the 5.99 branch runs.
		int diff = daysBetweenDates(nowdate,end); 

		if(diff >= 14){
			MainText.setText(Html.fromHtml(text));
			backup.setText("Yes, Subscribe it for $6.99/Year");
			sub_price= "6.99";
		}else{
			MainText.setText(Html.fromHtml(text2));
			backup.setText("Yes, Subscribe it for $5.99/Year");
			sub_price= "5.99";
		}

		// Binding is asynchronous: mService stays unset until mServiceConn.onServiceConnected
		// runs, so purchases depend on that callback having fired.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		skuList.add("mexpense_1_year_subscription");
		skuList.add("mexpense_1_year_after_14_days_subscription_discounted");

		// A PRO_SALE extra replaces the text and sub_price chosen above. An unrecognised value
		// leaves the 14-day choice in place.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {	
			String pro_sale = extras.getString("PRO_SALE");
			if(pro_sale==null)
				Log.i("sorry", "null");
			else if (pro_sale.equals("pro199")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$1.99/3 Months.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $1.99/3 Months");
				sub_price= "1.99";
			} else if (pro_sale.equals("pro399")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$3.99/6 Months.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $3.99/6 Months");
				sub_price= "3.99";
			}else if (pro_sale.equals("proy399")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$3.99/Year.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $3.99/Year");
				sub_price= "3.99y";
			}else if (pro_sale.equals("pro499")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$4.99/Year.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $4.99/Year");
				sub_price= "4.99";
			}else if (pro_sale.equals("pro599")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$5.99/Year.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $5.99/Year");
				sub_price= "5.99";
			}else if (pro_sale.equals("proy199")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$1.99/Year.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $1.99/Year");
				sub_price= "1.99y";
			}else if (pro_sale.equals("pro299")) {
				MainText.setText(Html.fromHtml("Thanks for being with us, as a token of appreciation, we wanted to offer you the upgraded PRO version for just <b>$2.99/Year.</b><br>This will unlock all exciting features that mExpense offers,"
						+ " for less than the cost of a magazine."));
				backup.setText("Yes, Subscribe it for $2.99/Year");
				sub_price= "2.99";
			}
		}

	}

	/**
	 * Returns date2 minus date1 in whole days. TimeUnit.convert truncates toward zero, so 13.9
	 * days gives 13, and a past date2 gives zero or a negative count.
	 */
	private int daysBetweenDates(Date date1, Date date2)
	{
		long diff = date2.getTime() - date1.getTime();

		return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();		

		// Both buttons first push the next sale-screen date a week ahead; "later" then closes the
		// screen.
		if (id == R.id.TextView03)
		{
			SaveSharedData();
			finish();
		}
		else if (id == R.id.textView3)
		{
			SaveSharedData();

			// Each sub_price key maps to one subscription product. The Duration string passed
			// along does not affect the purchase request.
			if(sub_price.equals("5.99"))
				Purchase_Product("1 Year", "mexpense_1_year_after_14_days_subscription_discounted");
			else if(sub_price.equals("6.99"))
				Purchase_Product("1 Year", "mexpense_1_year_subscription");
			else if(sub_price.equals("1.99"))
				Purchase_Product("3 Month", "mexpense_3_months_subscription");
			else if(sub_price.equals("3.99"))
				Purchase_Product("6 Month", "mexpense_6_months_subscription");
			else if(sub_price.equals("3.99y"))
				Purchase_Product("1 Year", "mexpense_1_year_subscription_at_3.99");
			else if(sub_price.equals("4.99"))
				Purchase_Product("1 Year", "mexpense_1_year_subscription_at_4.99");
			else if(sub_price.equals("1.99y"))
				Purchase_Product("1 Year", "mexpense_1_year_subscription_at_1.99");
			else if(sub_price.equals("2.99"))
				Purchase_Product("1 Year", "mexpense_1_year_subscription_at_2.99");
		}	
	}

	/**
	 * Writes today plus seven days as sale_screen_display_last_date, in dd-MM-yyyy with dashes
	 * unlike the end date. Adding to DAY_OF_YEAR rolls over month and year ends, so the 28th of a
	 * 31-day month becomes the 4th of the next month.
	 */
	private void SaveSharedData(){
		SharedPreferences pref= getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);

		Date now = new Date(System.currentTimeMillis());

		Calendar c1 = Calendar.getInstance();
		c1.setTime(now);

		c1.add(Calendar.DAY_OF_YEAR, 7);

		String last= datetoString(c1.getTime());

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("sale_screen_display_last_date",last);
		// commit writes synchronously, so the date is stored before finish() or the purchase flow
		// follows.
		editor.commit();
	}

	private String datetoString(Date date) {
		SimpleDateFormat  sdf= new SimpleDateFormat("dd-MM-yyyy");
		return sdf.format(date);
	}

	//InAPP-Purchase
	IInAppBillingService mService;
	/**
	 * Holds the billing interface for the activity's lifetime; a disconnect clears mService.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {		
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);	

			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

			try {
				// Asks the service at API version 3 for this package's owned "subs" items with no
				// continuation token; RESPONSE_CODE 0 is success. The three lists are parallel, so
				// index i refers to the same purchase in each.
				Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);			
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

					for (int i = 0; i < purchaseDataList.size(); ++i) {
						try {
							JSONObject jo = new JSONObject(purchaseDataList.get(i));
							String packageName = jo.getString("packageName");
							String purchaseTime = jo.getString("purchaseTime");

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
	 * Requests details for skuList and logs the price of ProductID if it is listed, then requests
	 * a buy intent for ProductID whether or not it appeared. The buy intent is fired with request
	 * code 1001, which onActivityResult matches.
	 */
	private void Purchase_Product(String Duration, String ProductID)
	{
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails;
		try {
			skuDetails = mService.getSkuDetails(3, getPackageName(), "subs", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String>  skuDetailsList =
						skuDetails.getStringArrayList("DETAILS_LIST");

				String Price = "";
				for (String thisResponse : skuDetailsList) {

					JSONObject object;
					try {
						object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						if(sku.equals(ProductID))
							Price = object.getString("price");
						Log.d("PRICE",Price);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), ProductID , "subs", "");
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				try {
					// Launches the Play purchase UI; its result comes back through
					// onActivityResult with code 1001.
					startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {           

			// The purchase JSON comes back in the INAPP_PURCHASE_DATA extra; productId inside it
			// decides which plan is recorded.
			String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jsonPurchase = new JSONObject(purchaseData);
					String sku = jsonPurchase.getString("productId");
 
					SharedPreferences.Editor prefEditor = prefPurchase.edit();

					// Every known plan flag is reset to "false" first, so after apply exactly one
					// flag is "true" when the SKU matches a case. An unknown SKU leaves all of
					// them "false".
					prefEditor.putString("mexpense_3_months_subscription", "false");
					prefEditor.putString("mexpense_6_months_subscription", "false");
					prefEditor.putString("mexpense_1_year_subscription", "false");
					prefEditor.putString("mexpense_1_year_after_14_days_subscription_discounted", "false");
					prefEditor.putString("mexpense_1_year_subscription_at_4.99", "false");

					prefEditor.putString("mexpense_1_year_subscription_at_3.99", "false");
					prefEditor.putString("mexpense_1_year_subscription_at_1.99", "false");
					prefEditor.putString("mexpense_1_year_subscription_at_2.99", "false");

					// Each case sets its flag and the end date counted from now, sends a backend
					// status code, and confirms to the user; the status codes pair with the sale
					// keys, such as IP599 with the discounted year.
					switch (sku) {
					case "mexpense_1_year_after_14_days_subscription_discounted" :	
						prefEditor.putString("mexpense_1_year_after_14_days_subscription_discounted", "true");	
						prefEditor.putString("subscription_end_date", addYear(new Date(), 1));
						updateParse("IP599");
						CommonUtils.AlertDialogBlank(this, "You have bought 1 year subscription!");
						break;
					case "mexpense_1_year_subscription" :	
						prefEditor.putString("mexpense_1_year_subscription", "true");
						prefEditor.putString("subscription_end_date", addYear(new Date(), 1));
						updateParse("IP699");
						CommonUtils.AlertDialogBlank(this, "You have bought 1 year subscription!");
						break;
					case "mexpense_3_months_subscription":
						prefEditor.putString("mexpense_3_months_subscription", "true");
						prefEditor.putString("subscription_end_date", addMonths(new Date(), 3));
						updateParse("IP199");
						CommonUtils.AlertDialogBlank(this, "You have bought3 Months subscription!");
						break;
					case "mexpense_1_year_subscription_at_4.99":
						prefEditor.putString("mexpense_1_year_subscription_at_4.99", "true");
						prefEditor.putString("subscription_end_date", addYear(new Date(), 1));
						updateParse("IP499");
						CommonUtils.AlertDialogBlank(this, "You have bought 1 year subscription!");
						break;
					case "mexpense_1_year_subscription_at_3.99":
						prefEditor.putString("mexpense_1_year_subscription_at_3.99", "true");
						prefEditor.putString("subscription_end_date", addYear(new Date(), 1));
						updateParse("IPY399");
						CommonUtils.AlertDialogBlank(this, "You have bought 1 year subscription!");
						break;
					case "mexpense_6_months_subscription":
						prefEditor.putString("mexpense_6_months_subscription", "true");
						prefEditor.putString("subscription_end_date", addMonths(new Date(), 6));
						updateParse("IP399");
						CommonUtils.AlertDialogBlank(this, "You have bought 6 months subscription!");
						break;	
					case "mexpense_1_year_subscription_at_1.99":
						prefEditor.putString("mexpense_1_year_subscription_at_1.99", "true");
						prefEditor.putString("subscription_end_date", addYear(new Date(), 1));
						updateParse("IPY199");
						CommonUtils.AlertDialogBlank(this, "You have bought 1 year subscription!");
						break;
					case "mexpense_1_year_subscription_at_2.99":
						prefEditor.putString("mexpense_1_year_subscription_at_2.99", "true");
						prefEditor.putString("subscription_end_date", addYear(new Date(), 1));
						updateParse("IP299");
						CommonUtils.AlertDialogBlank(this, "You have bought 1 year subscription!");
						break;	
					}

					// apply writes all the flag changes and the end date together, in the
					// background.
					prefEditor.apply();

				}
				catch (JSONException e) {
					CommonUtils.AlertDialogBlank(this, "Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
			else {
				CommonUtils.AlertDialogBlank(this, "Purchase cancelled.");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Very important to unbind the service
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Returns the date plus n years as dd/MM/yyyy. Calendar clamps day overflow, so February 29
	 * plus one year becomes February 28.
	 */
	private String addYear(Date date,int n){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, n);
		SimpleDateFormat  f= new SimpleDateFormat("dd/MM/yyyy");
		return f.format(cal.getTime());
	}

	/**
	 * Returns the date plus n months as dd/MM/yyyy, clamped to the month's length: January 31 plus
	 * 3 months gives April 30.
	 */
	private String addMonths(Date date,int n){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MONTH, n);
		SimpleDateFormat  f= new SimpleDateFormat("dd/MM/yyyy");
		return f.format(cal.getTime());
	}

	// Stores the purchased plan for the user's email and refreshes the push channel
	private void updateParse(final String stat){
		// Rows in the Subscribe class are matched by the stored user_email. An empty email matches
		// only rows whose email equals the empty string.
		String email = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getString("user_email", "");

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Subscribe");
		query.whereEqualTo("email", email);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, com.parse.ParseException e) {
				if (e == null) {
					// Every matching row gets the same appStatus, each saved separately in the
					// background; a query error is only logged.
					for (ParseObject object : list) {
						object.put("appStatus", stat);
						object.saveInBackground();
					}
				} else {
					Log.d("Post retrieval", "Error: " + e.getMessage());
				}
			}
		});

		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// The channels list is removed and then re-added with the current channel, so the
		// installation ends up subscribed to that one channel; saveEventually queues each save
		// until the network allows.
		installation.remove("channels");
		installation.saveEventually(new SaveCallback() {
			@Override
			public void done(com.parse.ParseException e) {
			}
		});

		ParseInstallation newInstallation = ParseInstallation.getCurrentInstallation();
		newInstallation.addUnique("channels", CommonUtils.getChannel(this));
		newInstallation.saveEventually(new SaveCallback() {
			@Override
			public void done(com.parse.ParseException e) {
			}
		});
	}

}
