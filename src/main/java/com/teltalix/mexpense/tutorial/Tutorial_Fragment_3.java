/*
 * Third tutorial page. It reuses the first page's layout and fonts, then sets its own image, title
 * and subtitle. Its Next button moves the host pager to index 3.
 */
package com.teltalix.mexpense.tutorial;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltalix.mexpense.R;

public class Tutorial_Fragment_3 extends Fragment{
	
	ImageView main_image;
	TextView title,subtitle,next;
	Typeface regular,thin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

	if(container == null)  
	return null;
	
	  // Shares tutorial_activity_fragment_1 with the other pages; its content is replaced after
	  // the view lookups.
	  View view = inflater.inflate(R.layout.tutorial_activity_fragment_1,container,false);
	  
	  
	  main_image = (ImageView) view.findViewById(R.id.imageView1);
	  title = (TextView) view.findViewById(R.id.textView1);
	  subtitle = (TextView) view.findViewById(R.id.TextView01);
	  next = (TextView) view.findViewById(R.id.button1);

	  // Fonts are applied as on the other pages: regular for the title and button, thin for the
	  // subtitle.
	  regular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto_regular.ttf");
	  thin = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto_thin.ttf");
	  title.setTypeface(regular);
	  subtitle.setTypeface(thin);
	  next.setTypeface(regular);
	  
	  // The image and the strings in set 3 distinguish this page from the layout's defaults.
	  main_image.setImageResource(R.drawable.popup_image3);
	  title.setText(getActivity().getResources().getString(R.string.tutorial_title_3));
	  subtitle.setText(getActivity().getResources().getString(R.string.tutorial_subtitle_3));
	  
	  // Index 3 is the last entry in Tutorial_Activity's list, Tutorial_Fragment_5. The host cast
	  // ties this page to that activity.
	  next.setOnClickListener(new View.OnClickListener() 
	  {
		  @Override
		  public void onClick(View v) 
		  {
			  ((Tutorial_Activity)getActivity()).pagerposition(3);
		  }
		});
	  
	return view;
	}
	
	
}
