// Stand-in for the AdMob SDK's InterstitialAd: nothing is fetched. loadAd has an ad at once
// (onReceiveAd on the main looper); show() starts AdActivity, a plain screen that says "Ad", with
// onPresentScreen, and onDismissScreen when that screen closes.
package com.google.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	/** The ad AdActivity shows. */
	static InterstitialAd showing;

	private final Activity activity;
	private AdListener listener;
	private boolean ready;

	/**
	 * adUnitId is ignored here; the SDK requests ads for that unit.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		showing = this;
		activity.startActivity(new Intent(activity, AdActivity.class));
		if (listener != null) {
			listener.onPresentScreen(this);
		}
	}

	void dismissed() {
		if (listener != null) {
			listener.onDismissScreen(this);
		}
	}
}
