/*
 * Shows one theater's position on a map together with its name, address and phone number, and lets
 * the user call that number or go back to the theater detail page. onBaseHaveTitleCreate first
 * copies the intent extras into the static TheaterRelativeData fields, because the title, setview
 * and setMapView all read those fields afterwards. Tapping the phone line opens a two-button
 * dialog, and its call button dials the number that the tap handler stored in strNumber. Both back
 * paths, the hardware key and the title button, end in backToLastPage, which reopens the detail
 * page with the identifiers this page received.
 */
package tw.com.peldetra.movibon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import tw.com.peldetra.movibon.map.NearOverlay;
import tw.com.peldetra.movibon.parameters.TheaterRelativeData;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageTheaterMapInfo extends PageBaseMapHaveTitle {

	public String str_FirstOrSecondOrFavorate;

	private MapView mapView = null;
	private MapController mapController = null;
	private Drawable marker;

	private NearOverlay myOverlay = null;

	private String str_theater_id, str_theater_title;

	/**
	 * Converts degrees to the integer microdegrees GeoPoint stores, truncating toward zero; for
	 * example 25.0478 becomes 25047800.
	 */
	private GeoPoint getPoint(double lat, double lon)
	{
		return(new GeoPoint((int)(lat*1000000.0),(int)(lon*1000000.0)));
	}

	@Override
	protected void onBaseHaveTitleCreate()
	{
		setLayoutBaseBackgroundNew20120813(2);

		getbundle();
		// The title text is the theater name that getbundle has just stored, so this call must
		// stay after getbundle.
		setBaseHaveTitleLayout(R.layout.block_have_title_near_info_map, -1, 44, 37, TheaterRelativeData.theater_name);

		setview();
		setMapView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// state becomes true only when the key closes the call dialog; the event is then consumed
		// and super is not called.
		boolean state = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back first hides an open call dialog and stays on the page; otherwise it leaves only
			// while the magic menu is hidden.
			if(m_ll_dialog2!= null && m_ll_dialog2.getVisibility() == View.VISIBLE ) {
				if( m_ll_dialog2!= null ) {
					m_ll_dialog2.setVisibility( View.INVISIBLE );
				}
				state = true;
				break;
			}
			if(m_ll_magic_menu.getVisibility() != View.VISIBLE ) {
				backToLastPage();
				finish();
			}
			break;
		}
		return state?true:super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// marker is assigned in setMapView, so this relies on creation having reached that step;
		// clearing the callback detaches the drawable from the map.
		marker.setCallback(null);
		if( PD!= null ) {
			PD.cancel();
			PD.dismiss();
		}
	}
	
	/**
	 * Sends back the theater id, title and page-origin flag that this page was opened with, so the
	 * detail page can show the same theater; the flag is added only if it was received.
	 */
	private void backToLastPage() {
		Intent intent = new Intent();
		intent.setClass(this, PageTheaterDetailNew.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("theater_id", str_theater_id);
		mBundle.putString("theater_title", str_theater_title);

		if(str_FirstOrSecondOrFavorate!=null) {
			mBundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", str_FirstOrSecondOrFavorate);
		}
		intent.putExtras(mBundle);
		startActivity(intent);
		finish();
	}

	private void getbundle() {
		// getExtras must be non-null here; keys that are absent come back as null strings, and a
		// null or non-numeric latitude or longitude makes Double.valueOf throw in setMapView.
		Bundle bundleToGet = getIntent().getExtras();
		TheaterRelativeData.theater_name = bundleToGet	.getString("PageNearInfo:NAME");
		TheaterRelativeData.theater_lat = bundleToGet	.getString("PageNearInfo:LAT");
		TheaterRelativeData.theater_lon = bundleToGet	.getString("PageNearInfo:LON");
		TheaterRelativeData.theater_addr = bundleToGet	.getString("PageNearInfo:ADDR");
		TheaterRelativeData.theater_tel = bundleToGet.getString("PageNearInfo:TEL");

		str_theater_id = getIntent().getExtras().getString("theater_id");
		str_theater_title = getIntent().getExtras().getString("theater_title");

		str_FirstOrSecondOrFavorate = getIntent().getExtras().getString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate");
	}

	private void setview() {
		setLinearLayout();
		setRelativelayout();
		setTextView();
		
		// 點返回鍵回影城詳細頁
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToLastPage();
			}
		});
	}

	private void setLinearLayout() {

		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_all_map), "ll_all_map");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_map), "ll_map");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_corners), "ll_corners");

		// 等版面配置完成後再調整尺寸
		m_weakhashmap_ll.get("ll_map").get().post(new Runnable() {
			@Override
			public void run() {

				myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("ll_all_map").get(), true);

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
		    }
		});	

	}

	private void setTextView() {
		final TextView txt_info1 = (TextView) findViewById(R.id.txt_info1);
		final TextView txt_info2 = (TextView) findViewById(R.id.txt_info2);
		final TextView txt_info3 = (TextView) findViewById(R.id.txt_info3);

		txt_info1.setText(TheaterRelativeData.theater_name);
		txt_info2.setText(TheaterRelativeData.theater_addr);
		txt_info3.setText(TheaterRelativeData.theater_tel);	
		
		myapplication.setTransTextRate(txt_info1);
		myapplication.setTransTextRate(txt_info2);
		myapplication.setTransTextRate(txt_info3);
		
		myapplication.setViewNew(txt_info1, true, false);
		myapplication.setViewNew(txt_info2, true, false);
		myapplication.setViewNew(txt_info3, true, false);

		txt_info1.getPaint().setFakeBoldText(true); // 加粗


		txt_info3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on an empty phone line does nothing.
				if (txt_info3.getText().toString().length() > 0) {

					if (hasTelephony()) {
						// 只撥打第一個 # 之前的號碼
						String [] strTelArray = txt_info3.getText().toString().split("#");
						int f = strTelArray.length;
						
						if(f > 0){
							strNumber = strTelArray[0];
							showdialog2(strNumber, "取消", "通話", btnPhoneCancel, btnPhoneCall);
						}else{
							strNumber = "";
						}
					} else {

						moviegodialog = new MovieGoDaialog(PageTheaterMapInfo.this);
						moviegodialog.setDialogMessage(PageTheaterMapInfo.this.getString(R.string.str_alert_your_device_not_call));
						moviegodialog.show();

					}

				}
			}
		});

	}

	private void setMapView() {
		// 經緯度
		GeoPoint centerPoint = getPoint(Double.valueOf(TheaterRelativeData.theater_lat),
				Double.valueOf(TheaterRelativeData.theater_lon));
		// MapView初始化
		mapView = (MapView) findViewById(R.id.map);
		// MapController初始化
		mapController = mapView.getController();

		// 移動到指定地點
		mapController.animateTo(centerPoint);
		// 設置縮放等級
		mapController.setZoom(17);

		marker = getResources().getDrawable(R.drawable.g5_icon_01);
		// need set boundary
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// 建立一個OverlayItem
		// OverlayItem(加入overlay的經緯度, 此overlay的名稱, 點此overlay後右下角出現的字樣)
		OverlayItem item = new OverlayItem(centerPoint,
				TheaterRelativeData.theater_name, "");

		// 建立一個overlay
		myOverlay = new NearOverlay(marker);
		// 將剛建立的OverlayItem加入ItemizedOverlay
		myOverlay.addOverlay(item);
		// 將用戶建立的ItemizedOverlay加入地圖
		mapView.getOverlays().add(myOverlay);
		// 地圖刷新
		mapView.postInvalidate();

	}

	/**
	 * Shared between the phone-line tap handler, which sets it before showing the dialog, and
	 * btnPhoneCall, which dials it.
	 */
	private String strNumber = "";
	private View.OnClickListener btnPhoneCall = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_CALL places the call directly instead of opening the dialler.
			Intent intentDial = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + strNumber));
			startActivity(intentDial);

			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
	};

	private View.OnClickListener btnPhoneCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
	};
}
