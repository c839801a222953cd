/*
 * Hosts the budget tab: a header with a toggle icon, a settings button and an overflow menu, plus
 * the child container frame_containerone, which holds either Fragment_Budget_Overall or
 * Fragment_Budget_Monthly. ReadParentCategoryBudget reloads the overall amount from the
 * BUDGET_AMOUNT preferences and the category budgets from DBHelper, and decides showchart.
 * userVisible and the toggle icon use showchart and list_show to choose which child to show.
 * SetMainBudgetAmmount stores a new overall amount and then refreshes the child.
 * setUserVisibleHint runs that refresh each time the tab becomes visible and makes the back key
 * close the activity.
 */
package com.teltalix.mexpense.budget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.settings.AboutUs_Activity;
import com.teltalix.mexpense.settings.Settings_Activity;
import com.teltalix.mexpense.settings.Settings_Tutorial_Activity;
import com.teltalix.mexpense.settings.Support_Activity;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;

public class Fragment_Budget_Main extends Fragment {

    /**
     * It is only cleared, when the tab is hidden, and the null check skips that while no handler
     * has been set.
     */
    Handler handler;

    ImageView listIcon;
    Typeface medium;
    /**
     * True while Fragment_Budget_Monthly is in the container and the icon shows the list drawable,
     * false while Fragment_Budget_Overall is shown; the toggle click and userVisible set it
     * together with each transaction.
     */
    boolean list_show = false;
    /**
     * Raw Budget_Amt strings of the parent categories, rebuilt on every ReadParentCategoryBudget
     * call.
     */
    ArrayList<String> _cat_budget_amount = new ArrayList<>();

    /**
     * Overall amount read from preferences; individual_budget below is the sum of all category
     * budgets.
     */
    float total_budget = 0;
    float individual_budget = 0;
    /**
     * Static, so its value is shared by every instance of this fragment; only
     * ReadParentCategoryBudget sets it.
     */
    static boolean showchart;

    /**
     * Mirrors the latest visibility reported to setUserVisibleHint.
     */
    boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (container == null) {
            // No container to attach to, so there is no view to create.
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_budget_main, container, false);
        // Fonts are loaded from the app's assets each time the view is created.
        medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");

        listIcon = (ImageView) view.findViewById(R.id.ImageViewList);

        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        ((TextView) view.findViewById(R.id.textViewTitle)).setTypeface(bold);

        // The toggle rereads the stored budgets first, so the choice below always uses current
        // values rather than those from an earlier read.
        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReadParentCategoryBudget();

                if (showchart == false) {

                    // With no overall amount the chart cannot be shown, so the dialog's button
                    // leads straight into SetMainBudgetAmmount.
                    if (total_budget == 0) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(
                                        getActivity().getResources().getString(
                                                R.string.msgBudgetOverall))
                                .setNegativeButton(
                                        getActivity().getResources().getString(R.string.msgDoItNow),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                SetMainBudgetAmmount();
                                            }
                                        })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    } else if (individual_budget == 0)
                    {

                        // This case is reached when an overall amount exists but every category
                        // budget adds up to zero; its button only closes the alert.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(
                                        getActivity().getResources().getString(
                                                R.string.msgBudgetIndividual))
                                .setNegativeButton(
                                        getActivity().getResources().getString(R.string.msgDoItNow),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            }
                                        })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                } else {

                    // When the chart is allowed, each click swaps to the other child and flips
                    // list_show, so the icon always shows the view the next click will open.
                    if (list_show) {
                        listIcon.setImageResource(R.drawable.ic_insert_chart_white_24dp);
                        Fragment_Budget_Overall fragment = new Fragment_Budget_Overall();
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.frame_containerone, fragment);
                        transaction
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.addToBackStack(null);

                        // Commit the transaction
                        transaction.commit();
                        list_show = false;

                    } else {
                        listIcon.setImageResource(R.drawable.ic_list);
                        Fragment_Budget_Monthly fragment = new Fragment_Budget_Monthly();
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.frame_containerone, fragment);
                        transaction
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.addToBackStack(null);

                        // Commit the transaction
                        transaction.commit();
                        list_show = true;
                    }
                }
            }
        });
        // Opens the settings screen as a new activity.
        ImageView settings = (ImageView) view.findViewById(R.id.ImageViewSettings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Settings_Activity.class);
                startActivity(i);
            }
        });

        final ImageView popupMenu = (ImageView) view.findViewById(R.id.imageViewPOPup);

        // Builds a fresh popup menu on every click, anchored to the menu icon.
        popupMenu.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {


                //creating a popup menu
                PopupMenu popup = new PopupMenu(getActivity(), popupMenu);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.timeline_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item1:
                                //handle menu1 click
                                Intent i = new Intent(getActivity(), Settings_Tutorial_Activity.class);
                                startActivity(i);
                                break;
                            case R.id.item2:
                                //handle menu2 click
                                Intent intent = new Intent(getActivity(), Support_Activity.class);
                                startActivity(intent);
                                break;
                            case R.id.item3:
                                //handle menu3 click
                                Intent startIntent = new Intent(getActivity(), AboutUs_Activity.class);
                                startActivity(startIntent);
                                break;
                            case R.id.item4:
                                //handle menu4 click
                                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                                // Builds a market: URI from this app's package name and passes it
                                // to CommonUtils.openStoreListing.
                                rateApp.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                CommonUtils.openStoreListing(getActivity(), rateApp);
                                break;
                            default:
                                break;
                        }
                        // Returns true for every item, including ids not matched above, so the
                        // click is always consumed.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });


        return view;
    }

    /// SetMainBudgetAmmount
    public void SetMainBudgetAmmount() {
        // Init Dialog start

        final Dialog dialog = new Dialog(getActivity());
        // The window title is removed; the layout's textView1 supplies the title text instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_budget_amount);

        final EditText enterAmount = (EditText) dialog.findViewById(R.id.editText1);

        // Despite its name, this is the button with id buttonCANCEL, and it only dismisses the
        // dialog without saving.
        final Button btnCreate = (Button) dialog.findViewById(R.id.buttonCANCEL);
        final Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);

        TextView titleText = (TextView) dialog.findViewById(R.id.textView1);
        titleText.setText("Enter budget amount");

        // Shows the soft keyboard with the dialog, and the focus request below puts the cursor in
        // the amount field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        enterAmount.requestFocus();

        enterAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Allow at most two decimal places and fewer than ten integer digits
                String str = enterAmount.getText().toString();
                // Only the last character is removed, so typing 12.345 gives 12.34; setText runs
                // this watcher again, and because the shorter text no longer meets the condition,
                // the repeat stops there.
                if (str.contains(".")) {
                    String decimalString = str.substring(str.lastIndexOf(".") + 1);
                    int no_of_digits_after_decimal = decimalString.length();
                    if (no_of_digits_after_decimal > 2) {
                        int finalLength = str.length();
                        str = str.substring(0, finalLength - 1);
                        enterAmount.setText(str);
                        enterAmount.setSelection(str.length());
                    }

                } else {
                    // With no decimal point, a tenth character shows an alert and is removed, so
                    // 1234567890 becomes 123456789.
                    if (str.length() == 10) {
                        CommonUtils.AlertDialogBlank(
                                getActivity(),
                                getResources().getString(
                                        R.string.ReachMaxBudget));
                        int finalLength = str.length();
                        str = str.substring(0, finalLength - 1);
                        enterAmount.setText(str);
                        enterAmount.setSelection(str.length());
                    }
                }
            }
        });


        btnCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field, or one holding only the decimal point, is checked first because
                // Float.parseFloat cannot parse either. A negative amount matches neither branch, so
                // nothing is saved and the dialog stays open.
                if (enterAmount.getText().toString().replace(".", "").equals("")) {
                    CommonUtils.AlertDialogBlank(
                            getActivity(),
                            getResources().getString(
                                    R.string.blankAmount));
                } else if (Float.parseFloat(enterAmount.getText().toString()) >= 0) {
                    // The amount is stored as String.valueOf of a float, so an entry of 250 is
                    // saved as 250.0, which ReadParentCategoryBudget parses back with
                    // Float.parseFloat.
                    SharedPreferences.Editor editor = getActivity()
                            .getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE)
                            .edit();
                    editor.putString("AMOUNT",
                            String.valueOf(Float.parseFloat(enterAmount
                                    .getText().toString())));

                    //  commit changes
                    editor.commit();

                    dialog.dismiss();
                    // userVisible then rereads the same amount from preferences, overwriting this
                    // value with an equal one.
                    total_budget = Float.parseFloat(enterAmount.getText().toString());
                    userVisible();
                    // Raised after the child has been swapped; setUserVisibleHint clears it again
                    // whenever this tab becomes visible.
                    Fragment_Budget_Overall.total_budgetset_from_main = true;
                }
            }

        });
        dialog.show();
        // Init Dialog Stop

    }

    

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }

    /**
     * Resets all derived state before reading, so values from an earlier call never leak into the
     * result.
     */
    private void ReadParentCategoryBudget() {
        showchart = false;
        total_budget = 0;
        SharedPreferences budgetPref = getActivity().getSharedPreferences(
                "BUDGET_AMOUNT", Context.MODE_PRIVATE);
        // When no amount is stored, the default "0" gives a total of 0, so showchart stays false.
        total_budget = Float.parseFloat(budgetPref.getString("AMOUNT", "0"));
        individual_budget = 0;
        _cat_budget_amount = new ArrayList<String>();
        DBHelper mydb = new DBHelper(
                getActivity());
        Cursor res = mydb.getParentCategoryData();
        // On an empty result moveToFirst is false, so the sum stays 0 and the list stays empty; a
        // Budget_Amt that is not numeric makes parseFloat throw.
        if (res.moveToFirst()) {
            do {
                individual_budget += Float.parseFloat(res.getString(res.getColumnIndex("Budget_Amt")));
                _cat_budget_amount.add(res.getString(res.getColumnIndex("Budget_Amt")));// set budget values
            } while (res.moveToNext());
        }
        // The cursor is closed before the helper that produced it.
        res.close();
        mydb.close();

        // Chart is shown only with an overall budget and at least one category budget
        if (total_budget > 0)
            for (int i = 0; i < _cat_budget_amount.size(); i++) {

                if (Double.parseDouble(_cat_budget_amount.get(i)) > 0) {
                    showchart = true;
                    break;
                }
            }
        else
            showchart = false;

    }

    /**
     * Rereads the budgets and replaces the child: Monthly with the list icon when the chart is
     * allowed, otherwise Overall with the chart icon, keeping list_show in step so the next toggle
     * click swaps correctly.
     */
    private void userVisible() {
        ReadParentCategoryBudget();
        if (showchart == true) {
            listIcon.setImageResource(R.drawable.ic_list);
            Fragment_Budget_Monthly fragment = new Fragment_Budget_Monthly();
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.frame_containerone, fragment);
            transaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            list_show = true;
        } else {
            listIcon.setImageResource(R.drawable.ic_insert_chart_white_24dp);
            Fragment_Budget_Overall fragment = new Fragment_Budget_Overall();

            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.frame_containerone, fragment);
            transaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            // Commit the transaction
            transaction.commit();
            list_show = false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the static flag before userVisible, so only a save made in SetMainBudgetAmmount
        // after this point raises it again.
        if (isVisibleToUser) {
            // Refresh tab data:
            isVisible = true;
            Fragment_Budget_Overall.total_budgetset_from_main = false;
            userVisible();

            // The view must be focusable and focused for the key listener below to receive the
            // back key.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP finishes the activity once per press, not on both
                    // the down and the up event.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                        getActivity().finish();


                        return true;
                    }

                    return false;

                }
            });

        } else {
            // On hiding, any callbacks and messages queued on the handler are dropped.
            isVisible = false;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Only delegates; the tab's data is refreshed in setUserVisibleHint instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
