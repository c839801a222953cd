/*
 * Shows subcategories as a RecyclerView list grouped under header rows, where each item row swipes
 * open to reveal edit and delete buttons. addAll replaces two owned lists. consolidatedList drives
 * every row, with type 0 as a header showing a parent name and type 1 as a GeneralItemSubcat item.
 * manageSubCatArray backs getItem, removeAt and checkSize. Edit and delete taps close any open row
 * and pass the row's position in consolidatedList to the registered EventListener. The swipe
 * library's item manager keeps at most one row open.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.category.GeneralItemSubcat;
import com.teltalix.mexpense.category.ManageCategory;
import com.teltalix.mexpense.category.SubCateListItem;
import com.teltalix.mexpense.category.SubCateParentName;

import java.util.ArrayList;
import java.util.List;

public class ManageSubCatListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    Typeface medium, light;
    Context context;
    /**
     * Plain category list, separate from the rows shown; getItem, removeAt and checkSize use it.
     */
    private final ArrayList<ManageCategory> manageSubCatArray = new ArrayList<>();
    /**
     * Headers and items in display order; every position the RecyclerView uses indexes this list.
     */
    private final ArrayList<SubCateListItem> consolidatedList = new ArrayList<>();
    /**
     * Receives edit and delete taps; when it is null, taps do nothing.
     */
    public EventListener mEventListener;

    public ManageSubCatListAdapter(Context context, Typeface medium, Typeface light) {
        this.medium = medium;
        this.light = light;
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own lists, so later changes to the caller's lists are
     * not seen, then redraws every row.
     */
    public void addAll(ArrayList<ManageCategory> manageCatArray, List<SubCateListItem> consolidatedList) {
        this.manageSubCatArray.clear();
        this.manageSubCatArray.addAll(manageCatArray);
        this.consolidatedList.clear();
        this.consolidatedList.addAll(consolidatedList);
        notifyDataSetChanged();
    }

    public void clear() {
        manageSubCatArray.clear();
        consolidatedList.clear();
        notifyDataSetChanged();
    }

    /**
     * True only when manageSubCatArray is empty, whatever consolidatedList holds.
     */
    public boolean checkSize() {
        boolean flag = false;
        if (manageSubCatArray.size() == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Maps a display position, such as one passed to onClickEdit, to its ManageCategory. The entry
     * at pos must be a GeneralItemSubcat, or the cast fails.
     */
    public ManageCategory getArrayValueAt(int pos) {

        GeneralItemSubcat generalItem = (GeneralItemSubcat) consolidatedList.get(pos);
        return generalItem.getPojoOfJsonArray();
    }

    /**
     * Removes only from manageSubCatArray; the rows shown still come from consolidatedList.
     */
    public void removeAt(int position) {
        manageSubCatArray.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Get Item from array list
     *
     * @param pos position
     * @return Item of array
     */
    public ManageCategory getItem(int pos) {
        return manageSubCatArray.get(pos);
    }

    /**
     * This method create the view object for list item
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 builds a header holder and 1 builds a swipeable
        // item. Any other type leaves the holder null.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // Date Grouping Creator
            case 0:
                View view = inflater.inflate(R.layout.date_layout, parent, false);
                viewHolder = new DateViewHolder(view);
                break;
            // Normal Item Creator
            case 1:
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View v = layoutInflater.inflate(R.layout.manage_category_subcategory_list_items, parent, false);
                viewHolder = new AlbumListHolder(v);
                SwipeLayout swipeLayout =  v.findViewById(R.id.swipe_item);
                // PullOut slides the hidden buttons in from the right edge as the row is dragged.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper_2));

                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        super.onStartOpen(layout);
                        // Opening one row closes every other open row, so at most one stays
                        // revealed.
                        mItemManger.closeAllExcept(layout);
                    }
                });
                break;
        }
        return viewHolder;
    }

    /**
     * This method map the view value to layout
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's view type chooses which element class consolidatedList holds at this
        // position.
        switch (holder.getItemViewType()) {
            // Normal Item
            case 1:
                GeneralItemSubcat generalItem = (GeneralItemSubcat) consolidatedList.get(position);
                final AlbumListHolder itemHolder = (AlbumListHolder) holder;

                itemHolder.parentName.setTypeface(medium);
                itemHolder.subName.setTypeface(medium);
                itemHolder.Trans.setTypeface(light);

                itemHolder.parentName.setText(generalItem.getPojoOfJsonArray().getSubCatParentName());
                itemHolder.subName.setText(generalItem.getPojoOfJsonArray().getSubCatName());
                itemHolder.Trans.setText(context.getString(R.string.TransactionTag) + " " + generalItem.getPojoOfJsonArray().getSubCatTrans());
                // The parent layout is hidden on every item row; the parent name appears in the
                // header row above.
                itemHolder.parentLL.setVisibility(View.GONE);
                // Type "1" gets the income color; any other value, null aside, gets the expense
                // color.
                if (generalItem.getPojoOfJsonArray().getSubCatType().equals("1")) {
                    itemHolder.side_view.setBackgroundColor(context.getResources().getColor(R.color.income_text_color));
                } else {
                    itemHolder.side_view.setBackgroundColor(context.getResources().getColor(R.color.expense_text_color));
                }

                // The listener captures the position at bind time; data changes here call
                // notifyDataSetChanged, which rebinds rows with their current positions.
                itemHolder.imgEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View itemView) {
                        if (mEventListener != null) {
                            // Swiped rows are closed before the callback runs, so no row stays
                            // open while editing or deleting.
                            mItemManger.closeAllItems();
                            mEventListener.onClickEdit(position);
                        }
                    }
                });
                itemHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View itemView) {
                        if (mEventListener != null) {
                            mItemManger.closeAllItems();
                            mEventListener.onClickDelete(position);
                        }
                    }
                });
                // Lets the swipe library restore the open or closed state of this recycled view
                // for this position.
                mItemManger.bindView(itemHolder.itemView, position);
                break;
            // Date Item
            case 0:
                SubCateParentName parentName = (SubCateParentName) consolidatedList.get(position);
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.txt_header_title.setText(parentName.getParentName());
                break;
        }
    }

    /**
     * @param position element position in list
     * @return Appropriate Integer identifier for each row type
     */
    @Override
    public int getItemViewType(int position) {
        // Each element reports its own type, 0 for a header or 1 for an item; this decides which
        // holder is created and bound.
        return consolidatedList.get(position).getType();
    }

    /**
     * Get count of all element inside list
     *
     * @return total number of element
     */
    @Override
    public int getItemCount() {
        return (consolidatedList != null) ? consolidatedList.size() : 0;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public interface EventListener {
        public void onClickEdit(int position);

        public void onClickDelete(int position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id looked up in onCreateViewHolder.
        return R.id.swipe_item;
    }

    /**
     * View Holder for Date Grouping
     */
    private class DateViewHolder extends RecyclerView.ViewHolder {
        /**
         * Header title view; onBindViewHolder fills it with the parent name.
         */
        TextView txt_header_title;

        public DateViewHolder(View itemView) {
            super(itemView);
            txt_header_title = itemView.findViewById(R.id.txt_header_title);
        }
    }

    /**
     * Item row views. side_view is a TextView used only as a colored strip marking income or
     * expense.
     */
    static class AlbumListHolder extends RecyclerView.ViewHolder {
        TextView parentName, subName, Trans, side_view;
        ImageView imgEdit, imgDelete;
        LinearLayout parentLL;

        public AlbumListHolder(View itemView) {
            super(itemView);

            parentName = itemView.findViewById(R.id.textView3);
            subName = itemView.findViewById(R.id.textView1);
            Trans = itemView.findViewById(R.id.textView2);
            parentLL = itemView.findViewById(R.id.CategoryLinearLayout);
            side_view = itemView.findViewById(R.id.textView);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }
}
