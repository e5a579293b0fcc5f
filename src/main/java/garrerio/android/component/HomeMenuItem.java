package garrerio.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A home page entry: icon (android:src) and label (android:text) from XML, and a counter at the
 * end that shows only once a count is set.
 */
public class HomeMenuItem extends LinearLayout {

	// android.R.attr.src comes before android.R.attr.text, as obtainStyledAttributes needs
	private static final int[] ATTRS = { android.R.attr.src, android.R.attr.text };

	private TextView vCounter;

	public HomeMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 8 dp in pixels, for example 16 px at density 2.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(a.getDrawable(0));
		TextView label = new TextView(context);
		label.setText(a.getText(1));
		label.setTextSize(18);
		label.setPadding(pad, 0, pad, 0);
		// Recycled only after both values have been read; a recycled TypedArray must not be read.
		a.recycle();
		vCounter = new TextView(context);
		vCounter.setTextSize(18);
		vCounter.setTypeface(Typeface.DEFAULT_BOLD);
		vCounter.setVisibility(GONE);
		addView(icon);
		// Width 0 with weight 1 gives the label all remaining width, which keeps the counter at
		// the end.
		addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(vCounter);
	}

	public void setCounter(Integer count) {
		// A null count sets the text "null", but the counter is then hidden.
		vCounter.setText(String.valueOf(count));
		vCounter.setVisibility(count != null ? VISIBLE : GONE);
	}
}
