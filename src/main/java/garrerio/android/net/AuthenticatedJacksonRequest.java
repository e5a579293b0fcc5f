package garrerio.android.net;

import garrerio.android.prefs.PreferencesLogin;

import com.android.volley.Response;

import java.util.Map;

/**
 * A {@link JacksonRequest} that signs in with the logged-in user's HTTP Basic credentials.
 */
public class AuthenticatedJacksonRequest<T> extends JacksonRequest<T> {

	public AuthenticatedJacksonRequest(int method, String url, Object requestBody, Class<T> responseClass,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, responseClass, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		// Replaces every other header. Volley asks for the headers each time the request is sent,
		// so it uses the credentials stored at that time.
		return PreferencesLogin.getAuthHeaders();
	}
}
