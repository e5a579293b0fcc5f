// Stand-in for Android's AndroidHttpClient (gone from the SDK since API 23): newInstance gives an
// Apache HttpClient (httpclient 4.0.3) that sends the given user agent.
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	public static HttpClient newInstance(String userAgent) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}
}
