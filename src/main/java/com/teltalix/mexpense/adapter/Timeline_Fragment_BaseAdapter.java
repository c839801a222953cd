/*
 * Fills a ListView from eleven parallel string lists, one entry per transaction, and getView reads
 * the lists it uses at the same position. The constructor keeps the caller's lists themselves, so
 * changes the caller makes to them show on the next redraw. getCount comes from the transaction ID
 * list, so every list getView reads must be at least that long. Positions recorded by
 * addSectionHeaderItem use the section header layout. Other rows show category text, a note, a
 * signed rounded amount with the stored currency symbol, and a category icon.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;
import java.util.TreeSet;

public class Timeline_Fragment_BaseAdapter extends BaseAdapter {

	LayoutInflater inflater;

	ArrayList<String> _trans_id = new ArrayList<String>();
	ArrayList<String> _subcat_id = new ArrayList<String>();
	ArrayList<String> _subcat_name = new ArrayList<String>();
	ArrayList<String> _trans_amount = new ArrayList<String>();
	ArrayList<String> _date = new ArrayList<String>();
	ArrayList<String> _trans_type = new ArrayList<String>();
	ArrayList<String> _pay_type = new ArrayList<String>();
	ArrayList<String> _note = new ArrayList<String>();
	ArrayList<String> _recurr_trans = new ArrayList<String>();
	ArrayList<String> _cat_icon = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();

	Typeface medium;
	Context context;
    /**
     * Both values must stay between 0 and getViewTypeCount() - 1, which ListView requires when it
     * recycles views by type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    /**
     * Indexes in the subcategory-name list that are section headers; as a TreeSet it ignores an
     * index added twice.
     */
    private final TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	public Timeline_Fragment_BaseAdapter(Context c, Typeface tf,
			ArrayList<String> trans_id, ArrayList<String> subcat_id,
			ArrayList<String> trans_amount, ArrayList<String> date,
			ArrayList<String> trans_type, ArrayList<String> pay_type,
			ArrayList<String> note, ArrayList<String> recurr_trans,
			ArrayList<String> cat_icon,
			ArrayList<String> subcat_name,ArrayList<String> cat_name) {
		medium = tf;
        _trans_id = trans_id;
		_subcat_id = subcat_id;
		_trans_amount = trans_amount;
		_date = date;
		_trans_type = trans_type;
		_pay_type = pay_type;
		_note = note;
		_recurr_trans = recurr_trans;
		_cat_icon = cat_icon;
        _cat_name=cat_name;
		_subcat_name = subcat_name;
		context = c;
		inflater = LayoutInflater.from(c);
	}

    /**
     * Appends only to the subcategory names, so getCount, which reads the transaction ID list,
     * does not grow.
     */
    public void addItem(final String item) {
        _subcat_name.add(item);
        notifyDataSetChanged();
    }

    /**
     * The header's position is its index after appending; with five names already present it is
     * stored as 5.
     */
    public void addSectionHeaderItem(final String item) {
        _subcat_name.add(item);
        sectionHeader.add(_subcat_name.size() - 1);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return _trans_id.size();
    }

    @Override
    public String getItem(int position) {
        return (_trans_id.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }



    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder = null;
        int type = getItemViewType(position);
		// A holder and layout are created only when ListView passes no recycled view; ListView
		// recycles by view type, so a reused view already matches the type of this position.
		if (convertView == null) {
            mViewHolder = new MyViewHolder();

            switch (type) {
                case TYPE_ITEM:
			        convertView = inflater.inflate(R.layout.timeline_fragment_list_items, null);
					mViewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
					mViewHolder.text = (TextView) convertView.findViewById(R.id.textView1);
					mViewHolder.line = convertView.findViewById(R.id.view1);
					mViewHolder.amount = (TextView) convertView.findViewById(R.id.TextView01);
                    mViewHolder.notes = (TextView) convertView.findViewById(R.id.TextView02);
                    break;
                case TYPE_SEPARATOR:

                    convertView = inflater.inflate(R.layout.section_header, null);
                    mViewHolder.text = (TextView) convertView
                            .findViewById(R.id.txt_header_title);


                    break;
            }
            convertView.setTag(mViewHolder);
		} else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }


		mViewHolder.text.setText(_subcat_name.get(position));
        mViewHolder.notes.setText(_note.get(position));


        SharedPreferences sh_Pref = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        String _currency_symbol = sh_Pref.getString("CURRANCY_SYMBOL","");
        if (_trans_type.get(position).equals("1")) {
			// "%.0f" rounds to a whole number in the default locale, so "250.6" shows as "+ 251"
			// and then the symbol; Float.parseFloat throws NumberFormatException on a non-numeric
			// amount.
			mViewHolder.amount.setText("+ " + String.format("%.0f", Float.parseFloat(_trans_amount.get(position)))+" "+_currency_symbol);
			mViewHolder.amount.setTextColor(context.getResources().getColor(
					R.color.income_text_color));
		} else {
			mViewHolder.amount.setText("- " + String.format("%.0f", Float.parseFloat(_trans_amount.get(position)))+" "+_currency_symbol);
			mViewHolder.amount.setTextColor(context.getResources().getColor(R.color.expense_text_color));
		}

		// The divider is hidden only under the final row; it is set both ways because a reused
		// view keeps its earlier visibility.
		if (position == _trans_id.size() - 1) {
			mViewHolder.line.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.line.setVisibility(View.VISIBLE);
		}
		mViewHolder.text.setTypeface(medium);

		// The icon name is lower-cased and gets an underscore after a leading icn, so "icnFood"
		// becomes "icn_food".
		String cat_icon_name = _cat_icon.get(position).toLowerCase();

        if(cat_icon_name.startsWith("icn")){

            String prefix = cat_icon_name.substring(0,3);
            String rest =cat_icon_name.substring(3);
            rest = prefix + "_" + rest;

           cat_icon_name = rest;

        }

		//getting identifier for image icons
		int id = context.getResources().getIdentifier(cat_icon_name, "drawable",
				context.getPackageName());

		mViewHolder.icon.setImageResource(id);
        TextDrawable rect_drawable;
		mViewHolder.text.setTextColor(Color.parseColor("#565656"));
		// Both checks use the icon name as stored, before lower-casing; a custom category gets a
		// round badge with its first letter in the colour found through its ID.
		if (_cat_icon.get(position).equals("icn_lock")) {
			mViewHolder.text.setTextColor(Color.parseColor("#A8A8A8"));
			mViewHolder.icon.setImageResource(R.drawable.icn_lock);
		} else if (_cat_icon.get(position).equals("icnCustome")) {
            DBHelper dbHelper=new DBHelper(context);
            String _cat_id=dbHelper.getCategoryIDFromCatName(_cat_name.get(position));
            String cat_color= dbHelper.getCategoryColorFromCatID(_cat_id);
            String ch= _cat_name.get(position).substring(0,1);

            rect_drawable = TextDrawable.builder()
                    .buildRound(ch.toUpperCase(), Color.parseColor(cat_color));
            mViewHolder.icon.setImageDrawable(rect_drawable);
		}

		return convertView;
	}

	private class MyViewHolder {

		ImageView icon;
		TextView text;
		View line;
		TextView amount;
		TextView notes;
	}

}
