// Stand-in for the Vpon (Vpadn) SDK's VpadnAdSize.
package com.vpadn.ads;

public class VpadnAdSize {
	public static final VpadnAdSize SMART_BANNER = new VpadnAdSize();

	private VpadnAdSize() {
	}
}
