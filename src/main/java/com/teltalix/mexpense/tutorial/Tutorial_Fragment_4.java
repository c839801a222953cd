/*
 * Tutorial page with its own layout that embeds a YouTube player as a child fragment. After
 * creating the view it sets the title and subtitle and adds the player fragment. The player is
 * then initialized with the developer key. On a fresh successful start it cues one fixed video and
 * switches the requested screen orientation whenever fullscreen is entered or left. On failure it
 * logs the reason and shows it in a toast. Its Next button asks the host pager for index 4.
 */
package com.teltalix.mexpense.tutorial;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.teltalix.mexpense.R;

public class Tutorial_Fragment_4 extends Fragment
{
	ImageView main_image;
	TextView title,subtitle,next;
	Typeface regular,thin;
		
	/**
	 * Passed to the player fragment's initialize call below.
	 */
	private static final String YoutubeDeveloperKey = "YOUR_YOUTUBE_DEVELOPER_KEY";
	/**
	 * Set only on a fresh, non-restored initialization.
	 */
	private YouTubePlayer YPlayer;
	
	  /**
	   * From Gingerbread on, the sensor variants let the device turn 180 degrees within the same
	   * orientation. Older versions use the fixed constants instead.
	   */
	  private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
	      ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	  private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
	      ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// With no parent container there is nowhere to attach the view, so none is made.
		if(container == null)  
			return null;

		View view = inflater.inflate(R.layout.tutorial_activity_fragment_4,container,false);


		main_image = (ImageView) view.findViewById(R.id.imageView1);
		title = (TextView) view.findViewById(R.id.textView1);
		subtitle = (TextView) view.findViewById(R.id.TextView01);
		next = (TextView) view.findViewById(R.id.button1);

		regular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto_thin.ttf");
		title.setTypeface(regular);
		subtitle.setTypeface(thin);
		next.setTypeface(regular);


		// Unlike the other pages, the image view here is left as the layout defines it.
		title.setText(getActivity().getResources().getString(R.string.tutorial_title_4));
		subtitle.setText(getActivity().getResources().getString(R.string.tutorial_subtitle_4));

		
		// Tutorial_Activity's list has indexes 0–3, and ViewPager clamps an index past the end to
		// the last page.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				((Tutorial_Activity)getActivity()).pagerposition(4);
			}
		});

		// Initializing video player with developer key
		YouTubePlayerSupportFragment youtubeFragment = YouTubePlayerSupportFragment.newInstance();
	    // The child fragment manager nests the player inside this fragment, placed in the
	    // youtube_fragment container of this page's layout.
	    getChildFragmentManager().beginTransaction().add(R.id.youtube_fragment, youtubeFragment).commit();
	    youtubeFragment.initialize(YoutubeDeveloperKey, new YouTubePlayer.OnInitializedListener() 
		{
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider,YouTubePlayer player, boolean wasRestored) 
			{
				// cueVideo() loads the video without playing it automatically

				if(!wasRestored)
				{
					// Only on a fresh start. When the player is restored it keeps its own state,
					// and the video and listener are not set again.
					YPlayer = player;
					YPlayer.cueVideo("pwLlliw3wKU");
					// Entering fullscreen requests landscape and leaving it requests portrait, so
					// the activity stays fixed to portrait after fullscreen is closed.
					YPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

						@Override
						public void onFullscreen(boolean isFullscreen) 
						{
							if (isFullscreen) {
								  getActivity().setRequestedOrientation(LANDSCAPE_ORIENTATION);
								} else {
								  getActivity().setRequestedOrientation(PORTRAIT_ORIENTATION);
								}
							
						}
					});
				}
				
			}
			
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider,YouTubeInitializationResult errorReason) 
			{
				// Any exception while building or showing the message is printed rather than
				// thrown out of the callback.
				try
				{
					String errorMessage = errorReason.toString();
					Log.d("errorMessage:", errorMessage);
					Toast.makeText(getActivity(), errorMessage,Toast.LENGTH_LONG).show();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}
		});

		// The view is returned right away, while the player finishes setting up through the
		// callbacks above.
		return view;
	}
	
}
