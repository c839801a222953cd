/*
 * Groups parallel lists of recurring-transaction rows by their date string and shows them in an
 * expandable list, with one group per distinct date in first-seen order and one child row per
 * transaction. The constructor stores the caller's lists and calls filterData, which builds
 * per-date maps from them; every getter reads through _unique_dates and those maps, so the maps
 * must be rebuilt whenever the lists change. Each child's menu icon carries its recurrence ID as a
 * tag. Tapping it loads that record from DBHelper into shared fields, then offers edit, which
 * opens Edit_Recursive_Activity with those values, or delete, which removes the record and the row
 * and rebuilds the groups.
 */
package com.teltalix.mexpense.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.settings.Recursive_Activity;
import com.teltalix.mexpense.transactions.Edit_Recursive_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Recursive_Activity_ExpandableAdapter extends BaseExpandableListAdapter {

    Typeface medium,light;
    Context context;
    /**
     * Parallel lists: index j in each of the seven flat lists describes the same transaction, and
     * both filterData and the delete branch depend on them keeping equal lengths and order.
     */
    ArrayList<String> _dates = new ArrayList<String>();
    ArrayList<String> _recID = new ArrayList<String>();
    ArrayList<String> _subcatNamet = new ArrayList<String>();
    ArrayList<String> _Notest = new ArrayList<String>();
    ArrayList<String> _Icont = new ArrayList<String>();
    ArrayList<String> _CatNamet = new ArrayList<String>();
    ArrayList<String> _Amountt = new ArrayList<String>();
    ArrayList<String> _unique_dates = new ArrayList<String>();

    LayoutInflater inflater;

    /**
     * Each map is keyed by date string and holds, in original order, the entries of one flat list
     * that share that date, so index k in every map's list for a date refers to the same
     * transaction.
     */
    HashMap<String, ArrayList<String>> _recIDHash = new HashMap<String, ArrayList<String>>();
    HashMap<String, ArrayList<String>> _nam = new HashMap<String, ArrayList<String>>();
    HashMap<String, ArrayList<String>> _note = new HashMap<String, ArrayList<String>>();
    HashMap<String, ArrayList<String>> _ico = new HashMap<String, ArrayList<String>>();
    HashMap<String, ArrayList<String>> _catnam = new HashMap<String, ArrayList<String>>();
    HashMap<String, ArrayList<String>> _amt = new HashMap<String, ArrayList<String>>();
    /**
     * Shared by every row: the click handler fills these from the database for the tapped row, and
     * the edit branch of its menu reads them back.
     */
    String trans_type = "EXPENSE", amount = "", SubCatID = "", SubCatName = "", Date = "", ReccTransaction = "",
            PayType = "", Note = "", Tr_Type = "", reccID = "";

    /**
     * _d holds dates, _n subcategory names, _no notes, _i icon names, _a amounts, _c category
     * names and _rec recurrence IDs. The lists are assigned, not copied, so the delete branch also
     * shrinks the caller's lists.
     */
    public Recursive_Activity_ExpandableAdapter(Context c, ArrayList<String> _d, ArrayList<String> _n, ArrayList<String> _no,
                                                ArrayList<String> _i, ArrayList<String> _a, Typeface light, Typeface bold, ArrayList<String> _c,
                                                ArrayList<String> _rec) {
        this.medium = bold;
        this.light = light;
        this._dates = _d;
        this._recID = _rec;
        this._subcatNamet = _n;
        this._Notest = _no;
        this._Icont = _i;
        this._CatNamet = _c;
        this._Amountt = _a;
        this.context = c;
        inflater = LayoutInflater.from(c);
        filterData();
    }

    /**
     * Fresh maps replace the old ones so rows removed from the flat lists leave no entries behind.
     * The first pass collects distinct dates in first-seen order; the second scans every row once
     * for each distinct date. Example: dates [A, B, A] give groups [A, B], with group A taking
     * rows 0 and 2 and group B taking row 1. Empty lists give zero groups.
     */
    private void filterData() {
        _recIDHash = new HashMap<String, ArrayList<String>>();
        _nam = new HashMap<String, ArrayList<String>>();
        _note = new HashMap<String, ArrayList<String>>();
        _ico = new HashMap<String, ArrayList<String>>();
        _catnam = new HashMap<String, ArrayList<String>>();
        _amt = new HashMap<String, ArrayList<String>>();
        _unique_dates = new ArrayList<String>();

        for (int i = 0; i < _dates.size(); i++) {

            if (!_unique_dates.contains(_dates.get(i)))
                _unique_dates.add(_dates.get(i));
        }

        for (int i = 0; i < _unique_dates.size(); i++) {

            ArrayList<String> _recT = new ArrayList<String>();
            ArrayList<String> _namt = new ArrayList<String>();
            ArrayList<String> _notet = new ArrayList<String>();
            ArrayList<String> _icot = new ArrayList<String>();
            ArrayList<String> _catnamt = new ArrayList<String>();
            ArrayList<String> _amtt = new ArrayList<String>();

            for (int j = 0; j < _dates.size(); j++) {

                if (_unique_dates.get(i).equals(_dates.get(j))) {

                    _recT.add(_recID.get(j));
                    _namt.add(_subcatNamet.get(j));
                    _notet.add(_Notest.get(j));
                    _icot.add(_Icont.get(j));
                    _catnamt.add(_CatNamet.get(j));
                    _amtt.add(_Amountt.get(j));

                }
            }

            _recIDHash.put(_unique_dates.get(i), _recT);
            _nam.put(_unique_dates.get(i), _namt);
            _note.put(_unique_dates.get(i), _notet);
            _ico.put(_unique_dates.get(i), _icot);
            _catnam.put(_unique_dates.get(i), _catnamt);
            _amt.put(_unique_dates.get(i), _amtt);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is the subcategory name, not the recurrence ID.
        return _nam.get(_unique_dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs are only positions, which shift after a delete; hasStableIds reports false to
        // match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.recursive_activity_list_items_child, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
        TextView nameText = (TextView) convertView.findViewById(R.id.textView2);
        TextView noteText = (TextView) convertView.findViewById(R.id.TextView01);
        TextView amountText = (TextView) convertView.findViewById(R.id.TextView02);
        final View v = convertView.findViewById(R.id.view3);

        final ImageView popupIV = (ImageView) convertView.findViewById(R.id.imageView3);
        popupIV.setColorFilter(Color.parseColor("#000000"));
        // The recurrence ID rides on the view tag so the click listener reads the ID of the row
        // currently bound, even when the view has been recycled.
        popupIV.setTag(_recIDHash.get(_unique_dates.get(groupPosition)).get(childPosition));

        // The divider is hidden under the last child of a group, so in a group of three it is
        // invisible only at childPosition 2.
        if (childPosition == _nam.get(_unique_dates.get(groupPosition)).size() - 1)
            v.setVisibility(View.INVISIBLE);
        else
            v.setVisibility(View.VISIBLE);

        nameText.setText(_nam.get(_unique_dates.get(groupPosition)).get(childPosition));
        noteText.setText(_note.get(_unique_dates.get(groupPosition)).get(childPosition));

        // An absent symbol defaults to an empty string, leaving the amount followed by a trailing
        // space.
        SharedPreferences currSharedPreferences = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        String currValue = currSharedPreferences.getString("CURRANCY_SYMBOL", "");
        amountText.setText(_amt.get(_unique_dates.get(groupPosition)).get(childPosition) + " " + currValue);

        // Icon names are lower-cased and, when they start with "icn", get an underscore after that
        // prefix before being resolved as drawables, so "icnCustome" becomes "icn_custome".
        // getIdentifier returns 0 when no drawable has that name.
        String icon = _ico.get(_unique_dates.get(groupPosition)).get(childPosition).toLowerCase();
        if (icon.startsWith("icn")) {
            icon = icon.substring(0, 3) + "_" + icon.substring(3);
        }
        int icon_id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        iv.setImageResource(icon_id);

        // Custom categories get a round letter badge in place of the drawable: the category ID is
        // looked up by name, its colour by ID, and the letter is the upper-cased first character
        // of the category name. Color.parseColor throws IllegalArgumentException on an
        // unrecognised colour string, and substring throws on an empty name.
        if (_ico.get(_unique_dates.get(groupPosition)).get(childPosition).equals("icnCustome")) {
            DBHelper mydb = new DBHelper(context);
            String catID = mydb.getCategoryIDFromCatName(_catnam.get(_unique_dates.get(groupPosition)).get(childPosition));
            String colorCode = mydb.getCategoryColorFromCatID(catID);
            String letter = _catnam.get(_unique_dates.get(groupPosition)).get(childPosition).substring(0, 1);
            int colorCode_final = Color.parseColor(colorCode);
            TextDrawable customBuild = TextDrawable.builder().buildRound(letter.toUpperCase(), colorCode_final);

            iv.setImageDrawable(customBuild);
        }

        popupIV.setColorFilter(Color.parseColor("#000000"));
        popupIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PopupMenu popup;
                reccID = view.getTag().toString();

                final DBHelper myDB = new DBHelper(context);
                Cursor curTranData = myDB.getRecurrentTransactionDataRecurrentIDWise(reccID);
                // Only the first cursor row is read, and the shared fields are overwritten here so
                // the edit branch below sends this record's values.
                if (curTranData != null) {
                    curTranData.moveToFirst();
                    amount = curTranData.getString(curTranData.getColumnIndex("Trans_Amount"));
                    SubCatID = curTranData.getString(curTranData.getColumnIndex("Subcategory_Id"));
                    SubCatName = myDB.getSubCatNameFromSubCatID(SubCatID);
                    Date = curTranData.getString(curTranData.getColumnIndex("Next_Trans_Date"));
                    ReccTransaction = curTranData.getString(curTranData.getColumnIndex("Recurrent_Tran"));
                    PayType = curTranData.getString(curTranData.getColumnIndex("Payment_Type"));
                    Note = curTranData.getString(curTranData.getColumnIndex("Note"));
                    Tr_Type = curTranData.getString(curTranData.getColumnIndex("Trans_Type"));
                    curTranData.close();
                }
                popup = new PopupMenu(context, popupIV);

                // Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.edit_delete_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.action_edit:

                                // Every loaded value travels as a string extra under a fixed key,
                                // so the keys here must match what the target activity reads.
                                Intent i = new Intent(context, Edit_Recursive_Activity.class);
                                i.putExtra("RECC_ID", reccID);
                                i.putExtra("AMOUNT", amount);
                                i.putExtra("SUB_CAT_ID", SubCatID);
                                i.putExtra("SUB_CAT_NAME", SubCatName);
                                i.putExtra("DATE", Date);
                                i.putExtra("RECC_TYPE", ReccTransaction);
                                i.putExtra("PAY_TYPE", PayType);
                                i.putExtra("NOTE", Note);
                                i.putExtra("TRANS_TYPE", Tr_Type);
                                context.startActivity(i);

                                break;

                            case R.id.action_delete:

                                // The record is deleted from the database first; its row is then
                                // found by recurrence ID in the flat list and the same index is
                                // removed from all seven lists, keeping them aligned.
                                myDB.deleteRecurrentTransaction(reccID);

                                int _pos = _recID.indexOf(reccID);
                                _dates.remove(_pos);
                                _recID.remove(_pos);
                                _subcatNamet.remove(_pos);
                                _Notest.remove(_pos);
                                _Icont.remove(_pos);
                                _CatNamet.remove(_pos);
                                _Amountt.remove(_pos);
                                // The maps must be rebuilt before notifyDataSetChanged, or the
                                // list would redraw from stale groups; deleting the only row of a
                                // date removes that whole group.
                                filterData();
                                notifyDataSetChanged();

                                // Once no rows remain, the static overlay view in
                                // Recursive_Activity is made visible.
                                if (_dates.size() == 0)
                                    Recursive_Activity.iv_overlay_sub.setVisibility(View.VISIBLE);

                                break;
                        }

                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The count comes from the name map, whose list for each date has the same length as the
        // other maps' lists.
        return _nam.get(_unique_dates.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _unique_dates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return _unique_dates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.recursive_activity_list_items_group, parent, false);
        }

        TextView tvDate = (TextView) convertView.findViewById(R.id.textView1);
        tvDate.setText(_unique_dates.get(groupPosition));

        // Every group is expanded as it is drawn, so a group collapsed by the user opens again the
        // next time it is drawn.
        ExpandableListView mExpandableList = (ExpandableListView) parent;
        mExpandableList.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are positions that change when a row is deleted, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

}
