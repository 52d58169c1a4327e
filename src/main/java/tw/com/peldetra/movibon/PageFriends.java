/*
 * Shows two friend lists fetched from the server, the type=1 list in a left tab and the type=0
 * list in a right tab where entries can be checked and sent a Facebook invite. On create, a worker
 * thread makes sure a Facebook session and a server token exist (checkLoginState, then
 * LoginLogin), fetches both lists with parseJSONToList, and posts to the main thread to build the
 * tab buttons and both list views. Friends already invited are kept in sqlmoviego as one
 * comma-separated id string per UserState.str_fb_id; SqlInviteSet merges newly invited ids into it
 * and updateAdapterInvite re-marks the right list from it. Drawables loaded here are also tracked
 * in the base class's weak-reference list and released in onDestroy.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterFriends;
import tw.com.peldetra.movibon.list.VertAdapterInvite;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.FriendsEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/**
 * PD, myapplication, sqlmoviego, llBackgroundPanel and the m_weakhashmap_* maps are not declared
 * here, so they are inherited.
 */
public class PageFriends extends PageBaseHaveTitle {

	/**
	 * Right-tab list from the layout; set in setRightListView and given a new adapter by
	 * updateAdapterInvite.
	 */
	private ListView listviewInvite = null;

	/**
	 * Normal and pressed backgrounds for the two tab buttons; the click and touch listeners swap
	 * them, so they must be loaded before either listener can fire.
	 */
	private Drawable drwable_btn_set_item_bg_1 = null;
	private Drawable drwable_btn_set_item_bg_2 = null;
	/**
	 * Loaded by setDividerDrawable and handed to VertAdapterFriends, so it must exist before
	 * setLeftListView runs.
	 */
	private Drawable drawableline = null;

	/**
	 * Makes the empty right-list alert appear at most once per activity instance.
	 */
	private boolean isShowed = false;

	// #-------------------------------------------------------------
	private VertAdapterFriends m_vert_adapter = null;
	/**
	 * Right-tab adapter; replaced by a fresh instance each time updateAdapterInvite runs.
	 */
	private VertAdapterInvite m_grid_adapter = null;

	/**
	 * Both handlers are created on the main thread in onBaseHaveTitleCreate, so the Runnables the
	 * worker thread and errListener post to them run on the UI thread.
	 */
	private Handler m_handler = null;
	private Handler m_handler2 = null;

	// #-------------------------------------------------------------
	private final int iSELECT_BtnUseMg = 0, iSELECT_BtnUnUseMg = 1;

	// #-------------------------------------------------------------
	private FriendsEntity m_mg_friends = null;
	/**
	 * Its entries' checked and invited flags are changed in place by resetFriendsEntityIni and by
	 * the invite adapter.
	 */
	private FriendsEntity m_not_mg_friends = null;

	// #-------------------------------------------------------------
	private MovieGoDaialog moviegodialog = null;
	
	// #-------------------------------------------------------------
	 private FaceBookRelative facebookrelative = null;
	 
	/**
	 * Hides the top menu and the right panel until data arrives; without a network connection it
	 * only shows an alert and both stay hidden.
	 */
	@Override
	protected void onBaseHaveTitleCreate() {

		setLayoutBaseBackgroundNew20120813(2);

		// # The page will already given title, and you only and money image to
		// set
		// # the basic parameter is package name, type of putting money image
		//
		setBaseHaveTitleLayout(R.layout.block_have_title_friends, -1, 44, 37,
				getString(R.string.str_favorites_title_4));

		// Final because the finally Runnable captures it; it becomes visible only when the type=1
		// list was loaded.
		final LinearLayout topMenu = (LinearLayout) findViewById(R.id.ll_top_menu);
		topMenu.setVisibility(View.INVISIBLE);
		
		RelativeLayout ll_root_2 = (RelativeLayout) findViewById(R.id.ll_root_2);
		ll_root_2.setVisibility(View.INVISIBLE);
		
		if(new InternetCheck(this).simpleExlitInterCheck())
		{
			
			// The worker checks get_b_PD_Go() before posting UI work or parsing the login reply.
			PD = new ProgressDialog(PageFriends.this);
			PD.setMessage("處理中");
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			
			m_handler = new Handler();
			m_handler2 = new Handler();
			// All network and login work runs here, off the UI thread; it waits 500 ms before
			// starting.
			Thread serverThread = new Thread() {
				public void run() {
					try {
						sleep(500);
						if (checkLoginState()) {
							// The type=0 list is fetched only after the type=1 list succeeds, so a
							// failed first request leaves both fields null and the UI unbuilt.
							m_mg_friends = parseJSONToList(getString(R.string.url_domain)
									+ getString(R.string.url_get_friend_list)
									+ "?type=1");
							if (m_mg_friends != null) {
								m_not_mg_friends = parseJSONToList(getString(R.string.url_domain)
										+ getString(R.string.url_get_friend_list)
										+ "?type=0");
								if (m_mg_friends != null
										&& m_not_mg_friends != null
										&& get_b_PD_Go()) {
									// Order matters: setDividerDrawable loads drawableline before
									// setLeftListView passes it on, and setMenuButtons registers
									// the "btn_invite" key that setRightListView's onCheck
									// listener looks up.
									m_handler.post(new Runnable() {
										public void run() {
											setDividerDrawable();
											setMenuButtons();
											setLeftListView();
											setRightListView();
											
											// setRightListView makes ll_root_2 visible, so it is
											// hidden again here to leave the left tab showing
											// first.
											RelativeLayout root2 = (RelativeLayout) findViewById(R.id.ll_root_2);
											ImageView image_mask =(ImageView) findViewById(R.id.image_mask);
											
									        root2.setVisibility(View.GONE);
									        image_mask.setVisibility(View.GONE);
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

					} catch (Exception e) {
					} finally {
						
						PD.cancel();

						// Runs whether or not loading succeeded: with a null type=1 list the menu
						// stays hidden; with a loaded but empty list (size 0) the menu shows and
						// an alert explains it.
						m_handler.post(new Runnable() {
							public void run() {
								if (m_mg_friends != null) {
									topMenu.setVisibility(View.VISIBLE);

									if (m_mg_friends.list != null
											&& m_mg_friends.list.size() == 0) {
										showMovieGoAlertDialog(
												getString(R.string.str_favorites_title_12), null, false);
									}
								}
							}
						});
					}
				}
			};
			serverThread.start();
			
		}else{
			
			showMovieGoAlertDialog(
					getString(R.string.str_alert_non_internet), null, false);
		}
		
		
	}

	/**
	 * Stops the left adapter's async loader, frees both adapters, dismisses the progress dialog
	 * and releases this page's drawables before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (m_vert_adapter != null && m_vert_adapter.asyncLoader != null) {

			if (m_vert_adapter.asyncLoader != null) {
				m_vert_adapter.asyncLoader.closeAsyn();
			}

			m_vert_adapter.closeAdapterMemory();
		}
		if (m_grid_adapter != null) {
			m_grid_adapter.closeAdapterMemory();
		}

		if (PD != null)
			PD.dismiss();

		closeDrwableMemory();

		super.onDestroy();
	}

	/**
	 * Detaches the shared background drawable so the stopped page does not keep it; onResume puts
	 * it back.
	 */
	@Override
	protected void onStop() {
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores myapplication.DBg2 only when onStop removed the background, so a first resume
		// leaves an existing background alone.
		if (llBackgroundPanel != null)
			if (llBackgroundPanel.getBackground() == null) {
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
			}
	}

	/**
	 * Back opens PageFavorites and then still passes the event to the base handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(this, PageFavorites.class));
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The Facebook session only finishes a login started by openActiveSession when it receives
	 * this result; without it the session callback in checkLoginState would never run.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * Written by the Graph user callback and read by the waiting worker thread.
	 */
	boolean bstate = false;

	/*
	 * @return true if the user is already logged in to Facebook
	 * 
	 * @brief Opens a Facebook session when no login data is present
	 */
	private boolean checkLoginState() throws InterruptedException {

		// On the Facebook path, openActiveSession and executeMeRequestAsync report back through
		// callbacks on the main thread. The calling worker waits until the Graph user callback
		// has run or the session closes, and then runs LoginLogin itself.
		bstate = false;

		// The Facebook round trip is taken only when the SDK reports no login and
		// FBUserData.str_id is empty; if either holds, the method returns true without calling
		// LoginLogin.
		if (!FaceBookRelative.getFBSDK3XLoginSate()
				&& FBUserData.str_id.length() == 0) {
			// 取得 Fb 登入資料
			final CountDownLatch fbdone = new CountDownLatch(1);
			// Passing true lets the SDK show its login UI when no cached session exists.
			Session.openActiveSession(this, true,
					new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							if (session.isOpened()) {
								Request.executeMeRequestAsync(session,
										new Request.GraphUserCallback() {

											@Override
											public void onCompleted(
													GraphUser fbuserdata,
													Response response) {

												// A null user leaves bstate false, so the worker
												// gets false and skips the server login.
												if (fbuserdata != null) {
													FaceBookRelative
															.setFBSDK3XUserData(fbuserdata);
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
			fbdone.await();
			if (bstate) {
				// The server login is attempted only after the Graph user was stored.
				bstate = LoginLogin();
			}
		} else {
			bstate = true;
		}

		return bstate;
	}

	/*
	 * @return true if a MovieGo token is present or the login succeeded
	 * 
	 * @brief Logs in to the MovieGo server with the Facebook user data
	 */
	private boolean LoginLogin() {

		// Result rules: an existing token gives true; a null reply or a status other than "200"
		// gives false; on "200" the result is true only when str_managementtip is "0" after
		// parsing, and false when it is null or anything else.
		boolean bsucc = false;

		// #-------------------------------------------------------------
		if (UserState.str_moviego_token == null) {
			// # user login action, about movigo live
			//
			HttpWebService httpwebservice = new HttpWebService(this,
					myapplication.getVersionName());
			List<String> list_User_Data = httpwebservice
					.log_In_MovieGo_New(
							getString(R.string.url_domain)
									+ getString(R.string.url_new_moviego_login_post),
							FBUserData.str_id,
							FaceBookRelative.getFBSDK3XToken(Session
									.getActiveSession()));

			if (list_User_Data != null) {
				// Element 0 holds the HTTP status as a string and element 1 the response body.
				if (list_User_Data.get(0).equals(
						Integer.toString(200))) {

					if (get_b_PD_Go()) {
						// UserState.str_managementtip is read right after this parse, which is
						// what decides the result.
						ParserJSON.get_JSON_token_integrate(this,	// # MovieGoFacebook
								list_User_Data.get(1), 		// # UserData
								sqlmoviego);  				// # SqlMovieGo

						if (UserState.str_managementtip != null) {
							if (UserState.str_managementtip.equals("0") == false) {
								bsucc = false;
							} else {
								bsucc = true;
							}
						}
					}
				} else {
					bsucc = false;
				}
			}
		} else {
			bsucc = true;
		}

		return bsucc;
	}

	/*
	 * @param strUrl Information URL
	 * 
	 * @return FriendsEntity parsed friend list, or null
	 * 
	 * @brief Get JSON in the web server information, and converted into a
	 * friends object
	 */
	private FriendsEntity parseJSONToList(String strurl) {

		// # parser
		JSONUtil<FriendsEntity> jsonutil = new JSONUtil<FriendsEntity>();
		FriendsEntity friendsentity = null;
		if (new InternetCheck(this).simpleExlitInterCheck()) {

			friendsentity = jsonutil.getResponseToString(
					new FriendsEntity(), strurl, myapplication.getVersionName(),
					UserState.str_moviego_token, errListener);
		}
		return friendsentity;
	}

	/**
	 * 403 shows a busy alert; 999 posts, through m_handler2, a dialog whose button logs out of
	 * Facebook, clears the stored UserState fields, closes the activity list and dismisses the
	 * dialog.
	 */
	private JSONUtil.OnErrorListener errListener = new JSONUtil.OnErrorListener() {
		@Override
		public void onError(int error) {
			switch (error) {
			case 403:// 忙碌中
				showMovieGoAlertDialog(
						getString(R.string.str_server_busy), null, false);
				break;

			case 999:		

				if (get_b_PD_Go()) {
					
					// #------------------------------------------------------- 登出action
					m_handler2.post(new Runnable() {
						public void run() {
							
						
							showMovieGoAlertDialog(getString(R.string.str_alert_already_again_login), new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									FaceBookRelative.logoutFBSDK3X();
									UserState.list_favoriteTheaterIds = null;
									UserState.str_moviego_token = null;
									UserState.strnewMessageCount = null;
									UserState.strupgradeType = "0";
									myapplication.closeActivityList();
									// moviegodialog holds the dialog from the latest
									// showMovieGoAlertDialog call, which here is the one whose
									// button was pressed unless another dialog was shown
									// afterwards.
									moviegodialog.dismiss();
								}}, false);
						}
					});
				}
				break;
			}
		}
	};

	/**
	 * Wires the back button, the two tab buttons and the invite button; ends with the left tab
	 * selected and invite disabled.
	 */
	private void setMenuButtons() {
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back")
				.get()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(PageFriends.this,
								PageFavorites.class));
						finish();
					}
				});

		// # The background picture like this, actually it would not chance the
		// size of of the
		// # picture

		drwable_btn_set_item_bg_1 = myapplication
				.ReadDrawable(R.drawable.topmenu_bg_normal);
		drwable_btn_set_item_bg_2 = myapplication
				.ReadDrawable(R.drawable.topmenu_bg_touch);

		// The fields keep strong references, so these weak entries in the base list stay valid for
		// the page's life.
		WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(
				drwable_btn_set_item_bg_1);
		WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(
				drwable_btn_set_item_bg_2);

		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);

		// Registers the buttons in m_weakhashmap_btn under string keys; every later lookup must
		// use the same "btn_use_mg" and "btn_unuse_mg" keys.
		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_use_mg), "btn_use_mg");
		setWeakReferenceRelate_btn(
				(Button) findViewById(R.id.btn_unuse_mg), "btn_unuse_mg");

		myapplication.setViewNew(m_weakhashmap_btn.get("btn_use_mg").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_unuse_mg").get());

		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_use_mg").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_unuse_mg").get());
		
		// #-------------------------------------------------------------
		
		m_weakhashmap_btn.get("btn_use_mg").get()
				.setShadowLayer(0.75f, -1, 1, Color.BLACK);
		m_weakhashmap_btn.get("btn_unuse_mg").get()
				.setShadowLayer(0.75f, -1, 1, Color.BLACK);

		// Selects the left tab and records the matching analytics event for it.
		setButtonState(iSELECT_BtnUseMg);
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToFavoritesforFriendsToAlreadyMG), mGaTracker);

		//#-------------------------------------------------------------
		m_weakhashmap_btn.get("btn_use_mg").get()
				.setOnClickListener(new View.OnClickListener() {
					// Left tab: swaps backgrounds and text colours, shows ll_root_1 and hides the
					// right panel, mask and invite button.
					@Override
					public void onClick(View view) {
						
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToFavoritesforFriendsToAlreadyMG), mGaTracker);
						setButtonState(iSELECT_BtnUseMg);

						m_weakhashmap_btn
								.get("btn_use_mg")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_2);
						m_weakhashmap_btn
								.get("btn_unuse_mg")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);

						m_weakhashmap_btn.get("btn_use_mg")
								.get().setTextColor(Color.parseColor("#b00d0d"));
						m_weakhashmap_btn.get("btn_unuse_mg")
								.get().setTextColor(Color.parseColor("#ffffff"));
						m_weakhashmap_btn
								.get("btn_use_mg")
								.get()
								.setShadowLayer(0.75f, -1, 1, Color.BLACK);
						m_weakhashmap_btn
								.get("btn_unuse_mg")
								.get()
								.setShadowLayer(0.75f, -1, 1, Color.BLACK);
						
						LinearLayout root1 = (LinearLayout) findViewById(R.id.ll_root_1);
						RelativeLayout root2 = (RelativeLayout) findViewById(R.id.ll_root_2);
						ImageView image_mask =(ImageView) findViewById(R.id.image_mask);
						LinearLayout btn_invite = (LinearLayout) findViewById(R.id.btn_invite);
				        
						root1.setVisibility(View.VISIBLE);
				        root2.setVisibility(View.GONE);
				        image_mask.setVisibility(View.GONE);
				        btn_invite.setVisibility(View.GONE);
					}
				});

		m_weakhashmap_btn.get("btn_unuse_mg").get()
				.setOnClickListener(new View.OnClickListener() {
					// Right tab: the reverse swap, showing ll_root_2 and the mask.
					@Override
					public void onClick(View view) {

						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToFavoritesforFriendsToNeverMG), mGaTracker);
						setButtonState(iSELECT_BtnUnUseMg);

						m_weakhashmap_btn
								.get("btn_use_mg")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_1);
						m_weakhashmap_btn
								.get("btn_unuse_mg")
								.get()
								.setBackgroundDrawable(
										drwable_btn_set_item_bg_2);

						m_weakhashmap_btn.get("btn_use_mg")
								.get().setTextColor(Color.parseColor("#ffffff"));
						m_weakhashmap_btn.get("btn_unuse_mg")
								.get().setTextColor(Color.parseColor("#b00d0d"));
						
						m_weakhashmap_btn
								.get("btn_use_mg")
								.get()
								.setShadowLayer(0.75f, -1, 1, Color.BLACK);
						m_weakhashmap_btn
								.get("btn_unuse_mg")
								.get()
								.setShadowLayer(0.75f, -1, 1, Color.BLACK);

						
						 LinearLayout root1 = (LinearLayout) findViewById(R.id.ll_root_1);
						 RelativeLayout root2 = (RelativeLayout)findViewById(R.id.ll_root_2);
						 ImageView image_mask =(ImageView) findViewById(R.id.image_mask);
						 
						 root1.setVisibility(View.GONE);
						 root2.setVisibility(View.VISIBLE);
						 image_mask.setVisibility(View.VISIBLE);
						 
						// m_not_mg_friends is non-null here because setMenuButtons runs only from
						// the post guarded by both lists being non-null.
						if (m_not_mg_friends.list.size() == 0 && !isShowed) {
							showMovieGoAlertDialog(
									getString(R.string.str_favorites_title_12), null, false);
							isShowed = true;
						}
					}
				});

		LinearLayout btn_invite = (LinearLayout) findViewById(R.id.btn_invite);
		ImageView btn_invite_image = (ImageView) findViewById(R.id.btn_invite_image);
		TextView btn_invite_text = (TextView) findViewById(R.id.btn_invite_text);
		ImageView image_mask =(ImageView) findViewById(R.id.image_mask);
		
		setWeakReferenceRelate_ll(btn_invite, "btn_invite");
		setWeakReferenceRelate_iv(btn_invite_image, "btn_invite_image");
		setWeakReferenceRelate_iv(image_mask, "image_mask");
		
		myapplication.setViewNew(m_weakhashmap_ll.get("btn_invite").get());
		myapplication.setViewNew(m_weakhashmap_iv.get("btn_invite_image").get());
		myapplication.setViewNew(m_weakhashmap_iv.get("image_mask").get());
		myapplication.setViewNew(btn_invite_text, true, false);
		myapplication.setTransTextRate(btn_invite_text);
		
		// Invite stays disabled until onCheck sees at least one checked entry.
		enableSubmitButton(false,
				m_weakhashmap_ll.get("btn_invite").get());

		m_weakhashmap_ll.get("btn_invite").get()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToFavoritesforFriendsToNeverMGToInvite), mGaTracker);
						// Builds the checked ids as one string, e.g. ids "a" and "b" checked give
						// "a,b," with count 2, and the trailing comma is cut below to "a,b".
						String friends = "";
						int count = 0;
						for (int i = 0; i < m_not_mg_friends.list.size(); i++) {
							if (m_not_mg_friends.list.get(i).checked) {
								friends = friends
										+ m_not_mg_friends.list.get(i).userId
										+ ",";
								count++;
							}
						}
						

						// More than 50 checked ids is rejected before anything is sent: 51 shows
						// the alert, 50 goes through.
						if(count> 50){

						   showMovieGoAlertDialog(getString(R.string.str_favorites_title_13), null, false);
						   return;

						}	
						
						
						if(friends.length() > 0)
						 friends = friends.substring(0, friends.length() - 1);
						

						final String friendsData = friends;

						
						
						if(new InternetCheck(PageFriends.this).simpleExlitInterCheck())
						   {
								
						    FaceBookRelative.invite(friendsData, PageFriends.this,
							new WebDialog.OnCompleteListener() {

								@Override
								public void onComplete(Bundle values,
										FacebookException error) {
									// Only a non-blank "request" value counts as sent; a cancelled
									// or failed dialog leaves the stored ids and checks unchanged.
									if (values != null) {
										String requestId = values
												.getString("request");
										if (requestId != null && requestId.trim().length() > 0) {

											// Storing first matters because updateAdapterInvite
											// reads the stored string back to mark invited
											// entries.
											SqlInviteSet(friendsData);
											updateAdapterInvite();
											enableSubmitButton(false,
													m_weakhashmap_ll.get("btn_invite").get());
											
											showMovieGoAlertDialog("已將您的邀請送出.", null, false);
										}
									}
								}
							});
					    
						}else{
							
							showMovieGoAlertDialog(
									getString(R.string.str_alert_non_internet), null, false);
						}
						
					}
				});

		// The touch listener shows the pressed background; the click listeners set the final
		// backgrounds afterwards.
		setTouchEvent(m_weakhashmap_btn.get("btn_use_mg")
				.get());
		setTouchEvent(m_weakhashmap_btn.get("btn_unuse_mg")
				.get());

		setButtonState(iSELECT_BtnUseMg);		
		
	}

	// #-------------------------------------------------------------
	private void setButtonState(int iselect) {


		// #-------------------------------------------------------------
		switch (iselect) {
		// The selected tab is disabled and unclickable so it cannot be chosen again; the other tab
		// is re-enabled.
		case iSELECT_BtnUseMg:
			m_weakhashmap_btn.get("btn_use_mg")
					.get().setEnabled(false);
			m_weakhashmap_btn.get("btn_use_mg")
					.get().setClickable(false);
			m_weakhashmap_btn.get("btn_unuse_mg")
					.get().setEnabled(true);
			m_weakhashmap_btn.get("btn_unuse_mg")
					.get().setClickable(true);
			
			break;

		case iSELECT_BtnUnUseMg:
			m_weakhashmap_btn.get("btn_use_mg")
					.get().setEnabled(true);
			m_weakhashmap_btn.get("btn_use_mg")
					.get().setClickable(true);
			m_weakhashmap_btn.get("btn_unuse_mg")
					.get().setEnabled(false);
			m_weakhashmap_btn.get("btn_unuse_mg")
					.get().setClickable(false);
			
			break;
		}

	}

	/**
	 * Merges newly invited ids into the stored list without duplicates: old ids keep their order
	 * and unseen new ids are appended, e.g. stored "a,b" plus new "b,c" stores "a,b,c".
	 */
	public void SqlInviteSet(String friendsData) {
		String strGetSql = sqlmoviego
				.getNoMGFriends(UserState.str_fb_id);
		List<String> listFinal = null;
		String strit = "";
		// An empty stored string is mapped to an empty array because "".split(",") would give one
		// empty id.
		String[] strGetOld = (strGetSql == null || strGetSql.length() == 0) ? new String[0]
				: strGetSql.split(",");
		String[] strGetNew = friendsData.split(",");

		if (strGetOld.length == 0) {
			// With nothing stored, the new ids are kept exactly as given, including any repeats
			// among them.
			listFinal = new ArrayList<String>(Arrays.asList(strGetNew));
		} else {
			listFinal = new ArrayList<String>(Arrays.asList(strGetOld));

			for (int i = 0; i < strGetNew.length; i++) {
				// A new id is appended only when the scan reaches the last old id without a match;
				// an earlier match breaks out first.
				for (int j = 0; j < strGetOld.length; j++) {

					if (strGetOld[j].equals(strGetNew[i]))
						break;
					else if (j == strGetOld.length - 1) {
						listFinal.add(strGetNew[i]);
						break;
					}
				}
			}
		}

		// Joins with commas and no trailing comma, the same format parsed by
		// resetFriendsEntityIni.
		for (int z = 0; z < listFinal.size(); z++) {
			if (z == listFinal.size() - 1) {
				strit = strit + listFinal.get(z);
			} else {
				strit = strit + listFinal.get(z) + ",";
			}
		}

		// 將新朋友加入完全非會員資料

		sqlmoviego.setNoMGFriends(UserState.str_fb_id, strit);
	}

	/**
	 * Releases only the drawables that were loaded; on an early failure some remain null.
	 */
	private void closeDrwableMemory() {
		// # clear variable of memory
		if (drwable_btn_set_item_bg_1 != null) {
			myapplication.clearDrawableMemory(drwable_btn_set_item_bg_1);
		}

		if (drwable_btn_set_item_bg_2 != null) {
			myapplication.clearDrawableMemory(drwable_btn_set_item_bg_2);
		}

		if (drawableline != null) {
			myapplication.clearDrawableMemory(drawableline);
		}
	}

	/**
	 * Builds the left list in code: width is 450 scaled by d_rate_w (e.g. 2.0 gives 900 px) and
	 * divider height 25 scaled by d_rate_h. ll_root_1 stays hidden unless an adapter is attached.
	 */
	private void setLeftListView() {
		ListView listview = new ListView(this);
		listview.setCacheColorHint(0);
		listview.setDivider(null);
		listview.setDividerHeight((int) (25.0 * (double) myapplication.d_rate_h));

		// #-------------------------------------------------------------
		
		listview.setSelector(android.R.color.transparent);

		// #-------------------------------------------------------------
		int i_width = ((int) (450.0 * (double) MyApplication.d_rate_w));
		
		LinearLayout ll_up_ver = (LinearLayout) findViewById(R.id.ll_root_1);
		ll_up_ver.setVisibility(View.INVISIBLE);
				
		LinearLayout.LayoutParams test = new LinearLayout.LayoutParams(i_width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		listview.setLayoutParams(test);
		
		ll_up_ver.addView(listview);
		
		if (m_mg_friends != null) {
			m_vert_adapter = new VertAdapterFriends(this,
					m_mg_friends, myapplication, drawableline, listview,
					facebookrelative);
			listview.setAdapter(m_vert_adapter);
			ll_up_ver.setVisibility(View.VISIBLE);
		} else {
			showMovieGoAlertDialog(
					getString(R.string.str_server_busy), null, false);
		}
	}

	/**
	 * Marks invited entries from the stored id string before creating the adapter, and shows
	 * ll_root_2 only when the list exists.
	 */
	private void setRightListView() {

		listviewInvite = (ListView) findViewById(R.id.listview_right);
		listviewInvite.setSelector(android.R.color.transparent);
		listviewInvite.setDivider(null);
		
		RelativeLayout ll_root_2 = (RelativeLayout) findViewById(R.id.ll_root_2);
		ll_root_2.setVisibility(View.INVISIBLE);
		
		TextView text_tip = (TextView)  findViewById(R.id.text_tip);
		myapplication.setViewNew(listviewInvite);
		myapplication.setViewNew(text_tip);
		myapplication.setTransTextRate(text_tip);
		myapplication.setViewNew(ll_root_2);

		if (m_not_mg_friends != null) {
			// 檢查資料庫是否有邀請人的資料
			String checkedFriends = sqlmoviego
					.getNoMGFriends(UserState.str_fb_id);
			m_not_mg_friends = resetFriendsEntityIni(m_not_mg_friends,
					checkedFriends);

			m_grid_adapter = new VertAdapterInvite(this, m_not_mg_friends,
					myapplication
					, listviewInvite, facebookrelative,
					new VertAdapterInvite.CheckFriendsListener() {
						// Counts checked entries on every check change: zero dims and disables
						// invite, any other count enables it.
						public void onCheck() {
							int check = 0;
							for (int i = 0; i < m_not_mg_friends.list.size(); i++) {
								if (m_not_mg_friends.list.get(i).checked) {
									check++;
								}
							}
							if (check == 0) {
								enableSubmitButton(false,
										m_weakhashmap_ll.get("btn_invite").get());
							} else {
								enableSubmitButton(true,
										m_weakhashmap_ll.get("btn_invite").get());
							}
						}
					});
			listviewInvite.setAdapter(m_grid_adapter);
			
			ll_root_2.setVisibility(View.VISIBLE);
		} else {
			showMovieGoAlertDialog(
					getString(R.string.str_server_busy), null, false);
		}
	}

	/**
	 * A zero-length AlphaAnimation with fillAfter keeps the button at alpha 0.5 or 1; setEnabled
	 * is what actually blocks or allows clicks.
	 */
	private void enableSubmitButton(boolean enable, LinearLayout button) {
		if (enable == false) {
			AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			button.startAnimation(alpha);
			button.setEnabled(false);
		} else {
			AlphaAnimation alpha = new AlphaAnimation(1f, 1f);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			button.startAnimation(alpha);
			button.setEnabled(true);
		}
	}

	private void setDividerDrawable() {

		drawableline = myapplication.ReadDrawable(R.drawable.line_01);
		WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(
				drawableline);
		m_listweak_bitmap_drwable.add(Weakdrwable_lines);
	}

	// 依資料庫中已邀請的朋友重建邀請清單
	private void updateAdapterInvite() {
		// Replaces the adapter rather than reusing it; resetFriendsEntityIni clears every checked
		// flag, which matches the invite button being disabled after a send.
		if (m_not_mg_friends != null) {
			listviewInvite.setAdapter(null);
			m_grid_adapter = null;
			String checkedFriends = sqlmoviego
					.getNoMGFriends(UserState.str_fb_id);
			m_not_mg_friends = resetFriendsEntityIni(m_not_mg_friends,
					checkedFriends);
			m_grid_adapter = new VertAdapterInvite(this, m_not_mg_friends,
					myapplication, listviewInvite, facebookrelative,
					new VertAdapterInvite.CheckFriendsListener() {
						public void onCheck() {
							int check = 0;
							for (int i = 0; i < m_not_mg_friends.list.size(); i++) {
								if (m_not_mg_friends.list.get(i).checked) {
									check++;
								}
							}
							if (check == 0) {
								enableSubmitButton(false,
										m_weakhashmap_ll.get("btn_invite").get());
							} else {
								enableSubmitButton(true,
										m_weakhashmap_ll.get("btn_invite").get());
							}
						}
					});
			listviewInvite.setAdapter(m_grid_adapter);
			m_grid_adapter.notifyDataSetChanged();
			m_grid_adapter.notifyDataSetInvalidated();

		}
	}

	/**
	 * Changes the given entity in place and returns the same object. A null or blank stored string
	 * leaves invited flags as they were; otherwise all are cleared and then set for matching ids,
	 * e.g. entries a,b,c with stored "c,x" leave only c invited and ignore x. Checked flags are
	 * always cleared.
	 */
	private FriendsEntity resetFriendsEntityIni(FriendsEntity friendsentity, String checkedFriends) {
		FriendsEntity friendsentitynew = friendsentity;
		if (friendsentitynew != null) {
			if (checkedFriends != null && checkedFriends.trim().length() > 0) {
				String[] arrFriends = checkedFriends.split(",");
				for (int i = 0; i < friendsentitynew.list.size(); i++) {
					friendsentitynew.list.get(i).invited = false;
				}

				for (int i = 0; i < arrFriends.length; i++) {
					int iaccount = friendsentity.list.size();
					for (int iNow = 0; iaccount > iNow; iNow++) {
						if (friendsentitynew.list.get(iNow).userId.equals(arrFriends[i])) {
							friendsentitynew.list.get(iNow).invited = true;
						}
					}
				}
			}
			for (int i = 0; i < friendsentitynew.list.size(); i++) {
				friendsentitynew.list.get(i).checked = false;
			}
			return friendsentitynew;
		} else {
			return friendsentitynew;
		}

	}

	/**
	 * Creates a new dialog each call and overwrites moviegodialog. With isCancelOnKeyBackEvent
	 * true, outside touches are ignored and every key is consumed; every call in this class passes
	 * false.
	 */
	private void showMovieGoAlertDialog(String strMessage,
			View.OnClickListener onclikclistener, boolean isCancelOnKeyBackEvent) {

		moviegodialog = new MovieGoDaialog(this);
		moviegodialog.setDialogMessage(strMessage);

		if (isCancelOnKeyBackEvent) {
			// 返回鍵與其他外部按鍵失效
			moviegodialog.setCanceledOnTouchOutside(false);
			moviegodialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return true;
						}
					});
		}

		// Without a listener, no button event is set on the dialog.
		if (onclikclistener != null) {
			moviegodialog.setDialogButtonEvent(onclikclistener);
		}

		moviegodialog.show();
	}

	/**
	 * Press shows the touched background and release or cancel restores the normal one; returning
	 * false passes the event on, so the click listener still fires.
	 */
	private void setTouchEvent(final View view) {

		if (view != null) {
			// #-------------------------------------------------------------
			
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionevent) {
					switch (motionevent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						break;
					default:
						break;
					}

					return false;
				}
			});
		}
	}
}
