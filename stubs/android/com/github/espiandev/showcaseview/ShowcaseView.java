// Stand-in for ShowcaseView 3.x: a dark overlay over the whole activity with a title and a text and
// a ring around the showcased action bar view (ITEM_ACTION_ITEM: the item with the given id;
// ITEM_ACTION_HOME: the Home button), removed by a tap, which tells the listener.
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends LinearLayout {

	public static final int ITEM_ACTION_HOME = 0;
	public static final int ITEM_ACTION_ITEM = 3;

	/**
	 * No fields, unlike ShowcaseView's ConfigOptions; the options argument is ignored.
	 */
	public static class ConfigOptions {
	}

	public interface OnShowcaseEventListener {
		void onShowcaseViewHide(ShowcaseView showcaseView);

		void onShowcaseViewShow(ShowcaseView showcaseView);
	}

	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View target;
	private float scale = 1f;
	private OnShowcaseEventListener listener;

	private ShowcaseView(Activity activity, String title, String detail) {
		super(activity);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xCC000000);
		setWillNotDraw(false);
		addText(title, 24);
		addText(detail, 16);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(6);
		ring.setColor(Color.WHITE);
		// Any tap hides it, where ShowcaseView by default hides on its OK button.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(ShowcaseView.this);
				if (listener != null) {
					listener.onShowcaseViewHide(ShowcaseView.this);
				}
			}
		});
	}

	public static ShowcaseView insertShowcaseViewWithType(int type, int itemId, final Activity activity,
			String title, String detail, ConfigOptions options) {
		final ShowcaseView sv = new ShowcaseView(activity, title, detail);
		// Every type other than ITEM_ACTION_HOME is taken as an action item id.
		final int targetId = type == ITEM_ACTION_HOME ? android.R.id.home : itemId;
		((ViewGroup) activity.getWindow().getDecorView()).addView(sv,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// the action bar is laid out by then
		sv.post(new Runnable() {
			@Override
			public void run() {
				sv.target = activity.getWindow().getDecorView().findViewById(targetId);
				sv.invalidate();
				if (sv.listener != null) {
					sv.listener.onShowcaseViewShow(sv);
				}
			}
		});
		return sv;
	}

	public void setShowcaseIndicatorScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (target != null) {
			int[] at = new int[2];
			int[] own = new int[2];
			target.getLocationInWindow(at);
			getLocationInWindow(own);
			canvas.drawCircle(at[0] - own[0] + target.getWidth() / 2f, at[1] - own[1] + target.getHeight() / 2f,
					scale * Math.max(target.getWidth(), target.getHeight()), ring);
		}
	}

	private void addText(String text, int sizeSp) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(sizeSp);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(32, 16, 32, 16);
		addView(view);
	}
}
