/*
 * Abstract activity base that adds a title bar and a slide-down navigation menu on top of the map
 * page base. onBaseCreate sets the titled layout, registers the title views in string-keyed
 * weak-reference maps, wires the back and ribbon buttons and builds the menu hidden. It then hands
 * over to the subclass hook onBaseHaveTitleCreate, where a subclass can call
 * setBaseHaveTitleLayout to place its content and title. The menu overlay lives in
 * m_ll_magic_menu, and the back key, the back button and each menu entry check or change its
 * visibility. Menu entries call the application's closeActivityList and closeFirstRelative and
 * open another page; the favorites entry may first log in on a worker thread.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public abstract class PageBaseMapHaveTitle extends PageBaseMap {
	public interface TitleSet {
		/**
		 * Passed as iv_title_bg_id to setBaseHaveTitleLayout to hide the title image instead of
		 * setting its background; Android resource ids are positive, so -1 cannot collide with
		 * one.
		 */
		public static final int NO_ICON = -1;
	}

	/**
	 * Arrow backgrounds swapped by the menu touch listener. Both are assigned in setdrawable_nav
	 * and stay null until the menu has been built.
	 */
	public Drawable drawable_nav_arrow_normal, drawable_nav_arrow_touch;
	/**
	 * Created on the UI thread in PageMainToFAnyActivity so the login worker thread can post
	 * dialogs back to it.
	 */
	private Handler m_handler;
	/**
	 * Inflated block_magic_menu content; its child views are looked up by id while the menu is
	 * built and wired.
	 */
	private View MagicMenuview;
	/**
	 * Keys of the four title image views, appended by setImageView in registration order.
	 */
	public List<String> m_list_name_iv = new ArrayList<String>();
	public View view_base = null;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Logs the transform rate before restore; the check below treats a rate of 0 as the sign
		// that the stacked pages must be closed.
		Log.i("onRestoreInstanceStateDouble",
				Double.toString(myapplication.getTransRate()));

		// Application state was lost; close the stacked pages
		if (myapplication.getTransRate() == 0)
			myapplication.closeActivityList();

		// The base restore still runs even after the stacked pages were closed.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only logs; the state itself is saved by the super call.
		Log.i("onSaveInstanceState",
				Double.toString(myapplication.getTransRate()));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onBaseCreate() {
		// Must come first: setView and setImageView look their views up by id in this layout.
		setLayoutBase(R.layout.layout_base_movie_have_title);

		// Order matters. Views are registered under their keys first, then listeners fetch them by
		// those keys. Next this page is passed to setActivityList, the menu overlay is built, and
		// only then does the subclass hook run, so subclasses find the title views and the menu in
		// place.
		setView();
		setViewAction();
		myapplication.setActivityList(this);
		// When m_ll_magic_menu is still null here, setMagicMenu builds the menu hidden instead of
		// opening it; later calls from the ribbon button open it.
		setMagicMenu();
		onBaseHaveTitleCreate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// An open menu is closed with its animation and the key is consumed, so the page
			// stays.
			if (m_ll_magic_menu.getVisibility() == View.VISIBLE) {
				setMagicMenuAnimationClose();
				return true;
			} else {
				// With no alert showing the page finishes. When an alert is shown the key is
				// passed on, and in both cases super.onKeyDown still runs.
				if (!getAlertShowState())
					finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The menu only exists once setMagicMenu has run; the null check covers a page destroyed
		// before that step.
		if (m_ll_magic_menu != null)
			myapplication.closeViewGroup(m_ll_magic_menu);

		super.onDestroy();
	}

	/**
	 * Called last in onBaseCreate, after the title views, their listeners and the menu overlay are
	 * in place.
	 */
	protected abstract void onBaseHaveTitleCreate();

	/**
	 * Inflates a subclass layout into the content area and sets up the title image and text. With
	 * NO_ICON the image is hidden and the size arguments are ignored. Otherwise its background is
	 * set, its LayoutParams are resized to i_bg_w by i_bg_h pixels, and the background is added as
	 * a weak reference to m_listweak_bitmap_drwable. A null str_tvtitle leaves the subtitle as
	 * laid out. Example: passing NO_ICON, 0, 0 and "<b>A</b>" hides the image and shows "A".
	 */
	@SuppressWarnings("deprecation")
	public void setBaseHaveTitleLayout(int i_layoutid, int iv_title_bg_id,
			int i_bg_w, int i_bg_h, String str_tvtitle) {
		// With a null parent, the inflated root's layout_* attributes are dropped, so addView
		// gives it the content LinearLayout's default parameters.
		View view = LayoutInflater.from(this).inflate(i_layoutid, null);
		m_weakhashmap_ll.get("ll_base_movie_have_content").get().addView(view);

		if (iv_title_bg_id != TitleSet.NO_ICON) {
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setBackgroundResource(iv_title_bg_id);

			ViewGroup.LayoutParams params = m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().getLayoutParams();
			// The existing LayoutParams object is changed and then set back; setLayoutParams
			// requests a new layout with the given size.
			params.height = i_bg_h;
			params.width = i_bg_w;
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setLayoutParams(params);

			// Only a weak reference to the background is recorded, alongside the other drawables
			// this page lists in m_listweak_bitmap_drwable.
			WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(
					m_weakhashmap_iv
							.get("iv_base_movie_have_have_title_h_menu_10_normal")
							.get().getBackground());
			m_listweak_bitmap_drwable.add(wrbmpDrawImg);
		} else {
			// GONE rather than INVISIBLE, so the image takes no space in the title row.
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setVisibility(View.GONE);
		}

		// The title is parsed as HTML, so callers may pass markup. Fake bold is set on the paint
		// and applies to the whole text.
		if (str_tvtitle != null) {

			((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title))
					.setText(Html.fromHtml(str_tvtitle));
			((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title))
					.getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * Same as the five-argument overload, plus three extra settings when a title image is used.
	 * The title row gets gravity i_titlegravity, top padding i_titlepaddingTop in pixels and 5 on
	 * the other sides, and title_OnClick is set on the image. With NO_ICON the gravity, padding
	 * and listener are all left unset.
	 */
	@SuppressWarnings("deprecation")
	public void setBaseHaveTitleLayout(int i_layoutid, int iv_title_bg_id,
			int i_bg_w, int i_bg_h, String str_tvtitle, int i_titlegravity,int i_titlepaddingTop, View.OnClickListener title_OnClick) {
		View view = LayoutInflater.from(this).inflate(i_layoutid, null);
		m_weakhashmap_ll.get("ll_base_movie_have_content").get().addView(view);

		if (iv_title_bg_id != TitleSet.NO_ICON) {
			LinearLayout ll_titlell = (LinearLayout) findViewById(R.id.ll_base_movie_have_have_title_sub_upsub_title);
			ll_titlell.setGravity(i_titlegravity);
			ll_titlell.setPadding(5,i_titlepaddingTop, 5, 5);
			
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setBackgroundResource(iv_title_bg_id);
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setOnClickListener(title_OnClick);
			ViewGroup.LayoutParams params = m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().getLayoutParams();
			params.height = i_bg_h;
			params.width = i_bg_w;
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setLayoutParams(params);

			WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(
					m_weakhashmap_iv
							.get("iv_base_movie_have_have_title_h_menu_10_normal")
							.get().getBackground());
			m_listweak_bitmap_drwable.add(wrbmpDrawImg);
		} else {
			m_weakhashmap_iv
					.get("iv_base_movie_have_have_title_h_menu_10_normal")
					.get().setVisibility(View.GONE);
		}

		if (str_tvtitle != null) {

			((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title))
					.setText(Html.fromHtml(str_tvtitle));
			((TextView) findViewById(R.id.tv_base_movie_have_have_title_sub_title))
					.getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * Swaps only the background. Size, visibility and the weak-reference list are left alone, so
	 * an image hidden through NO_ICON stays hidden.
	 */
	public void changeBaseTitleImage(int iv_title_bg_id) {
		m_weakhashmap_iv
				.get("iv_base_movie_have_have_title_h_menu_10_normal").get()
				.setBackgroundResource(iv_title_bg_id);
	}

	/**
	 * Registers two layouts and four images before ViewTransform is applied to the root layout.
	 */
	private void setView() {
		setLinearLayout();
		setImageView();

		ViewTransform transform = new ViewTransform(this);
		transform
				.transform((LinearLayout) findViewById(R.id.linearlayout_movie_have_title));
	}

	private void setViewAction() {
		setImageViewActivity();
	}

	/**
	 * The content area is the one setBaseHaveTitleLayout fills; each key is the view's id name.
	 */
	private void setLinearLayout() {
		setWeakReferenceRelate_ll(
				(LinearLayout) findViewById(R.id.ll_base_movie_have_content),
				"ll_base_movie_have_content");
		setWeakReferenceRelate_ll(
				(LinearLayout) findViewById(R.id.ll_base_movie_have_have_title_sub_upsub_title),
				"ll_base_movie_have_have_title_sub_upsub_title");
	}

	/**
	 * Each title image is registered in m_weakhashmap_iv, and its key is also appended to
	 * m_list_name_iv.
	 */
	private void setImageView() {

		setWeakReferenceRelate_iv(
				(ImageView) findViewById(R.id.iv_base_movie_have_have_title_btn_back),
				"iv_base_movie_have_have_title_btn_back");
		m_list_name_iv.add("iv_base_movie_have_have_title_btn_back");

		setWeakReferenceRelate_iv(
				(ImageView) findViewById(R.id.iv_base_movie_have_have_title_logo),
				"iv_base_movie_have_have_title_logo");
		m_list_name_iv.add("iv_base_movie_have_have_title_logo");

		setWeakReferenceRelate_iv(
				(ImageView) findViewById(R.id.iv_base_movie_have_have_title_btn_ribbon_top_normal),
				"iv_base_movie_have_have_title_btn_ribbon_top_normal");
		m_list_name_iv.add("iv_base_movie_have_have_title_btn_ribbon_top_normal");

		setWeakReferenceRelate_iv(
				(ImageView) findViewById(R.id.iv_base_movie_have_have_title_h_menu_10_normal),
				"iv_base_movie_have_have_title_h_menu_10_normal");
		m_list_name_iv.add("iv_base_movie_have_have_title_h_menu_10_normal");
		// Runs after the back button is registered, because it reads the button back from the map.
		increaseTouchRange(m_weakhashmap_iv
				.get("iv_base_movie_have_have_title_btn_back").get(), -50, -50,
				100, 100);
	}

	private void setImageViewActivity() {
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// Finishes only when getRelateEvent finds no dialog or menu showing;
						// otherwise the tap does nothing, unlike the back key, which closes an
						// open menu.
						if (getRelateEvent()) {
							finish();
						}
					}

				});

		m_weakhashmap_iv
				.get("iv_base_movie_have_have_title_btn_ribbon_top_normal")
				.get().setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MagicMenu),
								mGaTracker);
						// The menu was already built in onBaseCreate, so this call takes the open
						// branch and animates only if the menu is not yet visible.
						setMagicMenu();
					}

				});
	}

	/**
	 * Returns false if m_ll_dialog, m_ll_dialog2 or the menu is visible; a null view counts as not
	 * showing. Example: dialog hidden and menu visible gives false.
	 */
	@SuppressWarnings("deprecation")
	private boolean getRelateEvent() {
		boolean b_state = true;

		if (m_ll_dialog != null) {
			if (m_ll_dialog.getVisibility() == View.VISIBLE) {
				b_state = false;
			}
		}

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

	/**
	 * First call builds the overlay hidden and attaches it. Any later call only opens it, and only
	 * when it is not already visible.
	 */
	@SuppressWarnings("deprecation")
	public void setMagicMenu() {
		if (m_ll_magic_menu == null) {
			// Outer layer: full screen, black at alpha 200 of 255, invisible until opened. The
			// inner m_ll_magic_menu_view holds the inflated block and is the part that slides.
			m_ll_magic_menu = new LinearLayout(this);

			m_ll_magic_menu.setVisibility(View.INVISIBLE);
			m_ll_magic_menu.setBackgroundColor(Color.argb(200, 0, 0, 0));

			m_ll_magic_menu_view = new LinearLayout(this);
			MagicMenuview = LayoutInflater.from(this).inflate(
					R.layout.block_magic_menu, null);

			// setLayerType exists only from API 11, so devices at 10 or below skip the hardware
			// layers.
			if (Build.VERSION.SDK_INT > 10) {
				m_ll_magic_menu.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				m_ll_magic_menu_view.setLayerType(View.LAYER_TYPE_HARDWARE,
						null);
				m_ll_magic_menu.postInvalidate();
				m_ll_magic_menu_view.postInvalidate();
				MagicMenuview.postInvalidate();
			}
			// Every menu view that later code fetches by key is registered here, before
			// setMagicMenuActivity and setdrawable_nav read them.
			setWeakReferenceRelate_ll(m_ll_magic_menu, "m_ll_magic_menu");
			setWeakReferenceRelate_ll(
					(LinearLayout) MagicMenuview
							.findViewById(R.id.ll_share_menu_bg1),
					"ll_share_menu_bg1");
			setWeakReferenceRelate_ll(
					(LinearLayout) MagicMenuview
							.findViewById(R.id.ll_share_menu_bg2),
					"ll_share_menu_bg2");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview.findViewById(R.id.iv_btn_ribbon),
					"iv_btn_ribbon");
			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview
							.findViewById(R.id.rl_home_ll_sl_share_menu_select),
					"rl_home_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_home_ll_sl_share_menu_select_line),
					"iv_home_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_home_ll_sl_share_menu_select_function),
					"iv_home_ll_sl_share_menu_select_function");
			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview
							.findViewById(R.id.rl_first_ll_sl_share_menu_select),
					"rl_first_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_first_ll_sl_share_menu_select_line),
					"iv_first_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_first_ll_sl_share_menu_select_function),
					"iv_first_ll_sl_share_menu_select_function");
			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview
							.findViewById(R.id.rl_movieintro_ll_sl_share_menu_select),
					"rl_movieintro_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_line),
					"iv_movieintro_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_movieintro_ll_sl_share_menu_select_function),
					"iv_movieintro_ll_sl_share_menu_select_function");

			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview
							.findViewById(R.id.rl_ticket_ll_sl_share_menu_select),
					"rl_ticket_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_line),
					"iv_ticket_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_ticket_ll_sl_share_menu_select_function),
					"iv_ticket_ll_sl_share_menu_select_function");

			setWeakReferenceRelate_rl(
					(RelativeLayout) MagicMenuview
							.findViewById(R.id.rl_management_ll_sl_share_menu_select),
					"rl_management_ll_sl_share_menu_select");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_management_ll_sl_share_menu_select_line),
					"iv_management_ll_sl_share_menu_select_line");
			setWeakReferenceRelate_iv(
					(ImageView) MagicMenuview
							.findViewById(R.id.iv_management_ll_sl_share_menu_select_function),
					"iv_management_ll_sl_share_menu_select_function");

			// Each of the five entries (home, first, movieintro, ticket, management) has a row, a
			// line image, a function image and a label. The labels go to setTransTextRate, then
			// every menu view goes to setViewNew.
			myapplication.setTransTextRate((TextView) MagicMenuview
					.findViewById(R.id.tv_home_ll_sl_share_menu_select));
			myapplication.setTransTextRate((TextView) MagicMenuview
					.findViewById(R.id.tv_first_ll_sl_share_menu_select));
			myapplication
					.setTransTextRate((TextView) MagicMenuview
							.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));
			myapplication.setTransTextRate((TextView) MagicMenuview
					.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));
			myapplication
					.setTransTextRate((TextView) MagicMenuview
							.findViewById(R.id.tv_management_ll_sl_share_menu_select));

			myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg1")
					.get());
			myapplication.setViewNew(m_weakhashmap_ll.get("ll_share_menu_bg2")
					.get());
			myapplication.setViewNew(m_weakhashmap_iv.get("iv_btn_ribbon")
					.get());
			myapplication.setViewNew((ScrollView) MagicMenuview
					.findViewById(R.id.sl_share_menu_select));
			myapplication.setViewNew(m_weakhashmap_rl.get(
					"rl_home_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_home_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_home_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview
					.findViewById(R.id.tv_home_ll_sl_share_menu_select));
			myapplication.setViewNew(m_weakhashmap_rl.get(
					"rl_first_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_first_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_first_ll_sl_share_menu_select_function").get());
			myapplication.setViewNew((TextView) MagicMenuview
					.findViewById(R.id.tv_first_ll_sl_share_menu_select));
			myapplication.setViewNew(m_weakhashmap_rl.get(
					"rl_movieintro_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_movieintro_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_movieintro_ll_sl_share_menu_select_function").get());
			myapplication
					.setViewNew((TextView) MagicMenuview
							.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));
			myapplication.setViewNew(m_weakhashmap_rl.get(
					"rl_ticket_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_ticket_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_ticket_ll_sl_share_menu_select_function").get());
			myapplication
					.setViewNew((TextView) MagicMenuview
							.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));
			myapplication.setViewNew(m_weakhashmap_rl.get(
					"rl_management_ll_sl_share_menu_select").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_management_ll_sl_share_menu_select_line").get());
			myapplication.setViewNew(m_weakhashmap_iv.get(
					"iv_management_ll_sl_share_menu_select_function").get());
			myapplication
					.setViewNew((TextView) MagicMenuview
							.findViewById(R.id.tv_management_ll_sl_share_menu_select));

			// Read the menu height once it has been laid out
			m_weakhashmap_iv.get("iv_btn_ribbon").get()
					.post(new Runnable() {

						public void run() {
							magic_H = m_ll_magic_menu.getHeight();
						}

					});
			// Listeners and arrow drawables need the registered views; they are set up before the
			// views are attached.
			setMagicMenuActivity();
			setdrawable_nav();
			// Added as the last child of rl_base and filling it, so the overlay is drawn over the
			// whole page.
			m_ll_magic_menu_view.addView(MagicMenuview);
			m_ll_magic_menu.addView(m_ll_magic_menu_view);
			((RelativeLayout) findViewById(R.id.rl_base)).addView(
					m_ll_magic_menu, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			// An already visible menu is not animated again.
			if (m_ll_magic_menu.getVisibility() != View.VISIBLE) {
				setMagicMenuAnimationOpen();
			}
		}
	}

	/**
	 * Each of the five entries logs an analytics event, then calls closeActivityList and
	 * closeFirstRelative. The home entry starts no page after that; the other four start one and
	 * clear checkMainPhostoExist. Each row also gets the pressed-state touch listener.
	 */
	@SuppressWarnings("deprecation")
	private void setMagicMenuActivity() {
		m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MagicMenuToMain),
								mGaTracker);
						myapplication.closeActivityList();
						myapplication.closeFirstRelative();
					}

				});

		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_home_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_home_ll_sl_share_menu_select_function")
						.get(),
				(TextView) MagicMenuview
						.findViewById(R.id.tv_home_ll_sl_share_menu_select));

		m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MagicMenuToMovieTimes),
								mGaTracker);
						myapplication.closeActivityList();
						myapplication.closeFirstRelative();
						startActivity(new Intent(PageBaseMapHaveTitle.this,
								PageShowFirstRunMovie.class));
						myapplication.checkMainPhostoExist = false;
					}

				});
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_first_ll_sl_share_menu_select").get(),
				m_weakhashmap_iv.get("iv_first_ll_sl_share_menu_select_function")
						.get(),
				(TextView) MagicMenuview
						.findViewById(R.id.tv_first_ll_sl_share_menu_select));

		m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MagicMenuToFavorites),
								mGaTracker);

						myapplication.closeActivityList();
						myapplication.closeFirstRelative();

						Intent Go_intent = new Intent(
								PageBaseMapHaveTitle.this,
								PageFavorites.class);
						Bundle bundle = new Bundle();

						// Without a login state the favorites intent is replaced by PageLogin with
						// mb_show_integrate false. Otherwise PageMainToFAnyActivity gets the
						// PageFavorites intent.
						if (!FaceBookRelative.getFBSDK3XLoginSate()) {
							Go_intent = new Intent(
									PageBaseMapHaveTitle.this,
									PageLogin.class);
							bundle.putBoolean("mb_show_integrate", false);
							Go_intent.putExtras(bundle);
							startActivity(Go_intent);
						} else {
							PageMainToFAnyActivity(Go_intent);
						}
						myapplication.checkMainPhostoExist = false;
					}

				});
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_movieintro_ll_sl_share_menu_select")
						.get(),
				m_weakhashmap_iv
						.get("iv_movieintro_ll_sl_share_menu_select_function")
						.get(),
				(TextView) MagicMenuview
						.findViewById(R.id.tv_movieintro_ll_sl_share_menu_select));

		m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MagicMenuToMGPurchase),
								mGaTracker);
						myapplication.closeActivityList();
						myapplication.closeFirstRelative();

						Intent intent = new Intent(
								PageBaseMapHaveTitle.this,
								PagePurchase.class);
						startActivity(intent);
						myapplication.checkMainPhostoExist = false;
					}

				});
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_ticket_ll_sl_share_menu_select")
						.get(),
				m_weakhashmap_iv
						.get("iv_ticket_ll_sl_share_menu_select_function")
						.get(),
				(TextView) MagicMenuview
						.findViewById(R.id.tv_ticket_ll_sl_share_menu_select));

		m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setGoogleAnalyticsEventClcik(
								getString(R.string.googleanalytics_MagicMenuToManagementSetting),
								mGaTracker);
						myapplication.closeActivityList();
						myapplication.closeFirstRelative();

						// "0" opens PageMovieGoIntegrate; any other value opens PageManagementSet.
						if (UserState.str_managementtip.equals("0"))
							startActivity(new Intent(PageBaseMapHaveTitle.this,
									PageMovieGoIntegrate.class));
						else {
							startActivity(new Intent(PageBaseMapHaveTitle.this,
									PageManagementSet.class));
						}
						myapplication.checkMainPhostoExist = false;
					}

				});
		setMagicMenuOnTouch(
				m_weakhashmap_rl.get("rl_management_ll_sl_share_menu_select")
						.get(),
				m_weakhashmap_iv
						.get("iv_management_ll_sl_share_menu_select_function")
						.get(),
				(TextView) MagicMenuview
						.findViewById(R.id.tv_management_ll_sl_share_menu_select));

		// The ribbon inside the menu closes it.
		m_weakhashmap_iv.get("iv_btn_ribbon").get()
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setMagicMenuAnimationClose();
					}

				});
	}

	/**
	 * Example: with magic_H 800 the inner view starts 800 px above its place and bounces down over
	 * 1200 ms. The outer backdrop is made visible at once, so the dimming appears before the slide
	 * ends.
	 */
	private void setMagicMenuAnimationOpen() {

		Animation animationTranslate = new TranslateAnimation(0, 0, -magic_H, 0);
		animationTranslate.setDuration(1200);
		animationTranslate.setInterpolator(new BounceInterpolator());
		m_ll_magic_menu.setVisibility(View.VISIBLE);
		m_ll_magic_menu_view.setVisibility(View.VISIBLE);
		m_ll_magic_menu_view.setAnimation(animationTranslate);
	}

	private void setMagicMenuAnimationClose() {

		// The inner view is set invisible first while the animation still draws it sliding up over
		// 400 ms. The outer backdrop is hidden only in onAnimationEnd, so the dimming lasts until
		// the slide finishes; the listener set after setAnimation still fires because the
		// animation has not started yet.
		Animation animationTranslate = new TranslateAnimation(0, 0, 0, -magic_H);
		animationTranslate.setDuration(400);
		animationTranslate.setInterpolator(new AccelerateInterpolator());
		m_ll_magic_menu_view.setVisibility(View.INVISIBLE);
		m_ll_magic_menu_view.setAnimation(animationTranslate);

		animationTranslate.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				m_ll_magic_menu.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Example: finger down on an entry shows the touch arrow and white text; up or cancel restores
	 * the normal arrow and #1e1d19. Other actions such as MOVE leave the visuals alone. Returning
	 * false lets the row's click listener still receive the events.
	 */
	private void setMagicMenuOnTouch(final RelativeLayout rl,
			final ImageView iv, final TextView tv) {
		rl.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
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

				return false;
			}
		});
	}

	/**
	 * The normal arrow is the home entry's current background, so all five entries get that same
	 * Drawable object back after a touch. Must run after registration and before the first touch.
	 */
	private void setdrawable_nav() {
		drawable_nav_arrow_normal = m_weakhashmap_iv.get(
				"iv_home_ll_sl_share_menu_select_function").get()
				.getBackground();
		drawable_nav_arrow_touch = myapplication
				.ReadDrawable(R.drawable.nav_arrow_touch);

		WeakReference<Drawable> wrbmpDrawImg_normal = new WeakReference<Drawable>(
				drawable_nav_arrow_normal);
		WeakReference<Drawable> wrbmpDrawImg_touch = new WeakReference<Drawable>(
				drawable_nav_arrow_touch);

		m_listweak_bitmap_drwable.add(wrbmpDrawImg_normal);
		m_listweak_bitmap_drwable.add(wrbmpDrawImg_touch);
	}
	/**
	 * Shows a progress dialog, which is reused across calls, then works on a worker thread. A
	 * non-blank stored token starts the intent directly. Otherwise it logs in over HTTP with the
	 * Facebook user id and session token; a reply whose first item is "200" has its second item
	 * parsed into sqlmoviego before the intent starts. Any other reply, or any exception, shows
	 * the server-busy dialog instead.
	 */
	private void PageMainToFAnyActivity(final Intent intent) {
		if (PD == null) {
			PD = new ProgressDialog(PageBaseMapHaveTitle.this);
			PD.setMessage("處理中...");
		}
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		set_b_PD_Go();
		// Created here on the UI thread before the thread starts, so the posted dialogs run on the
		// UI thread.
		m_handler = new Handler();
		new Thread() {

			@Override
			public void run() {
				try {
					// A token that is empty after trimming counts as missing.
					if (UserState.str_moviego_token != null
							&& !UserState.str_moviego_token.trim().equals("")) {
						startActivity(intent);
					} else {
						List<String> list_User_Data;
						HttpWebService moviegodata = new HttpWebService(
								PageBaseMapHaveTitle.this, myapplication
										.getVersionName());

						list_User_Data = moviegodata
								.log_In_MovieGo_New(
										getString(R.string.url_domain)
												+ getString(R.string.url_new_moviego_login_post),
										FBUserData.str_id,
										FaceBookRelative
												.getFBSDK3XToken(Session
														.getActiveSession()));
						// A false get_b_PD_Go, checked after the network call, suppresses both the
						// next page and the error dialog.
						if (list_User_Data != null
								&& list_User_Data.get(0).equals(
										Integer.toString(200))
								&& get_b_PD_Go()) {
							ParserJSON.get_JSON_token_integrate(PageBaseMapHaveTitle.this,
									list_User_Data.get(1), sqlmoviego);
							startActivity(intent);
						} else {
							if (get_b_PD_Go()) {
								m_handler.post(new Runnable() {

									public void run() {

										moviegodialog = new MovieGoDaialog(
												PageBaseMapHaveTitle.this);
										moviegodialog
												.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}

								});
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including one from parsing the reply, ends in the same
					// server-busy dialog.
					if (get_b_PD_Go()) {
						m_handler.post(new Runnable() {

							public void run() {

								moviegodialog = new MovieGoDaialog(
										PageBaseMapHaveTitle.this);
								moviegodialog
										.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}

						});
					}
				} finally {
					// Runs on every path, so the progress dialog is cancelled whether login
					// succeeded, failed or threw.
					PD.cancel();
				}
			}
		}.start();
	}
}
