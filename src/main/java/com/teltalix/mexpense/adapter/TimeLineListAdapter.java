/*
 * Feeds a RecyclerView from an already grouped list in which date header rows (view type 0) sit
 * between swipeable transaction rows (view type 1). addAll loads two lists: a TimeLine list and
 * the consolidated ListItem list. Row count, view types and binding all read the consolidated
 * list, while checkSize, getItem, removeAt and clear work on the TimeLine list. A transaction row
 * slides out edit and delete buttons from its right edge, and taps on them go to an EventListener
 * with the row position. Headers read TODAY, YESTERDAY or a long date, and amounts are signed and
 * coloured by transaction type.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.timeline.DateItem;
import com.teltalix.mexpense.timeline.GeneralItem;
import com.teltalix.mexpense.timeline.ListItem;
import com.teltalix.mexpense.timeline.TimeLine;
import com.teltalix.mexpense.utils.AdRequestHandler;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;

public class TimeLineListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {


    Locale locale;
    /**
     * The locale field is assigned inside this initializer, and Java runs field initializers top
     * to bottom, so dfs on the next line gets the same en-IN locale; declaring dfs above df would
     * pass it a null locale.
     */
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale = new Locale("en", "IN"));
    /**
     * Shared by every bind: its currency symbol is blanked and set back on df before each amount
     * is formatted, so df prints the number without the locale's currency symbol.
     */
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
    Context context;
    Typeface medium;
    private ArrayList<TimeLine> timeLineArray = new ArrayList<>();
    private ArrayList<ListItem> consolidatedList = new ArrayList<>();
    /**
     * Receives edit and delete taps; while it is null both buttons do nothing.
     */
    public EventListener mEventListener;

    public TimeLineListAdapter(Context context, Typeface medium) {
        super();
        this.medium = medium;
        this.context = context;
    }

    /**
     * Both lists are cleared and refilled with the given elements, so the adapter keeps its own
     * lists rather than the caller's; the consolidated list must hold a DateItem or GeneralItem
     * whose type matches each position.
     */
    public void addAll(ArrayList<TimeLine> timeLineArrayValue, List<ListItem> consolidatedListValue) {
        timeLineArray.clear();
        timeLineArray.addAll(timeLineArrayValue);
        consolidatedList.clear();
        consolidatedList.addAll(consolidatedListValue);
        notifyDataSetChanged();
    }

    /**
     * Only the TimeLine list is emptied, which makes checkSize return true; getItemCount reads the
     * consolidated list.
     */
    public void clear() {
        timeLineArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Judged by the TimeLine list alone, not by the consolidated list that holds the rows.
     */
    public boolean checkSize() {
        boolean val = false;
        if (timeLineArray.size() == 0)
            val = true;
        return val;
    }

    /**
     * The position is an adapter position in the consolidated list and must point at a transaction
     * row; a header there fails the cast to GeneralItem with ClassCastException.
     */
    public TimeLine getArrayValueAt(int position) {
        return ((GeneralItem) consolidatedList.get(position)).getPojoOfJsonArray();
    }

    /**
     * Removes by index from the TimeLine list, then asks the RecyclerView to rebind every row.
     */
    public void removeAt(int position) {
        timeLineArray.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Indexes the TimeLine list, which is separate from the consolidated list behind adapter
     * positions.
     */
    public TimeLine getItem(int i) {
        return timeLineArray.get(i);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder =null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            // date header row
            case 0:
                View v = inflater.inflate(R.layout.date_layout, parent, false);
                holder = new DateViewHolder(v);
                break;
            // swipeable transaction row
            case 1:
                View rowView = inflater.inflate(R.layout.timeline_fragment_list_items, parent, false);
                holder = new AlbumListHolder(rowView);

                SwipeLayout swipeLayout = (SwipeLayout) rowView.findViewById(R.id.swipe_item);
                // PullOut mode brings the hidden bottom_wrapper_2 view in along with the row when
                // the row is dragged from its right edge.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper_2));

                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        super.onStartOpen(layout);
                        // Closing every other open row as soon as this one starts to open keeps at
                        // most one row revealed at a time.
                        mItemManger.closeAllExcept(layout);
                    }
                });
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                DateItem dateItem = (DateItem) consolidatedList.get(position);
                DateViewHolder dateViewHolder = (DateViewHolder) holder;

                // Header dates arrive as yyyy-MM-dd strings. If parsing throws ParseException, the
                // stack trace is printed and the header text is not set, so a recycled holder
                // keeps its earlier text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy");


                Date d = null;
                try {
                    d = sdf.parse(dateItem.getDate());

                    // Today is checked before yesterday; any other day is written day first with
                    // the full month name.
                    if(isToday(d))
                    {
                        dateViewHolder.txt_header_title.setText("TODAY");
                    }else if(isYesterDay(d))
                    {
                        dateViewHolder.txt_header_title.setText("YESTERDAY");
                    }
                    else{
                        String formattedTime = output.format(d);
                        dateViewHolder.txt_header_title.setText(formattedTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                break;
            case 1:
                final GeneralItem generalItem = (GeneralItem) consolidatedList.get(position);
                AlbumListHolder itemViewHolder = (AlbumListHolder) holder;

                // The blanked symbol is set on the shared dfs and applied to df again on every
                // bind, before either amount branch formats with df.
                dfs.setCurrencySymbol("");
                df.setDecimalFormatSymbols(dfs);

                itemViewHolder.text.setText(generalItem.getPojoOfJsonArray().getSubcatText());
                itemViewHolder.notes.setText(generalItem.getPojoOfJsonArray().getNote());

                // The symbol written after the amount is read from the CURRANCY_STRING preferences
                // on each bind; it defaults to an empty string, which leaves only the number and a
                // trailing space.
                SharedPreferences sh_Pref = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
                String _currency_symbol = sh_Pref.getString("CURRANCY_SYMBOL","");
                // Type "1" is income, shown with a plus sign and the income colour; any other
                // value is shown as an expense with a minus sign.
                if (generalItem.getPojoOfJsonArray().getTransType().equals("1")) {
                    // The amount must be a numeric string, or parsing throws. The non-breaking
                    // space left by the blank symbol is removed, so "250" shows as "+ 250.00"
                    // followed by the stored symbol.
                    itemViewHolder.amount.setText("+ " + df.format(Double.parseDouble(generalItem.getPojoOfJsonArray().getTransAmount())).replace("\u00A0", "").trim()+" "+_currency_symbol);
                    itemViewHolder.amount.setTextColor(context.getResources().getColor(R.color.income_text_color));
                } else {
                    itemViewHolder.amount.setText("- " + df.format(Double.parseDouble(generalItem.getPojoOfJsonArray().getTransAmount())).replace("\u00A0", "").trim()+" "+_currency_symbol);
                    itemViewHolder.amount.setTextColor(context.getResources().getColor(R.color.expense_text_color));
                }
                itemViewHolder.text.setTypeface(medium);

                // Icon names are lower-cased and get an underscore after a leading icn, so
                // "icnFood" becomes "icn_food" and "icn_lock" becomes "icn__lock"; the lock case
                // below sets its drawable directly.
                String cat_icon_name = generalItem.getPojoOfJsonArray().getCatIcon().toLowerCase();

                if (cat_icon_name.startsWith("icn")) {

                    String prefix = cat_icon_name.substring(0, 3);
                    String rest = cat_icon_name.substring(3);
                    rest = prefix + "_" + rest;

                    cat_icon_name = rest;

                }


                //getting identifier for image icons
                int id = context.getResources().getIdentifier(cat_icon_name, "drawable",
                        context.getPackageName());

                // getIdentifier returns 0 when no drawable has the derived name.
                itemViewHolder.icon.setImageResource(id);
                TextDrawable rect_drawable;
                // The default text colour is set on every bind because holders are reused and a
                // lock row turns the text grey.
                itemViewHolder.text.setTextColor(Color.parseColor("#565656"));


                // Both checks use the icon name as stored, before lower-casing. A locked category
                // greys the text and shows icn_lock, and a custom category shows a round badge
                // with its first letter in the colour stored for it.
                if (generalItem.getPojoOfJsonArray().getCatIcon().equals("icn_lock")) {
                    itemViewHolder.text.setTextColor(Color.parseColor("#A8A8A8"));
                    itemViewHolder.icon.setImageResource(R.drawable.icn_lock);
                } else if (generalItem.getPojoOfJsonArray().getCatIcon().equals("icnCustome")) {
                    // The colour takes two lookups, name to category ID and then ID to colour.
                    // Color.parseColor throws IllegalArgumentException if the stored value is not
                    // a colour string, and an empty category name makes substring(0, 1) throw.
                    DBHelper dbHelper = new DBHelper(context);
                    String _cat_id = dbHelper.getCategoryIDFromCatName(generalItem.getPojoOfJsonArray().getCatName());
                    String cat_color = dbHelper.getCategoryColorFromCatID(_cat_id);
                    String ch = generalItem.getPojoOfJsonArray().getCatName().substring(0, 1);

                    rect_drawable = TextDrawable.builder()
                            .buildRound(ch.toUpperCase(), Color.parseColor(cat_color));
                    itemViewHolder.icon.setImageDrawable(rect_drawable);
                }


                // The listener reports the position captured when the row was bound; all swipe
                // rows are closed before the edit callback runs.
                itemViewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (mEventListener != null) {
                            mItemManger.closeAllItems();
                            mEventListener.onClickEdit(position);
                        }
                    }
                });

                // Delete reports the position first and then shows an ad when
                // CommonUtils.isPurchased is false; no row is removed here.
                itemViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (mEventListener != null) {
                            mEventListener.onClickDelete(position);
                            if(!CommonUtils.isPurchased(context)) {
                                AdRequestHandler.showAd(context);
                            }

                        }
                    }
                });
                // Registers this row's swipe layout with the item manager under this position, the
                // state that closeAllExcept and closeAllItems act on.
                mItemManger.bindView(itemViewHolder.itemView, position);
        }


    }



    /**
     * Calendar.add rolls the year back when needed, so the first day of a year matches the last
     * day of the year before. Both sides are compared by year and day of year in the default time
     * zone.
     */
    private boolean isYesterDay(Date date){
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * commons-lang DateUtils.isSameDay compares era, year and day of year with the current moment.
     */
    private boolean isToday(Date date){
        return DateUtils.isSameDay(date, Calendar.getInstance().getTime());
    }

    @Override
    public int getItemViewType(int position) {
        // The value picks the case in onCreateViewHolder and onBindViewHolder, where type 0 is
        // cast to DateItem and type 1 to GeneralItem.
        return consolidatedList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return (consolidatedList != null ? consolidatedList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows above it are added or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names, for the swipe library, the SwipeLayout child inside each transaction row.
        return R.id.swipe_item;
    }

    private class DateViewHolder extends RecyclerView.ViewHolder {
        TextView txt_header_title;

        public DateViewHolder(View itemView) {
            super(itemView);
            txt_header_title = (TextView) itemView.findViewById(R.id.txt_header_title);
        }
    }

    /**
     * Holds the views of a transaction row, found once when the holder is created, so binding does
     * not repeat the findViewById calls.
     */
    static class AlbumListHolder extends RecyclerView.ViewHolder {
        ImageView icon, imgEdit, imgDelete;
        TextView text, timeText;
        View line;
        TextView amount, notes;

        public AlbumListHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imageView1);
            imgEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            text = (TextView) itemView.findViewById(R.id.textView1);
            line = itemView.findViewById(R.id.view1);
            amount = (TextView) itemView.findViewById(R.id.TextView01);
            notes = (TextView) itemView.findViewById(R.id.TextView02);
        }
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Event listeners
     */
    public interface EventListener {
        /**
         * Both callbacks receive the adapter position captured when the row was bound.
         */
        public void onClickEdit(int position);

        public void onClickDelete(int position);
    }

}
