package com.teltalix.mexpense.analytics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

/**
 * Hosts the analytics tab: DAILY / MONTHLY / CUSTOM tabs swap the matching list fragment, or its
 * chart fragment when the chart toggle is on, into frame_container_analytics. It also holds the
 * filter that CustomFilterActivity and TagCompletionView set and the analytics fragments read.
 */
public class Fragment_Analytics_Main extends Fragment implements View.OnClickListener {

    /**
     * Filter terms: "@" category or sub-category names, "#" payment types, and free note text.
     * Emptied whenever no filter is set, because the fragments test them even when unfiltered.
     */
    public static ArrayList<String> notesQuery = new ArrayList<>();
    public static ArrayList<String> payTypeAll = new ArrayList<>();
    public static ArrayList<String> textQuery = new ArrayList<>();
    /**
     * Both are set together by CustomFilterActivity's save: true when its field holds tags.
     */
    public static boolean isFiltered = false;
    public static boolean fromFiltered = false;

    static final int TAB_DAILY = 0;
    static final int TAB_MONTHLY = 1;
    static final int TAB_CUSTOM = 2;

    TextView tv_daily, tv_monthly, tv_custom;
    ImageView listIcon;
    int selected_tab = TAB_DAILY;
    /**
     * True while a chart fragment is shown, whose icon is ic_list. False while a list fragment is
     * shown, whose icon is the chart icon.
     */
    boolean chart_show = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (container == null) {
            // No container to attach to, so there is no view to create.
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_analytics_main, container, false);
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        ((TextView) view.findViewById(R.id.textViewTitle)).setTypeface(bold);

        tv_daily = (TextView) view.findViewById(R.id.textViewTabDaily);
        tv_monthly = (TextView) view.findViewById(R.id.textViewTabMonthly);
        tv_custom = (TextView) view.findViewById(R.id.textViewTabCustom);
        tv_daily.setTypeface(medium);
        tv_monthly.setTypeface(medium);
        tv_custom.setTypeface(medium);
        tv_daily.setOnClickListener(this);
        tv_monthly.setOnClickListener(this);
        tv_custom.setOnClickListener(this);

        listIcon = (ImageView) view.findViewById(R.id.ImageViewList);
        listIcon.setOnClickListener(this);
        view.findViewById(R.id.ImageViewFilter).setOnClickListener(this);
        view.findViewById(R.id.ImageViewSettings).setOnClickListener(this);

        final ImageView popupMenu = (ImageView) view.findViewById(R.id.imageViewPOPup);
        popupMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), popupMenu);
                popup.getMenuInflater().inflate(R.menu.timeline_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item1:
                                startActivity(new Intent(getActivity(), Settings_Tutorial_Activity.class));
                                break;
                            case R.id.item2:
                                startActivity(new Intent(getActivity(), Support_Activity.class));
                                break;
                            case R.id.item3:
                                startActivity(new Intent(getActivity(), AboutUs_Activity.class));
                                break;
                            case R.id.item4:
                                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                                rateApp.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                CommonUtils.openStoreListing(getActivity(), rateApp);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // After a re-creation the child fragment manager restores the shown child itself.
        if (savedInstanceState == null) {
            showSelected();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewTabDaily:
                selected_tab = TAB_DAILY;
                showSelected();
                break;
            case R.id.textViewTabMonthly:
                selected_tab = TAB_MONTHLY;
                showSelected();
                break;
            case R.id.textViewTabCustom:
                selected_tab = TAB_CUSTOM;
                showSelected();
                break;
            case R.id.ImageViewList:
                chart_show = !chart_show;
                showSelected();
                break;
            case R.id.ImageViewFilter:
                // The filter screen adds its saved tags back to the lists as it shows them, so
                // they start empty and end up holding just the tags of that screen.
                clearQueries();
                startActivity(new Intent(getActivity(), CustomFilterActivity.class));
                break;
            case R.id.ImageViewSettings:
                startActivity(new Intent(getActivity(), Settings_Activity.class));
                break;
        }
    }

    /**
     * Swaps the list or chart fragment of the selected tab into the child container and updates
     * the tab colours and the toggle icon to match.
     */
    private void showSelected() {
        Fragment fragment;
        if (selected_tab == TAB_DAILY) {
            fragment = chart_show ? new Fragment_Analytics_Charts_Daily() : new Fragment_Analytics_Daily();
        } else if (selected_tab == TAB_MONTHLY) {
            fragment = chart_show ? new Fragment_Analytics_Charts_Monthly() : new Fragment_Analytics_Monthly();
        } else {
            fragment = chart_show ? new Fragment_Analytics_Charts_Custom() : new Fragment_Analytics_Custom();
        }
        listIcon.setImageResource(chart_show ? R.drawable.ic_list : R.drawable.ic_insert_chart_white_24dp);
        tv_daily.setTextColor(selected_tab == TAB_DAILY ? Color.WHITE : Color.parseColor("#9FC1BE"));
        tv_monthly.setTextColor(selected_tab == TAB_MONTHLY ? Color.WHITE : Color.parseColor("#9FC1BE"));
        tv_custom.setTextColor(selected_tab == TAB_CUSTOM ? Color.WHITE : Color.parseColor("#9FC1BE"));

        // The child manager looks the container up inside this fragment's view, so it cannot
        // land in another tab's container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container_analytics, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private static void clearQueries() {
        notesQuery.clear();
        payTypeAll.clear();
        textQuery.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebuilds the shown child each time the tab becomes visible, so changes made on the
        // other tabs are counted.
        if (isVisibleToUser && isResumed()) {
            showSelected();
        }
    }

    @Override
    public void onResume() {
        // Runs before the child's onResume, so the child reads the lists as left here.
        if (!isFiltered) {
            clearQueries();
        }
        super.onResume();
    }
}
