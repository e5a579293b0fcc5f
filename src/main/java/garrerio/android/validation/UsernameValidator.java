/*
 * Checks a username in a fixed order: length bounds, then allowed characters, then, if asked,
 * whether it matches the stored login name. It returns the first failure's localized message, and
 * validateEditText also shows that message on the field.
 */
package garrerio.android.validation;

import android.content.Context;
import android.widget.EditText;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.util.SpanFactory;
import garrerio.util.ValidationUtil;

public final class UsernameValidator {
	
	private static String isValid(String username,boolean checkSameUser) {
		final Context ctx=AzureApplication.get();
		// The length message is filled with the minimum and maximum, so the user sees the allowed
		// range. The later checks run only on a string of valid length.
		if (!ValidationUtil.validateStringSize(username,ValidationUtil.VALIDATION_USERNAME_SIZE_MIN,ValidationUtil.VALIDATION_USERNAME_SIZE_MAX)) {
			return ctx.getString(R.string.val_username_length,ValidationUtil.VALIDATION_USERNAME_SIZE_MIN,ValidationUtil.VALIDATION_USERNAME_SIZE_MAX);
		}
		if (!ValidationUtil.validateUsernameTypeString(username)) {
			return ctx.getString(R.string.val_username_chars);
		}
		if (checkSameUser) {
			// The comparison uses equals, so it is exact and case-sensitive.
			if (username.equals(PreferencesLogin.getUsername())) {
				return ctx.getString(R.string.val_sameuser);
			}
		}
		return null;
	}
	
	public static String validateEditText(String username,boolean checkSameUser,EditText et) {
		final String validationError=isValid(username,checkSameUser);
		et.setError(SpanFactory.getErrorSpannable(validationError));
		et.setSelection(et.getText().length());
		if (validationError!=null) {
			et.requestFocus();
		}
		return validationError;
	}
}
