/*
 * Checks a password with ValidationUtil, then shows the localized failure message on the given
 * field or clears its error.
 */
package garrerio.android.validation;

import android.content.Context;
import android.widget.EditText;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.util.SpanFactory;
import garrerio.util.ValidationUtil;

public final class PasswordValidator {

	private static String isValid(String password) {
		final boolean valid=ValidationUtil.validatePassword(password);
		final Context ctx=AzureApplication.get();
		return (!valid)?ctx.getString(R.string.val_password):null;
	}
	
	public static String validateEditText(String password,EditText et) {
		final String validationError=isValid(password);
		et.setError(SpanFactory.getErrorSpannable(validationError));
		et.setSelection(et.getText().length());
		// Unlike the email and username validators, this one requests focus whether or not the
		// password passed.
		et.requestFocus();
		return validationError;
	}
}
