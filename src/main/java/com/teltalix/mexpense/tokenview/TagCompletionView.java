/*
 * Token field over Tag objects that gives each token a background chosen by its prefix. It also
 * records the token's text in the static query lists of Fragment_Analytics_Main. Text typed
 * without a matching suggestion becomes a Tag whose first character is taken as the prefix.
 */
package com.teltalix.mexpense.tokenview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tokenautocomplete.TokenCompleteTextView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.analytics.Fragment_Analytics_Main;

/**
 * Token field whose tokens also feed the static analytics query lists.
 */
public class TagCompletionView extends TokenCompleteTextView<Tag> {
	/**
	 * Kept so the token background drawables can be loaded.
	 */
	private Context context;

	public TagCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	@Override
	protected View getViewForObject(Tag tag) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TokenTextView view = (TokenTextView) inflater.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
		String tagName = tag.toString();

		Log.i("TokenAutoComplete", "getViewForObject: " + tagName);

		// The formatted text starts with the prefix. '@' goes to notesQuery, '#' to payTypeAll,
		// and anything else to textQuery. The contains check keeps each text in its list at most
		// once, even when the view is built again.
		if (tagName.charAt(0) == '@') {
			view.setBackgroundDrawable(context.getDrawable(R.drawable.tag_category));
			if (!Fragment_Analytics_Main.notesQuery.contains(tagName)) {
				Fragment_Analytics_Main.notesQuery.add(tagName);
			}
		} else if (tagName.charAt(0) == '#') {
			view.setBackgroundDrawable(context.getDrawable(R.drawable.tag_payment));
			if (!Fragment_Analytics_Main.payTypeAll.contains(tagName)) {
				Fragment_Analytics_Main.payTypeAll.add(tagName);
			}
		} else {
			view.setBackgroundDrawable(context.getDrawable(R.drawable.tag_notes));
			if (!Fragment_Analytics_Main.textQuery.contains(tagName)) {
				Fragment_Analytics_Main.textQuery.add(tagName);
			}
		}
		view.setText(tag.getFormattedValue());

		return view;
	}

	@Override
	protected Tag defaultObject(String completionText) {
		// A lone prefix character gives no token. Otherwise, for example, "#Cash" becomes prefix
		// '#' with value Cash.
		if (completionText.length() == 1) {
			return null;
		}

		return new Tag(completionText.charAt(0), completionText.substring(1));
	}
}
