/*
 * Shows ten nearby-place category buttons for one theater and, while the device is online, turns a
 * tap into a nearby-search URL and opens PageNearMapInfo with it. getbundle must run first in
 * onBaseHaveTitleCreate, because the title, the search URL and the back navigation all read the
 * theater fields it fills. SetButton stores the ten buttons in the weak-reference map under their
 * id names, and setButtonAction, onDestroy and the shared listener later fetch them by those same
 * string keys. Back, by key or by the title back icon, starts PageTheaterDetailNew with the
 * theater id and title this page received, then finishes this page.
 */
package tw.com.peldetra.movibon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import tw.com.peldetra.movibon.internet.InternetCheck;

//附近資訊
public class PageNearInfo extends PageBaseHaveTitle
{
	// param field
	private String m_theater_lat = "";
	/**
	 * Like the latitude, kept as the received string and pasted unchanged into the URL's location
	 * value as "lat,lon".
	 */
	private String m_theater_lon = "";
	/**
	 * Shown as the first title line and passed on to the map page under NAME.
	 */
	private String m_theater_name = "";
	
	/**
	 * Optional marker for the detail page; it stays null when the previous page did not send it,
	 * and backToLastPage forwards it only when it is non-null.
	 */
	public String str_FirstOrSecondOrFavorate;
	
	private String str_theater_id; // PageTheaterDetailNew 須用
	private String str_theater_title; // PageTheaterDetailNew 須用
	
	// interface
	public interface NearInfoParams{
		/**
		 * Bundle keys that this page writes when starting PageNearMapInfo and that
		 * PageNearInfoDetail reads from its own extras.
		 */
		String NAME = "PageNearInfo:NAME";
		String LAT	= "PageNearInfo:LAT";
		String LON	= "PageNearInfo:LON";
		String TEL	= "PageNearInfo:TEL";
		String TYPE	= "PageNearInfo:TYPE";
		String REF	= "PageNearInfo:REF";
		String ADDR	= "PageNearInfo:ADDR";
		String URL  = "PageNearInfo:URL";
	}
	
/**
 * Path fragments and query-parameter prefixes for the Places web service; each prefix ends in '='
 * so a value can follow directly, and callers join the pairs with '&'.
 */
public interface GPlaces{		
		
		String SEARCH_URL = "maps/api/place/nearbysearch/json?";
		String DETAIL_URL = "maps/api/place/details/json?";
		// KEY Separate
		String KEY = "key=";
		String LOCATION = "location=";
		String SENSOR = "sensor=";
		String RADIUS = "radius=";
		String TYPE = "types=";
		String REFERENCE = "reference=";
		
		/**
		 * Values sent as the types parameter; m_btns_listener binds each of these ten to exactly
		 * one button.
		 */
		String RESTAURANT = "restaurant";
		String CAFE = "cafe";
		String PUB = "night_club";
		String DEPARTMENT_STORE = "department_store";
		String SHOPPING_MALL = "shopping_mall";
		String STORE = "store";
		String PARKING = "parking";
		String BUS_STATION = "bus_station";
		String MRT = "subway_station";
		String ATM = "atm";
	}
	
	@Override
	protected void onBaseHaveTitleCreate()
	{	
		// Must run before the title is built, since the title text reads m_theater_name.
		getbundle();

		// current info 
		this.setLayoutBaseBackgroundNew20120813(2);
		// The title puts the theater name and the localized heading on either side of an HTML line
		// break.
		this.setBaseHaveTitleLayout(R.layout.block_have_title_near_info_new, -1, 0, 0, this.m_theater_name + "<br>" + this.getString(R.string.str_near_info_title));
		
		// The buttons must be in the weak map before setButtonAction looks them up by key.
		SetButton();
		setButtonAction();
		
		notPageBaseclose = true;
	}
	
	@Override
	protected void onStop()
	{
		// Detaches the background drawable from the panel and drops it while the page is stopped;
		// onResume puts the shared application background back.
		this.llBackgroundPanel.getBackground().setCallback(null);
		this.llBackgroundPanel.setBackgroundDrawable(null);
		
		System.gc();
		
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// The background is set again only when onStop removed it, so the one set during creation
		// is kept on the first resume.
		if(llBackgroundPanel!=null && llBackgroundPanel.getBackground()==null ){
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}
	}
	
	@Override
	protected void onDestroy() {
		//:::Destroy image area:::
		m_weakhashmap_btn.get("btn_left_1").get().getBackground().setCallback(null);
		// Each of the ten backgrounds registered in SetButton is detached from its button in the
		// same way; every get() expects its button to still be referenced.
		m_weakhashmap_btn.get("btn_right_1").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_left_2").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_right_2").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_left_3").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_right_3").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_left_4").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_right_4").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_left_5").get().getBackground().setCallback(null);
		m_weakhashmap_btn.get("btn_right_5").get().getBackground().setCallback(null);
		
		//:::Destroy memory area:::
		System.gc();
		super.onDestroy();
	}
	
	// trigger on back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch ( keyCode )
		{
            // Back does nothing while the magic menu is visible; otherwise this page starts the
            // theater detail page and finishes, and the event still goes on to the superclass
            // afterwards.
            case KeyEvent.KEYCODE_BACK:
            	// 選單開啟時不回上一頁
            	if (m_ll_magic_menu.getVisibility() != View.VISIBLE)
            	{
            		backToLastPage();
            	}
            	break;
            default:
                break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 取得從前頁帶入的參數
	private void getbundle()
	{
		// Expects the intent to carry extras; a missing key only leaves its field null.
		Bundle bundle = getIntent().getExtras(); 
		this.m_theater_name = bundle.getString(NearInfoParams.NAME); 
		this.m_theater_lat = bundle.getString(NearInfoParams.LAT);
		this.m_theater_lon = bundle.getString(NearInfoParams.LON);
		
		this.str_theater_id = this.getIntent().getExtras().getString("theater_id");
		this.str_theater_title = this.getIntent().getExtras().getString("theater_title");
		
		str_FirstOrSecondOrFavorate = this.getIntent().getExtras().getString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate");
	}
	
	// set button 
	private void SetButton()
	{
		// Each button is stored under a key equal to its id name, and every later lookup relies on
		// these exact strings.
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_left_1), "btn_left_1");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_left_2), "btn_left_2");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_left_3), "btn_left_3");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_left_4), "btn_left_4");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_left_5), "btn_left_5");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_right_1), "btn_right_1");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_right_2), "btn_right_2");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_right_3), "btn_right_3");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_right_4), "btn_right_4");
		this.setWeakReferenceRelate_btn((Button)this.findViewById(R.id.btn_right_5), "btn_right_5");
		
		//===set view async===
		m_weakhashmap_btn.get("btn_left_1").get().post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread rather than during creation, and handles all ten
				// buttons in one pass.
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_left_1").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_right_1").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_left_2").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_right_2").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_left_3").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_right_3").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_left_4").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_right_4").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_left_5").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_right_5").get());
			}
		});
	}
	
	// set button listener
	private void setButtonAction()
	{
		// The title back icon takes the same route as the Back key, but without the menu check.
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				backToLastPage();
			}
		});
		
		// All ten buttons share one listener, which tells them apart by view id.
		this.m_weakhashmap_btn.get("btn_left_1").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_left_1").get());
		
		this.m_weakhashmap_btn.get("btn_left_2").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_left_2").get());
		
		this.m_weakhashmap_btn.get("btn_left_3").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_left_3").get());
		
		this.m_weakhashmap_btn.get("btn_left_4").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_left_4").get());
		
		this.m_weakhashmap_btn.get("btn_left_5").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_left_5").get());
		
		this.m_weakhashmap_btn.get("btn_right_1").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_right_1").get());
		
		this.m_weakhashmap_btn.get("btn_right_2").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_right_2").get());
		
		this.m_weakhashmap_btn.get("btn_right_3").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_right_3").get());
		
		this.m_weakhashmap_btn.get("btn_right_4").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_right_4").get());
		
		this.m_weakhashmap_btn.get("btn_right_5").get().setOnClickListener(this.m_btns_listener);
		this.myapplication.setTransTextRate(this.m_weakhashmap_btn.get("btn_right_5").get());
		
	}
	
	// button listener
	private View.OnClickListener m_btns_listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// With no connection a tap does nothing and shows no message.
			InternetCheck myinternetcheck = new InternetCheck(PageNearInfo.this);
			
			if( myinternetcheck.simpleExlitInterCheck() )
			{
				String strType = "";
				
				// An id outside this table leaves strType empty, so the URL then carries an empty
				// types value.
				switch(v.getId())
				{
					case R.id.btn_left_1:
						strType = GPlaces.RESTAURANT;
					break;
					case R.id.btn_left_2:
						strType = GPlaces.DEPARTMENT_STORE;
					break;
					case R.id.btn_left_3:
						strType = GPlaces.PUB;
					break;
					case R.id.btn_left_4:
						strType = GPlaces.ATM;
					break;
					case R.id.btn_left_5:
						strType = GPlaces.BUS_STATION;
					break;
					case R.id.btn_right_1:
						strType = GPlaces.CAFE;
					break;
					case R.id.btn_right_2:
						strType = GPlaces.SHOPPING_MALL;
					break;
					case R.id.btn_right_3:
						strType = GPlaces.STORE;
					break;
					case R.id.btn_right_4:
						strType = GPlaces.PARKING;
					break;
					case R.id.btn_right_5:
						strType = GPlaces.MRT;
					break;
					default:
					break;
				}
				// With latitude 25.03, longitude 121.56 and the first left button, the query
				// becomes location=25.03,121.56&radius=500&types=restaurant&sensor=true&key=
				// followed by the resource key, after the url_domain resource and the
				// nearby-search path; the Places service reads the radius in metres.
				String str_URL = getString(R.string.url_domain) + GPlaces.SEARCH_URL 
						       + GPlaces.LOCATION + m_theater_lat + "," + m_theater_lon 
						       + "&" + GPlaces.RADIUS + 500 												  	// 選取距離
						       + "&" + GPlaces.TYPE + strType 												  	// 選取類型
						       + "&" + GPlaces.SENSOR + "true"
						       + "&" + GPlaces.KEY + getString(R.string.google_places_key);
				// the URL carries the API key, so only the type is logged
				Log.d("==>",strType + ", " + ((Button)findViewById(v.getId())).getText().toString());
				
				// The map page gets the button's visible label as TYPE, not the place type value,
				// along with the full search URL.
				Intent intent = new Intent(PageNearInfo.this, PageNearMapInfo.class); 					  // create intent
				Bundle bundle = new Bundle();															  // create bundle
				bundle.putString(NearInfoParams.NAME, m_theater_name);
				bundle.putString(NearInfoParams.LAT, m_theater_lat);
				bundle.putString(NearInfoParams.LON, m_theater_lon);
				bundle.putString(NearInfoParams.TYPE, ((Button)findViewById(v.getId())).getText().toString());
				bundle.putString(NearInfoParams.URL, str_URL);
				intent.putExtras(bundle); 

				startActivity(intent);
			}
		}
	};
	
	private void backToLastPage()
	{
		//===put bundle for PageTheaterDetailNew params===
		Intent intent = new Intent(PageNearInfo.this, PageTheaterDetailNew.class);// create intent
		//create bundle and add params
		Bundle bundle = new Bundle();
		// Starts PageTheaterDetailNew afresh with the same id and title it passed here, so it can
		// rebuild its content.
		bundle.putString("theater_id", str_theater_id); 
		bundle.putString("theater_title", str_theater_title);
		
		if (str_FirstOrSecondOrFavorate != null)
		{
			bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", str_FirstOrSecondOrFavorate);
		}
		intent.putExtras(bundle); 						 
		
		startActivity(intent);
		
		// Finishing after startActivity takes this page away, so Back on the detail page does not
		// return here.
		this.finish();
	}
}
