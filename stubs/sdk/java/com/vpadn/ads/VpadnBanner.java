// Stand-in for the Vpon (Vpadn) SDK's VpadnBanner: an empty view, no ads are loaded.
package com.vpadn.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class VpadnBanner extends RelativeLayout {
	public VpadnBanner(Activity activity, String bannerId, VpadnAdSize adSize, String platform) {
		super(activity);
	}

	public void loadAd(VpadnAdRequest request) {
	}

	public void destroy() {
	}
}
