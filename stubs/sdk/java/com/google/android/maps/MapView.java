// Stand-in for the Google Maps v1 add-on MapView: holds the controller and overlays, draws no map, only the overlays' markers, and passes taps to them.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private MapController controller = new MapController();
	private List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A tap goes to the overlays as the point under the finger, the topmost overlay first. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	/**
	 * A flat projection around the controller's centre: 256 pixels span 360 degrees of longitude at
	 * zoom 0, doubling at each level; latitude is stretched by 1/cos of the centre's latitude.
	 */
	Point toPixels(GeoPoint p) {
		GeoPoint c = center();
		double k = pixelsPerDegree();
		double ky = k / Math.cos(Math.toRadians(c.getLatitudeE6() / 1e6));
		return new Point((int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1e6 * k),
				(int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) / 1e6 * ky));
	}

	GeoPoint fromPixels(int x, int y) {
		GeoPoint c = center();
		double k = pixelsPerDegree();
		double ky = k / Math.cos(Math.toRadians(c.getLatitudeE6() / 1e6));
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - getHeight() / 2.0) / ky * 1e6),
				(int) Math.round(c.getLongitudeE6() + (x - getWidth() / 2.0) / k * 1e6));
	}

	private GeoPoint center() {
		return controller.center != null ? controller.center : new GeoPoint(0, 0);
	}

	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2, controller.zoom) / 360.0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The controller always centres the point it animates to, so a child with MapView.LayoutParams
	 * hangs by its bottom centre (BOTTOM_CENTER, the only alignment) from the middle of the view,
	 * moved by its x and y offsets. Other children sit at the top left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				left = (r - l) / 2 + params.x - w / 2;
				top = (b - t) / 2 + params.y - h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public int x = 0;
		public int y = 0;
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
		}
	}
}
