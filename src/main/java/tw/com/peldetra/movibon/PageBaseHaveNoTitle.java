/*
 * Base activity for movie pages that have no title bar; it supplies a back button, a logo and a
 * ribbon button that drops down a full-screen navigation menu. onBaseCreate sets the shared
 * layout, stores the header views in the base class's weak-reference maps under string keys, and
 * wires their listeners, in that order. It then builds the hidden menu and only after that calls
 * the subclass hook. The menu slides in and out over magic_H pixels measured after layout. Its
 * Favorites entry may first run a server login on a worker thread, which reports back through a
 * Handler and a progress dialog.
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
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public abstract class PageBaseHaveNoTitle extends PageBase {

	/**
	 * The inflated menu block; kept so the menu's text views can still be looked up by id after
	 * construction.
	 */
	private View MagicMenuview;
	/**
	 * Shared by all five menu rows: the normal arrow background is read from the home row's icon,
	 * and the touch one is loaded from resources in setdrawable_nav.
	 */
	public Drawable drawable_nav_arrow_normal;
	public Drawable drawable_nav_arrow_touch;
	/**
	 * Created on the UI thread just before a worker thread starts, so the runnables the worker
	 * posts to it run on the UI thread.
	 */
	private Handler m_handler;
	/**
	 * Holds the subclass's inflated content after setBaseHaveNoTitleLayout, so a subclass can find
	 * its own views inside it.
	 */
	public View view_base = null;

	@Override
	protected void onBaseCreate() {
		// setView must run before setViewAction, because the listeners fetch views from the weak
		// maps that setView fills.
		setLayoutBase(R.layout.layout_base_movie_have_no_title);
		setView();
		setViewAction();
		myapplication.setActivityList(this);
		// The first call finds no menu and builds it hidden; later calls from the ribbon button
		// only open it.
		setMagicMenu();

		// Called last, so the subclass hook can rely on every shared view and the menu existing.
		onBaseHaveNoTitleCreate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b_return = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back with the menu showing only slides the menu away and consumes the key. The
			// activity stays open.
			if (m_ll_magic_menu.getVisibility() == View.VISIBLE) {
				setMagicMenuAnimationClose();
				b_return = true;
			} else {
				// With no alert showing, the activity finishes. The key is still passed to the
				// superclass either way.
				if (!getAlertShowState()) {
					finish();
				}
				b_return = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			b_return = super.onKeyDown(keyCode, event);
			break;
		}
		return b_return;
	}

	protected abstract void onBaseHaveNoTitleCreate();

	@Override
	protected void onDestroy() {
		// The menu is attached to rl_base rather than the inflated layout, so it is handed to
		// closeViewGroup separately before the activity is torn down.
		if (m_ll_magic_menu != null) {
			myapplication.closeViewGroup(m_ll_magic_menu);
		}
		super.onDestroy();
	}

	/**
	 * Must be called from onBaseHaveNoTitleCreate or later: the content container is only in the
	 * weak map after setView has run.
	 */
	public void setBaseHaveNoTitleLayout(int i_layoutid) {
		view_base = LayoutInflater.from(this).inflate(i_layoutid, null);
		// The container is forced vertical so the subclass layout stacks under anything already
		// added to it.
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

	private void setLinearLayout() {
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_content),
				"ll_base_movie_have_content");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_have_no_title_up),
				"ll_base_movie_have_have_no_title_up");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_have_no_title_sub_up),
				"ll_base_movie_have_have_no_title_sub_up");
		// Deferred with post so the sizing helpers run after the first layout pass, when the views
		// have been measured.
		m_weakhashmap_ll.get("ll_base_movie_have_have_no_title_up").get().post(new Runnable() {
			@Override
			public void run() {
				myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("ll_base_movie_have_content")
						.get(), true);
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_base_movie_have_have_no_title_up").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_base_movie_have_have_no_title_sub_up").get());
			}
		});
	}

	private void setImageView() {
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_no_title_btn_back),
				"iv_base_movie_have_have_no_title_btn_back");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_no_title_logo),
				"iv_base_movie_have_have_no_title_logo");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_no_title_btn_ribbon_top_normal),
				"iv_base_movie_have_have_no_title_btn_ribbon_top_normal");
		// Scaling is posted for the same reason as in setLinearLayout: the image views need to be
		// laid out first.
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get().post(new Runnable() {
			@Override
			public void run() {
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_logo").get());
				myapplication
						.setViewNew(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_ribbon_top_normal")
								.get());
			}
		});
		increaseTouchRange(m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get(), -50, -50, 100, 100);
	}

	private void setImageViewActivity() {
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A back tap is ignored while a dialog or the menu covers the page; the
						// menu's own close button handles that case.
						if (getRelateEvent()) {
							finish();
						}
					}
				});

		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_ribbon_top_normal").get()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The menu already exists by now, so setMagicMenu only opens it, and only
						// if it is hidden.
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenu), mGaTracker);
						setMagicMenu();
					}
				});

	}

	/**
	 * Returns true unless a known overlay is visible. An overlay that is still null counts as not
	 * visible, so before the menu is built only m_ll_magic_menu's null check keeps this from
	 * failing.
	 */
	private boolean getRelateEvent() {
		boolean b_state = true;
		if (m_ll_dialog2 != null) {
			if (m_ll_dialog2.getVisibility() == View.VISIBLE) {
				b_state = false;
			}
		}
		if (m_ll_magic_menu != null) {
			if (m_ll_magic_menu.getVisibility() == View.VISIBLE) {
				b_state = false;
			}
		}
		return b_state;
	}

	public void setMagicMenu() {
		if (m_ll_magic_menu == null) {
			// The outer layout is the full-screen dim backdrop: alpha 200 of 255 black, about 78%
			// opaque. It starts INVISIBLE so the page shows normally until the ribbon is tapped.
			m_ll_magic_menu = new LinearLayout(this);
			m_ll_magic_menu.setVisibility(View.INVISIBLE);
			m_ll_magic_menu.setBackgroundColor(Color.argb(200, 0, 0, 0));
			// The inner holder is the part that slides; the backdrop itself never moves.
			m_ll_magic_menu_view = new LinearLayout(this);
			MagicMenuview = LayoutInflater.from(this).inflate(R.layout.block_magic_menu, null);

			// The menu has five entries, and each registers a clickable row, a divider line and an
			// arrow icon under keys that setMagicMenuActivity and setdrawable_nav read back.
			setWeakReferenceRelate_ll(m_ll_magic_menu, "m_ll_magic_menu");
			setWeakReferenceRelate_ll((LinearLayout) MagicMenuview.findViewById(R.id.ll_share_menu_bg1),
					"ll_share_menu_bg1");
			setWeakReferenceRelate_ll((LinearLayout) MagicMenuview.findViewById(R.id.ll_share_menu_bg2),
					"ll_share_menu_bg2");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_btn_ribbon), "iv_btn_ribbon");

			// 首頁
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_home_ll_sl_share_menu_select),
					"rl_home_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv((ImageView) MagicMenuview.findViewById(R.id.iv_home_ll_sl_share_menu_select_line),
					"iv_home_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_home_ll_sl_share_menu_select_function),
					"iv_home_ll_sl_share_menu_select_function");
			// 上映院線
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_first_ll_sl_share_menu_select),
					"rl_first_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_first_ll_sl_share_menu_select_line),
					"iv_first_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_first_ll_sl_share_menu_select_function),
					"iv_first_ll_sl_share_menu_select_function");
			// 我的最愛
			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview.findViewById(R.id.rl_movieintro_ll_sl_share_menu_select),
					"rl_movieintro_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_line),
					"iv_movieintro_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_function),
					"iv_movieintro_ll_sl_share_menu_select_function");
			// MG點數專區
			setWeakReferenceRelate_rl((RelativeLayout) MagicMenuview.findViewById(R.id.rl_ticket_ll_sl_share_menu_select),
					"rl_ticket_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_line),
					"iv_ticket_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_function),
					"iv_ticket_ll_sl_share_menu_select_function");
			// 設定功能
			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview.findViewById(R.id.rl_management_ll_sl_share_menu_select),
					"rl_management_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_management_ll_sl_share_menu_select_line),
					"iv_management_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_management_ll_sl_share_menu_select_function),
					"iv_management_ll_sl_share_menu_select_function");

			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select));
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select));
			myapplication
					.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));
			myapplication.setTransTextRate((TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));
			myapplication.setTransTextRate((TextView) MagicMenuview
					.findViewById(R.id.tv_management_ll_sl_share_menu_select));

			// 選單靜態項目
			myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg1").get());
			myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg2").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_btn_ribbon").get());
			myapplication.setViewNew((ScrollView) MagicMenuview.findViewById(R.id.sl_share_menu_select));
			// 首頁
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select));
			// 上映院線
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select));
			// 我的最愛
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));
			// MG 點數專區
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));
			// 設定功能
			myapplication.setViewNew(m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select));

			// Measures the whole overlay's height after layout; both animations slide by this
			// amount. If the menu opens before this runnable has run, the slide uses whatever
			// value magic_H holds then.
			m_weakhashmap_iv.get("iv_btn_ribbon").get().post(new Runnable() {

				@Override
				public void run() {
					magic_H = m_ll_magic_menu.getHeight();
				}
			});

			// Listeners must be set up before setdrawable_nav. Both rely on the weak-map entries
			// registered above.
			setMagicMenuActivity();
			setdrawable_nav();
			m_ll_magic_menu_view.addView(MagicMenuview);
			m_ll_magic_menu.addView(m_ll_magic_menu_view);
			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_magic_menu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// Passes the overlay to setAlertTouchEvent; all of its touch handling is done there.
			setAlertTouchEvent(m_ll_magic_menu);
		} else {
			// A tap while the menu is already showing does nothing, so the open animation never
			// restarts mid-way.
			if (m_ll_magic_menu.getVisibility() != View.VISIBLE) {
				setMagicMenuAnimationOpen();
			}
		}
	}

	/**
	 * Each entry logs an analytics event, then calls closeActivityList and closeFirstRelative
	 * before starting its target page. The home entry starts nothing further.
	 */
	private void setMagicMenuActivity() {
		// 首頁
		m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMain), mGaTracker);
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get(
				"iv_home_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview
				.findViewById(R.id.tv_home_ll_sl_share_menu_select));

		// 上映院線
		m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMovieTimes), mGaTracker);
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
				Intent intent = new Intent(PageBaseHaveNoTitle.this, PageShowFirstRunMovie.class);

				startActivity(intent);

				// Every entry that opens a page also clears checkMainPhostoExist after starting
				// it.
				myapplication.checkMainPhostoExist = false;
			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get(
				"iv_first_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview
				.findViewById(R.id.tv_first_ll_sl_share_menu_select));

		// 我的最愛
		m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToFavorites),
								mGaTracker);
						myapplication.closeActivityList();
						myapplication.closeFirstRelative();
						Intent intent = new Intent(PageBaseHaveNoTitle.this, PageFavorites.class);

						Bundle bundle = new Bundle();

						// With a logged-in social session, the target opens through
						// PageMainToFAnyActivity, which may first log in to the server. Without
						// one, the login page opens instead, with mb_show_integrate set to false.
						if (FaceBookRelative.getFBSDK3XLoginSate()) {
							PageMainToFAnyActivity(intent);
						} else {
							intent = new Intent(PageBaseHaveNoTitle.this, PageLogin.class);
							bundle = new Bundle();
							bundle.putBoolean("mb_show_integrate", false);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						myapplication.checkMainPhostoExist = false;
					}
				});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get(
				"iv_movieintro_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview
				.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));

		// MG點數專區
		m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMGPurchase), mGaTracker);
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
				Intent intent = new Intent(PageBaseHaveNoTitle.this, PagePurchase.class);
				startActivity(intent);

				myapplication.checkMainPhostoExist = false;
			}
		});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get(), m_weakhashmap_iv.get(
				"iv_ticket_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview
				.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));

		// 設定功能
		m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToManagementSetting),
								mGaTracker);
						myapplication.closeActivityList();
						myapplication.closeFirstRelative();
						// A management tip value of "0" sends the user to PageMovieGoIntegrate;
						// any other value goes to PageManagementSet.
						if (UserState.str_managementtip.equals("0")) {
							startActivity(new Intent(PageBaseHaveNoTitle.this, PageMovieGoIntegrate.class));
						} else {
							startActivity(new Intent(PageBaseHaveNoTitle.this, PageManagementSet.class));
						}
						myapplication.checkMainPhostoExist = false;
					}
				});
		setMagicMenuOnTouch(m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get(), m_weakhashmap_iv
				.get("iv_management_ll_sl_share_menu_select_function").get(), (TextView) MagicMenuview
				.findViewById(R.id.tv_management_ll_sl_share_menu_select));

		// 收回
		m_weakhashmap_iv.get("iv_btn_ribbon").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMagicMenuAnimationClose();
			}
		});
	}

	private void setMagicMenuAnimationOpen() {
		// Slides the inner holder from magic_H above its place down to its final position over
		// 1200 ms. The bounce interpolator makes it settle with a bounce.
		Animation animation = new TranslateAnimation(0, 0, -magic_H, 0);
		animation.setDuration(1200);
		animation.setInterpolator(new BounceInterpolator());
		// A hardware layer is used only during the animation on API 11 and up with acceleration
		// on. The end listener switches it to a software layer, not back to none.
		if (Build.VERSION.SDK_INT > 10 && m_ll_magic_menu_view.isHardwareAccelerated()) {
			m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Build.VERSION.SDK_INT > 10 && m_ll_magic_menu_view.isHardwareAccelerated()) {
					m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		});
		// The backdrop is made visible before the animation is attached, so the page dims at once
		// and the holder is drawn while it slides.
		m_ll_magic_menu.setVisibility(View.VISIBLE);
		m_ll_magic_menu_view.setVisibility(View.VISIBLE);
		m_ll_magic_menu_view.setAnimation(animation);
	}

	private void setMagicMenuAnimationClose() {
		// Mirror of opening, shorter and faster: 0 to -magic_H in 400 ms with acceleration, so the
		// menu leaves upward.
		Animation animation = new TranslateAnimation(0, 0, 0, -magic_H);
		animation.setDuration(400);
		animation.setInterpolator(new AccelerateInterpolator());
		if (Build.VERSION.SDK_INT > 10 && m_ll_magic_menu_view.isHardwareAccelerated()) {
			m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Build.VERSION.SDK_INT > 10 && m_ll_magic_menu_view.isHardwareAccelerated()) {
					m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				// The backdrop is hidden only when the slide ends. Until then it still reports
				// VISIBLE, so back or a ribbon tap during the 400 ms is treated as "menu open".
				m_ll_magic_menu.setVisibility(View.INVISIBLE);
			}
		});
		// The holder is marked invisible at once; the view system still draws a view that has an
		// animation attached, so the slide-up stays on screen.
		m_ll_magic_menu_view.setVisibility(View.INVISIBLE);
		m_ll_magic_menu_view.setAnimation(animation);
	}

	/**
	 * Gives a row a pressed look: ACTION_DOWN swaps the arrow background and turns the label
	 * white. ACTION_UP or ACTION_CANCEL restores the normal arrow and the dark label colour. Move
	 * events change nothing.
	 */
	private void setMagicMenuOnTouch(RelativeLayout rl, final ImageView iv, final TextView tv) {
		rl.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv.setBackgroundDrawable(drawable_nav_arrow_touch);
					tv.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					iv.setBackgroundDrawable(drawable_nav_arrow_normal);
					tv.setTextColor(Color.parseColor("#1e1d19"));
					break;
				}
				// Returning false leaves the event unconsumed, so the row's click listener still
				// fires.
				return false;
			}
		});
	}

	private void setdrawable_nav() {
		// The normal arrow is whatever background the home row's icon was inflated with, so all
		// rows reset to that same drawable.
		drawable_nav_arrow_normal = m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get()
				.getBackground();
		drawable_nav_arrow_touch = myapplication.ReadDrawable(R.drawable.nav_arrow_touch);

		WeakReference<Drawable> wrbmpDrawImg_normal = new WeakReference<Drawable>(drawable_nav_arrow_normal);
		WeakReference<Drawable> wrbmpDrawImg_touch = new WeakReference<Drawable>(drawable_nav_arrow_touch);

		// Both drawables are added to the base class's weak drawable list.
		m_listweak_bitmap_drwable.add(wrbmpDrawImg_normal);
		m_listweak_bitmap_drwable.add(wrbmpDrawImg_touch);
	}

	/**
	 * Shows a progress dialog, then on a worker thread makes sure a server token exists before
	 * opening intent. If there is no token, it logs in with the social account id and session
	 * token first.
	 */
	private void PageMainToFAnyActivity(final Intent intent) {
		if (PD == null) {
			PD = new ProgressDialog(this);
			PD.setMessage("處理中...");
		}
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		// set_b_PD_Go sets the flag that the worker reads through get_b_PD_Go before acting on a
		// result.
		set_b_PD_Go();

		m_handler = new Handler();

		Thread my2Thread = new Thread() {
			public void run() {
				try {
					// A null token or one with only whitespace counts as not logged in. Any other
					// value skips the login and starts intent directly.
					if (UserState.str_moviego_token == null || UserState.str_moviego_token.trim().length() == 0) {
						// 伺服器新登入登入
						List<String> list_User_Data = new HttpWebService(PageBaseHaveNoTitle.this, myapplication
								.getVersionName()).log_In_MovieGo_New(
								new StringBuilder(getString(R.string.url_domain)).append(
										getString(R.string.url_new_moviego_login_post)).toString(), FBUserData.str_id,
								FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));

						Log.e("PageBaseHaveNoTitle / PageMainToFAnyActivity()", ".........(1)");

						// Success needs a non-null list whose first element is "200" while the
						// flag is still set. For example ["200", json] passes json to the token
						// parser. A null list or another status shows the busy dialog.
						if (list_User_Data != null && list_User_Data.get(0).equals(Integer.toString(200))
								&& get_b_PD_Go()) {
							ParserJSON.get_JSON_token_integrate(PageBaseHaveNoTitle.this, list_User_Data.get(1),
									sqlmoviego);// 取得登入帳號資訊
							startActivity(intent);
							Log.e("PageBaseHaveNoTitle / PageMainToFAnyActivity()", ".........(2)");
						} else {
							if (get_b_PD_Go()) {
								// Dialogs are UI work, so they go through m_handler instead of
								// running on this worker thread.
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										moviegodialog = new MovieGoDaialog(PageBaseHaveNoTitle.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								});
							}
							Log.e("PageBaseHaveNoTitle / PageMainToFAnyActivity()", ".........(3)");
						}
					} else {
						startActivity(intent);
						Log.e("PageBaseHaveNoTitle / PageMainToFAnyActivity()", ".........(4)");
					}

				} catch (Exception e) {
					if (get_b_PD_Go()) {
						m_handler.post(new Runnable() {
							@Override
							public void run() {
								moviegodialog = new MovieGoDaialog(PageBaseHaveNoTitle.this);
								moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}
						});
					}
					Log.e("PageBaseHaveNoTitle / PageMainToFAnyActivity()", ".........(5)");
				} finally {
					// Runs on every path, so the progress dialog is dismissed whatever the
					// outcome.
					PD.cancel();
				}
			}
		};
		my2Thread.start();
	}

	/**
	 * Opens intent at once unless the local store has no theaters for that city with type "1" and
	 * a network is available. In that case it first downloads all theaters on a worker thread.
	 */
	private void checkAllTheater(final Intent intent) {
		if (sqlmoviego.getTheater_useCity("台北市", "1").size() == 0
				&& new InternetCheck(this).simpleExlitInterCheck()) {
			// The flag must already be set before this fetch begins. If it is clear, neither the
			// download nor intent happens.
			if (get_b_PD_Go()) {
				m_handler = new Handler();
				PD.show();
				myapplication.setProgressDialogActionNotBackClose(PD);
				set_b_PD_Go();
				Thread my2Thread = new Thread() {
					public void run() {
						try {
							List<String> list_first_theater = new HttpWebService(PageBaseHaveNoTitle.this,
									myapplication.getVersionName()).getFirstOrSencondRunTheater(
									new StringBuilder(getString(R.string.url_domain)).append(
											PageBaseHaveNoTitle.this.getString(R.string.url_get_all_theater_data_get))
											.toString(), UserState.str_moviego_token);
							// Only status "200" is parsed; the body is stored under type "1"
							// before intent starts on the UI thread.
							if (list_first_theater.get(0).equals("200")) {// 200
								// 成功
								ParserJSON.get_JSON_Theater(PageBaseHaveNoTitle.this, list_first_theater.get(1)
										.toString(), "1");// 解析取回的首輪影廳資訊
								if (get_b_PD_Go()) {
									m_handler.post(new Runnable() {
										@Override
										public void run() {
											startActivity(intent);
										}
									});
								}
							} else {
								if (get_b_PD_Go()) {
									m_handler.post(new Runnable() {
										@Override
										public void run() {
											moviegodialog = new MovieGoDaialog(PageBaseHaveNoTitle.this);
											moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
											moviegodialog.show();
										}
									});
								}
							}

						} catch (Exception e) {
							// Any failure during the download or parsing shows the busy dialog,
							// provided the flag is still set.
							if (get_b_PD_Go()) {
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										moviegodialog = new MovieGoDaialog(PageBaseHaveNoTitle.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								});
							}
						} finally {
							PD.cancel();
						}
					}
				};
				my2Thread.start();
			}
		} else {
			startActivity(intent);
		}
	}

}
