/*
 * Shows the stored recurring transactions in an expandable list, split into an expense tab and an
 * income tab. On each resume it asks DBHelper how many recurring rows of each type exist, picks a
 * tab and calls ReadTransDataFromLocal. That method reads every recurring row, keeps those of the
 * current Transaction_Type, fills seven parallel lists, orders them with SortList and a reversal,
 * and hands them to the adapter. The tab labels change Transaction_Type and rebuild the same
 * lists, while the add button and the empty-list overlay both open Add_Transactions_Activity with
 * blank defaults and a type code taken from the current tab.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Recursive_Activity_ExpandableAdapter;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.utils.AdRequestHandler;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Recursive_Activity  extends Activity implements android.view.View.OnClickListener {
    TextView tv_title,tv_income,tv_expense;
    Typeface bold,medium,light;
    ImageView iv_add,iv_back,iv_popup;
    ExpandableListView lv;
    /**
     * Static, so it refers to the overlay found by the latest onCreate; it is shown whenever the
     * current tab has no rows, and it also acts as a button that opens the add screen.
     */
    public static ImageView iv_overlay_sub;
    View v_income,v_expense;
    DBHelper myDB;
    /**
     * Selected tab, either "EXPENSE" or "INCOME"; it is compared with the Trans_Type column of
     * each row and picks TRANS_TYPE "1" or "2" when adding, starting on expense.
     */
    String Transaction_Type = "EXPENSE";
    /**
     * Seven parallel lists in which position k of each describes the same recurring transaction,
     * so every insert, swap and reversal must be applied to all of them alike.
     */
    ArrayList<String> _reccId =new ArrayList<>();
    ArrayList<String> _dates =new ArrayList<>();
    ArrayList<String> _subcatName =new ArrayList<>();
    ArrayList<String> _Notes =new ArrayList<>();
    ArrayList<String> _Icon =new ArrayList<>();
    ArrayList<String> _CatName =new ArrayList<>();
    ArrayList<String> _Amount =new ArrayList<>();
    /**
     * Pattern used both to parse list dates in SortList and to format today's date for the add
     * screen.
     */
    SimpleDateFormat actualformat = new SimpleDateFormat("dd-MMM-yyyy");
    Recursive_Activity_ExpandableAdapter mAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recursive_activity);

        final int version = Build.VERSION.SDK_INT;
        // Status bar colouring needs Lollipop or later, and the translucent flag is cleared so the
        // bar background drawn by the window shows the colour.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
        }


        myDB = new DBHelper(this);

        bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        iv_overlay_sub = (ImageView)findViewById(R.id.imageView5);
        iv_overlay_sub.setVisibility(View.GONE);
        iv_overlay_sub.setOnClickListener(this);

        tv_title = (TextView)findViewById(R.id.textViewTitle);
        tv_income = (TextView)findViewById(R.id.textViewIncome);
        tv_expense = (TextView)findViewById(R.id.textViewExpense);

        v_income = findViewById(R.id.view3);
        v_expense = findViewById(R.id.view2);

        iv_add = (ImageView)findViewById(R.id.ImageViewAdd);
        iv_back = (ImageView)findViewById(R.id.ImageViewBack);
        iv_popup = (ImageView)findViewById(R.id.imageViewPOPup);

        lv = (ExpandableListView)findViewById(R.id.listView1);

        tv_title.setTypeface(bold);
        tv_income.setTypeface(medium);
        tv_expense.setTypeface(medium);

        tv_income.setOnClickListener(this);
        tv_expense.setOnClickListener(this);

        iv_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_popup.setOnClickListener(this);

        RelativeLayout rl_ad = (RelativeLayout)findViewById(R.id.adLayout);

        // The same purchase check decides here whether the banner is shown, and in onClick whether
        // a tab switch also shows an ad.
        boolean isPurchase = CommonUtils.isPurchased(this);

        if(!isPurchase)
        {
            rl_ad.setVisibility(View.VISIBLE);

            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else
        {
            rl_ad.setVisibility(View.GONE);
        }

    }


    @Override
    public void onResume() {

        // Reloading before super.onResume means the tab choice and list are rebuilt every time the
        // screen returns to the foreground, for instance after a transaction is added.
        getCountCallDB();

        super.onResume();
    }

    /**
     * Chooses the opening tab from the database counts: expense wins when both types have rows,
     * and income is chosen only when expense has none.
     */
    private void getCountCallDB() {

        int inCount = myDB.getRecurrentTransactionDataCount("INCOME");

        int exCount = myDB.getRecurrentTransactionDataCount("EXPENSE");



        // With no recurring rows of either type, the list is not loaded and no adapter is set;
        // only the overlay is shown and Transaction_Type keeps its previous value.
        if(inCount==0 && exCount==0)
        {

            iv_overlay_sub.setVisibility(View.VISIBLE);
        }
        else
        {



            if(exCount>0)
            {

                // msg_img6 is used for the expense tab and msg_img5 for income, matching the tab
                // handlers in onClick.
                iv_overlay_sub.setImageDrawable(getResources().getDrawable(R.drawable.msg_img6));

                Transaction_Type = "EXPENSE";
                ReadTransDataFromLocal();
                tv_expense.setTextColor(Color.parseColor("#FFFFFF"));
                tv_income.setTextColor(Color.parseColor("#9FC0BE"));
                v_expense.setVisibility(View.VISIBLE);
                v_income.setVisibility(View.INVISIBLE);
            }
            else if(inCount>0)
            {

                iv_overlay_sub.setImageDrawable(getResources().getDrawable(R.drawable.msg_img5));

                Transaction_Type = "INCOME";
                ReadTransDataFromLocal();
                tv_income.setTextColor(Color.parseColor("#FFFFFF"));
                tv_expense.setTextColor(Color.parseColor("#9FC0BE"));
                v_income.setVisibility(View.VISIBLE);
                v_expense.setVisibility(View.INVISIBLE);
            }

        }
    }












    // Orders all parallel lists by date, keeping entries aligned across lists
    private void SortList() {
        // Compares every pair (i, j) and, when the date at i is later than the date at j, swaps
        // the two entries in all seven lists. date1 then takes the date that moved into i, so the
        // rest of the row compares against it. Example with a later date L at 0 and an earlier E
        // at 1: i=0 turns [L, E] into [E, L], then i=1, j=0 swaps them back to [L, E]. Later dates
        // end up first. The date written to j is reformatted through datetoString.
        for(int i=0;i<_dates.size();i++)
        {
            Date date1 =  StringtoDate(_dates.get(i));
            for(int j=0;j<_dates.size();j++)
            {
                Date date2 =  StringtoDate(_dates.get(j));
                if(date1.compareTo(date2)>0 )
                {
                    String  TmpDate = _dates.get(j);
                    _dates.set(j,datetoString(date1));
                    _dates.set(i,TmpDate);

                    String  TmpSubCat = _subcatName.get(j);
                    _subcatName.set(j,_subcatName.get(i));
                    _subcatName.set(i,TmpSubCat);

                    String  TmpNotes = _Notes.get(j);
                    _Notes.set(j,_Notes.get(i));
                    _Notes.set(i,TmpNotes);

                    String  TmpReccId = _reccId.get(j);
                    _reccId.set(j,_reccId.get(i));
                    _reccId.set(i,TmpReccId);

                    String  TmpIcon = _Icon.get(j);
                    _Icon.set(j,_Icon.get(i));
                    _Icon.set(i,TmpIcon);

                    String  TmpCatName = _CatName.get(j);
                    _CatName.set(j,_CatName.get(i));
                    _CatName.set(i,TmpCatName);

                    String  TmpAmount = _Amount.get(j);
                    _Amount.set(j,_Amount.get(i));
                    _Amount.set(i,TmpAmount);

                    date1 = date2;
                }

            }
        }
    }



    private String datetoString(Date date1) {
        return actualformat.format(date1);
    }



    /**
     * Returns null when the string does not match actualformat; a successful parse is also printed
     * to standard output.
     */
    private Date StringtoDate(String st) {
        Date date = null;
        try {
            date = actualformat.parse(st);
            System.out.println(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return date;

    }





    @SuppressWarnings("deprecation")
    private void ReadTransDataFromLocal() {

        // Fresh lists are created rather than cleared, so the adapter built on the previous load
        // keeps the lists it was given.
        _reccId =new ArrayList<>();
        _dates =new ArrayList<>();
        _subcatName =new ArrayList<>();
        _Notes =new ArrayList<>();
        _Icon =new ArrayList<>();
        _CatName =new ArrayList<>();
        _Amount =new ArrayList<>();

        Cursor cursor = myDB.getRecurrentTransactionData();

        if (cursor != null  ) {

            // An empty cursor fails moveToFirst, which skips the loop and leaves the lists empty
            // so the overlay is shown below.
            if(cursor.moveToFirst())
            {
                do {
                    int index0 = cursor.getColumnIndex("Next_Trans_Date");
                    String dateString = cursor.getString(index0);

                    // The date is converted by CommonUtils before the type check; the converted
                    // string is what gets grouped below and later parsed by SortList with
                    // actualformat.
                    dateString =  CommonUtils.ChangeDateFormattoRecursiveDate(dateString);
                    int index1 = cursor.getColumnIndex("Trans_Type");
                    String type = cursor.getString(index1);

                    // Rows of the other type are skipped, so the lists hold only the selected
                    // tab's transactions.
                    if(Transaction_Type.equals(type)) {


                        int index2 = cursor.getColumnIndex("Recurrent_Id");
                        String id = cursor.getString(index2);

                        int index3 = cursor.getColumnIndex("Subcategory_Id");
                        String subcatId = cursor.getString(index3);

                        // The subcategory name, its parent category id, and that category's icon
                        // and name are each looked up through DBHelper for every kept row.
                        String subCatName = myDB.getSubCatNameFromSubCatID(subcatId);

                        String parentCatId = myDB.getParentCategoryIDFromSubCatID(subcatId);
                        String catIcon = myDB.getCategoryIconFromCatID(parentCatId);
                        // Strips ".png" so only the base name of the icon file is stored for the
                        // adapter.
                        catIcon = catIcon.replace(".png", "");

                        String parentCatName = myDB.getCategoryNameFromCatID(parentCatId);


                        // A row whose date is already present goes directly after the first entry
                        // with that date. For example, dates [A, B] plus another A gives [A, A2,
                        // B], and a third A gives [A, A3, A2, B].
                        if (_dates.contains(dateString)) {
                            int index = _dates.indexOf(dateString) + 1;

                            _dates.add(index, dateString);

                            _subcatName.add(index, subCatName);

                            _reccId.add(index, id);

                            int index4 = cursor.getColumnIndex("Note");
                            String note = cursor.getString(index4);

                            _Notes.add(index, note);
                            _Icon.add(index, catIcon);
                            _CatName.add(index,parentCatName);

                            int index5 = cursor.getColumnIndex("Trans_Amount");
                            String trans_amt = cursor.getString(index5);


                            _Amount.add(index, trans_amt);


                        } else {

                            _dates.add(dateString);

                            _subcatName.add(subCatName);

                            _reccId.add(id);

                            int index4 = cursor.getColumnIndex("Note");
                            String note = cursor.getString(index4);

                            _Notes.add(note);

                            _Icon.add(catIcon);
                            _CatName.add(parentCatName);

                            int index5 = cursor.getColumnIndex("Trans_Amount");
                            String trans_amt = cursor.getString(index5);

                            _Amount.add(trans_amt);

                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        // SortList leaves later dates first, and reversing all seven lists together turns that
        // into earliest-first order while keeping positions aligned.
        SortList();

        Collections.reverse(_reccId);
        Collections.reverse(_dates);
        Collections.reverse(_subcatName);
        Collections.reverse(_Notes);
        Collections.reverse(_Icon);
        Collections.reverse(_CatName);
        Collections.reverse(_Amount);



        // The adapter's argument order differs from the field order, with icons before amounts and
        // category names and ids last, so both sides must change together.
        mAdapter = new Recursive_Activity_ExpandableAdapter(Recursive_Activity.this, _dates, _subcatName, _Notes, _Icon, _Amount, light, medium,_CatName,_reccId);
        lv.setAdapter(mAdapter);


        // Overlay visibility follows the filtered result, so a tab with no rows shows the add
        // prompt instead of the list.
        if (_dates.size() == 0) {
            iv_overlay_sub.setVisibility(View.VISIBLE);
        } else {
            iv_overlay_sub.setVisibility(View.GONE);
        }
    }
    /**
     * Today's date formatted with actualformat, given to the add screen as its starting date.
     */
    public String currentDate(){
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        return actualformat.format(date);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Opens a blank recurring transaction with an empty id, a zero amount, no category,
            // today's date, monthly recurrence, cash payment and an empty note.
            case R.id.ImageViewAdd :
                Intent intent = new Intent(Recursive_Activity.this,Add_Transactions_Activity.class);
                intent.putExtra("TRANS_ID" , "");
                intent.putExtra("AMOUNT","0.00");
                intent.putExtra("SUB_CAT_ID","");
                intent.putExtra("SUB_CAT_NAME","Select category");
                intent.putExtra("DATE",currentDate());
                intent.putExtra("RECC_TYPE","Monthly");
                intent.putExtra("PAY_TYPE","CASH");
                intent.putExtra("NOTE","");

                // "1" marks income and "2" expense for the add screen, following the selected tab.
                if(Transaction_Type.equals("INCOME"))
                    intent.putExtra("TRANS_TYPE","1");
                else
                    intent.putExtra("TRANS_TYPE","2");

                startActivity(intent);

                break;

            case R.id.ImageViewBack :
                finish();
                break;

            // Tapping the empty-list overlay opens the same add screen with the same defaults as
            // the add button.
            case R.id.imageView5 :
                Intent overlayIntent = new Intent(Recursive_Activity.this,Add_Transactions_Activity.class);
                overlayIntent.putExtra("TRANS_ID" , "");
                overlayIntent.putExtra("AMOUNT","0.00");
                overlayIntent.putExtra("SUB_CAT_ID","");
                overlayIntent.putExtra("SUB_CAT_NAME","Select category");
                overlayIntent.putExtra("DATE",currentDate());
                overlayIntent.putExtra("RECC_TYPE","Monthly");
                overlayIntent.putExtra("PAY_TYPE","CASH");
                overlayIntent.putExtra("NOTE","");

                if(Transaction_Type.equals("INCOME"))
                    overlayIntent.putExtra("TRANS_TYPE","1");
                else
                    overlayIntent.putExtra("TRANS_TYPE","2");

                startActivity(overlayIntent);

                break;

            case R.id.imageViewPOPup :

                // The menu is anchored to the popup icon, and its click listener returns true for
                // every item, including ids it does not handle.
                PopupMenu popup = new PopupMenu(Recursive_Activity.this, iv_popup);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.timeline_menu, popup.getMenu());




                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {


                            case R.id.item1:

                                Intent tutorialIntent = new Intent(Recursive_Activity.this,Settings_Tutorial_Activity.class);
                                startActivity(tutorialIntent);
                                break;
                            case R.id.item3:

                                Intent aboutUsIntent = new Intent(Recursive_Activity.this,AboutUs_Activity.class);
                                startActivity(aboutUsIntent);

                                break;
                            case R.id.item4:
                                String url = "market://details?id=" + getPackageName();

                                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                                rateApp.setData(Uri.parse(url));
                                CommonUtils.openStoreListing(Recursive_Activity.this, rateApp);

                                break;


                            default:
                                break;
                        }
                        return true;
                    }
                });

                popup.show();

                break;

            // Switching tabs updates the label colours, the underline views and the overlay image,
            // shows an ad when no purchase is recorded, then reloads the list filtered by the new
            // type.
            case R.id.textViewExpense :
                Transaction_Type = "EXPENSE";
                tv_expense.setTextColor(Color.parseColor("#FFFFFF"));
                tv_income.setTextColor(Color.parseColor("#9FC0BE"));
                v_expense.setVisibility(View.VISIBLE);
                v_income.setVisibility(View.INVISIBLE);
                iv_overlay_sub.setImageDrawable(getResources().getDrawable(R.drawable.msg_img6));

                boolean isPurchase  = CommonUtils.isPurchased(this);

                if(!isPurchase)
                    AdRequestHandler.showAd(this);

                ReadTransDataFromLocal();
                break;

            case R.id.textViewIncome :
                Transaction_Type = "INCOME";

                tv_income.setTextColor(Color.parseColor("#FFFFFF"));
                tv_expense.setTextColor(Color.parseColor("#9FC0BE"));
                v_income.setVisibility(View.VISIBLE);
                v_expense.setVisibility(View.INVISIBLE);

                iv_overlay_sub.setImageDrawable(getResources().getDrawable(R.drawable.msg_img5));

                boolean isPurchase1  = CommonUtils.isPurchased(this);

                if(!isPurchase1)
                    AdRequestHandler.showAd(this);

                ReadTransDataFromLocal();

                break;
        }
    }
}
