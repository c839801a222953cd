/*
 * Shows a four-page tutorial in a ViewPager and, when the activity is created, asks for fine
 * location permission. If the user grants the permission in the dialog, the app's SQLite database
 * file is copied into an mExpense folder under the app's private files directory. The pages move
 * the pager by calling pagerposition, which goes through the static pager field. onDestroy clears
 * that field, so any later call from a page does nothing.
 */
package com.teltalix.mexpense.tutorial;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Tutorial_Activity_PagerAdapter;
import com.teltalix.mexpense.utils.DBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

public class Tutorial_Activity extends FragmentActivity {
	
	String TAG = "Tutorial_Activity";
	
	/**
	 * Static, so pagerposition can reach the current activity's pager. It is null before onCreate
	 * and after onDestroy.
	 */
	static ViewPager pager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		// Must run after the pager is found, because initialisePaging sets the adapter on it.
		initialisePaging();
		checkpermissionforLocation();
		
	}
	
	/**
	 * When the permission is already granted, this only logs. The database copy runs only from the
	 * dialog result, so it does not happen on a launch where the permission was granted earlier.
	 * Otherwise the request goes out with code 11, which onRequestPermissionsResult matches.
	 */
	private void checkpermissionforLocation() 
	{
		int permissionCheck = ContextCompat.checkSelfPermission(Tutorial_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION);
	 
	  if (permissionCheck == PackageManager.PERMISSION_GRANTED) 
	   {
	    Log.i(TAG, "checkpermissionforLocation: ");
	   }
		  
	  else 
		 ActivityCompat.requestPermissions(Tutorial_Activity.this,
				    new String[]{Manifest.permission.ACCESS_FINE_LOCATION },
				    11);
	}

	@Override
	 public void onRequestPermissionsResult(int requestCode,
	         String permissions[], int[] grantResults) {
	     switch (requestCode) {
	         case 11: {
	        	 
	             // grantResults can be empty when the request is interrupted, so its length is
	             // checked before reading index 0. A denial simply skips the copy.
	             if (grantResults.length > 0
	                     && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	             {
	            	 Log.i(TAG, "checkpermissionforLocation: Grant ");
	            	 copyDBFile();           		 
	             } 
	             return;
	         }
	     }
	 }


	private void initialisePaging()
	{
		List<Fragment> fragments = new Vector<Fragment>();
		// The list order fixes the page indexes: 0 is Tutorial_Fragment_1, 1 is _2, 2 is _3 and 3
		// is Tutorial_Fragment_5.
		fragments.add(Fragment.instantiate(Tutorial_Activity.this,Tutorial_Fragment_1.class.getName()));
		fragments.add(Fragment.instantiate(Tutorial_Activity.this,Tutorial_Fragment_2.class.getName()));
		fragments.add(Fragment.instantiate(Tutorial_Activity.this,Tutorial_Fragment_3.class.getName()));
		fragments.add(Fragment.instantiate(Tutorial_Activity.this,Tutorial_Fragment_5.class.getName()));
		
		Tutorial_Activity_PagerAdapter pagerAdapter  = new Tutorial_Activity_PagerAdapter(super.getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
	}
	

	/**
	 * position indexes the adapter's list. For example, Fragment_1's button passes 1, which shows
	 * Tutorial_Fragment_2.
	 */
	public void pagerposition(int position)
	{
		Log.i("TAG", "pagerposition: pager position->"+position);
		if(pager != null)
			pager.setCurrentItem(position);
	}
	
	
	@Override
	public void onDestroy()
	{
		// Drops the static reference to this activity's view, so the null check in pagerposition
		// stops any later page changes.
		pager = null;
		super.onDestroy();
	}
	
	
	/**
	 * Reads the file at getDatabasePath(DBHelper.DATABASE_NAME) and writes it to
	 * <filesDir>/mExpense/mExpense database_backup.sqlite. FileOutputStream truncates, so each
	 * copy replaces the previous one.
	 */
	private void copyDBFile()
	{	
		InputStream myInput = null;
		OutputStream myOutput = null;
		try 
		{		
			File file = getDatabasePath(DBHelper.DATABASE_NAME);
			myInput = new FileInputStream(file);
			
			// The copy stays in the app's private storage, where no other app can read it
			File backupDir = new File(getFilesDir(), "mExpense");
			// mkdirs returns false when the folder already exists, and its result is ignored. If
			// the folder cannot be made, opening the output throws and the catch handles it.
			backupDir.mkdirs();
			String outFileName = backupDir.getAbsolutePath()+"/mExpense database_backup.sqlite";
			Log.i(TAG, "copyDBFile: path->"+outFileName);    		
			myOutput = new FileOutputStream(outFileName);  

			byte[] buffer = new byte[1024]; 
			int length;    		
			// read returns -1 at end of file. For example, a 2500-byte file is written as 1024,
			// 1024 and 452 bytes.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length); 
			}    		 
			myOutput.flush();    		
			// Close the streams    		
			myOutput.close();       		
			myInput.close();

		} catch (Exception e) {
			// Any failure, including a missing database file, is printed and swallowed, and the
			// caller gets no signal.
			e.printStackTrace();
		} finally {
			// Closed on a failure too; closing a closed stream does nothing
			IOUtils.closeQuietly(myInput);
			IOUtils.closeQuietly(myOutput);
		}
	}
	
}
