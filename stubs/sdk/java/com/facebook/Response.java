// Stand-in for the Facebook Android SDK 3.x Response: carries only the error of a local request.
package com.facebook;

public class Response {
	private FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
