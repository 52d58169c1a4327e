// Stand-in for the Facebook Android SDK 3.x Request: answers from the local test user, no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	Callback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	/**
	 * Nothing is sent; RequestAsyncTask only reports success to the callback.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.callback = callback;
	}

	/**
	 * Posts the test user to the callback on the main thread, or null with an error when the
	 * session is not opened.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session != null && session.isOpened()) {
					callback.onCompleted(newTestUser(), new Response(null));
				} else {
					callback.onCompleted(null,
							new Response(new FacebookRequestError("Session is not opened")));
				}
			}
		});
	}

	private static GraphUser newTestUser() {
		final JSONObject json = new JSONObject();
		try {
			json.put("id", Session.TEST_USER_ID);
			json.put("name", Session.TEST_USER_NAME);
			json.put("email", Session.TEST_USER_EMAIL);
			json.put("gender", Session.TEST_USER_GENDER);
			json.put("birthday", Session.TEST_USER_BIRTHDAY);
		} catch (JSONException e) {
		}
		return new GraphUser() {
			public JSONObject getInnerJSONObject() {
				return json;
			}

			public String getBirthday() {
				return json.optString("birthday", null);
			}
		};
	}
}
