/*
 * Text view for a single token that shows a close icon at its right edge while it is selected.
 */
package com.teltalix.mexpense.tokenview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.teltalix.mexpense.R;

/**
 * Token view that shows a close icon when selected.
 */
public class TokenTextView extends AppCompatTextView {
	public TokenTextView(Context context) {
		super(context);
	}

	public TokenTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Passing 0 as the right drawable removes the icon when the view is deselected.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.ic_close_white_24dp : 0, 0);
	}

}
