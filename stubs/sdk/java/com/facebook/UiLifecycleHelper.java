// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: the local Session needs no lifecycle work.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}
}
