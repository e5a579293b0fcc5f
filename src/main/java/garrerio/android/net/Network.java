package garrerio.android.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import garrerio.android.AzureApplication;
import garrerio.android.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

public final class Network {

	private static RequestQueue requestQueue;

	public static RequestQueue getRequestQueue() {
		// Lazily created singleton queue; there is no synchronization, so the first call is
		// expected from a single thread.
		if (requestQueue == null) {
			requestQueue = newRequestQueue(AzureApplication.get());
		}
		return requestQueue;
	}

	private static RequestQueue newRequestQueue(Context context) {
		// Used only by the pre-Gingerbread client stack; if the package lookup fails it stays at
		// the generic value.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		HttpStack stack = null;
		// On Android 2.2 (Froyo) or earlier, you can create a new
		// AndroidHttpClient instance for each request made to your server. On
		// Gingerbread or later, however, you should not create new clients
		// unless absolutely necessary.
		if (stack == null) {
			// HurlStack is used from Gingerbread on; older releases fall back to AndroidHttpClient
			// with the user agent above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
			}
		}

		com.android.volley.Network network = new BasicNetwork(stack);

		// StubCache takes the place of Volley's disk cache, so responses are not served from a
		// local cache.
		RequestQueue queue = new RequestQueue(new StubCache(), network);
		// The queue's dispatchers must be started before any added request is processed.
		queue.start();
		return queue;
	}

	/**
	 * Each request gets its own policy, as the policy counts that request's retries and backs off
	 * its timeout; timeout and retries come from integer resources, with Volley's default backoff
	 * multiplier.
	 */
	private static RetryPolicy getRetryPolicy() {
		return new DefaultRetryPolicy(AzureApplication.get().getResources()
				.getInteger(R.integer.network_timeout), AzureApplication.get().getResources()
				.getInteger(R.integer.network_retries), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	private static <T> void send(Object requestBody, Class<T> responseClass, RequestListener<T> listener, String url,
			int method, boolean authenticate) {
		JacksonRequest<T> request;
		if (authenticate) {
			// The same listener is passed as both success and error listener, which is why
			// RequestListener implements both interfaces.
			request = new AuthenticatedJacksonRequest<T>(method, url, requestBody, responseClass, listener, listener);
		} else {
			request = new JacksonRequest<T>(method, url, requestBody, responseClass, listener, listener);
		}
		request.setRetryPolicy(getRetryPolicy());
		getRequestQueue().add(request);
	}

	static public <T> void get(Object requestBody, Class<T> responseClass, RequestListener<T> listener, String url,
			boolean authenticate) {
		Network.send(requestBody, responseClass, listener, url, Request.Method.GET, authenticate);
	}

	static public <T> void post(Object requestBody, Class<T> responseClass, RequestListener<T> listener, String url,
			boolean authenticate) {
		Network.send(requestBody, responseClass, listener, url, Request.Method.POST, authenticate);
	}
}
