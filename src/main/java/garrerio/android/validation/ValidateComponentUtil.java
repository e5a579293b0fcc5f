package garrerio.android.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Helpers for form fields.
 */
public final class ValidateComponentUtil {

	/**
	 * The validators mark a field with an error on submit; this clears the mark as soon as the
	 * user edits the field again.
	 */
	public static void addValidationListener(final EditText et) {
		// Each call adds another watcher to the field.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also runs when code calls setText, which clears an error set just before.
				et.setError(null);
			}
		});
	}
}
