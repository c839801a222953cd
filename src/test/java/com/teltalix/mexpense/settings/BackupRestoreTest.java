/*
 * Drives the backup screen through linking Dropbox, uploading a backup, restoring it and
 * unlinking, plus the offline and bad-file cases. A system property points the Dropbox folder at a
 * fresh temporary directory, so uploads are checked by listing it and a planted file shows up as a
 * backup row. Sign-up, opening the screen from settings, waiting and reading dialogs come from the
 * statically imported SettingsUser helpers. Each test starts from the screen opened in setUp, with
 * its link text and backup list kept in fields.
 */
package com.teltalix.mexpense.settings;

import static com.teltalix.mexpense.settings.SettingsUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File dropbox;
    private Context app;
    private ActivityController<Backup_And_Restore_Activity> controller;
    private TextView link;
    private ListView list;

    @Before
    public void setUp() throws Exception
    {
        dropbox = temp.newFolder("dropbox");
        // Names the temporary directory as the Dropbox folder, so uploads land there and its files
        // are listed as backups.
        System.setProperty("dropbox.standin.dir", dropbox.getPath());
        app = signedUp();
        // Granted before the screen opens, so the backup zip can be written under mExpense on
        // external storage.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = open(Backup_And_Restore_Activity.class, fromSettings(R.id.RelativeLayout04));
        link = controller.get().findViewById(R.id.textView2);
        list = controller.get().findViewById(R.id.listView1);
    }

    /** Taps LINK DROPBOX; the sign-in's token is collected when the screen comes back. */
    private void linkDropbox() throws InterruptedException
    {
        // The link tap starts sign-in; the pause and resume is when the screen collects the token,
        // and the list adapter appears only after that.
        link.performClick();
        controller.pause().resume();
        waitUntil(() -> list.getAdapter() != null);
    }

    private int transactions()
    {
        // Counts every row that getTransactionData returns and closes the cursor.
        Cursor c = new DBHelper(app).getTransactionData();
        int n = c.getCount();
        c.close();
        return n;
    }

    private static boolean shown(String message)
    {
        // Checks every dialog shown so far, not just the latest, since a later dialog may cover
        // the success alert.
        for (Dialog d : ShadowDialog.getShownDialogs())
        {
            if (d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage().toString()))
            {
                return true;
            }
        }
        return false;
    }

    private void restoreRow(int position) throws InterruptedException
    {
        list.getAdapter().getView(position, null, list).findViewById(R.id.textViewRestore).performClick();
        // Restore shows "Please wait" while it runs; waiting for any other message covers both
        // success and failure.
        waitUntil(() -> !"Please wait".equals(dialogMessage()));
    }

    @Test
    public void linksBacksUpRestoresAndUnlinks() throws Exception
    {
        View backup = controller.get().findViewById(R.id.TextView01);
        assertEquals("LINK DROPBOX", link.getText().toString());
        assertFalse(backup.isEnabled());
        linkDropbox();
        assertEquals("UNLINK DROPBOX", link.getText().toString());
        assertTrue(backup.isEnabled());
        assertEquals(0, list.getAdapter().getCount());

        int before = transactions();
        backup.performClick();
        // Uploading refreshes the backup list, which then holds exactly one row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(shown(app.getString(R.string.Backupfileuploadsucess)));
        String[] zips = new File(Environment.getExternalStorageDirectory(), "mExpense").list((d, n) -> n.endsWith(".zip"));
        assertEquals(1, zips.length);
        // The literal prefix mExpense_2.3_, then a date with underscores and a six-digit time.
        assertTrue(zips[0].matches("mExpense_2\\.3_\\d{4}_\\d\\d_\\d\\d_\\d{6}\\.zip"));
        // The local folder and the Dropbox folder hold the same single file.
        assertArrayEquals(zips, dropbox.list());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(zips[0], ((TextView) row.findViewById(R.id.textViewBackupName)).getText().toString());

        // A transaction added after the backup must vanish on restore, proving the data was
        // replaced from the file.
        new DBHelper(app).insertTransaction("SUBCATEGORY001", "50", "2024-01-05", "EXPENSE", "Cash", "LUNCH", "NEVER", "T1");
        assertEquals(before + 1, transactions());
        restoreRow(0);
        assertEquals("Backup restored successfully.", dialogMessage());
        assertEquals(before, transactions());
        assertTrue(new DBHelper(app).getCategoryData().size() > 0);

        link.performClick();
        idle();
        assertEquals("LINK DROPBOX", link.getText().toString());
        assertEquals(app.getString(R.string.UnlinkedSucess), dialogMessage());
        // Unlinking clears every entry in DROPBOX_PREF.
        assertTrue(app.getSharedPreferences("DROPBOX_PREF", 0).getAll().isEmpty());
    }

    @Test
    public void offlineNeitherLinksNorBacksUp() throws Exception
    {
        Device.setConnected(false);
        link.performClick();
        // Offline, linking stops at the offline alert, and the resume below shows it still
        // unlinked.
        assertEquals(app.getString(R.string.InterconnOffline), dialogMessage());
        Device.setConnected(true);
        controller.pause().resume();
        idle();
        assertEquals("LINK DROPBOX", link.getText().toString());

        linkDropbox();
        Device.setConnected(false);
        controller.get().findViewById(R.id.TextView01).performClick();
        idle();
        assertEquals(app.getString(R.string.InterconnOffline), dialogMessage());
        // Nothing was uploaded while offline.
        assertEquals(0, dropbox.list().length);
    }

    @Test
    public void aFileThatIsNoBackupLeavesTheDataAlone() throws Exception
    {
        // A text file with a .zip name is still listed as a backup row but cannot be restored.
        Files.write(new File(dropbox, "notes.zip").toPath(), "not a zip".getBytes());
        linkDropbox();
        assertEquals(1, list.getAdapter().getCount());
        new DBHelper(app).insertTransaction("SUBCATEGORY001", "50", "2024-01-05", "EXPENSE", "Cash", "LUNCH", "NEVER", "T1");
        restoreRow(0);
        assertEquals("Unable to restore the backup.", dialogMessage());
        // The transaction added before the failed restore is still there.
        assertEquals(1, transactions());
    }
}
