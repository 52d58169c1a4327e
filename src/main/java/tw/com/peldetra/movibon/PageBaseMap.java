/*
 * Abstract base activity for map screens: it sets up a shared page frame, analytics, the title or
 * action bar, a photo cache folder and an SQLMovieGo object, then hands control to the subclass
 * through onBaseCreate. A subclass then calls one of the setLayoutBase variants, which inflate its
 * layout into ll_base_content and, in a posted task, measure the window and size the background
 * panel to the stored screen size. Views registered through the setWeakReferenceRelate methods are
 * looked up by string key, and the two in-page overlay dialogs depend on those keys being present.
 * The Back key hides a visible overlay first, and onDestroy releases views, the progress dialog,
 * the SQL object and the registered references.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.maps.MapActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public abstract class PageBaseMap extends MapActivity {

	/**
	 * Called at the end of onCreate, after the tracker, layout, cache folder and SQLMovieGo object
	 * are ready, so subclasses can use all of them.
	 */
	protected abstract void onBaseCreate();

	/**
	 * A separately inflated, detached copy of layout_base, distinct from the view hierarchy set as
	 * content; onDestroy passes it to closeViewGroup.
	 */
	public View PageBaseMapview;

	private LinearLayout llBackgroundPanel = null;

	public MyApplication myapplication;
	public ProgressDialog PD;
	/**
	 * Weak references to background drawables collected by the setLayoutBase variants and the
	 * setWeakReferenceRelate methods; closeReference clears the references and empties the list.
	 */
	public List<WeakReference<Drawable>> m_listweak_bitmap_drwable = new ArrayList<WeakReference<Drawable>>();
	public List<WeakReference<Bitmap>> m_listweak_bitmap_bitmap = new ArrayList<WeakReference<Bitmap>>();

	/**
	 * Registries mapping a string key to a weakly held view; showdialog and showdialog2 fetch
	 * their parts by fixed keys, so those keys must be registered before the dialogs are used.
	 */
	public WeakHashMap<String, WeakReference<ImageView>> m_weakhashmap_iv = new WeakHashMap<String, WeakReference<ImageView>>();
	public WeakHashMap<String, WeakReference<LinearLayout>> m_weakhashmap_ll = new WeakHashMap<String, WeakReference<LinearLayout>>();
	public WeakHashMap<String, WeakReference<RelativeLayout>> m_weakhashmap_rl = new WeakHashMap<String, WeakReference<RelativeLayout>>();
	public WeakHashMap<String, WeakReference<Button>> m_weakhashmap_btn = new WeakHashMap<String, WeakReference<Button>>();

	public LinearLayout m_ll_dialog;
	public LinearLayout m_ll_dialog2;
	public LinearLayout m_ll_magic_menu;
	public LinearLayout m_ll_magic_menu_view;

	/************************* GOOGLE ANALYTICS SET *******************************/
	public GoogleAnalytics mGaInstance;
	public Tracker mGaTracker;
	/************************* GOOGLE ANALYTICS SET *******************************/

	private View dialogview;
	private TextView m_dialog_text_content_center_tv;
	private TextView m_dialog_text2_content_center_tv;

	/**
	 * 0 lets the Back key hide the matching overlay; any other value keeps it on screen while Back
	 * is still consumed (see onKeyDown).
	 */
	private int i_m_ll_dialog_event_state = 0;
	private int i_m_ll_dialog2_event_state = 0;
	/**
	 * Cleared when the progress dialog receives a key event and set again by set_b_PD_Go, so
	 * callers can check whether the screen was abandoned while loading.
	 */
	private boolean b_PD = true;

	public int magic_H = 0;
	/**
	 * Cache folder inside the app's private data directory; onCreate creates it with mkdir, which
	 * makes only this last level.
	 */
	public String DATAPHOTO_PATH = "/data/data/tw.com.peldetra.movibon/CachPhotoTest";

	public MovieGoDaialog moviegodialog;
	public SQLMovieGo sqlmoviego;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cast to the app's own Application subclass; it holds the shared screen size, scale rates
		// and cached drawables used throughout this class.
		myapplication = (MyApplication) this.getApplication();

		/************************* GOOGLE ANALYTICS SET *******************************/
		// 將EasyTracker(自訂的事件統計程式碼)與你的Activity建立關聯性
		EasyTracker.getInstance().setContext(this);
		// 取得GoogleAnalytics的實體
		mGaInstance = GoogleAnalytics.getInstance(this);
		// 設置好GoogleAnalytics的ID號碼(該號碼在申請服務後會拿到)並取得Tracker物件
		mGaTracker = mGaInstance.getTracker(getString(R.string.googleanalytics_id));
		/************************* GOOGLE ANALYTICS SET *******************************/

		showOrNotShowTitleBar();
		// showOrNotShowTitleBar runs before this because requestWindowFeature has to be called
		// before content is set.
		setContentView(R.layout.layout_base);
		// This second inflation is not attached to the window; views looked up with findViewById
		// come from the content set above.
		PageBaseMapview = LayoutInflater.from(this).inflate(R.layout.layout_base, null);

		// Runs only on API level 11 and higher.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			myapplication.setOverAPI11_Solve_NetworkOnMainThreadException();
		}

		// Creates the cache folder only when it is missing; an existing folder is left as is.
		File CachPhotoTest = new File(DATAPHOTO_PATH);
		if (CachPhotoTest.exists() == false) {
			CachPhotoTest.mkdir();
		}
		// The SQL object is opened before onBaseCreate so subclass setup can query it; closeSql
		// closes it in onDestroy.
		openSql();

		onBaseCreate();

	}

	@Override
	protected void onDestroy() {
		// Teardown order: detached views first, then the progress dialog, the SQL object, the
		// background drawable references, the view registries and finally the overlay dialogs.
		super.onDestroy();

		if (PageBaseMapview != null) {
			myapplication.closeViewGroup(PageBaseMapview);
		}
		closeProgressDialog();
		System.gc();
		closeSql();
		closeReference();
		closeAllWeakReference();
		closeDialogView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back closes at most one overlay, and the first dialog takes priority over the second;
		// when an overlay is visible the key is consumed even if its event state blocks hiding, so
		// the activity is not finished.
		case KeyEvent.KEYCODE_BACK:
			// 按下 Back 按鈕
			if (m_ll_dialog != null && m_ll_dialog.getVisibility() == View.VISIBLE) {
				get_dialog_m_ll_dialog_event();
				handled = true;
			} else if (m_ll_dialog2 != null && m_ll_dialog2.getVisibility() == View.VISIBLE) {
				get_dialog_m_ll_dialog2_event();
				handled = true;
			}
			break;
		}

		// Only keys the overlays did not handle reach the default activity behaviour.
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports an install to the Facebook SDK with the app id from resources on every resume.
		Settings.publishInstallAsync(this, getString(R.string.facebook_appid));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Title bar height is the content area's top minus the status bar height; for example a
	 * content top of 75 and a visible frame top of 25 give 50.
	 */
	public int getTitleBarHeight() {
		int viewTop = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

		return (viewTop - getStatusBarHeight());
	}

	/**
	 * The visible display frame excludes the status bar, so its top equals the status bar height
	 * and its right and bottom give the usable width and height.
	 */
	public Rect getRect() {
		Rect r = new Rect();
		Window w = getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);

		return r;
	}

	public int getStatusBarHeight() {
		return getRect().top;
	}

	/**
	 * Stores the full visible width; for a 480-pixel-wide frame it records 480.
	 */
	public void Seti_screen_w() {
		myapplication.setScreen_W(getRect().right);

	}

	/**
	 * Stores the visible height minus the status bar; a frame with top 25 and bottom 800 gives
	 * 775.
	 */
	public void Seti_screen_h() {
		myapplication.setScreen_H(getRect().bottom - getStatusBarHeight());

	}

	/**
	 * Inflates the page layout into ll_base_content and, after layout, sizes the background panel
	 * to the measured screen size.
	 */
	public void setLayoutBase(int i_layoutid) {
		llBackgroundPanel = (LinearLayout) findViewById(R.id.ll_base_bg);

		// Measurements are deferred with post so they run after the window is attached and the
		// visible frame has real values; the getTitleBarHeight result is discarded here.
		llBackgroundPanel.post(new Runnable() {
			public void run() {
				getTitleBarHeight();
				Seti_screen_w();
				Seti_screen_h();
				// When both scale rates are already non-zero, setNewTransRate is used; otherwise
				// setTransRate computes them for the first time.
				if (myapplication.d_rate_h != 0.0 && MyApplication.d_rate_w != 0.0) {
					myapplication.setNewTransRate();
				} else {
					myapplication.setTransRate();
				}
				LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(myapplication.i_screen_w, myapplication.i_screen_h);
				llBackgroundPanel.setLayoutParams(paramas);
			}
		});

		// Inflated without a parent, so the layout's own root layout params are not applied until
		// addView gives it the container's defaults.
		View view = LayoutInflater.from(this).inflate(i_layoutid, null);
		((LinearLayout) findViewById(R.id.ll_base_content)).addView(view);
	}

	/**
	 * Requires one of the setLayoutBase variants to have run first, because llBackgroundPanel is
	 * assigned only there.
	 */
	public void setLayoutBaseBackground(int iAllbg) {
		llBackgroundPanel.setBackgroundResource(iAllbg);
		WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(llBackgroundPanel.getBackground());
		m_listweak_bitmap_drwable.add(wrbmpDrawImg);
	}

	/**
	 * Applies a shared background to ll_base_bg after layout, using the cache kept in
	 * MyApplication.
	 */
	public void setLayoutBaseBackgroundNew20120813(int iselectDrawable) {

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_base_bg);
		ll.post(new Runnable() {
			public void run() {
				SaveOrUseBg(ll, iselectDrawable);
			}
		});
	}

	/**
	 * Sets the background resource immediately, while the scale rates are computed later in the
	 * posted task; unlike the first variant, it always calls setTransRate and does not resize the
	 * panel.
	 */
	public void setLayoutBase(int i_layoutid, int iAllbg) {
		llBackgroundPanel = (LinearLayout) findViewById(R.id.ll_base_bg);
		llBackgroundPanel.setBackgroundResource(iAllbg);

		llBackgroundPanel.post(new Runnable() {
			public void run() {
				getTitleBarHeight();
				Seti_screen_w();
				Seti_screen_h();
				myapplication.setTransRate();
			}
		});

		View view = LayoutInflater.from(this).inflate(i_layoutid, null);
		((LinearLayout) findViewById(R.id.ll_base_content)).addView(view);

		WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(llBackgroundPanel.getBackground());
		m_listweak_bitmap_drwable.add(wrbmpDrawImg);
	}

	/**
	 * Like setLayoutBase, but the posted task also picks a cached background through SaveOrUseBg
	 * after the screen size is known.
	 */
	public void setLayoutBaseNew20120813(int i_layoutid, int iselectDrawable) {
		llBackgroundPanel = (LinearLayout) findViewById(R.id.ll_base_bg);

		llBackgroundPanel.post(new Runnable() {
			public void run() {
				getTitleBarHeight();
				Seti_screen_w();
				Seti_screen_h();
				myapplication.setTransRate();
				SaveOrUseBg(llBackgroundPanel, iselectDrawable);
			}
		});

		View view = LayoutInflater.from(this).inflate(i_layoutid, null);
		((LinearLayout) findViewById(R.id.ll_base_content)).addView(view);

		// This records the background as it is before the posted task runs, not the drawable
		// SaveOrUseBg assigns later.
		WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(llBackgroundPanel.getBackground());
		m_listweak_bitmap_drwable.add(wrbmpDrawImg);
	}

	/**
	 * Sizes the panel to the stored screen size, then applies background 1, 2 or 3, decoding it
	 * once and reusing the copy cached in MyApplication across activities; any other value changes
	 * only the size.
	 */
	private void SaveOrUseBg(LinearLayout ll, int iselect) {
		LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(myapplication.i_screen_w, myapplication.i_screen_h);
		ll.setLayoutParams(paramas);
		switch (iselect) {
		case 1:
			if (myapplication.DBg1 == null) {
				// If decoding fails, the cache stays null and the background is cleared; the next
				// call tries the decode again.
				myapplication.DBg1 = useInputStreamgetDrawable(R.drawable.bg_01);
				ll.setBackgroundDrawable(myapplication.DBg1);
			} else {
				ll.setBackgroundDrawable(myapplication.DBg1);
			}
			break;
		case 2:
			if (myapplication.DBg2 == null) {
				myapplication.DBg2 = useInputStreamgetDrawable(R.drawable.bg_02);
				ll.setBackgroundDrawable(myapplication.DBg2);
			} else {
				ll.setBackgroundDrawable(myapplication.DBg2);
			}
			break;
		case 3:
			if (myapplication.DBg3 == null) {
				myapplication.DBg3 = useInputStreamgetDrawable(R.drawable.bg_03);
				ll.setBackgroundDrawable(myapplication.DBg3);
			} else {
				ll.setBackgroundDrawable(myapplication.DBg3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * WeakReference.clear only drops each reference; the drawables themselves are not recycled.
	 */
	private void closeReference() {
		for (int i = 0; i < m_listweak_bitmap_drwable.size(); i++) {
			if (m_listweak_bitmap_drwable.get(i).get() != null) {
				m_listweak_bitmap_drwable.get(i).clear();
			}
		}
		m_listweak_bitmap_drwable.clear();
		System.gc();
	}

	private void closeDialogView() {
		if (m_ll_dialog != null) {
			myapplication.closeViewGroup(m_ll_dialog);
		}
		if (m_ll_dialog2 != null) {
			myapplication.closeViewGroup(m_ll_dialog2);
		}
	}

	/**
	 * Compares the screen's aspect ratio with the 480 by 800 shape: with width 480, i_w is 800, so
	 * a height between 747 and 853 hides the title or action bar, while other shapes keep a styled
	 * action bar.
	 */
	private void showOrNotShowTitleBar() {
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);

		int i_w = (int) (DM.widthPixels / 480.0 * 800.0);

		if (Math.abs(i_w - DM.heightPixels) < 54) {
			if (android.os.Build.VERSION.SDK_INT > 10) {
				if (getActionBar() != null) {
					getActionBar().hide();
				}
			} else {
				// Below API level 11 there is no action bar, so the window title feature is
				// removed instead.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT > 10 && getActionBar() != null) {
				if (myapplication.DActionBarBackground == null) {
					myapplication.DActionBarBackground = myapplication.ReadDrawable(R.drawable.actionbar_final);
				}

				if (myapplication.DActionBarTrans == null) {
					// A blank 100 by 100 bitmap used as the action bar icon, created once and then
					// shared through MyApplication.
					myapplication.DActionBarTrans = new BitmapDrawable(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
				}

				getActionBar().setDisplayShowTitleEnabled(false);
				getActionBar().setBackgroundDrawable(myapplication.DActionBarBackground);
				getActionBar().setIcon(myapplication.DActionBarTrans);
			}
		}
	}

	/**
	 * Registers a view under strname for later lookup and records its background for release in
	 * onDestroy; a second call with the same name replaces the earlier view.
	 */
	public void setWeakReferenceRelate_iv(ImageView iv, String strname) {
		WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(iv.getBackground());
		WeakReference<ImageView> wrImageView = new WeakReference<ImageView>(iv);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_iv.put(strname, wrImageView);

	}

	public void setWeakReferenceRelate_ll(LinearLayout ll, String strname) {
		WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(ll.getBackground());
		WeakReference<LinearLayout> wrLinearLayout = new WeakReference<LinearLayout>(ll);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_ll.put(strname, wrLinearLayout);
	}

	public void setWeakReferenceRelate_rl(RelativeLayout rl, String strname) {
		WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(rl.getBackground());
		WeakReference<RelativeLayout> wrRelativeLayout = new WeakReference<RelativeLayout>(rl);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_rl.put(strname, wrRelativeLayout);
	}

	public void setWeakReferenceRelate_btn(Button btn, String strname) {
		WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(btn.getBackground());
		WeakReference<Button> wrButton = new WeakReference<Button>(btn);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_btn.put(strname, wrButton);
	}

	/**
	 * Drops all key-to-view entries, so showdialog and showdialog2 cannot find their parts
	 * afterwards.
	 */
	private void closeAllWeakReference() {
		m_weakhashmap_btn.clear();
		m_weakhashmap_iv.clear();
		m_weakhashmap_ll.clear();
		m_weakhashmap_rl.clear();

	}

	public void set_dialog_m_ll_dialog_event(int iset) {
		i_m_ll_dialog_event_state = iset;
	}

	/**
	 * Hides the first overlay only when its event state is 0.
	 */
	private void get_dialog_m_ll_dialog_event() {
		if (i_m_ll_dialog_event_state == 0) {
			m_ll_dialog.setVisibility(View.INVISIBLE);
		}
	}

	public void set_dialog_m_ll_dialog2_event(int iset) {
		i_m_ll_dialog2_event_state = iset;
	}

	private void get_dialog_m_ll_dialog2_event() {
		if (i_m_ll_dialog2_event_state == 0) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Precondition: m_ll_dialog and the keys dialog_text_content_center_btn_ll,
	 * dialog_text_content_center_content_ll and dialog_text_content_center_btn_sub_ll must already
	 * be set up, because the lookups are dereferenced without checks; when m_ll_dialog is null
	 * nothing happens.
	 */
	public void showdialog(String strshow, View.OnClickListener click) {

		if (m_ll_dialog != null) {

			if (m_ll_dialog.getVisibility() != View.VISIBLE) {
				// The content is rebuilt only while the overlay is hidden; if it is already
				// visible, only the click listener is replaced.
				m_weakhashmap_ll.get("dialog_text_content_center_btn_ll").get().setVisibility(View.VISIBLE);
				m_ll_dialog.setVisibility(View.INVISIBLE);

				m_weakhashmap_ll.get("dialog_text_content_center_content_ll").get().removeAllViews();
				m_dialog_text_content_center_tv = new TextView(this);
				m_dialog_text_content_center_tv.setTextAppearance(this, R.style.text_style_70sp_normal_ffffff_white);
				m_dialog_text_content_center_tv.setGravity(Gravity.LEFT);
				m_dialog_text_content_center_tv.setShadowLayer(0.75f, -1, 1, Color.BLACK);

				m_dialog_text_content_center_tv.setText(strshow);
				myapplication.setTransTextRate(m_dialog_text_content_center_tv);
				// Messages shorter than 16 characters are centred and longer ones left aligned; a
				// null message stays left aligned.
				if (strshow != null && strshow.length() < 16) {
					m_dialog_text_content_center_tv.setGravity(Gravity.CENTER);
				} else {
					m_dialog_text_content_center_tv.setGravity(Gravity.LEFT);
				}
				m_weakhashmap_ll.get("dialog_text_content_center_content_ll").get().addView(m_dialog_text_content_center_tv);
				// Showing is posted so the new text view is added and measured before the overlay
				// becomes visible.
				m_dialog_text_content_center_tv.post(new Runnable() {
					public void run() {
						m_ll_dialog.postInvalidate();
						m_ll_dialog.setVisibility(View.VISIBLE);
					}
				});
			}
			m_weakhashmap_ll.get("dialog_text_content_center_btn_sub_ll").get().setOnClickListener(click);
		}

	}

	/**
	 * Builds the two-button overlay on the first call and attaches it hidden over rl_base; text,
	 * button labels and visibility are applied only on a later call made while the overlay is
	 * hidden.
	 */
	public void showdialog2(String strshow, String strtv_1, String strtv_2, View.OnClickListener click1, View.OnClickListener click2) {
		if (m_ll_dialog2 == null) {
			m_ll_dialog2 = new LinearLayout(this);
			m_ll_dialog2.setGravity(Gravity.CENTER);
			m_ll_dialog2.setVisibility(View.INVISIBLE);
			m_ll_dialog2.setBackgroundColor(Color.argb(200, 0, 0, 0));
			m_ll_dialog2.setClickable(false);

			dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_text_show_2, null);

			// 結合weakreference
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_id_all), "dialog_id_all");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_up_ll), "dialog_text2_content_up_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_content_ll), "dialog_text2_content_center_content_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_btn_ll), "dialog_text2_content_center_btn_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_1), "dialog_text2_content_center_popup_btn_02_ll_1");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2), "dialog_text2_content_center_popup_btn_02_ll_2");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_down_ll), "dialog_text2_content_down_ll");

			// Scaling of the dialog parts is deferred until the overlay has been added to the
			// window.
			m_ll_dialog2.post(new Runnable() {
				public void run() {
					myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("dialog_id_all").get(), true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_up_ll").get());
					myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get(), true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_btn_ll").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_1").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_2").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_down_ll").get());
				}
			});

			m_ll_dialog2.addView(dialogview);
			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_dialog2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Consumes touches on the overlay so views beneath it get no input while it covers the
			// screen.
			setAlertTouchEvent(m_ll_dialog2);
		} else {
			// While the overlay is already visible, the text is kept and only the two click
			// listeners below are replaced.
			if (m_ll_dialog2.getVisibility() != View.VISIBLE) {
				((TextView) dialogview.findViewById(R.id.dialog_text2_content_center_btn_tv_1)).setText(strtv_1);
				((TextView) dialogview.findViewById(R.id.dialog_text2_content_center_btn_tv_2)).setText(strtv_2);
				m_ll_dialog2.setVisibility(View.INVISIBLE);
				m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get().removeAllViews();
				m_dialog_text2_content_center_tv = new TextView(this);
				m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
				m_dialog_text2_content_center_tv.setTextColor(Color.WHITE);
				m_dialog_text2_content_center_tv.setShadowLayer(0.75f, -1, 1, Color.BLACK);
				m_dialog_text2_content_center_tv.setTextAppearance(this, R.style.text_style_70sp_normal_ffffff_white);
				m_dialog_text2_content_center_tv.setText(strshow);
				myapplication.setTransTextRate(m_dialog_text2_content_center_tv);
				if (strshow != null && strshow.length() < 16) {
					m_dialog_text2_content_center_tv.setGravity(Gravity.CENTER);
				} else {
					m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
				}
				m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get().addView(m_dialog_text2_content_center_tv);
				m_dialog_text2_content_center_tv.post(new Runnable() {
					public void run() {
						m_ll_dialog2.postInvalidate();
						m_ll_dialog2.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		// Runs on every call, including the first, so each button's listener always reflects the
		// latest call.
		m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_1").get().setOnClickListener(click1);
		m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_2").get().setOnClickListener(click2);
	}

	/**
	 * Offsets are added to the hit rectangle as given, so negative top and left values and
	 * positive bottom and right values enlarge it; for example, a rect of 10,10,50,50 with
	 * -20,-20,20,20 becomes -10,-10,70,70.
	 */
	public void increaseTouchRange(View view, int itop, int ileft, int ibottom, int iright) {
		Rect delegateArea = new Rect();
		view.getHitRect(delegateArea);
		delegateArea.top += itop;
		delegateArea.left += ileft;
		delegateArea.bottom += ibottom;
		delegateArea.right += iright;
		TouchDelegate expandedArea = new TouchDelegate(delegateArea, view);
		// The delegate is set only when the parent is a View, and it replaces any delegate the
		// parent already had.
		if (View.class.isInstance(view.getParent())) {
			((View) view.getParent()).setTouchDelegate(expandedArea);
		}
	}

	/**
	 * Builds but does not show a cancelable spinner dialog; the caller shows it.
	 */
	public void setProgressDialog(String strtitle, String strms, MapActivity mapactivity) {

		PD = new ProgressDialog(mapactivity);
		PD.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Any key event that reaches the dialog finishes the activity and clears b_PD;
				// returning false leaves the default handling, such as cancelling on Back, in
				// place.
				finish();
				b_PD = false;
				return false;
			}
		});
		PD.setTitle(strtitle);
		PD.setMessage(strms);
		PD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		PD.setCancelable(true);

	}

	public void set_b_PD_Go() {
		b_PD = true;
	}

	public boolean get_b_PD_Go() {
		return b_PD;
	}

	private void closeProgressDialog() {
		if (PD != null) {
			PD.dismiss();
		}
	}

	/**
	 * Decodes a resource with two bytes per pixel (RGB_565) and purgeable, shareable input to
	 * reduce memory use; it returns null when decoding fails or throws, and the stream is always
	 * closed in the finally block.
	 */
	public Drawable useInputStreamgetDrawable(int resId) {
		InputStream is = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			is = this.getResources().openRawResource(resId);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
			if (bmp == null) {
				return null;
			}
			return new BitmapDrawable(bmp);
		} catch (Exception e) {
			return null;

		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Reports false when there is no TelephonyManager or the SIM is unknown, absent, locked or
	 * awaiting a PIN or PUK; SIM states not listed leave the default true.
	 */
	public boolean hasTelephony() {
		boolean hasTelephony = true;
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			switch (tm.getSimState()) {
			case TelephonyManager.SIM_STATE_UNKNOWN:
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				hasTelephony = false;
				break;
			case TelephonyManager.SIM_STATE_READY:
				hasTelephony = true;
				break;
			}
		} else {
			hasTelephony = false;
		}
		return hasTelephony;
	}

	/**
	 * Creates the SQL object and its table each time an activity is created.
	 */
	private void openSql() {
		sqlmoviego = new SQLMovieGo(this);
		sqlmoviego.SQLCreateTable();
	}

	private void closeSql() {
		if (sqlmoviego != null) {
			sqlmoviego.close();
		}

	}

	/**
	 * True when either overlay is currently visible.
	 */
	public boolean getAlertShowState() {
		boolean bgetstate = false;
		if (m_ll_dialog != null && m_ll_dialog.getVisibility() == View.VISIBLE) {
			bgetstate = true;
		}
		if (m_ll_dialog2 != null && m_ll_dialog2.getVisibility() == View.VISIBLE) {
			bgetstate = true;
		}
		return bgetstate;
	}

	/**
	 * Returning true consumes every touch on the view, which stops touches from passing through to
	 * the views beneath it.
	 */
	public void setAlertTouchEvent(View view_touch_event) {
		view_touch_event.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Starts a new session and sends a page view; exceptions from the tracker are ignored, so
	 * analytics failures never reach the caller.
	 */
	public void setGoogleAnalyticsPageName(String strPageName, Tracker mGaTracker) {
		// 記錄這個activity的程式名稱並顯示在Google Analytics服務網頁上
		if (strPageName != null && mGaTracker != null) {
			try {
				mGaTracker.setStartSession(true);
				mGaTracker.sendView(strPageName);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sends a button-click event under fixed category and action names with value 0; nulls and
	 * tracker exceptions are silently skipped.
	 */
	public void setGoogleAnalyticsEventClcik(String strEventName, Tracker mGaTracker) {
		// 記錄發生事件的名稱,並顯示於Google Analytics網頁上
		if (strEventName != null && mGaTracker != null) {
			try {
				mGaTracker.setStartSession(true);
				mGaTracker.sendEvent("App", // 事件類別
						"Button clicked", // 行為類別
						strEventName, // 事件標籤
						0L); // 事件值
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Drops the view registries and then finishes the activity.
	 */
	public View.OnClickListener btn_other_login = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeAllWeakReference();
			finish();
		}
	};

}
