package garrerio.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A heading: its main text (android:text in XML, or setText) followed by an extension text such
 * as a rating or an opponent's name.
 */
public class TextHeader extends LinearLayout {

	private TextView vText, vTextExt;

	public TextHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		vText = new TextView(context);
		vText.setTextSize(18);
		vText.setTypeface(Typeface.DEFAULT_BOLD);
		// One attribute, read at index 0.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		vText.setText(a.getText(0));
		// Recycled after the read; it must not be used afterwards.
		a.recycle();
		vTextExt = new TextView(context);
		vTextExt.setTextSize(18);
		// An 8 dp gap between the text and its extension.
		vTextExt.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
		addView(vText);
		addView(vTextExt);
	}

	public void setText(String text) {
		vText.setText(text);
	}

	public void setTextExt(String text) {
		vTextExt.setText(text);
	}
}
