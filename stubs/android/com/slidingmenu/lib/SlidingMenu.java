// Stand-in for a sliding menu (the SlidingMenu library's role): a pane whose children show while
// the menu is open; it starts closed. Put it in a layout over the content it slides above.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void showMenu() {
		setVisibility(VISIBLE);
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}
}
