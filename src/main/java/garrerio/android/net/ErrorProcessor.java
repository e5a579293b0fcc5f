/*
 * Turns a Volley error into the message to show, or into null when no dialog should follow, and
 * prints the stack trace of the error or its cause. Each error class picks its own message. A
 * server error with status 469 carries an error body, and its code may open the upgrade screen
 * instead of giving a message.
 */
package garrerio.android.net;

import android.app.Activity;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.util.ResourceUtil;
import garrerio.exception.ServiceError;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

/**
 * Utility to process request errors
 */
public final class ErrorProcessor {

	/**
	 * Processes the volley error
	 * 
	 * @param error
	 *            volley error
	 * @param activity
	 *            if not null then can take appropriate actions
	 * @return error message
	 */
	public static String getMessage(VolleyError error, Activity activity) {
		String errorMessage = getDefaultMessage(error);

		if (error instanceof ServerError) {
			ServerError serverError = (ServerError) error;
			// Only this status is read as an ErrorContents body; other server errors keep the
			// default message.
			if (serverError.networkResponse.statusCode == 469) {
				ServiceError.ErrorContents errorResponse = Mapper.object(serverError.networkResponse.data,
						ServiceError.ErrorContents.class);
				errorMessage = ResourceUtil.getError(errorResponse);

				// For codes 1009 and 1017, when an activity is at hand, the upgrade screen opens
				// with the tag game_limit or leaderboard, and null tells the caller to show no
				// dialog.
				if (UPGRADE_SERVER_CODES.contains(errorResponse.getErrorCode()) && activity != null) {
					ActivityProcesses.showUpgradeActivity(activity, errorMessage,
							getAnalyticTagFromServerCode(errorResponse.getErrorCode()));
					return null;
				}
			}
		} else if (error instanceof AuthFailureError) {
			errorMessage = AzureApplication.get().getString(R.string.error_otherdevice);
		} else if (error instanceof NetworkError) {
			errorMessage = ResourceUtil.getError(ServiceError.ERROR_NO_CONNECTION);
		} else if (error instanceof TimeoutError) {
			errorMessage = ResourceUtil.getError(ServiceError.ERROR_TIMEOUT);
		} else if (error instanceof ParseError) {
			// Parse failures yield null, so no error dialog is shown.
			errorMessage = null;
		}

		if (error.getCause() != null) {
			error.getCause().printStackTrace();
		} else {
			error.printStackTrace();
		}

		return errorMessage;
	}

	private final static String getAnalyticTagFromServerCode(int code) {
		switch (code) {
		case 1009:
			return "game_limit";
		case 1017:
			return "leaderboard";
		default:
			return null;
		}
	}

	private static final List<Integer> UPGRADE_SERVER_CODES = Arrays.asList(1009, 1017);

	private static String getDefaultMessage(VolleyError error) {
		String errorMessage;
		// The cause's message wins over the wrapper's; if both lack one, the unexpected-error
		// resource is used.
		if (error.getCause() != null) {
			errorMessage = error.getCause().getLocalizedMessage();
		} else {
			errorMessage = error.getLocalizedMessage();
		}
		if (errorMessage == null) {
			errorMessage = ResourceUtil.getError(ServiceError.ERROR_UNEXPECTED);
		}
		return errorMessage;
	}
}
