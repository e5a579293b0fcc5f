/*
 * Builds an alert from the title, message and close flag that newInstance stores in the fragment's
 * arguments. The fragment keeps those arguments when it is recreated, so the dialog rebuilds
 * unchanged after a rotation.
 */
package garrerio.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import garrerio.android.R;

/**
 * A message with an OK button, which can close the activity behind it.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Arguments must be set through this factory; onCreateDialog reads all three keys from them.
	 */
	public static AlertDialogFragment newInstance(String title, String message, boolean closeActivityOnConfirmation) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putBoolean("closeActivityOnConfirmation", closeActivityOnConfirmation);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read at click time; when false, the button only dismisses the dialog.
				if (getArguments().getBoolean("closeActivityOnConfirmation")) {
					getActivity().finish();
				}
			}
		};
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.OK, onClick)
				.create();
	}
}
