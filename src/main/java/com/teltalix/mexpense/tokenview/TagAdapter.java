package com.teltalix.mexpense.tokenview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.FilteredArrayAdapter;
import com.teltalix.mexpense.R;

import java.util.ArrayList;

public class TagAdapter extends FilteredArrayAdapter<Tag> {
	private final int layoutId;

	public TagAdapter(Context context, int layoutId, ArrayList<Tag> tags) {
		super(context, layoutId, tags);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//Get the current tag
		Tag token = getItem(position);

		// Reuses the recycled row when there is one. The layout must contain a TextView with id
		// value.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, parent, false);
		}

		((TextView) convertView.findViewById(R.id.value)).setText(token.getFormattedValue());

		return convertView;
	}

	/**
	 * Required to filter the tags by what the user typed
	 *
	 * @param tag        the current tag being checked
	 * @param constraint what the user typed
	 * @return whether that tag is still allowed in the autocomplete
	 */
	@Override
	protected boolean keepObject(Tag tag, String constraint) {
		//Case insensitive search; prefix must match and the value must start with the typed text
		String mentionValue = constraint.toLowerCase();
		// The first typed character must equal the tag prefix. The rest must start the lowercased
		// value, so "#ca" matches "#Cash". The constraint must not be empty.
		return tag.getPrefix() == mentionValue.charAt(0) && tag.getValue().toLowerCase().startsWith(mentionValue.substring(1));
	}
}
