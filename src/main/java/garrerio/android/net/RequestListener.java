package garrerio.android.net;

import com.android.volley.Response;

/**
 * Dummy
 * 
 * in case of listener is required both for error and response
 */
public abstract class RequestListener<RESULT> implements Response.Listener<RESULT>, Response.ErrorListener {
}
