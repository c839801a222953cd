/*
 * Shows a swipeable tutorial of nine screenshots in a ViewPager with a circle page indicator, and
 * keeps a caption above the pager matching the selected page. The drawable list order and the
 * caption positions in onPageSelected are paired by index, so adding or reordering a screenshot
 * means updating both places. The back arrow just finishes the activity.
 */
package com.teltalix.mexpense.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Settings_Tutorial_Activity_PagerAdapter;

import java.util.ArrayList;

public class Settings_Tutorial_Activity extends FragmentActivity {
    ViewPager pager;

    TextView title, tag;
    Typeface bold, medium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_tutorial_activity);

        // From API 21 on, the translucent flag is cleared and bar drawing enabled so that the
        // status bar takes the app's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, R.color.status_bar_color));

        }

        pager = (ViewPager) findViewById(R.id.viewpager);
        title = (TextView) findViewById(R.id.TextView01);
        tag = (TextView) findViewById(R.id.textView1);

        bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        medium = Typeface
                .createFromAsset(getAssets(), "fonts/roboto_medium.ttf");

        title.setTypeface(bold);
        tag.setTypeface(medium);

        // Page order of the tutorial: index i here is page i in the pager and caption i in
        // onPageSelected, so settings_tutorial_4 sits at index 3 and is captioned "ANALYTICS".
        ArrayList<Integer> resid = new ArrayList<>();
        resid.add(R.drawable.settings_tutorial_1);
        resid.add(R.drawable.settings_tutorial_2);
        resid.add(R.drawable.settings_tutorial_3);
        resid.add(R.drawable.settings_tutorial_4);
        resid.add(R.drawable.settings_tutorial_5);
        resid.add(R.drawable.settings_tutorial_6);
        resid.add(R.drawable.settings_tutorial_7);
        resid.add(R.drawable.settings_tutorial_8);
        resid.add(R.drawable.settings_tutorial_9);



        Settings_Tutorial_Activity_PagerAdapter pagerAdapter = new Settings_Tutorial_Activity_PagerAdapter(this, resid);
        pager.setAdapter(pagerAdapter);

        // The indicator is bound only after the pager has its adapter, because it takes its page
        // count from that adapter.
        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        titleIndicator.setFillColor(Color.parseColor("#7F7F7F"));
        titleIndicator.setPageColor(Color.parseColor("#CDCDD1"));
        titleIndicator.setStrokeWidth(0);
        titleIndicator.setViewPager(pager);
        // The first caption is set by hand, because onPageSelected does not fire for the page
        // shown when the adapter is first attached.
        tag.setText("TIMELINE");

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps the selected index to its caption, so moving to index 8 shows "PASSCODE"; an
            // index outside 0 to 8 leaves the previous caption in place.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tag.setText("TIMELINE");
                }
                if (position == 1) {
                    tag.setText("ADD TRANSACTIONS");
                }
                if (position == 2) {
                    tag.setText("SELECT CATEGORY");
                }
                if (position == 3) {
                    tag.setText("ANALYTICS");
                }
                if (position == 4) {
                    tag.setText("ANALYTICS CHART");
                }
                if (position == 5) {
                    tag.setText("BUDGET");
                }
                if (position == 6) {
                    tag.setText("MANAGE CATEGORY");
                }
                if (position == 7) {
                    tag.setText("RECURSIVE");
                }
                if (position == 8) {
                    tag.setText("PASSCODE");
                }

            }
        });

        ImageView back = (ImageView) findViewById(R.id.imageViewBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
