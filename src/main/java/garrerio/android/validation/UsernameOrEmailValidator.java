/*
 * Accepts input that ValidationUtil treats as a valid email or username. It shows the result on
 * the given field as a grey error, or clears the error.
 */
package garrerio.android.validation;

import android.content.Context;
import android.widget.EditText;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.util.SpanFactory;
import garrerio.util.ValidationUtil;

public final class UsernameOrEmailValidator {
	
	
	private static String isValid(String username) {
		final boolean valid=ValidationUtil.validateEmailOrUsername(username);
		final Context ctx=AzureApplication.get();
		return (!valid)?ctx.getString(R.string.val_username_oremail):null;
	}
	
	public static String validateEditText(String username,EditText et) {
		final String validationError=isValid(username);
		et.setError(SpanFactory.getErrorSpannable(validationError));
		et.setSelection(et.getText().length());
		// Focus is requested even for valid input, after the cursor has been moved to the end of
		// the text.
		et.requestFocus();
		return validationError;
	}
}
