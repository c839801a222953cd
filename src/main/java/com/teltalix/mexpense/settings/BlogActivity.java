/*
 * Shows a single fixed web page inside a WebView, with a toolbar for closing, moving through
 * history, reloading and sharing the address. onCreate wires every toolbar icon to onClick,
 * enables JavaScript and installs a WebViewClient before loading the page. The client's callbacks
 * keep the progress bar and the back and forward icons in step with loading. The bar is shown when
 * a load starts and hidden when it finishes or fails. An icon is tinted with the action bar colour
 * while the WebView can move that way in its history and left untinted otherwise, and onClick
 * checks the same conditions before navigating.
 */
package com.teltalix.mexpense.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;

public class BlogActivity extends Activity implements View.OnClickListener
{
	WebView wb;
	ProgressBar pbar;
	ImageView back, backward, forward, refresh,share;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.blog_activity);
		
		// Status bar colouring is only available from Lollipop on, so older versions keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
		}
		
		back = (ImageView) findViewById(R.id.ImageViewBack);
		back.setOnClickListener(this);
		
		forward = (ImageView) findViewById(R.id.imageViewForward);
		forward.setOnClickListener(this);
		backward = (ImageView)findViewById(R.id.imageViewBackward);
		backward.setOnClickListener(this);
		refresh = (ImageView)findViewById(R.id.imageViewRefresh);
		refresh.setOnClickListener(this);
		share = (ImageView)findViewById(R.id.imageViewShare);
		share.setOnClickListener(this);
		wb = (WebView)findViewById(R.id.webView1);
		
		pbar = (ProgressBar)findViewById(R.id.progressBar1);
		// Visible from the start, before onPageStarted fires for the first load.
		pbar.setVisibility(View.VISIBLE);
		wb.getSettings().setJavaScriptEnabled(true);

		// The client is installed before loadUrl, so the very first load already reports to these
		// callbacks.
		wb.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) 
			{
				// On a load error the icons are refreshed, the progress bar is hidden, the error
				// description is shown as a toast and the activity closes, so a failed load never
				// stays on screen.
				if(wb.canGoBack())
					backward.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
				else
					backward.getDrawable().setColorFilter(null);
				
				if(wb.canGoForward())
					forward.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
				else
					forward.getDrawable().setColorFilter(null);
				
				pbar.setVisibility(View.GONE);
				Toast.makeText(BlogActivity.this, description, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onPageFinished(WebView view, String url) 
			{
				// Applies the same tint rule once the load ends, then hides the progress bar.
				if(wb.canGoBack())
					backward.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
				else
					backward.getDrawable().setColorFilter(null);
				
				if(wb.canGoForward())
					forward.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
				else
					forward.getDrawable().setColorFilter(null);
				pbar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				pbar.setVisibility(View.VISIBLE);
				
				if(wb.canGoBack())
					backward.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
				else
					backward.getDrawable().setColorFilter(null);
				
				if(wb.canGoForward())
					forward.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
				else
					forward.getDrawable().setColorFilter(null);
			}
		});
		
		// Loading runs asynchronously, and its progress comes back only through the client above.
		wb.loadUrl("https://helpdesk.example/");
		
		// Refresh and share are always usable, so they are tinted once here and never changed.
		refresh.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
		share.getDrawable().setColorFilter(getResources().getColor(R.color.action_bar_color),PorterDuff.Mode.MULTIPLY);
		
	}

	@Override
	public void onClick(View v) 
	{
		// Back closes the screen. Backward and forward move through WebView history only when
		// there is an entry in that direction, so a tap at either end does nothing.
		switch (v.getId())
		{
		case R.id.ImageViewBack:
			
			finish();
			break;
		case R.id.imageViewForward:
			if(wb.canGoForward())
				wb.goForward();
			break;
		case R.id.imageViewBackward:
			if(wb.canGoBack())
				wb.goBack();
			break;
		case R.id.imageViewRefresh:
			wb.reload();
			break;
		case R.id.imageViewShare:
			// Shares the fixed address as plain text, not the page currently shown, through the
			// system chooser with the app name as subject.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "mExpense");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"https://helpdesk.example/");
			startActivity(Intent.createChooser(sharingIntent, "Share Using"));
			break;
		default:
			break;
		}
	}
}
