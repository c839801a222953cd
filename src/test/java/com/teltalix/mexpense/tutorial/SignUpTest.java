/*
 * Pages through the tutorial to the sign-up form and checks what signing up does: a Subscribe row
 * and a freepro channel on the Parse server, a report POSTed to the API server returned by
 * Device.setUp, trial and user preferences, and a move to the timeline. The helpers read back the
 * server's stored objects and received bodies, and saves that finish later are awaited with
 * Device.waitFor. Refused inputs are checked for their alert text and for leaving no row,
 * preference or further screen behind. The last test follows the splash into the tutorial and
 * grants the location permission it requests.
 */
package com.teltalix.mexpense.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest
{
    private ApiServer api;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        api = Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the tutorial as the splash does and pages with NEXT to the sign-up page; gives its view. */
    private View signUpPage(Tutorial_Activity tutorial)
    {
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Three NEXT taps, each expected to move the pager exactly one page, reach page 3, the
        // sign-up form.
        for (int page = 0; page < 3; page++)
        {
            pages.getItem(page).getView().findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page + 1, pager.getCurrentItem());
        }
        return pages.getItem(3).getView();
    }

    private static void fill(View page, String name, String email)
    {
        ((EditText) page.findViewById(R.id.editText1)).setText(name);
        ((EditText) page.findViewById(R.id.EditText01)).setText(email);
        page.findViewById(R.id.button1).performClick();
        // Idling runs work that the sign-up button posts to the main looper before the caller
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Subscribe rows with the e-mail that the Parse server stand-in holds. */
    private List<JsonObject> subscribers(String email)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : api.parseObjects("Subscribe"))
        {
            // JsonPrimitive equality compares the value, and a row with no email yields null,
            // which never matches.
            if (new JsonPrimitive(email).equals(row.get("email")))
            {
                found.add(row);
            }
        }
        return found;
    }

    /** The channels of this installation as the Parse server stand-in holds them. */
    private List<String> channels()
    {
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        List<String> channels = new ArrayList<>();
        for (JsonObject row : api.parseObjects("_Installation"))
        {
            // The has check keeps rows without channels from reaching getAsJsonArray.
            if (new JsonPrimitive(id).equals(row.get("installationId")) && row.has("channels"))
            {
                for (JsonElement channel : row.getAsJsonArray("channels"))
                {
                    channels.add(channel.getAsString());
                }
            }
        }
        return channels;
    }

    /** The report POSTed to the API stand-in that names the e-mail, or null. */
    private String report(String email)
    {
        // Returns the first received body that contains the e-mail anywhere in its text.
        for (String body : api.received())
        {
            if (body.contains(email))
            {
                return body;
            }
        }
        return null;
    }

    @Test
    public void signingUpStartsTheTrialAndOpensTheTimeline() throws Exception
    {
        // Permission and a fresh GPS fix let sign-up record coordinates, checked as latitude 51.5
        // and as "51.5,-0.125" in the report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.125);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Clearing channels first means the wait below passes only once sign-up adds freepro.
        installation.remove("channels");
        installation.save();

        Tutorial_Activity tutorial = Robolectric.setupActivity(Tutorial_Activity.class);
        fill(signUpPage(tutorial), "Ann Lee", "ann@example.com");
        assertTrue(Device.waitFor(() -> channels().contains("freepro")));

        List<JsonObject> rows = subscribers("ann@example.com");
        // Exactly one Subscribe row exists for a new e-mail.
        assertEquals(1, rows.size());
        assertEquals("Ann Lee", rows.get(0).get("full_name").getAsString());
        assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(), rows.get(0).get("install_id").getAsString());
        assertEquals(51.5, rows.get(0).getAsJsonObject("latlang").get("latitude").getAsDouble(), 0);

        assertTrue(Device.waitFor(() -> report("ann@example.com") != null));
        String body = report("ann@example.com");
        assertTrue(body, body.contains("Ann Lee") && body.contains("Signed Up") && body.contains("freepro")
                && body.contains("51.5,-0.125"));

        SharedPreferences prefs = app.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        // The trial ends 30 days from today, stored as dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()), prefs.getString("subscription_end_date", ""));
        assertEquals("true", prefs.getString("Tutorial_Seen", ""));
        assertEquals("Ann Lee", prefs.getString("user_name", ""));
        assertEquals("ann@example.com", prefs.getString("user_email", ""));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Timeline_Main_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void aReturningEmailUpdatesItsRowInsteadOfAddingOne() throws Exception
    {
        // A Subscribe row with this e-mail exists before sign-up.
        ParseObject row = new ParseObject("Subscribe");
        row.put("email", "cy@example.com");
        row.put("full_name", "Cy");
        row.save();

        Tutorial_Activity tutorial = Robolectric.setupActivity(Tutorial_Activity.class);
        fill(signUpPage(tutorial), "Cy Young", "cy@example.com");
        // Waiting for the tutorial to finish is how this test knows sign-up is done.
        assertTrue(Device.waitFor(tutorial::isFinishing));

        List<JsonObject> rows = subscribers("cy@example.com");
        // Still one row, now with the new full name, so a known e-mail updates its row rather than
        // adding another.
        assertEquals(1, rows.size());
        assertEquals("Cy Young", rows.get(0).get("full_name").getAsString());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()),
                app.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getString("subscription_end_date", ""));
        assertEquals(Timeline_Main_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNameABadEmailOrNoNetworkIsRefusedOnThePage() throws Exception
    {
        Tutorial_Activity tutorial = Robolectric.setupActivity(Tutorial_Activity.class);
        View page = signUpPage(tutorial);

        // Empty name, an e-mail with no dot in its domain, and then valid details with the network
        // off.
        String[][] cases = {{"", "bob@example.com"}, {"Bob", "bob@example"}, {"Bob", "bob@example.com"}};
        int[] messages = {R.string.Fillalldetails, R.string.Validemailaddress, R.string.InterconnOffline};
        for (int i = 0; i < cases.length; i++)
        {
            // Connected for the first two cases, so only the third gets the offline message.
            Device.setConnected(i < 2);
            fill(page, cases[i][0], cases[i][1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(messages[i]), shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            // The button is clickable again after each refusal.
            assertTrue(page.findViewById(R.id.button1).isClickable());
        }
        assertFalse(tutorial.isFinishing());
        // The only activity started is the permission request made when the tutorial opened; no
        // timeline follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, subscribers("bob@example.com").size());
        assertEquals("", app.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).getString("user_email", ""));
    }

    @Test
    public void grantingTheLocationCopiesTheDatabaseIntoTheAppsOwnStorage()
    {
        // The splash hands over to the tutorial after a delay, covered by idling two seconds.
        Robolectric.buildActivity(Splash_Screen_Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Tutorial_Activity.class.getName(), next.getComponent().getClassName());
        Tutorial_Activity tutorial = Robolectric.buildActivity(Tutorial_Activity.class, next).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(tutorial).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tutorial.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, a non-empty copy of the database sits under mExpense in the app's files
        // directory.
        assertTrue(new File(app.getFilesDir(), "mExpense/mExpense database_backup.sqlite").length() > 0);
    }
}
