// Stand-in for Google Play services' PlusOneButton: shows "+1", enabled while its PlusClient is
// connected; nothing is sent anywhere.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {

	private final TextView label;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = new TextView(context);
		label.setText("+1");
		addView(label);
	}

	public void initialize(PlusClient plusClient, String url, OnPlusOneClickListener listener) {
		label.setEnabled(plusClient != null && plusClient.isConnected());
	}

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}
}
