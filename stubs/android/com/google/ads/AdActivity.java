// Stand-in for the AdMob SDK's AdActivity: a full screen that says "Ad" and closes on a tap.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the SDK's AdActivity, no ad content is loaded: a gray screen reading "Ad" closes on any
 * tap.
 */
public class AdActivity extends Activity {

	private InterstitialAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = InterstitialAd.showing;
		InterstitialAd.showing = null;
		TextView view = new TextView(this);
		view.setText("Ad");
		view.setTextSize(48);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.LTGRAY);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && ad != null) {
			ad.dismissed();
		}
	}
}
