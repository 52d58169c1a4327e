/*
 * Shows one friend's favorites page, with a header for the friend and a list of entries. The
 * friend id comes from the launching intent. A worker thread first ensures a Facebook session and
 * a service token, then downloads the favorites entity, then posts back to the UI thread to fill
 * the header, load the divider and build the list, in that order. The worker stores the result in
 * m_favorites, and the UI runnables read it from there. sendScoreToServer runs a separate worker
 * that posts a rating and reports the outcome through m_handler.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import tw.com.peldetra.movibon.list.VertAdapterFriendFavorites;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.FriendFavoritesEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class PageFriendFavorites extends PageBaseHaveTitle{
	/**
	 * Both handlers are created on the UI thread during page creation, so everything posted to
	 * them runs on the main thread. errListener posts only through m_handler2, while
	 * sendScoreToServer replaces m_handler with a new Handler.
	 */
	private Handler m_handler,m_handler2;
	private String userId;
	
	private int usedMG=0;
	private Drawable drawableline;
	private VertAdapterFriendFavorites m_vert_adapter;	
	/**
	 * Null until parseJSONToList gets a non-null entity. The worker's finally block shows the root
	 * layout only when this is set.
	 */
	private FriendFavoritesEntity m_favorites;
	/**
	 * The Facebook callbacks write this on the main thread, and the worker reads it after
	 * fbdone.await(). The latch's countDown gives the ordering between the two.
	 */
	boolean bstate=false;
	
	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_friends_favorites,-1,44,37,getString(R.string.str_favorites_title_4));	
		final LinearLayout vert_layout_root1 = (LinearLayout) findViewById(R.id.vert_layout_root1);
		// Kept invisible so that an empty header never shows. The worker's finally block reveals
		// it only after a successful fetch.
		vert_layout_root1.setVisibility(LinearLayout.INVISIBLE);
		InternetCheck checkinternet = new InternetCheck(this);
		if(checkinternet.simpleExlitInterCheck()){
			PD = new ProgressDialog(this); 
    		PD.setMessage("處理中"); 
    	    PD.show(); 
    	    myapplication.setProgressDialogActionNotBackClose(PD);  
    	    // Each later UI post first checks get_b_PD_Go(), so set_b_PD_Go() must run before the
    	    // worker starts.
    	    set_b_PD_Go();
	    	m_handler = new Handler();
	    	m_handler2 = new Handler();
	    	Bundle myBundle = this.getIntent().getExtras();
	    	// Requires the intent to carry extras with the friend id under
	    	// PageFriendFavoritesParams.FRIEND_ID.
	    	userId=myBundle.getString(PageFriendFavoritesParams.FRIEND_ID);
	    	// A separate thread is needed because checkLoginState blocks on a latch that is
	    	// released by callbacks running on the main thread. Awaiting it on the main thread
	    	// would never return.
	    	Thread Td = new Thread() {       
	    		public void run() { 
	    			try {
	    				if(checkLoginState()){
	    					// The friend id is appended as a query string. For example, userId
	    					// "123" produces domain + path + "?userId=123".
	    					if(parseJSONToList(getString(R.string.url_domain)+getString(R.string.url_get_friend_favorites_list)+"?userId="+userId)){ 
	    						if(get_b_PD_Go()){
	    							m_handler.post(new Runnable() {   
	    								public void run() {
	    									// setDividerDrawable must run before setListView,
	    									// because the adapter is given drawableline.
	    									setUserInfo();
	    									setDividerDrawable();
	    									setListView();
	    								}
	    							});
	    						}
	    					}
	    				}else{
	    					if(get_b_PD_Go()){
	    						m_handler.post(new Runnable() {   
			    					public void run() {
		    							
			    					}
	    						});
	    					}
	    				}
	    			}catch (Exception e) {
	    				// Any exception, including an InterruptedException from the latch wait,
	    				// ends in the server-busy dialog.
	    				if(get_b_PD_Go()){
	    					m_handler.post(new Runnable() {   
	    						public void run() {
	    							moviegodialog = new MovieGoDaialog(PageFriendFavorites.this);
	    							moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
	    							moviegodialog.show();
	    						}
	    					});
	    				}
	    					}finally {
	    						// Runs on every path, so the progress dialog is closed whether
	    						// login or the fetch succeeded, failed or threw.
	    						PD.cancel();
	    						m_handler.post(new Runnable() {   
	    			    				public void run() {
	    			    					if (m_favorites!=null) {
	    			    						vert_layout_root1.setVisibility(LinearLayout.VISIBLE);
											}	    			    					
	    			    				}
		    					});
	    						}
	    		}
	    	};
	    	Td.start(); 
		}else{
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop(){
		// Drops the background drawable while the page is stopped. onResume puts
		// myapplication.DBg2 back when the background is found null.
		this.llBackgroundPanel.getBackground().setCallback(null);
		this.llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}
	@Override
	protected void onResume() {
	super.onResume();
	if(this.llBackgroundPanel!=null)
	{
	if(this.llBackgroundPanel.getBackground()==null)
	{
	this.llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
	}
	}
	}	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// Opens PageFriends but still passes the key to super, so the default back
            	// handling runs as well.
            	this.startActivity(new Intent (this,PageFriends.class));
        		break;
        }
        return super.onKeyDown(keyCode, event);
    }
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the active Facebook session. This is what lets
		// openActiveSession finish and fire the StatusCallback in checkLoginState.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);		
	}
	/**
	 * Returns true only when a Facebook user is available and LoginLogin succeeds. If no Facebook
	 * login exists, it opens one with UI allowed, waits, and calls LoginLogin only when the user
	 * data arrived.
	 */
	private boolean checkLoginState() throws InterruptedException {
		bstate=false;
		if(!FaceBookRelative.getFBSDK3XLoginSate()){
			final CountDownLatch fbdone = new CountDownLatch(1);
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				public void call (final Session session, SessionState state, Exception exception) {
				if (session.isOpened()) { 					
					// When no session is open, the calling worker waits until these callbacks
					// (run on the main thread) have the user or the session closes, then logs in.
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser fbuserdata, Response response) {
							if(fbuserdata!=null){
								FaceBookRelative.setFBSDK3XUserData(fbuserdata);
								bstate=true;
							}
							fbdone.countDown();
						}
		    		});
				}else if(state.isClosed()){
					fbdone.countDown();
				}
			}
		});
		// Waits with no timeout. It returns only after the user request completes, with or without
		// a user, or after the session reports closed.
		fbdone.await();
		if(bstate){
			bstate=LoginLogin();
		}
	}else{
		bstate=LoginLogin();
	}
	return bstate;
}
/**
 * Returns true at once when a service token already exists. Otherwise it posts the Facebook id and
 * token to the login endpoint. Item 0 of the result is the status, and item 1 is the body that
 * gets parsed.
 */
private boolean LoginLogin() {
	boolean getstate;
	if(UserState.str_moviego_token == null){
		List<String> list_User_Data = null;
		HttpWebService webservice = new HttpWebService(this,myapplication.getVersionName());			
		list_User_Data = webservice.log_In_MovieGo_New(getString(R.string.url_domain)+getString(R.string.url_new_moviego_login_post),FBUserData.str_id, FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
		if(list_User_Data!=null){
			if((list_User_Data.get(0).equals(Integer.toString(200)))){
				if(get_b_PD_Go()){
					ParserJSON.get_JSON_token_integrate(this, list_User_Data.get(1),sqlmoviego);
					// A 200 status alone is not enough: str_managementtip must equal "0". A value
					// of "1" or null gives false.
					getstate=((UserState.str_managementtip==null)?false:UserState.str_managementtip.equals("0"));
				}else{
					getstate=false;
				}				
			}else{
				getstate=false;
			}
		}else{
			getstate=false;
		}
	}else{
		getstate=true;
	}	
	return  getstate;
 }
	/**
	 * Rechecks connectivity, then fetches the entity with the current token. Failure codes are
	 * reported to errListener, and the return value only tells whether an entity came back.
	 */
	private boolean parseJSONToList(String strurl) {
		boolean getstate;
		InternetCheck checkinternet = new InternetCheck(this);
		if(checkinternet.simpleExlitInterCheck()){
			m_favorites=new JSONUtil<FriendFavoritesEntity>().getResponseToString(new FriendFavoritesEntity(), strurl,myapplication.getVersionName(), UserState.str_moviego_token, errListener);
			getstate = (m_favorites!=null)?true:false;
		}else{
			getstate = false;
		}
		return getstate;					
	}	
	private void setUserInfo() {
		//Back
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				PageFriendFavorites.this.startActivity(new Intent (PageFriendFavorites.this,PageFriends.class));
				// finish() closes this page after PageFriends starts, so back navigation does not
				// return here.
				PageFriendFavorites.this.finish();
		}
	});
		//Layout
		final LinearLayout vert_layout_root1 = (LinearLayout) findViewById(R.id.vert_layout_root1);
		LinearLayout vert_layout_sub1 = (LinearLayout) findViewById(R.id.vert_layout_sub1);
		ImageView vert_list_fb_image_me = (ImageView) findViewById(R.id.vert_list_fb_image_me);
		TextView vert_list_fb_text1 = (TextView) findViewById(R.id.vert_list_fb_text1);
		TextView vert_list_fb_text2 = (TextView) findViewById(R.id.vert_list_fb_text2);
		TextView vert_list_fb_text3 = (TextView) findViewById(R.id.vert_list_fb_text3);
		
		LinearLayout vert_layout_root2 = (LinearLayout) findViewById(R.id.vert_layout_root2);

    	//解析度調整
    	setWeakReferenceRelate_ll(vert_layout_root1,"vert_layout_root1");
    	setWeakReferenceRelate_ll(vert_layout_root2,"vert_layout_root2");
    	setWeakReferenceRelate_ll(vert_layout_sub1,"vert_layout_sub1");
    	setWeakReferenceRelate_iv(vert_list_fb_image_me,"vert_list_fb_image_me");

		myapplication.setViewNew(vert_layout_root1);
		myapplication.setViewNew(vert_layout_root2);
		myapplication.setViewNew(vert_layout_sub1);
		myapplication.setViewImageView_use_width(vert_list_fb_image_me, true, true, false);	    	
		myapplication.setViewTextView_auto_height_extend(vert_list_fb_text1, true);	    	
		myapplication.setViewTextView_auto_height_extend(vert_list_fb_text2, true);	    	
		myapplication.setTransTextRate(vert_list_fb_text1);    	
		myapplication.setTransTextRate(vert_list_fb_text2);
		myapplication.setTransTextRate(vert_list_fb_text3);
		if (m_favorites!=null) {
			vert_list_fb_image_me.setImageBitmap(FaceBookRelative.getFBIcon(m_favorites.owner.userId));
			vert_list_fb_text1.setText(m_favorites.owner.name);
			// Label and count are joined with ":". For example, favoritesCount 12 shows the
			// str_favorites_title_7 text followed by ":12".
			vert_list_fb_text2.setText(getString(R.string.str_favorites_title_7)+":"+m_favorites.owner.favoritesCount);
			vert_list_fb_text3.setText(getString(R.string.str_favorites_title_17)+":"+m_favorites.owner.friendCount);
		}
	}
    /**
     * Builds the ListView in code and adds it to vert_layout_root2, which stays hidden until an
     * adapter is set. With no favorites, it shows the server-busy dialog instead.
     */
    private void setListView() {
    	final ListView ver_list = new  ListView(this);
    	ver_list.setCacheColorHint(Color.TRANSPARENT);
    	ver_list.setDividerHeight(0);
    	ver_list.setSelector(android.R.color.transparent);
    	// The width is scaled from 480. For example, d_rate_w 1.5 gives 720 px.
    	int i_width = (int) (480*MyApplication.d_rate_w);
    	final LinearLayout vert_layout_root2 = (LinearLayout) findViewById(R.id.vert_layout_root2);
		vert_layout_root2.setVisibility(LinearLayout.INVISIBLE);
		vert_layout_root2.addView(ver_list, new ViewGroup.LayoutParams(i_width, ViewGroup.LayoutParams.FILL_PARENT)); 
		myapplication.setViewNew(vert_layout_root2);
		ViewGroup.MarginLayoutParams Margin_params_ver = (ViewGroup.MarginLayoutParams) vert_layout_root2.getLayoutParams();	    	
    	// The top margin is 15 scaled and truncated by the int cast. For example, 15 × 1.5 = 22.5
    	// becomes 22.
    	Margin_params_ver.setMargins(0, (int) (15*MyApplication.d_rate_w), 0, 0);
    	if (m_favorites!=null) {
    		m_vert_adapter = new VertAdapterFriendFavorites(this, m_favorites,myapplication,drawableline,ver_list);		
    		ver_list.setAdapter(m_vert_adapter);
			vert_layout_root2.setVisibility(LinearLayout.VISIBLE);
		}else{
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
			moviegodialog.show();
		}
    }
    private void setDividerDrawable() {
    	drawableline=myapplication.ReadDrawable(R.drawable.line_01);
    	WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(drawableline);
    	// The divider is also tracked in m_listweak_bitmap_drwable through a weak reference, next
    	// to the other drawables held in that list.
    	m_listweak_bitmap_drwable.add(Weakdrwable_lines);
    }
    private JSONUtil.OnErrorListener errListener= new JSONUtil.OnErrorListener() {			
		@Override
		public void onError(int error) {
			// 403 shows the server-busy message, and 999 re-runs login only while the progress
			// flow is active, both on the UI thread through m_handler2. Any other code is ignored.
			switch(error){
			case 403:
				m_handler2.post(new Runnable() {
					public void run() {
						moviegodialog = new MovieGoDaialog(PageFriendFavorites.this);
						moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
						moviegodialog.show();
					}
				});
				break;
			case 999:
				if(get_b_PD_Go()){
					m_handler2.post(new Runnable() {   
						public void run() {
							repeatLogin();
						}
					});
				}
				break;
			}
			}	
		};
		public static interface PageFriendFavoritesParams{
        	/**
        	 * Key under which callers put the friend id that onBaseHaveTitleCreate reads from the
        	 * extras.
        	 */
        	public static final String FRIEND_ID = "PageFriendFavoritesParams:FRIEND_ID";
        } 
		/**
		 * Reuses the PD created during page creation, so it is only usable after a successful
		 * internet check there. It also creates a Handler, so it must be called on the main
		 * thread.
		 */
		public void sendScoreToServer(final String strRating,final String strMovieId,final String str_d_time,final String str_r_rate_imdb,final String str_r_rate_moviego,final String str_im_list_photo,final String str_t_moviename){
			PD.show(); 
			myapplication.setProgressDialogActionNotBackClose(PD);  
			set_b_PD_Go();
			m_handler = new Handler();
			Thread Td = new Thread() {       
				public void run() { 
					try {
						HttpWebService httpwebservice = new HttpWebService(PageFriendFavorites.this,myapplication.getVersionName());
						List<String> listget = httpwebservice.postAddMovieRaing(getString(R.string.url_domain)+getString(R.string.url_movie_rating),strMovieId,strRating,UserState.str_moviego_token);
						// Status "200" leads to the success path and "999" leads to repeatLogin. A
						// null result or any other status shows the server-busy dialog.
						if(listget != null && (listget.get(0).equals("200") || listget.get(0).equals("999"))){
							if (listget.get(0).equals("200"))
							{
								m_handler.post(new Runnable()
								{     
									@Override
									public void run() {
										String strMessage=getString(R.string.url_fb_feed_message);
										String strUrl = getString(R.string.url_fb_feed_link);
										if (get_b_PD_Go()){
											// When the Facebook button state is set, it opens a
											// feed dialog. The description joins str_d_time,
											// str_r_rate_imdb and str_r_rate_moviego, and the name
											// embeds the movie name and rating. Otherwise it shows
											// only the rating-finished dialog.
											if(b_dialog_start_fb_btn_state){
												String strDescription="上映日期："+str_d_time+
											     " IMDb 評分："+str_r_rate_imdb+
											     " MG 評分："+str_r_rate_moviego;
												 String pictureUrl=str_im_list_photo; 
												 String strName="我給 『"+str_t_moviename+"』 "+strRating+"分"; 
												 FaceBookRelative.publishFeedDialog(strMessage, strName, strUrl, strDescription, pictureUrl, true,getString(R.string.str_alert_rating_finish),PageFriendFavorites.this);
											}else{
												moviegodialog = new MovieGoDaialog(PageFriendFavorites.this);
												moviegodialog.setDialogMessage(getString(R.string.str_alert_rating_finish));
												moviegodialog.show();
											}
										}
									}
								});
							}else{
								m_handler.post(new Runnable()
								{     
									@Override
									public void run() {
										if (get_b_PD_Go()){
											repeatLogin();
										}
									}
								});
								
							}
						}else{
							m_handler.post(new Runnable()
							{     
								@Override
								public void run() {
									if (get_b_PD_Go()){
										moviegodialog = new MovieGoDaialog(PageFriendFavorites.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();
									}
								}
							});
						}
					}catch (Exception e) {
						m_handler.post(new Runnable()
						{     
							@Override
							public void run() {
								if (get_b_PD_Go()){
									moviegodialog = new MovieGoDaialog(PageFriendFavorites.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							}
						});
					}finally {
					      // Closes the progress dialog however the request ended, including when
					      // an exception was thrown.
					      PD.cancel();
					}
				}
			};	
			Td.start();	
		}
}
