// Stand-in for Google Analytics v2 GoogleAnalytics: hands out a tracker that records nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance = new GoogleAnalytics();
	private Tracker tracker = new Tracker();

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return tracker;
	}
}
