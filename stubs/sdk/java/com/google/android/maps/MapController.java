// Stand-in for the Google Maps v1 add-on MapController: keeps the centre and zoom, draws no map.
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	int zoom = 1;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
