/*
 * Checks the about, blog, tutorial and support-chat screens under Robolectric, using the helpers
 * imported from SettingsUser. Most tests reach a screen through the intent that a settings row tap
 * produced, check its views, then check the next intent the screen starts. The web view loads
 * nothing in tests, so the page-finished and error callbacks are called by hand to drive the blog
 * screen's states.
 */
package com.teltalix.mexpense.settings;

import static com.teltalix.mexpense.settings.SettingsUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.helpcrunch.library.core.HelpCrunch;
import com.teltalix.mexpense.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest
{
    @Before
    public void setUp() throws Exception
    {
        // Every test here needs the signed-up state; the support chat test's expected name and
        // email depend on it.
        signedUp();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLinks()
    {
        AboutUs_Activity about = open(AboutUs_Activity.class, fromSettings(R.id.RelativeLayout09)).get();
        assertEquals("Version 2.3", ((TextView) about.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Copyright(C)" + Calendar.getInstance().get(Calendar.YEAR) + ", sampleapp.example",
                ((TextView) about.findViewById(R.id.TextViewCompanyTag)).getText().toString());

        about.findViewById(R.id.WebSiteLayout).performClick();
        // next() gives the intent started by the click just made; each link is checked on its
        // action and data.
        Intent site = next();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://sampleapp.example", site.getDataString());
        // Without the Facebook app the page opens in the browser.
        about.findViewById(R.id.FacebookLayout).performClick();
        assertEquals("https://www.facebook.com/sampleapp", next().getDataString());
    }

    @Test
    public void blogLoadsThePageAndSharesIt()
    {
        BlogActivity blog = open(BlogActivity.class, fromSettings(R.id.RelativeLayout08)).get();
        WebView web = blog.findViewById(R.id.webView1);
        // The loading indicator stays visible until the client reports the page finished, so the
        // test calls onPageFinished itself.
        assertEquals("https://helpdesk.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, blog.findViewById(R.id.progressBar1).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://helpdesk.example/");
        assertEquals(View.GONE, blog.findViewById(R.id.progressBar1).getVisibility());

        blog.findViewById(R.id.imageViewShare).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT, so it is unwrapped
        // before its action and text are checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://helpdesk.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void blogClosesWhenThePageFailsToLoad()
    {
        // A bare intent is enough, which shows the blog screen does not need the settings tap to
        // start loading.
        BlogActivity blog = open(BlogActivity.class, new Intent()).get();
        WebView web = blog.findViewById(R.id.webView1);
        // The description passed here is the text the toast must show, and the screen must also
        // close.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://helpdesk.example/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertTrue(blog.isFinishing());
    }

    @Test
    public void tutorialPagesThroughNineScreens()
    {
        Settings_Tutorial_Activity tutorial = open(Settings_Tutorial_Activity.class, fromSettings(R.id.RelativeLayout06)).get();
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        TextView caption = tutorial.findViewById(R.id.textView1);
        assertEquals(9, pager.getAdapter().getCount());
        String[] captions = {"TIMELINE", "ADD TRANSACTIONS", "SELECT CATEGORY", "ANALYTICS", "ANALYTICS CHART",
                "BUDGET", "MANAGE CATEGORY", "RECURSIVE", "PASSCODE"};
        // idle() after each page change lets the pager's callbacks update the caption before it is
        // compared with captions[page].
        for (int page = 0; page < 9; page++)
        {
            pager.setCurrentItem(page);
            idle();
            assertEquals(captions[page], caption.getText().toString());
        }
        tutorial.findViewById(R.id.imageViewBack).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void supportChatGetsTheUsersNameAndEmail()
    {
        // Tapping the chat row starts no activity; instead the chat library's user must carry the
        // signed-up name and email.
        assertNull(fromSettings(R.id.RelativeLayout07));
        assertEquals("Asha Rao", HelpCrunch.getUser().getName());
        assertEquals("asha@example.com", HelpCrunch.getUser().getEmail());
        // The menus' support item opens a screen that closes itself at once.
        assertTrue(open(Support_Activity.class, new Intent()).get().isFinishing());
    }
}
