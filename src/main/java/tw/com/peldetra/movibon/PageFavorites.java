/*
 * Shows the signed-in user's favorite movies and lets the user delete entries. On creation it
 * checks connectivity, shows a progress dialog and starts a worker thread. That thread makes sure
 * there is a Facebook login and a MovieGo token, then fetches the favorites JSON into m_favorites.
 * It then posts the building of the menu, the user header and the list (or an empty-state tip) to
 * the main thread through m_handler. Deleting a row goes through delete_listener, which repeats
 * the same login check and replaces the list with the server's response. errListener turns
 * JSONUtil error codes into dialogs, and posted UI work runs only while get_b_PD_Go() is true.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterFavorites;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/**
 * Favorites screen built on the titled base page; most UI setup waits until the favorites have
 * been fetched.
 */
public class PageFavorites extends PageBaseHaveTitle {

	/**
	 * Latest favorites from the server, written on worker threads and read by runnables posted to
	 * the main thread.
	 */
	private FavoritesEntity m_favorites;
	/**
	 * Created on the main thread in onBaseHaveTitleCreate, so its posts run there; it stays null
	 * when the first connectivity check fails, and errListener and delete_listener post through
	 * it.
	 */
	private Handler m_handler;
	private VertAdapterFavorites m_vert_adapter;
	/**
	 * Created only in setListView, so delete_listener's refresh depends on the list having been
	 * built first.
	 */
	private ListView ver_list;

	/**
	 * Normal and pressed backgrounds for the friends button, loaded in setMenuButtons and swapped
	 * by setTouchEvent.
	 */
	private Drawable drwable_btn_set_item_bg_1 = null;
	private Drawable drwable_btn_set_item_bg_2 = null;

	/**
	 * Result of checkLoginState, shared with the Facebook callbacks; the latch await orders their
	 * write before the worker reads it.
	 */
	boolean bstate = false;

	/**
	 * 建立Base Layout 上面帶有標題
	 */
	@Override
	protected void onBaseHaveTitleCreate() {

		setLayoutBaseBackgroundNew20120813(2);

		setBaseHaveTitleLayout(R.layout.block_have_title_favorites, -1, 44, 37, getString(R.string.str_favorites_title_1));
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_Favorites), mGaTracker);
		
		// Menu and user header stay hidden until the worker's finally block finds a fetched list.
		LinearLayout topMenu = (LinearLayout) findViewById(R.id.ll_top_menu);
		topMenu.setVisibility(View.INVISIBLE);
		LinearLayout vert_layout_root1 = (LinearLayout) findViewById(R.id.vert_layout_root1);
		vert_layout_root1.setVisibility(View.INVISIBLE);

		// 設定Dialog顯示按鈕及顯示文字
		showdialog2(null, null, null, null, null);

		setBackBtn();

		// Offline, only an alert is shown and no worker thread is started.
		if (new InternetCheck(PageFavorites.this).simpleExlitInterCheck()) {

			// Show PD 動作開始
			PD = new ProgressDialog(PageFavorites.this);
			PD.setMessage("處理中");
			PD.show();

			myapplication.setProgressDialogActionNotBackClose(PD);

			set_b_PD_Go();

			m_handler = new Handler();

			// The worker is needed because checkLoginState blocks on a latch whose callbacks run
			// on the main thread; blocking the main thread there would never return.
			new Thread() {
				public void run() {

					try {

						sleep(500);

						if (checkLoginState()) {
							// The list URL is the domain string plus the favorites path; false
							// here means no fetch, so no UI is built.
							if (parseJSONToList(getString(R.string.url_domain) + getString(R.string.url_get_favorite_list))) {

								if (get_b_PD_Go()) {

									m_handler.post(new Runnable() {
										public void run() {

											setDividerDrawable();
											setMenuButtons();
											setUserInfo();

											// The count arrives as a string; for example "0" shows
											// the empty-state tip, while "3" builds the list view.
											if (Integer.parseInt(m_favorites.owner.favoritesCount) == 0) {
												setNoFavoritesTextView();
											} else {
												setListView();
											}
										}
									});
								}
							}
						} else {
							if (get_b_PD_Go()) {
								m_handler.post(new Runnable() {
									public void run() {
									}
								});
							}
						}

					} catch (Exception ex) {

						Log.d("[Error - PageFavorites]", ex.toString());

					} finally {
						// Close PD 動作結束
						PD.cancel();

						m_handler.post(new Runnable() {

							@Override
							public void run() {
								// Also true when an earlier fetch succeeded, because a failed
								// fetch leaves m_favorites unchanged.
								if (m_favorites != null) {
									topMenu.setVisibility(View.VISIBLE);
									vert_layout_root1.setVisibility(View.VISIBLE);
								}
							}
						});

					}
				};
			}.start();

		} else {
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}

	}

	/**
	 * 關閉Activity時的動作
	 */
	@Override
	protected void onDestroy() {
		// Dismisses a dialog a worker may still be showing so it is not leaked with the closed
		// activity.
		if (PD != null) {
			PD.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 離開這個Activity，System.gc();
	 */
	@Override
	protected void onStop() {
		// Detaches the background drawable when leaving; onResume puts the shared
		// myapplication.DBg2 back when the background is null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);

		System.gc();

		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (llBackgroundPanel != null) {
			if (llBackgroundPanel.getBackground() == null) {
				Drawable drawable_functions_menu_bg = myapplication.DBg2;
				llBackgroundPanel.setBackgroundDrawable(drawable_functions_menu_bg);
			}
		}
	}

	/**
	 * Activity攔截Back Key事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bval = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			// Back first closes a visible rating overlay and is consumed; otherwise the base class
			// handles the key.
			if (m_ll_dialog_rating != null && m_ll_dialog_rating.getVisibility() == View.VISIBLE) {
				m_ll_dialog_rating.setVisibility(View.INVISIBLE);
			} else {
				bval = super.onKeyDown(keyCode, event);
			}

			break;
		}
		default:
			bval = super.onKeyDown(keyCode, event);
			break;
		}

		return bval;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// FB Login
		Session.getActiveSession().onActivityResult(PageFavorites.this, requestCode, resultCode, data);
	}

	private void setBackBtn() {

		// The back button is looked up by name in the weak image map; it finishes only when
		// getRelateEvent() returns true.
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getRelateEvent()) {
					finish();
				}
			}
		});
	}

	/**
	 * Returns true at once when Facebook reports a login or FBUserData.str_id is non-empty.
	 * Otherwise it opens a session, waits on the calling worker thread until the callbacks (run on
	 * the main thread) have the Facebook user or the session closes, and then logs in here.
	 */
	private boolean checkLoginState() throws InterruptedException {

		// Cleared first so a true left over from an earlier call cannot count as a login.
		bstate = false;

		if (!FaceBookRelative.getFBSDK3XLoginSate() && FBUserData.str_id.length() == 0) {

			// Counted down exactly once, either when the Graph user request completes or when the
			// session closes.
			final CountDownLatch fbdone = new CountDownLatch(1);
			Session.openActiveSession(PageFavorites.this, true, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {

					if (session.isOpened()) {
						// 使用FB SDK3.x 取得使用者資料
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser fbuserdata, Response response) {

								if (fbuserdata != null) {
									// Stores the Facebook user data; LoginLogin then sends
									// FBUserData.str_id and the session token.
									FaceBookRelative.setFBSDK3XUserData(fbuserdata);
									bstate = true;
								}
								fbdone.countDown();
							}
						});
					} else if (state.isClosed()) {
						fbdone.countDown();
					}
				}
			});

			// Blocks this worker thread until one of the callbacks above has run.
			fbdone.await();
			if (bstate) {
				// A Facebook login counts only when the MovieGo login that follows also succeeds.
				bstate = LoginLogin();
			}

		} else {
			bstate = true;
		}

		return bstate;
	}

	private boolean LoginLogin() {

		// This local shadows the field, so the field is set only by the caller's assignment.
		boolean bstate = false;

		// A null token means MovieGo login has not happened; an existing token is accepted as is.
		if (UserState.str_moviego_token == null) {
			// Start MovieGO Login Process

			/** 將FB資料傳到MovieGO 取得MovieGO Token **/
			List<String> list_User_Data = new HttpWebService(PageFavorites.this, myapplication.getVersionName()).log_In_MovieGo_New(getString(R.string.url_domain) + getString(R.string.url_new_moviego_login_post), FBUserData.str_id,
					FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));

			// The first element is the status code as text and the second is the response body;
			// anything but "200" keeps false.
			if (list_User_Data != null && list_User_Data.get(0).equals(Integer.toString(200))) {
				if (get_b_PD_Go()) {
					// The body is parsed into UserState and sqlmoviego; success then also requires
					// UserState.str_managementtip to equal "0".
					ParserJSON.get_JSON_token_integrate(PageFavorites.this, list_User_Data.get(1), sqlmoviego);

					if (UserState.str_managementtip != null && UserState.str_managementtip.equals("0")) {
						bstate = true;
					} else {
						bstate = false;
					}
				}
			}

		} else {
			bstate = true;
		}

		return bstate;
	}

	private boolean parseJSONToList(String strurl) {
		boolean bool = false;

		if (new InternetCheck(PageFavorites.this).simpleExlitInterCheck()) {

			// 取得收藏清單
			FavoritesEntity newFavorites = new FavoritesEntity();
			// JSONUtil returns null on failure and reports error codes through errListener.
			newFavorites = (FavoritesEntity) new JSONUtil<FavoritesEntity>().getResponseToString(new FavoritesEntity(), strurl, myapplication.getVersionName(), UserState.str_moviego_token, errListener);

			// Only a non-null result replaces the current list, so earlier data survives a failed
			// refresh.
			if (newFavorites != null) {
				m_favorites = newFavorites;
			}

			bool = newFavorites != null ? true : false;
		}
		return bool;
	}

	private boolean deleteAndGetResponse(String strurl) {
		boolean bool = false;

		if (new InternetCheck(PageFavorites.this).simpleExlitInterCheck()) {

			// 刪除收藏並取得更新後的清單
			m_favorites = (FavoritesEntity) new JSONUtil<FavoritesEntity>().delete(new FavoritesEntity(), strurl, myapplication.getVersionName(), UserState.str_moviego_token, errListener);

			bool = m_favorites != null ? true : false;
		}
		return bool;
	}

	private void setMenuButtons() {

		// Weak references to both drawables go into the base class list alongside the other
		// tracked drawables.
		drwable_btn_set_item_bg_1 = myapplication.ReadDrawable(R.drawable.topmenu_bg_normal);
		drwable_btn_set_item_bg_2 = myapplication.ReadDrawable(R.drawable.topmenu_bg_touch);

		WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(drwable_btn_set_item_bg_1);
		WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(drwable_btn_set_item_bg_2);

		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);

		// Buttons are registered in the weak button map by name, and later lines fetch them back
		// by that name.
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_my_favorites), "btn_my_favorites");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_friends_favorites), "btn_friends_favorites");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_friends_notification), "btn_friends_notification");

		myapplication.setViewNew(m_weakhashmap_btn.get("btn_my_favorites").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_friends_favorites").get());

		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_my_favorites").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_friends_favorites").get());

		m_weakhashmap_btn.get("btn_my_favorites").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);
		m_weakhashmap_btn.get("btn_friends_favorites").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);

		// Logs the my-favorites event once, when the menu is built; the my-favorites button's
		// click handler is empty.
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToFavoritesforMyself), mGaTracker);
		m_weakhashmap_btn.get("btn_my_favorites").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		m_weakhashmap_btn.get("btn_friends_favorites").get().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToFavoritesforFriends), mGaTracker);

				// Opens the friends' favorites screen and closes this one.
				startActivity(new Intent(PageFavorites.this, PageFriends.class));
				finish();
			}
		});

		// Only the friends button gets press feedback from setTouchEvent.
		setTouchEvent(m_weakhashmap_btn.get("btn_friends_favorites").get());
	}

	private void setUserInfo() {

		LinearLayout vert_layout_root1 = (LinearLayout) findViewById(R.id.vert_layout_root1);
		LinearLayout vert_layout_sub1 = (LinearLayout) findViewById(R.id.vert_layout_sub1);
		ImageView vert_list_fb_image_me = (ImageView) findViewById(R.id.vert_list_fb_image_me);
		TextView vert_list_fb_text1 = (TextView) findViewById(R.id.vert_list_fb_text1);
		TextView vert_list_fb_text2 = (TextView) findViewById(R.id.vert_list_fb_text2);
		TextView vert_list_fb_text3 = (TextView) findViewById(R.id.vert_list_fb_text3);

		setWeakReferenceRelate_ll(vert_layout_root1, "vert_layout_root1");
		setWeakReferenceRelate_ll(vert_layout_sub1, "vert_layout_sub1");
		setWeakReferenceRelate_iv(vert_list_fb_image_me, "vert_list_fb_image_me");

		myapplication.setViewNew(vert_layout_root1);
		myapplication.setViewNew(vert_layout_sub1);
		myapplication.setViewImageView_use_width(vert_list_fb_image_me, true, true, false);
		myapplication.setViewTextView_auto_height_extend(vert_list_fb_text1, true);
		myapplication.setViewTextView_auto_height_extend(vert_list_fb_text2, true);
		myapplication.setViewTextView_auto_height_extend(vert_list_fb_text3, true);
		myapplication.setTransTextRate(vert_list_fb_text1);
		myapplication.setTransTextRate(vert_list_fb_text2);
		myapplication.setTransTextRate(vert_list_fb_text3);

		// The header views are scaled even when no list is present; text and icon are filled only
		// from fetched data.
		if (m_favorites != null) {

			// The icon comes from the owner's user id; the counts are shown as label, colon and
			// server value.
			vert_list_fb_image_me.setImageBitmap(FaceBookRelative.getFBIcon(m_favorites.owner.userId));
			vert_list_fb_text1.setText(m_favorites.owner.name);
			vert_list_fb_text2.setText(getString(R.string.str_favorites_title_7) + ":" + m_favorites.owner.favoritesCount);
			vert_list_fb_text3.setText(getString(R.string.str_favorites_title_17) + ":" + m_favorites.owner.friendCount);
		}

	}

	public void setNoFavoritesTextView() {
		TextView txtTip = new TextView(this);
		txtTip.setText(Html.fromHtml(getString(R.string.str_favorites_title_18)));
		txtTip.setTextAppearance(PageFavorites.this, R.style.text_style_50sp_1e1d19_balck);
		txtTip.setPadding(15, 0, 15, 10);
		myapplication.setTransTextRate(txtTip);

		// The design width of 480 is scaled by the screen ratio; for example a ratio of 1.5 gives
		// 720 pixels.
		int i_width = (int) (480 * MyApplication.d_rate_w);

		LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_root);
		// Clears the container so the tip is its only child.
		ll_root.removeAllViews();
		ll_root.addView(txtTip, new ViewGroup.LayoutParams(i_width, LinearLayout.LayoutParams.MATCH_PARENT));
		ll_root.setVisibility(View.VISIBLE);
	}

	private void setListView() {
		ver_list = new ListView(PageFavorites.this);
		// Transparent cache hint and selector and no dividers, so rows draw their own separators
		// and background.
		ver_list.setCacheColorHint(0);
		ver_list.setDividerHeight(0);
		ver_list.setSelector(android.R.color.transparent);

		int i_width = (int) (480 * MyApplication.d_rate_w);

		// Up Vertical LinearLayout
		LinearLayout ll_up_ver = (LinearLayout) findViewById(R.id.ll_root);
		// Kept hidden until an adapter is attached below.
		ll_up_ver.setVisibility(View.INVISIBLE);

		ll_up_ver.addView(ver_list, new ViewGroup.LayoutParams(i_width + 0, LinearLayout.LayoutParams.MATCH_PARENT));
		myapplication.setViewNew(ll_up_ver);

		ViewGroup.MarginLayoutParams Margin_params_ver = (ViewGroup.MarginLayoutParams) ll_up_ver.getLayoutParams();
		// The top margin of 15 is scaled the same way; a ratio of 2 gives 30 pixels.
		Margin_params_ver.setMargins(0, (int) (15 * MyApplication.d_rate_w), 0, 0);

		if (m_favorites != null) {

			// The adapter gets delete_listener so each row's delete reaches onDelete below.
			m_vert_adapter = new VertAdapterFavorites(PageFavorites.this, m_favorites, myapplication, drawableline, ver_list, delete_listener);
			ver_list.setAdapter(m_vert_adapter);
			ll_up_ver.setVisibility(View.VISIBLE);
		} else {

			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
			moviegodialog.show();

		}
	}

	private Drawable drawableline;

	private void setDividerDrawable() {

		// The row divider is handed to every adapter, including the ones rebuilt after a delete.
		drawableline = myapplication.ReadDrawable(R.drawable.line_01);

		// Weak bitmap drawable
		WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(drawableline);
		m_listweak_bitmap_drwable.add(Weakdrwable_lines);
	}

	/**
	 * 傳送給MovieGo 評分
	 */
	public void sendScoreToServer(final String strRating, final String strMovieId, final String str_d_time, final String str_r_rate_imdb, final String str_r_rate_moviego, final String str_im_list_photo,
			final String str_t_moviename) {

		// Reuses the PD from creation or from the last delete rather than creating a new dialog.
		PD.show();

		myapplication.setProgressDialogActionNotBackClose(PD);

		set_b_PD_Go();

		m_handler = new Handler();

		new Thread() {
			public void run() {

				try {

					// Check Rating Go!
					HttpWebService httpwebservice = new HttpWebService(PageFavorites.this, myapplication.getVersionName());
					List<String> listget = httpwebservice.postAddMovieRaing(getString(R.string.url_domain) + getString(R.string.url_movie_rating), strMovieId, strRating, UserState.str_moviego_token);

					// "200" means the rating was saved and "999" leads to repeatLogin; a null
					// result or any other code shows the server-busy dialog.
					if (listget != null && (listget.get(0).equals("200") || listget.get(0).equals("999"))) {

						if (listget.get(0).equals("200")) {

							m_handler.post(new Runnable() {
								public void run() {

									String strMessage = getString(R.string.url_fb_feed_message);
									String strUrl = getString(R.string.url_fb_feed_link);

									if (get_b_PD_Go()) {
										// The flag chooses between publishing a Facebook feed and
										// a plain confirmation dialog.
										if (b_dialog_start_fb_btn_state) {

											// Start Face Book
											// Publish Feed
											String strDescription = "上映日期：" + str_d_time + " IMDb 評分：" + str_r_rate_imdb + " MG 評分：" + str_r_rate_moviego;
											String pictureUrl = str_im_list_photo;
											String strName = "我給 " + "『" + str_t_moviename + "』 " + strRating + "分";

											FaceBookRelative.publishFeedDialog(strMessage, strName, strUrl, strDescription, pictureUrl, true, getString(R.string.str_alert_rating_finish),
													PageFavorites.this);

										} else {
											moviegodialog = new MovieGoDaialog(PageFavorites.this);
											moviegodialog.setDialogMessage(getString(R.string.str_alert_rating_finish));
											moviegodialog.show();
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

									moviegodialog = new MovieGoDaialog(PageFavorites.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							}
						});
					}

				} catch (Exception ex) {

				} finally {
					// Close PD 動作結束
					PD.cancel();
				}
			}
		}.start();

	}

	private void setTouchEvent(View view) {
		if (view != null) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Pressing shows the touched background, and release or cancel restores the
					// normal one; returning false lets the click still fire.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						break;
					case MotionEvent.ACTION_CANCEL:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						break;
					}

					return false;
				}
			});
		}
	}

	/**
	 * Maps JSONUtil error codes to dialogs posted to the main thread; codes other than 999 and 403
	 * are ignored.
	 */
	private JSONUtil.OnErrorListener errListener = new JSONUtil.OnErrorListener() {
		@Override
		public void onError(int errode) {
			switch (errode) {
			// Code 999 shows a modal dialog whose button logs out of Facebook, clears the MovieGo
			// session fields in UserState and closes the app's activities.
			case 999:
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						moviegodialog = new MovieGoDaialog(PageFavorites.this);
						moviegodialog.setDialogMessage(getString(R.string.str_alert_already_again_login));
						moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
						moviegodialog.setDialogButtonEvent(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FaceBookRelative.logoutFBSDK3X();
								UserState.list_favoriteTheaterIds = null;
								UserState.str_moviego_token = null;
								UserState.strnewMessageCount = null;
								UserState.strupgradeType = "0";
								myapplication.closeActivityList();
							}
						});
						// With outside touches disabled and every key consumed, including Back,
						// the button is the only way to leave the dialog.
						moviegodialog.setCanceledOnTouchOutside(false);
						moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								return true;
							}
						});
						moviegodialog.show();
					}
				});
				break;
			// Code 403 only shows the server-busy message.
			case 403:
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						moviegodialog = new MovieGoDaialog(PageFavorites.this);
						moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
						moviegodialog.show();
					}
				});
				break;
			}
		}
	};

	private VertAdapterFavorites.OnDeleteListener delete_listener = new VertAdapterFavorites.OnDeleteListener() {
		@Override
		public void onDelete(String favoritId) {
			// Copied into a final local so the worker thread can build the delete URL from it.
			final String favoriteId = favoritId;

			// Offline, nothing is deleted and only the no-internet alert appears.
			if (new InternetCheck(PageFavorites.this).simpleExlitInterCheck()) {

				// Show PD 動作開始
				PD = new ProgressDialog(PageFavorites.this);
				PD.setMessage("處理中");
				PD.show();

				myapplication.setProgressDialogActionNotBackClose(PD);

				set_b_PD_Go();

				new Thread() {
					public void run() {
						try {
							if (checkLoginState()) {

								// 刪除收藏
								if (deleteAndGetResponse(new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_get_favorite_list)).append("/").append(favoriteId).toString())) {

									if (get_b_PD_Go()) {

										m_handler.post(new Runnable() {
											public void run() {
												// 清空一次，在重新產生Adapter RelativeWeaks
												ver_list.setAdapter(null);
												m_vert_adapter = new VertAdapterFavorites(PageFavorites.this, m_favorites, myapplication, drawableline, ver_list, delete_listener);
												ver_list.setAdapter(m_vert_adapter);
												((TextView) findViewById(R.id.vert_list_fb_text2)).setText(getString(R.string.str_favorites_title_7) + ":" + m_favorites.owner.favoritesCount);
											}
										});
									}
								}
							} else {
								if (get_b_PD_Go()) {
									m_handler.post(new Runnable() {
										public void run() {
										}
									});
								}
							}

						} catch (Exception ex) {
							Log.d("[Error - PageFavorites]", ex.toString());
						} finally {
							// Closes the progress dialog whether the delete succeeded, failed or
							// threw.
							PD.cancel();
						}
					};
				}.start();
			} else {
				moviegodialog = new MovieGoDaialog(PageFavorites.this);
				moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
				moviegodialog.show();
			}
		}
	};
}
