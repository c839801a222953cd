/*
 * Pages through a list of drawable resource IDs, one zoomable tutorial image per page.
 * instantiateItem inflates a page, attaches PhotoViewAttacher to its image, adds the page to the
 * container and returns the view itself as the page key, which isViewFromObject checks by identity
 * and destroyItem removes.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.teltalix.mexpense.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Settings_Tutorial_Activity_PagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<Integer> _images = new ArrayList<>();

    public Settings_Tutorial_Activity_PagerAdapter(Context context, ArrayList<Integer> tuotorail_img) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, and the page count follows its size.
        _images = tuotorail_img;
    }

    @Override
    public int getCount() {
        return _images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.settings_tutorial_activity_list_items, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView1);
        imageView.setImageResource(_images.get(position));
        PhotoViewAttacher pAttacher;
        // PhotoViewAttacher adds pinch zoom and panning to the image; update is called after the
        // image resource is set.
        pAttacher = new PhotoViewAttacher(imageView);
        pAttacher.update();
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page layout's root to be a RelativeLayout; any other root throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
