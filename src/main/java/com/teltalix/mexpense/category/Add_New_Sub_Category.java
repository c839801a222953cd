/*
 * Adds a subcategory under a parent category that the launching intent passes as PARENT_NAME and
 * PARENT_ID, and shows the parent name as the title. Save rejects an empty name and a name already
 * found under that parent. Otherwise it builds the next subcategory id, inserts the row with an
 * upper-cased name and closes. Cancel closes without writing.
 */
package com.teltalix.mexpense.category;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

public class Add_New_Sub_Category extends Activity implements View.OnClickListener{
	
	Typeface bold, medium, light;
	DBHelper myDB;
	
	TextView tv_title, tv_tag_add_new;
	EditText et_add_new_sub;
	
	/**
	 * Both stay empty when the intent has no extras, and parentID is then what the duplicate check
	 * and the insert receive.
	 */
	String parentName="", parentID="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_sub_category_name);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
		}
		
		Bundle extras = getIntent().getExtras();

		if(extras!=null){
					
			parentName=extras.getString("PARENT_NAME");
			parentID=extras.getString("PARENT_ID");
		}
		
		bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
				
		myDB=new DBHelper(this);
		
		tv_title = (TextView) findViewById(R.id.textView11);
		tv_title.setTypeface(bold);
		tv_title.setText(parentName);
		tv_tag_add_new=(TextView)findViewById(R.id.textView1);
		et_add_new_sub=(EditText)findViewById(R.id.editText1);
		
		tv_tag_add_new.setTypeface(medium);
		et_add_new_sub.setTypeface(light);
		
		ImageView iv_cancel=(ImageView)findViewById(R.id.ImageViewCancel);
		ImageView iv_save=(ImageView)findViewById(R.id.ImageViewSave);
		
		iv_cancel.setOnClickListener(this);
		iv_save.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ImageViewCancel:
			finish();
			break;
			
		case R.id.ImageViewSave:
			
			if(et_add_new_sub.getText().toString().equals("")){
				
				CommonUtils.AlertDialogBlank(Add_New_Sub_Category.this, getResources().getString(R.string.InsertCategoryName));
			}else{
				// The lookup is scoped by parentID, and a non-empty return is treated as an
				// existing name.
				String chkNameExists=myDB.getSubCategoryNameCheck(et_add_new_sub.getText().toString(),parentID);
	
				if(!chkNameExists.equals("")){
					
					CommonUtils.AlertDialogBlank(Add_New_Sub_Category.this, getResources().getString(R.string.CategoryAlreadyExists));
				}else{
					
					// The id is one past the last inserted subcategory id, padded to three digits:
					// 7 gives "SUBCATEGORY007", 42 gives "SUBCATEGORY042", and 123 or more is used
					// unpadded.
					int cat_id = myDB.getLastInsertedSubID()+1;
					String insertCatID="";
					
					if(cat_id<10){
						insertCatID="SUBCATEGORY00"+cat_id;
					}
					else if(cat_id<100){
						insertCatID="SUBCATEGORY0"+cat_id;
					}
					else{
						insertCatID="SUBCATEGORY"+cat_id;
					}
					
					// Argument order here is parent id, then name, then the new id.
					myDB.insertSubCategory(parentID, et_add_new_sub.getText().toString().toUpperCase(),insertCatID);
					finish();
					
				}
			}
			break;
	}
	}
}
