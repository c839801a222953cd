/*
 * Puts a four-digit passcode gate in front of the app, checking the code against the one stored
 * under "PASSCODE" in the "SETTINGS" preferences. onCreate loads the stored code, sets up the
 * keypad and reads intent extras. Those extras decide which corner icon shows and whether a match
 * opens the timeline or Change_Passcode_Activity. Every key press goes through onClick. Digits go
 * to EnterCode, which appends to PassCode and updates the four dot and digit slots; backspace goes
 * to RemoveNumder, and the eye icon goes to SetViewVisibility.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.Constant_Values;

public class Passcode_Login_Activity extends Activity implements OnClickListener {

	Button zero,one,two,three,four,five,six,seven,eight,nine;
	ImageView imgBack,imgBackSpace,imgVisibility,imgAddTransaction;
	RadioButton btn1,btn2,btn3,btn4;
	TextView tv_text,tv_code1,tv_code2,tv_code3,tv_code4;
 	Typeface regular,thin,medium,light;

	SharedPreferences pref;
	SharedPreferences.Editor edit;
	/**
	 * Holds the digits typed so far, from zero to four characters. It is reset to "" after a
	 * mismatch.
	 */
	String PassCode = "";
	/**
	 * Read once in onCreate and never reloaded. It is "" when no passcode key exists.
	 */
	String Saved_PassCode = "";
	/**
	 * When false the radio dots are shown; when true the plain digit text views are shown.
	 */
	boolean code_visibility = false;
	/**
	 * Set only from the PASSCODE_CHANGE extra. It decides where a correct code leads.
	 */
	boolean pass_change = false;

	/**
	 * Stays "" when the intent has no extras. It becomes null when extras exist but lack PRO_SALE,
	 * which is why it is null-checked before being forwarded.
	 */
	String mSubPrice = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_activity);

		// Status bar colouring needs API 21 or later, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);			
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
		}

		regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf"); 

		pref = getSharedPreferences("SETTINGS",MODE_PRIVATE);
		edit = pref.edit();

		Saved_PassCode = pref.getString("PASSCODE","");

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

		imgBack = (ImageView)findViewById(R.id.imageViewBack);
		imgVisibility = (ImageView)findViewById(R.id.buttonVisibility);
		imgBackSpace = (ImageView)findViewById(R.id.buttonBackSpace);

		// Only a starting state, because the taskbar flag and then the PASSCODE_CHANGE extra below
		// can each change this icon again.
		imgBack.setVisibility(View.INVISIBLE);

		tv_text = (TextView)findViewById(R.id.textView3);

		tv_text.setTypeface(medium);

		imgAddTransaction = (ImageView)findViewById(R.id.img_add_transaction);

		tv_code1 = (TextView)findViewById(R.id.textView4);
		tv_code1.setTypeface(medium);
		tv_code2 = (TextView)findViewById(R.id.TextView01);
		tv_code2.setTypeface(medium);
		tv_code3 = (TextView)findViewById(R.id.TextView02);
		tv_code3.setTypeface(medium);
		tv_code4 = (TextView)findViewById(R.id.TextView03);
		tv_code4.setTypeface(medium);

		btn1 = (RadioButton)findViewById(R.id.RadioButton01);
		btn2 = (RadioButton)findViewById(R.id.radioButton1);
		btn3 = (RadioButton)findViewById(R.id.RadioButton02);
		btn4 = (RadioButton)findViewById(R.id.RadioButton03);

		// All four dots start unchecked to match the empty PassCode.
		btn1.setChecked(false);
		btn2.setChecked(false);
		btn3.setChecked(false);
		btn4.setChecked(false);


		
		try {
			// When true, the add-transaction shortcut replaces the back icon, and the back icon is
			// set to GONE rather than INVISIBLE.
			boolean isFromTaskBar = getIntent().getBooleanExtra(Constant_Values.IS_FROM_PASSCODE, false);
			if(isFromTaskBar){
				imgAddTransaction.setVisibility(View.VISIBLE);
				imgBack.setVisibility(View.GONE);


			} else {
				imgAddTransaction.setVisibility(View.GONE);
				imgBack.setVisibility(View.VISIBLE);
			}
		} catch (Exception e){
			e.printStackTrace();
		}


		// code_visibility is still false here, so the screen opens with dots shown and digits
		// hidden.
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

		imgBack.setOnClickListener(this);
		imgVisibility.setOnClickListener(this);
		imgBackSpace.setOnClickListener(this);

		imgAddTransaction.setOnClickListener(this);

		// An empty stored code picks the new-passcode prompt; any stored value asks for the
		// existing one.
		if(!Saved_PassCode.equals("")){
			tv_text.setText("ENTER YOUR PASSCODE");
		}else{
			tv_text.setText("ENTER NEW PASSCODE");
		}

		Bundle extras = getIntent().getExtras();
		// Runs after the taskbar branch, so when PASSCODE_CHANGE is present its visibility choice
		// for imgBack wins. When it is absent, the earlier choice stays.
		if(extras != null){
			String recData = extras.getString("PASSCODE_CHANGE");
			if(recData != null){
				if(recData.equals("true")){
					pass_change = true;
					imgBack.setVisibility(View.VISIBLE);
				}else{
					pass_change = false;
					imgBack.setVisibility(View.INVISIBLE);
				}
			}


			mSubPrice = extras.getString("PRO_SALE");
		}

	}

	// Shows either the masked dots or the plain digits of the entered code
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
		}else{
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

	private void EnterCode(String text){

		// Once four digits are held, further presses are ignored until the code is cleared.
		if(PassCode.length() < 4){

			// Example: PassCode "12" plus key "3" gives "123", which takes the length-3 branch.
			PassCode = PassCode + text;

			// Each branch rewrites every filled slot from the string, with substring(i, i+1)
			// giving the digit at position i. This keeps the digit views in step with PassCode.
			if(PassCode.length() == 1){
				btn1.setChecked(true);
				tv_code1.setText(PassCode);
			}else if(PassCode.length() == 2){
				btn1.setChecked(true);
				btn2.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1));
				tv_code2.setText(PassCode.substring(1, 2));
			}else if(PassCode.length() == 3){
				btn1.setChecked(true);
				btn2.setChecked(true);
				btn3.setChecked(true);
				tv_code1.setText(PassCode.substring(0, 1));
				tv_code2.setText(PassCode.substring(1, 2));
				tv_code3.setText(PassCode.substring(2,3));
			}else if(PassCode.length() == 4){
				btn1.setChecked(true);
				btn2.setChecked(true);
				btn3.setChecked(true);
				btn4.setChecked(true);

				tv_code1.setText(PassCode.substring(0, 1));
				tv_code2.setText(PassCode.substring(1, 2));
				tv_code3.setText(PassCode.substring(2,3));
				tv_code4.setText(PassCode.substring(3,4));

				// Compared only when the fourth digit arrives. For example, stored "4821" and
				// typed "4821" match, and typed "4812" does not.
				if(Saved_PassCode.equals(PassCode)){
					if(!pass_change){
						Intent intent = new Intent(Passcode_Login_Activity.this, Timeline_Main_Activity.class);
						// Forwards the PRO_SALE value only when one was received, so the timeline
						// gets no extra in the null case.
						if (mSubPrice != null) {
							intent.putExtra("PRO_SALE", mSubPrice);
						}
						startActivity(intent);

						finish();
					}else{
						// On a change request, the correct current code opens the change screen
						// with no extras. This screen then finishes so back does not return to it.
						startActivity(new Intent(Passcode_Login_Activity.this, Change_Passcode_Activity.class));
						finish();
					}
					
				}else{

					// On a mismatch the dots, digit slots and prompt are all reset, and a centred
					// toast is shown.
					tv_text.setText("ENTER YOUR PASSCODE");

					btn1.setChecked(false);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn4.setChecked(false);

					tv_code1.setText("-");
					tv_code2.setText("-");
					tv_code3.setText("-");
					tv_code4.setText("-");

					Toast toast = Toast.makeText(Passcode_Login_Activity.this, "Wrong passcode entered", Toast.LENGTH_LONG); 
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Cleared last, so the next digit press starts a fresh code in slot one.
					PassCode = "";
				}
			}
		}
	}

	/**
	 * Requires a non-empty PassCode, because substring(0, -1) would throw; the backspace case
	 * checks this before calling.
	 */
	private void RemoveNumder(){

		PassCode = PassCode.substring(0, PassCode.length()-1);

		// Only the slot just vacated is cleared. Example: "123" becomes "12", which unchecks btn3
		// and puts "-" in tv_code3 while slots one and two stay filled.
		if(PassCode.length() == 0){
			btn1.setChecked(false);
			tv_code1.setText("-");
		}else if(PassCode.length() == 1){
			btn1.setChecked(true);
			btn2.setChecked(false);
			tv_code2.setText("-");
		}else if(PassCode.length() == 2){
			btn1.setChecked(true);
			btn2.setChecked(true);
			btn3.setChecked(false);
			tv_code3.setText("-");
		}else if(PassCode.length() == 3){
			btn1.setChecked(true);
			btn2.setChecked(true);
			btn3.setChecked(true);
			btn4.setChecked(false);
			tv_code4.setText("-");
		}		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {


			// Opens the add-transaction screen with default field values and leaves this keypad
			// running. Returning from that screen lands back here.
			case R.id.img_add_transaction:
				Intent addDirect = new Intent(Passcode_Login_Activity.this, Add_Transactions_Activity.class);
				addDirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				addDirect.putExtra("TRANS_ID", "");
				addDirect.putExtra("AMOUNT", "0.00");
				addDirect.putExtra("SUB_CAT_ID", "");
				addDirect.putExtra("SUB_CAT_NAME", "Select category");
				addDirect.putExtra("DATE", CommonUtils.currentDate());
				addDirect.putExtra("RECC_TYPE", "Never");
				addDirect.putExtra("PAY_TYPE", "CASH");
				addDirect.putExtra("NOTE", "");
				addDirect.putExtra("TRANS_TYPE", "2");
				startActivity(addDirect);
				break;


		case R.id.buttonZero:EnterCode("0");
			break;
		case R.id.button1:EnterCode("1");
			break;
		case R.id.button2:EnterCode("2");
			break;
		case R.id.button3:EnterCode("3");
			break;
		case R.id.button4:EnterCode("4");
			break;
		case R.id.button5:EnterCode("5");
			break;
		case R.id.button6:EnterCode("6");
			break;
		case R.id.button7:EnterCode("7");
			break;
		case R.id.button8:EnterCode("8");
			break;
		case R.id.button9:EnterCode("9");
			break;
		// Toggles between masked and plain display without touching the entered digits.
		case R.id.buttonVisibility:
			code_visibility = !code_visibility;
			SetViewVisibility();
			break;
		case R.id.buttonBackSpace:
			// Backspace on an empty code does nothing, which protects RemoveNumder's precondition.
			if(!PassCode.equals("")){
				RemoveNumder();
			}
			break;
		// Closes the keypad and returns to whatever screen started it.
		case R.id.imageViewBack:finish();
			break;
		}

	}

}
