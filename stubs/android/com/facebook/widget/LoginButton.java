// Stand-in for the Facebook SDK 3.x LoginButton: logs the active Session in (see Session) with the
// read permissions set, or out when it is open; its label follows the session.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	private List<String> readPermissions = new ArrayList<String>();

	private final Session.StatusCallback labelCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateLabel();
		}
	};

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateLabel();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session == null) {
					session = new Session(getContext());
					Session.setActiveSession(session);
				}
				session.addCallback(labelCallback);
				if (session.isOpened()) {
					// Logs out at once, where the SDK's button asks for confirmation first by
					// default.
					session.closeAndClearTokenInformation();
				} else {
					session.openForRead(readPermissions);
				}
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateLabel();
	}

	private void updateLabel() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
	}
}
