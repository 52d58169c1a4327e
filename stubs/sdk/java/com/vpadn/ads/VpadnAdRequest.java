// Stand-in for the Vpon (Vpadn) SDK's VpadnAdRequest: the settings are ignored.
package com.vpadn.ads;

public class VpadnAdRequest {
	public VpadnAdRequest() {
	}

	public void setEnableAutoRefresh(boolean enableAutoRefresh) {
	}
}
