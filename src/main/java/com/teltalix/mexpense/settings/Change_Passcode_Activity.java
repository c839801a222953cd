/*
 * Collects a new four-digit passcode twice on an on-screen keypad and saves it to the "SETTINGS"
 * preferences once both entries match. Digit taps go through onClick to EnterCode, which fills
 * PassCode first and, after it has four digits, fills ReEnter_PassCode. RemoveNumder undoes the
 * last digit of whichever entry is active. Four radio buttons show filled dots and four text views
 * show the digits themselves, and SetViewVisibility shows one row or the other depending on
 * code_visibility. A mismatch clears both entries and starts over, while a match commits the code,
 * may show an ad and closes the screen.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.AdRequestHandler;
import com.teltalix.mexpense.utils.CommonUtils;

public class Change_Passcode_Activity extends Activity implements View.OnClickListener
{
	/**
	 * PassCode holds the first entry and ReEnter_PassCode the confirmation, each at most four
	 * digits. Saved_PassCode only decides which prompt is shown and whether the fourth digit moves
	 * on to confirmation.
	 */
	String PassCode="", ReEnter_PassCode="", Saved_PassCode = "";

	Typeface regular, thin, medium, light;
	Button zero, one, two, three, four, five, six, seven, eight, nine;
	TextView tv_text, tv_code1, tv_code2, tv_code3, tv_code4;
	RadioButton btn1, btn2, btn3, btn4;
	SharedPreferences pref;
	/**
	 * A single editor, created in onCreate, is used when the matching passcode is committed.
	 */
	SharedPreferences.Editor edit;
	/**
	 * When false, the dots are shown and the digits hidden; the visibility button flips it.
	 */
	boolean code_visibility = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_activity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
		}

		regular = Typeface.createFromAsset(getAssets(),
				"fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		// This is the same preferences file that EnterCode later writes the "PASSCODE" key to.
		pref = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		edit = pref.edit();
			
		zero = (Button) findViewById(R.id.buttonZero);
		one = (Button) findViewById(R.id.button1);
		two = (Button) findViewById(R.id.button2);
		three = (Button) findViewById(R.id.button3);
		four = (Button) findViewById(R.id.button4);
		five = (Button) findViewById(R.id.button5);
		six = (Button) findViewById(R.id.button6);
		seven = (Button) findViewById(R.id.button7);
		eight = (Button) findViewById(R.id.button8);
		nine = (Button) findViewById(R.id.button9);
		
		ImageView back = (ImageView) findViewById(R.id.imageViewBack);
		ImageView visibility = (ImageView) findViewById(R.id.buttonVisibility);
		ImageView backspace = (ImageView) findViewById(R.id.buttonBackSpace);
		
		tv_text = (TextView) findViewById(R.id.textView3);
		tv_text.setTypeface(medium);
		
		tv_code1 = (TextView) findViewById(R.id.textView4);
		tv_code2 = (TextView) findViewById(R.id.TextView01);
		tv_code3 = (TextView) findViewById(R.id.TextView02);
		tv_code4 = (TextView) findViewById(R.id.TextView03);
		
		tv_code1.setTypeface(medium);
		tv_code2.setTypeface(medium);
		tv_code3.setTypeface(medium);
		tv_code4.setTypeface(medium);
		
		btn1 = (RadioButton) findViewById(R.id.RadioButton01);
		btn2 = (RadioButton) findViewById(R.id.radioButton1);
		btn3 = (RadioButton) findViewById(R.id.RadioButton02);
		btn4 = (RadioButton) findViewById(R.id.RadioButton03);
		
		// Every dot starts empty, and the call below applies the initial dots-only mode.
		btn1.setChecked(false);
		btn2.setChecked(false);
		btn3.setChecked(false);
		btn4.setChecked(false);
		
		SetViewVisibility();

		zero.setTypeface(light);
		one.setTypeface(light);
		two.setTypeface(light);
		three.setTypeface(light);
		four.setTypeface(light);
		five.setTypeface(light);
		six.setTypeface(light);
		seven.setTypeface(light);
		eight.setTypeface(light);
		nine.setTypeface(light);

		zero.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		back.setOnClickListener(this);
		visibility.setOnClickListener(this);
		backspace.setOnClickListener(this);
		
		// With Saved_PassCode empty the screen asks for a new passcode, otherwise for the current
		// one.
		if(!Saved_PassCode.equals(""))
		{
			tv_text.setText("ENTER YOUR PASSCODE");
		}
		else
		{
			tv_text.setText("ENTER NEW PASSCODE");
		}
	}

	private void SetViewVisibility()
	{
		if(!code_visibility)
		{
			// INVISIBLE rather than GONE keeps each hidden view's space, so the dots and digits
			// swap in place without moving the layout.
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
					
			tv_code1.setVisibility(View.INVISIBLE);
			tv_code2.setVisibility(View.INVISIBLE);
			tv_code3.setVisibility(View.INVISIBLE);
			tv_code4.setVisibility(View.INVISIBLE);
		}
		else
		{
			btn1.setVisibility(View.INVISIBLE);
			btn2.setVisibility(View.INVISIBLE);
			btn3.setVisibility(View.INVISIBLE);
			btn4.setVisibility(View.INVISIBLE);
			
			tv_code1.setVisibility(View.VISIBLE);
			tv_code2.setVisibility(View.VISIBLE);
			tv_code3.setVisibility(View.VISIBLE);
			tv_code4.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Each digit key passes its digit to EnterCode as a one-character string.
		case R.id.buttonZero:

			EnterCode("0");
			break;
		case R.id.button1:
			
			EnterCode("1");
			break;
		case R.id.button2:
			
			EnterCode("2");
			break;
		case R.id.button3:
			
			EnterCode("3");
			break;
		case R.id.button4:
			
			EnterCode("4");
			break;
		case R.id.button5:
			
			EnterCode("5");
			break;
		case R.id.button6:
			
			EnterCode("6");
			break;
		case R.id.button7:
			
			EnterCode("7");
			break;
		case R.id.button8:
			
			EnterCode("8");
			break;
		case R.id.button9:
			
			EnterCode("9");
			break;

		case R.id.imageViewBack:

			finish();
			break;
		case R.id.buttonVisibility:
			
			code_visibility = !code_visibility;
			SetViewVisibility();
			break;
		case R.id.buttonBackSpace:

			// An empty PassCode means nothing has been typed, so backspace is ignored.
			// RemoveNumder relies on this so it never takes a substring of an empty string.
			if(!PassCode.equals(""))
			{
				RemoveNumder();
			}
			break;
		}
	}
	
	private void EnterCode(String Number)
	{
		// Digits go to the first entry while it has fewer than four. Each branch below checks one
		// dot per digit typed and writes the digits into the text slots. For example, after typing
		// 1, 2, 3, PassCode is "123", dots 1 to 3 are checked and the slots read "1", "2", "3".
		if(PassCode.length() < 4)
		{
			PassCode = PassCode + Number;
			
			if(PassCode.length()==1)
			{
				btn1.setChecked(true);
				tv_code1.setText(PassCode); 
			}
			else if(PassCode.length()==2)
			{
				btn1.setChecked(true);
				btn2.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1)); 
				tv_code2.setText(PassCode.substring(1, 2)); 
			}
			else if(PassCode.length()==3)
			{
				btn1.setChecked(true);
				btn2.setChecked(true);
				btn3.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1)); 
				tv_code2.setText(PassCode.substring(1, 2)); 
				tv_code3.setText(PassCode.substring(2, 3));
			}
			else if(PassCode.length()==4)
			{
				btn1.setChecked(true);
				btn2.setChecked(true);
				btn3.setChecked(true);
				btn4.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1)); 
				tv_code2.setText(PassCode.substring(1, 2)); 
				tv_code3.setText(PassCode.substring(2, 3));
				tv_code4.setText(PassCode.substring(3, 4));
				
				// With no saved code, the fourth digit completes the first entry. The prompt
				// switches to confirmation and the dots and slots are cleared, while PassCode
				// keeps its four digits for the comparison below.
				if(Saved_PassCode.equals(""))
				{
					tv_text.setText("RE-ENTER NEW PASSCODE");
					btn1.setChecked(false);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn4.setChecked(false);
						
					tv_code1.setText("-");
					tv_code2.setText("-");
					tv_code3.setText("-");
					tv_code4.setText("-");
				}
			}
		}
		else if(PassCode.length() == 4)
		{
			// Once PassCode is full, every further digit goes to the confirmation and is shown on
			// the same dots and slots.
			ReEnter_PassCode = ReEnter_PassCode + Number;
			
			if(ReEnter_PassCode.length()==1)
			{
				btn1.setChecked(true);
				tv_code1.setText(ReEnter_PassCode); 
			}
			else if(ReEnter_PassCode.length()==2)
			{
				btn1.setChecked(true);
				btn2.setChecked(true);
				tv_code1.setText(ReEnter_PassCode.substring(0, 1)); 
				tv_code2.setText(ReEnter_PassCode.substring(1, 2)); 
			}
			else if(ReEnter_PassCode.length()==3)
			{
				btn1.setChecked(true);
				btn2.setChecked(true);
				btn3.setChecked(true);
				tv_code1.setText(ReEnter_PassCode.substring(0, 1)); 
				tv_code2.setText(ReEnter_PassCode.substring(1, 2)); 
				tv_code3.setText(ReEnter_PassCode.substring(2, 3));
			}
			else if(ReEnter_PassCode.length()==4)
			{
				btn1.setChecked(true);
				btn2.setChecked(true);
				btn3.setChecked(true);
				btn4.setChecked(true);
				tv_code1.setText(ReEnter_PassCode.substring(0, 1)); 
				tv_code2.setText(ReEnter_PassCode.substring(1, 2)); 
				tv_code3.setText(ReEnter_PassCode.substring(2, 3));
				tv_code4.setText(ReEnter_PassCode.substring(3, 4));
				
				// Only an exact four-digit match is saved. For example, "1234" then "1234" saves,
				// while "1234" then "1243" resets.
				if(PassCode.equals(ReEnter_PassCode))
				{
					Toast t = Toast.makeText(this, "Your Passcode has been changed", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					
					// commit writes synchronously, so the new code is stored before the screen
					// closes.
					edit.putString("PASSCODE", ReEnter_PassCode);
					edit.commit();
					// The ad is shown only to users without a purchase.
					if(!CommonUtils.isPurchased(Change_Passcode_Activity.this))
					AdRequestHandler.showAd(Change_Passcode_Activity.this);
					finish();
				}
				else
				{
					Toast t = Toast.makeText(this, "Wrong passcodes entered", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					
					tv_text.setText("ENTER NEW PASSCODE");
					btn1.setChecked(false);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn4.setChecked(false);
						
					tv_code1.setText("-");
					tv_code2.setText("-");
					tv_code3.setText("-");
					tv_code4.setText("-");
					
					// Clearing both strings returns input to the first entry, so the next digit
					// starts a fresh PassCode.
					PassCode = ""; ReEnter_PassCode = "";
				}
			}
		}
		
	}
	
	/**
	 * Drops the last digit of the entry being typed (the confirmation once PassCode has 4 digits,
	 * else PassCode), then unchecks the dot and resets to "-" the slot just vacated. For example,
	 * "123" becomes "12", which unchecks btn3 and sets tv_code3 to "-". The caller ensures PassCode
	 * is not empty; an empty confirmation is left as it is.
	 */
	private void RemoveNumder()
	{
		if(PassCode.length() == 4)
		{
			if(ReEnter_PassCode.equals(""))
			{
				// An empty confirmation returns early, so backspace cannot reach back into a
				// completed first entry.
				return;
			}
			ReEnter_PassCode = ReEnter_PassCode.substring(0, (ReEnter_PassCode.length()-1));
		}
		else
		{
			PassCode = PassCode.substring(0, (PassCode.length()-1));
		}
		// This is the length of whichever entry was just shortened. With PassCode "1234" and a
		// confirmation cut from "56" to "5", it is 1, so dot 2 is unchecked and slot 2 is reset.
		int length = PassCode.length() == 4 ? ReEnter_PassCode.length() : PassCode.length();

		if(length==0)
		{
			btn1.setChecked(false);
			tv_code1.setText("-");
		}
		else if(length==1)
		{
			btn1.setChecked(true);
			btn2.setChecked(false);
			tv_code2.setText("-");
		}
		else if(length==2)
		{
			btn1.setChecked(true);
			btn2.setChecked(true);
			btn3.setChecked(false);
			tv_code3.setText("-");
		}
		else if(length==3)
		{
			btn1.setChecked(true);
			btn2.setChecked(true);
			btn3.setChecked(true);
			btn4.setChecked(false);
			tv_code4.setText("-");
		}
	}
}
