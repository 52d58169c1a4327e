// Stand-in for the C2DM client library's C2DMBaseReceiver: hands C2DM intents to the subclass.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {
	private static final String TAG = "C2DMBaseReceiver";
	private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String EXTRA_ERROR = "error";
	private static final String EXTRA_UNREGISTERED = "unregistered";
	// The registration answer names no account; a sender of the intent may add it here.
	private static final String EXTRA_ACCOUNT_NAME = "account_name";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public void onError(Context context, String errorId) {
	}

	public void onRegistered(Context context, String registrationId, String accountName) throws IOException {
	}

	public void onUnregistered(Context context) {
	}

	/**
	 * Unlike the C2DM library's receiver, this stub only dispatches: it holds no wake lock, stores
	 * no registration id and schedules no retry after a SERVICE_NOT_AVAILABLE error.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(context);
			} else if (error != null) {
				onError(context, error);
			} else if (registrationId != null) {
				try {
					onRegistered(context, registrationId, intent.getStringExtra(EXTRA_ACCOUNT_NAME));
				} catch (IOException e) {
					Log.e(TAG, "onRegistered failed", e);
				}
			}
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
