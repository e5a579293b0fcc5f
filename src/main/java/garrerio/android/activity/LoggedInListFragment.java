package garrerio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * List fragments to be used with the LoggedInActivity. A subclass that sets
 * notifyWhenBottomReached hears once per new row count when the last row comes into view.
 */
public abstract class LoggedInListFragment extends RootListFragment implements AbsListView.OnScrollListener {

	protected boolean notifyWhenBottomReached = false;

	/**
	 * Row count at the last notification. The starting value of -1 lets the first full view of a
	 * non-empty list notify.
	 */
	private int bottomReachedAt = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for this fragment's menu callbacks to be called at all.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnScrollListener(this);
		// A layout of its own holds its empty view; the default list takes the text directly.
		View empty = getView().findViewById(android.R.id.empty);
		if (empty instanceof TextView) {
			((TextView) empty).setText(getEmptyText());
		} else {
			setEmptyText(getString(getEmptyText()));
		}
	}

	public LoggedInActivity getLoggedInActivity() {
		return (LoggedInActivity) getActivity();
	}

	public boolean isLargeTablet() {
		return getLoggedInActivity().isLargeTablet();
	}

	protected abstract int getEmptyText();

	/**
	 * Called only when notifyWhenBottomReached is set; bottomReached is always true.
	 */
	protected void onBottomReached(AbsListView view, boolean bottomReached) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once per row count while the last row is visible. For example, with 20 rows it
		// fires once, then again only after loading raises the count to 40. An empty list never
		// fires.
		if (notifyWhenBottomReached && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != bottomReachedAt) {
			bottomReachedAt = totalItemCount;
			onBottomReached(view, true);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean buttonClick(View view) {
		return false;
	}
}
