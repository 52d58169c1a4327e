// Stand-in for the Google Maps v1 add-on ItemizedOverlay: keeps the items and draws their markers on the blank map.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private List<Item> items = new ArrayList<Item>();
	private Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/**
	 * Sets the bounds so the bottom centre of the marker sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (marker == null) {
			return;
		}
		for (Item item : items) {
			Point pt = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(pt.x, pt.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * An item is hit when the tapped point falls on its marker; the last drawn (topmost) wins.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.toPixels(p);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point pt = mapView.toPixels(items.get(i).getPoint());
			Rect hit = marker != null ? new Rect(marker.getBounds()) : new Rect(0, 0, 0, 0);
			hit.inset(-4, -4);
			if (hit.contains(tap.x - pt.x, tap.y - pt.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
