/*
 * Shows one theater on a map together with nearby places fetched as JSON, and opens a detail page
 * when a place's popup is clicked. Creation reads the theater's name, type, coordinates and places
 * URL from the intent, shows a progress dialog and starts a worker thread. The worker checks the
 * network and fills m_nearlist through parseJSONToList. It then posts setview and setMapviewAction
 * to the UI thread, which build one overlay for the theater and, when places came back, a second
 * one for them. On failure the worker may post a dialog instead, and the progress dialog is
 * cancelled in the worker's finally block.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.map.NearOverlay;
import tw.com.peldetra.movibon.parameters.PlacesNearListEntity;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageNearMapInfo extends PageBaseMapHaveTitle {
	private MapView mapView = null;
	private MapController mapController = null;
	/**
	 * Holds only the theater's own marker and is built with a null click listener, unlike
	 * nearOverlay.
	 */
	private NearOverlay myOverlay = null;
	/**
	 * Created only when m_nearlist has at least one place, so it stays null for an empty result.
	 */
	private NearOverlay nearOverlay = null;
	private Handler mhandler;
	Drawable marker1;
	Drawable marker2;

	private String theater_name;
	private String theater_type;
	private String theater_lat;
	private String theater_lon;
	private String theater_url;

	// location
	private PlacesNearListEntity m_nearlist;

	/**
	 * A single popup view, inflated once by initPopView and passed to both overlays.
	 */
	private View popupView;

	@Override
	protected void onBaseHaveTitleCreate() {
		System.gc();
		// Must run before the title is set, because the title text is built from theater_name and
		// theater_type.
		getbundle();

		setLayoutBaseBackgroundNew20120813(2);

		setBaseHaveTitleLayout(R.layout.near_info_map, -1, -1, -1, theater_name + "<br>"
				+ theater_type);

		// Dividing the native heap size by 1048576 (2^20) gives whole megabytes, e.g. 31457280
		// bytes logs 30.
		Log.i("PageNearMapInfo", "PageNearMapInfousedMemory: "
				+ Debug.getNativeHeapSize() / 1048576L);

		// ProgressDialog
		PD = new ProgressDialog(this);
		PD.setMessage("處理中...");
		PD.show();

		// 設定如果背景執行則不將對話盒取消
		this.myapplication.setProgressDialogActionNotBackClose(PD);

		// MapSEt
		setMapView();

		// The Handler is created on the UI thread, so the Runnables the worker posts to it run
		// there, where views may be touched.
		mhandler = new Handler();
		new Thread() {
			public void run() {
				try {
					// The network is checked on the worker. If no list is obtained,
					// parseJSONToList throws, and control lands in the catch below.
					if (new InternetCheck(PageNearMapInfo.this).simpleExlitInterCheck()) {
						// 解析JSON
						parseJSONToList(theater_url);

						// set view setting
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								setview();
								// setMapviewAction reads m_nearlist, which only the parse above
								// sets, so it runs only on this success path.
								setMapviewAction();
							}
						});
					} else {
						if (get_b_PD_Go()) {
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									moviegodialog = new MovieGoDaialog(PageNearMapInfo.this);
									moviegodialog
											.setDialogMessage(getString(R.string.str_alert_non_internet));
									moviegodialog.show();
								}
							});
						}
					}
				} catch (Exception e) {
					if (get_b_PD_Go()) {
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								moviegodialog = new MovieGoDaialog(PageNearMapInfo.this);
								moviegodialog
										.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}
						});
					}
				} finally {
					// Runs after success, no network and failure alike, so the spinner is
					// dismissed whenever the worker ends.
					PD.cancel();
				}
			}
		}.start();

	}

	public void onLowMemory() {
		Log.i("PageNearMapInfo Lowmemry", "PageNearMapInfousedMemory: "
				+ Debug.getNativeHeapSize() / 1048576L);
	}

	@Override
	protected void onDestroy() {
		// markers are only created once the map has been set up
		if (marker1 != null) {
			// Clearing the callback drops the drawable's reference back to the view it was drawn
			// in.
			marker1.setCallback(null);
		}
		if (marker2 != null) {
			marker2.setCallback(null);
		}
		Log.i("==> Memory", "before[free]: " + Runtime.getRuntime().freeMemory());
		Log.i("==> Memory",
				"before[usage]: "
						+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));

		// Free and used bytes are logged on both sides of this call so the two readings can be
		// compared.
		System.gc();

		Log.i("==> Memory", "after: " + Runtime.getRuntime().freeMemory());
		Log.i("==> Memory",
				"after[usage]: "
						+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		super.onDestroy();
	}

	private void getbundle() {
		// All five extras are read as strings. LAT and LON must parse as decimal numbers, because
		// setMapviewAction converts them with Double.valueOf.
		Bundle bundle = this.getIntent().getExtras();
		theater_name = bundle.getString("PageNearInfo:NAME");
		theater_type = bundle.getString("PageNearInfo:TYPE");
		theater_lat = bundle.getString("PageNearInfo:LAT");
		theater_lon = bundle.getString("PageNearInfo:LON");
		theater_url = bundle.getString("PageNearInfo:URL");
	}

	private void setview() {
		setLinearLayout();
		setRelativelayout();
	}

	private void setLinearLayout() {
		// Each layout is stored under a string key that the posted Runnable reads back, so the
		// keys here and below must match.
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_all_map), "ll_all_map");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_map), "ll_map");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_corners), "ll_corners");
		// Sizing is deferred through ll_map's message queue instead of being done inline.
		m_weakhashmap_ll.get("ll_map").get().post(new Runnable() {
			@Override
			public void run() {
				myapplication.setViewLinearLayout_auto_height_extend(
						m_weakhashmap_ll.get("ll_all_map").get(), true);
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_map").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_corners").get());
			}
		});
	}

	private void setRelativelayout() {
		setWeakReferenceRelate_rl((RelativeLayout) findViewById(R.id.rl_show_map), "rl_show_map");
		m_weakhashmap_rl.get("rl_show_map").get().post(new Runnable() {
			@Override
			public void run() {
				myapplication.setViewNew(m_weakhashmap_rl.get("rl_show_map").get());
				// ll_all_map is made visible only here, after the map container has been sized.
				m_weakhashmap_ll.get("ll_all_map").get().setVisibility(LinearLayout.VISIBLE);
			}
		});
	}

	private void setMapView() {
		// Needs the layout set by setBaseHaveTitleLayout to be inflated first, otherwise
		// findViewById finds nothing.
		mapView = (MapView) findViewById(R.id.map);
	}

	private void setMapviewAction() {

		GeoPoint centerPoint = getPoint(Double.valueOf(theater_lat), Double.valueOf(theater_lon));
		mapController = mapView.getController();
		mapController.animateTo(centerPoint);
		mapController.setZoom(17);

		// overlay
		marker1 = getResources().getDrawable(R.drawable.g5_icon_01);
		// Drawables need bounds before an overlay can draw them; these use the image's own size,
		// anchored at the origin.
		marker1.setBounds(0, 0, marker1.getIntrinsicWidth(), marker1.getIntrinsicHeight());
		marker2 = getResources().getDrawable(R.drawable.g9_icon_01);
		marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2.getIntrinsicHeight());

		initPopView();
		myOverlay = new NearOverlay(marker1, popupView, mapView, mapController, null, 1);
		if (m_nearlist.list.size() > 0) {
			nearOverlay = new NearOverlay(marker2, popupView, mapView, mapController,
					m_overlay_listener, 0);
		}

		myOverlay.addOverlay(new OverlayItem(centerPoint, theater_name, ""));


		// The loop runs only for a non-empty list, which is exactly when nearOverlay was created
		// above, so it is not null here.
		for (int i = 0; i < m_nearlist.list.size(); i++) {

			double tlat = Double.valueOf(m_nearlist.list.get(i).lat);
			double tlng = Double.valueOf(m_nearlist.list.get(i).lon);

			GeoPoint point = getPoint(tlat, tlng);
			// The place's reference string becomes the item's snippet, the same kind of value
			// m_overlay_listener forwards as REF.
			nearOverlay.addOverlay(new OverlayItem(point, m_nearlist.list.get(i).name,
					m_nearlist.list.get(i).reference));
		}

		// add overlay
		if (m_nearlist.list.size() > 0) {
			mapView.getOverlays().add(nearOverlay);
		}
		// The theater overlay is added after the places overlay, so it comes later in the map's
		// overlay list.
		mapView.getOverlays().add(myOverlay);

		mapView.postInvalidate();
	}

	// 點擊地點說明後開啟詳細頁
	private NearOverlay.OnPopupClickListener m_overlay_listener = new NearOverlay.OnPopupClickListener() {
		@Override
		public void onClick(String reference) {
			// PageNearInfoDetail
			Intent intent = new Intent(PageNearMapInfo.this, PageNearInfoDetail.class);
			Bundle bundle = new Bundle();

			bundle.putString("PageNearInfo:NAME", theater_name);
			bundle.putString("PageNearInfo:TYPE", theater_type);
			bundle.putString("PageNearInfo:REF", reference);

			// Put extras into the intent as usual
			intent.putExtras(bundle);

			startActivity(intent);
		}
	};

	// 透過Json取得的
	private void parseJSONToList(String Surl) throws IOException {
		// A download or parse failure leaves m_nearlist null (JSONUtil answers it with null), and
		// is thrown to the caller, whose catch shows the server-busy dialog instead of the map.
		if (new InternetCheck(this).simpleExlitInterCheck()) {
			try {
				m_nearlist = new JSONUtil<PlacesNearListEntity>().getResponseToString(
						new PlacesNearListEntity(), Surl, null, null);
			} catch (Exception e) {

			}
		}
		// This check also covers the case where the repeated network check above failed, since
		// then no request was made at all.
		if (m_nearlist == null) {
			throw new IOException("no places from " + Surl);
		}
	}

	// 轉換經緯度：
	private GeoPoint getPoint(double lat, double lon) {
		// Degrees are scaled by 1E6 to the integer microdegrees GeoPoint takes, e.g. 25.0339
		// becomes 25033900; the cast truncates any finer digits.
		return (new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	// 設定地址說明區塊
	private void initPopView() {
		// The popup is inflated and attached only on the first call, so later calls reuse the same
		// view.
		if (popupView == null) {
			popupView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
			// Attached to the map with no GeoPoint and bottom-center alignment, then hidden
			// straight away.
			mapView.addView(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			popupView.setVisibility(View.GONE);
		}
	}

}
