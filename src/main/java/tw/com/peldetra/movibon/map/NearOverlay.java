/*
 * Shows map markers and, when one is tapped, moves one shared popup view onto that marker's point,
 * fills in its title and makes its button report the item's snippet to a listener. Items live in
 * overlays; addOverlay and removeOverlay change that list and call populate, which makes the base
 * class read it back through size and createItem. The six-argument constructor supplies the popup,
 * map view and controller, and every tap reuses them; the one-argument constructor leaves
 * popupView null, so taps then do no popup work.
 */
package tw.com.peldetra.movibon.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.R;

public class NearOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> overlays = new ArrayList<OverlayItem>();
	/**
	 * Pixel offset of the popup from the tapped point; these defaults only hold for the
	 * one-argument constructor.
	 */
	private int layout_x = 0;
	private int layout_y = 20;
	private View popupView = null;
	private GeoPoint point = null;
	private MapController mapControl = null;
	private MapView mapView = null;
	private Drawable markerDrawable;
	private int hideArrowView = 0;

	public final static int SHOW_POPUP_ARROW = 0;
	public final static int HIDE_POPUP_ARROW = 1;

	private OnPopupClickListener m_listener;

	public NearOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}

	public NearOverlay(Drawable marker, View popupView, MapView _mapView,
			MapController _mapControl, OnPopupClickListener listener,
			int bHideArrowView) {
		super(boundCenterBottom(marker));
		markerDrawable = marker;
		// boundCenterBottom has already set the marker's bounds so its bottom centre sits on the
		// point: a 20-wide, 30-tall marker gets bounds -10,-30,10,0, giving layout_x 0 and
		// layout_y -30, which lifts the popup by the marker's height.
		layout_x = marker.getBounds().centerX();
		layout_y = -marker.getBounds().height();
		if (popupView != null) {
			this.popupView = popupView;
		}
		mapView = _mapView;
		mapControl = _mapControl;
		hideArrowView = bHideArrowView;
		m_listener = listener;
	}

	@Override
	protected OverlayItem createItem(int index) {
		return overlays.get(index);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	@Override
	protected boolean onTap(final int pos) {
		if (popupView != null) {
			LinearLayout root = (LinearLayout) popupView
					.findViewById(R.id.map_bubblebtn);
			ImageView imgArrow = (ImageView) popupView
					.findViewById(R.id.img_arrow);
			
			// The arrow mode is fixed at construction; hiding the arrow also raises the right
			// padding from 25 to 30.
			if (hideArrowView == HIDE_POPUP_ARROW) {
				imgArrow.setVisibility(View.GONE);			

				root.setPadding(30, 00, 30, 25);
			} else {
				imgArrow.setVisibility(View.VISIBLE);
				root.setPadding(30, 0, 25, 25);
			}


			MapView.LayoutParams params = (MapView.LayoutParams) popupView
					.getLayoutParams();
			params.x = layout_x;
			params.y = layout_y;
			// Position and title come from the tapped item; the point is kept in this.point, and
			// the map animates to centre it.
			params.point = overlays.get(pos).getPoint();
			this.point = params.point;
			mapControl.animateTo(this.point);

			TextView title_TextView = (TextView) popupView
					.findViewById(R.id.map_bubbleTitle);
			title_TextView.setText(overlays.get(pos).getTitle());

			LinearLayout button = (LinearLayout) popupView
					.findViewById(R.id.map_bubblebtn);

			// The listener is replaced on each tap, so the button reports the snippet of the last
			// tapped item, not its title, whatever the interface parameter is called.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (m_listener != null) {
						m_listener.onClick(overlays.get(pos).getSnippet());
					}
				}
			});

			// The popup must already be a child of mapView with MapView.LayoutParams, or the cast
			// above and this update fail.
			mapView.updateViewLayout(popupView, params);
			popupView.setVisibility(View.VISIBLE);
		}
		// The base class still handles the tap, whether or not a popup was shown.
		return super.onTap(pos);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	public void removeOverlay(int i) {
		overlays.remove(i);
		// As after an add, populate lets the overlay drop the removed item.
		populate();
	}


	public interface OnPopupClickListener {
		void onClick(String title);
	}
}
