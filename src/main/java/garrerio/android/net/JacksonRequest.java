/*
 * Encodes the request body with Mapper.string when the request is built, and decodes the response
 * bytes into responseClass with Mapper.object when the answer arrives.
 */
package garrerio.android.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

/**
 * A Volley request whose body and answer are JSON through {@link Mapper}.
 */
public class JacksonRequest<T> extends JsonRequest<T> {

	private final Class<T> responseClass;

	public JacksonRequest(int method, String url, Object requestBody, Class<T> responseClass,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// A null body becomes a null string, so Volley sends no body.
		super(method, url, Mapper.string(requestBody), listener, errorListener);
		this.responseClass = responseClass;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(Mapper.object(response.data, responseClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (IllegalArgumentException e) {
			return Response.error(new ParseError(e));
		}
	}
}
