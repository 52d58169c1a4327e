// Stand-in for the Facebook Android SDK 3.x Session: signs in one local test user at once, no network.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {
	// The one local test user that every sign-in returns.
	public static final String TEST_USER_ID = "100000000000001";
	public static final String TEST_USER_NAME = "王小明";
	public static final String TEST_USER_EMAIL = "tester@example.com";
	public static final String TEST_USER_GENDER = "male";
	public static final String TEST_USER_BIRTHDAY = "05/20/1990";

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken = null;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session() {
	}

	/**
	 * Never null: a fresh CREATED session without a token until one is opened.
	 */
	public static Session getActiveSession() {
		if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	/**
	 * Opens a new active session for the test user right away. The callback runs later on the
	 * main thread, like the answer of a real login.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			final StatusCallback callback) {
		final Session session = new Session();
		session.state = SessionState.OPENED;
		session.accessToken = "local-test-token-" + TEST_USER_ID;
		activeSession = session;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.call(session, SessionState.OPENED, null);
				}
			});
		}
		return session;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return true;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void close() {
		state = SessionState.CLOSED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		if (activeSession == this) {
			activeSession = null;
		}
	}
}
