/*
 * Checks an address against the platform's email pattern and shows the localized failure message
 * as a grey error on the given field.
 */
package garrerio.android.validation;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.util.SpanFactory;

public final class EmailValidator {
	
	
	private static String isValid(String email) {
		final boolean valid=Patterns.EMAIL_ADDRESS.matcher(email).matches();
		final Context ctx=AzureApplication.get();
		return (!valid)?ctx.getString(R.string.val_email):null;
	}
	
	public static String validateEditText(String email,EditText et) {
		final String validationError=isValid(email);
		et.setError(SpanFactory.getErrorSpannable(validationError));
		et.setSelection(et.getText().length());
		// Focus moves to the field only on failure; a valid address passes null, which clears any
		// earlier error.
		if (validationError!=null) {
			et.requestFocus();
		}
		return validationError;
	}
}
