/*
 * Displays the sub categories of one parent category, chosen by the PARENT_ID extra of the
 * launching intent, with that parent's name and icon shown above a list. On creation it first
 * seeds a fixed set of default sub categories through DBHelper unless a SharedPreferences flag
 * says that was already done. It then reads the rows for the parent into two parallel string lists
 * and hands them to Sub_Category_BaseAdapter. The seeding routine builds each row id from the last
 * inserted sub id that catDB reports, so the ids depend on the rows already stored.
 */
package com.teltalix.mexpense.transactions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.teltalix.mexpense.adapter.Sub_Category_BaseAdapter;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;

public class Sub_Category_Activity extends Activity {
    Typeface regular, medium;
    TextView title, tv_parent_name;
    ImageView back, done, im_icon;
    ListView lv;
    /**
     * _cat_id and _cat_name are parallel: position i in both comes from the same cursor row.
     * ReadSubCategoryData assigns new lists to both fields, so these initial empty lists exist
     * only until that call.
     */
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();
    DBHelper catDB;
    Sub_Category_BaseAdapter adapter;
    /**
     * parent_id starts empty and keeps that value when the intent has no extras, in which case the
     * sub category query runs with an empty parent id.
     */
    String parent_id = "", parent_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_activity);

        // setStatusBarColor only exists from API 21 on, and the bar colour shows only with the
        // translucent flag cleared and system bar backgrounds enabled; older versions keep the
        // theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        // The helper must exist before the seeding check, because InsertDataintoatabase and
        // getSubCatIDString both go through catDB.
        catDB = new DBHelper(this);
        // The "SUBCAT_DATA" flag in "CatData" defaults to "false", so a fresh install seeds the
        // defaults. This must happen before ReadSubCategoryData so the first visit already
        // shows them.
        SharedPreferences app_preferences = getSharedPreferences("CatData", MODE_PRIVATE);
        // The flag is stored as the string "true" or "false" rather than a boolean, and only the
        // exact value "false" triggers seeding.
        String mIntialData = app_preferences.getString("SUBCAT_DATA", "false");
        if (mIntialData.equals("false"))
            InsertDataintoatabase();

        // regular is applied only to the title; medium is passed to the adapter.
        regular = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_regular.ttf");
        medium = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_medium.ttf");
        lv = (ListView) findViewById(R.id.listView1);
        title = (TextView) findViewById(R.id.textView1);
        back = (ImageView) findViewById(R.id.imageViewBack);
        done = (ImageView) findViewById(R.id.ImageView01);
        tv_parent_name = (TextView) findViewById(R.id.TextView01);
        im_icon = (ImageView) findViewById(R.id.imageView1);

        // getExtras returns null when the intent carried no extras; then the parent name and icon
        // views keep their layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parent_id = extras.getString("PARENT_ID");
            tv_parent_name.setText(extras.getString("PARENT_NAME"));
            // parent_icon is compared with equals without a null check, so an intent that has
            // extras must include PARENT_ICON. A name outside the fifteen handled below leaves
            // im_icon's background as the layout set it.
            parent_icon = extras.getString("PARENT_ICON");

            // here 'parent_icon' is string. we should get icon id for given cat icon
            if (parent_icon.equals("icnPets")) {
                im_icon.setBackgroundResource(R.drawable.icn_pets);
            } else if (parent_icon.equals("icnPersonal")) {
                im_icon.setBackgroundResource(R.drawable.icn_personal);
            } else if (parent_icon.equals("icnKids")) {
                im_icon.setBackgroundResource(R.drawable.icn_kids);
            } else if (parent_icon.equals("icnHome")) {
                im_icon.setBackgroundResource(R.drawable.icn_home);
            } else if (parent_icon.equals("icnFood")) {
                im_icon.setBackgroundResource(R.drawable.icn_food);
            } else if (parent_icon.equals("icnElectronics")) {
                im_icon.setBackgroundResource(R.drawable.icn_electronics);
            } else if (parent_icon.equals("icnCar")) {
                im_icon.setBackgroundResource(R.drawable.icn_car);
            } else if (parent_icon.equals("icnBill")) {
                im_icon.setBackgroundResource(R.drawable.icn_bill);
            } else if (parent_icon.equals("icnAmusement")) {
                im_icon.setBackgroundResource(R.drawable.icn_amusement);
            } else if (parent_icon.equals("icnWardrobe")) {
                im_icon.setBackgroundResource(R.drawable.icn_wardrobe);
            } else if (parent_icon.equals("icnVacation")) {
                im_icon.setBackgroundResource(R.drawable.icn_vacation);
            } else if (parent_icon.equals("icnUtilities")) {
                im_icon.setBackgroundResource(R.drawable.icn_utilities);
            } else if (parent_icon.equals("icnTransport")) {
                im_icon.setBackgroundResource(R.drawable.icn_transport);
            } else if (parent_icon.equals("icnEarning")) {
                im_icon.setBackgroundResource(R.drawable.icn_earning);
            } else if (parent_icon.equals("icnMisc"))
                im_icon.setBackgroundResource(R.drawable.icn_misc);

        }

        title.setTypeface(regular);

        // Back starts Parent_Category_Activity and then finishes this activity, so this screen
        // does not remain on the back stack behind it.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Sub_Category_Activity.this, Parent_Category_Activity.class);
                startActivity(intent);

                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {

            }
        });

        // read sub category
        ReadSubCategoryData();
        // The adapter must be built after ReadSubCategoryData, because that method assigns new
        // list objects to _cat_id and _cat_name; an adapter created earlier would be handed the
        // initial empty lists.
        adapter = new Sub_Category_BaseAdapter(this, _cat_id, _cat_name, medium);
        lv.setAdapter(adapter);

    }

    /**
     * Queries catDB for the rows of parent_id and copies column 0 into _cat_id and column 2 into
     * _cat_name, keeping cursor order. When there are no rows, moveToFirst returns false and both
     * lists stay empty. The cursor is closed once read, so afterwards the data lives only in the
     * two lists.
     */
    private void ReadSubCategoryData() {
        _cat_id = new ArrayList<String>();
        _cat_name = new ArrayList<String>();
        Cursor sub_category_data = catDB.getSubCategoryData(parent_id);
        if (sub_category_data.moveToFirst()) {
            do {
                _cat_id.add(sub_category_data.getString(0));
                _cat_name.add(sub_category_data.getString(2));

            } while (sub_category_data.moveToNext());
        }
        sub_category_data.close();
    }

    /**
     * Builds the next sub category id by adding one to the last inserted sub id reported by catDB
     * and zero-padding to at least three digits: 7 gives SUBCATEGORY007, 42 gives SUBCATEGORY042
     * and 123 gives SUBCATEGORY123. From 1000 on no padding applies, so the number simply grows to
     * four or more digits.
     */
    private String getSubCatIDString() {
        int count = catDB.getLastInsertedSubID() + 1;
        if (count < 10)
            return "SUBCATEGORY00" + count;
        else if (count < 100)
            return "SUBCATEGORY0" + count;
        else
            return "SUBCATEGORY" + count;
    }

    // Seeds the default sub categories for each parent category, once
    private void InsertDataintoatabase() {
        // Each id argument is evaluated just before its own insert runs, so every id is computed
        // from the state left by the preceding insert; changing the order of these lines changes
        // which id each name receives.
        catDB.insertSubCategory("PARENTCATEGORY0001", "FOOD", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0001", "VET", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0001", "TOYS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0001", "CARE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0001", "EQUIPMENT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0001", "TAX", getSubCatIDString());

        // Names repeat across parents, for example FOOD, TOYS and OTHERS, so a name alone does not
        // pick out a row; rows are told apart by their parent and their generated id.
        catDB.insertSubCategory("PARENTCATEGORY0002", "HEALTH", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "FINENESS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "COSMETICS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "SALON", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "BAD HABITS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "HOBBY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "OTHERS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0002", "ITUNES", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0003", "GIFTS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "FLOWERS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "OFFICE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "EDUCATION", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "CHARITY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "LODGING", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "GENERAL", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0003", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0004", "CLOTHES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0004", "SCHOOL", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0004", "TOYS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0004", "FOOD", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0004", "POCKET MONEY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0004", "SPORT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0004", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0005", "PLANT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0005", "GARDEN", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0005", "KITCHEN WARE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0005", "HOUSE KEEPING", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0005", "FURNITURE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0005", "DISPOSABLES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0005", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0006", "GROCERIES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0006", "RESTAURANT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0006", "SWEETS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0006", "CAFE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0006", "FASTFOOD", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0006", "ALCOHOL", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0006", "OTHERS", getSubCatIDString());

        // Parent categories receive different numbers of defaults; this one gets four, and nothing
        // in the code requires the counts to match.
        catDB.insertSubCategory("PARENTCATEGORY0007", "COMPUTER", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0007", "AUDIO", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0007", "CAMERA", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0007", "ACCESSORIES", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0008", "GAS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0008", "INSURANCE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0008", "SERVICE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0008", "PARKING", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0008", "PENALTY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0008", "PETROL", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0009", "RENT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0009", "INSURANCE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0009", "MORTGAGE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0009", "SAVING", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0009", "TAXES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0009", "SUBSCRIPTIONS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0009", "PAYMENTS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0010", "BOOKS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0010", "MOVIES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0010", "CONCERT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0010", "NIGHTLIFE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0010", "GOING OUT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0010", "SPORT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0010", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0011", "SHOES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0011", "UNDERWEAR", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0011", "CLOTHES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0011", "BAGS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0011", "ACCESSORIES", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0011", "JEWELLERY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0011", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0012", "HOTEL", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0012", "SOUVENIRS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0012", "FOOD", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0012", "TRANSPORT", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0012", "TICKET", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0012", "TOUR", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0012", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0013", "PHONE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0013", "INTERNET", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0013", "CABLETV", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0013", "GAS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0013", "WATER", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0013", "ELECTRICITY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0013", "OTHERS", getSubCatIDString());

        catDB.insertSubCategory("PARENTCATEGORY0014", "PUBLIC", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "TRAIN", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "BUS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "TAXI", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "PLACE", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "SHIP", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "AUTO", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0014", "OTHERS", getSubCatIDString());

        // The last parent gets three rows, bringing the seeded total to 99 across fifteen parents;
        // if the last inserted sub id starts at zero, these rows take SUBCATEGORY001 through
        // SUBCATEGORY099.
        catDB.insertSubCategory("PARENTCATEGORY0015", "SALARY", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0015", "BONUS", getSubCatIDString());
        catDB.insertSubCategory("PARENTCATEGORY0015", "INTEREST", getSubCatIDString());

        // The flag is written only after every insert has been issued, and commit writes it
        // synchronously; if the process stops before this point the flag is still "false" and the
        // next onCreate seeds the whole set again on top of any rows already stored.
        SharedPreferences app_preferences = getSharedPreferences("CatData", MODE_PRIVATE);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("SUBCAT_DATA", "true");
        editor.commit();
    }

}
