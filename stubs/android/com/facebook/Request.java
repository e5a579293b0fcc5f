// Stand-in for the Facebook SDK 3.x Request, for the "me" request only: the user is made from the
// session's signed-in account (see Session and GraphUser) and delivered on the main looper; a
// session that is not open gets an error instead.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session != null && session.isOpened()) {
					// No Graph call is made, unlike the SDK: the user comes from the session's
					// account.
					GraphUser user = new GraphUser(session.getAccount().name, session.getPermissions().contains("email"));
					callback.onCompleted(user, new Response(null));
				} else {
					callback.onCompleted(null, new Response(new FacebookRequestError("An active access token must be used")));
				}
			}
		});
	}
}
