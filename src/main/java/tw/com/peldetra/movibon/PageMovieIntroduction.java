/*
 * Shows three tabs: an Already movie list fetched with type=1, a Ready list fetched with type=0,
 * and a rank list. Each is loaded on a worker thread the first time it opens, and its results are
 * applied through m_handler when get_b_PD_Go() allows. In both movie tabs a photo ListView and a
 * select ListView scroll together at a 3:1 offset ratio. A polling Runnable snaps the photo list
 * to a whole row once the finger lifts and motion stops. A mask panel acts on the current row,
 * held in ilistPositionAlready or ilistPositionReady: favorite, video, synopsis, photo gallery,
 * follow-on page and rating.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.HorzAdapterNew;
import tw.com.peldetra.movibon.list.HorzListView;
import tw.com.peldetra.movibon.list.VertAdapterDialogPhoto;
import tw.com.peldetra.movibon.list.VertAdapterNewRank;
import tw.com.peldetra.movibon.list.VerticalMovieIntroductionData;
import tw.com.peldetra.movibon.list.VerticalMovieIntroductionPhoto;
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.MovieIntriductionListEntity;
import tw.com.peldetra.movibon.parameters.MovieIntroductionList;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

/*
 * 電影介紹  Choice Button To Show Page
 */
@SuppressLint({ "ParserError", "ParserError", "ParserError" })
public class PageMovieIntroduction extends PageBaseHaveTitle {

	// Filled from the intent only when b_isTheaterTime is set, and handed back unchanged to
	// PageShowMovieTime by IntentToShowMovieTime; moviegoclock below follows the same path.
	private MovieInfo movieinfor;
	
	private MovieGoClock moviegoclock;

	// Recreated on the main thread right before each worker thread starts, so the Runnables that
	// thread posts run on the main thread, where views may be touched.
	private Handler m_handler;

	// Adapter for the photo gallery overlay; showHorzListView replaces it each time the gallery
	// opens.
	private VertAdapterDialogPhoto adapterdialog;

	// Photo-column adapter for the Already list. The _ready fields are the Ready-list twins, and
	// onDestroy stops the photo adapters' async loaders and closes all four.
	private VerticalMovieIntroductionPhoto verticaladapterPhoto;

	private VerticalMovieIntroductionPhoto verticaladapterPhoto_ready;

	private VerticalMovieIntroductionData verticaladapterData;

	private VerticalMovieIntroductionData verticaladapterData_ready;

	// Loop condition for the Runnable_show polling thread: setListViewAction sets it before
	// starting the thread, and onDestroy clears it, which ends the loop after its current sleep.
	private boolean mb_already_thread_scroll = false;

	// Armed on ACTION_UP of either Already list and cleared on touch down or move. The polling
	// thread snaps only while it is true and clears it once a snap has run.
	private boolean mb_scroll = false;

	// Ready-list counterparts of the two flags above, driving Runnable_show_ready.
	private boolean mb_ready_thread_scroll = false;

	private boolean mb_ready_scroll = false;

	// Already tab pair: the photo column and the select column, which scroll in step through
	// listpnrlisenOne and listpnrlisenTwo.
	private ListView list_photo;

	private ListView list_select;

	private ListView list_photo_ready;

	private ListView list_select_ready;

	// Which list of the Already pair the finger is on. The scroll listener of the other list skips
	// mirroring while its partner drives, so the two listeners do not feed each other in a loop.
	private boolean b_list_photo = false;

	private boolean b_list_select = false;

	// Same roles for the Ready pair.
	private boolean b_list_photo_ready = false;

	private boolean b_list_select_ready = false;

	// Already list as parsed from the server; the photo adapter and all row lookups by position
	// use this unpadded list.
	private MovieIntriductionListEntity movieIntriduc;
	
	private MovieIntriductionListEntity movieIntriduc_ready;

	// Copy of movieIntriduc with two empty MovieIntroductionList rows appended when it has more
	// than one movie; only the select adapter gets it. With 5 movies it holds 7 rows, and the
	// item-click guard position < size - 2 ignores taps on rows 5 and 6.
	private MovieIntriductionListEntity movieIntriducnew;

	private MovieIntriductionListEntity movieIntriducnew_ready;
	
	// Divider drawable passed to both select adapters; drawableline01 goes to the rank adapter.
	private Drawable drawableline;

	private Drawable drawableline01;

	private VertAdapterNewRank m_vert_adapter;

	private ListView list_rank;

	// Rank data from parseRankJSONToList. It stays null when that fetch fails, and then
	// setListRank attaches no adapter.
	private TheaterDetailEntity m_theater = null;

	// Tab button backgrounds: _2 marks the selected or pressed tab, _1 the others. setTouchEvent
	// and every tab switch swap between them.
	private Drawable drwable_btn_set_item_bg_1 = null;

	private Drawable drwable_btn_set_item_bg_2 = null;

	// Passed unchanged to both VerticalMovieIntroductionData adapters; nothing in this class
	// changes it.
	private int addamount = -1;

	// Whether each tab (Already, Ready, rank) has had its load attempt. It is set in the loader's
	// finally block, so a failed fetch still counts and later taps show the tab without fetching
	// again.
	private boolean mb_oneopen = false;

	private boolean mb_twoopen = false;

	private boolean mb_threeopen = false;

	// Full-screen gallery overlay, null until setHorzListView builds it; Back and the close button
	// hide it before anything else.
	private LinearLayout ll_show_photo_dialog = null;

	private HorzListView horz_list = null;

	private Button dialog_btn_left = null;

	private Button dialog_btn_right = null;

	private Button dialog_btn_close = null;

	private HorzAdapterNew m_horz_adapter = null;

	// Gallery page index and last valid index. The arrow buttons and flings move inowPosion, and
	// showDialogBtn shows or hides the arrows from the pair.
	private int inowPosion = 0;

	private int imaxPosion = 0;

	// Movie ids from the intent: the matching row is preselected when its list loads. A non-null
	// str_Already_id with no MAINPHOTOS extra switches the follow-on button in both mask panels to
	// its finish-and-replace path.
	private String str_Already_id = null;

	private String str_Ready_id = null;

	// Which tab opens first, one of the MovieIntroductionIntentParamas choice values; -1 and 0
	// both open the Already tab.
	private int i_choice_AlreadyOrReady = -1;

	// Row index matching the intent id, found in setListViewAlready or setListViewReady; stays 0
	// when no row matches.
	private int i_Already_selection = 0;

	private int i_Ready_selection = 0;

	// Intent extra keys and choice values shared with the pages that open this one.
	public interface MovieIntroductionIntentParamas {
		String strChoiceName = "ChoiceType";

		String strAlreadyId = "str_Already_id";

		String strReadyId = "str_Ready_id";

		int i_choice_Not = -1;

		int i_choice_Already = 0;

		int i_choice_Ready = 1;
		
		/**
		 * Extra whose presence (non-null) sends both follow-on buttons down their plain
		 * startActivity path.
		 */
		String MAINPHOTOS = "MovieIntroductionIntentParamas:MAINPHOTOS";
	}

	// Feeds touches on horz_list into MyGestureListener for fling paging.
	private GestureDetector gestureScanner;

	// Cleared when a fling starts a page change and set back once the posted scroll has run.
	private boolean gestureHwork = true;

	// Visible tab: 0 Already, 1 Ready, 2 rank. A snapping thread redisplays its mask only when its
	// own tab is showing.
	private int iNowView = 0;

	// MAINPHOTOS extra from the intent, checked by both follow-on buttons.
	private String iisbackPhotos = null;
	
	// Intent flag PageTheaterDetailNewParams:come. When true, Back and the title back button first
	// start PageShowMovieTime with movieinfor and moviegoclock.
	private boolean b_isTheaterTime = false;
	
	private String STR_UNKNOW_ID=null;
	
	private String str_FirstOrSecondOrFavorate=null;
	
	// Banner created by addAD; onDestroy destroys it and clears the field.
	private VpadnBanner vpadnBanner;
	
	@Override
	protected void onBaseHaveTitleCreate() {

		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_movie_introduction,
				-1, 44, 37, getString(R.string.str_movie_introduction));

		setGoogleAnalyticsPageName(
				getString(R.string.googleanalytics_MovieIntroduction),
				mGaTracker);

		// getBundle must run before the worker thread, which reads i_choice_AlreadyOrReady and the
		// id fields it sets.
		getBundle();
		
		setBackBtn();
		
		// With a connection, the content area stays INVISIBLE behind PD until setListViewAlready
		// or setListViewReady shows it. Without one it is hidden with GONE and only the
		// no-internet dialog appears.
		InternetCheck oSimpleInternetCheck = new InternetCheck(this);
		if (oSimpleInternetCheck.simpleExlitInterCheck()) {
			PD = new ProgressDialog(this);
			PD.setMessage("處理中...");
			((LinearLayout) findViewById(R.id.ll_base_movie_have_content))
					.setVisibility(View.INVISIBLE);
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);

			// Armed before the thread starts because choiceTopButtonFunction posts its whole UI
			// setup only when get_b_PD_Go() returns true.
			set_b_PD_Go();

			m_handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {

						// Button and divider drawables are loaded before the fetch because the
						// Runnable posted by choiceTopButtonFunction applies them to the tabs and
						// adapters.
						setItemButtonDrwable();

						setDrawable();
						choiceTopButtonFunction();
					} catch (Exception e) {

					} finally {
						// Runs whether or not the fetch threw. The dialog closes and the opening
						// tab is marked loaded (-1 and 0 the Already tab, 1 the Ready tab), so
						// tapping that tab later does not fetch again.
						PD.cancel();
						switch (i_choice_AlreadyOrReady) {
						case -1:
							mb_oneopen = true;
							break;
						case 0:
							mb_oneopen = true;
							break;
						case 1:
							mb_twoopen = true;
							break;
						}
					}
				}
			}.start();

		} else {
			m_weakhashmap_ll.get("ll_base_movie_have_content").get()
					.setVisibility(View.GONE);
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
		// The banner is added in both branches, with or without a connection.
		addAD();
	}
	
	@Override
	protected void onStop() {
		// Detaches and drops the panel background on stop; onResume puts myapplication.DBg2 back
		// when it finds the background empty.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores only when the background is missing, leaving any existing background in place.
		if(llBackgroundPanel!=null)
          {
                       if(llBackgroundPanel.getBackground() == null){
                                  llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
                        }
           }
	}

	@Override
	protected void onDestroy() {
		// Teardown order: stop the photo adapters' async loaders and close adapter data, detach
		// adapters from their lists, and destroy the banner. Then clear the two loop flags so
		// Runnable_show and Runnable_show_ready exit after their current sleep, and finally
		// dismiss PD.
		if (verticaladapterPhoto != null) {
			verticaladapterPhoto.asyncLoader.closeAsyn();
			verticaladapterPhoto.closeData();
		}
		if (verticaladapterData != null) {
			verticaladapterData.closeData();
		}
		if (verticaladapterPhoto_ready != null) {
			verticaladapterPhoto_ready.asyncLoader.closeAsyn();
			verticaladapterPhoto_ready.closeData();
		}
		if (verticaladapterData_ready != null) {
			verticaladapterData_ready.closeData();
		}
		if (m_vert_adapter != null) {
			m_vert_adapter.closeData();
		}
		if (m_horz_adapter != null) {
			m_horz_adapter.closeData();
		}
		if (list_photo != null) {
			list_photo.setAdapter(null);
		}
		if (list_select != null) {
			list_select.setAdapter(null);
		}
		if (list_photo_ready != null) {
			list_photo_ready.setAdapter(null);
		}
		if (list_select_ready != null) {
			list_select_ready.setAdapter(null);
		}
		if (horz_list != null) {
			horz_list.setAdapter(null);
		}
		if(vpadnBanner!=null){
			vpadnBanner.destroy();
			vpadnBanner = null ;
		}
		mb_already_thread_scroll = false;
		mb_ready_thread_scroll = false;
		if (PD != null) {
			PD.dismiss();
			PD = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the gallery overlay, or else the rating dialog, and returns true without
		// leaving the page. With neither open, it starts PageShowMovieTime when b_isTheaterTime is
		// set and then falls through to default, so the superclass handles Back. Other keys go
		// straight to the superclass.
		boolean b_return = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (ll_show_photo_dialog != null) {
				if (ll_show_photo_dialog.getVisibility() == View.VISIBLE) {
					ll_show_photo_dialog.setVisibility(View.GONE);
					break;
				}
			}
			if (m_ll_dialog_rating != null) {
				if (m_ll_dialog_rating.getVisibility() == View.VISIBLE) {
					m_ll_dialog_rating.setVisibility(View.GONE);
					break;
				}
			}
			if(b_isTheaterTime){
				IntentToShowMovieTime();
			}
		default:
			b_return = super.onKeyDown(keyCode, event);
		}
		return b_return;
	}
	
	
	// Reads the intent extras; getExtras() must not be null here. Missing keys take Bundle
	// defaults: the come flag is false and the choice is 0, which selects the Already tab.
	private void getBundle(){
		b_isTheaterTime = getIntent().getExtras().getBoolean("PageTheaterDetailNewParams:come");
		if(b_isTheaterTime){
			movieinfor =(MovieInfo)getIntent().getExtras().getSerializable("MovieInfo");
			moviegoclock = (MovieGoClock)getIntent().getExtras().getSerializable("MovieGoClock");
			STR_UNKNOW_ID = getIntent().getExtras().getString("STR_UNKNOW_ID");
			str_FirstOrSecondOrFavorate = getIntent().getExtras().getString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate");
		}
		
		i_choice_AlreadyOrReady = getIntent().getExtras().getInt(
				MovieIntroductionIntentParamas.strChoiceName);

		switch (i_choice_AlreadyOrReady) {
		case MovieIntroductionIntentParamas.i_choice_Not:
			// -1 records the Already analytics event but carries no id, so no row is preselected.
			setGoogleAnalyticsEventClcik(
					getString(R.string.googleanalytics_MiovieIntroduction_Already),
					mGaTracker);
			break;
		case MovieIntroductionIntentParamas.i_choice_Already:
			setGoogleAnalyticsEventClcik(
					getString(R.string.googleanalytics_MiovieIntroduction_Already),
					mGaTracker);
			str_Already_id = getIntent().getExtras().getString(
					MovieIntroductionIntentParamas.strAlreadyId);
			break;
		case MovieIntroductionIntentParamas.i_choice_Ready:
			setGoogleAnalyticsEventClcik(
					getString(R.string.googleanalytics_MiovieIntroduction_Ready),
					mGaTracker);
			str_Ready_id = getIntent().getExtras().getString(
					MovieIntroductionIntentParamas.strReadyId);
			break;
		}

		// MAINPHOTOS and the page-origin string are read here for every caller, overwriting the
		// theater-branch value read with the same key; any exception is ignored.
		try {
			iisbackPhotos = getIntent()
					.getExtras()
					.getString(
							MovieIntroductionIntentParamas.MAINPHOTOS);
			
			str_FirstOrSecondOrFavorate = getIntent().getExtras().getString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate");
		} catch (Exception e) {

		}
	}
	
	// The back button acts only when getRelateEvent() returns true. It finishes the page, after
	// starting PageShowMovieTime when b_isTheaterTime is set.
	private void setBackBtn(){
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (getRelateEvent()) {
					if(b_isTheaterTime){
						IntentToShowMovieTime();
					}
					finish();
				}
			}
		});
	}
	
	// Rebuilds the extras PageShowMovieTime takes: the come flag, MovieGoClock and MovieInfo, plus
	// the origin string when it is non-null.
	private void IntentToShowMovieTime(){
		Intent intent = new Intent(this,PageShowMovieTime.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("PageTheaterDetailNewParams:come", b_isTheaterTime);
		bundle.putSerializable("MovieGoClock", moviegoclock);
		bundle.putSerializable("MovieGoClock", moviegoclock);
		bundle.putSerializable("MovieInfo", movieinfor);
		if(str_FirstOrSecondOrFavorate!=null){
			bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", str_FirstOrSecondOrFavorate);
		}
		intent.putExtras(bundle);
        startActivity(intent);
	}


	// Loads the two divider drawables. The fields hold the strong references, and weak ones are
	// registered in m_listweak_bitmap_drwable.
	private void setDrawable() {
		drawableline = myapplication.ReadDrawable(R.drawable.g4_1_menu_line);

		drawableline01 = myapplication.ReadDrawable(R.drawable.line_01);

		WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(
				drawableline);

		WeakReference<Drawable> Weakdrwable_lines_01 = new WeakReference<Drawable>(
				drawableline01);

		m_listweak_bitmap_drwable.add(Weakdrwable_lines);
		m_listweak_bitmap_drwable.add(Weakdrwable_lines_01);
	}

	// Fetches the Already list synchronously on the calling worker thread by appending ?type=1,
	// then builds the padded copy movieIntriducnew. Without a connection it does nothing and shows
	// no dialog. An exception from the fetch leaves movieIntriduc as it was, null on a first load,
	// and setListViewAlready then hides ll_one.
	private void parseJSONToList(String strurl) {
		InternetCheck oSimpleInternetCheck = new InternetCheck(this);
		boolean b_check = oSimpleInternetCheck.simpleExlitInterCheck();
		try {
			if (b_check) {
				strurl = strurl + "?type=1";
				JSONUtil<MovieIntriductionListEntity> JSONObj = new JSONUtil<MovieIntriductionListEntity>();
				movieIntriduc = (MovieIntriductionListEntity) JSONObj.getResponseToString(
						new MovieIntriductionListEntity(), strurl,
						myapplication.getVersionName(), UserState.str_moviego_token);
				
				movieIntriducnew = new MovieIntriductionListEntity();
				for (int i = 0; i < movieIntriduc.movie_list.size(); i++) {
					movieIntriducnew.movie_list.add(movieIntriduc.movie_list
							.get(i));
				}
				// Padding is added only when there are at least two movies; see movieIntriducnew.
				if (movieIntriduc.movie_list.size() > 1) {
					for (int i = 0; i < 2; i++) {
						movieIntriducnew.movie_list
								.add(new MovieIntroductionList());
					}
				}
			}
		} catch (Exception e) {

		} finally {

		}
	}

	// Same as parseJSONToList for the Ready list with ?type=0, except that with no connection it
	// shows the no-internet dialog.
	private void parseReadyJSONToList(String strReadyurl) {
		InternetCheck oSimpleInternetCheck = new InternetCheck(this);
		boolean b_check = oSimpleInternetCheck.simpleExlitInterCheck();
		if (b_check) {
			try {
				strReadyurl = strReadyurl + "?type=0";
				JSONUtil<MovieIntriductionListEntity> JSONObj = new JSONUtil<MovieIntriductionListEntity>();
				movieIntriduc_ready = (MovieIntriductionListEntity) JSONObj.getResponseToString(
						new MovieIntriductionListEntity(), strReadyurl,
						myapplication.getVersionName(), UserState.str_moviego_token);
				
				movieIntriducnew_ready = new MovieIntriductionListEntity();
				for (int i = 0; i < movieIntriduc_ready.movie_list.size(); i++) {
					movieIntriducnew_ready.movie_list.add(movieIntriduc_ready.movie_list
							.get(i));
				}
				if (movieIntriducnew_ready.movie_list.size() > 1) {
					for (int i = 0; i < 2; i++) {
						movieIntriducnew_ready.movie_list
								.add(new MovieIntroductionList());
					}
				}
			} catch (Exception e) {

			} finally {

			}
		} else {
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}

	// Fetches rank data from the URL as given, sending UserState.str_usertoken rather than the
	// str_moviego_token used by the two list fetches. Failures leave m_theater as it was.
	private void parseRankJSONToList(String StrRank) {
		InternetCheck oSimpleInternetCheck = new InternetCheck(this);
		boolean b_check = oSimpleInternetCheck.simpleExlitInterCheck();
		if (b_check) {
			try {
				JSONUtil<TheaterDetailEntity> oJsonData = new JSONUtil<TheaterDetailEntity>();
				m_theater = (TheaterDetailEntity) oJsonData.getResponseToString(
						new TheaterDetailEntity(), StrRank,
						myapplication.getVersionName(),UserState.str_usertoken);

			} catch (Exception e) {

			} finally {

			}
		} else {

			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}

	// Loads the normal and selected tab backgrounds. As in setDrawable, the fields keep them alive
	// and weak references are registered with the base list.
	private void setItemButtonDrwable() {

		drwable_btn_set_item_bg_1 = myapplication
				.ReadDrawable(R.drawable.topmenu_bg_normal);

		drwable_btn_set_item_bg_2 = myapplication
				.ReadDrawable(R.drawable.topmenu_bg_touch);

		WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(
				drwable_btn_set_item_bg_1);

		WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(
				drwable_btn_set_item_bg_2);

		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);

	}

	// Builds the gallery overlay: a translucent black full-screen LinearLayout (alpha 200 of 255)
	// centering the inflated dialog layout. It is added to rl_base and starts INVISIBLE with both
	// arrows hidden.
	private void setHorzListView() {
		gestureScanner = new GestureDetector(new MyGestureListener());

		ll_show_photo_dialog = new LinearLayout(this);
		ll_show_photo_dialog.setVisibility(View.INVISIBLE);
		ll_show_photo_dialog.setBackgroundColor(Color.argb(200, 0, 0, 0));

		ll_show_photo_dialog.setGravity(Gravity.CENTER);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_listview_photo_show, null);

		horz_list = (HorzListView) view.findViewById(R.id.dialog_horzlv);
		dialog_btn_left = (Button) view.findViewById(R.id.dialog_btn_left);
		dialog_btn_left.setVisibility(View.INVISIBLE);
		dialog_btn_right = (Button) view.findViewById(R.id.dialog_btn_right);
		dialog_btn_right.setVisibility(View.INVISIBLE);
		dialog_btn_close = (Button) view.findViewById(R.id.dialog_btn_close);

		// The transform rate is set to MyApplication.d_rate_w before the dialog views pass through
		// setViewNew.
		myapplication.setTransRate(MyApplication.d_rate_w);

		myapplication.setViewNew(
				(LinearLayout) view.findViewById(R.id.dialog_id_all_one), true,
				false);

		myapplication.setViewNew(horz_list, true, true);
		myapplication.setViewNew(dialog_btn_left, true, true);
		myapplication.setViewNew(dialog_btn_right, true, true);
		myapplication.setViewNew(dialog_btn_close, true, true);

		ll_show_photo_dialog.addView(view);

		((RelativeLayout) findViewById(R.id.rl_base)).addView(
				ll_show_photo_dialog, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		horz_list.b_onfling = false;
		// Touches on horz_list go to the GestureDetector, whose return value tells the list
		// whether the event was consumed; for a fling it is true.
		horz_list.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
		});
	}

	// Rebinds the three gallery buttons each time the gallery opens. The arrows step inowPosion
	// and scroll to page times the list's layout width, for example page 2 at width 400 scrolls to
	// 800. They act only once horz_list has a first child.
	private void DialogButtonACtion() {
		dialog_btn_left.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (horz_list.getChildAt(0) != null) {

					inowPosion--;
					imaxPosion = listURL.size();

					horz_list
							.scrollTo((int) (inowPosion * horz_list
									.getLayoutParams().width));
					showDialogBtn(imaxPosion, inowPosion);
				}
			}
		});

		dialog_btn_right.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (horz_list.getChildAt(0) != null) {

					inowPosion++;

					imaxPosion = listURL.size() - 1;

					horz_list
							.scrollTo((int) (inowPosion * horz_list
									.getLayoutParams().width));
					showDialogBtn(imaxPosion, inowPosion);
				}
			}
		});

		// Close hides the overlay with GONE when it is visible.
		dialog_btn_close.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (ll_show_photo_dialog != null) {

					if (ll_show_photo_dialog.getVisibility() == View.VISIBLE) {
						ll_show_photo_dialog.setVisibility(View.GONE);
						return;
					}
				}
			}
		});
	}

	// The right arrow hides at the last index. The left arrow hides at index 0 and otherwise
	// shows, but is left untouched when the index equals the last. With 3 photos (last 2): index 0
	// hides left and shows right, 1 shows both, and 2 hides right and keeps left as it was.
	private void showDialogBtn(int i_maxPosion, int i_nowPosion) {

		if (!(i_nowPosion == i_maxPosion)) {
			if (i_nowPosion == 0) {

				dialog_btn_left.setVisibility(View.GONE);
			} else {

				dialog_btn_left.setVisibility(View.VISIBLE);
			}
		}

		if (i_nowPosion == i_maxPosion) {

			dialog_btn_right.setVisibility(View.GONE);
		} else {
			dialog_btn_right.setVisibility(View.VISIBLE);
		}
	}

	// Photo URLs of the open gallery, read by the arrows and flings to find the last index.
	private List<String> listURL = new ArrayList<String>();

	// Opens the gallery for one movie's photos; a null or empty list shows nothing. It builds the
	// overlay on first use, detaches any old adapter, and resets to page 0. Both arrows are hidden
	// before showDialogBtn(size - 1, 0) decides which to show, so a single photo shows neither.
	private void showHorzListView(List<String> list_photo_url) {

		if (ll_show_photo_dialog == null) {
			setHorzListView();
		}

		if (list_photo_url != null) {

			if (list_photo_url.size() > 0) {
				listURL = list_photo_url;
				if (adapterdialog != null) {
					horz_list.setAdapter(null);
				}

				inowPosion = 0;
				adapterdialog = null;

				adapterdialog = new VertAdapterDialogPhoto(this, list_photo_url,
						myapplication, horz_list);

				horz_list.setAdapter(adapterdialog);

				adapterdialog.notifyDataSetChanged();
				adapterdialog.notifyDataSetInvalidated();

				DialogButtonACtion();
				dialog_btn_left.setVisibility(View.GONE);
				dialog_btn_right.setVisibility(View.GONE);
				showDialogBtn(listURL.size() - 1, 0);
				ll_show_photo_dialog.setVisibility(View.VISIBLE);
			}
		}
	}

	// Registers the three tab buttons in m_weakhashmap_btn, scales their size and text, then wires
	// them. setButtonAction reads them from that map, so this order is required.
	private void setButton() {
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_already),
				"btn_already");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_ready),
				"btn_ready");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_rank),
				"btn_rank");
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_already").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_ready").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_rank").get());

		// 文字縮放
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_already").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_ready").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_rank").get());

		setButtonAction();
	}

	// Each tab click restyles all three tabs, disables or unclicks the chosen one, and shows its
	// panel. A tab not yet loaded first fetches on a worker thread under PD. After the click the
	// other two tabs are enabled again.
	private void setButtonAction() {

		setTouchEvent(m_weakhashmap_btn.get("btn_already").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_ready").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_rank").get());

		m_weakhashmap_btn.get("btn_already").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already),
								mGaTracker);

						// Setting iNowView to 0 keeps the Ready snapping thread from bringing its
						// mask back while this tab shows.
						iNowView = 0;
						m_weakhashmap_btn.get("btn_already").get()
								.setEnabled(false);

						m_weakhashmap_btn.get("btn_already").get()
								.setClickable(false);

						m_weakhashmap_btn.get("btn_ready").get()
								.setClickable(true);

						m_weakhashmap_btn.get("btn_rank").get()
								.setClickable(true);

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_2);

						m_weakhashmap_btn
								.get("btn_ready")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);
						m_weakhashmap_btn
								.get("btn_rank")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn.get("btn_already").get()
								.setTextColor(Color.parseColor("#F8B62B"));

						m_weakhashmap_btn.get("btn_ready").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn.get("btn_rank").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setShadowLayer(0.75f, -1.0f, 1.0f,
										Color.BLACK);

						m_weakhashmap_btn.get("btn_ready").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						m_weakhashmap_btn.get("btn_rank").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						((LinearLayout) findViewById(R.id.ll_one))
								.setVisibility(View.VISIBLE);

						((LinearLayout) findViewById(R.id.ll_two))
								.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ll_three))
								.setVisibility(View.GONE);

						// Mask views are registered only by setImageAlreadyView and
						// setImageReadyView, which run only when their list loaded, so these null
						// checks keep the map lookups from failing.
						if (movieIntriduc != null) {
							m_weakhashmap_ll.get("ll_one_photo_mask").get()
									.setVisibility(View.VISIBLE);
						}

						if (movieIntriduc_ready != null) {
							m_weakhashmap_ll.get("ll_two_photo_mask").get()
									.setVisibility(View.GONE);
						}

						// On the first visit the list is fetched on a worker thread and then built
						// on the main thread; later visits take the else branch and only switch
						// panels.
						if (!mb_oneopen) {
							InternetCheck oSimpleInternetCheck = new InternetCheck(
									PageMovieIntroduction.this);
							if (oSimpleInternetCheck.simpleExlitInterCheck()) {
								PD.show();
								myapplication
										.setProgressDialogActionNotBackClose(PD);
								set_b_PD_Go();
								m_handler = new Handler();
								new Thread() {
									@Override
									public void run() {
										super.run();
										try {
											parseJSONToList(getString(R.string.url_domain)
													+ getString(R.string.url_get_ready_or_already_movie_all_data));
											if (get_b_PD_Go()) {
												m_handler
														.post(new Runnable() {
															public void run() {
																setListViewAlready();
																((LinearLayout) findViewById(R.id.ll_one))
																		.setVisibility(View.VISIBLE);
																((LinearLayout) findViewById(R.id.ll_two))
																		.setVisibility(View.GONE);
																((LinearLayout) findViewById(R.id.ll_three))
																		.setVisibility(View.GONE);
																m_weakhashmap_iv
																		.get("iv_one_photo_blue_one")
																		.get()
																		.setVisibility(
																				View.VISIBLE);
															}
														});
											}

										} catch (Exception e) {

										} finally {
											PD.cancel();
											mb_oneopen = true;
										}
									}
								}.start();
							} else {
								moviegodialog = new MovieGoDaialog(
										PageMovieIntroduction.this);
								moviegodialog
										.setDialogMessage(getString(R.string.str_alert_non_internet));
								moviegodialog.show();

							}
						} else {

							((LinearLayout) findViewById(R.id.ll_one))
									.setVisibility(View.VISIBLE);

							((LinearLayout) findViewById(R.id.ll_two))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.ll_three))
									.setVisibility(View.GONE);

							m_weakhashmap_iv.get("iv_one_photo_blue_one")
									.get().setVisibility(View.VISIBLE);
						}

						m_weakhashmap_btn.get("btn_ready").get()
								.setEnabled(true);
						m_weakhashmap_btn.get("btn_rank").get()
								.setEnabled(true);
					}
				});

		m_weakhashmap_btn.get("btn_ready").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready),
								mGaTracker);

						iNowView = 1;
						m_weakhashmap_btn.get("btn_ready").get()
								.setEnabled(false);

						m_weakhashmap_btn.get("btn_already").get()
								.setClickable(true);

						m_weakhashmap_btn.get("btn_ready").get()
								.setClickable(false);

						m_weakhashmap_btn.get("btn_rank").get()
								.setClickable(true);

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn.get("btn_ready").get()
								.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						m_weakhashmap_btn
								.get("btn_rank")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);
						m_weakhashmap_btn.get("btn_already").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn.get("btn_ready").get()
								.setTextColor(Color.parseColor("#F8B62B"));

						m_weakhashmap_btn.get("btn_rank").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setShadowLayer(0.75f, -1.0f, 1.0f,
										Color.BLACK);

						m_weakhashmap_btn.get("btn_ready").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						m_weakhashmap_btn.get("btn_rank").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						if (movieIntriduc != null) {
							m_weakhashmap_ll.get("ll_one_photo_mask").get()
									.setVisibility(View.GONE);
						}

						if (movieIntriduc_ready != null) {
							m_weakhashmap_ll.get("ll_two_photo_mask").get()
									.setVisibility(View.VISIBLE);
						}

						if (!mb_twoopen) {
							InternetCheck oSimpleInternetCheck = new InternetCheck(
									PageMovieIntroduction.this);
							if (oSimpleInternetCheck.simpleExlitInterCheck()) {

								PD.show();
								myapplication
										.setProgressDialogActionNotBackClose(PD);
								set_b_PD_Go();
								m_handler = new Handler();
								new Thread() {
									@Override
									public void run() {
										super.run();
										try {
											parseReadyJSONToList(getString(R.string.url_domain)
													+ getString(R.string.url_get_ready_or_already_movie_all_data));

											if (get_b_PD_Go()) {
												m_handler
														.post(new Runnable() {
															public void run() {
																setListViewReady();
																((LinearLayout) findViewById(R.id.ll_two))
																		.setVisibility(View.VISIBLE);
																((LinearLayout) findViewById(R.id.ll_one))
																		.setVisibility(View.GONE);
																((LinearLayout) findViewById(R.id.ll_three))
																		.setVisibility(View.GONE);
																m_weakhashmap_iv
																		.get("iv_one_photo_blue_one")
																		.get()
																		.setVisibility(
																				View.VISIBLE);
															}
														});
											}

										} catch (Exception e) {

										} finally {
											PD.cancel();
											mb_twoopen = true;
										}
									}
								}.start();
							} else {
								moviegodialog = new MovieGoDaialog(
										PageMovieIntroduction.this);
								moviegodialog
										.setDialogMessage(getString(R.string.str_alert_non_internet));
								moviegodialog.show();
							}

						} else {

							((LinearLayout) findViewById(R.id.ll_two))
									.setVisibility(View.VISIBLE);

							((LinearLayout) findViewById(R.id.ll_one))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.ll_three))
									.setVisibility(View.GONE);

							m_weakhashmap_iv.get("iv_one_photo_blue_one")
									.get().setVisibility(View.VISIBLE);

							m_weakhashmap_btn.get("btn_ready").get()
									.setEnabled(true);
						}

						m_weakhashmap_btn.get("btn_already").get()
								.setEnabled(true);
						m_weakhashmap_btn.get("btn_rank").get()
								.setEnabled(true);
					}
				});

		// The rank tab is not disabled on click, only made unclickable, and the
		// iv_one_photo_blue_one marker is hidden instead of shown.
		m_weakhashmap_btn.get("btn_rank").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroductionToRank),
								mGaTracker);
						iNowView = 2;
						m_weakhashmap_btn.get("btn_already").get()
								.setClickable(true);

						m_weakhashmap_btn.get("btn_ready").get()
								.setClickable(true);

						m_weakhashmap_btn.get("btn_rank").get()
								.setClickable(false);

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn
								.get("btn_ready")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);
						m_weakhashmap_btn.get("btn_rank").get()
								.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						m_weakhashmap_btn.get("btn_already").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn.get("btn_ready").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn.get("btn_rank").get()
								.setTextColor(Color.parseColor("#F8B62B"));

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setShadowLayer(0.75f, -1.0f, 1.0f,
										Color.BLACK);

						m_weakhashmap_btn.get("btn_ready").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						m_weakhashmap_btn.get("btn_rank").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						if (movieIntriduc != null) {
							m_weakhashmap_ll.get("ll_one_photo_mask").get()
									.setVisibility(View.GONE);
						}

						if (movieIntriduc_ready != null) {
							m_weakhashmap_ll.get("ll_two_photo_mask").get()
									.setVisibility(View.GONE);
						}

						if (!mb_threeopen) {
							InternetCheck oSimpleInternetCheck = new InternetCheck(
									PageMovieIntroduction.this);
							if (oSimpleInternetCheck.simpleExlitInterCheck()) {
								PD.show();
								myapplication
										.setProgressDialogActionNotBackClose(PD);
								set_b_PD_Go();
								m_handler = new Handler();
								new Thread() {
									@Override
									public void run() {
										super.run();
										try {
											// Rank data comes from url_movie_rank, the one list
											// fetch without a type parameter.
											parseRankJSONToList(getString(R.string.url_domain)
													+ getString(R.string.url_movie_rank));
											if (get_b_PD_Go()) {
												m_handler
														.post(new Runnable() {
															public void run() {
																setListRank();
																((LinearLayout) findViewById(R.id.ll_three))
																		.setVisibility(View.VISIBLE);
																((LinearLayout) findViewById(R.id.ll_one))
																		.setVisibility(View.GONE);
																((LinearLayout) findViewById(R.id.ll_two))
																		.setVisibility(View.GONE);
																m_weakhashmap_iv
																		.get("iv_one_photo_blue_one")
																		.get()
																		.setVisibility(
																				View.GONE);
															}
														});
											}

										} catch (Exception e) {

										} finally {
											PD.cancel();
											mb_threeopen = true;

										}

									}
								}.start();
							} else {
								moviegodialog = new MovieGoDaialog(
										PageMovieIntroduction.this);
								moviegodialog
										.setDialogMessage(getString(R.string.str_alert_non_internet));
								moviegodialog.show();
							}
						} else {

							((LinearLayout) findViewById(R.id.ll_three))
									.setVisibility(View.VISIBLE);

							((LinearLayout) findViewById(R.id.ll_one))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.ll_two))
									.setVisibility(View.GONE);

							m_weakhashmap_iv.get("iv_one_photo_blue_one")
									.get().setVisibility(View.GONE);
						}

						m_weakhashmap_btn.get("btn_already").get()
								.setEnabled(true);
						m_weakhashmap_btn.get("btn_ready").get()
								.setEnabled(true);
					}
				});

	}

	// Registers iv_one_photo_blue_one. The tab handlers look it up, so this must run before any
	// tab can be tapped.
	private void setImageView() {
		setWeakReferenceRelate_iv(
				(ImageView) findViewById(R.id.iv_one_photo_blue_one),
				"iv_one_photo_blue_one");
		myapplication.setViewNew(
				m_weakhashmap_iv.get("iv_one_photo_blue_one").get(), true, true);
	}

	// Runs on the startup worker thread: it fetches the list for the opening tab, then posts all
	// view setup to the main thread. The tab buttons and the marker image are wired only inside
	// that post, so when get_b_PD_Go() is false none of them are set up.
	private void choiceTopButtonFunction() {
		switch (i_choice_AlreadyOrReady) {
		case MovieIntroductionIntentParamas.i_choice_Not: {

			parseJSONToList(getString(R.string.url_domain)
					+ getString(R.string.url_get_ready_or_already_movie_all_data));
			break;
		}
		case MovieIntroductionIntentParamas.i_choice_Already: {
			parseJSONToList(getString(R.string.url_domain)
					+ getString(R.string.url_get_ready_or_already_movie_all_data));

			break;
		}
		case MovieIntroductionIntentParamas.i_choice_Ready: {

			parseReadyJSONToList(getString(R.string.url_domain)
					+ getString(R.string.url_get_ready_or_already_movie_all_data));

			break;
		}
		}

		if (get_b_PD_Go()) {
			m_handler.post(new Runnable() {
				public void run() {
					setButton();

					setImageView();
					setHorzListView();
					switch (i_choice_AlreadyOrReady) {
					// -1 falls through to the Already case.
					case MovieIntroductionIntentParamas.i_choice_Not:
					case MovieIntroductionIntentParamas.i_choice_Already: {
						iNowView = 0;
						m_weakhashmap_btn.get("btn_already").get()
								.setEnabled(false);

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_2);

						m_weakhashmap_btn
								.get("btn_ready")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);
						m_weakhashmap_btn
								.get("btn_rank")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn.get("btn_already").get()
								.setTextColor(Color.parseColor("#F8B62B"));

						m_weakhashmap_btn.get("btn_ready").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn.get("btn_rank").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setShadowLayer(0.75f, -1.0f, 1.0f,
										Color.BLACK);

						m_weakhashmap_btn.get("btn_ready").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						m_weakhashmap_btn.get("btn_rank").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						setListViewAlready();
						((LinearLayout) findViewById(R.id.ll_one))
								.setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ll_two))
								.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ll_three))
								.setVisibility(View.GONE);
						m_weakhashmap_btn.get("btn_already").get()
								.setEnabled(false);
						break;
					}
					case MovieIntroductionIntentParamas.i_choice_Ready: {

						iNowView = 1;

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn
								.get("btn_ready")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_2);
						m_weakhashmap_btn
								.get("btn_rank")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn.get("btn_already").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn.get("btn_ready").get()
								.setTextColor(Color.parseColor("#F8B62B"));

						m_weakhashmap_btn.get("btn_rank").get()
								.setTextColor(Color.parseColor("#4898CD"));

						m_weakhashmap_btn
								.get("btn_already")
								.get()
								.setShadowLayer(0.75f, -1.0f, 1.0f,
										Color.BLACK);

						m_weakhashmap_btn.get("btn_ready").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						m_weakhashmap_btn.get("btn_rank").get()
								.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

						setListViewReady();

						((LinearLayout) findViewById(R.id.ll_two))
								.setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ll_one))
								.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ll_three))
								.setVisibility(View.GONE);
						m_weakhashmap_btn.get("btn_ready").get()
								.setEnabled(false);
						break;
					}
					}

				}
			});
		}
	}

	// Builds the Already tab on the main thread. It styles both lists, gives the photo adapter the
	// plain list and the select adapter the padded one, wires scrolling and the mask, and
	// preselects the intent's movie. With no data it hides ll_one; either way the content area is
	// made visible.
	private void setListViewAlready() {
		
		myapplication.setViewNew((LinearLayout) findViewById(R.id.ll_all_intriduction),false,false);
		
		list_photo = (ListView) findViewById(R.id.list_photo);
		list_select = (ListView) findViewById(R.id.list_select);
		
		setListViewState(list_photo);
		setListViewState(list_select);
		
		myapplication.setViewNew(list_photo);
		myapplication.setViewNew(list_select);

		if (movieIntriduc != null) {

			verticaladapterPhoto = new VerticalMovieIntroductionPhoto(this,
					movieIntriduc, myapplication, list_photo);

			verticaladapterData = new VerticalMovieIntroductionData(this,
					movieIntriducnew, myapplication, list_select, list_photo,
					drawableline, addamount);

			list_photo.setAdapter(verticaladapterPhoto);
			list_select.setAdapter(verticaladapterData);

			setListViewAction();

			setImageAlreadyView();

			((LinearLayout) findViewById(R.id.ll_one))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_two))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_three))
					.setVisibility(View.GONE);
			// The selection is posted rather than applied at once, so it runs after this setup
			// finishes. If str_Already_id matches row 3, both lists jump to row 3 and
			// ilistPositionAlready becomes 3; with no match, row 0 is used.
			if (str_Already_id != null) {
				if (str_Already_id.length() > 0) {

					for (int i = 0; i < movieIntriduc.movie_list.size(); i++) {
						if (str_Already_id
								.equals(movieIntriduc.movie_list.get(i).str_id)) {
							i_Already_selection = i;
							break;
						}
					}

					list_photo.post(new Runnable() {
						public void run() {
							list_photo.setSelection(i_Already_selection);
							list_select.setSelection(i_Already_selection);
							ilistPositionAlready = i_Already_selection;
						}
					});

				}
			}
		}
		else{
			 ((LinearLayout) findViewById(R.id.ll_one)).setVisibility(View.GONE);
		}
		((LinearLayout) findViewById(R.id.ll_base_movie_have_content))
				.setVisibility(View.VISIBLE);
	}

	// Registers and scales the Already mask panel and its buttons, wires them, and sets the
	// favorite, video and rating buttons from row 0, matching the starting ilistPositionAlready.
	// It needs at least one movie.
	private void setImageAlreadyView() {
		setWeakReferenceRelate_ll(
				(LinearLayout) findViewById(R.id.ll_one_photo_mask),
				"ll_one_photo_mask");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_mask_btn01), "btn_mask_btn01");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_mask_btn02), "btn_mask_btn02");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_mask_btn03), "btn_mask_btn03");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_mask_btn04), "btn_mask_btn04");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_mask_btn07), "btn_mask_btn07");
		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_mask_btn06), "btn_mask_btn06");

		myapplication.setViewNew(m_weakhashmap_ll.get("ll_one_photo_mask")
				.get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_mask_btn01").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_mask_btn02").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_mask_btn03").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_mask_btn04").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_mask_btn07").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_mask_btn06").get(), true, true);

		
		m_weakhashmap_ll.get("ll_one_photo_mask").get()
				.setVisibility(View.VISIBLE);

		ImageAlredyAction();
		b_checkF(m_weakhashmap_btn.get("btn_mask_btn01").get(),movieIntriduc.movie_list.get(0).str_ｆ_favorate_id);
		b_checkStringExit(m_weakhashmap_btn.get("btn_mask_btn02").get(),movieIntriduc.movie_list.get(0).str_v_video);
		b_check_raing(m_weakhashmap_btn.get("btn_mask_btn06").get(), movieIntriduc.movie_list.get(0).str_mr_myrate);
	}

	private void ImageAlredyAction() {
		// Favorite needs a login first. A blank favorite id asks through showdialog2 whether to
		// add the movie: the first label's listener sends 0 and the second sends 1. An existing id
		// opens PageMovieCommentNew for it.
		m_weakhashmap_btn.get("btn_mask_btn01").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already_Movie_Favorites),
								mGaTracker);
						// Going to PageLogin also finishes this page; see
						// intentNotLoginToPageLogin.
						if (!CheckIsLogin()) {
							intentNotLoginToPageLogin();
						} else {
							if (movieIntriduc.movie_list
									.get(ilistPositionAlready).str_ｆ_favorate_id
									.trim().length() == 0) {

								InternetCheck oSimpleInternetCheck = new InternetCheck(
										PageMovieIntroduction.this);
								if (oSimpleInternetCheck
										.simpleExlitInterCheck()) {
									showdialog2(
											getString(R.string.str_alert_is_open_your_movie_f),
											"否", "是", ListenerOpenFavoriteAlreadyNo,
											ListenerOpenFavoriteAlreadyYes);
								} else {
									moviegodialog = new MovieGoDaialog(
											PageMovieIntroduction.this);
									moviegodialog
											.setDialogMessage(getString(R.string.str_alert_non_internet));
									moviegodialog.show();
								}
							} else {
								intentToPagePageMovieCommentNew(movieIntriduc.movie_list
										.get(ilistPositionAlready).str_ｆ_favorate_id
										.trim());
							}

						}
					}
				});

		m_weakhashmap_btn.get("btn_mask_btn02").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already_Movie_Preview),
								mGaTracker);
						InternetCheck oSimpleInternetCheck = new InternetCheck(
								PageMovieIntroduction.this);
						if (oSimpleInternetCheck.simpleExlitInterCheck()) {

							String str_url_str_v_video = movieIntriduc.movie_list
									.get(ilistPositionAlready).str_v_video
									.trim();
							// The trimmed value only has to contain http somewhere; the untrimmed
							// value is what gets parsed and handed to a video/mp4 viewer.
							if (str_url_str_v_video.indexOf("http") != -1) {
								Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.parse(movieIntriduc.movie_list
												.get(ilistPositionAlready).str_v_video),
										"video/mp4");
								startActivity(intent);
							}

						} else {
							moviegodialog = new MovieGoDaialog(
									PageMovieIntroduction.this);
							moviegodialog
									.setDialogMessage(getString(R.string.str_alert_non_internet));
							moviegodialog.show();
						}
					}
				});

		m_weakhashmap_btn.get("btn_mask_btn03").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already_Synopsis),
								mGaTracker);
						// Synopsis hands the whole current row object to
						// PageMovieIntroductionContnet as the movieIntro extra.
						Intent intent = new Intent();
						intent.setClass(PageMovieIntroduction.this,
								PageMovieIntroductionContnet.class);

						Bundle bundle = new Bundle();
						bundle.putSerializable("movieIntro",
								movieIntriduc.movie_list
										.get(ilistPositionAlready));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		m_weakhashmap_btn.get("btn_mask_btn04").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already_Poster),
								mGaTracker);
						// The current row's list_ss_photo opens in the gallery; a null or empty
						// list shows nothing.
						showHorzListView(movieIntriduc.movie_list
								.get(ilistPositionAlready).list_ss_photo);
					}
				});

		m_weakhashmap_btn.get("btn_mask_btn07").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already_SubMovielist),
								mGaTracker);
						// When str_Already_id is set and no MAINPHOTOS extra came in, a
						// theater-origin page just opens the follow-on page with the row.
						// Otherwise, the movie the intent named finishes this page, and a
						// different movie closes the stored pages, builds a MovieInfo and replaces
						// this page. Without that id, or with MAINPHOTOS, the row is simply passed
						// along.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						if (str_Already_id != null
								&& iisbackPhotos == null) {

							if (b_isTheaterTime) {
								intent.setClass(PageMovieIntroduction.this,
										PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
								
								bundle.putSerializable("movieIntro",
								movieIntriduc.movie_list
								.get(ilistPositionAlready));
								
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								String strNowid = movieIntriduc.movie_list
										.get(ilistPositionAlready).str_id;
								if (str_Already_id.equals(strNowid)) {
									finish();
								} else {

									// Finishes the pages myapplication still holds and clears
									// those references before the new page starts.
									if (myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie != null) {
										myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie
												.finish();

										myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie = null;
									}

									if (myapplication.activity_PageShowMovieTime != null) {
										myapplication.activity_PageShowMovieTime
												.finish();

										myapplication.activity_PageShowMovieTime = null;
									}

									myapplication.iFirarTimeSelect = ilistPositionAlready;

									intent.setClass(
											PageMovieIntroduction.this,
											PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);

									MovieInfo movieinfo = new MovieInfo();

									movieinfo.id = movieIntriduc.movie_list
											.get(ilistPositionAlready).str_id;
									movieinfo.title = movieIntriduc.movie_list
											.get(ilistPositionAlready).str_t_moviename;
									movieinfo.date = movieIntriduc.movie_list
											.get(ilistPositionAlready).str_d_time;
									// The poster is the first gallery URL, so list_ss_photo must
									// not be empty on this path.
									movieinfo.poster = movieIntriduc.movie_list
											.get(ilistPositionAlready).list_ss_photo
											.get(0);
									movieinfo.rating_i = movieIntriduc.movie_list
											.get(ilistPositionAlready).str_r_rate_imdb;
									movieinfo.rating_m = movieIntriduc.movie_list
											.get(ilistPositionAlready).str_r_rate_moviego;
									movieinfo.synopsis = movieIntriduc.movie_list
											.get(ilistPositionAlready).str_s_outline;

									bundle.putSerializable("MovieInfo",
											movieinfo);

									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							}
						} else {
							intent.setClass(
									PageMovieIntroduction.this,
									PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
							bundle.putSerializable("movieIntro",
							movieIntriduc.movie_list
							.get(ilistPositionAlready));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

		m_weakhashmap_btn.get("btn_mask_btn06").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Already_Score),
								mGaTracker);
						if (!CheckIsLogin()) {
							intentNotLoginToPageLogin();
						} else {
							String strmyrate = movieIntriduc.movie_list
									.get(ilistPositionAlready).str_mr_myrate;
							// The rating starts at 1 and takes the stored score when it parses:
							// "4" gives 4, while an empty or non-numeric value keeps 1.
							int irate = 1;
							if (strmyrate.length() > 0) {
								try {
									irate = Integer.parseInt(strmyrate);
								} catch (Exception e) {

								} finally {

								}
							}
							showDialogRating(irate, "滿意度!請給分!", "取消", "送出",
									ListenerAlertRatingNo, ListenerAlertRatingYes);
						}
					}
				});
	}

	// Wires the Already pair. Touch listeners mark the driving list, scroll listeners mirror it
	// onto the other, and item clicks select rows. A new Runnable_show thread starts polling for
	// the snap.
	private void setListViewAction() {

		list_photo.setOnTouchListener(ListenerPhotoAlreadyTouch);

		list_select.setOnTouchListener(ListenerSelectAlreadyTouch);

		list_photo.setOnScrollListener(listpnrlisenOne);

		list_select.setOnScrollListener(listpnrlisenTwo);

		list_select.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Taps on the two padding rows are ignored. Tapping the current row toggles its
				// mask; tapping another row makes it current and scrolls both lists to it.
				if (position < movieIntriducnew.movie_list.size() - 2) {

					if (ilistPositionAlready == position) {

						if (m_weakhashmap_ll.get("ll_one_photo_mask").get()
								.getVisibility() == View.VISIBLE) {
							m_weakhashmap_ll.get("ll_one_photo_mask").get()
									.setVisibility(View.GONE);
						} else {
							m_weakhashmap_ll.get("ll_one_photo_mask").get()
									.setVisibility(View.VISIBLE);
						}
					}

					ilistPositionAlready = position;

					list_select.setSelection(position);
					list_photo.setSelection(position);
				}
			}
		});

		// Runnable_show is constructed here on the main thread, so its Handler field posts the
		// snaps back to the main thread.
		Thread thread = new Thread(new Runnable_show());

		mb_already_thread_scroll = true;

		thread.start();
	}

	// Ready-tab twin of setListViewAlready, without the container scaling step.
	private void setListViewReady() {

		list_photo_ready = (ListView) findViewById(R.id.list_photo_ready);
		list_select_ready = (ListView) findViewById(R.id.list_select_ready);
		
		setListViewState(list_photo_ready);
		setListViewState(list_select_ready);
		
		myapplication.setViewNew(list_photo_ready);
		myapplication.setViewNew(list_select_ready);

		if (movieIntriduc_ready != null) {

			verticaladapterPhoto_ready = new VerticalMovieIntroductionPhoto(
					this, movieIntriduc_ready, myapplication, list_photo_ready);

			verticaladapterData_ready = new VerticalMovieIntroductionData(
					this, movieIntriducnew_ready, myapplication,
					list_select_ready, list_photo_ready, drawableline,
					addamount);

			list_photo_ready.setAdapter(verticaladapterPhoto_ready);
			list_select_ready.setAdapter(verticaladapterData_ready);
			setListViewReadyAction();
			setImageReadyView();
			((LinearLayout) findViewById(R.id.ll_one))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_two))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_three))
					.setVisibility(View.GONE);
			if (str_Ready_id != null) {
				if (str_Ready_id.length() > 0) {

					for (int i = 0; i < movieIntriduc_ready.movie_list.size(); i++) {
						if (str_Ready_id.equals(movieIntriduc_ready.movie_list
								.get(i).str_id)) {
							i_Ready_selection = i;
							break;
						}
					}

					list_photo_ready.post(new Runnable() {
						public void run() {
							list_photo_ready.setSelection(i_Ready_selection);
							list_select_ready.setSelection(i_Ready_selection);
							ilistPositionReady = i_Ready_selection;
						}
					});

				}
			}
		}
		else{
			((LinearLayout) findViewById(R.id.ll_two))
			.setVisibility(View.GONE);
		}
		((LinearLayout) findViewById(R.id.ll_base_movie_have_content))
				.setVisibility(View.VISIBLE);
	}

	// Ready mask setup; unlike the Already panel, its follow-on button is held at half opacity and
	// disabled.
	private void setImageReadyView() {
		setWeakReferenceRelate_ll(
				(LinearLayout) findViewById(R.id.ll_two_photo_mask),
				"ll_two_photo_mask");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_two_mask_btn01),
				"btn_two_mask_btn01");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_two_mask_btn02),
				"btn_two_mask_btn02");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_two_mask_btn03),
				"btn_two_mask_btn03");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_two_mask_btn04),
				"btn_two_mask_btn04");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_two_mask_btn07),
				"btn_two_mask_btn07");

		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_two_mask_btn06),
				"btn_two_mask_btn06");

		myapplication.setViewNew(m_weakhashmap_ll.get("ll_two_photo_mask")
				.get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_two_mask_btn01").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_two_mask_btn02").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_two_mask_btn03").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_two_mask_btn04").get(), true, true);

		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_two_mask_btn07").get(), true, true);
		myapplication.setViewNew(
				m_weakhashmap_btn.get("btn_two_mask_btn06").get(), true, true);

		m_weakhashmap_ll.get("ll_two_photo_mask").get()
				.setVisibility(View.VISIBLE);

		// A zero-length AlphaAnimation from 0.5 to 0.5 with fillAfter keeps the button drawn at
		// half opacity after the animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.50f);
		alphaAnimation.setDuration(0);// 設置動畫持續時間
		/** 當動畫結束後保持結束時的狀態 */
		alphaAnimation.setFillAfter(true);
		m_weakhashmap_btn.get("btn_two_mask_btn07").get().startAnimation(
				alphaAnimation);

		m_weakhashmap_btn.get("btn_two_mask_btn07").get().setEnabled(false);

		ImageRedyAction();
		b_checkF(m_weakhashmap_btn.get("btn_two_mask_btn01").get(), movieIntriduc_ready.movie_list.get(0).str_ｆ_favorate_id);
		b_checkStringExit(m_weakhashmap_btn.get("btn_two_mask_btn02").get(), movieIntriduc_ready.movie_list.get(0).str_v_video);
		b_check_raing(m_weakhashmap_btn.get("btn_two_mask_btn06").get(),
				movieIntriduc_ready.movie_list.get(0).str_mr_myrate);
	}

	// Ready-pair twin of setListViewAction, starting a Runnable_show_ready thread.
	private void setListViewReadyAction() {

		list_photo_ready.setOnTouchListener(ListenerPhotoReadyTouch);

		list_select_ready.setOnTouchListener(ListenerSelectReadyTouch);

		list_photo_ready.setOnScrollListener(listpnrlisenReadyOne);

		list_select_ready.setOnScrollListener(listpnrlisenReadyTwo);

		list_select_ready.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Same padding guard and mask toggle as the Already list.
				if (position < movieIntriducnew_ready.movie_list.size() - 2) {

					if (ilistPositionReady == position) {

						if (m_weakhashmap_ll.get("ll_two_photo_mask").get()
								.getVisibility() == View.VISIBLE) {
							m_weakhashmap_ll.get("ll_two_photo_mask").get()
									.setVisibility(View.GONE);
						} else {
							m_weakhashmap_ll.get("ll_two_photo_mask").get()
									.setVisibility(View.VISIBLE);
						}
					}

					ilistPositionReady = position;

					list_select_ready.setSelection(position);
					list_photo_ready.setSelection(position);
				}
			}
		});

		Thread thread = new Thread(new Runnable_show_ready());

		mb_ready_thread_scroll = true;

		thread.start();
	}

	// Ready mask handlers, matching ImageAlredyAction but reading movieIntriduc_ready at
	// ilistPositionReady.
	private void ImageRedyAction() {
		m_weakhashmap_btn.get("btn_two_mask_btn01").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready_Movie_Favorites),
								mGaTracker);
						if (!CheckIsLogin()) {
							intentNotLoginToPageLogin();
						} else {
							if (movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_ｆ_favorate_id
									.trim().length() == 0) {

								InternetCheck oSimpleInternetCheck = new InternetCheck(
										PageMovieIntroduction.this);
								if (oSimpleInternetCheck
										.simpleExlitInterCheck()) {
									showdialog2(
											getString(R.string.str_alert_is_open_your_movie_f),
											"否", "是", ListenerOpenFavoriteReadyNo,
											ListenerOpenFavoriteReadyYes);
								} else {
									moviegodialog = new MovieGoDaialog(
											PageMovieIntroduction.this);
									moviegodialog
											.setDialogMessage(getString(R.string.str_alert_non_internet));
									moviegodialog.show();
								}
							} else {
								intentToPagePageMovieCommentNew(movieIntriduc_ready.movie_list
										.get(ilistPositionReady).str_ｆ_favorate_id
										.trim());
							}
						}
					}
				});

		m_weakhashmap_btn.get("btn_two_mask_btn02").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready_Movie_Preview),
								mGaTracker);
						InternetCheck oSimpleInternetCheck = new InternetCheck(
								PageMovieIntroduction.this);
						if (oSimpleInternetCheck.simpleExlitInterCheck()) {

							// Same http check as the Already video button.
							String str_url_str_v_video = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_v_video
									.trim();
							if (str_url_str_v_video.indexOf("http") != -1) {

								Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.parse(movieIntriduc_ready.movie_list
												.get(ilistPositionReady).str_v_video),
										"video/mp4");
								startActivity(intent);
							}

						} else {
							moviegodialog = new MovieGoDaialog(
									PageMovieIntroduction.this);
							moviegodialog
									.setDialogMessage(getString(R.string.str_alert_non_internet));
							moviegodialog.show();
						}
					}
				});

		m_weakhashmap_btn.get("btn_two_mask_btn03").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready_Synopsis),
								mGaTracker);
						Intent intent = new Intent();
						intent.setClass(PageMovieIntroduction.this,
								PageMovieIntroductionContnet.class);

						Bundle bundle = new Bundle();
						bundle.putSerializable("movieIntro",
								movieIntriduc_ready.movie_list
										.get(ilistPositionReady));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		m_weakhashmap_btn.get("btn_two_mask_btn04").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready_Poster),
								mGaTracker);
						showHorzListView(movieIntriduc_ready.movie_list
								.get(ilistPositionReady).list_ss_photo);
					}
				});

		m_weakhashmap_btn.get("btn_two_mask_btn07").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready_SubMovielist),
								mGaTracker);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Taken when str_Already_id is set and no MAINPHOTOS extra came in. The
						// stored follow-on and showtime pages are finished, a MovieInfo is built
						// from the current Ready row, and this page is replaced.
						if (str_Already_id != null
								&& iisbackPhotos == null) {

							if (myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie != null) {
								myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie
										.finish();

								myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie = null;
							}

							if (myapplication.activity_PageShowMovieTime != null) {
								myapplication.activity_PageShowMovieTime
										.finish();

								myapplication.activity_PageShowMovieTime = null;
							}

							intent.setClass(
									PageMovieIntroduction.this,
									PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
							MovieInfo movieinfo = new MovieInfo();

							movieinfo.id = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_id;
							movieinfo.title = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_t_moviename;
							movieinfo.date = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_d_time;
							movieinfo.poster = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).list_ss_photo
									.get(0);
							movieinfo.rating_i = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_r_rate_imdb;
							movieinfo.rating_m = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_r_rate_moviego;
							movieinfo.synopsis = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_s_outline;

							bundle.putSerializable("MovieInfo", movieinfo);

							intent.putExtras(bundle);
							startActivity(intent);
							finish();

						} else {
							intent.setClass(
									PageMovieIntroduction.this,
									PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
							bundle.putSerializable("movieIntro",
									movieIntriduc_ready.movie_list
											.get(ilistPositionReady));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

		m_weakhashmap_btn.get("btn_two_mask_btn06").get()
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MiovieIntroduction_Ready_Score),
								mGaTracker);
						if (!CheckIsLogin()) {
							intentNotLoginToPageLogin();
						} else {

							// Same default of 1 as the Already rating.
							String strmyrate = movieIntriduc_ready.movie_list
									.get(ilistPositionReady).str_mr_myrate;
							int irate = 1;
							if (strmyrate.length() > 0) {
								try {
									irate = Integer.parseInt(strmyrate);
								} catch (Exception e) {

								} finally {

								}
							}
							showDialogRating(irate, "滿意度!請給分!", "取消", "送出",
									ListenerAlertRatingReadyNo,
									ListenerAlertRatingReadyYes);
						}
					}
				});
	}

	// Opens PageLogin with mb_show_integrate false and closes this page.
	private void intentNotLoginToPageLogin() {
		Intent intent = new Intent(PageMovieIntroduction.this, PageLogin.class);

		Bundle bundle = new Bundle();
		bundle.putBoolean("mb_show_integrate",
				false);
		intent.putExtras(bundle);

		startActivity(intent);
		finish();
	}

	// Opens PageMovieCommentNew for a favorite id, telling it the previous view was PageFavorites
	// but not to return there.
	private void intentToPagePageMovieCommentNew(String str_ｆ_favorate_id) {

		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, PageMovieCommentNew.class);
		bundle.putString("PageMovieCommentParams:FAVORITE_ID",
				str_ｆ_favorate_id);
		bundle.putString("PageMovieCommentParams:PREV_VIEW",
				"PageFavorites");
		bundle.putBoolean("PageMovieCommentParams:isBackToPageFavorites", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// Builds the rank tab. The list is 480 scaled by MyApplication.d_rate_w wide, e.g. 720 px at a
	// rate of 1.5. Without rank data no adapter or click handling is attached.
	private void setListRank() {

		list_rank = (ListView) findViewById(R.id.list_rank);
		setListViewState(list_rank);
		
		int i_width = (int) (480 * (MyApplication.d_rate_w));
		LinearLayout.LayoutParams paramasRank = new LinearLayout.LayoutParams(
				i_width, LinearLayout.LayoutParams.FILL_PARENT);
		list_rank.setLayoutParams(paramasRank);

		// set Adapter //

		if (m_theater != null) {
			m_vert_adapter = new VertAdapterNewRank(this, m_theater,
					myapplication, drawableline01, list_rank);

			list_rank.setAdapter(m_vert_adapter);

			list_rank.setClickable(true);

			list_rank.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A rank tap looks up the movie with the same id in the Already list. If
					// found, it switches to the Already tab scrolled to it; nothing happens when
					// the Already list is missing or lacks that id.
					setGoogleAnalyticsEventClcik(
							getString(R.string.googleanalytics_MiovieIntroductionToRankToMiovieIntroduction),
							mGaTracker);
					MovieIntriductionListEntity temp_Intriductionlist = null;
					try {

						temp_Intriductionlist = movieIntriduc;
						if (temp_Intriductionlist != null) {
							// iselect stays -1 when no id matches, which skips the switch;
							// exceptions are swallowed and leave the tab as it was.
							int iselect = -1;
							for (int i = 0; i < temp_Intriductionlist.movie_list
									.size(); i++) {
								if (temp_Intriductionlist.movie_list.get(i).str_id
										.equals(m_theater.movie_list.get(arg2).id)) {
									iselect = i;
									break;
								}
							}
							if (iselect != -1) {

								ilistPositionAlready = iselect;

								list_photo.setSelection(ilistPositionAlready);

								list_select.setSelection(ilistPositionAlready);

								m_weakhashmap_btn
										.get("btn_already")
										.get()
										.setBackgroundDrawable(
												drwable_btn_set_item_bg_2);

								m_weakhashmap_btn
										.get("btn_ready")
										.get()
										.setBackgroundDrawable(
												drwable_btn_set_item_bg_1);
								m_weakhashmap_btn
										.get("btn_rank")
										.get()
										.setBackgroundDrawable(
												drwable_btn_set_item_bg_1);

								m_weakhashmap_btn.get("btn_already").get()
										.setTextColor(Color.parseColor("#F8B62B"));

								m_weakhashmap_btn.get("btn_ready").get()
										.setTextColor(Color.parseColor("#4898CD"));

								m_weakhashmap_btn.get("btn_rank").get()
										.setTextColor(Color.parseColor("#4898CD"));

								m_weakhashmap_btn
										.get("btn_already")
										.get()
										.setShadowLayer(0.75f, -1.0f, 1.0f,
												Color.BLACK);

								m_weakhashmap_btn.get("btn_ready").get()
										.setShadowLayer(0.75f, -1.0f, 1.0f,
												Color.BLACK);

								m_weakhashmap_btn.get("btn_rank").get()
										.setShadowLayer(0.75f, -1.0f, 1.0f,
												Color.BLACK);

								((LinearLayout) findViewById(R.id.ll_one))
										.setVisibility(View.VISIBLE);

								((LinearLayout) findViewById(R.id.ll_two))
										.setVisibility(View.GONE);
								((LinearLayout) findViewById(R.id.ll_three))
										.setVisibility(View.GONE);

								if (movieIntriduc != null) {
									m_weakhashmap_ll.get("ll_one_photo_mask")
											.get().setVisibility(View.VISIBLE);
								}

								if (movieIntriduc_ready != null) {
									m_weakhashmap_ll.get("ll_two_photo_mask")
											.get().setVisibility(View.GONE);
								}
								iNowView = 0;
								m_weakhashmap_iv.get("iv_one_photo_blue_one")
										.get().setVisibility(View.VISIBLE);

								m_weakhashmap_btn.get("btn_already").get()
										.setEnabled(false);

								m_weakhashmap_btn.get("btn_already").get()
										.setClickable(false);

								m_weakhashmap_btn.get("btn_ready").get()
										.setClickable(true);

								m_weakhashmap_btn.get("btn_rank").get()
										.setClickable(true);
							}
						}
					} catch (Exception e) {

					} finally {

					}
				}
			});

		}
	}

	// A transparent cache colour hint keeps the list from painting a solid colour while it scrolls
	// over the page background; dividers and the selector highlight are removed too.
	private void setListViewState(ListView listview) {
		listview.setCacheColorHint(0x00000000);
		listview.setDividerHeight(0);
		listview.setSelector(android.R.color.transparent);
		listview.setSmoothScrollbarEnabled(true);
	}

	// Polls list_photo every 100 ms once a touch has ended (mb_scroll). It notes the top of the
	// first child and counts polls in which it has not moved. After more than five unchanged polls
	// it posts a snap to the main thread, and any change in the top resets the count.
	class Runnable_show implements Runnable {

		private Handler handler = new Handler();

		private int iCount = 0;

		/**
		 * Top of the first visible child at the start of the current still period, or -1 when none
		 * is recorded.
		 */
		private int i_already_now = -1;

		public void run() {
			while (mb_already_thread_scroll) {
				try {
					Thread.sleep(100);
					if (mb_scroll && list_photo.getChildAt(0) != null) {
						if (i_already_now == -1) {
							i_already_now = list_photo.getChildAt(0).getTop();
						} else {
							if (i_already_now == list_photo.getChildAt(0)
									.getTop()) {
								iCount++;
								// The loop keeps polling after posting, so more snaps may be
								// queued. Those run after the first has cleared mb_scroll and only
								// reset the counter.
								if (iCount > 5) {
									handler.post(new Runnable() {
										public void run() {
											if (mb_scroll) {
												if (iCount > 0) {
													// Snap rule: if the first child has scrolled at
													// least half the list's layout height out of view,
													// move to the next row, else back to this one. With
													// a 300 px high list, a top of -160 snaps forward
													// and -100 snaps back. Both lists and
													// ilistPositionAlready follow.
													double d_Cal = list_photo
															.getLayoutParams().height / 2;
													if (mb_scroll) {
														if (Math
																.abs(list_photo
																		.getChildAt(
																				0)
																		.getTop()) >= d_Cal) {
															list_photo
																	.setSelection(list_photo
																			.getFirstVisiblePosition() + 1);

															list_select
																	.setSelection(list_photo
																			.getFirstVisiblePosition() + 1);
															list_photo
																	.clearFocus();
															list_select
																	.clearFocus();
															ilistPositionAlready = list_photo
																	.getFirstVisiblePosition() + 1;
														} else {
															list_photo
																	.setSelection(list_photo
																			.getFirstVisiblePosition());
															list_select
																	.setSelection(list_photo
																			.getFirstVisiblePosition());
															list_photo
																	.clearFocus();
															list_select
																	.clearFocus();
															ilistPositionAlready = list_photo
																	.getFirstVisiblePosition();
														}
													}

													// Refreshes the favorite, rating and video buttons
													// for the new row and, if the Already tab is
													// showing, brings back the mask that touch movement
													// hid.
													if (movieIntriduc != null) {
														b_checkF(m_weakhashmap_btn.get("btn_mask_btn01").get(),
																movieIntriduc.movie_list.get(ilistPositionAlready).str_ｆ_favorate_id);
														
														b_check_raing(m_weakhashmap_btn.get("btn_mask_btn06").get(),
																movieIntriduc.movie_list.get(ilistPositionAlready).str_mr_myrate);

														b_checkStringExit(
																m_weakhashmap_btn
																		.get("btn_mask_btn02")
																		.get(),
																movieIntriduc.movie_list
																		.get(ilistPositionAlready).str_v_video);

														if (iNowView == 0) {
															m_weakhashmap_ll.get(
																	"ll_one_photo_mask")
																	.get().setVisibility(
																			View.VISIBLE);
														}
													}
												}

											}
											iCount = 0;
											mb_scroll = false;
										}
									});
								}
							} else {
								iCount = 0;
								i_already_now = -1;
							}
						}
					} else {
						iCount = 0;
						i_already_now = -1;
					}
				} catch (Exception e) {}
			}
		}
	}

	// Ready-list copy of Runnable_show, driven by mb_ready_scroll and updating ilistPositionReady
	// and the Ready mask buttons.
	class Runnable_show_ready implements Runnable {

		private Handler handler = new Handler();

		private int iCount = 0;

		private int i_ready_now = -1;

		public void run() {
			while (mb_ready_thread_scroll) {
				try {
					Thread.sleep(100);
					if (mb_ready_scroll && list_photo_ready.getChildAt(0) != null) {
						if (i_ready_now == -1) {
							i_ready_now = list_photo_ready.getChildAt(0)
									.getTop();
						} else {
							if (i_ready_now == list_photo_ready.getChildAt(0)
									.getTop()) {
								iCount++;
								if (iCount > 5) {
									handler.post(new Runnable() {
										public void run() {
											if (mb_ready_scroll) {
												if (iCount > 0) {
													double d_Cal = list_photo_ready
															.getLayoutParams().height / 2;
													if (mb_ready_scroll) {
														if (Math
																.abs(list_photo_ready
																		.getChildAt(
																				0)
																		.getTop()) >= d_Cal) {
															list_photo_ready
																	.setSelection(list_photo_ready
																			.getFirstVisiblePosition() + 1);

															list_select_ready
																	.setSelection(list_photo_ready
																			.getFirstVisiblePosition() + 1);
															list_photo_ready
																	.clearFocus();
															list_select_ready
																	.clearFocus();
															ilistPositionReady = list_photo_ready
																	.getFirstVisiblePosition() + 1;
														} else {
															list_photo_ready
																	.setSelection(list_photo_ready
																			.getFirstVisiblePosition());
															list_select_ready
																	.setSelection(list_photo_ready
																			.getFirstVisiblePosition());
															list_photo_ready
																	.clearFocus();
															list_select_ready
																	.clearFocus();
															ilistPositionReady = list_photo_ready
																	.getFirstVisiblePosition();
														}
													}

													if (movieIntriduc_ready != null) {
														b_checkF(m_weakhashmap_btn
																.get("btn_two_mask_btn01")
																.get(),
																movieIntriduc_ready.movie_list
																		.get(ilistPositionReady).str_ｆ_favorate_id);
														b_check_raing(
																m_weakhashmap_btn
																		.get("btn_two_mask_btn06")
																		.get(),
																movieIntriduc_ready.movie_list
																		.get(ilistPositionReady).str_mr_myrate);

														b_checkStringExit(
																m_weakhashmap_btn
																		.get("btn_two_mask_btn02")
																		.get(),
																movieIntriduc_ready.movie_list
																		.get(ilistPositionReady).str_v_video);

														if (iNowView == 1) {
															m_weakhashmap_ll.get(
																	"ll_two_photo_mask")
																	.get().setVisibility(
																			View.VISIBLE);
														}
													}
												}

											}
											iCount = 0;
											mb_ready_scroll = false;
										}
									});
								}
							} else {
								iCount = 0;
								i_ready_now = -1;
							}
						}
					} else {
						iCount = 0;
						i_ready_now = -1;
					}
				} catch (Exception e) {}
			}
		}
	}

	// Enables the video button at full opacity when the trimmed URL contains http. Otherwise it
	// holds it at half opacity and disables it; strUrl must not be null.
	private void b_checkStringExit(Button btnvideo, String strUrl) {
		if (strUrl.trim().indexOf("http") != -1) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);
			alphaAnimation.setDuration(0);// 設置動畫持續時間
			alphaAnimation.setFillAfter(true);
			btnvideo.startAnimation(alphaAnimation);
			btnvideo.setEnabled(true);
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.5f);
			alphaAnimation.setDuration(0);// 設置動畫持續時間
			alphaAnimation.setFillAfter(true);
			btnvideo.startAnimation(alphaAnimation);
			btnvideo.setEnabled(false);
		}
	}

	// The favorite button shows its yes background when a non-blank favorite id exists.
	private void b_checkF(Button btnF, String strf) {
		if (strf.trim().length() > 0) {
			btnF.setBackgroundResource(R.drawable.btnstytle_btn_j2_1_btn_01_yes);
		} else {
			btnF.setBackgroundResource(R.drawable.btnstytle_btn_j2_1_btn_01_normal);
		}
	}

	// Login here means the Facebook SDK login state reported by FaceBookRelative.
	private boolean CheckIsLogin() {
		return FaceBookRelative.getFBSDK3XLoginSate();
	}

	// The rating button shows its yes background when the user's own score is non-blank.
	private void b_check_raing(Button btnF, String strf) {
		if (strf.trim().length() > 0) {

			btnF
					.setBackgroundResource(R.drawable.btnstytle_btn_j2_1_btn_06_yes);
		} else {

			btnF
					.setBackgroundResource(R.drawable.btnstytle_btn_j2_1_btn_06_normal);
		}
	}

	// Touch on the Already photo list: down and move make it the driving list and disable the
	// select list, and move also hides the mask. Up re-enables the select list and arms the
	// snapping thread. Returning false lets the ListView scroll normally.
	public View.OnTouchListener ListenerPhotoAlreadyTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setListViewOnePhotoTouchDown();

				break;
			case MotionEvent.ACTION_MOVE:
				setListViewOnePhotoTouchDown();
				if (movieIntriduc != null) {
					m_weakhashmap_ll.get("ll_one_photo_mask").get()
							.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				list_select.setEnabled(true);
				mb_scroll = true;
				break;

			}
			return false;
		}
	};

	// Pins the photo list at its current row and offset and moves the select list to the same row
	// at a third of the offset, e.g. -90 px becomes -30 px. It needs a visible first child.
	private void setListViewOnePhotoTouchDown() {
		list_photo.setSelectionFromTop(list_photo.getFirstVisiblePosition(),
				list_photo.getChildAt(0).getTop());

		list_select
				.setSelectionFromTop(list_photo.getFirstVisiblePosition(),
						list_photo.getChildAt(0).getTop() / 3);
		b_list_photo = true;
		b_list_select = false;
		mb_scroll = false;
		list_photo.setEnabled(true);
		list_select.setEnabled(false);
	}

	// Mirror of the photo listener, with the select list driving.
	public View.OnTouchListener ListenerSelectAlreadyTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setListViewOneSelectTouchDown();
				break;
			case MotionEvent.ACTION_MOVE:

				setListViewOneSelectTouchDown();
				if (movieIntriduc != null) {
					m_weakhashmap_ll.get("ll_one_photo_mask").get()
							.setVisibility(View.INVISIBLE);
				}

				break;
			case MotionEvent.ACTION_UP:
				list_photo.setEnabled(true);
				mb_scroll = true;
				break;

			}

			if (Build.VERSION.SDK_INT > 10) {
			}

			return false;
		}
	};

	// With the select list driving, the photo list follows at three times the offset, so -20 px
	// becomes -60 px.
	private void setListViewOneSelectTouchDown() {
		list_select.setSelectionFromTop(list_select.getFirstVisiblePosition(),
				list_select.getChildAt(0).getTop());

		list_photo
				.setSelectionFromTop(list_select.getFirstVisiblePosition(),
						list_select.getChildAt(0).getTop() * 3);
		b_list_select = true;
		b_list_photo = false;
		mb_scroll = false;
		list_select.setEnabled(true);
		list_photo.setEnabled(false);
	}

	// Mirrors photo scrolling onto the select list at a third of the offset. It is skipped while
	// the select list drives, so the two listeners do not chase each other.
	public AbsListView.OnScrollListener listpnrlisenOne = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (list_photo.getChildAt(0) != null) {
				if (!b_list_select) {
					list_photo.setSelectionFromTop(firstVisibleItem, list_photo
							.getChildAt(0).getTop());

					list_select.setSelectionFromTop(view
							.getFirstVisiblePosition(), list_photo
							.getChildAt(0).getTop() / 3);
				}
			}
		}
	};

	// Mirrors select scrolling onto the photo list at three times the offset; it is skipped while
	// the photo list drives.
	public final AbsListView.OnScrollListener listpnrlisenTwo = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (list_select.getChildAt(0) != null) {
				if (!b_list_photo) {

					list_select.setSelectionFromTop(firstVisibleItem,
							list_select.getChildAt(0).getTop());

					list_photo.setSelectionFromTop(view
							.getFirstVisiblePosition(), list_select
							.getChildAt(0).getTop() * 3);

				}
			}
		}
	};

	// Ready photo touch. Unlike the Already version, touch down only swaps the driving flags and
	// does not realign the lists itself.
	public View.OnTouchListener ListenerPhotoReadyTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setListViewTwoPhotoTouchDown();
				break;
			case MotionEvent.ACTION_MOVE:

				setListViewTwoPhotoTouchDown();

				if (movieIntriduc_ready != null) {
					m_weakhashmap_ll.get("ll_two_photo_mask").get()
							.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:

				list_select_ready.setEnabled(true);

				mb_ready_scroll = true;

				break;

			}
			return false;
		}
	};

	private void setListViewTwoPhotoTouchDown() {
		b_list_photo_ready = true;
		b_list_select_ready = false;
		mb_ready_scroll = false;
		list_photo_ready.setEnabled(true);
		list_select_ready.setEnabled(false);
	}

	public View.OnTouchListener ListenerSelectReadyTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				setListViewTwoSelectTouchDown();
				break;
			case MotionEvent.ACTION_MOVE:

				setListViewTwoSelectTouchDown();

				if (movieIntriduc_ready != null) {
					m_weakhashmap_ll.get("ll_two_photo_mask").get()
							.setVisibility(View.INVISIBLE);
				}

				break;

			case MotionEvent.ACTION_UP:

				list_photo_ready.setEnabled(true);

				mb_ready_scroll = true;

				break;

			}

			if (Build.VERSION.SDK_INT > 10) {
			}
			return false;
		}
	};

	private void setListViewTwoSelectTouchDown() {
		b_list_select_ready = true;
		b_list_photo_ready = false;
		mb_ready_scroll = false;
		list_select_ready.setEnabled(true);
		list_photo_ready.setEnabled(false);
	}

	// Ready-pair versions of the two mirroring scroll listeners, with the same 3:1 ratio.
	public AbsListView.OnScrollListener listpnrlisenReadyOne = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (list_photo_ready.getChildAt(0) != null) {
				if (!b_list_select_ready) {
					list_photo_ready.setSelectionFromTop(firstVisibleItem,
							list_photo_ready.getChildAt(0).getTop());

					list_select_ready.setSelectionFromTop(view
							.getFirstVisiblePosition(), list_photo_ready
							.getChildAt(0).getTop() / 3);
				}
			}
		}
	};

	public final AbsListView.OnScrollListener listpnrlisenReadyTwo = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (list_select_ready.getChildAt(0) != null) {
				if (!b_list_photo_ready) {

					list_select_ready.setSelectionFromTop(firstVisibleItem,
							list_select_ready.getChildAt(0).getTop());

					list_photo_ready.setSelectionFromTop(view
							.getFirstVisiblePosition(), list_select_ready
							.getChildAt(0).getTop() * 3);
				}
			}
		}
	};

	// Both favorite answers close the dialog and send a request: this one sends 1, the No variant
	// 0. The movie id comes from the photo list's first visible row, while the reply is stored on
	// the row at ilistPositionAlready.
	private View.OnClickListener ListenerOpenFavoriteAlreadyYes = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
			sendOpenYourMovieFavorate(
					"1",
					movieIntriduc.movie_list
							.get(list_photo.getFirstVisiblePosition()).str_id,
					"Already");// "Already , Ready"
		}
	};

	private View.OnClickListener ListenerOpenFavoriteAlreadyNo = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
			sendOpenYourMovieFavorate(
					"0",
					movieIntriduc.movie_list
							.get(list_photo.getFirstVisiblePosition()).str_id,
					"Already");// "Already , Ready"
		}
	};

	// Ready variants, taking the id from list_photo_ready's first visible row.
	private View.OnClickListener ListenerOpenFavoriteReadyYes = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
			sendOpenYourMovieFavorate(
					"1",
					movieIntriduc_ready.movie_list.get(
							list_photo_ready.getFirstVisiblePosition()).str_id,
					"Ready");// "Already , Ready"
		}
	};

	private View.OnClickListener ListenerOpenFavoriteReadyNo = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
			sendOpenYourMovieFavorate(
					"0",
					movieIntriduc_ready.movie_list.get(
							list_photo_ready.getFirstVisiblePosition()).str_id,
					"Ready");// "Already , Ready"
		}
	};

	// Closes the rating dialog and sends the bar's score truncated to an int, so 3.5 stars is sent
	// as 3, for the Already movie at the first visible photo row.
	private View.OnClickListener ListenerAlertRatingYes = new View.OnClickListener() {

		public void onClick(View v) {

			m_ll_dialog_rating.setVisibility(View.GONE);

			int igetscore = (int) ratinf.getRating();

			sendScoreToServer(
					Integer.toString(igetscore),
					movieIntriduc.movie_list
							.get(list_photo.getFirstVisiblePosition()).str_id,
					"Already");// "Already , Ready"
		}
	};

	private View.OnClickListener ListenerAlertRatingNo = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog_rating.setVisibility(View.GONE);
		}
	};

	// Ready variant of the rating send.
	private View.OnClickListener ListenerAlertRatingReadyYes = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog_rating.setVisibility(View.GONE);

			int igetscore = (int) ratinf.getRating();
			sendScoreToServer(
					Integer.toString(igetscore),
					movieIntriduc_ready.movie_list.get(
							list_photo_ready.getFirstVisiblePosition()).str_id,
					"Ready");// "Already , Ready"
		}
	};

	private View.OnClickListener ListenerAlertRatingReadyNo = new View.OnClickListener() {

		public void onClick(View v) {
			m_ll_dialog_rating.setVisibility(View.GONE);
		}
	};

	// Current row of each movie list, moved by snaps, item taps and intent preselection, and for
	// the Already list by rank taps; the mask buttons read it.
	int ilistPositionAlready = 0;

	int ilistPositionReady = 0;

	// Adds or declines a favorite for one movie, posting through HttpWebService on a worker thread
	// under PD. listget.get(0) is a status. 200 with JSON in listget.get(1) stores the first
	// returned favorite id on the current row and shows a confirmation, and 999 calls repeatLogin.
	// Any other status, a null reply or an exception shows the server-busy message.
	private void sendOpenYourMovieFavorate(final String strslect,
			final String str_id, final String str_ReradyOrAlready) {
		InternetCheck oSimpleInternetCheck = new InternetCheck(this);
		if (oSimpleInternetCheck.simpleExlitInterCheck()) {

			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			m_handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					super.run();

					try {
						HttpWebService httpwebservice = new HttpWebService(
								PageMovieIntroduction.this,myapplication.getVersionName());

						List<String> listget = httpwebservice
								.postAddFavoriteMovie(getString(R.string.url_domain)
										+ getString(R.string.url_get_favorite_list),
										str_id, strslect,UserState.str_moviego_token);

						// When get_b_PD_Go() is false, even a 200 or 999 reply lands in the busy
						// branch, whose posted Runnable then shows nothing because it checks the
						// flag again.
						if (listget != null
								&& (listget.get(0).equals("200")
								|| listget.get(0).equals("999"))
								&& get_b_PD_Go()) {
							if (listget.get(0).equals("200")) {

								JSONObject jsonobj = new JSONObject(
										listget.get(1));

								FavoritesEntity newFavorites = new FavoritesEntity(
										jsonobj);

								// The row is updated on the worker thread; the button refresh and
								// the dialog follow on the main thread.
								if (str_ReradyOrAlready
										.equals("Already")) {
									movieIntriduc.movie_list
											.get(ilistPositionAlready).str_ｆ_favorate_id = newFavorites.favList
											.get(0).id;

								} else {
									movieIntriduc_ready.movie_list
											.get(ilistPositionReady).str_ｆ_favorate_id = newFavorites.favList
											.get(0).id;

								}

								if (get_b_PD_Go()) {
									m_handler
											.post(new Runnable() {
												public void run() {
													if (str_ReradyOrAlready
															.equals("Already")) {

														b_checkF(
																m_weakhashmap_btn
																		.get("btn_mask_btn01")
																		.get(),
																movieIntriduc.movie_list
																		.get(ilistPositionAlready).str_ｆ_favorate_id);
													} else {
														b_checkF(
																m_weakhashmap_btn
																		.get("btn_two_mask_btn01")
																		.get(),
																movieIntriduc_ready.movie_list
																		.get(ilistPositionReady).str_ｆ_favorate_id);
													}

													moviegodialog = new MovieGoDaialog(
															PageMovieIntroduction.this);
													moviegodialog
															.setDialogMessage(getString(R.string.str_alert_add_your_movie_favorite));
													moviegodialog
															.show();
												}
											});
								}
							} else {

								m_handler
										.post(new Runnable() {
											public void run() {
												if (get_b_PD_Go()) {
													repeatLogin();

												}
											}
										});
							}
						} else {
							m_handler.post(new Runnable() {
								public void run() {
									if (get_b_PD_Go()) {
										moviegodialog = new MovieGoDaialog(
												PageMovieIntroduction.this);
										moviegodialog
												.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								}
							});
						}

					} catch (Exception e) {
						m_handler.post(new Runnable() {
							public void run() {
								if (get_b_PD_Go()) {
									moviegodialog = new MovieGoDaialog(
											PageMovieIntroduction.this);
									moviegodialog
											.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							}
						});

					} finally {
						// PD closes in every outcome, including exceptions.
						PD.cancel();
					}
				}
			}.start();
		} else {
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();

		}
	}

	private void sendScoreToServer(final String strRating,
			final String strMovieId, final String str_ReradyOrAlready) {
		// No connection check is made before this request. An exception closes the progress dialog
		// and shows the server busy message.
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		set_b_PD_Go();
		m_handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					HttpWebService httpwebservice = new HttpWebService(
							PageMovieIntroduction.this,myapplication.getVersionName());

					List<String> listget = httpwebservice.postAddMovieRaing(
							getString(R.string.url_domain)
									+ getString(R.string.url_movie_rating),
							strMovieId, strRating,UserState.str_moviego_token);

					// Status handling matches sendOpenYourMovieFavorate: 200 records the score,
					// 999 triggers repeatLogin, and anything else shows the busy message.
					if (listget != null
							&& (listget.get(0).equals("200")
							|| listget.get(0).equals("999"))) {
						if (listget.get(0).equals("200")) {

							m_handler.post(new Runnable() {
								public void run() {

									String strMessage = getString(R.string.url_fb_feed_message);
									String strUrl = getString(R.string.url_fb_feed_link);

									if (get_b_PD_Go()) {
										String strDescription = "";
										String pictureUrl = "";
										String strName = "";

										// On success the score is stored on the first visible row
										// of the tab it came from and the rating button is
										// refreshed. When b_dialog_start_fb_btn_state is set, a
										// feed dialog opens with text built from that row's
										// release date, both ratings, title and the score, plus
										// its poster URL. Otherwise a plain finish dialog shows.
										if (str_ReradyOrAlready
												.equals("Already")) {
											movieIntriduc.movie_list
													.get(list_photo
															.getFirstVisiblePosition()).str_mr_myrate = strRating;
											b_check_raing(
													m_weakhashmap_btn
															.get("btn_mask_btn06")
															.get(),
													strRating);

											if (b_dialog_start_fb_btn_state) {

												strDescription = "上映日期："
														+ movieIntriduc.movie_list
																.get(list_photo
																		.getFirstVisiblePosition()).str_d_time
														+ " IMDb 評分："
														+ movieIntriduc.movie_list
																.get(list_photo
																		.getFirstVisiblePosition()).str_r_rate_imdb
														+ " MG 評分："
														+ movieIntriduc.movie_list
																.get(list_photo
																		.getFirstVisiblePosition()).str_r_rate_moviego;

												pictureUrl = movieIntriduc.movie_list
														.get(list_photo
																.getFirstVisiblePosition()).str_im_list_photo;

												strName = "我給 『"
														+ movieIntriduc.movie_list
																.get(list_photo
																		.getFirstVisiblePosition()).str_t_moviename
														+ "』 " + strRating
														+ "分";

												FaceBookRelative
														.publishFeedDialog(
																strMessage,
																strName,
																strUrl,
																strDescription,
																pictureUrl,
																true,
																getString(R.string.str_alert_rating_finish),
																PageMovieIntroduction.this);
											} else {
												moviegodialog = new MovieGoDaialog(
														PageMovieIntroduction.this);
												moviegodialog
														.setDialogMessage(getString(R.string.str_alert_rating_finish));
												moviegodialog.show();
											}
										} else {
											movieIntriduc_ready.movie_list
													.get(list_photo_ready
															.getFirstVisiblePosition()).str_mr_myrate = strRating;
											b_check_raing(
													m_weakhashmap_btn
															.get("btn_two_mask_btn06")
															.get(),
													strRating);

											if (b_dialog_start_fb_btn_state) {

												strDescription = "上映日期："
														+ movieIntriduc_ready.movie_list
																.get(list_photo_ready
																		.getFirstVisiblePosition()).str_d_time
														+ " IMDb 評分："
														+ movieIntriduc_ready.movie_list
																.get(list_photo_ready
																		.getFirstVisiblePosition()).str_r_rate_imdb
														+ " MG 評分："
														+ movieIntriduc_ready.movie_list
																.get(list_photo_ready
																		.getFirstVisiblePosition()).str_r_rate_moviego;
												pictureUrl = movieIntriduc_ready.movie_list
														.get(list_photo_ready
																.getFirstVisiblePosition()).str_im_list_photo;
												strName = "我給 『"
														+ movieIntriduc_ready.movie_list
																.get(list_photo_ready
																		.getFirstVisiblePosition()).str_t_moviename
														+ "』 "
														+ strRating
														+ "分";

												FaceBookRelative
														.publishFeedDialog(
																strMessage,
																strName,
																strUrl,
																strDescription,
																pictureUrl,
																true,
																getString(R.string.str_alert_rating_finish),
																PageMovieIntroduction.this);
											} else {
												moviegodialog = new MovieGoDaialog(
														PageMovieIntroduction.this);
												moviegodialog
														.setDialogMessage(getString(R.string.str_alert_rating_finish));
												moviegodialog.show();
											}
										}
									}
								}
							});

						} else {
							m_handler.post(new Runnable() {
								public void run() {
									if (get_b_PD_Go()) {

										repeatLogin();
									}
								}
							});
						}
					} else {

						m_handler.post(new Runnable() {
							public void run() {
								if (get_b_PD_Go()) {
									moviegodialog = new MovieGoDaialog(
											PageMovieIntroduction.this);
									moviegodialog
											.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							}
						});
					}

				} catch (Exception e) {
					m_handler.post(new Runnable() {
						public void run() {
							if (get_b_PD_Go()) {
								moviegodialog = new MovieGoDaialog(
										PageMovieIntroduction.this);
								moviegodialog
										.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}
						}
					});
				} finally {
					PD.cancel();
				}
			}
		}.start();
	}

	// Pressed look on down, normal look on up or cancel. Returning false lets the click still
	// fire, and because the click runs after this listener, the tab's onClick restyle wins.
	private void setTouchEvent(final View view) {
		if (view != null) {
			view.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						break;
					}
					return false;
				}
			});
		}
	}
	
	  // Adds a smart-size banner with auto refresh to adLayout; onDestroy destroys it.
	  private void addAD() {
		    RelativeLayout adBannerLayout = (RelativeLayout)findViewById(R.id.adLayout);
		    String bannerId = this.getString(R.string.vpon_bannerid);
		    vpadnBanner = new VpadnBanner(PageMovieIntroduction.this, bannerId, VpadnAdSize.SMART_BANNER, "TW");

		    // 建立廣告請求
		    VpadnAdRequest adRequest = new VpadnAdRequest();
		    adRequest.setEnableAutoRefresh(true);
		    // 載入廣告
		    vpadnBanner.loadAd(adRequest);
		    adBannerLayout.addView(vpadnBanner);
		  }

	
	// Gallery fling handler: a leftward fling (negative velocityX) moves to the next photo and any
	// other to the previous, clamped to 0..last. The width of one item is measured from a fresh
	// adapter view, and the list scrolls to index times width, e.g. index 2 at 320 px goes to 640.
	class MyGestureListener extends SimpleOnGestureListener implements
			OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if (velocityX < 0) {
				Log.e("RToL", "RToL");

				// With 4 photos at index 3, a further left fling clamps 4 back to 3 and scrolls to
				// the same page again.
				if (horz_list.getChildAt(0) != null) {

					gestureHwork = false;
					inowPosion++;

					imaxPosion = listURL.size() - 1;

					if (inowPosion > imaxPosion) {
						inowPosion = imaxPosion;
					}

					final int igetNow = inowPosion;
					final int igetMAx = imaxPosion;

					showDialogBtn(igetMAx, igetNow);

					m_handler.post(new Runnable() {
						public void run() {
							ListAdapter horzadpater = horz_list.getAdapter();

							View listItem = horzadpater.getView(igetNow, null,
									horz_list);

							listItem.measure(0, 0);
							int test_w = listItem.getMeasuredWidth();

							horz_list.scrollTo((int) igetNow * test_w);
							Log.e("DialogPhoto", Integer.toString(igetNow
									* test_w));

							gestureHwork = true;
						}
					});
				}
			} else {

				if (horz_list.getChildAt(0) != null) {
					gestureHwork = false;
					inowPosion--;

					imaxPosion = listURL.size() - 1;

					if (inowPosion < 0) {
						inowPosion = 0;

					}
					showDialogBtn(imaxPosion, inowPosion);
					m_handler.post(new Runnable() {
						public void run() {
							ListAdapter horzadpater = horz_list.getAdapter();

							// This branch reads inowPosion when the post runs, while the other
							// branch captured igetNow when the fling arrived.
							View listItem = horzadpater.getView(inowPosion,
									null, horz_list);

							listItem.measure(0, 0);
							int test_w = listItem.getMeasuredWidth();

							horz_list.scrollTo((int) inowPosion * test_w);
							Log.e("DialogPhoto", Integer.toString(inowPosion
									* test_w));

							gestureHwork = true;
						}
					});
				}
			}

			// Returning true consumes the fling.
			return true;
		}
	}

}
