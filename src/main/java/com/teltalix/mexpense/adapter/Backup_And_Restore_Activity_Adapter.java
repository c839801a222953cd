/*
 * Adapts a list of Dropbox Metadata entries to rows, each with a RESTORE action. A tap on RESTORE
 * runs a RestoreFile task with that entry's path. On a worker thread the task downloads the zip
 * into the cache dir and extracts the backup entry to a temporary file. Only if that entry is
 * found does it copy over the database file. The result picks the success or failure dialog on the
 * main thread, once the progress dialog is closed.
 */
package com.teltalix.mexpense.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the backup zips stored in Dropbox, one row each with its name, its upload time and a
 * RESTORE action that puts the backed-up database in place of the current one.
 */
public class Backup_And_Restore_Activity_Adapter extends BaseAdapter {

    /**
     * The name of the one entry Backup_And_Restore_Activity writes in each zip: its temporary copy
     * of the database.
     */
    private static final String BACKUP_ENTRY_NAME = "mExpense_Database_Backup.txt";

    Activity context;
    LayoutInflater inflater;
    List<Metadata> _files;
    Typeface medium;
    DbxClientV2 client;
    /**
     * SimpleDateFormat uses the device's default locale and time zone, so upload times show in
     * local time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm");

    public Backup_And_Restore_Activity_Adapter(Activity context, List<Metadata> _files, Typeface medium,
                                               DbxClientV2 client) {
        this.context = context;
        this._files = _files;
        this.medium = medium;
        this.client = client;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return _files.size();
    }

    @Override
    public Metadata getItem(int position) {
        return _files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backup_and_restore_list_items, parent, false);
            holder = new MyViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textViewBackupName);
            holder.date = (TextView) convertView.findViewById(R.id.textViewBackupDate);
            holder.restore = (TextView) convertView.findViewById(R.id.textViewRestore);
            holder.name.setTypeface(medium);
            holder.date.setTypeface(medium);
            holder.restore.setTypeface(medium);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's entry, not whatever the recycled
        // view shows later.
        final Metadata file = _files.get(position);
        holder.name.setText(file.getName());
        // Only files carry a date; a folder row shows none.
        if (file instanceof FileMetadata) {
            holder.date.setText(dateFormat.format(((FileMetadata) file).getServerModified()));
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind because a recycled row would otherwise restore
        // the file it showed before.
        holder.restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RestoreFile().execute(file.getPathLower());
            }
        });
        return convertView;
    }

    private class MyViewHolder {
        TextView name;
        TextView date;
        TextView restore;
    }

    /**
     * Downloads the zip and unpacks its database entry beside the database first, so a failed
     * download or a broken zip leaves the database as it was. The entry is then written over the
     * database file itself, which keeps the file that open DBHelper connections use.
     */
    private class RestoreFile extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot leave the dialog while the database file is
            // being replaced.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            File dbFile = context.getDatabasePath(DBHelper.DATABASE_NAME);
            File zipFile = new File(context.getCacheDir(), "restore.zip");
            File restored = new File(context.getCacheDir(), BACKUP_ENTRY_NAME);
            try {
                // The download is streamed straight to a file, so a large backup is not held in
                // memory.
                OutputStream out = new FileOutputStream(zipFile);
                try {
                    client.files().download(params[0]).download(out);
                } finally {
                    // Closed before the zip is read, so all downloaded bytes are flushed to the
                    // file first.
                    out.close();
                }

                boolean found = false;
                ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
                try {
                    ZipEntry entry;
                    // The found check stops the loop at the first entry with the backup name, so
                    // the stream is not read again after the copy.
                    while (!found && (entry = in.getNextEntry()) != null) {
                        if (entry.getName().equals(BACKUP_ENTRY_NAME)) {
                            FileUtils.copyInputStreamToFile(in, restored);
                            found = true;
                        }
                    }
                } finally {
                    in.close();
                    // The downloaded zip is removed whether or not the entry was found or the read
                    // failed.
                    zipFile.delete();
                }
                // No matching entry means the backup is not restorable; the database file has not
                // been touched at this point.
                if (!found) {
                    return false;
                }
                // The only step that writes the database file; it runs only after the whole entry
                // was extracted without error.
                FileUtils.copyInputStreamToFile(new FileInputStream(restored), dbFile);
                return true;
            } catch (DbxException | IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The extracted copy is deleted on every path, including early returns and
                // exceptions.
                restored.delete();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Checked because the dialog may already be gone if the activity was closed meanwhile.
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            // doInBackground returns true or false on every path, so unboxing here does not see
            // null.
            if (result) {
                CommonUtils.AlertDialogBlank(context, "Backup restored successfully.");
            } else {
                CommonUtils.AlertDialogBlank(context, "Unable to restore the backup.");
            }
        }
    }
}
