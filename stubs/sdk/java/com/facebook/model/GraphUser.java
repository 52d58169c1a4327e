// Stand-in for the Facebook Android SDK 3.x GraphUser: the user JSON and its birthday.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {
	JSONObject getInnerJSONObject();

	/**
	 * MM/dd/yyyy, as the Graph API gives it.
	 */
	String getBirthday();
}
