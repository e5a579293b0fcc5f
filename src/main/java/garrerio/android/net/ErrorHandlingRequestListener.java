/*
 * Wraps a Volley request's success and error callbacks around an optional modal progress dialog
 * and a UI-disabling hook, both tied to the activity from getRootActivity. Creation can show the
 * dialog and disable the UI, and either callback then dismisses it and restores the UI. A valid
 * response is persisted on a background thread before onSuccess runs on the main thread. An error
 * becomes a message through ErrorProcessor and is shown in an error dialog.
 */
package garrerio.android.net;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.dialog.ProgressDialogFragment;
import garrerio.android.sync.SyncDataPersister;

import com.android.volley.VolleyError;

/**
 * Base class for request errors handling
 */
public abstract class ErrorHandlingRequestListener<RESULT> extends RequestListener<RESULT> {

	abstract public RootActivity getRootActivity();

	private ProgressDialogFragment dialog;

	/**
	 * Passed to showErrorDialog so that confirming the error can also close the activity.
	 */
	public boolean closeActivityOnErrorConfirmation = false;

	public ErrorHandlingRequestListener(boolean disableUIOnCreation, boolean showSendDialog) {
		if (showSendDialog && getRootActivity() != null) {
			dialog = getRootActivity().showModalDialog(getRootActivity().getString(getSendString()));
		}
		if (disableUIOnCreation) {
			disableUIInternal(true);
		}
	}

	@Override
	public void onResponse(final RESULT response) {
		// A response that fails validate is neither saved nor passed to onSuccess; only the UI is
		// restored.
		if (validate(response)) {
			new AsyncTask<Void, Void, RESULT>() {
				@Override
				protected RESULT doInBackground(Void... params) {
					saveData(response);
					return response;
				}

				// onSuccess is skipped when the activity is gone, finishing or destroyed, but the
				// UI is restored either way.
				protected void onPostExecute(RESULT result) {
					disableUIInternal(false);
					if (getRootActivity() != null && !getRootActivity().isFinishing()
							&& !getRootActivity().isDestroy()) {
						onSuccess(response);
					}
				};
			}.execute();
		} else {
			disableUIInternal(false);
		}
	}

	protected void saveData(RESULT response) {
		SyncDataPersister.get().saveData(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		disableUIInternal(false);

		if (getRootActivity() == null || getRootActivity().isFinishing()) {
			return;
		}

		String errorMessage = ErrorProcessor.getMessage(error, getRootActivity());

		if (showErrorOnFail() && errorMessage != null) {
			getRootActivity().showErrorDialog(errorMessage, closeActivityOnErrorConfirmation);
		}
	}

	public int getSendString() {
		return R.string.modal_send;
	}

	protected boolean validate(RESULT response) {
		return true;
	}

	protected void onSuccess(RESULT response) {
	}

	/**
	 * true adds the dialog fragment and false dismisses it; the disableUI hook runs only while an
	 * activity exists.
	 */
	private void disableUIInternal(boolean show) {
		if (dialog != null) {
			if (show && getRootActivity() != null) {
				FragmentTransaction transaction = getRootActivity().getSupportFragmentManager().beginTransaction();
				transaction.add(dialog, "modal");
				transaction.commitAllowingStateLoss();
			} else {
				dialog.dismissAllowingStateLoss();
			}
		}
		if (getRootActivity() != null) {
			disableUI(show);
		}
	}

	public void disableUI(boolean show) {
	}

	protected boolean showErrorOnFail() {
		return true;
	}
}
