/*
 * Abstract activity base that gives a subclass screen a header bar (back button, logo, optional
 * title icon and HTML title text) above a content area, plus a slide-down navigation overlay.
 * onBaseCreate sets the header layout, registers its views under string keys in the weak maps
 * inherited from PageBase, builds the overlay hidden, and only then calls the subclass hook
 * onBaseHaveTitleCreate. setBaseHaveTitleLayout inflates a subclass layout into the registered
 * content area, so it can only work once onBaseCreate has run. The overlay is opened by
 * setMagicMenu and closed by setMagicMenuAnimationClose, and the back key and header back button
 * check its visibility first. Each overlay row calls the application's close helpers and starts
 * another screen, and the favorites row first makes sure a service token exists, fetching one on a
 * worker thread.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Session;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

//內容頁含標題圖片列 母class
abstract public class PageBaseHaveTitle extends PageBase {

	/** MagicMenu 內容 view */
	private View MagicMenuview;

	/**
	 * Arrow backgrounds for the overlay rows, filled in setdrawable_nav and swapped by the row
	 * touch listeners: normal on release, touch on press.
	 */
	public Drawable drawable_nav_arrow_normal;
	public Drawable drawable_nav_arrow_touch;

	/**
	 * Created on the calling UI thread in PageMainToFAnyActivity so the worker thread can post its
	 * dialogs back to it.
	 */
	private Handler m_handler;

	/**	清單_圖片name*/
	public List<String> m_list_name_iv = new ArrayList<String>(); 

	/**
	 * When true, the back key is consumed and does nothing; an open overlay is still checked first
	 * and closed.
	 */
	public boolean notPageBaseclose = false;
	
	/**
	 * Root of the layout inflated by the latest setBaseHaveTitleLayout call; null until one of
	 * them runs.
	 */
	public View view_base = null;
	
	/** 建立內容頁含標題圖片列 */
	@Override
	protected void onBaseCreate() {
		// The base layout must be set before setView, whose findViewById lookups depend on it, and
		// views must be registered before setViewAction reads them back by name.
		setLayoutBase(R.layout.layout_base_movie_have_title); // 設定layout
		setView(); // 設定 View
		setViewAction(); // 設定 View 事件
		myapplication.setActivityList(this); // 進入 Activity , 則加入 Activity 清單中
		
		// This first call builds the overlay and leaves it INVISIBLE rather than opening it.
		setMagicMenu();
		
		// The subclass hook runs last, once the header, its named views and the hidden overlay all
		// exist.
		onBaseHaveTitleCreate(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	/**delegate method*/
	protected abstract void onBaseHaveTitleCreate();
	
	/** onKeyDown 硬體鍵 (目前只有 4  設定 ) */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 覆寫 onKey
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 壓了 4 就結束
			
			// Back key order: an open overlay is closed and the key consumed; else
			// notPageBaseclose consumes it; else a showing alert sends the key to the parent
			// handler without finishing; only the remaining case finishes the activity.
			if (m_ll_magic_menu!=null && m_ll_magic_menu.getVisibility()==View.VISIBLE){
				setMagicMenuAnimationClose();
				return true;
			}else if(notPageBaseclose) return true;
			else if (getAlertShowState())return super.onKeyDown(keyCode, event);
			// No break follows, so after finish() control leaves the switch and the key still
			// reaches super.onKeyDown.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {	
		// Runs before super.onDestroy so the overlay is handed to the application helper before
		// PageBase's own teardown.
		if (m_ll_magic_menu != null)myapplication.closeViewGroup(m_ll_magic_menu);
		super.onDestroy();
	}

	/**設定layout設定*/
	public void setBaseHaveTitleLayout(int i_layoutid, int iv_title_bg_id,
			int i_bg_w, int i_bg_h, final String str_tvtitle) { // 設定layout
		
		// Inflated with a null parent, so the root's own layout parameters are dropped and addView
		// gives it the content container's defaults.
		view_base = LayoutInflater.from(this).inflate( i_layoutid, null);
		m_weakhashmap_ll.get("ll_base_movie_have_content").get().addView(view_base);
		
		// -1 is TitleSet.NO_ICON: the icon slot is collapsed with GONE instead of being given a
		// drawable.
		if (iv_title_bg_id != -1) {
			
			Drawable drawable10_normal = myapplication.ReadDrawable(iv_title_bg_id);
			
			WeakReference<Drawable> wrbmpDrawImg
			 = new WeakReference<Drawable>(drawable10_normal);
			// The drawable is also recorded as a weak reference in the inherited list
			// m_listweak_bitmap_drwable, as the other overload and setdrawable_nav do.
			m_listweak_bitmap_drwable.add(wrbmpDrawImg);
				
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
					.setBackgroundDrawable(drawable10_normal);
			
			android.view.ViewGroup.LayoutParams params = m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
					.getLayoutParams();

			// Both sides are multiplied by the width ratio d_rate_w, which keeps the aspect ratio:
			// 100 x 40 with d_rate_w 1.5 becomes 150 x 60; the int cast drops any fraction, so 1.5
			// x 45 = 67.5 becomes 67.
			params.height = (int) (i_bg_h*MyApplication.d_rate_w);
			params.width = (int) (i_bg_w*MyApplication.d_rate_w);

			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
					.setLayoutParams(params);
			
			// Set VISIBLE explicitly so a slot collapsed by an earlier NO_ICON call shows again.
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
					.setVisibility(View.VISIBLE);
		}else{
		
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
					.setVisibility(View.GONE);

		}

		if (str_tvtitle != null) {

			// runOnUiThread runs the block at once when already on the UI thread and queues it
			// otherwise; Html.fromHtml lets the title string carry markup, and fake bold is
			// applied to the text paint.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title))
							.setText(Html.fromHtml(str_tvtitle));
					((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title)).getPaint().setFakeBoldText(true);
				}
			});
			

		}

	}
	
	
	/**設定layout設定 Icon Gravity*/
	public void setBaseHaveTitleLayout(int i_layoutid, int iv_title_bg_id,
			int i_bg_w, int i_bg_h, final String str_tvtitle,int gravity, int padding,View.OnClickListener listener) { // 設定layout
		
		// Unlike the first overload, the icon is set by resource id, its size is applied unscaled,
		// the header row takes the given gravity and top padding, the icon gets a click listener,
		// and the title is set directly instead of through runOnUiThread.
		view_base = LayoutInflater.from(this).inflate( i_layoutid, null);

		m_weakhashmap_ll.get("ll_base_movie_have_content").get().addView(view_base);
		
		if (iv_title_bg_id != -1) {
			
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_base_movie_have_have_title_sub_upsub_title);
			ll.setGravity(gravity);
			// Left, right and bottom padding are fixed at 5 px; only the top padding comes from
			// the caller.
			ll.setPadding(5, padding,5, 5);
				
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get().setBackgroundResource(iv_title_bg_id);
				
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get().setOnClickListener(listener);
			
			android.view.ViewGroup.LayoutParams params = m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get().getLayoutParams();
			
			params.height = i_bg_h;
			params.width = i_bg_w;
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get().setLayoutParams(params);
			
			// The weak reference is taken from the view's background after it is set, since
			// setBackgroundResource returns no Drawable to the caller.
			WeakReference<Drawable> wrbmpDrawImg
			 = new WeakReference<Drawable>(m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().getBackground());
			m_listweak_bitmap_drwable.add(wrbmpDrawImg);
		}else{
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get().setVisibility(View.GONE);
		}

		if (str_tvtitle != null) {
			
			((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title))
							.setText(Html.fromHtml(str_tvtitle));
					((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title)).getPaint().setFakeBoldText(true);

		}

	}
	
	/**
	 * Swaps only the icon image by resource id; size, visibility and listener from
	 * setBaseHaveTitleLayout are kept, and no weak reference is recorded.
	 */
	public void changeBaseTitleImage(int iv_title_bg_id){
		
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
		.setBackgroundResource(iv_title_bg_id);
	}
	
	/* set view */
	private void setView() {
		// Both registration steps must finish before setViewAction, which looks these views up
		// again by their string keys.
		setLinearLayout(); // 設定 LinearLayout
		setImageView(); // 設定 ImageView
		
		ViewTransform viewtransform = new ViewTransform(this);
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.linearlayout_movie_have_title);
		viewtransform.transform(ll);
	}
	/* set viewevent */
	private void setViewAction() {
		setImageViewActivity(); // 設定 ImageView Activity
	}

	/*設定 linearlayout*/
	private void setLinearLayout() { // 設定 linearlayout
		// setBaseHaveTitleLayout later fetches the content area by the exact key
		// ll_base_movie_have_content, so the key strings here and there must match.
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_content),"ll_base_movie_have_content");
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_base_movie_have_have_title_sub_upsub_title),"ll_base_movie_have_have_title_sub_upsub_title");
	}

	/*設定 imageview*/
	private void setImageView() { // 設定 imageview
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_title_btn_back), "iv_base_movie_have_have_title_btn_back");
		// The four header image names are also collected in m_list_name_iv; the two buttons go
		// only into the button map.
		m_list_name_iv.add("iv_base_movie_have_have_title_btn_back");	
	
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_title_logo), "iv_base_movie_have_have_title_logo");
		m_list_name_iv.add("iv_base_movie_have_have_title_logo");
		
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_title_btn_ribbon_top_normal), "iv_base_movie_have_have_title_btn_ribbon_top_normal");
		m_list_name_iv.add("iv_base_movie_have_have_title_btn_ribbon_top_normal");
		
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_base_movie_have_have_title_h_menu_10_normal), "iv_base_movie_have_have_title_h_menu_10_normal");
		m_list_name_iv.add("iv_base_movie_have_have_title_h_menu_10_normal");
		
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_base_movie_have_webview_fans_btn_back), "btn_base_movie_have_webview_fans_btn_back");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_base_movie_have_webview_fans_btn_forward), "btn_base_movie_have_webview_fans_btn_forward");
	
		// Reads the back button back from the map, so it must be registered above before
		// increaseTouchRange is called with -50, -50, 100, 100.
		increaseTouchRange(m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get(),-50,-50,100,100);
	}
	
	/*設定 imageview Activity*/
	private void setImageViewActivity(){ // 設定 imageview Activity

		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishes only when getRelateEvent() finds neither dialog2 nor the
						// overlay showing, so the header back button is ignored while either
						// covers the screen.
						if (getRelateEvent())finish();
					}
				});
		
		// The ribbon is hidden here, so its listener below, which logs an analytics event and
		// opens the overlay, can only fire if the view is made visible again.
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_ribbon_top_normal").get().setVisibility(View.GONE);
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_ribbon_top_normal").get()
		.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// for Google Analytics 記錄log
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenu),mGaTracker);
				setMagicMenu();
			}
		});
		
	}
	
	/**判斷 dialog 與 MagicMenu 是否顯示中*/
	public boolean getRelateEvent(){
		// Starts true and either check clears it; a null view counts as not showing.
		boolean b_state = true;
		if(m_ll_dialog2!=null&&m_ll_dialog2.getVisibility()==View.VISIBLE)b_state = false;
		if(m_ll_magic_menu!=null&&m_ll_magic_menu.getVisibility()==View.VISIBLE)b_state = false;
		return b_state;
	}
	
	public void setMagicMenu(){
		
		// The overlay is built only once; after that, calls just start the open animation, and
		// only when the backdrop is not already VISIBLE.
		if (m_ll_magic_menu == null) {

			// Two layers: m_ll_magic_menu is the full-screen backdrop, and m_ll_magic_menu_view
			// holds the inflated menu panel and is the view that slides.
			m_ll_magic_menu = new LinearLayout((Activity) this);
			m_ll_magic_menu.setVisibility(View.INVISIBLE);
			// Alpha 200 of 255 gives a mostly opaque black backdrop behind the panel.
			m_ll_magic_menu.setBackgroundColor(Color.argb(200, 0, 0, 0));
			
			m_ll_magic_menu_view = new LinearLayout((Activity) this);
			MagicMenuview = LayoutInflater.from(this).inflate(R.layout.block_magic_menu, null);
			
			// setMagicMenuActivity and setdrawable_nav read these views back by these keys, so
			// registration must come before both calls below.
			setWeakReferenceRelate_ll(m_ll_magic_menu, "m_ll_magic_menu");
			
			setWeakReferenceRelate_ll((LinearLayout)  MagicMenuview.findViewById(R.id.ll_share_menu_bg1), "ll_share_menu_bg1");
			setWeakReferenceRelate_ll((LinearLayout)  MagicMenuview.findViewById(R.id.ll_share_menu_bg2), "ll_share_menu_bg2");
			
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_btn_ribbon), "iv_btn_ribbon");
			
			setWeakReferenceRelate_rl((RelativeLayout)  MagicMenuview.findViewById(R.id.rl_home_ll_sl_share_menu_select), "rl_home_ll_sl_share_menu_select");
			
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_home_ll_sl_share_menu_select_line), "iv_home_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_home_ll_sl_share_menu_select_function), "iv_home_ll_sl_share_menu_select_function");
			
			setWeakReferenceRelate_rl((RelativeLayout)  MagicMenuview.findViewById(R.id.rl_first_ll_sl_share_menu_select), "rl_first_ll_sl_share_menu_select");
			
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_first_ll_sl_share_menu_select_line), "iv_first_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_first_ll_sl_share_menu_select_function), "iv_first_ll_sl_share_menu_select_function");
			
			setWeakReferenceRelate_rl((RelativeLayout)  MagicMenuview.findViewById(R.id.rl_movieintro_ll_sl_share_menu_select), "rl_movieintro_ll_sl_share_menu_select");
			
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_line), "iv_movieintro_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_function), "iv_movieintro_ll_sl_share_menu_select_function");
			
			setWeakReferenceRelate_rl((RelativeLayout)  MagicMenuview.findViewById(R.id.rl_ticket_ll_sl_share_menu_select), "rl_ticket_ll_sl_share_menu_select");
			
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_line), "iv_ticket_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_function), "iv_ticket_ll_sl_share_menu_select_function");
			
			setWeakReferenceRelate_rl((RelativeLayout)  MagicMenuview.findViewById(R.id.rl_management_ll_sl_share_menu_select), "rl_management_ll_sl_share_menu_select");
			
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_management_ll_sl_share_menu_select_line), "iv_management_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv((ImageView)  MagicMenuview.findViewById(R.id.iv_management_ll_sl_share_menu_select_function), "iv_management_ll_sl_share_menu_select_function");
			
            myapplication.setTransTextRate((TextView)MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select));
            myapplication.setTransTextRate((TextView)MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select));
            myapplication.setTransTextRate((TextView)MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));
            myapplication.setTransTextRate((TextView)MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));
            myapplication.setTransTextRate((TextView)MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select));
            
            // Every layout and image view here is passed true, true, while each row's text view is
            // passed false, false and was already given setTransTextRate above.
            myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg1").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg2").get(), true, true);
            
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_btn_ribbon").get(), true, true);
           
            myapplication.setViewNew((ScrollView) MagicMenuview.findViewById(R.id.sl_share_menu_select), true, true);
            
            myapplication.setViewNew(m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get(), true, true);	
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_line").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get(), true, true);
            myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select), false, false);
            
            myapplication.setViewNew(m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_line").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_function").get(), true, true);
            myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select), false, false);

            myapplication.setViewNew(m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_line").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_function").get(), true, true);
            myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select), false, false);

            myapplication.setViewNew(m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get(), true, true);          	
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_line").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_function").get(), true, true);
            myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select), false, false);

            myapplication.setViewNew(m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get(), true, true);          	
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_line").get(), true, true);
            myapplication.setViewNew(m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_function").get(), true, true);
            myapplication.setViewNew((TextView) MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select), false, false);
           
	       
			// The posted Runnable measures m_ll_magic_menu, the MATCH_PARENT backdrop, not the
			// ribbon it is posted to, so both slide animations travel the whole overlay height.
			m_weakhashmap_iv.get("iv_btn_ribbon").get().post(new Runnable() {

				@Override
				public void run() {
					magic_H = m_ll_magic_menu.getHeight();
				}
			});
			
			// The touch listeners read drawable_nav_* only when a row is touched, so filling them
			// afterwards in setdrawable_nav is enough.
			setMagicMenuActivity();
			
			setdrawable_nav();
			
			m_ll_magic_menu_view.addView(MagicMenuview);
			m_ll_magic_menu.addView(m_ll_magic_menu_view);

			((RelativeLayout) findViewById(R.id.rl_base)).addView(
					m_ll_magic_menu, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			setAlertTouchEvent(m_ll_magic_menu);
			
			
		}else{
			if(m_ll_magic_menu.getVisibility()!=View.VISIBLE){
				
				setMagicMenuAnimationOpen();
				
			}
		}
		
		
		
	}
	
	private void setMagicMenuActivity(){
		
		// Unlike the other rows, this one starts no activity; it logs its analytics event and
		// calls the two application close helpers.
		m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// for Google Analytics 記錄log
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMain),mGaTracker);
				
				// Each row calls these two helpers before starting its target; this activity
				// registered itself through setActivityList in onBaseCreate.
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
				
				boolean b_check_protocal = false;
				for(Activity activity : myapplication.m_listweak_Activity){
					if(activity!=null &&!activity.isFinishing()
							&&activity.getLocalClassName().equals("PageMain"))b_check_protocal=true;
				}
				
			}
		});
		
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get(),
				(TextView) MagicMenuview.findViewById(R.id.tv_home_ll_sl_share_menu_select));
		
		
		m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// for Google Analytics 記錄log
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMovieTimes),mGaTracker);
				
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
				
				Intent intent = new Intent(PageBaseHaveTitle.this, PageShowFirstRunMovie.class);
				startActivity(intent);
				// Each row that starts a target clears checkMainPhostoExist right after
				// startActivity.
				myapplication.checkMainPhostoExist = false;
			}
		});
		
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_function").get(),
				(TextView) MagicMenuview.findViewById(R.id.tv_first_ll_sl_share_menu_select));
		
		
		m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// for Google Analytics 記錄log
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToFavorites),mGaTracker);
				
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
				
				Intent intent = new Intent(PageBaseHaveTitle.this, PageFavorites.class);
				Bundle bundle = new Bundle();
				// Without a Facebook SDK login the user is sent to PageLogin with
				// mb_show_integrate false; with one, PageMainToFAnyActivity starts PageFavorites
				// once a service token is at hand.
				if(!FaceBookRelative.getFBSDK3XLoginSate()){								
					intent = new Intent(PageBaseHaveTitle.this, PageLogin.class);
					bundle = new Bundle();													
					bundle.putBoolean("mb_show_integrate", false);
					intent.putExtras(bundle);										
					startActivity(intent);
				}else{
					PageMainToFAnyActivity(intent);
				}
								
				myapplication.checkMainPhostoExist = false;
			}
		});
		
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_movieintro_ll_sl_share_menu_select_function").get(),
				(TextView) MagicMenuview.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));
		
		
		m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { // for Google Analytics 記錄log
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToMGPurchase),mGaTracker);
				
				myapplication.closeActivityList();
				myapplication.closeFirstRelative();
				
				Intent intent = new Intent(PageBaseHaveTitle.this,PagePurchase.class);	
				startActivity(intent);
				myapplication.checkMainPhostoExist = false;
			}
		});
		
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_ticket_ll_sl_share_menu_select_function").get(),
				(TextView) MagicMenuview.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));
		
		
		m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { // for Google Analytics 記錄log
					setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MagicMenuToManagementSetting),mGaTracker);
					
					myapplication.closeActivityList();
					myapplication.closeFirstRelative();
					
					// A tip value of "0" routes to PageMovieGoIntegrate; any other value routes to
					// PageManagementSet.
					if(UserState.str_managementtip.equals("0")){					
						Intent intent = new Intent(PageBaseHaveTitle.this,PageMovieGoIntegrate.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(PageBaseHaveTitle.this,PageManagementSet.class);					
						startActivity(intent);
					}
					myapplication.checkMainPhostoExist = false;
				}
			}); 
		
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_management_ll_sl_share_menu_select_function").get(),
				(TextView) MagicMenuview.findViewById(R.id.tv_management_ll_sl_share_menu_select));
		
		
		// The ribbon inside the panel is its close control.
		m_weakhashmap_iv.get("iv_btn_ribbon").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setMagicMenuAnimationClose();
			}
		});
	}
	
	private void setMagicMenuAnimationOpen(){

		
		// The menu slides down from -magic_H (fully above its resting place) to 0. magic_H is only
		// read in setMagicMenu's post(), after the first layout, because getHeight() returns 0 until
		// the view has been laid out.
		final Animation animation = new TranslateAnimation(0, 0,	-magic_H, 0);
		// 1200 ms with a bounce, three times the length of the 400 ms accelerating close.
		animation.setDuration(1200);
		animation.setInterpolator(new BounceInterpolator());

		// setLayerType exists from API 11, hence the SDK_INT > 10 guard; the hardware layer is
		// kept only while the slide runs and removed in onAnimationEnd.
		if (Build.VERSION.SDK_INT > 10){
			
			if(m_ll_magic_menu_view.isHardwareAccelerated()){
				m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
			}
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

				if (Build.VERSION.SDK_INT > 10){
					
					if(m_ll_magic_menu_view.isHardwareAccelerated()){
						
						m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_NONE, null);
					}
				}

			}
		});


		// Both layers are shown before the animation is attached; with setAnimation rather than
		// startAnimation it starts on the next frame that draws the panel, and these visibility
		// changes cause that redraw.
		m_ll_magic_menu.setVisibility(View.VISIBLE);
		m_ll_magic_menu_view.setVisibility(View.VISIBLE);

		m_ll_magic_menu_view.setAnimation(animation);
	

	}

	private void setMagicMenuAnimationClose(){

		// Mirror of the open slide: from rest up to -magic_H, out of view.
		final Animation animation = new TranslateAnimation(0, 0, 0, -magic_H);
		animation.setDuration(400);
		animation.setInterpolator(new AccelerateInterpolator());

		if (Build.VERSION.SDK_INT > 10) {

			if (m_ll_magic_menu_view.isHardwareAccelerated()) {
				m_ll_magic_menu_view.setLayerType(
						View.LAYER_TYPE_HARDWARE, null);
			}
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

				if (Build.VERSION.SDK_INT > 10) {
					if (m_ll_magic_menu_view.isHardwareAccelerated()) {

						m_ll_magic_menu_view.setLayerType(
								View.LAYER_TYPE_NONE, null);
					}
				}
				
				// Hiding the backdrop only after the slide ends the open state; from then on
				// setMagicMenu may open the menu again.
				m_ll_magic_menu.setVisibility(View.INVISIBLE);

			}
		});

		// The inner content is hidden at once, but the outer dark overlay stays VISIBLE until the
		// slide ends in onAnimationEnd. For those 400 ms the back key and getRelateEvent() still
		// treat the menu as open, so another back press starts the close animation again.
		m_ll_magic_menu_view.setVisibility(View.INVISIBLE);

		// A ViewGroup still draws a child that has an animation attached even while the child is
		// INVISIBLE, so the panel is seen sliding out after being hidden above.
		m_ll_magic_menu_view.setAnimation(animation);
	
	}

	private void setMagicMenuOnTouch(final RelativeLayout rl,final ImageView iv,final TextView tv){
		rl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// Highlight on press: touch arrow and white text.
					iv.setBackgroundDrawable(drawable_nav_arrow_touch);
					tv.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
				// ACTION_CANCEL is included so a gesture taken over by the enclosing scroll view
				// does not leave the row highlighted.
				case MotionEvent.ACTION_CANCEL:

					iv.setBackgroundDrawable(drawable_nav_arrow_normal);
					tv.setTextColor(Color.parseColor("#1e1d19"));
					break;

				}
				// Returning false leaves the event unconsumed, so the row's click listener still
				// fires on release.
				return false;
			}
		});
	}
	
	private void setdrawable_nav(){

		// The normal arrow is the home row icon's background, and every row gets this same
		// Drawable back on release.
		drawable_nav_arrow_normal = m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function").get().getBackground();

		drawable_nav_arrow_touch = myapplication.ReadDrawable(R.drawable.nav_arrow_touch);

		WeakReference<Drawable> wrbmpDrawImg_normal
		 = new WeakReference<Drawable>(drawable_nav_arrow_normal);
		WeakReference<Drawable> wrbmpDrawImg_touch
		 = new WeakReference<Drawable>(drawable_nav_arrow_touch);
		
		m_listweak_bitmap_drwable.add(wrbmpDrawImg_normal);
		m_listweak_bitmap_drwable.add(wrbmpDrawImg_touch);
		
	}
	
	private void PageMainToFAnyActivity(final Intent intent){
	
		// The ProgressDialog is created once and reused on later calls.
		if(PD == null){
			PD = new ProgressDialog(this);
			PD.setMessage("處理中...");
		}
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		// set_b_PD_Go() is called before the worker starts; each outcome in the thread checks
		// get_b_PD_Go() and acts only while it returns true.
		set_b_PD_Go();
		
		m_handler = new Handler();
		new Thread() {

			public void run() {
				try {
					
					// A token that is already present skips the login request, and the target is
					// started at once.
					if(UserState.str_moviego_token==null||UserState.str_moviego_token.trim().isEmpty()){//post token
						
						List<String> mb_ListUserData = null;
						
						HttpWebService httpconn = new HttpWebService((Activity)PageBaseHaveTitle.this, myapplication.getVersionName());
						// Sends the Facebook user id and the active session's token to the login
						// URL built from two string resources.
						mb_ListUserData = httpconn.log_In_MovieGo_New(getString(R.string.url_domain)+getString(R.string.url_new_moviego_login_post), FBUserData.str_id, FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
						
						// Element 0 holds the status as text, so success means the string "200";
						// element 1 is passed with sqlmoviego to ParserJSON before the target is
						// started.
						if(mb_ListUserData!=null && mb_ListUserData.get(0).equals(Integer.toString(200))){	
							if(get_b_PD_Go()){
								ParserJSON.get_JSON_token_integrate((Activity) PageBaseHaveTitle.this, mb_ListUserData.get(1),sqlmoviego);
								startActivity(intent);								
							}
						}else{
							if(get_b_PD_Go()){
								// Dialogs are built on the UI thread through m_handler; a null
								// result, a non-200 status and any exception all end in the same
								// server-busy message.
								m_handler.post(new Runnable() {
									public void run() {
										moviegodialog = new MovieGoDaialog((Activity) PageBaseHaveTitle.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								});
							}
						} 
						
					}else{
						startActivity(intent);
					}
					
					
					
				}catch (Exception e) {
					if(get_b_PD_Go()){
						m_handler.post(new Runnable() {
							public void run() {
								moviegodialog = new MovieGoDaialog((Activity) PageBaseHaveTitle.this);
								moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}
						});
					}
				}finally{
					// finally cancels the progress dialog on every path, success or failure.
					PD.cancel();
				}
			}
		}.start();

	}

	/**
	 * Holds NO_ICON, the -1 that both setBaseHaveTitleLayout overloads check to hide the title
	 * icon.
	 */
	public interface TitleSet {
		int NO_ICON = -1;
	}
}
