/*
 * Backs up the app's database to Dropbox and lists the backups already stored there. onResume
 * finds an access token, either saved in preferences or just returned by a sign-in this screen
 * started, and builds the Dropbox client through init. setLoggedIn then switches the buttons and,
 * when linked, starts ListAllFilesTask to fill the list. A backup tap checks the network, then the
 * write permission (directly or through onRequestPermissionsResult), then runs UploadFile.
 * UploadFile copies the database, zips the copy to external storage, uploads the zip with
 * overwrite mode and refreshes the list. The client, the signingIn flag, the preferences and the
 * text of the link label are shared state: onClick reads that label to decide whether a tap links
 * or unlinks.
 */
package com.teltalix.mexpense.settings;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Backup_And_Restore_Activity_Adapter;
import com.teltalix.mexpense.utils.AdRequestHandler;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class Backup_And_Restore_Activity extends Activity implements OnClickListener {
    Typeface bold, medium, light;
    TextView tv_link, tv_backup;
    ImageView iv_no_data_found;
    File source, sourceCopy;
    File destination;
    private DbxClientV2 sDbxClient;
    ListView lv;
    /**
     * Built once in onCreate, so every backup made during one visit to this screen uses the same
     * zip name.
     */
    String newFileName = "";
    /**
     * Replaced wholesale by each listing result, then reversed and handed to the list adapter.
     */
    List<Metadata> _list_in_dropbox = new ArrayList<Metadata>();
    /**
     * Holds the Dropbox access token under the key "PREF_DROPBOX_ACCESS_TOKEN"; clearKeys empties
     * this same preferences file.
     */
    SharedPreferences dropboxPref;
    String version = "";
    // Set when this screen starts a Dropbox sign-in, so only that sign-in's token is collected
    boolean signingIn = false;
    /**
     * Used both to start the OAuth sign-in and as the client identifier in the Dropbox request
     * config.
     */
    private final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private final String ACCOUNT_PREFS_NAME = "DROPBOX_PREF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_backup_and_restore_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        // A permit-all thread policy turns off StrictMode's checks, so disk and network calls on
        // the main thread are not flagged or penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dropboxPref = getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);

        bold = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_bold.ttf");
        medium = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_light.ttf");

        ImageView iv_back = (ImageView) findViewById(R.id.ImageViewBack);
        iv_back.setOnClickListener(this);

        iv_no_data_found = (ImageView) findViewById(R.id.ImageViewNoDataFound);
        // The placeholder image is also tappable: onClick makes it start a sign-in when unlinked
        // and a backup when linked.
        iv_no_data_found.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.listView1);

        tv_link = (TextView) findViewById(R.id.textView2);
        tv_backup = (TextView) findViewById(R.id.TextView01);
        tv_link.setTypeface(medium);
        tv_backup.setTypeface(medium);

        tv_link.setOnClickListener(this);
        tv_backup.setOnClickListener(this);

        TextView tv_heading = (TextView) findViewById(R.id.textView11);
        TextView tv_backup_head = (TextView) findViewById(R.id.textView1);

        tv_heading.setTypeface(bold);
        tv_backup_head.setTypeface(medium);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // source is the live database file. sourceCopy is a temporary copy beside it, which is zipped
        // and then deleted.
        source = getDatabasePath(DBHelper.DATABASE_NAME);

        // getDatabasePath places the temporary copy in the same databases folder as the live file.
        sourceCopy = getDatabasePath("mExpense_Database_Backup.txt");

        // With version name 1.2 this gives "mExpense_1.2_" followed by the yyyy_MM_dd_HHmmss
        // timestamp and ".zip".
        newFileName = "mExpense_" + version + "_" + getDateTime() + ".zip";

        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "mExpense" + File.separator + newFileName);
        // The zip is written into this folder later, so it is created here if absent; mkdirs'
        // result is only logged.
        if (!new File(Environment.getExternalStorageDirectory() + File.separator + "mExpense").exists()) {
            boolean res = new File(Environment.getExternalStorageDirectory() + File.separator + "mExpense").mkdirs();
            Log.d("RESPONSE", String.valueOf(res));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!CheckWritePermission()) {
                // Request code 123 is not matched in onRequestPermissionsResult, so this prompt's
                // answer takes no action; a later backup checks the permission again itself.
                ActivityCompat.requestPermissions(Backup_And_Restore_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        // The banner is loaded only for users who have not purchased; otherwise its container is
        // removed from the layout.
        if (!CommonUtils.isPurchased(this)) {
            // Show the banner ad.
            adLayout.setVisibility(View.VISIBLE);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    private boolean CheckWritePermission() {
        if (ContextCompat.checkSelfPermission(Backup_And_Restore_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("PERMISSION", "Permission is granted");
            return true;
        }
        return false;
    }

    /**
     * Switches the screen between linked and unlinked states. The placeholder is always shown
     * first; when linked, the listing task hides it again once it finds any files.
     */
    private void setLoggedIn(boolean loggedIn) {

        iv_no_data_found.setVisibility(View.VISIBLE);

        if (loggedIn) {

            tv_link.setText(getResources().getString(R.string.unlink_dropbox));
            tv_link.setEnabled(true);
            tv_backup.setEnabled(true);
            // When unlinked, the backup label is disabled and dimmed to half opacity, and the list
            // adapter is cleared so no stale entries remain.
            tv_backup.setEnabled(true);
            tv_link.setAlpha(1f);
            tv_backup.setAlpha(1f);
            iv_no_data_found.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.msg_img8, null));
            // An empty path lists the root of the app's Dropbox space; the work runs off the main
            // thread.
            new ListAllFilesTask().execute("");

        } else {

            tv_link.setText(getResources().getString(R.string.link_dropbox));
            tv_link.setEnabled(true);
            tv_backup.setEnabled(false);
            tv_link.setAlpha(1f);
            tv_backup.setAlpha(0.5f);
            lv.setAdapter(null);
            iv_no_data_found.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.msg_img7, null));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ImageViewBack:
                finish();
                break;

            case R.id.ImageViewNoDataFound:

                // The label text stands for the link state, so this match needs the link_dropbox
                // string resource to read exactly "LINK DROPBOX".
                if (tv_link.getText().toString().equals("LINK DROPBOX")) {

                    if (isNetworkAvailable()) {
                        // Marks the sign-in as started here, so the next onResume reads the token
                        // that Dropbox sign-in returns.
                        signingIn = true;
                        Auth.startOAuth2Authentication(Backup_And_Restore_Activity.this, APP_KEY);
                    } else
                        CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.InterconnOffline));

                } else {
                    // When already linked, tapping the placeholder starts a backup instead.
                    if (isNetworkAvailable())
                        checkpermissionforWriteExternal();
                    else
                        CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.InterconnOffline));

                }


                break;

            case R.id.TextView01:


                if (isNetworkAvailable())
                    checkpermissionforWriteExternal();
                else
                    CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.InterconnOffline));


                break;

            case R.id.textView2:

                if (tv_link.getText().toString().equals("LINK DROPBOX")) {
                    if (isNetworkAvailable()) {
                        signingIn = true;
                        Auth.startOAuth2Authentication(Backup_And_Restore_Activity.this, APP_KEY);
                    } else
                        CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.InterconnOffline));

                } else if (tv_link.getText().toString().equals("UNLINK DROPBOX")) {
                    if (isNetworkAvailable())
                        logOut();
                    else
                        CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.InterconnOffline));

                }


                break;

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which is treated as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Only local state changes here: the client reference is dropped and the stored token erased,
     * with no call made to Dropbox.
     */
    private void logOut() {

        // Remove credential.
        sDbxClient = null;
        clearKeys();
        setLoggedIn(false);
        CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.UnlinkedSucess));

    }

    /**
     * Removes the stored Dropbox access token.
     */
    private void clearKeys() {
        SharedPreferences preferences = getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // clear removes every key in the DROPBOX_PREF file, not just the token.
        edit.clear();
        edit.apply();
    }

    /**
     * A stored token takes priority. Without one, the token from a sign-in that this screen just
     * started is read and saved, so later visits skip sign-in. The last sign-in's token is not read
     * otherwise, so an unlinked account stays unlinked.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // When offline, the client and the linked/unlinked display are left exactly as they were.
        if (!isNetworkAvailable()) {

            CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.InterconnOffline));

        } else {

            String accessToken = "";

            // No saved token, so the only possible source is a sign-in this screen started.
            if (dropboxPref.getString("PREF_DROPBOX_ACCESS_TOKEN", "").equals("")) {

                // Check if we were just redirected from the Dropbox auth flow
                accessToken = signingIn ? Auth.getOAuth2Token() : null;
                // Reset at once, so a later resume without a new sign-in does not pick up that
                // sign-in's token again.
                signingIn = false;
                if (accessToken != null) {
                    SharedPreferences.Editor editor = dropboxPref.edit();
                    editor.putString("PREF_DROPBOX_ACCESS_TOKEN", accessToken);
                    editor.apply();
                }
            } else {
                accessToken = dropboxPref.getString("PREF_DROPBOX_ACCESS_TOKEN", "");
            }

            // A null token skips init, leaving the client null so the screen shows as unlinked; an
            // existing client is kept as it is.
            if (accessToken != null && sDbxClient == null)
                init(accessToken);
            setLoggedIn(sDbxClient != null);
        }
    }

    /**
     * Builds the client only when none exists, so calling it with a different token while a client
     * exists changes nothing.
     */
    public void init(String access_token) {
        if (sDbxClient == null) {
            // Create Dropbox client
            DbxRequestConfig config = DbxRequestConfig.newBuilder(APP_KEY)
                    .withHttpRequestor(new OkHttp3Requestor(
                            OkHttp3Requestor.defaultOkHttpClient()))
                    .build();
            sDbxClient = new DbxClientV2(config, access_token);
        }

    }

    private String getDateTime() {

        Calendar c = Calendar.getInstance();

        System.out.println("Current time => " + c.getTime());

        // Uses the device's default locale and time zone; underscores and no separators in the
        // time keep the file name free of spaces and colons, e.g. 14:05:09 becomes 140509.
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        return df.format(c.getTime());

    }


    /**
     * Copies the database before zipping. Returns false when the copy fails, which is printed.
     */
    private boolean copydbFile() {

        try {
            // copyFile overwrites any copy left from an earlier run.
            FileUtils.copyFile(source, sourceCopy);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    private void checkpermissionforWriteExternal() {


        int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {

            // With permission already granted, the backup starts straight away.
            new UploadFile().execute();

        } else {
            // Request code 11 is the one onRequestPermissionsResult handles, so granting here
            // continues straight into the backup.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            // An empty result array, as when the prompt is interrupted, counts as a denial and
            // only shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new UploadFile().execute();
            } else {
                Toast.makeText(Backup_And_Restore_Activity.this, "mExpense needs WRITE_EXTERNAL_STORAGE permission to write files", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Writes a zip holding a single entry, the file at sourcePath, named after its last path
     * segment. Returns true only after every byte is copied and the zip is closed; any exception
     * is printed and gives false.
     */
    private boolean zipFileAtPath(String sourcePath, String toLocation) {
        // Create a buffer for reading the files
        final int BUFFER_SIZE = 2048;

        File sourceFile = new File(sourcePath);
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {
            // Creates the file or truncates an existing one, so the folder made in onCreate must
            // exist.
            FileOutputStream dest = new FileOutputStream(toLocation);
            out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER_SIZE];

            FileInputStream fi = new FileInputStream(sourcePath);
            origin = new BufferedInputStream(fi, BUFFER_SIZE);
            // For a source ending in "/databases/mExpense_Database_Backup.txt" the entry is named
            // "mExpense_Database_Backup.txt".
            ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
            out.putNextEntry(entry);
            int count;

            // read returns -1 at end of file, and count may be less than the buffer on the last
            // block.
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                out.write(data, 0, count);
            }
            // Closing writes the zip's central directory; a failure here still returns false.
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The source is closed too, and the zip when a failure came before its close
            IOUtils.closeQuietly(origin);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Splits on "/" and returns the last piece; "/a/b/c.txt" gives "c.txt". Java's split drops
     * trailing empties, so "/a/b/" gives "b" and "/" yields an empty array, hence "".
     */
    public String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }

    /**
     * Returns the uploaded file's metadata on success and null on any failure. mException is set
     * only when the Dropbox upload or reading the zip fails.
     */
    private class UploadFile extends AsyncTask<String, Void, FileMetadata> {

        private ProgressDialog pDialog;
        private Exception mException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(Backup_And_Restore_Activity.this);
            pDialog.setMessage("Please wait");
            // Not cancellable, so the dialog stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(FileMetadata result) {
            super.onPostExecute(result);

            // An upload exception and a failed copy or zip both show the same backup-failed
            // message.
            if (mException != null) {

                CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.UnableTotakebackup));

            } else if (result == null) {
                CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.UnableTotakebackup));
            } else {
                CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.Backupfileuploadsucess));
                if (!CommonUtils.isPurchased(getApplicationContext())) {
                    AdRequestHandler.showAd(getApplicationContext());
                }
                // Lists the folder again so the new file shows up in the list.
                new ListAllFilesTask().execute("");
            }

            if (pDialog != null)
                if (pDialog.isShowing())
                    pDialog.dismiss();
        }

        @Override
        protected FileMetadata doInBackground(String... params) {

            // Short-circuit: the zip is attempted only when the copy succeeded.
            boolean zipped = copydbFile() && zipFileAtPath(sourceCopy.getAbsolutePath(), destination.getAbsolutePath());
            // The temporary copy is removed whether or not zipping worked; the delete result is
            // ignored.
            sourceCopy.delete();
            // A failed copy or zip is reported as a failed backup; nothing is uploaded.
            if (!zipped) {
                return null;
            }

            String name = destination.getName();

            try {

                FileInputStream zipInput = new FileInputStream(destination);

                try {
                    // The file goes into the Dropbox root under the zip's name. OVERWRITE replaces
                    // a file of the same name, so repeat backups from one visit replace each
                    // other.
                    return sDbxClient.files().uploadBuilder("/" + name)
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(zipInput);
                } finally {
                    // Closes the zip stream whether the upload succeeds or throws.
                    zipInput.close();
                }

            } catch (DbxException e) {
                mException = e;
            } catch (IOException e) {
                mException = e;
            }
            return null;
        }
    }

    /**
     * Drops a literal " +0000" and parses what remains with the pattern "E, dd MMM yyyy HH:mm:ss".
     * Locale.ENGLISH keeps day and month names matching English text whatever the device language;
     * a parse failure is printed and gives null.
     */
    private Date stringtoDate(String str_date) {
        String nstr = str_date.replace(" +0000", "");

        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        try {

            date = formatter.parse(nstr);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * The first execute argument is the folder path, and "" is the Dropbox root.
     */
    private class ListAllFilesTask extends AsyncTask<String, Void, ListFolderResult> {
        private String folderPathLower = "";
        private Exception mException;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(Backup_And_Restore_Activity.this);
            pDialog.setMessage("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();

        }


        @Override
        protected void onPostExecute(ListFolderResult result) {
            super.onPostExecute(result);
            try {

                // The dialog is dismissed before anything else, so it closes even when the code
                // below throws.
                if (pDialog != null)
                    if (pDialog.isShowing())
                        pDialog.dismiss();

                // On failure only an alert is shown; the current adapter and placeholder stay as
                // they were.
                if (mException != null) {
                    Log.e("TAG", "onPostExecute: ", mException);
                    CommonUtils.AlertDialogBlank(Backup_And_Restore_Activity.this, getResources().getString(R.string.FailedLoadBackupfile));
                } else {
                    // result --> displays on listView

                    _list_in_dropbox = result.getEntries();
                    // Reverses the order in which Dropbox returned the entries before they are
                    // shown.
                    Collections.reverse(_list_in_dropbox);

                    Backup_And_Restore_Activity_Adapter arrayAdapter = new Backup_And_Restore_Activity_Adapter(Backup_And_Restore_Activity.this, _list_in_dropbox, medium, sDbxClient);
                    lv.setAdapter(arrayAdapter);

                    // An empty folder leaves the placeholder image visible; any entry hides it.
                    if (_list_in_dropbox.size() == 0) {
                        iv_no_data_found.setVisibility(View.VISIBLE);
                    } else {
                        iv_no_data_found.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any error while building the list is printed and not shown to the user.
                e.printStackTrace();
            }
        }

        @Override
        protected ListFolderResult doInBackground(String... params) {
            try {
                folderPathLower = params[0];
                // A single listFolder call returns only the first page of entries, and only that
                // page is shown.
                return sDbxClient.files().listFolder(folderPathLower);

            } catch (DbxException e) {
                Log.e("TAG", "doInBackground: ", e);
                mException = e;
            }
            // On failure mException is set, so onPostExecute takes its error branch before it
            // would touch the null result.
            return null;
        }
    }

}
