// Stand-in for the Facebook Android SDK 3.x RequestAsyncTask: every request succeeds locally, no network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	/**
	 * Posts a response without error to each request's callback on the main thread.
	 */
	public void execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					if (request.callback != null) {
						request.callback.onCompleted(new Response(null));
					}
				}
			}
		});
	}
}
