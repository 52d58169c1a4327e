/*
 * Base Activity that every page extends: onCreate restores the saved scale rate, styles or hides
 * the title bar, inflates the shared layout_base, opens the SQLMovieGo database and only then
 * hands control to the subclass through onBaseCreate. The page puts its own layout into
 * ll_base_content through one of the setLayoutBase methods, which post a runnable so screen size,
 * scale rate and background are applied after the first layout pass. Overlay dialogs (2, 4,
 * rating, 5) and the scrolling date picker are built lazily as full-screen translucent
 * LinearLayouts added to rl_base and shown or hidden by visibility. Named sub-views of those
 * overlays are kept in weak-reference maps that the posted sizing runnables and button wiring look
 * up by string key. onDestroy releases the views, the progress dialog, the database and the
 * reference lists in a fixed order.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.WeakHashMap;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.list.VertAdapterFavoritesPhotos;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.DatePickerScrollView;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.MovieGoDaialogForTwoButton;

/**
 * A subclass must implement onBaseCreate, which runs near the end of onCreate, after the content
 * view is set and sqlmoviego is open. It may then call any of the show methods; each overlay is
 * created on its first call and reused until onDestroy.
 */
@SuppressLint("ParserError")
public abstract class PageBase extends Activity
{

	/**
	 * Assigned only in repeatLogin; showNewDialog builds its own local MovieGoDaialog and leaves
	 * this field unchanged.
	 */
	public MovieGoDaialog moviegodialog;
	public MovieGoDaialogForTwoButton moviegodialogfortwoButton;

	/**
	 * Root view inflated from layout_base in onCreate; onDestroy passes it to closeViewGroup.
	 */
	public View PageBaseview;
	/**
	 * Stays null until setLayoutBase or setLayoutBaseNew20120813 runs; their posted runnable then
	 * sizes it to the stored screen width and height.
	 */
	public LinearLayout llBackgroundPanel = null;

	public MyApplication myapplication;

	/**
	 * Holds the background drawable of each view registered through the setWeakReferenceRelate
	 * methods, one entry per call even when a name repeats. The references are weak, so the list
	 * alone does not keep a drawable alive; closeReference empties it in onDestroy.
	 */
	public List<WeakReference<Drawable>> m_listweak_bitmap_drwable = new ArrayList<WeakReference<Drawable>>();
	public List<WeakReference<Bitmap>> m_listweak_bitmap_bitmap = new ArrayList<WeakReference<Bitmap>>();
	/**
	 * Name-keyed lookups filled by the setWeakReferenceRelate methods; registering a name again
	 * replaces its earlier entry. The views stay reachable through their overlay's layout tree, so
	 * get() returns them while that overlay exists. closeAllWeakReference empties all four maps.
	 */
	public WeakHashMap<String, WeakReference<ImageView>> m_weakhashmap_iv = new WeakHashMap<String, WeakReference<ImageView>>();
	public WeakHashMap<String, WeakReference<LinearLayout>> m_weakhashmap_ll = new WeakHashMap<String, WeakReference<LinearLayout>>();
	public WeakHashMap<String, WeakReference<RelativeLayout>> m_weakhashmap_rl = new WeakHashMap<String, WeakReference<RelativeLayout>>();
	public WeakHashMap<String, WeakReference<Button>> m_weakhashmap_btn = new WeakHashMap<String, WeakReference<Button>>();

	/**
	 * Full-screen overlay containers, each null until its first set or show call; once built,
	 * visibility alone decides whether the dialog is up.
	 */
	public LinearLayout m_ll_dialog2; 
	public LinearLayout m_ll_dialog4;
	public LinearLayout m_ll_dialog_rating;
	public LinearLayout m_ll_dialog5;
	public LinearLayout m_ll_magic_menu;
	public LinearLayout m_ll_magic_menu_view;

	/**
	 * Back-key policy for dialogs 2 and 5: 0 lets the back key hide a visible dialog, and any
	 * other value keeps it up while still consuming the key. Dialog 2 is set through
	 * set_dialog_m_ll_dialog2_event; dialog 5 through its public field.
	 */
	public int i_m_ll_dialog2_event_state = 0;
	public int i_m_ll_dialog4_event_state = 0;
	public int i_m_ll_dialog5_event_state = 0;
	public int m_ll_dialog_rating_event_state = 0;

	/**
	 * True while the Facebook box in the rating dialog is ticked; reset to false each time the
	 * rating dialog is shown from hidden.
	 */
	public boolean b_dialog_start_fb_btn_state = false;

	/**
	 * Decoded the first time the rating dialog is shown and reused for every later toggle of the
	 * Facebook box.
	 */
	public Drawable mDrawable_yes = null;
	public Drawable mDrawable_no = null;
	/**
	 * Stays true until a key is pressed on the progress dialog, which also finishes this activity;
	 * work can poll get_b_PD_Go to stop early, and set_b_PD_Go resets it to true.
	 */
	private boolean b_PD = true;
	// Database
	public SQLMovieGo sqlmoviego;
	/**
	 * Created by setProgressDialog; repeatLogin shows it and onDestroy dismisses it when it is not
	 * null.
	 */
	public ProgressDialog PD;
	public WebView webview;
	public int magic_H = 0;

	/**
	 * Replaced by a new TextView each time dialog 2's message is refreshed; the previous one is
	 * removed from its container with removeAllViews.
	 */
	private TextView m_dialog_text2_content_center_tv; 
	private TextView m_dialog_text_content_center_tv;
	// Date picker
	public DatePickerScrollView datepicker_sl_date;
	public DatePickerScrollView datepicker_sl_month;
	public DatePickerScrollView datepicker_sl_year;

	/**
	 * Row containers passed to the DatePickerScrollView setters in setScrollDatePicker's posted
	 * runnable.
	 */
	private LinearLayout datepicker_sl_date_ll;
	private LinearLayout datepicker_sl_month_ll;
	private LinearLayout datepicker_sl_year_ll;
	public LinearLayout ll_scrollDatePicker = null;
	/**
	 * Inflated contents of the overlays, kept so later show calls can find their TextViews without
	 * inflating again.
	 */
	private View dialogview4;
	private View dialogview;
	private View dialogview_rating;
	private View dialogview_text5;
	public ListView dialogview_text5_listview;

	// Google Analytics
	public com.google.analytics.tracking.android.Tracker mGaTracker; 
	public com.google.analytics.tracking.android.GoogleAnalytics mGaInstance; 

	/**
	 * checkFileFloder creates this directory during onCreate when it does not already exist.
	 */
	public String DATAPHOTO_PATH = "/data/data/tw.com.peldetra.movibon/";
	private boolean bwebshow = false;

	// Saved state
	public Bundle savedInstanceStatetest;
	/**
	 * Bundle keys for the scale rate and ichoice; onSaveInstanceState writes both and onCreate
	 * reads them back.
	 */
	private String strInstanceStateRate = "DoubleRate";
	private String strInstanceStateChoice = "Integerchoice";

	/**
	 * Assigned each time the rating dialog is shown from hidden; null before the first
	 * showDialogRating.
	 */
	public RatingBar ratinf;

	// Logs out, clears the user session and closes all activities
	public View.OnClickListener btn_base_again_login = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A return inside catch does not skip finally, so the session fields are cleared, the
			// activity list is closed and this page finishes whether logoutFBSDK3X succeeds or
			// throws.
			try
			{
				FaceBookRelative.logoutFBSDK3X();
			}
			catch (Exception e)
			{
				return;
			}
			finally
			{
				UserState.list_favoriteTheaterIds = null;
				UserState.str_moviego_token = null;
				UserState.strnewMessageCount = null;
				// Unlike the three fields above, which become null, strupgradeType is reset to the
				// string "0".
				UserState.strupgradeType = "0";
				myapplication.closeActivityList();
				finish();
			}
		}
	};

	/**
	 * Only empties the four name maps and finishes this page; unlike btn_base_again_login it
	 * leaves UserState and the other activities alone.
	 */
	public View.OnClickListener btn_other_login = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			closeAllWeakReference();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Kept for subclasses; it is null on a fresh start and set when the system recreates the
		// activity.
		savedInstanceStatetest = savedInstanceState;
		myapplication = (MyApplication) getApplication();
		EasyTracker.getInstance().setContext(this);
		mGaInstance = GoogleAnalytics.getInstance(PageBase.this); 

		// The tracker is looked up by the analytics id string resource and passed to the
		// setGoogleAnalytics methods by subclasses through this field.
		mGaTracker = mGaInstance.getTracker(getString(R.string.googleanalytics_id)); 

		// getDouble and getInt return 0 for absent keys, so a bundle without these entries sets
		// the rate to 0.0 and ichoice to 0; onRestoreInstanceState then acts on that zero rate.
		if(savedInstanceState!=null){
			myapplication.setTransRate(savedInstanceState.getDouble(strInstanceStateRate));
			myapplication.ichoice= savedInstanceState.getInt(strInstanceStateChoice);
		}
		// Hide or style the title bar
		showOrNotShowTitleBar();
		// Base layout
		PageBaseview = LayoutInflater.from(this).inflate(R.layout.layout_base, null); 
		// showOrNotShowTitleBar is called before this line because requestWindowFeature throws
		// once a content view has been set.
		setContentView(PageBaseview);
		// Allow network access on the main thread
		if (Build.VERSION.SDK_INT > 8)
		{
			myapplication.setOverAPI11_Solve_NetworkOnMainThreadException();
		}

		// The photo directory and the database are prepared before onBaseCreate, so a subclass can
		// use sqlmoviego and DATAPHOTO_PATH from its first statement; setMemoryLog runs last.
		checkFileFloder();
		openSql();

		onBaseCreate();
		setMemoryLog();

	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// The start and stop calls in onStart and onStop bracket the period the page is visible
		// for EasyTracker.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState1) 
	{

		// A zero rate closes every open activity
		Log.e("onRestoreInstanceStateDouble", Double.toString(myapplication.getTransRate()));
		// onCreate has already copied the saved rate into myapplication before this runs, and
		// getDouble yields 0.0 for a missing key, so a bundle saved without a rate leads to this
		// branch.
		if(myapplication.getTransRate() == 0)
		{
			myapplication.closeActivityList();
		}

		super.onRestoreInstanceState(savedInstanceState1);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState1) 
	{
		Log.e("onSaveInstanceState", Double.toString(myapplication.getTransRate()));
		// Both values are written before super so they land in the same bundle that onCreate and
		// onRestoreInstanceState later receive.
		outState1.putDouble(strInstanceStateRate, myapplication.getTransRate());
		outState1.putInt(strInstanceStateChoice, myapplication.ichoice);
		super.onSaveInstanceState(outState1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, with the app id read from resources.
		Settings.publishInstallAsync(this, getString(R.string.facebook_appid));
	}

	/**
	 * Called once, at the end of onCreate and before setMemoryLog; the subclass builds its page
	 * here, typically through a setLayoutBase method.
	 */
	abstract protected void onBaseCreate();

	protected void onDestroy()
	{
		super.onDestroy();
		// The web view is destroyed only when the dialog_text_content_center_content_ll entry was
		// registered and its view is still alive; removeAllViews clears that container first. When
		// the entry is absent, webview is left untouched.
		if(m_weakhashmap_ll.get("dialog_text_content_center_content_ll") != null)
		{
			if(m_weakhashmap_ll.get("dialog_text_content_center_content_ll").get() != null)
			{
				m_weakhashmap_ll.get("dialog_text_content_center_content_ll").get().removeAllViews();
				if(webview != null)
				{
					webview.destroy();
				}
			}
		}
		if(PageBaseview != null)
		{
			myapplication.closeViewGroup(PageBaseview);
		}
		if(dialogview_rating != null)
		{
			myapplication.closeViewGroup(dialogview_rating);
		}

		//close PD
		closeProgressDialog();
		// closeSql, closeReference, closeAllWeakReference and closeDialogView run after the views
		// and progress dialog are released. closeDialogView reads the overlay fields rather than
		// the name maps, so it still finds the overlays after the maps have been emptied.
		System.gc();
		closeSql();

		closeReference();
		closeAllWeakReference();
		closeDialogView();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Starts as true, so a back press that reaches a visible dialog is reported as handled
		// without calling super, even when the event-state keeps the dialog up.
		boolean handled = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK :
		{
			// a visible dialog consumes the back key
			if(m_ll_dialog2 != null)
			{
				if(	m_ll_dialog2.getVisibility() == View.VISIBLE)
				{
					// Dialog 2 is checked before dialog 5, so when both are visible only dialog 2
					// reacts to this press.
					get_dialog_m_ll_dialog2_event();						
					break;
				}
			}
			if(m_ll_dialog5 != null)
			{
				if(	m_ll_dialog5.getVisibility() == View.VISIBLE)
				{
					get_dialog_m_ll_dialog5_event();
					break;
				}
			}
		}

		// When neither dialog 2 nor dialog 5 is visible, the back case has no break and falls
		// through into default, so super handles the key as usual.
		default :
		{
			handled = super.onKeyDown(keyCode, event);
		}
		}
		return(handled);
	}

	/**
	 * Takes the top of the content view in window coordinates and subtracts the status bar height;
	 * for example a content top of 98 and a frame top of 38 give 60. Before layout, the content
	 * top is 0.
	 */
	public int getTitleBarHeight() {
		int viewTop = getWindow().findViewById(
				android.R.id.content).getTop();
		return (viewTop - getStatusBarHeight());
	}

	/**
	 * Fills r with the decor view's visible display frame, the window area not covered by system
	 * decorations, in screen coordinates.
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
	 * Width is taken as the frame's right edge and height as the bottom minus the status bar; a
	 * frame of (0, 38, 480, 800) stores width 480 and height 800 - 38 = 762.
	 */
	public void Seti_screen_w()
	{
		myapplication.setScreen_W(getRect().right);
	}
	public void Seti_screen_h()
	{
		myapplication.setScreen_H(getRect().bottom - getStatusBarHeight());
	}

	// Set base layout
	public void setLayoutBase(final int i_layoutid)
	{
		// The page layout is inflated into ll_base_content at once, but screen size, rate and
		// panel size are applied in a runnable posted to the panel, which runs after the first
		// layout pass so the display frame holds real values.
		llBackgroundPanel = (LinearLayout)findViewById(R.id.ll_base_bg);
		llBackgroundPanel.post(new Runnable()
		{
			@Override
			public void run() 
			{

				getTitleBarHeight();
				Seti_screen_w();
				Seti_screen_h();
				// setNewTransRate is used only when both stored rates are non-zero; a zero in
				// either one falls back to setTransRate.
				if(myapplication.d_rate_h != 0 && myapplication.d_rate_w != 0)
				{
					myapplication.setNewTransRate();
				}
				else
				{
					myapplication.setTransRate();
				}

				// The panel is sized from the stored screen values before
				// setActionBarRelateSetting runs, so a rate change from a visible action bar does
				// not affect this size.
				LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(myapplication.i_screen_w, myapplication.i_screen_h);                                 
				llBackgroundPanel.setLayoutParams(paramas);
				setActionBarRelateSetting();

			}

		});
		View view = LayoutInflater.from(this).inflate(i_layoutid, null); 
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_base_content);
		ll.addView(view);
	}
	/**
	 * Applies only the background and panel size; it does not measure the screen, so it uses
	 * whatever i_screen_w and i_screen_h an earlier setLayoutBase call stored.
	 */
	public void setLayoutBaseBackgroundNew20120813(final int iselectDrawable)
	{
		final LinearLayout ll = (LinearLayout)findViewById(R.id.ll_base_bg);
		ll.post(new Runnable()
		{
			@Override
			public void run() 
			{

				SaveOrUseBg(ll, iselectDrawable);
			}

		});
	}

	/**
	 * Unlike setLayoutBase, this records the action bar height, always calls setTransRate, and
	 * then sizes the panel and applies the chosen background through SaveOrUseBg.
	 */
	public void setLayoutBaseNew20120813(final int i_layoutid, final int iselectDrawable)
	{
		llBackgroundPanel = (LinearLayout)findViewById(R.id.ll_base_bg);
		llBackgroundPanel.post(new Runnable()
		{
			@Override
			public void run() 
			{

				getTitleBarHeight();
				Seti_screen_w();
				Seti_screen_h();
				if(Build.VERSION.SDK_INT > 10)
				{
					if (getActionBar() != null && getActionBar().isShowing())
					{
						// A showing bar can still report height 0 before it is laid out; skipping
						// that case keeps the previously stored i_ActionBar_h.
						if(getActionBar().getHeight() != 0)
						{
							myapplication.i_ActionBar_h = getActionBar().getHeight();
						}

					}
				}
				myapplication.setTransRate();
				SaveOrUseBg(llBackgroundPanel, iselectDrawable);
			}

		});
		View view = LayoutInflater.from(this).inflate(i_layoutid, null); 
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_base_content);
		ll.addView(view);
	}
	// Sizes the panel to the screen and sets the cached background
	private void SaveOrUseBg(LinearLayout linearlayout, int choice)
	{
		// The three backgrounds are cached on the application object, so each is decoded once and
		// shared by later pages; a second page asking for choice 2 reuses the DBg2 decoded by the
		// first. A choice outside 1 to 3 sizes the panel and leaves its background as it was.
		LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(myapplication.i_screen_w, myapplication.i_screen_h);                                 
		linearlayout.setLayoutParams(paramas);
		switch(choice)
		{
		case 1 :
		{
			// If decoding fails, useInputStreamgetDrawable returns null, so DBg1 stays null, the
			// panel gets no background and the next call tries the decode again.
			if(myapplication.DBg1 == null)
			{
				myapplication.DBg1 = useInputStreamgetDrawable(R.drawable.bg_01);
				linearlayout.setBackgroundDrawable(myapplication.DBg1);
			}
			else
			{
				linearlayout.setBackgroundDrawable(myapplication.DBg1);
			}
			break;
		}
		case 2 :
		{
			if(myapplication.DBg2 == null)
			{
				myapplication.DBg2 = useInputStreamgetDrawable(R.drawable.bg_02);
				linearlayout.setBackgroundDrawable(myapplication.DBg2);
			}
			else
			{
				linearlayout.setBackgroundDrawable(myapplication.DBg2);
			}
			break;
		}
		case 3 :
		{
			if(myapplication.DBg3 == null)
			{
				myapplication.DBg3 = useInputStreamgetDrawable(R.drawable.bg_03);
				linearlayout.setBackgroundDrawable(myapplication.DBg3);
			}
			else
			{
				linearlayout.setBackgroundDrawable(myapplication.DBg3);
			}
			break;
		}
		default :
		{
			break;
		}
		}
	}
	/**
	 * For each drawable still alive, setCallback(null) detaches it from the view it draws for,
	 * then its reference is cleared; entries already collected are skipped before the list is
	 * emptied.
	 */
	private void closeReference(){
		for(int i=0; i<m_listweak_bitmap_drwable.size(); i++)
		{
			if(m_listweak_bitmap_drwable.get(i).get()!=null)
			{
				m_listweak_bitmap_drwable.get(i).get().setCallback(null);
				m_listweak_bitmap_drwable.get(i).clear();
			}
		}
		m_listweak_bitmap_drwable.clear();
		System.gc();
	}


	/**
	 * Covers the rating overlay and dialogs 2, 4 and 5; the date picker container is not included
	 * here.
	 */
	private void closeDialogView()
	{
		if (m_ll_dialog2 != null)
		{
			myapplication.closeViewGroup(m_ll_dialog2);
		}
		if (m_ll_dialog4 != null)
		{
			myapplication.closeViewGroup(m_ll_dialog4);
		}
		if (m_ll_dialog_rating != null)
		{
			myapplication.closeViewGroup(m_ll_dialog_rating);
		}
		if (m_ll_dialog5 != null)
		{
			myapplication.closeViewGroup(m_ll_dialog5);
		}
	}

	/**
	 * Compares the height a 480x800 aspect would give with the real height, in pixels. A 480x800
	 * screen gives i_w 800 and difference 0, so the bar is hidden; a 720x1280 screen gives i_w
	 * 1200 and difference 80, which is not under 54, so the bar is styled instead.
	 */
	private void showOrNotShowTitleBar(){ 
		DisplayMetrics DM = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(DM);
		int i_w = (int) (((double)DM.widthPixels / 480.0) * 800);
		if(Math.abs(i_w - DM.heightPixels ) < 54)
		{
			//800x480
			if(Build.VERSION.SDK_INT > 10)
			{
				if(getActionBar() != null)
				{
					getActionBar().hide();
				}
			}
			else
			{
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}
		else
		{
			// The action bar background and icon drawables are cached on the application object so
			// later pages reuse them. The icon is a 100x100 ARGB_8888 bitmap created in code with
			// nothing drawn on it, and it is set only above API 14.
			if(Build.VERSION.SDK_INT > 10 && getActionBar() != null)
			{
				if(myapplication.DActionBarBackground == null)
				{
					myapplication.DActionBarBackground = myapplication.ReadDrawable(R.drawable.actionbar_final);
				}
				if(myapplication.DActionBarTrans == null)
				{
					myapplication.DActionBarTrans = new BitmapDrawable(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
				}
				getActionBar().setDisplayShowTitleEnabled(false);
				getActionBar().setBackgroundDrawable(myapplication.DActionBarBackground);
				if(Build.VERSION.SDK_INT > 14 && getActionBar() != null)
				{
					getActionBar().setIcon(myapplication.DActionBarTrans);

				}
			}
		}

	}


	/**
	 * The background is captured at registration, so a later setBackground on the view is not
	 * tracked. A view with no background adds a reference to null, which closeReference skips.
	 */
	public void setWeakReferenceRelate_iv(final ImageView iv, final String strname)
	{
		final WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(iv.getBackground());
		final WeakReference<ImageView> wrImageView = new WeakReference<ImageView>(iv);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_iv.put(strname, wrImageView);
	}

	public void setWeakReferenceRelate_ll(LinearLayout ll,String strname)
	{
		final WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(ll.getBackground());
		final WeakReference<LinearLayout> wrLinearLayout = new WeakReference<LinearLayout>(ll);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_ll.put(strname, wrLinearLayout);
	}

	public void setWeakReferenceRelate_rl(RelativeLayout rl,String strname)
	{
		final WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(rl.getBackground());
		final WeakReference<RelativeLayout> wrRelativeLayout = new WeakReference<RelativeLayout>(rl);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_rl.put(strname, wrRelativeLayout);
	}

	public void setWeakReferenceRelate_btn(Button btn,String strname)
	{
		final WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(btn.getBackground());
		final WeakReference<Button> wrButton = new WeakReference<Button>(btn);

		m_listweak_bitmap_drwable.add(wrDrawImg);
		m_weakhashmap_btn.put(strname, wrButton);
	}
	/**
	 * Only the name maps are emptied; the drawable list is handled separately by closeReference.
	 */
	private void closeAllWeakReference()
	{
		m_weakhashmap_btn.clear();
		m_weakhashmap_iv.clear();
		m_weakhashmap_ll.clear();
		m_weakhashmap_rl.clear();
	}

	public void showMGdialog()
	{
	}

	//For Dialog ll2 EVENT
	public void set_dialog_m_ll_dialog2_event(int iset)
	{
		// 0 lets the back key hide dialog 2; any other value keeps it up while back is still
		// consumed.
		i_m_ll_dialog2_event_state = iset;
	}
	/**
	 * Called from onKeyDown only while dialog 2 is visible; INVISIBLE keeps its space in rl_base,
	 * and a later show call sets it VISIBLE again.
	 */
	private void get_dialog_m_ll_dialog2_event()
	{
		if(i_m_ll_dialog2_event_state == 0)
		{
			m_ll_dialog2.setVisibility(View.INVISIBLE);	
		}
	}
	private void get_dialog_m_ll_dialog5_event()
	{
		if(i_m_ll_dialog5_event_state == 0)
		{
			m_ll_dialog5.setVisibility(View.INVISIBLE);	
		}
	}

	/**
	 * On the first call, the overlay is built, its seven containers are registered by name and
	 * added to rl_base, and the sizing and message setup are posted to run after layout. Later
	 * calls refresh the message and button labels immediately, but only while the dialog is
	 * hidden. Every call rebinds both button rows to click1 and click2.
	 */
	public void showdialog2(final String strshow, final String strtv_1,final String strtv_2, View.OnClickListener click1, View.OnClickListener click2)
	{
		if(m_ll_dialog2 == null)
		{
			m_ll_dialog2 = new LinearLayout(this);
			m_ll_dialog2.setGravity(Gravity.CENTER);
			m_ll_dialog2.setVisibility(View.INVISIBLE);
			m_ll_dialog2.setBackgroundColor(Color.argb(200, 0, 0, 0));
			m_ll_dialog2.setClickable(false);
			//init dialogview
			dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_text_show_2, null);


			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_id_all), "dialog_id_all");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_up_ll), "dialog_text2_content_up_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_content_ll), "dialog_text2_content_center_content_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_btn_ll), "dialog_text2_content_center_btn_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_1), "dialog_text2_content_center_popup_btn_02_ll_1");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2), "dialog_text2_content_center_popup_btn_02_ll_2");
			setWeakReferenceRelate_ll((LinearLayout) dialogview.findViewById(R.id.dialog_text2_content_down_ll), "dialog_text2_content_down_ll");

			// The sizing calls need the overlay to be attached and laid out, so they run in this
			// posted runnable rather than directly after inflation.
			m_ll_dialog2.post(new Runnable()
			{

				@Override
				public void run() {

					myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("dialog_id_all").get(), true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_up_ll").get());
					myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get(), true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_btn_ll").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_1").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_2").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_down_ll").get());
					// The text is refreshed only while the dialog is hidden. A call made while it
					// is showing changes nothing but the button listeners at the end. A call
					// without a message (pages set the dialog up that way) only builds it.
					if(m_ll_dialog2.getVisibility() != View.VISIBLE && strshow != null)
					{
						TextView tv1 = (TextView)dialogview.findViewById(R.id.dialog_text2_content_center_btn_tv_1);
						tv1.setText(strtv_1);
						TextView tv2 = (TextView)dialogview.findViewById(R.id.dialog_text2_content_center_btn_tv_2);
						tv2.setText(strtv_2);


						m_ll_dialog2.setVisibility(View.INVISIBLE);
						// Removing the container's children drops the previous message TextView
						// before the new one is added.
						m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get().removeAllViews();
						m_dialog_text2_content_center_tv = new TextView(PageBase.this);
						m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
						m_dialog_text2_content_center_tv.setTextColor(Color.WHITE);
						m_dialog_text2_content_center_tv.setShadowLayer(0.75f, -1, 1,
								Color.BLACK);
						m_dialog_text2_content_center_tv.setTextAppearance(PageBase.this, R.style.text_style_70sp_normal_ffffff_white);
						m_dialog_text2_content_center_tv.setText(strshow);
						myapplication.setTransTextRate(m_dialog_text2_content_center_tv);

						// short messages are centered
						if(strshow != null)
						{
							// A 15-character message is centered and a 16-character one is
							// left-aligned.
							if(strshow.length()<16)
							{
								m_dialog_text2_content_center_tv.setGravity(Gravity.CENTER);
							}
							else
							{
								m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
							}
						}
						else
						{
							m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
						}

						m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get().addView(m_dialog_text2_content_center_tv);

						// show once the text is laid out
						m_dialog_text2_content_center_tv.post(new Runnable()
						{

							@Override
							public void run() {								
								m_ll_dialog2.postInvalidate();
								m_ll_dialog2.setVisibility(View.VISIBLE);

							}
						});
					}					
				}
			});
			//add dialogview
			m_ll_dialog2.addView(dialogview);	
			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_dialog2,
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			// Overlays are set non-clickable, yet this listener still consumes every touch on the
			// dim layer.
			setAlertTouchEvent(m_ll_dialog2);

		}
		else
		{
			// Unlike the first call, a null strshow does not block the refresh here; setText(null)
			// then shows an empty message.
			if(m_ll_dialog2.getVisibility() != View.VISIBLE)
			{
				TextView tv1 = (TextView)dialogview.findViewById(R.id.dialog_text2_content_center_btn_tv_1);
				tv1.setText(strtv_1);
				TextView tv2 = (TextView)dialogview.findViewById(R.id.dialog_text2_content_center_btn_tv_2);
				tv2.setText(strtv_2);


				m_ll_dialog2.setVisibility(View.INVISIBLE);
				m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get().removeAllViews();
				m_dialog_text2_content_center_tv = new TextView(this);

				m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
				m_dialog_text2_content_center_tv.setTextColor(Color.WHITE);
				m_dialog_text2_content_center_tv.setShadowLayer(0.75f, -1, 1,
						Color.BLACK);
				m_dialog_text2_content_center_tv.setTextAppearance(this, R.style.text_style_70sp_normal_ffffff_white);
				m_dialog_text2_content_center_tv.setText(strshow);
				myapplication.setTransTextRate(m_dialog_text2_content_center_tv);
				// short messages are centered
				if(strshow != null)
				{
					if(strshow.length()<16)
					{
						m_dialog_text2_content_center_tv.setGravity(Gravity.CENTER);
					}
					else
					{
						m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
					}
				}
				else
				{
					m_dialog_text2_content_center_tv.setGravity(Gravity.LEFT);
				}

				m_weakhashmap_ll.get("dialog_text2_content_center_content_ll").get().addView(m_dialog_text2_content_center_tv);
				// show once the text is laid out
				m_dialog_text2_content_center_tv.post(new Runnable()
				{
					@Override
					public void run() {
						m_ll_dialog2.postInvalidate();
						m_ll_dialog2.setVisibility(View.VISIBLE);					
					}
				});
			}
		}
		//add event

		m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_1").get().setOnClickListener(click1);
		// Rebound on every call, even while the dialog is showing; passing null removes that row's
		// earlier listener.
		m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_2").get().setOnClickListener(click2);

	}
	
	/**
	 * Fills eleven fixed header and content pairs from content1 to content11. The first call
	 * styles and sizes all 22 text views at once and posts the container sizing and text setup;
	 * later calls restyle and refill them directly while the dialog is hidden. The button layout
	 * follows from which listeners are null.
	 */
	public void showdialog4(final String content1,final String content2,final String content3,
			final String content4,final String content5, final String content6,final String content7, final String content8,
			final String content9,final String content10, final String content11, 
			View.OnClickListener click1, View.OnClickListener click2)
	{
		if(m_ll_dialog4 == null)
		{
			m_ll_dialog4 = new LinearLayout(this);
			m_ll_dialog4.setGravity(Gravity.CENTER);
			m_ll_dialog4.setVisibility(View.INVISIBLE);
			m_ll_dialog4.setBackgroundColor(Color.argb(200, 0, 0, 0));
			m_ll_dialog4.setClickable(false);
			//init dialogview4
			LayoutInflater layinflater = LayoutInflater.from(this);  
			dialogview4 = layinflater.inflate(R.layout.dialog_text_show_4, null);

			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_id_all4), "dialog_id_all4");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text2_content_up_ll4), "dialog_text2_content_up_ll4");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text2_content_center_content_ll4), "dialog_text2_content_center_content_ll4");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text2_content_center_btn_ll4), "dialog_text2_content_center_btn_ll4");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_14), "dialog_text2_content_center_popup_btn_02_ll_14");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_24), "dialog_text2_content_center_popup_btn_02_ll_24");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text2_content_down_ll4), "dialog_text2_content_down_ll4");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text_content_center_btn_ll4), "dialog_text_content_center_btn_ll4");
			setWeakReferenceRelate_ll((LinearLayout) dialogview4.findViewById(R.id.dialog_text_content_center_btn_sub_ll4), "dialog_text_content_center_btn_sub_ll4");
			// The posted runnable sizes the containers and the scroll view after layout, then sets
			// the texts and shows the dialog, but only if it is not already visible.
			m_ll_dialog4.post(new Runnable()
			{

				@Override
				public void run() {

					myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("dialog_id_all4").get(), true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_up_ll4").get(), true, true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_content_ll4").get(), false, false);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_btn_ll4").get(), true, true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_14").get(), true, true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_24").get(), true, true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text2_content_down_ll4").get(), true, true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text_content_center_btn_ll4").get(), true, true);
					myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text_content_center_btn_sub_ll4").get());
					myapplication.setViewNew((ScrollView) dialogview4.findViewById(R.id.dialog_text2_content_center_content_sl4), true, true);
					if(m_ll_dialog4.getVisibility() != View.VISIBLE)
					{
						m_ll_dialog4.setVisibility(View.INVISIBLE);
						TextView header_1 = (TextView)dialogview4.findViewById(R.id.header_1);
						header_1.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_2 = (TextView)dialogview4.findViewById(R.id.header_2);
						header_2.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_3 = (TextView)dialogview4.findViewById(R.id.header_3);
						header_3.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_4 = (TextView)dialogview4.findViewById(R.id.header_4);
						header_4.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_5 = (TextView)dialogview4.findViewById(R.id.header_5);
						header_5.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_6 = (TextView)dialogview4.findViewById(R.id.header_6);
						header_6.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_7 = (TextView)dialogview4.findViewById(R.id.header_7);
						header_7.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_8 = (TextView)dialogview4.findViewById(R.id.header_8);
						header_8.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_9 = (TextView)dialogview4.findViewById(R.id.header_9);
						header_9.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_10 = (TextView)dialogview4.findViewById(R.id.header_10);
						header_10.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView header_11 = (TextView)dialogview4.findViewById(R.id.header_11);
						header_11.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);

						TextView content_1 = (TextView)dialogview4.findViewById(R.id.content_1);
						content_1.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_2 = (TextView)dialogview4.findViewById(R.id.content_2);
						content_2.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_3 = (TextView)dialogview4.findViewById(R.id.content_3);
						content_3.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_4 = (TextView)dialogview4.findViewById(R.id.content_4);
						content_4.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_5 = (TextView)dialogview4.findViewById(R.id.content_5);
						content_5.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_6 = (TextView)dialogview4.findViewById(R.id.content_6);
						content_6.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_7 = (TextView)dialogview4.findViewById(R.id.content_7);
						content_7.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_8 = (TextView)dialogview4.findViewById(R.id.content_8);
						content_8.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_9 = (TextView)dialogview4.findViewById(R.id.content_9);
						content_9.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_10 = (TextView)dialogview4.findViewById(R.id.content_10);
						content_10.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);
						TextView content_11 = (TextView)dialogview4.findViewById(R.id.content_11);
						content_11.setTextAppearance(PageBase.this, R.style.text_style_53sp_ffffff_white_normal);

						content_1.setText(content1);
						content_2.setText(content2);
						content_3.setText(content3);
						content_4.setText(content4);
						content_5.setText(content5);
						content_6.setText(content6);
						content_7.setText(content7);
						content_8.setText(content8);
						content_9.setText(content9);
						content_10.setText(content10);
						content_11.setText(content11);

						myapplication.setTransTextRate(header_1);
						myapplication.setTransTextRate(header_2);
						myapplication.setTransTextRate(header_3);
						myapplication.setTransTextRate(header_4);
						myapplication.setTransTextRate(header_5);
						myapplication.setTransTextRate(header_6);
						myapplication.setTransTextRate(header_7);
						myapplication.setTransTextRate(header_8);
						myapplication.setTransTextRate(header_9);
						myapplication.setTransTextRate(header_10);
						myapplication.setTransTextRate(header_11);
						myapplication.setTransTextRate(content_1);
						myapplication.setTransTextRate(content_2);
						myapplication.setTransTextRate(content_3);
						myapplication.setTransTextRate(content_4);
						myapplication.setTransTextRate(content_5);
						myapplication.setTransTextRate(content_6);
						myapplication.setTransTextRate(content_7);
						myapplication.setTransTextRate(content_8);
						myapplication.setTransTextRate(content_9);
						myapplication.setTransTextRate(content_10);
						myapplication.setTransTextRate(content_11);

						// A blank third value (null, empty, or only whitespace such as "  ") hides
						// the ll_content_3 row; any other value shows it.
						if(content3 == null || content3.trim().length() == 0)
						{
							((LinearLayout)dialogview4.findViewById(R.id.ll_content_3)).setVisibility(View.GONE);
						}
						else
						{
							((LinearLayout)dialogview4.findViewById(R.id.ll_content_3)).setVisibility(View.VISIBLE);
						}

						m_ll_dialog4.setVisibility(View.VISIBLE);					
					}					
				}
			});
			// These header and content views are styled and sized right away, before the posted
			// runnable runs, so they are ready when the runnable fills in the text.
			TextView header_1 = (TextView)dialogview4.findViewById(R.id.header_1);
			header_1.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_2 = (TextView)dialogview4.findViewById(R.id.header_2);
			header_2.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_3 = (TextView)dialogview4.findViewById(R.id.header_3);
			header_3.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_4 = (TextView)dialogview4.findViewById(R.id.header_4);
			header_4.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_5 = (TextView)dialogview4.findViewById(R.id.header_5);
			header_5.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_6 = (TextView)dialogview4.findViewById(R.id.header_6);
			header_6.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_7 = (TextView)dialogview4.findViewById(R.id.header_7);
			header_7.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_8 = (TextView)dialogview4.findViewById(R.id.header_8);
			header_8.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_9 = (TextView)dialogview4.findViewById(R.id.header_9);
			header_9.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_10 = (TextView)dialogview4.findViewById(R.id.header_10);
			header_10.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView header_11 = (TextView)dialogview4.findViewById(R.id.header_11);
			header_11.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);

			TextView content_1 = (TextView)dialogview4.findViewById(R.id.content_1);
			content_1.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_2 = (TextView)dialogview4.findViewById(R.id.content_2);
			content_2.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_3 = (TextView)dialogview4.findViewById(R.id.content_3);
			content_3.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_4 = (TextView)dialogview4.findViewById(R.id.content_4);
			content_4.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_5 = (TextView)dialogview4.findViewById(R.id.content_5);
			content_5.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_6 = (TextView)dialogview4.findViewById(R.id.content_6);
			content_6.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_7 = (TextView)dialogview4.findViewById(R.id.content_7);
			content_7.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_8 = (TextView)dialogview4.findViewById(R.id.content_8);
			content_8.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_9 = (TextView)dialogview4.findViewById(R.id.content_9);
			content_9.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_10 = (TextView)dialogview4.findViewById(R.id.content_10);
			content_10.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
			TextView content_11 = (TextView)dialogview4.findViewById(R.id.content_11);
			content_11.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);

			myapplication.setViewNew(header_1, true, false);
			myapplication.setViewNew(header_2, true, false);
			myapplication.setViewNew(header_3, true, false);
			myapplication.setViewNew(header_4, true, false);
			myapplication.setViewNew(header_5, true, false);
			myapplication.setViewNew(header_6, true, false);
			myapplication.setViewNew(header_7, true, false);
			myapplication.setViewNew(header_8, true, false);
			myapplication.setViewNew(header_9, true, false);
			myapplication.setViewNew(header_10, true, false);
			myapplication.setViewNew(header_11, true, false);

			myapplication.setViewNew(content_1, true, false);
			myapplication.setViewNew(content_2, true, false);
			myapplication.setViewNew(content_3, true, false);
			myapplication.setViewNew(content_4, true, false);
			myapplication.setViewNew(content_5, true, false);
			myapplication.setViewNew(content_6, true, false);
			myapplication.setViewNew(content_7, true, false);
			myapplication.setViewNew(content_8, true, false);
			myapplication.setViewNew(content_9, true, false);
			myapplication.setViewNew(content_10, true, false);
			myapplication.setViewNew(content_11, true, false);

			//add dialog4view
			m_ll_dialog4.addView(dialogview4);	
			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_dialog4,
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			setAlertTouchEvent(m_ll_dialog4);

		}
		else
		{
			// The overlay was laid out on an earlier call, so the refresh runs at once instead of
			// being posted.
			if(m_ll_dialog4.getVisibility() != View.VISIBLE)
			{
				m_ll_dialog4.setVisibility(View.INVISIBLE);
				TextView header_1 = (TextView)dialogview4.findViewById(R.id.header_1);
				header_1.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_2 = (TextView)dialogview4.findViewById(R.id.header_2);
				header_2.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_3 = (TextView)dialogview4.findViewById(R.id.header_3);
				header_3.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_4 = (TextView)dialogview4.findViewById(R.id.header_4);
				header_4.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_5 = (TextView)dialogview4.findViewById(R.id.header_5);
				header_5.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_6 = (TextView)dialogview4.findViewById(R.id.header_6);
				header_6.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_7 = (TextView)dialogview4.findViewById(R.id.header_7);
				header_7.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_8 = (TextView)dialogview4.findViewById(R.id.header_8);
				header_8.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_9 = (TextView)dialogview4.findViewById(R.id.header_9);
				header_9.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_10 = (TextView)dialogview4.findViewById(R.id.header_10);
				header_10.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView header_11 = (TextView)dialogview4.findViewById(R.id.header_11);
				header_11.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);

				TextView content_1 = (TextView)dialogview4.findViewById(R.id.content_1);
				content_1.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_2 = (TextView)dialogview4.findViewById(R.id.content_2);
				content_2.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_3 = (TextView)dialogview4.findViewById(R.id.content_3);
				content_3.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_4 = (TextView)dialogview4.findViewById(R.id.content_4);
				content_4.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_5 = (TextView)dialogview4.findViewById(R.id.content_5);
				content_5.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_6 = (TextView)dialogview4.findViewById(R.id.content_6);
				content_6.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_7 = (TextView)dialogview4.findViewById(R.id.content_7);
				content_7.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_8 = (TextView)dialogview4.findViewById(R.id.content_8);
				content_8.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_9 = (TextView)dialogview4.findViewById(R.id.content_9);
				content_9.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_10 = (TextView)dialogview4.findViewById(R.id.content_10);
				content_10.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
				TextView content_11 = (TextView)dialogview4.findViewById(R.id.content_11);
				content_11.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);

				content_1.setText(content1);
				content_2.setText(content2);
				content_3.setText(content3);
				content_4.setText(content4);
				content_5.setText(content5);
				content_6.setText(content6);
				content_7.setText(content7);
				content_8.setText(content8);
				content_9.setText(content9);
				content_10.setText(content10);
				content_11.setText(content11);

				myapplication.setTransTextRate(header_1);
				myapplication.setTransTextRate(header_2);
				myapplication.setTransTextRate(header_3);
				myapplication.setTransTextRate(header_4);
				myapplication.setTransTextRate(header_5);
				myapplication.setTransTextRate(header_6);
				myapplication.setTransTextRate(header_7);
				myapplication.setTransTextRate(header_8);
				myapplication.setTransTextRate(header_9);
				myapplication.setTransTextRate(header_10);
				myapplication.setTransTextRate(header_11);
				myapplication.setTransTextRate(content_1);
				myapplication.setTransTextRate(content_2);
				myapplication.setTransTextRate(content_3);
				myapplication.setTransTextRate(content_4);
				myapplication.setTransTextRate(content_5);
				myapplication.setTransTextRate(content_6);
				myapplication.setTransTextRate(content_7);
				myapplication.setTransTextRate(content_8);
				myapplication.setTransTextRate(content_9);
				myapplication.setTransTextRate(content_10);
				myapplication.setTransTextRate(content_11);



				if(content3 == null || content3.trim().length() == 0)
				{
					((LinearLayout)dialogview4.findViewById(R.id.ll_content_3)).setVisibility(View.GONE);
				}
				else
				{
					((LinearLayout)dialogview4.findViewById(R.id.ll_content_3)).setVisibility(View.VISIBLE);
				}
				m_ll_dialog4.setVisibility(View.VISIBLE);					
			}
		}
		// one button when only click1 is given, otherwise two
		if(click1 != null && click2 == null )
		{
			// With click1 set and click2 null, the single-button row gets click1 and the
			// two-button row is hidden. In every other case, including both null, the two-button
			// row is shown with click1 and click2 as given.
			m_weakhashmap_ll.get("dialog_text_content_center_btn_sub_ll4").get().setOnClickListener(click1);
			m_weakhashmap_ll.get("dialog_text_content_center_btn_ll4").get().setVisibility(View.VISIBLE);
			m_weakhashmap_ll.get("dialog_text2_content_center_btn_ll4").get().setVisibility(View.GONE);
		}
		else
		{
			m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_14").get().setOnClickListener(click1);
			m_weakhashmap_ll.get("dialog_text2_content_center_popup_btn_02_ll_24").get().setOnClickListener(click2);
			m_weakhashmap_ll.get("dialog_text_content_center_btn_ll4").get().setVisibility(View.GONE);
			m_weakhashmap_ll.get("dialog_text2_content_center_btn_ll4").get().setVisibility(View.VISIBLE);		
		}

	}
	//dialogRating

	public void setdialogRating()
	{
		// Builds the rating overlay hidden, without any text; unlike dialog 2, the sizing calls
		// run directly instead of in a posted runnable.
		if(m_ll_dialog_rating == null)
		{
			m_ll_dialog_rating = new LinearLayout(PageBase.this);
			m_ll_dialog_rating.setGravity(Gravity.CENTER);
			m_ll_dialog_rating.setVisibility(View.INVISIBLE);
			m_ll_dialog_rating.setBackgroundColor(Color.argb(200, 0, 0, 0));
			m_ll_dialog_rating.setClickable(false);
			//init dialogview
			dialogview_rating = LayoutInflater.from(PageBase.this).inflate(R.layout.dialog_start, null);


			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_id_all), "dialog_start_id_all");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_content_up_ll), "dialog_start_content_up_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_content_center_content_ll), "dialog_start_content_center_content_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_content_center_btn_ll), "dialog_start_content_center_btn_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_content_center_popup_btn_02_ll_1), "dialog_start_content_center_popup_btn_02_ll_1");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_content_center_popup_btn_02_ll_2), "dialog_start_content_center_popup_btn_02_ll_2");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_rating.findViewById(R.id.dialog_start_content_down_ll), "dialog_start_content_down_ll");

			// The Facebook button is registered under its name so the toggle listener in
			// showDialogRating can look it up.
			setWeakReferenceRelate_btn((Button) dialogview_rating.findViewById(R.id.dialog_start_fb_btn), "dialog_start_fb_btn");
			TextView dialog_start_fb_tv = (TextView) dialogview_rating.findViewById(R.id.dialog_start_fb_tv);

			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_id_all").get(), true, false);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_content_up_ll").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_content_center_content_ll").get(), true, false);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_content_center_btn_ll").get(), true, false);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_content_center_popup_btn_02_ll_1").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_content_center_popup_btn_02_ll_2").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_start_content_down_ll").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_btn.get("dialog_start_fb_btn").get(), true, true);
			myapplication.setViewNew(dialog_start_fb_tv, false, false);
			myapplication.setViewNew((RatingBar) dialogview_rating.findViewById(R.id.ratinf), false, false);
			m_ll_dialog_rating.addView(dialogview_rating);	
			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_dialog_rating,	new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			setAlertTouchEvent(m_ll_dialog_rating);		
		}
	}


	public void showDialogRating(int irtate, final String strshow, String strtv_1 ,String strtv_2, 
			View.OnClickListener click1, View.OnClickListener click2 )
	{

		// Builds the overlay on the first call. The labels, rating, message and unticked Facebook
		// box are set only when the dialog is hidden, while the two button rows are rebound to
		// click1 and click2 on every call.
		if(m_ll_dialog_rating == null)
		{
			setdialogRating();
		}
		if(m_ll_dialog_rating.getVisibility() != View.VISIBLE)
		{
			TextView tv1 = (TextView)dialogview_rating.findViewById(R.id.dialog_start_content_center_btn_tv_1);
			tv1.setText(strtv_1);

			TextView tv2 = (TextView)dialogview_rating.findViewById(R.id.dialog_start_content_center_btn_tv_2);
			tv2.setText(strtv_2);


			TextView tv3 = (TextView)dialogview_rating.findViewById(R.id.dialog_start_fb_tv);
			tv3.setTextAppearance(PageBase.this, R.style.text_style_70sp_normal_ffffff_white);

			myapplication.setTransTextRate((TextView) dialogview_rating.findViewById(R.id.dialog_start_fb_tv));
			ratinf = (RatingBar) dialogview_rating.findViewById(R.id.ratinf);

			// The integer irtate then replaces this value, so a call with 3 shows three stars.
			ratinf.setRating(0.5f);

			//Set rating
			ratinf.setRating(irtate);	

			// The listener only logs changes; the chosen value stays on the bar, which is
			// reachable through ratinf.
			ratinf.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() 
			{
				@Override
				public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) 
				{
					Log.e("TAG", "onRatingChanged-->ratingBar="+ratingBar.getId()+"rating="+rating+"fromUser="+fromUser); 
				}
			});
			m_ll_dialog_rating.setVisibility(View.INVISIBLE);
			// Looked up through the activity, which finds it because the overlay is attached
			// inside rl_base.
			TextView dialog_start_content_center_tv = (TextView) findViewById(R.id.dialog_start_content_center_tv);
			dialog_start_content_center_tv.setText(strshow);
			m_ll_dialog_rating.post(new Runnable()
			{

				@Override
				public void run() {
					m_ll_dialog_rating.postInvalidate();
					m_ll_dialog_rating.setVisibility(View.VISIBLE);					
				}
			});

			if(mDrawable_yes == null)
			{
				mDrawable_yes = useInputStreamgetDrawable(R.drawable.select_yes);
			}
			if(mDrawable_no == null)
			{
				mDrawable_no = useInputStreamgetDrawable(R.drawable.select_no);
			}

			// Every fresh show resets the box to unticked, matching b_dialog_start_fb_btn_state =
			// false.
			m_weakhashmap_btn.get("dialog_start_fb_btn").get().setBackgroundDrawable(mDrawable_no);
			b_dialog_start_fb_btn_state = false;
			// toggles the Facebook share checkbox
			m_weakhashmap_btn.get("dialog_start_fb_btn").get().setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// Each click swaps the drawable and flips the flag, so the two always agree.
					if(b_dialog_start_fb_btn_state)
					{
						m_weakhashmap_btn.get("dialog_start_fb_btn").get().setBackgroundDrawable(mDrawable_no);
						b_dialog_start_fb_btn_state = false;
					}
					else
					{
						m_weakhashmap_btn.get("dialog_start_fb_btn").get().setBackgroundDrawable(mDrawable_yes);
						b_dialog_start_fb_btn_state = true;
					}
				}

			});
		}
		//add event
		m_weakhashmap_ll.get("dialog_start_content_center_popup_btn_02_ll_1").get().setOnClickListener(click1);
		m_weakhashmap_ll.get("dialog_start_content_center_popup_btn_02_ll_2").get().setOnClickListener(click2);
	}

	/**
	 * Builds dialog 5 hidden, with a see-through list: background 0, cache hint 0, no divider and
	 * a transparent selector, so rows show over the dim layer without highlight.
	 */
	public void setdialog5()
	{
		if(m_ll_dialog5 == null)
		{
			m_ll_dialog5 = new LinearLayout(this);

			m_ll_dialog5.setGravity(Gravity.CENTER);
			m_ll_dialog5.setVisibility(View.INVISIBLE);
			m_ll_dialog5.setBackgroundColor(Color.argb(200, 0, 0, 0));
			m_ll_dialog5.setClickable(false);
			//init dialogview
			dialogview_text5 = LayoutInflater.from(this).inflate(R.layout.dialog_text_show_5, null);

			setWeakReferenceRelate_ll((LinearLayout) dialogview_text5.findViewById(R.id.dialog_text5_id_all), "dialog_text5_id_all");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_text5.findViewById(R.id.dialog_text5_content_up_ll), "dialog_text5_content_up_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_text5.findViewById(R.id.dialog_text5_content_center_content_ll), "dialog_text5_content_center_content_ll");
			setWeakReferenceRelate_ll((LinearLayout) dialogview_text5.findViewById(R.id.dialog_text5_content_down_ll), "dialog_text5_content_down_ll");
			setWeakReferenceRelate_btn((Button) dialogview_text5.findViewById(R.id.dialog_show5_close), "dialog_show5_close");
			dialogview_text5_listview = (ListView) dialogview_text5.findViewById(R.id.dialogview_text5_listview);

			dialogview_text5_listview.setBackgroundColor(0);
			dialogview_text5_listview.setCacheColorHint(0);
			dialogview_text5_listview.setDividerHeight(0);
			dialogview_text5_listview.setSelector(android.R.color.transparent);

			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text5_id_all").get(), true, false);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text5_content_up_ll").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text5_content_center_content_ll").get(), true, false);
			myapplication.setViewNew(m_weakhashmap_ll.get("dialog_text5_content_down_ll").get(), true, true);
			myapplication.setViewNew(m_weakhashmap_btn.get("dialog_show5_close").get(), true, true);
			myapplication.setViewNew(dialogview_text5_listview, true, true);
			m_ll_dialog5.addView(dialogview_text5);	
			((RelativeLayout) findViewById(R.id.rl_base)).addView(m_ll_dialog5,
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			setAlertTouchEvent(m_ll_dialog5);	

		}
	}
	//set dialog 5
	public void showdialog5(VertAdapterFavoritesPhotos vertadapter, View.OnClickListener clickClose, boolean bisshow)
	{
		if(m_ll_dialog5 == null)
		{
			setdialog5();
		}
		// The adapter is replaced even when the dialog is already visible; with bisshow false or a
		// null adapter, the list keeps its current adapter.
		if(bisshow && vertadapter != null)
		{
			dialogview_text5_listview.setAdapter(vertadapter);
		}
		if(m_ll_dialog5.getVisibility() != View.VISIBLE)
		{
			// The close button hides the overlay through its own listener; clickClose is not
			// attached to it.
			m_weakhashmap_btn.get("dialog_show5_close").get().setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) {
					m_ll_dialog5.setVisibility(View.INVISIBLE);				
				}
			});
			m_ll_dialog5.post(new Runnable()
			{
				@Override
				public void run() {
					m_ll_dialog5.postInvalidate();
					m_ll_dialog5.setVisibility(View.VISIBLE);					
				}
			});
		}
	}


	/**
	 * A separate MovieGoDaialog is created for each call.
	 */
	public void showNewDialog(String strData, View.OnClickListener clicklistener, final boolean isKeyBackNotAction)
	{
		MovieGoDaialog moviegodialog = new MovieGoDaialog(PageBase.this);
		moviegodialog.setDialogMessage(strData);
		moviegodialog.setDialogButtonEvent(clicklistener);
		moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
						// The result applies to every key, not only back: true consumes them so
						// the dialog stays up, and false lets the dialog handle them.
						return isKeyBackNotAction;
			}
		});
		moviegodialog.show();
		
	}


	// Enlarges the touch area of a view by scaled amounts
	public void increaseTouchRange(View view, int itop, int ileft, int ibottom, int iright)
	{
		// Works on the view's hit rect in parent coordinates, so it must run after layout. Each
		// offset is scaled by the trans rate and truncated toward zero: with a rate of 1.5, an
		// itop of -7 gives -10.5, then -10, moving the top edge up by 10 pixels. Negative top and
		// left with positive bottom and right enlarge the area.
		Rect delegateArea = new Rect();
		view.getHitRect(delegateArea);
		delegateArea.top += (int) (myapplication.getTransRate() * (itop)); 
		delegateArea.left += (int) (myapplication.getTransRate() * (ileft));
		delegateArea.bottom += (int) (myapplication.getTransRate() * (ibottom)); 
		delegateArea.right += (int) (myapplication.getTransRate() * (iright));

		TouchDelegate expandedArea = new TouchDelegate(delegateArea, view);
		// The delegate goes on the parent, which keeps one TouchDelegate, so a second call for
		// another child of the same parent replaces the first.
		if (View.class.isInstance(view.getParent())) 
		{
			((View) view.getParent()).setTouchDelegate(expandedArea);
		}
	}

	public void setProgressDialog(String strtitle, String strms, Activity activity)
	{
		// The dialog uses the given activity as its context, yet a key press finishes
		// PageBase.this.
		PD = new ProgressDialog(activity);
		PD.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Runs for each key event, so the first key down finishes the page and clears
				// b_PD. Returning false then leaves the key to the dialog, which is cancelable.
				PageBase.this.finish();
				b_PD = false;
				return false;
			}
		});
		PD.setTitle(strtitle);
		PD.setMessage(strms);
		PD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		PD.setCancelable(true);
	}

	public void set_b_PD_Go()
	{
		b_PD = true;
	}
	public boolean get_b_PD_Go()
	{
		return b_PD;
	}

	private void closeProgressDialog()
	{
		if(PD != null)
		{
			// Safe to call with a dialog that was never shown; when PD is null nothing happens.
			PD.dismiss();		
		}
	}
	// Scroll date picker
	public void setScrollDatePicker()
	{
		// Builds the picker once and adds it hidden to rl_base. The posted runnable sizes the rows
		// and then gives each scroll view its row container and the selection row's height, so the
		// sizing must come before those reads. The year column starts from the current calendar
		// year.
		if(ll_scrollDatePicker == null)
		{
			LayoutInflater layinflater = LayoutInflater.from(this);  
			View view = layinflater.inflate(R.layout.block_date_picker_new, null);  
			datepicker_sl_year = (DatePickerScrollView) view.findViewById(R.id.datepicker_sl_year);
			datepicker_sl_month = (DatePickerScrollView) view.findViewById(R.id.datepicker_sl_month);
			datepicker_sl_date = (DatePickerScrollView) view.findViewById(R.id.datepicker_sl_date);
			datepicker_sl_year_ll = (LinearLayout) view.findViewById(R.id.datepicker_sl_year_ll);
			datepicker_sl_month_ll = (LinearLayout) view.findViewById(R.id.datepicker_sl_month_ll);
			datepicker_sl_date_ll = (LinearLayout) view.findViewById(R.id.datepicker_sl_date_ll);
			setWeakReferenceRelate_ll((LinearLayout)view.findViewById(R.id.datepicker_ll_date_bg), "datepicker_ll_date_bg");
			setWeakReferenceRelate_ll((LinearLayout)view.findViewById(R.id.ll_datepicker), "ll_datepicker");
			setWeakReferenceRelate_ll((LinearLayout)view.findViewById(R.id.datepicker_ll_datepicker_bg), "datepicker_ll_datepicker_bg");
			setWeakReferenceRelate_ll((LinearLayout)view.findViewById(R.id.datepicker_ll_date_select), "datepicker_ll_date_select");
			view.post(new Runnable()
			{

				@Override
				public void run() {
					myapplication.setViewNew(m_weakhashmap_ll.get("datepicker_ll_date_bg").get());
					myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("ll_datepicker").get(), true);
					myapplication.setViewNew(m_weakhashmap_ll.get("datepicker_ll_datepicker_bg").get());
					myapplication.setViewNew(m_weakhashmap_ll.get("datepicker_ll_date_select").get());

					myapplication.setViewNew(datepicker_sl_year);
					myapplication.setViewNew(datepicker_sl_month);
					myapplication.setViewNew(datepicker_sl_date);
					datepicker_sl_year.setDateYear(datepicker_sl_year_ll, Calendar.getInstance().get(Calendar.YEAR), m_weakhashmap_ll.get("datepicker_ll_date_select").get().getLayoutParams().height);
					datepicker_sl_year.setOpenThread();
					datepicker_sl_month.setDateMonth(datepicker_sl_month_ll,m_weakhashmap_ll.get("datepicker_ll_date_select").get().getLayoutParams().height);
					datepicker_sl_month.setOpenThread();
					datepicker_sl_date.setDateDate(datepicker_sl_date_ll,m_weakhashmap_ll.get("datepicker_ll_date_select").get().getLayoutParams().height);
					datepicker_sl_date.setOpenThread();


				}
			});



			// Unlike the dialog overlays, this container gets no setAlertTouchEvent.
			ll_scrollDatePicker = new LinearLayout(this);
			ll_scrollDatePicker.setVisibility(View.INVISIBLE);
			ll_scrollDatePicker.setGravity(Gravity.CENTER);
			ll_scrollDatePicker.setBackgroundColor(Color.argb(200, 0, 0, 0));
			ll_scrollDatePicker.addView(view);

			((RelativeLayout) findViewById(R.id.rl_base)).addView(ll_scrollDatePicker,
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	public void showScrollDatePicker(int iyear,int imonth,int iday)
	{
		if(ll_scrollDatePicker == null)
		{
			setScrollDatePicker();
		}
		// The three values are passed straight to the scroll views, and the picker is made visible
		// whether or not it was already showing.
		datepicker_sl_year.setToscrollYear(iyear);
		datepicker_sl_month.setToscrollMonth(imonth);
		datepicker_sl_date.setToscrollDay(iday);

		ll_scrollDatePicker.setVisibility(View.VISIBLE);
	}

	private void openSql()
	{
		// Each page opens its own SQLMovieGo and calls SQLCreateTable during onCreate; closeSql
		// closes it in onDestroy.
		sqlmoviego = new SQLMovieGo(this);
		sqlmoviego.SQLCreateTable();
	}

	private void closeSql()
	{
		if(sqlmoviego != null)
		{
			sqlmoviego.close();
		}
	}
	// Last day of the given month (month is 1-based)
	public int getMonthLastDay(int year, int month)
	{
		// Sets day 1 of the month and rolls DATE back by one. Unlike add, roll does not change the
		// month, so day 1 wraps to the month's last day. For month 2 of a leap year, MONTH becomes
		// 1 (February) and the result is 29.
		Calendar a = Calendar.getInstance();
		a.set(Calendar.YEAR, year);
		a.set(Calendar.MONTH, month - 1);
		a.set(Calendar.DATE, 1);
		a.roll(Calendar.DATE, -1);
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}

	// True only when a ready SIM card is present
	public boolean hasTelephony() 
	{  
		// The value starts as true, so a SIM state the switch does not list also yields true; only
		// the five listed states and a missing TelephonyManager give false.
		boolean hasTelephony = true;  
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		if (tm != null) 
		{  
			switch(tm.getSimState()) 
			{  
			case TelephonyManager.SIM_STATE_READY:  
				hasTelephony = true;  
				break;  
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:  
				hasTelephony = false;  
				break;  
			case TelephonyManager.SIM_STATE_UNKNOWN:  
				hasTelephony = false;  
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
				hasTelephony = false;  
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				hasTelephony = false;  
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				hasTelephony = false;  
				break;
			}  
		} 
		else 
		{  
			hasTelephony = false;  
		}  
		return hasTelephony;  
	}  

	// Prepares the dialog that asks the user to log in again and clears the session
	public void repeatLogin()
	{
		// The button event shows PD, so setProgressDialog must have run before the user presses
		// it. The logout then runs on a new thread while the progress dialog is up, and the thread
		// cancels PD when it ends.
		moviegodialog = new MovieGoDaialog(PageBase.this);
		moviegodialog.setDialogMessage(getString(R.string.str_alert_already_again_login));
		moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
		moviegodialog.setDialogButtonEvent(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				PD.show();
				myapplication.setProgressDialogActionNotBackClose(PD);
				set_b_PD_Go();
				// log out off the UI thread
				final Thread sudoTh = new Thread() 
				{  
					@Override  
					public void run() 
					{  
						try 
						{  
							// On success the four session fields are cleared and closeActivityList
							// runs inside try. If logout throws, the return still runs finally,
							// which clears only the favourite theatres and the token and cancels
							// PD.
							FaceBookRelative.logoutFBSDK3X();


							UserState.list_favoriteTheaterIds = null;
							UserState.str_moviego_token = null;
							UserState.strnewMessageCount = null;
							UserState.strupgradeType = "0";
							myapplication.closeActivityList();
						}
						catch (Exception e)
						{
							return;
						}
						finally
						{
							UserState.list_favoriteTheaterIds = null;
							UserState.str_moviego_token = null;
							PD.cancel();

						}

					}

				};  
				sudoTh.start(); 
			}
		});
		moviegodialog.setCanceledOnTouchOutside(false);
		// Consuming every key means the back key cannot dismiss this dialog. Together with
		// setCanceledOnTouchOutside(false), only the button can close it.
		moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		moviegodialog.show();
	}

	// Decodes a drawable resource with a low-memory configuration
	public Drawable useInputStreamgetDrawable(int resId) 
	{  
		// Any exception, or a stream that does not decode, returns null rather than throwing; the
		// stream is closed in finally in every case.
		BitmapFactory.Options opt = null;  
		InputStream is = null;  
		try {  
			opt = new BitmapFactory.Options();  
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 480x800 image takes 768,000 bytes
			// rather than 1,536,000, and it drops transparency.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;  
			// inPurgeable and inInputShareable let the platform drop the decoded pixels under
			// memory pressure and decode again from the kept input.
			opt.inPurgeable = true;  
			opt.inInputShareable = true;  
			is = this.getResources().openRawResource(resId);  
			final Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
			if (bmp == null) {
				return null;
			}
			final Drawable d = new BitmapDrawable(bmp);  
			return d;  
		} catch (Exception e) {  
			return null;  
		} 
		finally 
		{  
			if (is != null) 
			{  
				try 
				{  
					is.close();  
				} catch (IOException e) 
				{  
					e.printStackTrace();  
				}  
			}  
		}  
	}

	public boolean getAlertShowState()
	{
		// True when dialog 2, the rating dialog or dialog 5 is visible; dialog 4 and the date
		// picker are not checked.
		boolean bgetstate = false;
		if(m_ll_dialog2 != null)
		{
			if(m_ll_dialog2.getVisibility() == View.VISIBLE)
			{
				bgetstate = true;	
			}
		}
		if(m_ll_dialog_rating != null)
		{
			if(m_ll_dialog_rating.getVisibility() == View.VISIBLE)
			{
				bgetstate = true;	
			}
		}
		if(m_ll_dialog5 != null)
		{
			if(m_ll_dialog5.getVisibility() == View.VISIBLE)
			{
				bgetstate = true;	
			}
		}
		return bgetstate;
	}


	/**
	 * With a showing action bar on API 11 or later, the rate is set to d_rate_w; otherwise
	 * selectTransRate chooses it. setActionBarRelateSetting below does the first part but leaves
	 * the rate alone otherwise.
	 */
	public void setMainMoviePhotoBarSetting()
	{
		if(Build.VERSION.SDK_INT > 10)
		{
			if(getActionBar() != null && getActionBar().isShowing())
			{
				myapplication.setTransRate(MyApplication.d_rate_w);
			}
			else
			{
				myapplication.selectTransRate();
			}
		}
		else
		{
			myapplication.selectTransRate();
		}
	}
	public void setActionBarRelateSetting()
	{
		if(Build.VERSION.SDK_INT > 10)
		{
			if(getActionBar() != null && getActionBar().isShowing())
			{
				myapplication.setTransRate(MyApplication.d_rate_w);
			}
		}
	}

	// Swallows all touches so views under the alert do not react
	public void setAlertTouchEvent(View view_touch_event)
	{
		// Returning true consumes each touch, so views beneath the overlay in rl_base receive none
		// while it is up.
		view_touch_event.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void checkFileFloder() 
	{
		// mkdir creates only the last path segment and its result is not checked, so a failure
		// passes silently.
		File cacheDir = new File(DATAPHOTO_PATH);
		if(!cacheDir.exists())
		{
			cacheDir.mkdir();
		}
	}

	private void setMemoryLog()
	{
		// Stores the memory class on the application object and logs heap sizes in MiB. The native
		// heap uses integer division, so 3,500,000 bytes logs 3, while totalMemory divides by
		// 1048576.0 and keeps the fraction. The large memory class is logged only on API 11 and
		// later.
		myapplication.memclass = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();	
		Runtime runtime = Runtime.getRuntime();     
		Log.e("MemoryClass", Integer.toString(myapplication.memclass));
		Log.e("MemoryNow_2.X", Long.toString(Debug.getNativeHeapSize()/1048576));
		Log.e("MemoryNow_3.X", Double.toString(runtime.totalMemory()/1048576.0));
		if (Build.VERSION.SDK_INT > 10)
		{
			Log.e("MemoryLargeClass", Integer.toString(((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass()));
		}
	}


	public void setGoogleAnalyticsPageName(String strPageName, com.google.analytics.tracking.android.Tracker mGaTracker)
	{	
		// Does nothing when the name or tracker is null, and any exception from the tracker is
		// swallowed so analytics never interrupts the page.
		if(strPageName != null && mGaTracker != null) 
		{
			try
			{
				mGaTracker.setStartSession(true);
				mGaTracker.sendView(strPageName);	
			}
			catch(Exception e)
			{

			}
		}

	}
	public void setGoogleAnalyticsEventClcik(String strEventName, com.google.analytics.tracking.android.Tracker mGaTracker)
	{
		if( strEventName != null && mGaTracker != null)
		{
			try
			{
				mGaTracker.setStartSession(true);
				// Each event goes under category App and action "Button clicked", with the given
				// name as the label and a value of 0.
				mGaTracker.sendEvent("App", "Button clicked" , strEventName, 0L);
			}
			catch(Exception e)
			{

			}

		}
	}

}
