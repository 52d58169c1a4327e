// Stand-in for the Google Maps v1 add-on Overlay: draws nothing.
package com.google.android.maps;

public abstract class Overlay {
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
