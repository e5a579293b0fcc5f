package garrerio.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garrerio.android.db.provider.GarrerioProvider;
import garrerio.android.db.table.CountryTable;
import garrerio.android.util.ResourceUtil;

/**
 * Countries with flag and name, in the current language where the table has it. The row layout's
 * root is a TextView; the row id is the country id. It can load its own cursor as the callbacks
 * of a loader.
 */
public class CountryListAdapter extends CursorAdapter implements LoaderManager.LoaderCallbacks<Cursor> {

	private final int layout;

	public CountryListAdapter(Context ctx, int layout) {
		// Starts without a cursor until the loader delivers one; flags 0 means the adapter
		// registers no content observer of its own.
		super(ctx, null, 0);
		this.layout = layout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView v = (TextView) view;
		// The column name is K_NAME, an underscore and the language; getColumnIndex gives -1 when
		// the table has no column for that language.
		int i = cursor.getColumnIndex(CountryTable.K_NAME + "_" + ResourceUtil.getLanguage());
		String name = i < 0 ? null : cursor.getString(i);
		// Falls back to the plain name column when the language column is missing or holds null.
		v.setText(name != null ? name : cursor.getString(CountryTable.I_NAME));
		v.setCompoundDrawablesWithIntrinsicBounds(CountryTable.getCountryResource(cursor.getInt(CountryTable.I_ID)), 0, 0, 0);
	}

	/**
	 * Returns the position of the given country, or 0 when the list does not hold it.
	 */
	public int getPositionById(Integer countryId) {
		for (int i = 0; i < getCount(); i++) {
			// countryId is unboxed for this comparison, so it must not be null.
			if (getItemId(i) == countryId) {
				return i;
			}
		}
		// Also returned for an empty list, so callers land on the first row.
		return 0;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(mContext, GarrerioProvider.URI_COUNTRY, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the old cursor; the loader owns and closes it.
		swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor.
		swapCursor(null);
	}
}
