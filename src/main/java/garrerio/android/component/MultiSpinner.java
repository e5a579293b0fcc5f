/*
 * A spinner whose click opens an AlertDialog multiple choice list in place of the dropdown. The
 * selected array given to setItems is shared: the dialog starts from it, each tick writes into it,
 * and the caller's array sees the change. When the dialog is cancelled or confirmed with OK, which
 * takes the cancel path, the spinner's one-entry adapter is rebuilt with the joined names or
 * allText, and the listener gets that same array. getSelectedIds maps ticked positions to ids.
 */
package garrerio.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multiple choice list. It shows the picked names, or allText when every
 * item is picked, and reports the picks to its listener when the list closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}

	/**
	 * Empty defaults let showSelection and getSelectedIds work on zero items before setItems.
	 */
	private List<String> items = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private boolean[] selected = new boolean[0];
	private String allText = "";
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(MultiSpinnerListener listener) {
		this.listener = listener;
	}

	/**
	 * Items and ids are parallel lists; selected holds one flag per item and is updated in place.
	 */
	public void setItems(List<String> items, List<String> ids, boolean[] selected, String allText) {
		this.items = items;
		this.ids = ids;
		// Kept by reference, not copied.
		this.selected = selected;
		this.allText = allText;
		showSelection();
	}

	public List<String> getSelectedIds() {
		List<String> result = new ArrayList<String>();
		// Walks the flags, so ids needs at least as many entries as selected.
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				result.add(ids.get(i));
			}
		}
		return result;
	}

	@Override
	public boolean performClick() {
		// The checked states come from selected, and this spinner handles ticks and cancel.
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK and Back both end in onCancel, so picks apply the same way either
						// way.
						onCancel(dialog);
					}
				})
				.setOnCancelListener(this)
				.show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Written at once into the shared array; closing the dialog does not undo it.
		selected[which] = isChecked;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showSelection();
		if (listener != null) {
			listener.onItemsSelected(selected);
		}
	}

	private void showSelection() {
		StringBuilder b = new StringBuilder();
		// Starts true, so no items or every flag set shows allText; for example, A, B, C flagged
		// true, false, true shows "A, C".
		boolean all = true;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (b.length() > 0) {
					b.append(", ");
				}
				b.append(items.get(i));
			} else {
				all = false;
			}
		}
		// A single-entry adapter makes the spinner show the summary as its selected text.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				new String[] { all ? allText : b.toString() }));
	}
}
