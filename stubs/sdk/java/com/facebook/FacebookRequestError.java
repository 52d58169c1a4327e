// Stand-in for the Facebook Android SDK 3.x FacebookRequestError: a message only.
package com.facebook;

public class FacebookRequestError {
	private String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
