/*
 * Lets the user manage expense categories at two levels: parent categories in a swipeable list and
 * sub-categories in a RecyclerView grouped under their parent's name. The field cat_type records
 * the active tab (1 for parents, 2 for sub-categories), and onResume and the tab clicks reload
 * that tab from DBHelper into parallel string lists that the adapters read by row index. Editing
 * opens a dialog that writes the upper-cased name (and, for parents, the icon and colour) to the
 * database and patches the in-memory row. Deleting asks for confirmation, then an AsyncTask
 * removes transactions, recurrent transactions and sub-categories before the category itself and
 * reloads the list on the UI thread. An icon picker returns through onActivityResult with request
 * code 1, setting shared fields that the parent save handler reads.
 */
package com.teltalix.mexpense.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.ManageSubCatListAdapter;
import com.teltalix.mexpense.adapter.Manage_Category_MainCategory_Adapter;
import com.teltalix.mexpense.settings.Upgradeto_Pro_Activity;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;
import com.teltalix.mexpense.utils.Icons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class Manage_Category extends Activity implements OnClickListener {

    /**
     * Parallel lists for the parent tab: index i in _cat_id, _cat_name, _cat_icon, _cat_type and
     * _cat_trans describes the same row, and a swipe-menu position indexes all of them directly.
     * ReadParentCategoryData replaces them with new instances on every load, which is why it also
     * builds a new adapter rather than notifying the old one.
     */
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();
    ArrayList<String> _cat_icon = new ArrayList<String>();
    ArrayList<String> _cat_type = new ArrayList<String>();
    /**
     * Transaction count per parent row as text, padded to at least two digits, so 7 is held as
     * "07".
     */
    ArrayList<String> _cat_trans = new ArrayList<>();

    /**
     * Parallel lists for the sub-category tab, filled together by ReadSubCategoryData and then
     * merged into ManageCategory objects; index i in each list belongs to the same sub-category.
     */
    ArrayList<String> _sub_cat_id = new ArrayList<String>();
    ArrayList<String> _sub_cat_name = new ArrayList<String>();
    ArrayList<String> _sub_cat_parent_id = new ArrayList<String>();
    ArrayList<String> _sub_cat_parent_name = new ArrayList<String>();
    ArrayList<String> _sub_cat_trans = new ArrayList<>();
    ArrayList<String> _sub_cat_type = new ArrayList<String>();
    /**
     * One ManageCategory per shown sub-category, sorted by parent name; consolidatedList is the
     * flattened sequence of parent headers and sub-category items that the RecyclerView displays.
     */
    ArrayList<ManageCategory> manageCategoryArrayList = new ArrayList<>();

    List<SubCateListItem> consolidatedList = new ArrayList<>();

    DBHelper myDB;
    TextView tv_title, tv_main_cat, tv_sub_cat;
    RecyclerView rvSubCat;

    View v_main_cat, v_sub_cat;
    /**
     * cat_type selects the active tab and steers onResume, the edit dialog, the swipe delete and
     * the add button; cat_type_2 comes from the CATEGORY_TYPE extra (default 2) and is only passed
     * on to the add screens.
     */
    int cat_type = 1, cat_type_2 = 2;
    Typeface bold, medium, light;
    ImageView iv_no_data_found, im_add, im_cancel;
    int selected_position = -1;
    SwipeMenuListView lv;
    Manage_Category_MainCategory_Adapter parentAdapter;
    ManageSubCatListAdapter manageSubCatAdapter;

    /**
     * Icon view of whichever edit dialog was built last; onActivityResult draws the newly picked
     * icon into it.
     */
    ImageView iv_icon;
    /**
     * Colour components sent with updateCategoryName: taken from the Icons table (or the
     * category's stored colour) when a swipe edit starts, and overwritten when the picker returns
     * a new icon.
     */
    double colorR, colorG, colorB;
    /**
     * Icon name saved with a parent category; starts as the row's current icon and is replaced by
     * the picker's result.
     */
    String Selected_Icon_Name = "";

    /**
     * Supplies the two swipe actions in order, so menu index 0 is edit and index 1 is delete,
     * matching the switch in setupSwipe.
     */
    SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_category);
        // On Lollipop and later the window draws its own status bar background so the app's status
        // bar colour can be applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    ContextCompat
                            .getColor(this, R.color.status_bar_color));
        }

        // The category type handed in by the caller is kept only to forward it to the add screens.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            cat_type_2 = extra.getInt("CATEGORY_TYPE", 2);
        }

        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        Manage_Category.this);
                // set item background
                openItem.setBackground(new ColorDrawable(getResources()
                        .getColor(
                                R.color.action_bar_color)));
                // set item width
                openItem.setWidth(dp2px(80));
                // set a icon
                openItem.setIcon(R.drawable.ic_edit_white_24dp);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        Manage_Category.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources()
                        .getColor(
                                R.color.action_bar_color)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // The database helper and the three typefaces are created once and shared by every dialog
        // and adapter built later.
        myDB = new DBHelper(this);
        bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        medium = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        iv_no_data_found = findViewById(R.id.imageViewNoDataFound);
        tv_title = findViewById(R.id.textView11);
        tv_main_cat = findViewById(R.id.textViewMain);
        tv_sub_cat = findViewById(R.id.textViewSub);
        v_main_cat = findViewById(R.id.view3);
        v_sub_cat = findViewById(R.id.view2);

        lv = findViewById(R.id.listView1);
        rvSubCat = findViewById(R.id.rvSubCat);

        tv_title.setTypeface(bold);
        tv_main_cat.setTypeface(medium);
        tv_sub_cat.setTypeface(medium);

        tv_main_cat.setOnClickListener(this);
        tv_sub_cat.setOnClickListener(this);
        iv_no_data_found.setOnClickListener(this);

        im_add = findViewById(R.id.ImageViewAdd);
        im_cancel = findViewById(R.id.ImageViewCancel);
        im_add.setOnClickListener(this);
        im_cancel.setOnClickListener(this);

        RelativeLayout layAdd = findViewById(R.id.adLayout);
        // The ad banner is loaded only when CommonUtils.isPurchased is false; otherwise its
        // container is removed from layout.
        if (!CommonUtils.isPurchased(Manage_Category.this)) {
            layAdd.setVisibility(View.VISIBLE);
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            layAdd.setVisibility(View.GONE);
        }

        // Starts on the parent tab; the first list load is left to onResume, which Android calls
        // after onCreate.
        cat_type = 1;
        tv_main_cat.setTextColor(Color.parseColor("#FFFFFF"));
        tv_sub_cat.setTextColor(Color.parseColor("#9FC0BE"));
        v_main_cat.setVisibility(View.VISIBLE);
        v_sub_cat.setVisibility(View.INVISIBLE);

        LinearLayout layNotificationType = findViewById(R.id.layUpgradetoPro);

        // The upgrade panel is shown only to non-pro users, and tapping it opens the upgrade
        // screen.
        if (CommonUtils.isPro(this)) {
            layNotificationType.setVisibility(View.GONE);
        } else {
            layNotificationType.setVisibility(View.VISIBLE);
        }

        layNotificationType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent subcat = new Intent(Manage_Category.this,
                        Upgradeto_Pro_Activity.class);
                startActivity(subcat);
            }
        });
    }

    /**
     * Walks every sub-category of the parent and asks for its transactions, stopping at the first
     * one with any rows. A parent with no sub-categories, or whose sub-categories have no regular
     * transactions, gives false; recurrent transactions are not counted here. The result only
     * picks which confirmation text the delete dialog shows.
     */
    private boolean checkTransactionofParentCategory(String parent_id) {
        boolean checkTrans = false;
        Cursor sub = myDB.getSubCategoryData(parent_id);
        if (sub.moveToFirst()) {
            do {
                Cursor trans = myDB.getTransactionDataSubCatIdWise(sub.getString(sub
                        .getColumnIndex("Subcategory_Id")));
                if (trans.getCount() > 0) {
                    checkTrans = true;
                    break;
                }
            } while (sub.moveToNext());
        }
        return checkTrans;
    }

    /**
     * Collects the Subcategory_Id of each sub-category under the parent in cursor order; an empty
     * list means the parent has none.
     */
    private ArrayList<String> getListofAllSubCategoryCatIDWise(String parent_id) {
        ArrayList<String> list_sub_cat = new ArrayList<>();
        Cursor sub = myDB.getSubCategoryData(parent_id);
        if (sub.moveToFirst()) {
            do {
                list_sub_cat.add(sub.getString(sub
                        .getColumnIndex("Subcategory_Id")));
            } while (sub.moveToNext());
        }
        return list_sub_cat;
    }

    /**
     * Collects the Trans_Id of each transaction filed under the sub-category; used both to delete
     * them and to decide the sub-category delete warning.
     */
    private ArrayList<String> getListofAllTransactionsSubCatWise(String sub_id) {
        ArrayList<String> list_transactions = new ArrayList<>();
        Cursor transaction = myDB.getTransactionDataSubCatIdWise(sub_id);
        if (transaction.moveToFirst()) {
            do {
                list_transactions.add(transaction.getString(transaction
                        .getColumnIndex("Trans_Id")));
            } while (transaction.moveToNext());
        }
        return list_transactions;
    }

    /**
     * Collects the Recurrent_Id of each recurrent transaction under the sub-category so they can
     * be deleted one by one.
     */
    private ArrayList<String> getListofAllRecurrentTransactionsSubCatWise(String sub_id) {
        ArrayList<String> list_transactions = new ArrayList<>();
        Cursor transaction = myDB.getRecurrentTransactionDataSubCatIdWise(sub_id);
        if (transaction.moveToFirst()) {
            do {
                list_transactions.add(transaction.getString(transaction
                        .getColumnIndex("Recurrent_Id")));
            } while (transaction.moveToNext());
        }
        return list_transactions;
    }

    /**
     * Builds the edit dialog for row pos. With cat_type 1 pos indexes the parent lists and the
     * icon row is shown; with cat_type 2 it indexes the sub-category lists and the icon row is
     * hidden.
     */
    private void UpdateDialog(final int pos, String iconName) {
        final Dialog dialog = new Dialog(Manage_Category.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edittext_with_icon);

        TextView tv_header = dialog.findViewById(R.id.textView1);
        final EditText ed_name = dialog.findViewById(R.id.editText1);
        TextView tv_cancel = dialog.findViewById(R.id.TextViewCancel);
        TextView tv_save = dialog.findViewById(R.id.TextViewSave);
        iv_icon = dialog.findViewById(R.id.imageView1);
        RelativeLayout layIcon = dialog.findViewById(R.id.layIcon);

        tv_header.setTypeface(medium);
        tv_cancel.setTypeface(medium);
        tv_save.setTypeface(medium);
        ed_name.setTypeface(light);

        if (cat_type == 1) {
            ed_name.setText(_cat_name.get(pos));
            ed_name.setSelection(ed_name.getText().toString().length());
            layIcon.setVisibility(View.VISIBLE);

            // Turns a stored icon name into a drawable resource name by lower-casing it and
            // inserting an underscore after a leading "icn", so "icnFood" becomes "icnfood" and
            // then "icn_food".
            String drawableIconName = iconName.toLowerCase();

            if (drawableIconName.startsWith("icn")) {
                drawableIconName = drawableIconName.substring(0, 3) + "_"
                        + drawableIconName.substring(3);
            }

            // Resources.getIdentifier returns 0 when no drawable has that name.
            final int img_id = getResources().getIdentifier(drawableIconName,
                    "drawable", getPackageName());
            iv_icon.setImageResource(img_id);

            // The custom icon has no image of its own, so it is drawn as a round badge holding the
            // name's first letter, upper-cased, in the category's stored colour.
            if (iconName.equals("icnCustome")) {
                String color = myDB.getCategoryColorFromCatID(_cat_id.get(pos));
                String first_name = _cat_name.get(pos).substring(0, 1);
                TextDrawable mDrawable = TextDrawable.builder()
                        .buildRound(first_name.toUpperCase(), Color.parseColor(color));
                iv_icon.setImageDrawable(mDrawable);
            }
            // Tapping the icon opens the picker with request code 1; the choice only takes effect
            // when Save is pressed.
            iv_icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent icon = new Intent(Manage_Category.this,
                            Category_Icon_Activity.class);
                    startActivityForResult(icon, 1);
                }
            });
        } else if (cat_type == 2) {
            ed_name.setText(_sub_cat_name.get(pos));
            ed_name.setSelection(ed_name.getText().toString().length());
            layIcon.setVisibility(View.GONE);
        }

        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parent saves store the upper-cased name together with the icon and colour fields
                // prepared by the swipe handler or the picker, then update the same row in memory
                // so the list changes without reloading.
                if (cat_type == 1) {
                    myDB.updateCategoryName(
                            _cat_id.get(pos),
                            ed_name.getText().toString().toUpperCase(),
                            colorR, colorG, colorB, Selected_Icon_Name);
                    _cat_name.set(pos, ed_name.getText().toString()
                            .toUpperCase());
                    _cat_icon.set(pos, Selected_Icon_Name);
                    parentAdapter.notifyDataSetChanged();
                } else if (cat_type == 2) {
                    myDB.updateSubCategoryName(_sub_cat_id.get(pos), ed_name.getText()
                            .toString().toUpperCase());
                    _sub_cat_name.set(pos, ed_name.getText().toString().toUpperCase());
                    manageSubCatAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handles only the icon picker (request code 1) and only RESULT_OK. It records the chosen name
     * and its colour from Icons._icons, relying on the table having been filled when the swipe
     * edit started, then shows the icon in the open dialog using the same name-to-drawable rule as
     * UpdateDialog. Nothing is written to the database until Save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Selected_Icon_Name = data.getStringExtra("icon_name");
                colorR = Icons._icons.get(Selected_Icon_Name).getRed();
                colorG = Icons._icons.get(Selected_Icon_Name).getGreen();
                colorB = Icons._icons.get(Selected_Icon_Name).getBlue();

                String drawableIconName = Selected_Icon_Name.toLowerCase();

                if (drawableIconName.startsWith("icn")) {
                    drawableIconName = drawableIconName.substring(0, 3) + "_"
                            + drawableIconName.substring(3);
                }

                final int img_id = getResources().getIdentifier(
                        drawableIconName, "drawable", getPackageName());
                iv_icon.setImageResource(img_id);
            }
        }
    }

    /**
     * Runs after each new parent adapter is set, attaching the menu creator, the action handler
     * and the swipe behaviour to the list.
     */
    private void setupSwipe() {
        lv.setMenuCreator(creator);
        // listener item click event
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {

                // index is the action's place in the menu built by creator: 0 edit, 1 delete.
                switch (index) {
                    case 0:
                        selected_position = position;
                        // Loads the row's current icon and colour into the shared fields so that
                        // saving without picking a new icon keeps them unchanged.
                        Selected_Icon_Name = _cat_icon.get(position);
                        // Fills the Icons table before it is looked up here; onActivityResult
                        // later reads the same table.
                        Icons.initializeIconsList();
                        colorR = Icons._icons.get(Selected_Icon_Name).getRed();
                        colorG = Icons._icons.get(Selected_Icon_Name).getGreen();
                        colorB = Icons._icons.get(Selected_Icon_Name).getBlue();
                        // The custom icon keeps the category's own stored colour, not the table's.
                        if (Selected_Icon_Name.equals("icnCustome")) {
                            int color = Color.parseColor(myDB.getCategoryColorFromCatID(_cat_id.get(position)));
                            colorR = Color.red(color);
                            colorG = Color.green(color);
                            colorB = Color.blue(color);
                        }

                        UpdateDialog(position, Selected_Icon_Name);
                        break;

                    case 1:
                        if (cat_type == 1) {
                            // Refuses to delete when the query for this row's category type
                            // returns exactly one row, so that type never loses its last parent
                            // category.
                            Cursor cur_cat = myDB
                                    .getParentCategoryDataIncomeExpense(_cat_type
                                            .get(position));
                            if (cur_cat.getCount() == 1) {
                                CommonUtils.AlertDialogBlank(Manage_Category.this,
                                        "Not able to delete category.");
                            } else {

                                // Only chooses between a plain confirmation and a warning that
                                // expense records will also be removed.
                                boolean check = checkTransactionofParentCategory(_cat_id
                                        .get(position));

                                String msg = "Are you sure you want to " +
                                        "delete this category?";

                                if (check) {
                                    msg = "You are about to delete " + _cat_name.get(position) +
                                            ", it will also delete all expense records in it. You are not able " +
                                            "to recover it later.\n" +
                                            "Are you sure you want to delete this category & all associated " +
                                            "records?";
                                }

                                new AlertDialog.Builder(Manage_Category.this)
                                        .setMessage(msg).setPositiveButton(android.R.string.yes,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // The category id is read when Yes is tapped and
                                                        // handed to the task, which reloads the list when it
                                                        // finishes.
                                                        DeleteParentCategoryTask deleterCategory = new DeleteParentCategoryTask();
                                                        deleterCategory.execute(_cat_id.get(position));
                                                    }
                                                }).setNegativeButton(android.R.string.no, new Dialog.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
                            }
                        } else if (cat_type == 2) {
                        }
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            // Opening the menu as soon as a swipe begins shows the actions without waiting for the
            // gesture to finish.
            @Override
            public void onSwipeStart(int position) {
                // swipe start
                lv.smoothOpenMenu(position);
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // Menus open only with a leftward swipe.
        lv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    /**
     * Deletes one sub-category in dependency order: its transactions, then its recurrent
     * transactions, then the sub-category, then its entry in the recent-child-category records. It
     * runs on the DeleteSubCategoryTask background thread and is given the id rather than a list
     * position.
     */
    private void deleteSubCar(String id) {
        ArrayList<String> list_transactions = getListofAllTransactionsSubCatWise(id);
        for (int i = 0; i < list_transactions.size(); i++) {
            myDB.deleteTransaction(list_transactions.get(i));
        }
        ArrayList<String> list_recurrent_transactions = getListofAllRecurrentTransactionsSubCatWise(id);
        for (int i = 0; i < list_recurrent_transactions.size(); i++) {
            myDB.deleteRecurrentTransaction(list_recurrent_transactions.get(i));
        }
        myDB.deleteSubCategory(id);
        myDB.deleteRecentChildCategoryCategory(id);
    }

    /**
     * Deletes each sub-category's transactions and recurrent transactions before the sub-category
     * itself, and all sub-categories before the parent, so no record is left pointing at a removed
     * category. It is given the id, taken on the main thread, since onResume may rebuild _cat_id
     * while this runs in the background.
     */
    private void deleteParentCategory(String id) {
        ArrayList<String> list_sub_cat = getListofAllSubCategoryCatIDWise(id);
        for (int i = 0; i < list_sub_cat.size(); i++) {
            ArrayList<String> list_transactions = getListofAllTransactionsSubCatWise(list_sub_cat.get(i));
            for (int j = 0; j < list_transactions.size(); j++) {
                myDB.deleteTransaction(list_transactions.get(j));
            }
            ArrayList<String> list_recurrent_transactions = getListofAllRecurrentTransactionsSubCatWise(list_sub_cat.get(i));
            for (int j = 0; j < list_recurrent_transactions.size(); j++) {
                myDB.deleteRecurrentTransaction(list_recurrent_transactions.get(j));
            }
            myDB.deleteSubCategory(list_sub_cat.get(i));
        }
        myDB.deleteParentCategory(id);
        myDB.deleteRecentParentCategoryCategory(id);
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncation so the result rounds to nearest: 80 dp
     * at density 1.33125 gives 106.5 + 0.5 = 107 px.
     */
    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reloads the parent tab: fresh lists, a filtered read of every parent category, a transaction
     * total per row, a new adapter, the empty-state image and the swipe setup. Any exception is
     * printed and stops the load where it happened, leaving whatever lists had been built.
     */
    private void ReadParentCategoryData() {
        _cat_id = new ArrayList<>();
        _cat_name = new ArrayList<>();
        _cat_icon = new ArrayList<>();
        _cat_type = new ArrayList<>();

        // Rows are kept only when their Manage_Cat_Id is greater than count. Non-pro users get 15,
        // so id 15 is skipped and 16 is shown; pro users get -1, which lets every non-negative id
        // through.
        int count = 15;

        boolean check_pro = CommonUtils.isPro(this);

        if (check_pro) {
            count = -1;
        }

        try {
            Cursor cursor = myDB.getParentCategoryData();
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex("Manage_Cat_Id")) > count) {
                        _cat_id.add(cursor.getString(
                                cursor.getColumnIndex("ParentCategory_Id")));
                        _cat_name.add(cursor.getString(
                                cursor.getColumnIndex("ParentCategory_Name")));
                        _cat_icon.add(cursor.getString(
                                cursor.getColumnIndex("ParentCategory_Icon")).replace(".png", ""));
                        _cat_type.add(cursor.getString(
                                cursor.getColumnIndex("categoryType")));
                    }
                } while (cursor.moveToNext());
            }

            // Each parent's total sums the regular transactions of its sub-categories whose
            // Manage_Sub_Id passes the same count threshold; for example sub-categories with 3 and
            // 4 transactions give 7.
            _cat_trans = new ArrayList<>();
            for (int i = 0; i < _cat_id.size(); i++) {
                ArrayList<String> list = new ArrayList<>();
                Cursor sub_cat = myDB.getSubCategoryData(_cat_id.get(i));
                if (sub_cat.moveToFirst()) {
                    do {
                        if (Integer.parseInt(sub_cat.getString(sub_cat
                                .getColumnIndex("Manage_Sub_Id")))
                                > count) {
                            list.add(sub_cat.getString(sub_cat
                                    .getColumnIndex("Subcategory_Id")));
                        }
                    } while (sub_cat.moveToNext());
                }
                int no_of_trans = 0;
                // A failure while counting keeps the partial total for this row and moves on to
                // the next parent.
                try {
                    for (int j = 0; j < list.size(); j++) {
                        Cursor trans_cur = myDB.getTransactionDataSubCatIdWise(list.get(j));
                        no_of_trans = no_of_trans + trans_cur.getCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Pads only single digits: 7 becomes "07", while 12 and 100 stay as they are.
                if (no_of_trans < 10)
                    _cat_trans.add("0" + no_of_trans);
                else
                    _cat_trans.add("" + no_of_trans);
            }

            // The adapter receives the freshly created lists, so later in-place edits to these
            // lists show after notifyDataSetChanged.
            parentAdapter = new Manage_Category_MainCategory_Adapter(this, _cat_id,
                    _cat_name, _cat_icon, _cat_type, medium, light, _cat_trans);
            lv.setAdapter(parentAdapter);

            // The empty-state image appears only when no parent category survived the filter.
            if (_cat_id.size() == 0) {
                iv_no_data_found.setVisibility(View.VISIBLE);
            } else {
                iv_no_data_found.setVisibility(View.GONE);
            }

            setupSwipe();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the sub-category tab from every stored sub-category, then sorts, groups and flattens
     * the rows for the RecyclerView. It calls manageSubCatAdapter.addAll, so initRecyclerView must
     * have created the adapter first; the tab click does that, and onResume only reaches here
     * after the tab has been opened.
     */
    private void ReadSubCategoryData() {
        /* Reading Data from Database */
        _sub_cat_id = new ArrayList<>();
        _sub_cat_name = new ArrayList<>();
        _sub_cat_parent_id = new ArrayList<>();
        _sub_cat_parent_name = new ArrayList<>();
        _sub_cat_trans = new ArrayList<>();
        _sub_cat_type = new ArrayList<>();
        manageCategoryArrayList = new ArrayList<>();
        consolidatedList = new ArrayList<>();

        Cursor sub_cat = myDB.getSubCategoryDataAll();
        if (sub_cat.moveToFirst()) {
            do {
                // Non-pro users see only sub-categories whose Manage_Sub_Id is above 100, pro
                // users see all of them (threshold -1); the value is the same on every pass.
                int count = 100;
                boolean check_pro = CommonUtils.isPro(this);

                if (check_pro) {
                    count = -1;
                }

                if (Integer.parseInt(sub_cat.getString(sub_cat
                        .getColumnIndex("Manage_Sub_Id"))) > count) {
                    _sub_cat_id.add(sub_cat.getString(sub_cat
                            .getColumnIndex("Subcategory_Id")));
                    _sub_cat_parent_id.add(sub_cat.getString(sub_cat
                            .getColumnIndex("ParentCategory_Id")));
                    _sub_cat_name.add(sub_cat.getString(sub_cat
                            .getColumnIndex("Subcategory_Name")));

                    // The padded transaction count counts regular transactions only, using the
                    // same two-digit rule as the parent tab.
                    Cursor trans_cur = myDB.getTransactionDataSubCatIdWise(sub_cat.getString(sub_cat.getColumnIndex("Subcategory_Id")));

                    int no_of_trans = trans_cur.getCount();

                    if (no_of_trans < 10)
                        _sub_cat_trans.add("0" + no_of_trans);
                    else
                        _sub_cat_trans.add("" + no_of_trans);

                    String name = myDB.getCategoryNameFromCatID(sub_cat.getString
                            (sub_cat.getColumnIndex("ParentCategory_Id")));
                    _sub_cat_parent_name.add(name);

                    // The type is found through the parent: sub-category id to parent id, then
                    // parent id to category type.
                    String cat_id = myDB.getParentCategoryIDFromSubCatID(sub_cat.getString(sub_cat.getColumnIndex("Subcategory_Id")));
                    String cat_type = myDB.getCategoryTypeFromCatID(cat_id);
                    _sub_cat_type.add(cat_type);
                }
            } while (sub_cat.moveToNext());
        }

        for (int i = 0; i < _sub_cat_id.size(); i++) {
            manageCategoryArrayList.add(new ManageCategory(_sub_cat_id.get(i),
                    _sub_cat_name.get(i), _sub_cat_parent_id.get(i), _sub_cat_parent_name.get(i), _sub_cat_trans.get(i), _sub_cat_type.get(i)));
        }

        // Sorts by parent name with String.compareTo, which is case-sensitive; Collections.sort is
        // stable, so sub-categories under one parent keep their cursor order.
        Collections.sort(manageCategoryArrayList, new Comparator<ManageCategory>() {
            @Override
            public int compare(ManageCategory o1, ManageCategory o2) {
                return o1.getSubCatParentName().compareTo(o2.getSubCatParentName());
            }
        });

        // The LinkedHashMap keeps the sorted order of first appearance, so parents FOOD then
        // BILLS, once sorted, yield header BILLS with its items followed by header FOOD with its
        // items.
        LinkedHashMap<String, List<ManageCategory>> groupedHashMap = groupDataIntoHashMap(manageCategoryArrayList);

        for (String parentName : groupedHashMap.keySet()) {
            SubCateParentName subCateParentNameheader = new SubCateParentName();
            subCateParentNameheader.setParentName(parentName);
            consolidatedList.add(subCateParentNameheader);

            List<ManageCategory> list = groupedHashMap.get(parentName);

            for (ManageCategory items : list) {
                GeneralItemSubcat generalItem = new GeneralItemSubcat();
                generalItem.setPojoOfJsonArray(items);
                consolidatedList.add(generalItem);
            }
        }

        // Positions later passed to the edit and delete callbacks are resolved by the adapter from
        // these lists through getArrayValueAt.
        manageSubCatAdapter.addAll(manageCategoryArrayList, consolidatedList);

        if (_sub_cat_id.size() == 0) {
            iv_no_data_found.setVisibility(View.VISIBLE);
        } else {
            iv_no_data_found.setVisibility(View.GONE);
        }
    }

    /**
     * Groups sub-categories under their parent name, storing a new ManageCategory copy of each.
     * The key is the name, not the parent id, so two parents with the same name end up in one
     * group. An empty input gives an empty map.
     */
    private LinkedHashMap<String, List<ManageCategory>> groupDataIntoHashMap(ArrayList<ManageCategory> subCategories) {

        // Grouped by parent name, keeping insertion order.
        LinkedHashMap<String, List<ManageCategory>> groupedHashMap = new LinkedHashMap<>();

        for (int i = 0; i < subCategories.size(); i++) {

            String hashMapKey = subCategories.get(i).getSubCatParentName();

            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap
                groupedHashMap.get(hashMapKey).add(new ManageCategory(subCategories.get(i).getSubCatId(),
                        subCategories.get(i).getSubCatName(), subCategories.get(i).getSubCatParentId(), subCategories.get(i).getSubCatParentName(), subCategories.get(i).getSubCatTrans(),
                        subCategories.get(i).getSubCatType()));
            } else {
                // The key is new.
                ArrayList<ManageCategory> list = new ArrayList<>();
                list.add(new ManageCategory(subCategories.get(i).getSubCatId(),
                        subCategories.get(i).getSubCatName(), subCategories.get(i).getSubCatParentId(), subCategories.get(i).getSubCatParentName(), subCategories.get(i).getSubCatTrans(),
                        subCategories.get(i).getSubCatType()));

                groupedHashMap.put(hashMapKey, list);
            }
        }

        return groupedHashMap;
    }

    /**
     * Dispatches clicks from the add, cancel and empty-state images and the two tab titles by view
     * id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the add screen for the active tab, forwarding the CATEGORY_TYPE value this
            // screen received.
            case R.id.ImageViewAdd:
                if (cat_type == 1) {
                    Intent parent_cat = new Intent(Manage_Category.this,
                            Add_New_Parent_Category.class);
                    parent_cat.putExtra("CATEGORY_TYPE", cat_type_2);
                    startActivity(parent_cat);
                } else {
                    Intent sub_cat = new Intent(Manage_Category.this,
                            Add_New_Sub_Category_List.class);
                    sub_cat.putExtra("CATEGORY_TYPE", cat_type_2);
                    startActivity(sub_cat);
                }
                break;

            case R.id.ImageViewCancel:
                this.finish();
                break;
            // The empty-state image behaves exactly like the add button for the active tab.
            case R.id.imageViewNoDataFound:
                if (cat_type == 1) {
                    Intent parent_cat = new Intent(Manage_Category.this,
                            Add_New_Parent_Category.class);
                    parent_cat.putExtra("CATEGORY_TYPE", cat_type_2);
                    startActivity(parent_cat);
                } else {
                    Intent sub_cat = new Intent(Manage_Category.this,
                            Add_New_Sub_Category_List.class);
                    sub_cat.putExtra("CATEGORY_TYPE", cat_type_2);
                    startActivity(sub_cat);
                }
                break;

            // Switches to the parent tab: hides the RecyclerView, shows the swipe list, reloads
            // it, and swaps in the parent empty-state picture.
            case R.id.textViewMain:
                rvSubCat.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                tv_main_cat.setTextColor(Color.parseColor("#FFFFFF"));
                tv_sub_cat.setTextColor(Color.parseColor("#9FC0BE"));
                v_main_cat.setVisibility(View.VISIBLE);
                v_sub_cat.setVisibility(View.INVISIBLE);
                ReadParentCategoryData();
                cat_type = 1;
                iv_no_data_found.setImageDrawable(getResources().getDrawable(R.drawable.msg_img3));
                break;

            // Switches to the sub-category tab; initRecyclerView must run before
            // ReadSubCategoryData because the reload hands its lists to the adapter that
            // initRecyclerView creates. Each tap builds a new adapter.
            case R.id.textViewSub:
                rvSubCat.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                initRecyclerView();
                tv_main_cat.setTextColor(Color.parseColor("#9FC0BE"));
                tv_sub_cat.setTextColor(Color.parseColor("#FFFFFF"));
                v_main_cat.setVisibility(View.INVISIBLE);
                v_sub_cat.setVisibility(View.VISIBLE);
                ReadSubCategoryData();
                cat_type = 2;
                iv_no_data_found.setImageDrawable(getResources().getDrawable(R.drawable.msg_img4));
                break;
        }
    }

    /**
     * Creates a new adapter, seeds it with whatever sub-category lists are currently held (empty
     * before the first load), and wires the edit and delete callbacks. Both callbacks resolve the
     * tapped position through getArrayValueAt and act on that ManageCategory.
     */
    private void initRecyclerView() {
        rvSubCat.setLayoutManager(new LinearLayoutManager(Manage_Category.this));
        manageSubCatAdapter = new ManageSubCatListAdapter(this, medium, light);
        rvSubCat.setAdapter(manageSubCatAdapter);

        manageSubCatAdapter.addAll(manageCategoryArrayList, consolidatedList);

        manageSubCatAdapter.setEventListener(new ManageSubCatListAdapter.EventListener() {
            @Override
            public void onClickEdit(final int position) {
                final Dialog dialog = new Dialog(Manage_Category.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_edittext_with_icon);

                TextView tv_header = dialog.findViewById(R.id.textView1);
                final EditText ed_name = dialog.findViewById(R.id.editText1);
                TextView tv_cancel = dialog.findViewById(R.id.TextViewCancel);
                TextView tv_save = dialog.findViewById(R.id.TextViewSave);
                iv_icon = dialog.findViewById(R.id.imageView1);
                RelativeLayout layIcon = dialog.findViewById(R.id.layIcon);

                tv_header.setTypeface(medium);
                tv_cancel.setTypeface(medium);
                tv_save.setTypeface(medium);
                ed_name.setTypeface(light);
                // The dialog is prefilled with the tapped sub-category's current name, with the
                // cursor placed at its end.
                ed_name.setText(manageSubCatAdapter.getArrayValueAt(position).getSubCatName());
                ed_name.setSelection(ed_name.getText().toString().length());
                // Sub-categories have no icon, so the icon row is hidden.
                layIcon.setVisibility(View.GONE);

                tv_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tv_save.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A blank or whitespace-only name is refused with a toast and the dialog
                        // stays open; otherwise the upper-cased name is written to the database
                        // and to the same ManageCategory object, then the list is redrawn.
                        if (ed_name.getText().toString().trim().length() != 0) {
                            myDB.updateSubCategoryName(manageSubCatAdapter.getArrayValueAt(position).getSubCatId(), ed_name.getText()
                                    .toString().toUpperCase());
                            manageSubCatAdapter.getArrayValueAt(position).setSubCatName(ed_name.getText().toString().toUpperCase());
                            manageSubCatAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(Manage_Category.this,
                                    "Enter SubCategory Name",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.show();
            }

            // Chooses the warning text by checking whether the sub-category has any regular
            // transactions before asking to confirm.
            @Override
            public void onClickDelete(final int position) {

                String msg = "Are you sure you want to " +
                        "delete this subcategory?";

                ArrayList<String> list_transactions = getListofAllTransactionsSubCatWise(
                        manageSubCatAdapter.getArrayValueAt(position).getSubCatId());

                if (list_transactions.size() > 0) {
                    msg = "You are about to delete " + manageSubCatAdapter.getArrayValueAt(position).getSubCatName() +
                            ", it will also delete all expense records in it. You are not able " +
                            "to recover it later.\n" +
                            "Are you sure you want to delete this subcategory & all associated " +
                            "records?";
                }

                new AlertDialog.Builder(Manage_Category.this)
                        .setMessage(msg).setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        DeleteSubCategoryTask deleterCategory = new DeleteSubCategoryTask();
                                        // The id is read from the adapter when Yes is tapped; the
                                        // refreshed list arrives only when the task's
                                        // onPostExecute reloads the tab.
                                        deleterCategory.execute(manageSubCatAdapter.getArrayValueAt(position).getSubCatId());
                                        manageSubCatAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton(android.R.string.no, new Dialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });
    }

    /**
     * Reloads the active tab every time the activity comes to the front, so categories added on
     * the add screens appear on return.
     */
    @Override
    public void onResume() {
        if (cat_type == 1) {
            ReadParentCategoryData();
        } else if (cat_type == 2) {
            ReadSubCategoryData();
        }

        super.onResume();
    }

    /**
     * Shows a non-cancellable progress dialog, runs deleteParentCategory on a background thread,
     * then reloads the parent list on the UI thread before closing the dialog.
     */
    private class DeleteParentCategoryTask extends
            AsyncTask<String, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Manage_Category.this);
            pDialog.setMessage("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used: the id of the parent category to delete.
            deleteParentCategory(params[0]);
            return "Done";
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            ReadParentCategoryData();
            pDialog.dismiss();
        }
    }

    /**
     * Same flow as the parent task, for one sub-category: a modal progress dialog, deleteSubCar in
     * the background, then a reload of the sub-category tab.
     */
    private class DeleteSubCategoryTask extends
            AsyncTask<String, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Manage_Category.this);
            pDialog.setMessage("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            deleteSubCar(params[0]);
            return "Done";
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            // The reload rebuilds the grouped lists and hands them to the current adapter before
            // the progress dialog closes.
            ReadSubCategoryData();
            pDialog.dismiss();
        }
    }
}
