/*
 * Shows where one movie is playing, as up to three sliding panels: the user's favourite theaters,
 * the cities the server lists for the movie, and the theaters of one chosen city.
 * onBaseHaveNoTitleCreate reads the movie from the intent and loads favourite theater ids from the
 * local database. It then fetches the city and theater data on a worker thread and, through
 * m_handler on the UI thread, calls setview to build every panel. Panels switch through
 * showAnimationRightToLeft and showAnimationLeftToRight, which set animationWork so the back key
 * is ignored mid-slide, and BackEvent walks the panels in reverse. Tapping a theater opens
 * PageShowMovieTime and sets bonresume, so onResume calls updateState to refresh alarm icons; that
 * refresh depends on the icon lists staying in the same order as their source lists.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterNewForFirst;
import tw.com.peldetra.movibon.parameters.MovieFirstCityAndTheater;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.MovieIntroductionList;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/********************************************
 * 頁面顯示 第一步選擇電影時刻表 電影院排程與地理位置 
 * 
 * sl_city=左邊地點
 * sl_theater=第二左邊TheaterListByCinema
 * 
 * tv_title = 每個介面上面所顯示的標題內容
 * listView =儲存產生出來的介面，回收casting delete use
 * animationWork=動畫顯示作動中
 * 
 * scrollView1=最愛電影公共場所
 * 
 *
 * listbtn = 記錄所有按鈕，以利回收使用
 * 
 */
@SuppressLint("ResourceAsColor")
public class PageShowFirstRunMovieHaveLoginAndFavoratemovie extends PageBaseHaveNoTitleWidth {
	//=============================================================================
	private TextView	tv_title;						//view=標題
	//=============================================================================
	//主要動作
	private List<View>	listView				= new ArrayList<View>();					//view=層view到主要全部回收
	/**
	 * Theater rows built by SetScollviewTheater; the list is never cleared when the city changes,
	 * so onDestroy hands every row ever built to closeViewGroup, not only the rows currently
	 * shown.
	 */
	private List<View>	listView_Theater		= new ArrayList<View>();					//view=層view到主要全部回收
	/**
	 * True while a panel slide runs; onKeyDown and BackEvent return early while it is set. It is
	 * set in onAnimationStart and cleared in onAnimationEnd of either animation.
	 */
	private boolean		animationWork			= false;									//動畫作動中
	
	/**
	 * Alarm icons of the favourite rows, one per entry of UserState.list_favoriteTheaterIds and in
	 * the same order; updateState indexes this list by that position.
	 */
	private	List<ImageView>	listFavorate	= new ArrayList<ImageView>();		//我的最愛
	/**
	 * Clock icons of the city buttons, one per entry of list_moviefirstcityandtheater in the same
	 * order, indexed the same way by updateState.
	 */
	private	List<ImageView>	listCity		= new ArrayList<ImageView>();		//城市
	/**
	 * Alarm icons of the theaters of the city in pubmovie; SetScollviewTheater clears and refills
	 * it, so its positions match pubmovie.m_list_firsttheater.
	 */
	private	List<ImageView>	listTHeater			= new ArrayList<ImageView>();		//電影院
	/**
	 * Set to true whenever a theater row opens PageShowMovieTime and never set back to false, so
	 * every later onResume runs updateState.
	 */
	private boolean		bonresume				= false;									//回到此頁時更新鬧鐘狀態
	//=============================================================================
	private ScrollView	scrollView1;							//最愛
	/**
	 * City panel; the inline comment says ListView but this is a ScrollView whose rows go into
	 * ll_city.
	 */
	private ScrollView	sl_city;										//記錄地區資料ListView
	/**
	 * Theater panel for one city; its rows go into ll_theater and are replaced on each city pick.
	 */
	private ScrollView	sl_theater;										//記錄地區資料ListView
	//=============================================================================
	//memory delete
	private List<Button> listbtn = new ArrayList<Button>();			//按鈕
	//=============================================================================
	//Handler
	private Handler	m_handler;
	//=============================================================================
	private TheaterDetailEntity m_theater			= null;						// 存放其他電影院資料
	/**
	 * Filled by getbundle before anything else; its id is part of the request URL and is the
	 * movieid in every alarm lookup.
	 */
	private MovieInfo movieinfor					= null;						// 目前的電影資料
	//=============================================================================
	//Drawable.
	private Drawable drawableline                   = null;						//manage memory delete
	/**
	 * Each drawable is loaded once in setDrawable and shared by every row; setSelectTheaterState
	 * swaps the normal and touch pairs.
	 */
	private Drawable drawableClock					= null;						//manage memory delete
	private Drawable drawableAlarm					= null;						//manage memory delete
	private Drawable drawableBooking_normal			= null;						//manage memory delete
	private Drawable drawableBooking_touch			= null;						//manage memory delete
	private Drawable drawablebtn_cinema_normal		= null;						//manage memory delete
	private Drawable drawablebtn_cinema_touch		= null;						//manage memory delete
	//=============================================================================
	private VertAdapterNewForFirst m_vert_adapter			= null;		//listview Adapter
	//=============================================================================
	//=============================================================================
	//Bundle from String
	private String strgetBundleToCity				= "";			// 傳回來目前是哪一個地點
	//傳入MovieInfo時為true，否則false
	private boolean b_backToFirst					= true;
	
	//暫存
	
	MovieFirstCityAndTheater pubmovie			= null; //目前拿到的area movie
	/**
	 * Written on the worker thread before the post that runs setview, then only read on the UI
	 * thread; it stays null when the request fails or there is no connection.
	 */
	private List<MovieFirstCityAndTheater> list_moviefirstcityandtheater;
	/**
	 * Entry point of the page; getbundle has to run first because the request URL below appends
	 * movieinfor.id.
	 */
	@Override
	protected void onBaseHaveNoTitleCreate() {
		getbundle();
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveNoTitleLayout(R.layout.block_have_title_first_run_movie_havelogin_and_favoratemovie);
		//
		UserState.list_favoriteTheaterIds = sqlmoviego.getFavorateData();//塞入最愛
		//=============================================================================
		m_weakhashmap_ll.get("ll_base_movie_have_content").get().setVisibility(View.INVISIBLE);
		
		//-處理[取得目前有上架的Theater by city]
		boolean bInterNet = new InternetCheck(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this).simpleExlitInterCheck();
		// Without a connection the content stays invisible and only a dialog is shown; setview
		// never runs in this branch.
		if(bInterNet) {
			// PD is reused later: every city button shows this same dialog again.
			PD = new ProgressDialog(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
			PD.setMessage("處理中");
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			m_handler = new Handler();
			// The network call runs off the UI thread; every view change from here is posted to
			// m_handler.
			new Thread(){
				public void run(){
					try {
						HttpWebService httpweb = new HttpWebService(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this,PageShowFirstRunMovieHaveLoginAndFavoratemovie.this.myapplication.getVersionName());
						List<String> listget = httpweb.getFirstMovieCityAndTheater(getString(R.string.url_domain)+getString(R.string.url_get_first_city_and_theater_data)+"/"+movieinfor.id,UserState.str_moviego_token);
						// listget is read as a status string at index 0 and a JSON body at index
						// 1; only status "200" is parsed, and any other status posts the
						// server-busy dialog.
						if(listget!=null&&listget.get(0).equals("200")) {
							list_moviefirstcityandtheater = ParserJSON.getFirstCityAndTheater(listget.get(1));
							// The setview runnable is posted only when get_b_PD_Go() returns true.
							if(get_b_PD_Go()) m_handler.post(new Runnable() {
								@Override
								public void run() {
									// Stores this instance in myapplication, so that a later page
									// opened with b_backToFirst false can finish it from
									// SetListview.
									myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie=PageShowFirstRunMovieHaveLoginAndFavoratemovie.this;
									setview();
									// The content becomes visible only after setview has built
									// every panel.
									m_weakhashmap_ll.get("ll_base_movie_have_content").get().setVisibility(View.VISIBLE);
								}
							});
						} else {
							if(get_b_PD_Go()) {
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										moviegodialog = new MovieGoDaialog(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								});
							}
						}
					}
					catch (Exception ex) {
						if(get_b_PD_Go()) {
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									moviegodialog = new MovieGoDaialog(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
						}
					} finally {
						// PD is copied to a local first because onDestroy on the UI thread can set
						// the field to null between the check and the cancel call.
						ProgressDialog pd = PD;
						if(pd!=null) pd.cancel();
					}
				}
			}.start(); 
		} else {
			// Content hidden and a no-internet dialog shown in place of the request.
			m_weakhashmap_ll.get("ll_base_movie_have_content").get().setVisibility(View.INVISIBLE);
			moviegodialog = new MovieGoDaialog(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}
	@Override
	protected void onStop() {
		// Detaches and drops the page background while stopped; onResume puts myapplication.DBg1
		// back whenever the background is null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}
	@Override
	protected void onResume() {
		//=============================================================================
		super.onResume();
		if(llBackgroundPanel!=null && llBackgroundPanel.getBackground()==null){
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}	
		// bonresume is only true after a theater row has opened PageShowMovieTime, where alarms
		// may have changed.
		if(bonresume) {
			updateState();
		}
	}
	@Override
	protected void onDestroy() {
		// Detaches the background of each button collected in listbtn before the activity goes
		// away.
		if(listbtn!=null) {
			for(Button btn:listbtn) {
				if(btn!=null) {
					btn.getBackground().setCallback(null);
					btn.setBackgroundDrawable(null);
				}
			}
		}
		// The adapter exists only when setview ran, that is after a successful request.
		if(m_vert_adapter!=null) {
			m_vert_adapter.closeData();
			m_vert_adapter.asyncLoader.closeAsyn();
		}
		// PD is cleared so the worker's finally block, which reads the field into a local, finds
		// null.
		if(PD!=null) {
			PD.cancel();
			PD.dismiss();
			PD = null;
		}
		// Passes every favourite, city and theater row collected in listView and listView_Theater
		// to myapplication.closeViewGroup.
		closeViewGroup();
		
		super.onDestroy();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory(); 
	} 
	//=============================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//=============================================================================
		switch (keyCode) {
		// The back key is swallowed during a slide; when b_backToFirst is true BackEvent always
		// returns true, so panel navigation replaces the default back action, otherwise the key
		// falls through to super.
		case KeyEvent.KEYCODE_BACK: 
			if(animationWork) return true;
			if(b_backToFirst) {
				return BackEvent();
			}
			break;
		}
		return super.onKeyDown(keyCode, event); 
	}

	//=============================================================================
	//接收字串
	private void getbundle() {
		// Two intent shapes are accepted: a "MovieInfo" extra used directly, or a "movieIntro"
		// extra copied field by field; the second case sets b_backToFirst to false and needs at
		// least one entry in list_ss_photo for the poster.
		movieinfor = (MovieInfo)getIntent().getExtras().getSerializable("MovieInfo");
		if(movieinfor==null) {
			b_backToFirst = false;
			MovieIntroductionList movieintroduction = (MovieIntroductionList)getIntent().getExtras().getSerializable("movieIntro");
			movieinfor = new MovieInfo();
			movieinfor.id = movieintroduction.str_id;
			movieinfor.date = movieintroduction.str_d_time;
			movieinfor.rating_i = movieintroduction.str_r_rate_imdb;
			movieinfor.rating_m = movieintroduction.str_r_rate_moviego;
			movieinfor.title = movieintroduction.str_t_moviename;
			movieinfor.synopsis = movieintroduction.str_s_outline;
			movieinfor.poster = movieintroduction.list_ss_photo.get(0);
		}
		//-建構其他劇院電影資料
		m_theater = new TheaterDetailEntity();
		// m_theater carries exactly this one movie, so the list built in SetListview has one row.
		m_theater.movie_list.add(movieinfor);//只有一部影片
		//-接收到城市字串
		strgetBundleToCity = getIntent().getExtras().getString("ToCity");
	}
	//=============================================================================
	private void setDrawable() {
		// The drawables are read before any row is built, because setSelectTheaterState and the
		// alarm icons use these fields.
		drawableline = myapplication.ReadDrawable(R.drawable.line_01);
		drawableClock = myapplication.ReadDrawable(R.drawable.icon_01);
		drawableAlarm = myapplication.ReadDrawable(R.drawable.alarm);
		drawableBooking_normal = myapplication.ReadDrawable(R.drawable.booking_normal);
		drawableBooking_touch = myapplication.ReadDrawable(R.drawable.booking_touch);
		drawablebtn_cinema_normal = myapplication.ReadDrawable(R.drawable.btn_cinema_normal);
		drawablebtn_cinema_touch = myapplication.ReadDrawable(R.drawable.btn_cinema_touch);
		// Weak references to each drawable go into m_listweak_bitmap_drwable, while the strong
		// fields above keep them loaded for this page.
		WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(this.drawableline);
		WeakReference<Drawable> Weakdrwable_clocks = new WeakReference<Drawable>(this.drawableClock);
		WeakReference<Drawable> Weakdrwable_alarm = new WeakReference<Drawable>(this.drawableAlarm);
		WeakReference<Drawable> Weakdrwable_booking_normal = new WeakReference<Drawable>(this.drawableBooking_normal);
		WeakReference<Drawable> Weakdrwable_booking_touch = new WeakReference<Drawable>(this.drawableBooking_touch);
		WeakReference<Drawable> Weakdrwable_btn_cinema_normal = new WeakReference<Drawable>(this.drawablebtn_cinema_normal);
		WeakReference<Drawable> Weakdrwable_btn_cinema_touch = new WeakReference<Drawable>(this.drawablebtn_cinema_touch);
		m_listweak_bitmap_drwable.add(Weakdrwable_lines);
		m_listweak_bitmap_drwable.add(Weakdrwable_clocks);
		m_listweak_bitmap_drwable.add(Weakdrwable_alarm);
		m_listweak_bitmap_drwable.add(Weakdrwable_booking_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_booking_touch);
		m_listweak_bitmap_drwable.add(Weakdrwable_btn_cinema_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_btn_cinema_touch);
		//=========================================
	}
	
	/**
	 * Order matters here: drawables before rows, SetTextView before the panels since they write
	 * tv_title, and favourites before cities since the city panel is only shown when scrollView1
	 * is INVISIBLE.
	 */
	private void setview() {
		setDrawable();
		//-標題
		SetTextView();
		//放上次按鈕
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_favorite_theater_item_theater_btn_another),"btn_favorite_theater_item_theater_btn_another");
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get());					//btn按鈕
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get());
		//----------------------------------------
		SetButtonAction();
		//這裡處理資料加上全部
		SetScollviewFavorate();
		SetScollviewCity();
		// With null this only finds sl_theater and empties ll_theater; no slide starts.
		SetScollviewTheater(null);
		SetListview();
		//-建構回上一頁鈕
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The on-screen back arrow follows the same rule as the back key: panel navigation
				// when b_backToFirst is true, otherwise the page just closes.
				if(b_backToFirst) {
					BackEvent();
				} else {
					finish();
				}
			}
		});
	}
	//=============================================================================
	private void SetButtonAction() {
		// This button moves from the favourites panel to the city panel.
		m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {//全部				
				showAnimationRightToLeft(scrollView1,sl_city,"電影時刻表/選擇地區");
			}
		});
	}
	//=============================================================================
	//作業最愛電影院
	private void SetScollviewFavorate() { 
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		// The favourites panel is built only when the login check passes and at least one
		// favourite theater id exists; otherwise scrollView1 keeps its layout visibility.
		boolean bFB = FaceBookRelative.getFBSDK3XLoginSate();
		if(!bFB || UserState.list_favoriteTheaterIds==null || UserState.list_favoriteTheaterIds.size()<=0) {
			//先檔起來
			return;
		} else {
			LayoutInflater inflater = LayoutInflater.from(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
			for(int ii=0;ii<UserState.list_favoriteTheaterIds.size();ii++) {
				{
					// A final copy of the loop index, so the listeners can look up the same
					// favourite id later.
					final int iselect = ii;
					View view = inflater.inflate(R.layout.block_select_btn_for_new_theater, null);
					listView.add(view);
					//=========================================
					final LinearLayout ll_select_theater	= (LinearLayout)view.findViewById(R.id.ll_select_theater);	//電影院清單
					final TextView textview_select_theater_name				= (TextView)view.findViewById(R.id.textview_select_theater_name);//電影院清單
					final ImageView imageview_select_theater_alarm			= (ImageView)view.findViewById(R.id.imageview_select_theater_alarm);//電影院清單
					final ImageView imageview_select_theater_booking			= (ImageView)view.findViewById(R.id.imageview_select_theater_booking);//電影院清單
					//===================================
					MovieTheater movietheater = sqlmoviego.getMovieTheater_useTheaterId(UserState.list_favoriteTheaterIds.get(iselect));
					//取得是否有鬧鐘
					if(sqlmoviego.getClockStateByColumnName("theaterid", UserState.list_favoriteTheaterIds.get(iselect), "movieid", movieinfor.id)) {
						imageview_select_theater_alarm.setVisibility(View.VISIBLE);
					}
					// Every row adds its icon, alarm or not, so that positions stay aligned with
					// the favourite ids.
					listFavorate.add(imageview_select_theater_alarm);
					textview_select_theater_name.setText(movietheater.name);
					myapplication.setObjectTextBold(textview_select_theater_name);//顯示大粗體字
					setSelectTheaterState(ll_select_theater,textview_select_theater_name,imageview_select_theater_booking,0);
					imageview_select_theater_alarm.setBackgroundDrawable(this.drawableAlarm);
					// The booking icon is hidden when options is null or "0"; the theater panel
					// instead shows it only for "1".
					if(movietheater.options==null || movietheater.options.equals("0")) imageview_select_theater_booking.setVisibility(View.INVISIBLE);
					myapplication.setTransTextRate(textview_select_theater_name);
					myapplication.setViewNew(ll_select_theater);
					myapplication.setViewNew(textview_select_theater_name);
					myapplication.setViewNew(imageview_select_theater_alarm);
					myapplication.setViewNew(imageview_select_theater_booking);
					//=========================================
					((LinearLayout)findViewById(R.id.ll_movie_farorite_items)).addView(view);
					//=========================================
					//事件
					ll_select_theater.setOnClickListener(new OnClickListener() {
						// Builds a MovieGoClock for this theater and movie and opens
						// PageShowMovieTime with it; the extra "TimeFavorate" marks that the pick
						// came from the favourites.
						public void onClick(View v) {				
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToFavorateTheaterListToMovieTimes), mGaTracker);
							MovieGoClock moviegoclock = new MovieGoClock();
							// The city and the theater name are looked up from the database by the
							// favourite's theater id.
							moviegoclock.cityname = sqlmoviego.getCity_useTheaterId(UserState.list_favoriteTheaterIds.get(iselect));
							moviegoclock.theaterid =  UserState.list_favoriteTheaterIds.get(iselect);
							moviegoclock.theatertitle =  sqlmoviego.getTheaterName_useTheaterId(UserState.list_favoriteTheaterIds.get(iselect));                                                  
							moviegoclock.movieid = movieinfor.id;
							//開啟起PageShowMovieTime
							Intent intent = new Intent(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this, PageShowMovieTime.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("b_backToFirst",b_backToFirst);
							bundle.putSerializable("MovieGoClock", moviegoclock);
							bundle.putSerializable("MovieInfo", movieinfor);
							bundle.putBoolean("PageTheaterDetailNewParams:come", false);
							//判斷為第一層最愛選擇
							bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "TimeFavorate");
							intent.putExtras(bundle);
							startActivity(intent);
							// Flags that alarms may change, so the next onResume refreshes the
							// icons.
							bonresume = true;
						}
					});
					//-touch
					ll_select_theater.setOnTouchListener(new OnTouchListener() {
						// Returning false lets the click listener still fire; DOWN shows the
						// pressed look, and UP or CANCEL restores the normal one.
						public boolean onTouch(View arg0, MotionEvent arg1) {
							switch (arg1.getAction()) {
							case MotionEvent.ACTION_DOWN: 
								setSelectTheaterState(ll_select_theater,textview_select_theater_name,imageview_select_theater_booking,1);
								break;
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_UP: 
								setSelectTheaterState(ll_select_theater,textview_select_theater_name,imageview_select_theater_booking,0);
								break;
							}
							return false;
						}
					});
				}
			}
			// The title is switched to the favourites heading only when that panel was built.
			tv_title.setText(getString(R.string.str_favorate_theater));
			scrollView1.setVisibility(View.VISIBLE);
		}
	}
	//=============================================================================
	//作業城市
	private void SetScollviewCity() {
		//限制畫面
		sl_city = (ScrollView)findViewById(R.id.sl_city);
		//-如果資料是空
		if(list_moviefirstcityandtheater==null || list_moviefirstcityandtheater.size()<=0) {
		} else {
			// One button per city from the server, each with a clock icon and a handler that opens
			// that city's theaters.
			LayoutInflater layoutinflater = LayoutInflater.from(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
			//-建構城市
			for(int ii=0;ii<list_moviefirstcityandtheater.size();ii++) {
				final int iselect = ii;
				{
					View view = layoutinflater.inflate(R.layout.object_button, null);
					Button btnselect = (Button)view.findViewById(R.id.btnselect);
					btnselect.setText(list_moviefirstcityandtheater.get(iselect).str_city);
					//===========================================================
					ImageView ivclock = (ImageView)view.findViewById(R.id.ivclock);
					// The clock icon shows when any alarm for this movie exists in that city.
					if(sqlmoviego.getClockStateByColumnName("cityname",list_moviefirstcityandtheater.get(iselect).str_city, "movieid", movieinfor.id)) {
						ivclock.setVisibility(View.VISIBLE);
					}
					listCity.add(ivclock);
					//=====================================
					myapplication.setViewNew(btnselect,true,true);
					myapplication.setViewNew(ivclock,true,true);
					myapplication.setViewNew((RelativeLayout)view.findViewById(R.id.rlbtnselect));
					//-回收新增
					myapplication.setTransTextRate(btnselect);
					listView.add(view);
					//事件
					btnselect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//這裡要重新迴圈跑
							PD.show();
							myapplication.setProgressDialogActionNotBackClose(PD);
							m_handler = new Handler();
							new Thread(){
								public void run(){
									try {
										final MovieFirstCityAndTheater moviefirstcityandtheater = list_moviefirstcityandtheater.get(iselect);
										m_handler.post(new Runnable() {
											@Override
											public void run() {
												//更新參數
												SetScollviewTheater(moviefirstcityandtheater);
											}
										});
									} catch(Exception ex) {
									} finally {
										// The dialog is cancelled in finally, which can run before
										// the posted SetScollviewTheater has built the rows.
										PD.cancel();
									}
								}
							}.start(); 
						}
					});
					//=====================================
					((LinearLayout)findViewById(R.id.ll_city)).addView(view);
				}
			}
			// The city panel opens at once only when the favourites panel is INVISIBLE, that is
			// when favourites were not shown.
			if(scrollView1!=null && scrollView1.getVisibility()==View.INVISIBLE) {
				tv_title.setText("電影時刻表/選擇地區");
				sl_city.setVisibility(View.VISIBLE);
			}
		}
	}

	//=============================================================================
	//Listview
	private void SetListview() {
		// Builds the one-movie list at the top of the page from m_theater.
		if(m_theater==null) return;
		ListView ver_list = new ListView(this);
		//指定ListView的Item 被Click時的底色設為透明
		ver_list.setCacheColorHint(0);
		ver_list.setDividerHeight(0);
		ver_list.setSelector(android.R.color.transparent);
		// Base size 480 by 270, both scaled by the width ratio so the aspect stays fixed; for
		// example a ratio of 1.5 gives 720 by 405.
		int i_width = (int)(480d * MyApplication.d_rate_w);
		int i_heigh = (int)(270d * MyApplication.d_rate_w);
		LinearLayout ll_up			= (LinearLayout)findViewById(R.id.ll_up);			ll_up.setVisibility(View.INVISIBLE);
		ll_up.addView(ver_list, new ViewGroup.LayoutParams(i_width , i_heigh));
		m_vert_adapter = new VertAdapterNewForFirst(this, m_theater, myapplication, drawableline, ver_list,this.drawableClock,false,false,null,-1);
		// The adapter gets the same back mode as the page.
		m_vert_adapter.b_backToFirst = this.b_backToFirst;
		ver_list.setAdapter(m_vert_adapter);
		ll_up.setVisibility(View.VISIBLE);
		//=============================================================================
		ver_list.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				// With b_backToFirst true the row opens PageMovieIntroduction for the selected
				// movie id; otherwise it closes this page and also the instance stored in
				// myapplication.
				public void onItemClick(AdapterView<?> parent, View view, final int iItemSelect, long id) {
					setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToTheaterListToMiovieIntroduction), mGaTracker);
					if(b_backToFirst) {
						// The introduction opens only when the server returned at least one city.
						if(list_moviefirstcityandtheater.size()>0) {//雙重判斷
							Intent intent = new Intent(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this,PageMovieIntroduction.class);
							Bundle bundle = new Bundle();
							bundle.putString("str_Already_id", m_theater.movie_list.get(iItemSelect).id);
							bundle.putBoolean("PageTheaterDetailNewParams:come", false);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						finish();
						//先回到第一頁，結束第一頁
						if(myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie!=null) {
							myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie.finish();
							myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie = null;
						}
					}
				}
			}
		);
	}
	//=============================================================================
	private void SetTextView() {
		// The title view has to exist before any panel code calls setText on it.
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.getPaint().setFakeBoldText(true);
		myapplication.setTransTextRate(tv_title);
	}
	/**
	 * Walks both row lists; this runs only from onDestroy.
	 */
	private void closeViewGroup() {
		for(View view:listView) {
			myapplication.closeViewGroup(view);
		}
		for(View view:listView_Theater) {
			myapplication.closeViewGroup(view);
		}
	}
	//=============================================================================
	private boolean BackEvent() {
		//=============================================================================
		if(animationWork==true) return true;
		// Steps back one panel: favourites open PageShowFirstRunMovie, cities go to that same page
		// or slide back to the favourites, and theaters slide back to cities; the result is always
		// true, so the key is consumed.
		if(scrollView1.getVisibility()==View.VISIBLE) {//第一頁最愛到日曆表
			startActivity(new Intent(this,PageShowFirstRunMovie.class));
			finish();
		} else if(sl_city.getVisibility()==View.VISIBLE) { 
			//沒有登入FB或沒有最愛就回到上一頁，否則回到最愛
			boolean bFB = FaceBookRelative.getFBSDK3XLoginSate();
			if(!bFB || UserState.list_favoriteTheaterIds==null || UserState.list_favoriteTheaterIds.size()<=0) {
				startActivity(new Intent(this,PageShowFirstRunMovie.class));
				finish();
			} else {
				// Favourites exist, so the city panel slides out to reveal them again.
				showAnimationLeftToRight(sl_city,scrollView1,getString(R.string.str_favorate_theater));
			}
		} else if(sl_theater.getVisibility()==View.VISIBLE) {
			showAnimationLeftToRight(sl_theater,sl_city,"電影時刻表/選擇地區");
		}
		return true;
	}																  
	//=============================================================================
	private Animation animation;
	/**
	 * Both animation fields are replaced on every slide, so they always hold the latest pair.
	 */
	private Animation animation2;
	private void showAnimationLeftToRight(final ScrollView scrollViewOut,final ScrollView scrollViewIn,final String TV_title) {
		// Slides the outgoing panel from 0 to the screen width, off to the right, while the
		// incoming one enters from minus the screen width; both last 300 ms.
		animation = new TranslateAnimation(0 , myapplication.i_screen_w, 0, 0);
		animation.setDuration(300);
		scrollViewOut.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The title changes as the slide begins, not when it ends.
				animationWork = true;//不允許回上一頁
				tv_title.setText(TV_title);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The outgoing panel is hidden only after it has left the screen.
				scrollViewOut.setVisibility(View.INVISIBLE);
				animationWork = false; 
			}
		});
		//-
		animation2 = new TranslateAnimation(-myapplication.i_screen_w,0,0,0);
		animation2.setDuration(300);
		scrollViewIn.startAnimation(animation2);
		animation2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationWork = true;//不允許回上一頁
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The incoming panel becomes VISIBLE once its slide ends.
				scrollViewIn.setVisibility(View.VISIBLE);
				animationWork = false; 
			}
		});}
	//=============================================================================
	private void showAnimationRightToLeft(final ScrollView scrollViewOut,final ScrollView scrollViewIn,final String TV_title) {
		// The mirror of the left-to-right slide: the outgoing panel leaves to the left, and the
		// incoming one enters from the right.
		animation = new TranslateAnimation(0, -myapplication.i_screen_w, 0, 0); 
		animation.setDuration(300);
		scrollViewOut.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				tv_title.setText(TV_title);
				animationWork = true;//不允許回上一頁
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Whichever animation ends first clears the flag; both share the same 300 ms
				// duration.
				animationWork = false; 
				scrollViewOut.setVisibility(View.INVISIBLE);
			}
		});
		//-
		animation2 = new TranslateAnimation(myapplication.i_screen_w, 0, 0, 0);
		animation2.setDuration(300);
		scrollViewIn.startAnimation(animation2);
		animation2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationWork = true;//不允許回上一頁
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				animationWork = false; 
				scrollViewIn.setVisibility(View.VISIBLE);
			}
		});	
	}
	//=============================================================================
	//theater電影院選擇1層
	private void SetScollviewTheater(final MovieFirstCityAndTheater moviefirstcityandtheater) {
		//限制畫面
		if(sl_theater==null) sl_theater = (ScrollView)findViewById(R.id.sl_theater);
		// Old icons and rows are dropped first, so listTHeater matches the new city's theater list
		// position by position.
		listTHeater.clear();
		((LinearLayout)findViewById(R.id.ll_theater)).removeAllViews();
		// Remembered so that updateState can recheck alarms for the theaters now on screen.
		pubmovie = moviefirstcityandtheater;
		// For a city, one row per theater is built, then the city panel slides out and the theater
		// panel in, titled with the city name, "／" and the first-run string.
		if(moviefirstcityandtheater!=null) {
			LayoutInflater inflater = LayoutInflater.from(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this);
			for(int ii=0;ii<moviefirstcityandtheater.m_list_firsttheater.size();ii++) {
				final int iselect = ii;
				{
					View view = inflater.inflate(R.layout.block_select_btn_for_new_theater, null);
					//=========================================
					final LinearLayout ll_select_theater	= (LinearLayout)view.findViewById(R.id.ll_select_theater);	//電影院清單
					final TextView textview_select_theater_name				= (TextView)view.findViewById(R.id.textview_select_theater_name);//電影院清單
					final ImageView imageview_select_theater_alarm			= (ImageView)view.findViewById(R.id.imageview_select_theater_alarm);//電影院清單
					final ImageView imageview_select_theater_booking			= (ImageView)view.findViewById(R.id.imageview_select_theater_booking);//電影院清單		
					//=========================================
					textview_select_theater_name.setText(moviefirstcityandtheater.m_list_firsttheater.get(ii).str_theater_name);
					myapplication.setObjectTextBold(textview_select_theater_name);//顯示大粗體字
					if(sqlmoviego.getClockStateByColumnName("theaterid", moviefirstcityandtheater.m_list_firsttheater.get(ii).str_theater_id, "movieid", movieinfor.id)) {
						imageview_select_theater_alarm.setVisibility(View.VISIBLE);
					}
					// The booking icon shows only when options equals "1"; any other value hides
					// it.
					if(moviefirstcityandtheater.m_list_firsttheater.get(ii).str_options.equals("1"))	imageview_select_theater_booking.setVisibility(View.VISIBLE);
					else	imageview_select_theater_booking.setVisibility(View.INVISIBLE);
					//-新增
					listTHeater.add(imageview_select_theater_alarm);
					setSelectTheaterState(ll_select_theater,textview_select_theater_name,imageview_select_theater_booking,0);
					imageview_select_theater_alarm.setBackgroundDrawable(this.drawableAlarm);
					myapplication.setViewNew(ll_select_theater);
					myapplication.setViewNew(textview_select_theater_name);
					myapplication.setViewNew(imageview_select_theater_alarm);
					myapplication.setViewNew(imageview_select_theater_booking);
					myapplication.setTransTextRate(textview_select_theater_name);
					//=========================================
					((LinearLayout)findViewById(R.id.ll_theater)).addView(view);
					//事件
					ll_select_theater.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {				
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToTheaterListToMovieTimes), mGaTracker);
							MovieGoClock moviegoclock = new MovieGoClock();
							moviegoclock.cityname = moviefirstcityandtheater.str_city;
							moviegoclock.theaterid = moviefirstcityandtheater.m_list_firsttheater.get(iselect).str_theater_id;
							moviegoclock.theatertitle = moviefirstcityandtheater.m_list_firsttheater.get(iselect).str_theater_name;
							moviegoclock.movieid = movieinfor.id;
							//開啟起PageShowMovieTime
							Intent intent = new Intent(PageShowFirstRunMovieHaveLoginAndFavoratemovie.this, PageShowMovieTime.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("b_backToFirst",b_backToFirst);
							bundle.putSerializable("MovieGoClock", moviegoclock);
							bundle.putSerializable("MovieInfo", movieinfor);
							bundle.putBoolean("PageTheaterDetailNewParams:come", false);
							intent.putExtras(bundle);
							startActivity(intent);
							// Flags that alarms may change, so the next onResume refreshes the
							// icons.
							bonresume = true;
						}
					});
					//-touch
					ll_select_theater.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View arg0, MotionEvent arg1) {
							switch (arg1.getAction()) {
							case MotionEvent.ACTION_DOWN: 
								setSelectTheaterState(ll_select_theater,textview_select_theater_name,imageview_select_theater_booking,1);
								break;
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_UP: 
								setSelectTheaterState(ll_select_theater,textview_select_theater_name,imageview_select_theater_booking,0);
								break;
							}
							return false;
						}
					});
					//回收
					listView_Theater.add(view);
				}
			}
			//=============================================================================
			showAnimationRightToLeft(sl_city,sl_theater,new StringBuilder(String.valueOf(moviefirstcityandtheater.str_city)).append("／").append(getString(R.string.str_forst_run_movie)).toString());
		}
	}
	//=============================================================================
	private void setSelectTheaterState(LinearLayout linearlayout,TextView textview,ImageView imageview,int istate) {
		// istate 0 gives the normal look; any other value gives the pressed look with white text
		// and a drop shadow.
		if(istate==0) {//normal
			linearlayout.setBackgroundDrawable(this.drawablebtn_cinema_normal);
			imageview.setBackgroundDrawable(this.drawableBooking_normal);
			textview.setTextColor(android.graphics.Color.parseColor("#474545"));
			textview.setShadowLayer(0.0f, -1.0f, 1.0f, Color.BLACK);
		} else {//pressed
			linearlayout.setBackgroundDrawable(this.drawablebtn_cinema_touch);
			imageview.setBackgroundDrawable(this.drawableBooking_touch);
			textview.setTextColor(Color.WHITE);
			textview.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);
		}
	}
	/**
	 * Re-queries the database for each favourite, city and current theater and toggles the alarm
	 * icons; each loop indexes an icon list by the position in its source list, so both have to
	 * keep the same length and order.
	 */
	private void updateState() {
		// Skipped when the favourites panel was never built, since listFavorate is then empty.
		if(UserState.list_favoriteTheaterIds!=null && listFavorate!=null && listFavorate.size()>0) {
			for(int ii=0;ii<UserState.list_favoriteTheaterIds.size();ii++) {
				final int iselect = ii;
				//===================================
				boolean bclock = sqlmoviego.getClockStateByColumnName("theaterid", UserState.list_favoriteTheaterIds.get(iselect), "movieid", movieinfor.id);
				//取得是否有鬧鐘
				if(bclock) {
					listFavorate.get(iselect).setVisibility(View.VISIBLE);
				} else {
					listFavorate.get(iselect).setVisibility(View.INVISIBLE);
				}
			}
		}
		// City icons are refreshed only when the server data arrived.
		if(list_moviefirstcityandtheater!=null) {
			for(int ii=0;ii<list_moviefirstcityandtheater.size();ii++) {
				final int iselect = ii;
				boolean bclock =  sqlmoviego.getClockStateByColumnName("cityname",list_moviefirstcityandtheater.get(iselect).str_city, "movieid", movieinfor.id);
				if(bclock) {
					listCity.get(iselect).setVisibility(View.VISIBLE);
				} else {
					listCity.get(iselect).setVisibility(View.INVISIBLE);
				}
			}
		}
		// Theater icons are refreshed only after a city has been picked.
		if(pubmovie!=null) {
			for(int ii=0;ii<pubmovie.m_list_firsttheater.size();ii++) {
				final int iselect = ii;
				boolean bclock = sqlmoviego.getClockStateByColumnName("theaterid", pubmovie.m_list_firsttheater.get(iselect).str_theater_id, "movieid", movieinfor.id);
				//取得是否有鬧鐘
				if(bclock) {
					listTHeater.get(iselect).setVisibility(View.VISIBLE);
				} else {
					listTHeater.get(iselect).setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
