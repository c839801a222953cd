/*
 * Shows a fixed array of day names as a tappable list and keeps one row highlighted. Tapping a row
 * records its position and copies its text into the TextView passed in. It also saves that text
 * under "pref_starting_day" in the "SharedPrefData" preferences and refreshes the list, so every
 * visible row is redrawn with either the selected or the plain colours.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalix.mexpense.R;

public class DaysListItemAdapter extends BaseAdapter {
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;
    /**
     * -1 matches no position, so no row is highlighted until the first tap; the saved preference
     * is not read back here.
     */
    private int selectedPosition = -1;

    String[] itemList;
    TextView txtStartingDay;

    public DaysListItemAdapter(Context context, String[] itemList, TextView txtStartingDay) {
        super();
        this.context = context;
        this.itemList = itemList;
        this.txtStartingDay = txtStartingDay;
    }

    @Override
    public int getCount() {
        return itemList.length;
    }

    @Override
    public Object getItem(int position) {
        return itemList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        RelativeLayout mainLayout = (RelativeLayout) convertView.findViewById(R.id.layout_main);
        TextView textView = (TextView) convertView.findViewById(R.id.txt_item_name);
        textView.setText(itemList[position]);
        // Set based on selection
        if (position == selectedPosition) {
            textView.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.view_background_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.colorBlack));
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        // The position is stored as the layout's tag so itemCheckChanged can read it back from the
        // clicked view.
        mainLayout.setTag(position);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCheckChanged(v);
                Log.i(TAG, "onClick: get item value->" + itemList[position] + "-->" + itemList[selectedPosition] + "-->text-->" + itemList[position]);
                txtStartingDay.setText(itemList[position]);

                // persist the chosen starting day
                SharedPreferences sp = context.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("pref_starting_day", itemList[position]);
                // commit() writes synchronously, so the value is stored before the list is
                // refreshed.
                editor.commit();

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void itemCheckChanged(View v) {
        // The cast assumes the view's tag was set in getView; a view with any other tag would fail
        // here.
        selectedPosition = (Integer) v.getTag();
        Log.i(TAG, "itemCheckChanged: -?>" + selectedPosition);
        notifyDataSetChanged(); // update a series of view of this adapter
    }
}
