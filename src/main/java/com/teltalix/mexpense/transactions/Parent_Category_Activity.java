/*
 * Lets the user pick a subcategory for a transaction from two lists: parent categories on the left
 * and the chosen parent's subcategories on the right. Parents are filtered by trans_type, and a
 * synthetic RECENT row always comes first. The pick is handed back through the static fields
 * selected_sub_id and selected_sub_name, which keep their values after finish. onCreate seeds the
 * default parents once and wires the listeners, and onResume rebuilds both lists each time the
 * screen shows. The Read methods share SelectedParentID and the list fields, reading and replacing
 * them, so every call that reads rows is followed by building a fresh adapter.
 */
package com.teltalix.mexpense.transactions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Parent_Category_BaseAdapter;
import com.teltalix.mexpense.adapter.Sub_Category_BaseAdapter;
import com.teltalix.mexpense.category.Manage_Category;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;

public class Parent_Category_Activity extends Activity {
    ListView lvParent, lvChild;
    TextView tvnewCategory, title, tv_nocat_found;
    /**
     * These lists run in parallel, so one index describes one parent row in all six; after
     * ReadParentCategoryData, index 0 is always the RECENT row with id "-1".
     */
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();
    ArrayList<String> _cat_icon = new ArrayList<String>();
    ArrayList<String> _cat_budget_amount = new ArrayList<String>();
    ArrayList<String> _cat_manage_cat_id = new ArrayList<String>();
    ArrayList<String> _cat_type = new ArrayList<String>();
    /**
     * Position of the highlighted parent row; onResume resets it to 0 and then sets it from the
     * restored parent.
     */
    public static int Selected_Item = 0;
    /**
     * Output of this screen: the chosen subcategory id, where empty means nothing is chosen and
     * the done button refuses to close.
     */
    public static String selected_sub_id = "";
    public static String selected_sub_name = "Select category";
    /**
     * True only while onResume runs, so the fallback in ReadRecentCategoryData fires on that pass
     * and not when the user taps RECENT.
     */
    boolean initialize = true;
    String SelectedParentID = "";
    Typeface medium, regular;
    /**
     * The Read methods replace these lists with new objects rather than clearing them, so any
     * adapter built on the old lists goes stale.
     */
    ArrayList<String> _child_cat_id = new ArrayList<String>();
    ArrayList<String> _child_cat_name = new ArrayList<String>();

    Parent_Category_BaseAdapter adapter;
    Sub_Category_BaseAdapter mAdapter;

    ImageView back, done;

    RelativeLayout lay_new_cat;
    /**
     * Compared with each row's categoryType column; the seeded rows use "2" for every parent
     * except EARNING, which uses "1".
     */
    String trans_type = "2";
    DBHelper catDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_category_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        Bundle b1 = this.getIntent().getExtras();
        if (b1 != null) {
            // Extras from the caller override the defaults, and CHILD_CAT_ID preselects a
            // subcategory that onResume restores.
            trans_type = b1.getString("TR_TYPE");
            selected_sub_id = b1.getString("CHILD_CAT_ID");
        }
        catDB = new DBHelper(Parent_Category_Activity.this);

        // Seed the default parent categories on first launch
        SharedPreferences pref = getSharedPreferences("CatData", MODE_PRIVATE);
        // The seeding flag is kept as the string "true" or "false", and any stored value other
        // than "false" skips seeding.
        String str_parent_db = pref.getString("PARENT_DATA", "false");

        if (str_parent_db.equals("false"))
            InsertDataintoatabase();

        regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");

        lay_new_cat = findViewById(R.id.LayoutNewCategory);

        tvnewCategory = findViewById(R.id.textViewNewCategory);
        tvnewCategory.setTypeface(medium);

        lvParent = findViewById(R.id.listView1);
        lvChild = findViewById(R.id.ListView01);

        title = findViewById(R.id.textView1);
        back = findViewById(R.id.imageViewBack);
        done = findViewById(R.id.ImageView01);
        tv_nocat_found = findViewById(R.id.TextView011);

        title.setTypeface(regular);
        tv_nocat_found.setTypeface(medium);

        lay_new_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Parent_Category_Activity.this, Manage_Category.class);
                // Maps the string type to an int extra; any other trans_type starts
                // Manage_Category with no CATEGORY_TYPE extra.
                if (trans_type.equals("2"))
                    i.putExtra("CATEGORY_TYPE", 2);
                else if (trans_type.equals("1"))
                    i.putExtra("CATEGORY_TYPE", 1);
                startActivity(i);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A subcategory must be chosen before the screen can close through done.
                if (selected_sub_id.equals("")) {
                    CommonUtils.AlertDialogBlank(Parent_Category_Activity.this, getResources().getString(R.string.CategoryBlank));
                } else {
                    finish();
                }
            }
        });

        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes the parallel child lists built by the last Read
                // call.
                selected_sub_id = _child_cat_id.get(position);
                selected_sub_name = _child_cat_name.get(position);

                // Recent entries are shown as "Parent/Sub"; keep only the sub name
                if (selected_sub_name.contains("/"))
                    selected_sub_name = selected_sub_name.substring(selected_sub_name.indexOf("/") + 1);

                mAdapter.notifyDataSetChanged();

                finish();
            }
        });

        lvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selected_Item = position;
                adapter.notifyDataSetChanged();
                // "-1" marks the synthetic RECENT row, so it selects recent entries rather than a
                // parent's subcategories.
                SelectedParentID = _cat_id.get(position);

                if (SelectedParentID.equals("-1"))
                    ReadRecentCategoryData();
                else
                    ReadChildCategoryData();

                // Needed for the RECENT path, because ReadRecentCategoryData sets no visibility
                // itself unless it falls back.
                if (_child_cat_id.size() == 0)
                    tv_nocat_found.setVisibility(View.VISIBLE);
                else
                    tv_nocat_found.setVisibility(View.GONE);

                // A new adapter is required because the Read call just swapped _child_cat_id and
                // _child_cat_name for new lists.
                mAdapter = new Sub_Category_BaseAdapter(Parent_Category_Activity.this, _child_cat_id, _child_cat_name, medium);
                lvChild.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Fills the child lists from recent rows that match trans_type, naming each "Parent/Sub" so
     * the parent shows too.
     */
    public void ReadRecentCategoryData() {
        _child_cat_id = new ArrayList<String>();
        _child_cat_name = new ArrayList<String>();
        Cursor cursor = catDB.getRecentCategoryData();
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex("categoryType")).equals(trans_type)) {
                    String strSubID = cursor.getString(cursor.getColumnIndex("Subcategory_Id"));
                    String strCatName = cursor.getString(cursor.getColumnIndex("ParentCategory_Name"));
                    String strSubName = cursor.getString(cursor.getColumnIndex("Subcategory_Name"));
                    _child_cat_id.add(strSubID);
                    _child_cat_name.add(strCatName + "/" + strSubName);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // No recent entries on first load: fall back to the first real parent category
        if (_child_cat_id.size() == 0 && initialize) {
            SelectedParentID = _cat_id.get(1);
            Selected_Item = 1;
            ReadChildCategoryData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initialize = true;

        Selected_Item = 0;
        ReadParentCategoryData();

        if (!selected_sub_id.equals("")) {
            // Restores the earlier pick by finding its parent; indexOf gives -1 if that parent is
            // not in the filtered list.
            SelectedParentID = catDB.getParentCategoryIDFromSubCatID(selected_sub_id);
            Selected_Item = _cat_id.indexOf(SelectedParentID);
            selected_sub_name = catDB.getSubCatNameFromSubCatID(selected_sub_id);
            ReadChildCategoryData();
        } else {
            // The parent list was just rebuilt with RECENT first, so this id is "-1" and the
            // recent branch is taken.
            SelectedParentID = _cat_id.get(0);
            if (SelectedParentID.equals("-1"))
                ReadRecentCategoryData();
            else
                ReadChildCategoryData();

            // Still nothing to show, so the screen moves to the first real parent, clears the
            // selection and reads again.
            if (_child_cat_id.size() == 0) {
                SelectedParentID = _cat_id.get(1);
                selected_sub_id = "";
                tv_nocat_found.setVisibility(View.GONE);
                ReadChildCategoryData();
            } else
                tv_nocat_found.setVisibility(View.GONE);
        }

        adapter = new Parent_Category_BaseAdapter(this, _cat_id, _cat_name, _cat_icon, _cat_budget_amount, _cat_manage_cat_id, _cat_type, medium);
        lvParent.setAdapter(adapter);

        mAdapter = new Sub_Category_BaseAdapter(this, _child_cat_id, _child_cat_name, medium);
        lvChild.setAdapter(mAdapter);

        // Posted so the scroll runs after the list has its adapter; example: Selected_Item 6
        // scrolls to position 4, leaving two rows above the pick, while rows 0 to 3 need no
        // scroll.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (Selected_Item > 3)
                    lvParent.smoothScrollToPositionFromTop(Selected_Item - 2, 0);
            }
        });
        initialize = false;
    }

    /**
     * Loads the subcategories of SelectedParentID into new child lists and shows the empty message
     * when there are none.
     */
    private void ReadChildCategoryData() {
        _child_cat_id = new ArrayList<String>();
        _child_cat_name = new ArrayList<String>();
        Cursor cursor = catDB.getSubCategoryData(SelectedParentID);
        if (cursor.moveToFirst()) {
            do {
                String strSubID = cursor.getString(cursor.getColumnIndex("Subcategory_Id"));
                String strSubName = cursor.getString(cursor.getColumnIndex("Subcategory_Name"));
                _child_cat_id.add(strSubID);
                _child_cat_name.add(strSubName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (_child_cat_id.size() == 0)
            tv_nocat_found.setVisibility(View.VISIBLE);
        else
            tv_nocat_found.setVisibility(View.GONE);
    }

    /**
     * Appends the synthetic RECENT parent row, whose type follows trans_type so it shows for
     * either kind.
     */
    private void getRecentCategoryData() {
        _cat_id.add("-1");
        _cat_name.add("RECENT");
        _cat_icon.add("icnRecent");
        _cat_budget_amount.add("0");
        _cat_manage_cat_id.add("0");
        _cat_type.add(trans_type);
    }

    /**
     * Appends a placeholder row with id "0" and name ADD, whose type is fixed at "1" whatever
     * trans_type is.
     */
    private void getAddNewCategoryData() {
        _cat_id.add("0");
        _cat_name.add("ADD");
        _cat_icon.add("icn_lock");
        _cat_budget_amount.add("0");
        _cat_manage_cat_id.add("0");
        _cat_type.add("1");
    }

    /**
     * Rebuilds all six parent lists from scratch: RECENT first, then each database parent whose
     * categoryType equals trans_type, in cursor order.
     */
    private void ReadParentCategoryData() {
        _cat_id = new ArrayList<String>();
        _cat_name = new ArrayList<String>();
        _cat_icon = new ArrayList<String>();
        _cat_budget_amount = new ArrayList<String>();
        _cat_manage_cat_id = new ArrayList<String>();
        _cat_type = new ArrayList<String>();

        getRecentCategoryData();

        Cursor cursor = catDB.getParentCategoryData();
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex("categoryType")).equals(trans_type)) {
                    _cat_id.add(cursor.getString(cursor.getColumnIndex("ParentCategory_Id")));
                    _cat_name.add(cursor.getString(cursor.getColumnIndex("ParentCategory_Name")));
                    // Drops the extension, so "icnPets.png" is stored as "icnPets".
                    _cat_icon.add(cursor.getString(cursor.getColumnIndex("ParentCategory_Icon")).replace(".png", ""));
                    _cat_budget_amount.add(cursor.getString(cursor.getColumnIndex("Budget_Amt")));
                    _cat_manage_cat_id.add(cursor.getString(cursor.getColumnIndex("Manage_Cat_Id")));
                    _cat_type.add(cursor.getString(cursor.getColumnIndex("categoryType")));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Builds the next subcategory id from the last one stored, padded to three digits: 7 gives
     * SUBCATEGORY007, 42 gives SUBCATEGORY042, and 123 gives SUBCATEGORY123, with no padding from
     * 100 up.
     */
    private String getSubCatIDString() {
        int id = catDB.getLastInsertedSubID();
        id++;
        String strSubcatID;
        if (id < 10)
            strSubcatID = "SUBCATEGORY00" + id;
        else if (id < 100)
            strSubcatID = "SUBCATEGORY0" + id;
        else
            strSubcatID = "SUBCATEGORY" + id;
        return strSubcatID;
    }

    /**
     * Seeds fifteen parents with four-digit ids and icon names that ReadParentCategoryData later
     * strips, each ending in its categoryType, which is compared with trans_type.
     */
    private void InsertDataintoatabase() {
        catDB.insertParentCategory("PARENTCATEGORY0001", "PETS", "icnPets.png", 110.0, 110.0, 110.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0002", "PERSONAL", "icnPersonal.png", 127.0, 83.0, 213.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0003", "MISC", "icnMisc.png", 183.0, 38.0, 38.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0004", "KIDS", "icnKids.png", 103.0, 103.0, 153.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0005", "HOME", "icnHome.png", 212.0, 125.0, 38.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0006", "FOOD", "icnFood.png", 51.0, 204.0, 204.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0007", "ELECTRONICS", "icnElectronics.png", 153.0, 203.0, 153.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0008", "CAR", "icnCar.png", 149.0, 149.0, 149.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0009", "BILLS", "icnBill.png", 126.0, 168.0, 39.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0010", "AMUSEMENT", "icnAmusement.png", 136.0, 96.0, 96.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0011", "WARDROBE", "icnWardrobe.png", 212.0, 126.0, 212.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0012", "VACATION", "icnVacation.png", 204.0, 204.0, 53.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0013", "UTILITIES", "icnUtilities.png", 0.0, 186.0, 255.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0014", "TRANSPORT", "icnTransport.png", 212.0, 82.0, 82.0, "0.0", "2");
        catDB.insertParentCategory("PARENTCATEGORY0015", "EARNING", "icnEarning.png", 162.0, 198.0, 24.0, "0.0", "1");

        SharedPreferences.Editor editor = getSharedPreferences("CatData", MODE_PRIVATE).edit();
        // The flag is written after the inserts, so a failure before commit leads to seeding again
        // on the next launch; commit writes synchronously.
        editor.putString("PARENT_DATA", "true");
        editor.commit();
    }
}
