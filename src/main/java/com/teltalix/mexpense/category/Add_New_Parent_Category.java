/*
 * Collects a name, an income-or-expense type and an icon from the user, then writes a new parent
 * category row through DBHelper and closes. Tapping the icon area opens the icon picker for a
 * result. onActivityResult stores the chosen icon name and its red, green and blue values from the
 * shared Icons map, and shows the matching drawable. Save runs three checks in order: the name
 * must be non-empty, must not already be found for the current type, and an icon must be chosen.
 * Each failed check shows an alert instead of saving.
 */
package com.teltalix.mexpense.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;
import com.teltalix.mexpense.utils.Icons;

import java.util.ArrayList;

public class Add_New_Parent_Category extends Activity implements View.OnClickListener{

	Typeface bold, medium, light;
	DBHelper myDB;

	TextView tv_title, tv_income, tv_expense,tv_cat_tag;
	EditText et_cat_name;
	ImageView iv_icon;
	View v_income,v_expense;
	
	/**
	 * Type code sent to the database: "1" for income, "2" for expense. It stays "2" when the
	 * launching intent has no extras, since neither select method then runs.
	 */
	String cat_type = "2";
	
	ArrayList<String> _existing_colors=new ArrayList<String>();
	
	String Color_selected_string="";
	String Selected_Icon_Name="";
	/**
	 * Set only by onActivityResult from the chosen icon's colour, so they stay 0.0 until an icon
	 * is picked.
	 */
	double colorR, colorG, colorB;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_parent_category);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
		}
		
		bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

		myDB=new DBHelper(this);
		
		iv_icon = (ImageView) findViewById(R.id.imageView1);
		tv_title = (TextView) findViewById(R.id.textView11);
		tv_income = (TextView) findViewById(R.id.textViewMain);
		tv_expense = (TextView) findViewById(R.id.textViewSub);
		tv_cat_tag=(TextView)findViewById(R.id.textView1);
		et_cat_name = (EditText) findViewById(R.id.editText1);
		v_income = findViewById(R.id.view3);
		v_expense = findViewById(R.id.view2);
		
		tv_title.setTypeface(bold);
		tv_income.setTypeface(medium);
		tv_expense.setTypeface(medium);
		tv_cat_tag.setTypeface(medium);
		et_cat_name.setTypeface(light);
		
		ImageView iv_back=(ImageView)findViewById(R.id.ImageView22);
		ImageView iv_add=(ImageView)findViewById(R.id.imageViewAdd);

		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		tv_income.setOnClickListener(this);
		tv_expense.setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.layIcon)).setOnClickListener(this);

		
		Bundle extras = getIntent().getExtras();

		if(extras!=null){

			// A missing CATEGORY_TYPE key defaults to 2 and so selects expense; only the value 1
			// selects income.
			if(extras.getInt("CATEGORY_TYPE",2)==1){
				selectIncome();
			}else{
				selectExpense();
			}
		}
	}
	
	/**
	 * Highlights the income tab, moves the underline and switches the type code and hint; the next
	 * save uses whichever type was selected last.
	 */
	private void selectIncome(){
		
		tv_income.setTextColor(Color.parseColor("#FFFFFF"));
		tv_expense.setTextColor(Color.parseColor("#9FC0BE"));
		
		v_income.setVisibility(View.VISIBLE);
		v_expense.setVisibility(View.INVISIBLE);
		
		cat_type = "1";
		et_cat_name.setHint("ENTER INCOME CATEGORY NAME");
	}
	
	private void selectExpense()
	{
		tv_income.setTextColor(Color.parseColor("#9FC0BE"));
		tv_expense.setTextColor(Color.parseColor("#FFFFFF"));
		
		v_income.setVisibility(View.INVISIBLE);
		v_expense.setVisibility(View.VISIBLE);
		
		cat_type = "2";
		et_cat_name.setHint("ENTER EXPENSE CATEGORY NAME");
	}
	
	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ImageView22:
			finish();
			break;
		case R.id.imageViewAdd:
			
			if(et_cat_name.getText().toString().equals("")){
				CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.InsertCategoryName));
			}else{
				// The lookup gets the current type as well as the name, and any non-empty result
				// is treated as a match.
				String chkNameExists=myDB.getParentCategoryNameCheck(et_cat_name.getText().toString(),cat_type);

				if(!chkNameExists.equals("")){
					CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.CategoryAlreadyExists));
				}else{
					
					// The new id is one past the last inserted parent id, padded by range: 7 gives
					// "PARENTCATEGORY007" and 1200 gives "PARENTCATEGORY1200".
					int cat_id = myDB.getLastInsertedParentID()+1;
					String insertCatID="";
					
					if(cat_id<100){
						insertCatID="PARENTCATEGORY00"+cat_id;
					}
					else if(cat_id<1000){
						insertCatID="PARENTCATEGORY0"+cat_id;
					}
					else{
						insertCatID="PARENTCATEGORY"+cat_id;
					}
					
					// The icon check comes after the name checks, so a valid new name with no icon
					// reaches this alert. Nothing is written until both pass.
					if(!Selected_Icon_Name.equals("")){
						
						// The name is stored upper-cased, and the literal "0.0" fills the slot
						// before the type code.
						myDB.insertParentCategory(insertCatID,et_cat_name.getText().toString().toUpperCase(),Selected_Icon_Name,colorR,
								colorG,colorB,"0.0",cat_type);
						finish();
					}else{
						CommonUtils.AlertDialogBlank(this, "Please select category icon");
					}
				}
			}
			
			break;
			
		case R.id.textViewMain:
			
			selectIncome();
			
			break;
			
		case R.id.textViewSub:
			
			selectExpense();
			
			break;
		case R.id.layIcon:
			// Request code 1 is what onActivityResult checks for, so the two must stay in step.
			startActivityForResult(new Intent(this,Category_Icon_Activity.class),1);
		    break;
	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the picker with the back arrow finishes it without RESULT_OK, so any earlier
		// icon choice is kept.
		if(requestCode==1 && resultCode==RESULT_OK){
			Selected_Icon_Name=data.getStringExtra("icon_name");
			// The name comes from the picker, which offers only keys of this map. The same entry
			// is looked up once for each colour.
			colorR=Icons._icons.get(Selected_Icon_Name).getRed();
			colorG=Icons._icons.get(Selected_Icon_Name).getGreen();
			colorB=Icons._icons.get(Selected_Icon_Name).getBlue();

             String m_icon_name=Selected_Icon_Name.toLowerCase();

             String icon_name="";

             // drawable names put an underscore after the "icn" prefix
             if (m_icon_name.startsWith("icn"))
             {
				 // For example "IcnFood" lowercases to "icnfood" and becomes "icn_food"; names
				 // without the prefix are used as they are.
				 icon_name= m_icon_name.substring(0, 3) + "_" + m_icon_name.substring(3);
			 }
			 else
             {
				 icon_name= m_icon_name;
			 }
			 int drawableId = getResources().getIdentifier(icon_name, "drawable", getPackageName());
			 iv_icon.setImageResource(drawableId);
		}
	}

}
