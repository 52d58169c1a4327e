/*
 * Abstract activity base that lays out a header strip (back button, logo, ribbon button) above a
 * content area, plus a full-screen dimmed overlay menu that slides down from the top. onBaseCreate
 * installs the base layout, looks up views and stores them in inherited weak-reference maps keyed
 * by name, wires listeners, registers the activity with the application object, builds the overlay
 * hidden, and only then calls the subclass hook, which can add its own content through
 * setBaseHaveNoTitleLayout. After that, setMagicMenu animates the overlay open, and the back key
 * or the overlay's ribbon closes it. Each menu entry closes the registered activities and starts
 * another page. The favorites entry goes to login when the Facebook SDK reports no session;
 * otherwise a background thread first fetches a service token if none is cached.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Session;

import java.lang.ref.WeakReference;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public abstract class PageBaseHaveNoTitleWidth extends PageBase {
	public boolean bnotPageBaseHaveNoTitleWidthclose = false;

	/**
	 * Created anew on each PageMainToFAnyActivity call, on the UI thread, so that runnables the
	 * worker thread posts to it run on the UI thread.
	 */
	private Handler m_handler;

	/**
	 * Subclass hook, called last in onBaseCreate once the header views, their listeners and the
	 * hidden menu exist; a subclass normally calls setBaseHaveNoTitleLayout from here.
	 */
	protected abstract void onBaseHaveNoTitleCreate();

	/**
	 * Root view of the subclass content, set by setBaseHaveNoTitleLayout and attached inside the
	 * base content container.
	 */
	public View view_base = null;

	/**
	 * Menu arrow drawables swapped by the touch listener: normal is the home entry arrow's
	 * original background, touch is loaded from resources; both are set in setdrawable_nav.
	 */
	public Drawable drawable_nav_arrow_normal;
	public Drawable drawable_nav_arrow_touch;

	/**
	 * Inflated menu content, kept so setMagicMenuActivity can look up the entry TextViews, which
	 * are not stored in the weak maps.
	 */
	private View MagicMenuview;

	/**
	 * Order matters: the base layout must be set before findViewById can work, the views must be
	 * in the maps before setViewAction reads them, and the subclass hook runs last so it can rely
	 * on all of them.
	 */
	@Override
	protected void onBaseCreate() {
		setLayoutBase(R.layout.layout_base_movie_have_no_title);
		setView();
		setViewAction();

		myapplication.setActivityList(this);
		// On this first call m_ll_magic_menu is still null, so the menu is only built and left
		// INVISIBLE; it does not open here.
		setMagicMenu();
		onBaseHaveNoTitleCreate();
	}

	/**
	 * Back first closes an open menu and consumes the key by returning true, without finishing.
	 * Otherwise the activity finishes unless the base reports an alert showing, and the key still
	 * falls through to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				//Menu開啟狀態
				if (m_ll_magic_menu.getVisibility() == View.VISIBLE) {
					setMagicMenuAnimationClose();

					return true;
				}

				if(!getAlertShowState())
				{
					finish();
				}
				break;
		}

		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that comes before the menu was ever built.
		if(m_ll_magic_menu != null)
		{
			myapplication.closeViewGroup(m_ll_magic_menu);
		}

		super.onDestroy();
	}

	/**
	 * Inflating with a null parent means the layout_* attributes on the inflated root are ignored;
	 * the container is forced to vertical orientation and the view is appended after any existing
	 * children. The "ll_base_movie_have_content" entry must already be in the map, which
	 * setLinearLayout ensures during onBaseCreate; calling this earlier would fail on get().
	 */
	public void setBaseHaveNoTitleLayout(int i_layoutid) {
		view_base = (View) LayoutInflater.from(this).inflate(i_layoutid, null);
		m_weakhashmap_ll.get("ll_base_movie_have_content").get().setOrientation(LinearLayout.VERTICAL);
		m_weakhashmap_ll.get("ll_base_movie_have_content").get().addView(view_base);

	}

	private void setView() {
		setLinearLayout();
		setImageView();
	}

	private void setViewAction() {
		setImageViewActivity();

	}

	// *************************************************LinearLayout*****************************************************
	private void setLinearLayout() {
		// *************************************************找尋LinearLayout*****************************************************
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_content), "ll_base_movie_have_content");
		// Each view is stored under a string key that later lookups must match exactly; a typo in
		// a key only fails at the point where get() is used.
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_have_no_title_up), "ll_base_movie_have_have_no_title_up");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_have_no_title_sub_up), "ll_base_movie_have_have_no_title_sub_up");

		// *************************************************縮放LinearLayout*****************************************************
		// load over activity

		m_weakhashmap_ll.get("ll_base_movie_have_have_no_title_up").get().post(new Runnable() {

			// Posted so that scaling runs on the UI thread after the current creation pass, once
			// the header views are attached. The rate is set to the width rate first because
			// setViewNew and the extend call presumably read it from the application object.
			@Override
			public void run() {
				myapplication.setTransRate(MyApplication.d_rate_w);

				myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("ll_base_movie_have_content").get(), true);
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_base_movie_have_have_no_title_up").get());

				myapplication.setViewNew(m_weakhashmap_ll.get("ll_base_movie_have_have_no_title_sub_up").get());
			}
		});
	}

	// *************************************************ImageView*****************************************************
	private void setImageView() {

		// *************************************************找尋ImageView*****************************************************
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_no_title_btn_back), "iv_base_movie_have_have_no_title_btn_back");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_no_title_logo), "iv_base_movie_have_have_no_title_logo");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_no_title_btn_ribbon_top_normal), "iv_base_movie_have_have_no_title_btn_ribbon_top_normal");

		// *************************************************縮放ImageView*****************************************************
		// load over activity
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get().post(new Runnable() {

			// Same deferred scaling for the three header images, again with the width rate set
			// just before.
			@Override
			public void run() {
				myapplication.setTransRate(MyApplication.d_rate_w);
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_logo").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_ribbon_top_normal").get());
			}
		});

		// *************************************************設定點擊範圍*****************************************************
		increaseTouchRange(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get(), -50, -50, 100, 100);
	}

	// *************************************************ImageView Activity*****************************************************
	private void setImageViewActivity() {
		// The back button follows the same finish rule as the back key, but it does not check
		// whether the menu is open.
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!getAlertShowState())
				{
					finish();
				}
			}
		});

		// magic menu
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_ribbon_top_normal").get().setOnClickListener(new View.OnClickListener() {

			// Since the menu was already built in onBaseCreate, this second setMagicMenu call
			// takes the branch that plays the open animation, as long as the menu is not already
			// visible.
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenu), mGaTracker);
				setMagicMenu();
			}
		});
	}

	/**
	 * Builds the overlay on the first call and opens it on later calls; a call while the menu is
	 * visible does nothing. The view tree is rl_base, then m_ll_magic_menu (full size, black at
	 * alpha 200), then m_ll_magic_menu_view (the part that is animated), then the inflated
	 * block_magic_menu.
	 */
	public void setMagicMenu() {
		if (m_ll_magic_menu == null) {

			//************************新增Magic Menu設定*********************************	        	        	
			m_ll_magic_menu = new LinearLayout(this);
			// Built hidden so that creation at startup does not show the menu; the open animation
			// later sets it visible.
			m_ll_magic_menu.setVisibility(View.INVISIBLE);
			m_ll_magic_menu.setBackgroundColor(Color.argb(200, 0, 0, 0));

			m_ll_magic_menu_view = new LinearLayout(this);

			//************************新增Magic Menu設定*********************************	
			MagicMenuview = (View) LayoutInflater.from(this).inflate(R.layout.block_magic_menu, null);

			//************************找尋Magic Menu設定*********************************
			setWeakReferenceRelate_ll(m_ll_magic_menu, "m_ll_magic_menu");
			// Menu views are registered in the same weak maps as the header, so their key names
			// must not collide with header keys.
			setWeakReferenceRelate_ll((LinearLayout) MagicMenuview.findViewById(R.id.ll_share_menu_bg1), "ll_share_menu_bg1");
			setWeakReferenceRelate_ll((LinearLayout) MagicMenuview.findViewById(R.id.ll_share_menu_bg2), "ll_share_menu_bg2");

			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_btn_ribbon), "iv_btn_ribbon");

			//Home
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_home_ll_sl_share_menu_select), "rl_home_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_home_ll_sl_share_menu_select_line), "iv_home_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_home_ll_sl_share_menu_select_function), "iv_home_ll_sl_share_menu_select_function");
			//First
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_first_ll_sl_share_menu_select), "rl_first_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_first_ll_sl_share_menu_select_line), "iv_first_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_first_ll_sl_share_menu_select_function), "iv_first_ll_sl_share_menu_select_function");
			//MovieIntro
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_movieintro_ll_sl_share_menu_select), "rl_movieintro_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_line), "iv_movieintro_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_function), "iv_movieintro_ll_sl_share_menu_select_function");
			//Ticket
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_ticket_ll_sl_share_menu_select), "rl_ticket_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_line), "iv_ticket_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_function), "iv_ticket_ll_sl_share_menu_select_function");
			//Management
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_management_ll_sl_share_menu_select), "rl_management_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_management_ll_sl_share_menu_select_line), "iv_management_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_management_ll_sl_share_menu_select_function), "iv_management_ll_sl_share_menu_select_function");

			//************************縮放Magic Menu設定*********************************	 
			//Home
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select));

			//First
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select));

			//MovieIntro
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));

			//Ticket
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));

			//Management
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select));
			//--------------------------------------------	        	    
			myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg1").get(), true, true);
			// Containers and arrow images are scaled with (true, true) while the entry TextViews
			// use (false, false), after their text size was already adjusted by setTransTextRate
			// above.
			myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg2").get(), true, true);

			myapplication.setViewNew(m_weakhashmap_iv.get("iv_btn_ribbon").get(), true, true);

			myapplication.setViewNew((ScrollView) MagicMenuview.findViewById(R.id.sl_share_menu_select), true, true);

			//Home
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_line").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get(), true, true);
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select), false, false);

			//First
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_line").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_function").get(), true, true);
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select), false, false);

			//MovieIntro
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_line").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_function").get(), true, true);
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select), false, false);

			//Ticket
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_line").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_function").get(), true, true);
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select), false, false);

			//Management
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_line").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_function").get(), true, true);
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select), false, false);

			// 版面完成後取得選單高度，供開關動畫使用
			m_weakhashmap_iv.get("iv_btn_ribbon").get().post(new Runnable() {

				// The overlay height is only known after layout, so it is read in a posted
				// runnable. The open and close animations slide by magic_H, so until this runs
				// they use whatever magic_H already held.
				@Override
				public void run() {
					magic_H = m_ll_magic_menu.getHeight();
				}

			});

			// Listeners are set, and the normal arrow drawable is captured, before the menu is
			// attached, while every entry still has its original background.
			setMagicMenuActivity();
			setdrawable_nav();

			//----------------------------------------------------------------------------
			m_ll_magic_menu_view.addView(MagicMenuview);
			m_ll_magic_menu.addView(m_ll_magic_menu_view);

			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_magic_menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			// The overlay is passed to the base helper for alert touch handling; it covers the
			// whole screen because of the FILL_PARENT params above.
			setAlertTouchEvent(m_ll_magic_menu);
			//----------------------------------------------------------------------------

		} else if (m_ll_magic_menu.getVisibility() != View.VISIBLE) {
			// Reached for every setMagicMenu call after the first while the overlay is hidden,
			// which in this file means the ribbon button.
			setMagicMenuAnimationOpen();
		}

	}

	/**
	 * Every entry first logs an analytics event, then calls closeActivityList and
	 * closeFirstRelative before starting its target. Home starts nothing further, and the other
	 * four then clear checkMainPhostoExist. Each entry also gets the touch-highlight listener.
	 */
	private void setMagicMenuActivity() {
		//************************
		//Home
		//************************	
		m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMain), mGaTracker);

				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select));

		//************************
		//First 以上映電影
		//************************	
		m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMovieTimes), mGaTracker);

				// Registered activities, presumably including this one since onBaseCreate
				// registers it, are closed before the next page starts.
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();

				startActivity(new Intent(PageBaseHaveNoTitleWidth.this, PageShowFirstRunMovie.class));
				myapplication.checkMainPhostoExist = false;

			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select));


		//************************
		//MovieIntro 電影收藏
		//************************	
		m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToFavorites), mGaTracker);

				myapplication.closeActivityList();
				myapplication.closeFirstRelative();

				Intent intent;

				// PageFavorites is the default target and is replaced by PageLogin when the
				// Facebook SDK reports no login.
				intent = new Intent(PageBaseHaveNoTitleWidth.this, PageFavorites.class);

				Bundle extras_Intent = new Bundle();

				if (FaceBookRelative.getFBSDK3XLoginSate() == false) {
					// The login page gets mb_show_integrate=false in its extras.
					intent = new Intent(PageBaseHaveNoTitleWidth.this, PageLogin.class);
					Bundle extras = new Bundle();
					//==========================================================================================================================	
					//記錄隱藏pageintegrate的狀態
					extras.putBoolean("mb_show_integrate", false);
					intent.putExtras(extras);
					//==========================================================================================================================				

					startActivity(intent);
				} else {
					// When logged in, the PageFavorites start goes through PageMainToFAnyActivity,
					// which may first fetch a service token on a worker thread, so the start can
					// come after this click handler returns.
					PageMainToFAnyActivity(intent);
				}

				myapplication.checkMainPhostoExist = false;

			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));

		//************************
		//Ticket 線上購票
		//************************	
		m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMGPurchase), mGaTracker);

				myapplication.closeActivityList();
				myapplication.closeFirstRelative();

				Intent intent = new Intent(PageBaseHaveNoTitleWidth.this, PagePurchase.class);
				startActivity(intent);
				myapplication.checkMainPhostoExist = false;
			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));

		//************************
		//Management
		//************************	
		m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToManagementSetting), mGaTracker);

				myapplication.closeActivityList();
				myapplication.closeFirstRelative();

				// A stored tip flag of exactly "0" routes to PageMovieGoIntegrate; any other value
				// routes to PageManagementSet.
				if (UserState.str_managementtip.equals("0")) {
					startActivity(new Intent(PageBaseHaveNoTitleWidth.this, PageMovieGoIntegrate.class));
				} else {
					startActivity(new Intent(PageBaseHaveNoTitleWidth.this, PageManagementSet.class));
				}

				myapplication.checkMainPhostoExist = false;
			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select));

		//************************
		//Close Magic Menu
		//************************	
		m_weakhashmap_iv.get("iv_btn_ribbon").get().setOnClickListener(new View.OnClickListener() {
			// The ribbon inside the overlay closes the menu the same way the back key does.
			@Override
			public void onClick(View v) {
				setMagicMenuAnimationClose();
			}
		});
	}

	//************************
	//Magic Menu 開啟動畫 m_ll_magic_menu_view
	//************************
	private void setMagicMenuAnimationOpen() {

		// Slides the panel from magic_H pixels above its place down to its place over 1200 ms with
		// a bounce. For example, with magic_H = 800 it starts at y offset -800 and ends at 0.
		TranslateAnimation animations_magic_menu_open = new TranslateAnimation(0, 0, -magic_H, 0);
		//Defines the duration of the animation in milliseconds 毫秒
		animations_magic_menu_open.setDuration(1200);
		//設定回彈效果
		animations_magic_menu_open.setInterpolator(new BounceInterpolator());

		//Android 開啟硬體層加速技術（Android的硬體加速是從Android3.0開始引入的）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A hardware layer is used only for the length of the animation, and only on API 11+
			// where setLayerType exists; onAnimationEnd switches the layer back to software.
			if (m_ll_magic_menu_view.isHardwareAccelerated()) {
				//指定圖層使用硬體層加速
				m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}

		animations_magic_menu_open.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//動畫結束後改回軟體圖層
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (m_ll_magic_menu_view.isHardwareAccelerated()) {
						m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);;
					}
				}
			}
		});

		//--------------------------------------------------------

		m_ll_magic_menu.setVisibility(View.VISIBLE);
		// Both views become visible before the animation is set, so the dim background shows at
		// once while the panel slides in.
		m_ll_magic_menu_view.setVisibility(View.VISIBLE);

		// setAnimation, unlike startAnimation, relies on the next redraw to start; the visibility
		// change above triggers that redraw.
		m_ll_magic_menu_view.setAnimation(animations_magic_menu_open);

	}

	//************************
	//Magic Menu 關閉動畫 m_ll_magic_menu_view
	//************************
	private void setMagicMenuAnimationClose() {

		//-------------------------------------------------------------------------------------------------------------------------

		TranslateAnimation animations_magic_menu_close = new TranslateAnimation(0, 0, 0, -magic_H);
		//Defines the duration of the animation in milliseconds 毫秒
		animations_magic_menu_close.setDuration(400);
		//加速效果
		animations_magic_menu_close.setInterpolator(new AccelerateInterpolator());

		//Android 開啟硬體層加速技術（Android的硬體加速是從Android3.0開始引入的）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Same temporary hardware layer as in the open animation, removed in onAnimationEnd.
			if (m_ll_magic_menu_view.isHardwareAccelerated()) {
				//指定圖層使用硬體層加速
				m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}

		// The close slide runs from 0 to -magic_H over 400 ms with acceleration, so it is faster
		// than opening.
		animations_magic_menu_close.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				//*******************************************************************************************
				//動畫結束後改回軟體圖層
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (m_ll_magic_menu_view.isHardwareAccelerated()) {
						m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);;
					}
				}
				// The dim overlay is hidden only after the slide ends, so the background stays
				// until the panel has left. A hidden overlay is what onKeyDown and setMagicMenu
				// test to tell that the menu is closed.
				m_ll_magic_menu.setVisibility(View.INVISIBLE);
			}
		});

		//--------------------------------------------------------

		m_ll_magic_menu_view.setVisibility(View.INVISIBLE);

		// The panel is already INVISIBLE, yet its parent still draws it while an animation is
		// attached, so it shows during the slide and stays hidden afterwards.
		m_ll_magic_menu_view.setAnimation(animations_magic_menu_close);
	}

	//************************
	//Magic Menu On Touch
	//************************

	private void setMagicMenuOnTouch(final RelativeLayout rl, final ImageView iv, final TextView tv) {
		// Highlights an entry while it is pressed: the arrow gets the touch drawable and the text
		// turns white, and both are restored on release or cancel.
		rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//重設背景回圖
						iv.setBackgroundDrawable(drawable_nav_arrow_touch);
						tv.setTextColor(Color.WHITE);

						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						//重設背景回圖
						iv.setBackgroundDrawable(drawable_nav_arrow_normal);
						tv.setTextColor(Color.parseColor("#1e1d19"));

						break;
						
					default:
						break;
				}
				// Returning false leaves the event unconsumed, so the view's own handling still
				// runs and the entry's OnClickListener fires on release.
				return false;
			}
		});
	}

	private void setdrawable_nav() {
		// The normal drawable is the home entry arrow's current background, so this must run
		// before any touch changes it; setMagicMenu calls it right after wiring the listeners and
		// before attaching the menu.
		drawable_nav_arrow_normal = m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get().getBackground();
		drawable_nav_arrow_touch = myapplication.ReadDrawable(R.drawable.nav_arrow_touch);

		// Weak references to both drawables go into an inherited list, while the two fields above
		// keep strong references.
		WeakReference<Drawable> wrbmpDrawImg_normal = new WeakReference<Drawable>(drawable_nav_arrow_normal);
		WeakReference<Drawable> wrbmpDrawImg_touch = new WeakReference<Drawable>(drawable_nav_arrow_touch);

		m_listweak_bitmap_drwable.add(wrbmpDrawImg_normal);
		m_listweak_bitmap_drwable.add(wrbmpDrawImg_touch);
	}
	
	/**
	 * Shows a progress dialog, then on a worker thread makes sure a service token exists before
	 * starting the given intent. When UserState.str_moviego_token is null or blank, it logs in
	 * with the Facebook user id and token; otherwise it starts the intent directly. On a failed
	 * login or any exception it posts a server-busy dialog to the UI thread.
	 */
	private void PageMainToFAnyActivity(final Intent intent) {
		
		// The progress dialog is created once per activity and reused on later calls, only its
		// message being set at creation.
		if (PD == null) {

			PD = new ProgressDialog(this);

			PD.setMessage("處理中...");
		}

		PD.show();
		
		// The dialog is passed to the application helper before set_b_PD_Go; get_b_PD_Go is then
		// read on the worker thread to decide whether to continue or show the error dialog.
		myapplication.setProgressDialogActionNotBackClose(PD);
		
		set_b_PD_Go();
		
		m_handler = new Handler();

		// 不阻礙版面運行
		new Thread() {

			public void run() {

				
				try {
					
					// A token made only of whitespace counts as missing, because of the trim
					// before the comparison.
					if (UserState.str_moviego_token == null || UserState.str_moviego_token.trim().equals("")) {
						
					 	// The login URL is the domain string followed by the login path string.
					 	// The returned list holds the status code as text at index 0 and the
					 	// response body at index 1.
					 	HttpWebService httpweb = new HttpWebService(PageBaseHaveNoTitleWidth.this, myapplication.getVersionName());

					 	// 沒有MovieGo Token時先登入取得
						List<String> list_User_Data = httpweb.log_In_MovieGo_New(getString(R.string.url_domain) + getString(R.string.url_new_moviego_login_post), FBUserData.str_id, (FaceBookRelative.getFBSDK3XToken(Session.getActiveSession())));
						// Log markers (1) to (5) tell apart the login attempt, login success,
						// login failure, the cached-token path and the exception path.
						Log.e("PageBaseHaveNoTitleWidth / PageMainToFAnyActivity()", ".........(1)");
	
						// Only a status text of exactly "200" counts as success, and only while
						// get_b_PD_Go() is true. The body is then parsed into the token store
						// through sqlmoviego before the target starts.
						if (list_User_Data != null && list_User_Data.get(0).equals(Integer.toString(200)) && get_b_PD_Go()) {
	
							ParserJSON.get_JSON_token_integrate(PageBaseHaveNoTitleWidth.this, list_User_Data.get(1), sqlmoviego);
	
							startActivity(intent);
							Log.e("PageBaseHaveNoTitleWidth / PageMainToFAnyActivity()", ".........(2)");
	
						} else {
							
							if(get_b_PD_Go())
							{
								// UI work must happen on the main thread, so the busy dialog is
								// posted through m_handler instead of being shown from the worker
								// thread.
								m_handler.post(new Runnable() {
									@Override
									public void run() {
	
										moviegodialog = new MovieGoDaialog(PageBaseHaveNoTitleWidth.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								});
							}
							
							Log.e("PageBaseHaveNoTitleWidth / PageMainToFAnyActivity()", ".........(3)");
	
						}
					}
					else
					{
						startActivity(intent);
						
						Log.e("PageBaseHaveNoTitleWidth / PageMainToFAnyActivity()", ".........(4)");
					}

				}  catch (Exception e) {
				
					// Any exception in the login, parsing or start steps ends here and shows the
					// same busy dialog, again only while get_b_PD_Go() is true.
					if(get_b_PD_Go())
					{					
						m_handler.post(new Runnable() {
							@Override
							public void run() {

								moviegodialog = new MovieGoDaialog(PageBaseHaveNoTitleWidth.this);
								moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}
						});
					}
					
					Log.e("PageBaseHaveNoTitleWidth / PageMainToFAnyActivity()", ".........(5)");
				} finally {
					
					// In the finally block, the progress dialog is cancelled on every path:
					// success, failed login, cached token or exception.
					PD.cancel();	
				}
			}
		}.start();

	}
}
