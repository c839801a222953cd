/*
 * Lists the parent categories of one type, income or expense, so the user can pick one before
 * adding a subcategory. Rows are read from DBHelper and filtered by type into three parallel lists
 * of ids, names and icon names, and each reload builds a new adapter over them. Switching tabs
 * changes the type code and reloads, and the list is reloaded on every resume as well. Tapping a
 * row opens Add_New_Sub_Category with that parent's name and id, then closes this screen.
 */
package com.teltalix.mexpense.category;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Add_New_SubCategory_Adapter;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;

public class Add_New_Sub_Category_List extends Activity implements View.OnClickListener{
	
	Typeface bold, medium, light;
	TextView tv_title, tv_income, tv_expense;
	View v_income,v_expense;
	ListView lv;
	
	DBHelper myDB;
	
	/**
	 * "1" means income and "2" expense, compared as a string with the categoryType column. Without
	 * extras the default "2" is used, but no tab styling is applied by code.
	 */
	String cat_type = "2";
	
	/**
	 * These are parallel lists: index i in each describes the same row, and the click handler
	 * relies on that to pick the name and id.
	 */
	ArrayList<String> _cat_id=new ArrayList<String>();
	ArrayList<String> _cat_name=new ArrayList<String>();
	ArrayList<String> _cat_icon=new ArrayList<String>();
	
	Add_New_SubCategory_Adapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_sub_category_name_list);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
		}
		
		bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
			
		myDB=new DBHelper(this);
		
		tv_title = (TextView) findViewById(R.id.textView11);
		tv_income = (TextView) findViewById(R.id.textViewIncome);
		tv_expense = (TextView) findViewById(R.id.textViewExpense);
		v_income = findViewById(R.id.view3);
		v_expense = findViewById(R.id.view2);
		lv=(ListView)findViewById(R.id.listView1);
		
		tv_title.setTypeface(bold);
		tv_income.setTypeface(medium);
		tv_expense.setTypeface(medium);
		
		ImageView iv_back=(ImageView)findViewById(R.id.ImageView22);
		iv_back.setOnClickListener(this);
		
		tv_income.setOnClickListener(this);
		tv_expense.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i=new Intent(Add_New_Sub_Category_List.this,Add_New_Sub_Category.class);
				// position indexes the lists from the latest reload, which are the same lists the
				// current adapter was built with.
				i.putExtra("PARENT_NAME", _cat_name.get(position));
				i.putExtra("PARENT_ID",_cat_id.get(position));

				startActivity(i);
				// Finishing removes this list from the back stack, so leaving the add screen does
				// not return here.
				finish();
			}
		});
		
		
		Bundle extras = getIntent().getExtras();

		if(extras!=null){
			
			if(extras.getInt("CATEGORY_TYPE",2)==1){
				selectIncome();
			}else{
				selectExpense();
			}
		}
	}
	
	@Override
	public void onResume(){
		
		// Reloading on resume picks up changes made while another screen was in front. On first
		// start this runs after onCreate has already loaded once.
		ReadParentCategoryData();
		
		super.onResume();
	}
	
	private void ReadParentCategoryData(){

		// Fresh lists replace the old ones instead of being cleared, so the new adapter and the
		// click handler both read what was just loaded.
		lv.setAdapter(null);
		_cat_id=new ArrayList<String>();
		_cat_name=new ArrayList<String>();
		_cat_icon=new ArrayList<String>();

		Cursor cur=myDB.getParentCategoryData();

		if(cur.moveToFirst()){

			do{
				// Type filtering happens here, row by row; rows whose categoryType differs from
				// cat_type are skipped.
				if(cat_type.equals(cur.getString(cur.getColumnIndex("categoryType")))){
					_cat_id.add(cur.getString(cur.getColumnIndex("ParentCategory_Id")));
					_cat_name.add(cur.getString(cur.getColumnIndex("ParentCategory_Name")));
					// Strips ".png", so "icnfood.png" is kept as "icnfood".
					_cat_icon.add(cur.getString(cur.getColumnIndex("ParentCategory_Icon")).replace(".png",""));
				}

			}while(cur.moveToNext());
		}
		cur.close();

		mAdapter = new Add_New_SubCategory_Adapter(Add_New_Sub_Category_List.this, _cat_id, _cat_name,_cat_icon,medium);
		lv.setAdapter(mAdapter);
	}
	
	private void selectIncome(){
		
		tv_income.setTextColor(Color.parseColor("#FFFFFF"));
		tv_expense.setTextColor(Color.parseColor("#9FC0BE"));
		
		v_income.setVisibility(View.VISIBLE);
		v_expense.setVisibility(View.INVISIBLE);
		
		cat_type = "1";
		ReadParentCategoryData();
	}
	
	private void selectExpense()
	{
		tv_income.setTextColor(Color.parseColor("#9FC0BE"));
		tv_expense.setTextColor(Color.parseColor("#FFFFFF"));
		
		v_income.setVisibility(View.INVISIBLE);
		v_expense.setVisibility(View.VISIBLE);
		
		cat_type = "2";
		ReadParentCategoryData();
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

			case R.id.ImageView22:
				finish();
				break;
				
			case R.id.textViewIncome:
				selectIncome();
				break;
				
			case R.id.textViewExpense:
				selectExpense();
				break;
				
		}
	}
}
