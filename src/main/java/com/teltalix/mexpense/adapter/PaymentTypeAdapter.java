/*
 * Shows payment types in a RecyclerView, each row with a name and an icon, with one row
 * highlighted as selected and the rows narrowed by a text filter. Callers fill the list with
 * addAll or add. onBindViewHolder picks the highlighted or plain look by comparing each row's
 * position with selectedPaymentType. A click reports the name and position to the
 * ItemClickListener, then moves the selection and redraws every row. The filter searches
 * filterItems and replaces data with its result, so add, remove and getAll act on whichever list
 * data holds at that moment.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.listeners.ItemClickListener;
import com.teltalix.mexpense.model.PaymentType;

import java.util.ArrayList;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ViewHolder> implements Filterable {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The list rows are drawn from; publishResults may point this field at a different list
     * object.
     */
    private ArrayList<PaymentType> data = new ArrayList<>();
    /**
     * Set in the constructor to the very same list object as data, so items put in through addAll
     * or add before any filtering are the items the filter later searches.
     */
    private final ArrayList<PaymentType> filterItems;
    private ValueFilter valueFilter;
    private final ItemClickListener listener;
    /**
     * Index of the highlighted row in the currently shown list, not an id; after filtering, the
     * same number marks whatever row now sits at that index.
     */
    private int selectedPaymentType;

    public PaymentTypeAdapter(Context context, ItemClickListener listener, int selectedPaymentType) {
        this.context = context;
        this.listener = listener;
        this.selectedPaymentType = selectedPaymentType;
        this.filterItems = data;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
      String paymentName = data.get(position).getPaymentName();

      // The row at selectedPaymentType gets the highlighted look and every other row gets the
      // plain look.
      if (selectedPaymentType == position) {
          setSelected(holder, paymentName);
      } else {
          setUnselected(holder, paymentName);
      }
      // position is captured when the row is bound. The full notifyDataSetChanged rebinds every
      // row, so the previously highlighted row returns to the plain look and the clicked one
      // becomes highlighted.
      holder.itemView.setOnClickListener(v -> {
          listener.itemClicked(paymentName, position);
          selectedPaymentType = position;
          notifyDataSetChanged();
      });
    }

    /**
     * Matches the name case-insensitively against the built-in payment types to choose the icon,
     * and every branch sets the text in black. "Customize" gets the add icon, and any other name,
     * such as a user-added type, falls through to the customize icon.
     */
    private void setUnselected(@NonNull ViewHolder holder, String paymentName) {
        if(paymentName.equalsIgnoreCase("CASH")){
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_cash);
        } else if(paymentName.equalsIgnoreCase("DEBIT CARD")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_debit_card);
        } else if(paymentName.equalsIgnoreCase("BANK TRANSFER")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_bank_transfer);
        } else if(paymentName.equalsIgnoreCase("CHEQUE")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_cheque);
        } else if(paymentName.equalsIgnoreCase("CREDIT CARD")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_credit_card);
        } else if (paymentName.equalsIgnoreCase("Customize")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_add);
        } else {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.imgPaymentType.setImageResource(R.drawable.icn_customize);
        }
    }

    /**
     * Uses the same name matching as setUnselected, but with the highlight text colour and the _s
     * variant of each icon, so the two methods must be changed together when a type is added.
     */
    private void setSelected(@NonNull ViewHolder holder, String paymentName) {
        if(paymentName.equalsIgnoreCase("CASH")){
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_cash_s);
        } else if(paymentName.equalsIgnoreCase("DEBIT CARD")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_debit_card_s);
        } else if(paymentName.equalsIgnoreCase("BANK TRANSFER")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_bank_transfer_s);
        } else if(paymentName.equalsIgnoreCase("CHEQUE")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_cheque_s);
        } else if(paymentName.equalsIgnoreCase("CREDIT CARD")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_credit_card_s);
        } else if (paymentName.equalsIgnoreCase("Customize")) {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_add_s);
        } else {
            holder.txtPaymentType.setText(paymentName);
            holder.txtPaymentType.setTextColor(context.getResources().getColor(R.color.tutorial_button_text));
            holder.imgPaymentType.setImageResource(R.drawable.icn_customize_s);
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every caller shares one filter instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Removes by index from the current data list; an index outside it throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * True when at least one row is held.
     */
    public boolean checkSize() {
        return data.size() > 0;
    }

    /**
     * Replaces the contents in place rather than assigning a new list, so data stays the same
     * object as filterItems unless a filter result has already replaced it.
     */
    public void addAll(ArrayList<PaymentType> paymentList) {
        data.clear();
        data.addAll(paymentList);
        notifyDataSetChanged();
    }

    public void add(PaymentType paymentType) {
        // With [Cash, Cheque, Customize] the new type goes in at index 2, giving [Cash, Cheque,
        // New, Customize], so the last entry stays at the end; an empty list simply gets the item
        // appended.
        if (checkSize())
            /*add before the last item*/
            data.add(data.size() - 1, paymentType);
        else
            data.add(paymentType);

        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so caller changes appear in the adapter on its
     * next redraw without a notify call.
     */
    public ArrayList<PaymentType> getAll() {
        return this.data;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                ArrayList<PaymentType> filterList = new ArrayList<>();
                for (int i = 0; i < filterItems.size(); i++) {
                    if ((filterItems.get(i).getPaymentName().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(filterItems.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = filterItems.size();
                results.values = filterItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. From here on data points at the result list, so later add and
            // remove calls change that list.
            data = (ArrayList<PaymentType>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Looks up the icon and text views once per inflated row, and they are reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPaymentType;
        ImageView imgPaymentType;

        ViewHolder(View v) {
            super(v);
            imgPaymentType = v.findViewById(R.id.imgPaymentType);
            txtPaymentType = v.findViewById(R.id.txtPaymentType);
        }
    }
}
