/*
 * Lets the user pick a currency from lines read out of the "currency.txt" asset and stores the
 * choice in the "CURRANCY_STRING" preferences. Each onResume rebuilds the list and adapter from
 * the file, then after a short delay scrolls to the saved selection held in the static
 * selected_currency. Tapping a row or the save icon splits the chosen line on commas and stores
 * both the whole line and its third field, the symbol, before closing the screen. SystemCurrancy
 * preselects a line that contains the device locale's country name.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Currency_Activity_Adapter;
import com.teltalix.mexpense.utils.AdRequestHandler;
import com.teltalix.mexpense.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Currency_Activity extends Activity
{
	/**
	 * Being static, the selection is shared by every instance. It is read from preferences in
	 * onCreate and is empty when nothing was saved.
	 */
	static public String selected_currency="";
	Typeface light, medium, bold, regular;
	Currency_Activity_Adapter mAdapter;
	/**
	 * Holds one line of currency.txt per entry and is replaced with a new list on every ReadFile.
	 */
	ArrayList<String> _name = new ArrayList<String>();
	ListView lv;
	List<String> list;
	SharedPreferences pref;
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currency_activity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
		}

		bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		
		pref = getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
		selected_currency = pref.getString("CURRANCY_STRING", "");
		
		preferences=getSharedPreferences("SharedPrefData", MODE_PRIVATE);
	    preferences.getString("pref_country_code", "");
		
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) 
			{
				// position indexes _name, the same list the adapter was built from.
				selected_currency = _name.get(position);
				mAdapter.notifyDataSetChanged();
				// The line needs at least three comma-separated fields; for a line "A,B,C" the
				// stored symbol is "C".
				list = Arrays.asList(selected_currency.split(","));

				// Both keys are written in one commit before the toast and finish.
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("CURRANCY_STRING", selected_currency);
				edit.putString("CURRANCY_SYMBOL", list.get(2));
				edit.commit();
				
				// Only a row tap shows an ad, and only without a purchase; the save icon never
				// does.
				if(!CommonUtils.isPurchased(Currency_Activity.this))
				AdRequestHandler.showAd(Currency_Activity.this);
				Toast.makeText(Currency_Activity.this, "Selected symbol: "+list.get(2), Toast.LENGTH_LONG).show();
				finish();
			}
		});

		ImageView save = (ImageView) findViewById(R.id.imageViewSave);
		ImageView back = (ImageView) findViewById(R.id.imageViewBack);
		
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Requires selected_currency to hold at least three fields. With no currency
				// selected yet there is nothing to save, and the screen stays open for a choice.
				if(selected_currency.equals(""))
				{
					return;
				}
				list = Arrays.asList(selected_currency.split(","));

				SharedPreferences.Editor edit = pref.edit();
				edit.putString("CURRANCY_STRING", selected_currency);
				edit.putString("CURRANCY_SYMBOL", list.get(2));
				edit.commit();
				Toast.makeText(Currency_Activity.this, "Selected symbol: "+list.get(2), Toast.LENGTH_LONG).show();
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		// Without a purchase the ad container is shown and a banner request is loaded; otherwise
		// the container is removed from the layout.
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		if (!CommonUtils.isPurchased(Currency_Activity.this)) {
			adLayout.setVisibility(View.VISIBLE);
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		else{
			adLayout.setVisibility(View.GONE);
		}

	}
	//SystemCurrancy
	public void SystemCurrancy(View v){
		// This is the country name in the current locale's language, so a line matches only if it
		// contains that exact text.
		String country=getResources().getConfiguration().locale.getDisplayCountry();
		Log.d("CUNTRY",country);
		// The loop does not stop at a match, so when several lines contain the country name, the
		// last one ends up selected.
		for (int i = 0; i < _name.size(); i++) {

			if (_name.get(i).contains(country)) {
				lv.smoothScrollToPositionFromTop(i, 100, 100);
				selected_currency = _name.get(i);
				mAdapter.notifyDataSetChanged();
			}
			
		}
	}
	public void ReadFile() 
	{
		_name = new ArrayList<>();
		try 
		{
			InputStream ins = getAssets().open("currency.txt");
			BufferedReader buffreader = new BufferedReader(
					new InputStreamReader(ins));
			// This first line is read before the loop and never added, so _name starts at the
			// file's second line.
			String line = buffreader.readLine();
			while (line != null) 
			{
				line = buffreader.readLine();
				_name.add(line);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// the loop above appends a trailing null at end of file
		_name.remove(_name.size() - 1);
		mAdapter = new Currency_Activity_Adapter(this, regular, _name);
		lv.setAdapter(mAdapter);
	}

	@Override
	public void onResume() 
	{
		// Rebuilding here refreshes the list each time the screen comes back to the foreground,
		// before the delayed scroll uses it.
		ReadFile();
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				// Runs 100 ms later on the main thread; indexOf finds the line equal to the saved
				// selection.
				int position=_name.indexOf(selected_currency);
				lv.smoothScrollToPositionFromTop(position, 100, 100);
			}
		}, 100);
		super.onResume();
	}
}
