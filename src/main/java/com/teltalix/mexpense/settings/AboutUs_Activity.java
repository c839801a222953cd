package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;

import java.util.Calendar;
import java.util.TimeZone;

public class AboutUs_Activity extends Activity implements OnClickListener {


    Typeface bold, medium, light;
    TextView tv_CompanyTag;
    /**
     * Starts empty, so if the package lookup fails the label reads just "Version ".
     */
    String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_about_us_activity);

        // setStatusBarColor and the system-bar flag exist only from API 21, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));

        }

        // Each font is read from the APK's assets folder; a missing file makes createFromAsset
        // throw and stops the screen from opening.
        bold = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_bold.ttf");
        medium = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_light.ttf");

        tv_CompanyTag = (TextView) findViewById(R.id.TextViewCompanyTag);
        int year = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
        tv_CompanyTag.setText("Copyright(C)" + year + ", sampleapp.example");

        TextView tv_CompanyName = (TextView) findViewById(R.id.TextView02);
        tv_CompanyName.setText("Sample Company");

        TextView tv_version = (TextView) findViewById(R.id.textView2);

        try {
            // Flags 0 asks for basic package info about this app itself; if the lookup throws, the
            // trace is printed and version keeps its empty default.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_version.setText("Version " + version);

        TextView tv_heading = (TextView) findViewById(R.id.textView11);
        TextView tv_Company = (TextView) findViewById(R.id.TextView01);
        TextView tv_version_head = (TextView) findViewById(R.id.textView1);

        tv_heading.setTypeface(bold);
        tv_Company.setTypeface(medium);
        tv_version_head.setTypeface(medium);

        LinearLayout ll_website = (LinearLayout) findViewById(R.id.WebSiteLayout);
        LinearLayout ll_facebook = (LinearLayout) findViewById(R.id.FacebookLayout);

        // Passing this activity as the listener sends all three taps to onClick below, which tells
        // them apart by view id.
        ll_website.setOnClickListener(this);
        ll_facebook.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.ImageViewBack);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ImageViewBack:
                finish();
                break;

            case R.id.WebSiteLayout:
                // ACTION_VIEW with an http URI lets the system choose the app that opens the site.
                Intent Browser = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://sampleapp.example"));
                startActivity(Browser);
                break;

            case R.id.FacebookLayout:
                Uri uri = Uri.parse("https://www.facebook.com/sampleapp");
                try {
                    // Looks up the Facebook app's package; when it isn't installed,
                    // NameNotFoundException is thrown and uri stays the plain web address.
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    if (applicationInfo.enabled) {
                        uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/sampleapp");
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    ignored.printStackTrace();
                }
                // Without the Facebook app the page opens in the browser
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }
}
