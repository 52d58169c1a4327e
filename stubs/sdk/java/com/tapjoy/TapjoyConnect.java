// Stand-in for the Tapjoy SDK's TapjoyConnect: action reports go nowhere.
package com.tapjoy;

public class TapjoyConnect {
	private static TapjoyConnect instance = new TapjoyConnect();

	private TapjoyConnect() {
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionID) {
	}
}
