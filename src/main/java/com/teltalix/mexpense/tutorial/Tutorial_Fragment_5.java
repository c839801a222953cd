/*
 * Final tutorial page that collects a name and email, checks them, registers the user and opens
 * the main timeline. On view creation it takes one GPS reading into lati/longi/point and, when
 * both coordinates are nonzero, reverse-geocodes it on a background task into userAddress. Tapping
 * next checks connectivity and input, shows a blocking progress dialog, posts a sign-up report
 * through Retrofit, and looks up the email in the Parse "Subscribe" class. A found row is updated
 * and its remaining days are derived from its creation date; no row leads to a new one with 30
 * days. openApp then stores the dates in SharedPreferences, switches the push channel, starts the
 * timeline and finishes the activity.
 */
package com.teltalix.mexpense.tutorial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.teltalix.mexpense.MyApplication;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.RetrofitApiCall.ApiClient;
import com.teltalix.mexpense.RetrofitApiCall.GsonUtils;
import com.teltalix.mexpense.RetrofitApiCall.RequestAPI;
import com.teltalix.mexpense.model.UserEmailAvailableRequest;
import com.teltalix.mexpense.model.UserEmailAvailableResponse;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.GPSTracker;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Tutorial_Fragment_5 extends Fragment
{
	ImageView main_image;
	Typeface regular, thin;
	EditText et_fullName, et_Email;
	TextView nameTag, emailTag, next;
	ProgressDialog pdialog;
	/**
	 * Created in onCreateView and stopped in onPause; it is read only once, at creation.
	 */
	GPSTracker gps;
	/**
	 * Built once from lati/longi, so it is (0,0) when there was no fix; both the Retrofit report
	 * and the Parse rows use it.
	 */
	ParseGeoPoint point;
	/**
	 * Set only when an existing Subscribe row is found; Login creates a row only while it is null,
	 * and getTimeRemaining reads it.
	 */
	Date createdDate;

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Written by getAddress on a background thread, so it keeps "" until that lookup finishes, and
	 * also when the lookup fails.
	 */
	String userAddress = "";
	/**
	 * Zero means no fix; geocoding runs only when both are nonzero.
	 */
	double lati = 0.0, longi = 0.0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// With no container no view is built, so no listener is attached and the GPS tracker is
		// never created.
		if (container == null)
		{
			return null;
		}

		View v = inflater.inflate(R.layout.tutorial_activity_fragment_5,
				container, false);

		main_image = (ImageView) v.findViewById(R.id.imageView1);

		nameTag = (TextView) v.findViewById(R.id.textView1);
		emailTag = (TextView) v.findViewById(R.id.TextView01);
		next = (TextView) v.findViewById(R.id.button1);

		et_fullName = (EditText) v.findViewById(R.id.editText1);
		et_Email = (EditText) v.findViewById(R.id.EditText01);

		regular = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_thin.ttf");

		nameTag.setTypeface(regular);
		emailTag.setTypeface(regular);
		next.setTypeface(regular);

		gps = new GPSTracker(getActivity());
		// check if GPS enabled
		if (gps.canGetLocation())
		{

			lati = gps.getLatitude();
			longi = gps.getLongitude();

		}
		point = new ParseGeoPoint(lati, longi);
		// A real fix with a latitude or longitude of exactly 0 is also treated as missing here.
		if (lati != 0 && longi != 0)
		{
			// Geocoder.getFromLocation blocks on I/O, so it runs in an AsyncTask instead of on the
			// main thread.
			new GetAddressDetails().execute();

		}

		if (userAddress == null)
		{
			userAddress = "";

		}

		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabled at once so repeated taps cannot start a second submission; each
				// rejection branch below turns it back on.
				next.setClickable(false);
				if (isNetworkAvailable())
				{

					// Only the name is tested for blank; a blank email is rejected by isValidEmail
					// instead.
					if (et_fullName.getText().toString().equals(""))
					{
						CommonUtils
								.AlertDialogBlank(
										getActivity(),
										getResources().getString(
												R.string.Fillalldetails));

						next.setClickable(true);
					} else if (!isValidEmail(et_Email.getText().toString()))
					{
						CommonUtils.AlertDialogBlank(getActivity(),
								getResources()
										.getString(R.string.Validemailaddress));

						next.setClickable(true);
					} else
					{
						// Not cancelable; it is closed by openApp or by the error branches in
						// CheckUserExistance and Login.
						pdialog = new ProgressDialog(getActivity());
						pdialog.setMessage("Please wait");
						pdialog.setCancelable(false);
						pdialog.show();

						// The report runs fire-and-forget; the Parse lookup starts right after
						// without waiting, and the report's outcome never changes the flow.
						sendReport();

						CheckUserExistance(et_Email.getText().toString());
					}
				} else
				{
					next.setClickable(true);
					CommonUtils.AlertDialogBlank(getActivity(), getResources()
							.getString(R.string.InterconnOffline));
				}

			}
		});

		return v;
	}

	private void sendReport()
	{
		RequestAPI requestAPI = ApiClient.getClient().create(RequestAPI.class);
		UserEmailAvailableRequest userEmailAvailableRequest = new UserEmailAvailableRequest();
		ArrayList<UserEmailAvailableRequest.Customer> customerList = new ArrayList<>();
		UserEmailAvailableRequest.Customer customer = new UserEmailAvailableRequest.Customer();
		customer.setEmail(et_Email.getText().toString());
		customer.setFullname(et_fullName.getText().toString());
		// Unix time in whole seconds, cast to int; for example 1,700,000,000,123 ms becomes
		// 1,700,000,000.
		customer.setSignedUpAt((int) (System.currentTimeMillis() / 1000));
		customer.setUserId(ParseInstallation.getCurrentInstallation().getInstallationId());
		UserEmailAvailableRequest.Customer.CustomAttributes attributes = new UserEmailAvailableRequest.Customer.CustomAttributes();
		attributes.setAppStatus("freepro");
		// Sent as "lat,long" text, for example "0.0,0.0" when there was no fix.
		attributes.setLatlong(point.getLatitude() + "," + point.getLongitude());
		attributes.setDeviceType("Android");
		customer.setCustomAttributes(attributes);
		ArrayList<UserEmailAvailableRequest.Customer.Event> events = new ArrayList<>();
		UserEmailAvailableRequest.Customer.Event event = new UserEmailAvailableRequest.Customer.Event();
		event.setAction("Signed Up");
		events.add(event);
		customer.setEvents(events);
		customerList.add(customer);
		userEmailAvailableRequest.setCustomers(customerList);
		Log.i(TAG, "sendReport: " + GsonUtils.getInstance().toJson(userEmailAvailableRequest));
		requestAPI.requestUserEmailAvailable(userEmailAvailableRequest)
				.enqueue(new Callback<UserEmailAvailableResponse>()
				{
					@Override
					public void onResponse(Call<UserEmailAvailableResponse> call, Response<UserEmailAvailableResponse> response)
					{
						UserEmailAvailableResponse userEmailAvailableResponse = response.body();
						// body() is null for non-2xx replies; a successful reply is only logged.
						if (userEmailAvailableResponse != null && userEmailAvailableResponse.getSuccess())
						{
							Log.i(TAG, "onResponse: " + userEmailAvailableResponse.getCode());
						}
					}

					@Override
					public void onFailure(Call<UserEmailAvailableResponse> call, Throwable t)
					{
						Log.i(TAG, "onResponse: ", t);
					}
				});

		// The user property is set whether or not the report request succeeds.
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
		firebaseAnalytics.setUserProperty("app_status", "freepro");

	}

	/**
	 * Builds "city, state, country, postal code" from the first geocoder result; a missing part
	 * appears as the text "null" through string concatenation.
	 */
	private void getAddress()
	{
		try
		{
			Geocoder geocoder;
			List<Address> addresses;
			geocoder = new Geocoder(MyApplication.getInstance(),
					Locale.getDefault());

			// At most one result is requested.
			addresses = geocoder.getFromLocation(lati, longi, 1); // Here 1
			// represent max
			// location result
			// to returned

			if (addresses != null)
			{
				Log.i(TAG, "getAddress: " + addresses.size() + "-->address-->" + addresses.toString());
			}

			if (addresses != null && addresses.size() > 0)
			{
				String city = addresses.get(0).getLocality();
				String state = addresses.get(0).getAdminArea();
				String postalCode = addresses.get(0).getPostalCode();

				userAddress = city + ", " + state + ", "
						+ addresses.get(0).getCountryName() + ", "
						+ postalCode;

				Log.i(TAG, "getAddress: -->" + userAddress + "country->" + addresses.get(0).getCountryCode());

			}

		} catch (IOException e)
		{
			// An I/O failure, such as no network, leaves userAddress unchanged.
			e.printStackTrace();
		}

	}

	// Calling Network Activity IN AsyncTask

	private class GetAddressDetails extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{
			getAddress();
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result)
		{
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}
	}

	// checking availability of Internet Connection

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Get Current Address Using Lat and Long

	private String getCompleteAddressString(double LATITUDE, double LONGITUDE)
	{
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try
		{
			List<Address> addresses = geocoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null)
			{
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++)
				{
					strReturnedAddress.append(
							returnedAddress.getAddressLine(i)).append("\n");
				}
				strAdd = strReturnedAddress.toString();
				Log.w("My Curr loction address", ""
						+ strReturnedAddress.toString());
			} else
			{
				Log.w("My Curr loction address", "No Address returned!");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.w("My Curr loction address", "Canont get Address!");
		}
		return strAdd;
	}

	// Check user existance

	protected void CheckUserExistance(String email)
	{
		// Looks up Subscribe rows whose email equals the entered text; only the first match is
		// used.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Subscribe");
		query.whereEqualTo("email", String.valueOf(email));
		query.findInBackground(new FindCallback<ParseObject>()
		{

			@Override
			public void done(final List<ParseObject> scoreList,
					ParseException e)
			{
				// Three outcomes: a row was found, no row was found, or the query failed.
				if (e == null && scoreList.size() > 0)
				{
					ParseObject object = scoreList.get(0);
					object.put("full_name", et_fullName.getText().toString());
					object.put("user_location", userAddress);
					object.put("latlang", point);
					object.put("install_id", ParseInstallation.getCurrentInstallation().getInstallationId());
					// Stored before saving so that getTimeRemaining, called in the save callback,
					// can read it.
					createdDate = scoreList.get(0).getCreatedAt();

					object.saveInBackground(new SaveCallback()
					{
						@Override
						public void done(ParseException e)
						{

							if (e == null)
							{

								int timeDiff = getTimeRemaining();

								// For example, a row created 12 days ago gives 30 - 12 = 18; a row
								// older than 30 days gives a negative count, such as 40 days
								// giving -10, which openApp turns into a past end date.
								int remainingDays = timeDiff != 0 ? 30
										- timeDiff : 30;

								openApp(""
										+ remainingDays);

							} else
							{
								e.printStackTrace();
								CommonUtils
										.AlertDialogBlank(
												getActivity(),
												getResources()
														.getString(
																R.string.UnabletoUpdate));

								next.setClickable(true);
								pdialog.dismiss();

							}

						}

					});

				} else if (e == null && scoreList.size() == 0)
				{
					// createdDate is still null on a first submission, so Login creates the row.
					Login();
					next.setClickable(true);
				} else
				{
					pdialog.dismiss();
					CommonUtils.AlertDialogBlank(getActivity(),
							"Please try again");

					next.setClickable(true);

					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Creates a Subscribe row with an empty appStatus. Success and any error other than one whose
	 * message is "unauthorized" both continue with a 30-day period; only "unauthorized" shows an
	 * alert and closes the dialog.
	 */
	private void Login()
	{
		if (createdDate == null)
		{
			ParseObject parseObject = new ParseObject("Subscribe");
			parseObject.put("email", et_Email.getText().toString());
			parseObject.put("full_name", et_fullName.getText().toString());
			parseObject.put("user_location", userAddress);
			parseObject.put("appStatus", "");
			parseObject.put("latlang", point);
			parseObject.put("install_id", ParseInstallation.getCurrentInstallation().getInstallationId());
			parseObject.saveInBackground(new SaveCallback()
			{
				@Override
				public void done(ParseException e)
				{

					if (e == null)
					{
						openApp("30");
					} else if (e.getMessage().equals("unauthorized"))
					{
						CommonUtils
								.AlertDialogBlank(
										getActivity(),
										getResources()
												.getString(
														R.string.AuthorizationFailed));

						pdialog.dismiss();
					} else
					{
						openApp("30");

					}

				}

			});

		}

	}

	private void openApp(String remainingDays)
	{

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// The end date is now plus remainingDays, so "18" gives a date 18 days ahead; the string
		// must parse as an integer.
		c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(remainingDays));
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String subscription_end_date = df.format(c.getTime());

		SharedPreferences prefs = getActivity().getSharedPreferences(
				"SharedPrefData", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("subscription_end_date", subscription_end_date + "");
		prefsEditor.putString("Tutorial_Seen", "true");
		prefsEditor.putString("user_name", et_fullName.getText().toString());
		prefsEditor.putString("user_email", et_Email.getText().toString());
		// Both prompt dates are set seven days ahead in dd-MM-yyyy form, unlike the slash format
		// of the end date.
		String mThirdDateStr = datetoString(
				new Date(System.currentTimeMillis()),
				7);
		prefsEditor.putString("sale_screen_display_last_date", mThirdDateStr);
		prefsEditor.putString("backup_screen_display_last_date", mThirdDateStr);
		// commit writes synchronously, so the values are stored before the activity is replaced.
		prefsEditor.commit();

		// Leaves the "freepro" push channel and joins the one returned by CommonUtils.getChannel;
		// the callback logs the same message even when e is set.
		ParsePush.unsubscribeInBackground("freepro");
		ParsePush.subscribeInBackground(
				CommonUtils.getChannel(getActivity()), new SaveCallback()
				{
					@Override public void done(ParseException e)
					{
						Log.e("TAG", "Successfully subscribed to Parse!");
					}
				});

		Intent mainIntent = new Intent(getActivity(),
				Timeline_Main_Activity.class);
		getActivity().startActivity(mainIntent);
		getActivity().finish();

		pdialog.dismiss();
	}

	/**
	 * Adding to DAY_OF_YEAR rolls over into the next month or year when needed.
	 */
	private String datetoString(Date date, int days)
	{
		SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, days);
		return dateformat.format(c.getTime());
	}

	public int getTimeRemaining()
	{

		// Both ends are cut to local midnight, so the result counts calendar days; for example,
		// 23:50 one day to 00:10 the next gives 1.
		Calendar start = toCalendar(createdDate.getTime());
		Calendar end = toCalendar(System.currentTimeMillis());
		long startTime = start.getTimeInMillis();
		long endTime = end.getTimeInMillis();
		long diffTime = Math.abs(endTime - startTime);
		// Integer division floors, so a span that loses an hour to a daylight-saving change, such
		// as 71 hours over three days, counts as 2.
		long diffDays = (diffTime / (1000 * 60 * 60 * 24));
		return (int) diffDays;
	}

	private Calendar toCalendar(long timestamp)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		// Clearing the hour, minute, second and millisecond fields puts the time at the start of
		// that day in the default time zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public final boolean isValidEmail(CharSequence target)
	{
		// Empty or null input fails first; otherwise the whole text must match Android's
		// EMAIL_ADDRESS pattern.
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops location updates each time the page is paused.
		gps.stopUsingGPS();
	}

}
