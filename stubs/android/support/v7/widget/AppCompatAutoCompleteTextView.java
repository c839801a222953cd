// Stand-in for the support library's android.support.v7.widget.AppCompatAutoCompleteTextView: the class
// com.splitwise:tokenautocomplete:3.0.2 extends, bridged to the androidx one.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old support-library name of the AppCompat auto-complete text view, behaving as the androidx one.
 */
public class AppCompatAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {

    public AppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
