/*
 * Inflates support_activity and creates a Constant_Values, then calls finish, so the screen closes
 * as soon as it is created.
 */
package com.teltalix.mexpense.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.Constant_Values;

public class Support_Activity extends AppCompatActivity {

	Constant_Values constantValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.support_activity);
		constantValues=new Constant_Values();

		finish();


	}

	@Override
	protected void onResume() {
		super.onResume();


	}
}
