/*
 * Runs a four-digit keypad screen that either sets a new passcode or checks the stored one before
 * opening the change-passcode screen. onCreate reads the stored "PASSCODE" value once into
 * Saved_PassCode, and that value picks the flow: empty means set-new with a confirming second
 * entry, otherwise verify. Every key press reaches onClick, which sends digits to EnterCode and
 * backspace to RemoveNumder. Both share the PassCode and ReEnter_PassCode buffers and keep four
 * radio dots and four digit slots in step with them, while SetViewVisibility shows one of those
 * two sets.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;

public class Passcode_Activity extends Activity implements OnClickListener{

	TextView tv_text,tv_code1,tv_code2,tv_code3,tv_code4;

	/**
	 * PassCode holds the first entry, up to four digits. In the set-new flow, once it reaches four
	 * it stays full and later digits go to ReEnter_PassCode. Saved_PassCode is the stored value
	 * read in onCreate.
	 */
	String PassCode = "",ReEnter_PassCode= "",Saved_PassCode="";
	Button zero,one,two,three,four,five,six,seven,eight,nine;
	SharedPreferences pref;
	Editor edit;

	RadioButton btn1,btn2,btn3,btn4;
	/**
	 * False shows the radio dots and hides the digit slots; true does the opposite.
	 */
	boolean code_visibility = false;

	Typeface regular,thin,medium,light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_activity);

		//For Taskbar Color
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
		}

		regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

		// The same "SETTINGS" file and "PASSCODE" key are read here and written after a confirmed
		// entry; edit is kept for that later write.
		pref = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		edit = pref.edit();

		Saved_PassCode = pref.getString("PASSCODE", "");

		zero = (Button)findViewById(R.id.buttonZero);
		one = (Button)findViewById(R.id.button1);
		two = (Button)findViewById(R.id.button2);
		three = (Button)findViewById(R.id.button3);
		four = (Button)findViewById(R.id.button4);
		five = (Button)findViewById(R.id.button5);
		six = (Button)findViewById(R.id.button6);
		seven = (Button)findViewById(R.id.button7);
		eight = (Button)findViewById(R.id.button8);
		nine = (Button)findViewById(R.id.button9);

		ImageView back_image = (ImageView)findViewById(R.id.imageViewBack);
		ImageView visibility_image = (ImageView)findViewById(R.id.buttonVisibility);
		ImageView backspace_image = (ImageView)findViewById(R.id.buttonBackSpace);

		tv_text = (TextView)findViewById(R.id.textView3);
		tv_text.setTypeface(medium);
		tv_code1 = (TextView)findViewById(R.id.textView4);
		tv_code2 = (TextView)findViewById(R.id.TextView01);
		tv_code3 = (TextView)findViewById(R.id.TextView02);
		tv_code4 = (TextView)findViewById(R.id.TextView03);

		tv_code1.setTypeface(medium);tv_code2.setTypeface(medium);tv_code3.setTypeface(medium);tv_code4.setTypeface(medium);

		btn1 = (RadioButton)findViewById(R.id.RadioButton01);
		btn2 = (RadioButton)findViewById(R.id.radioButton1);
		btn3 = (RadioButton)findViewById(R.id.RadioButton02);
		btn4 = (RadioButton)findViewById(R.id.RadioButton03);

		btn1.setChecked(false);btn2.setChecked(false);btn3.setChecked(false);btn4.setChecked(false);

		// Must run after the radio buttons and code slots are bound, because it sets their
		// visibility.
		SetViewVisibility();		

		zero.setTypeface(light);one.setTypeface(light);two.setTypeface(light);three.setTypeface(light);four.setTypeface(light);
		five.setTypeface(light);six.setTypeface(light);seven.setTypeface(light);eight.setTypeface(light);nine.setTypeface(light);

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

		back_image.setOnClickListener(this);
		visibility_image.setOnClickListener(this);
		backspace_image.setOnClickListener(this);

		// The stored value decides the opening prompt, matching the flow EnterCode will follow.
		if(!Saved_PassCode.equals("")){
			tv_text.setText("ENTER YOUR PASSCODE");
		}
		else{
			tv_text.setText("ENTER NEW PASSCODE");
		}

	}

	/**
	 * EnterCode and RemoveNumder update both the dots and the slots on every change, so this only
	 * swaps which set the user sees and the entry survives a toggle.
	 */
	private void SetViewVisibility(){
		if(code_visibility == false){
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
			tv_code1.setVisibility(View.INVISIBLE);
			tv_code2.setVisibility(View.INVISIBLE);
			tv_code3.setVisibility(View.INVISIBLE);
			tv_code4.setVisibility(View.INVISIBLE);

		}
		else if(code_visibility == true){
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

	/**
	 * Appends one digit and redraws. While PassCode is under four digits it grows PassCode; after
	 * that it grows ReEnter_PassCode. Slot n gets character n-1, so PassCode "375" puts 3, 7 and 5
	 * in the first three slots and checks three dots.
	 */
	private void EnterCode(String num){

		if(PassCode.length() < 4){

			PassCode = PassCode+num;

			if(PassCode.length() == 1){
				btn1.setChecked(true);
				tv_code1.setText(PassCode);
			}
			else if(PassCode.length() == 2){
				btn1.setChecked(true);btn2.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1));
				tv_code2.setText(PassCode.substring(1, 2));
			}
			else if(PassCode.length() == 3){
				btn1.setChecked(true);btn2.setChecked(true);btn3.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1));
				tv_code2.setText(PassCode.substring(1, 2));
				tv_code3.setText(PassCode.substring(2, 3));
			}
			else if(PassCode.length() == 4){
				btn1.setChecked(true);btn2.setChecked(true);btn3.setChecked(true);btn4.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1));
				tv_code2.setText(PassCode.substring(1, 2));
				tv_code3.setText(PassCode.substring(2, 3));
				tv_code4.setText(PassCode.substring(3, 4));

				// No passcode is stored, so the first four digits stay in PassCode and only the
				// display is cleared for the confirmation. PassCode left at length 4 is what
				// routes the next digits to the re-entry branch below.
				if(Saved_PassCode.equals("")){
					tv_text.setText("RE-ENTER NEW PASSCODE");

					btn1.setChecked(false);btn2.setChecked(false);btn3.setChecked(false);btn4.setChecked(false);
					tv_code1.setText("-");
					tv_code2.setText("-");
					tv_code3.setText("-");
					tv_code4.setText("-");						
				}
				// A saved passcode must be entered before it can be changed, as on the login screen
				else if(Saved_PassCode.equals(PassCode)){
					startActivity(new Intent(Passcode_Activity.this, Change_Passcode_Activity.class));
					finish();
				}
				else{
					Toast toast = Toast.makeText(Passcode_Activity.this, "Wrong passcode entered", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL,0,0);
					toast.show();

					btn1.setChecked(false);btn2.setChecked(false);btn3.setChecked(false);btn4.setChecked(false);
					tv_code1.setText("-");
					tv_code2.setText("-");
					tv_code3.setText("-");
					tv_code4.setText("-");
					// Clearing the buffer restarts the attempt. Left at four, PassCode would send
					// later digits into ReEnter_PassCode.
					PassCode = "";
				}
			}
		}
		else {
			// Reached only in the set-new flow, because a completed verify attempt either starts
			// the change screen or clears PassCode.
			if(PassCode.length() == 4){

				ReEnter_PassCode = ReEnter_PassCode+num;

				if(ReEnter_PassCode.length() == 1){
					btn1.setChecked(true);
					tv_code1.setText(ReEnter_PassCode);
				}
				else if(ReEnter_PassCode.length() == 2){
					btn1.setChecked(true);btn2.setChecked(true);
					tv_code1.setText(ReEnter_PassCode.substring(0, 1));
					tv_code2.setText(ReEnter_PassCode.substring(1, 2));
				}
				else if(ReEnter_PassCode.length() == 3){
					btn1.setChecked(true);btn2.setChecked(true);btn3.setChecked(true);
					tv_code1.setText(ReEnter_PassCode.substring(0, 1));
					tv_code2.setText(ReEnter_PassCode.substring(1, 2));
					tv_code3.setText(ReEnter_PassCode.substring(2, 3));
				}
				else if(ReEnter_PassCode.length() == 4){
					btn1.setChecked(true);btn2.setChecked(true);btn3.setChecked(true);btn4.setChecked(true);
					tv_code1.setText(ReEnter_PassCode.substring(0, 1));
					tv_code2.setText(ReEnter_PassCode.substring(1, 2));
					tv_code3.setText(ReEnter_PassCode.substring(2, 3));
					tv_code4.setText(ReEnter_PassCode.substring(3, 4));


					// On a match the value is written under "PASSCODE" and the screen closes;
					// commit writes synchronously before finish.
					if(PassCode.equals(ReEnter_PassCode)){
						Toast toast = Toast.makeText(Passcode_Activity.this, "Your Passcode has been set", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL,0,0);
						toast.show();

						edit.putString("PASSCODE", ReEnter_PassCode);
						edit.commit();
						finish();
					}
					else{
						Toast toast = Toast.makeText(Passcode_Activity.this, "Wrong passcodes entered", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL,0,0);
						toast.show();

						// A mismatch empties both buffers and returns to the first-entry prompt,
						// so the user must type both entries again.
						tv_text.setText("ENTER NEW PASSCODE");

						btn1.setChecked(false);btn2.setChecked(false);btn3.setChecked(false);btn4.setChecked(false);
						tv_code1.setText("-");
						tv_code2.setText("-");
						tv_code3.setText("-");
						tv_code4.setText("-");
						PassCode = "";
						ReEnter_PassCode = "";
					}
				}
			}
		}

	}

	/**
	 * Drops the last digit of whichever buffer is being typed and resets the slot it occupied.
	 * onClick calls it only when PassCode is non-empty, so the else branch never cuts an empty
	 * string.
	 */
	private void RemoveNumder(){
		// Once the first entry is complete, the digits shown are those of the re-entry
		if(PassCode.length() == 4){
			// With the re-entry empty there is nothing to delete, and the completed first entry is
			// not reopened.
			if(ReEnter_PassCode.equals("")){
				return;
			}
			ReEnter_PassCode = ReEnter_PassCode.substring(0, ReEnter_PassCode.length()-1);
		}
		else{
			PassCode = PassCode.substring(0, PassCode.length()-1);
		}
		// length is the count still on screen. For example, re-entry "12" minus one digit gives 1,
		// so dot two is unchecked and slot two is reset to "-".
		int length = PassCode.length() == 4 ? ReEnter_PassCode.length() : PassCode.length();

		if(length == 0){
			btn1.setChecked(false);
			tv_code1.setText("-");
		}
		else if(length == 1){
			btn1.setChecked(true);btn2.setChecked(false);
			tv_code2.setText("-");
		}
		else if(length == 2){
			btn1.setChecked(true);btn2.setChecked(true);btn3.setChecked(false);
			tv_code3.setText("-");
		}
		else if(length == 3){
			btn1.setChecked(true);btn2.setChecked(true);btn3.setChecked(true);btn4.setChecked(false);
			tv_code4.setText("-");
		}

	}

	@Override
	public void onClick(View v) {
		// Each digit key maps to its own digit string. Back closes the screen without writing
		// anything.
		switch (v.getId()) {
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
			case R.id.buttonBackSpace:
				// The guard keeps RemoveNumder from being called on an empty PassCode.
				if(!PassCode.equals("")){
					RemoveNumder();
				}
				break;
			case R.id.buttonVisibility:
				if(code_visibility == false){
					code_visibility = true;
					SetViewVisibility();
				}
				else if(code_visibility == true){
					code_visibility = false;
					SetViewVisibility();
				}
				break;
			case R.id.imageViewBack:
				finish();
				break;			
			default:
				break;
		}
	}

}
