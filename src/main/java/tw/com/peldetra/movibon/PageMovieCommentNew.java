/*
 * Shows the comment thread of one favorited movie and lets the user post a reply. On create it
 * reads the extras, checks the network and shows a progress dialog. A worker thread then waits one
 * second, confirms the Facebook login and the MovieGo token, and fetches the comment entity into
 * m_comments. If that succeeds it posts setViews to the main thread, which builds the header,
 * movie details, friend icon row, reply box, send button and reply bubbles. Sending a reply
 * uploads the text, fetches the entity again, then clears and rebuilds the bubbles and counters
 * through updateData. Every post back to the UI is gated by get_b_PD_Go, and each worker cancels
 * PD in its finally block.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterFavoritesPhotos;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.FavoritesIconPhotosData;
import tw.com.peldetra.movibon.parameters.MovieCommentEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class PageMovieCommentNew extends PageBaseHaveNoTitle
{
	/**
	 * Keys for the Intent extras that getbundle reads; the launching page must store its values
	 * under these exact strings.
	 */
	public interface PageMovieCommentParams
	{
		String FAVORITE_ID = "PageMovieCommentParams:FAVORITE_ID";
		String PREV_VIEW = "PageMovieCommentParams:PREV_VIEW";
		String USER_ID = "PageMovieCommentParams:USER_ID";
		String isBackToPageFavorites = "PageMovieCommentParams:isBackToPageFavorites";
		String FavoritesCount = "PageMovieCommentParams:FavoritesCount";
		String FriendCount = "PageMovieCommentParams:FriendCount";
	}

	/**
	 * Inflated reply bubble views from the current build, cleared at the start of setDialogRelate
	 * and handed one by one to myapplication.closeViewGroup by closeViewGroup.
	 */
	private List<View> listblockview = new ArrayList<View>();
	private TextView vert_list_fb_text1, vert_list_fb_text2, vert_list_fb_text3;
	private TextView vert_list_text4, vert_list_text5;
	private LayoutInflater layoutinflater;
	private EditText vert_list_edit_image_middle;
	/**
	 * The five friend icon slots, in order; entry i of m_comments.fbFriends uses slot i only when
	 * i is below 5.
	 */
	private List<ImageView> listGridImageView = new ArrayList<ImageView>();

	/**
	 * Both handlers are created on the main thread, so their posts run on the UI thread;
	 * m_handler2 is only used by errListener, while m_handler is replaced in several places.
	 */
	private Handler m_handler, m_handler2;
	private String previousView;	// 上一個Activity(PageFavorites跟PageFriendFavorites其中之ㄧ)
	private String userId;			// 好友的FB User ID
	/**
	 * Written by parseJSONToList on worker threads and read by every view builder on the main
	 * thread; it is null until the first fetch returns an entity.
	 */
	private MovieCommentEntity m_comments;
	private String favoriteId;		// 電影的FavoriteId
	private VertAdapterFavoritesPhotos adapter;
	/**
	 * asyncLoader is created once and reused for every friend icon; asyncLoader2 is created again
	 * for each poster load.
	 */
	private AsyncBitmapLoader asyncLoader = null, asyncLoader2 = null;
	/**
	 * The poster bitmap returned synchronously by the loader is kept here so onDestroy can recycle
	 * it.
	 */
	private Bitmap bitmapMovieImage = null, bitmapFBIcon = null;
	/**
	 * Parallel lists of friend names and picture URLs for every friend entry with an id, not only
	 * the first five; the friend list dialog adapter reads from them.
	 */
	private FavoritesIconPhotosData favoriteicon = new FavoritesIconPhotosData();
	private boolean b_isbacktoPageFavorites; // 是不是從PageFavorites跟PageFriendFavorites過來
	/**
	 * Counts arrive as strings from the caller; a null count is shown as 0 in the header.
	 */
	private String favoritesCount, friendCount;
	boolean bstate = false;	//FB登入狀態，為了等回來的結果

	/**
	 * The layout and the extras are set up before the worker starts, because the fetch URL depends
	 * on favoriteId.
	 */
	@Override
	protected void onBaseHaveNoTitleCreate()
	{
		setBaseHaveNoTitleLayout(R.layout.block_have_title_movie_comment_new);
		setLayoutBaseBackgroundNew20120813(1);
		getbundle();

		InternetCheck m_InternetCheck = new InternetCheck(this);
		if (m_InternetCheck.simpleExlitInterCheck())
		{
			PD = new ProgressDialog(this);
			PD.setMessage("處理中");
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);

			// Raises the flag that every later UI post checks with get_b_PD_Go, so it must be set
			// before the worker can post anything.
			set_b_PD_Go();

			m_handler = new Handler();
			m_handler2 = new Handler();

			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						sleep(1000);

						// checkLoginState can block this thread on a latch until a main-thread
						// Facebook callback runs, so it has to be called from a worker thread and
						// not from the UI thread.
						if (checkLoginState())
						{
							// The fetch URL is domain + comment path + favoriteId; the call
							// returns true only when a non-null entity was stored in m_comments.
							if (parseJSONToList(getString(R.string.url_domain) + getString(R.string.url_get_movie_comment) + favoriteId))
							{
								if (get_b_PD_Go())
								{
									m_handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											setViews();
										}
									});
								}
							}
						}
						else
						{
							if (get_b_PD_Go())
							{
								m_handler.post(new Runnable()
								{
									@Override
									public void run()
									{
									}
								});
							}
						}
					}
					catch (Exception e)
					{
						return;
					}
					finally
					{
						PD.cancel();
					}
				}
			}.start();
		}
		else
		{
			// Without a network no progress dialog is created and nothing is fetched; only the
			// alert is shown.
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}

	/**
	 * Detaches the shared background drawable and clears it while the page is stopped; onResume
	 * puts it back from myapplication.DBg1.
	 */
	@Override
	protected void onStop()
	{
		//background
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null); 
		System.gc();

		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A null background means onStop cleared it, so the drawable is restored only in that
		// case.
		if (this.llBackgroundPanel != null && this.llBackgroundPanel.getBackground() == null)
		{
			this.llBackgroundPanel.setBackgroundDrawable(this.myapplication.DBg1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			 // Back first closes the friend list dialog if it is open and consumes the key.
			 // Otherwise, when the page was opened from a favorites page, it starts PageFavorites
			 // if PREV_VIEW equals "PageFavorites" ignoring case, and PageFriendFavorites with the
			 // friend id if not. There is no break, so control continues into default and
			 // super.onKeyDown still handles the key.
			 case KeyEvent.KEYCODE_BACK://back
				 if ((m_ll_dialog5 != null) && (m_ll_dialog5.getVisibility() == View.VISIBLE))
				 {
					 m_ll_dialog5.setVisibility(View.INVISIBLE);
						
					 return true;
				 }
				 else
				 {
					 if (b_isbacktoPageFavorites)
					 {
						 Intent intent;
						 Bundle bundle;

						 if ((previousView.compareToIgnoreCase("PageFavorites")) == 0)
						 {
							 intent = new Intent(this, PageFavorites.class);
						 }
						 else
						 {
							 intent = new Intent(this, PageFriendFavorites.class);
							 bundle = new Bundle();
							 bundle.putString("PageFriendFavoritesParams:FRIEND_ID", userId);
							 intent.putExtras(bundle);
						 }
							
						 startActivity(intent);
					 }
				 }
			 default:
				 return super.onKeyDown(keyCode, event);
		 }
	}

	/**
	 * Releases what this page holds: the progress dialog, both bitmaps it kept, and the inflated
	 * reply views.
	 */
	@Override
	protected void onDestroy()
	{
		if (PD != null)
		{
			PD.dismiss();
		}
		if (bitmapMovieImage != null)
		{
			bitmapMovieImage.recycle();
			bitmapMovieImage = null;
		}
		if (bitmapFBIcon != null)
		{
			bitmapFBIcon.recycle();
			bitmapFBIcon = null;
		}
		closeViewGroup();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the active Facebook session so the login that openActiveSession
		// started in checkLoginState can complete and reach its status callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * The launching Intent must carry extras, because getExtras returns null otherwise. A missing
	 * string key yields null and a missing boolean yields false.
	 */
	private void getbundle()
	{
		Bundle bundle = getIntent().getExtras();

		this.favoriteId = bundle.getString(PageMovieCommentParams.FAVORITE_ID);//取得favorite Id
		this.previousView = bundle.getString(PageMovieCommentParams.PREV_VIEW);//取得previous View
		this.userId = bundle.getString(PageMovieCommentParams.USER_ID);//以哪個user的資料來搜尋，個人跟全部共用，若是全部的話為null
		this.b_isbacktoPageFavorites = bundle.getBoolean(PageMovieCommentParams.isBackToPageFavorites);
		this.favoritesCount = bundle.getString(PageMovieCommentParams.FavoritesCount);
		this.friendCount = bundle.getString(PageMovieCommentParams.FriendCount);
	}

	/**
	 * Checks the network again, then JSONUtil fetches the URL with the app version and the stored
	 * MovieGo token and parses it into a new MovieCommentEntity, reporting error codes to
	 * errListener. Without a network it returns false and leaves m_comments unchanged.
	 */
	private boolean parseJSONToList(String strurl)
	{
		// This local shadows the field of the same name that checkLoginState uses.
		boolean bstate = false;
		InternetCheck m_InternetCheck = new InternetCheck(this);

		if (m_InternetCheck.simpleExlitInterCheck())
		{
			JSONUtil<MovieCommentEntity> obj = new JSONUtil<MovieCommentEntity>();
			this.m_comments = obj.getResponseToString(new MovieCommentEntity(), strurl, myapplication.getVersionName(), UserState.str_moviego_token, errListener);
			
			bstate = (this.m_comments != null ? true : false);
		}
		return bstate;
	}

	private void setViews()
	{
		this.setUpLayoutRelate();

		this.myapplication.setTransRate(MyApplication.d_rate_w);
		this.setCenterLayoutRelate();

		// The TextWatcher set up here looks up vert_layout_sub2, which setDownLayouSendRelate
		// registers next; the watcher only fires on edits, which come after both calls have run.
		this.setDownLayoutEditRelate();

		this.setDownLayouSendRelate();

		this.setGridDataRelate();

		this.setDialogRelate();

		// The title back button follows the same page choice as the hardware back key, but it
		// always finishes this page afterwards.
		m_weakhashmap_iv.get("iv_base_movie_have_have_no_title_btn_back").get().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (b_isbacktoPageFavorites)
				{
					Intent intent;
					Bundle bundle;

					if ((previousView.compareToIgnoreCase("PageFavorites")) == 0)
					{
						intent = new Intent(PageMovieCommentNew.this, PageFavorites.class);
					}
					else
					{
						intent = new Intent(PageMovieCommentNew.this, PageFriendFavorites.class);
						bundle = new Bundle();
						bundle.putString("PageFriendFavoritesParams:FRIEND_ID", userId);
						intent.putExtras(bundle);
					}

					startActivity(intent);
				}
				
				finish();
			}
		});
	}

	/**
	 * Registers the header views in the base class's weak maps under their id names; later lookups
	 * use those same strings, so a key must match its registration exactly.
	 */
	private void setUpLayoutRelate()
	{
		this.setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.vert_layout_root1), "vert_layout_root1");
		this.setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.vert_layout_sub1), "vert_layout_sub1");
		this.setWeakReferenceRelate_iv((ImageView) findViewById(R.id.vert_list_fb_image_me), "vert_list_fb_image_me");
		this.vert_list_fb_text1 = (TextView) findViewById(R.id.vert_list_fb_text1);
		this.vert_list_fb_text2 = (TextView) findViewById(R.id.vert_list_fb_text2);
		this.vert_list_fb_text3 = (TextView) findViewById(R.id.vert_list_fb_text3);

		this.myapplication.setViewNew(m_weakhashmap_ll.get("vert_layout_root1").get(), true, true);
		this.myapplication.setViewNew(m_weakhashmap_ll.get("vert_layout_sub1").get(), true, false);
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_fb_image_me").get(), true, true);

		this.myapplication.setViewNew(vert_list_fb_text1, false, false);
		this.myapplication.setViewNew(vert_list_fb_text2, true, false);
		this.myapplication.setViewNew(vert_list_fb_text3, false, false);

		this.myapplication.setTransTextRate(vert_list_fb_text1);
		this.myapplication.setTransTextRate(vert_list_fb_text2);
		this.myapplication.setTransTextRate(vert_list_fb_text3);

		// The profile picture is loaded only when a user id was passed; the owner name on the next
		// lines requires m_comments.owner to be non-null.
		if (userId != null)
		{
			String strurl = "http://graph.facebook.com/" + userId + "/picture";
			setLayoutImageIcon(strurl, m_weakhashmap_iv.get("vert_list_fb_image_me").get(), bitmapMovieImage);
		}
		vert_list_fb_text1.setText(m_comments.owner.name);
		// For example, favoritesCount "12" shows as the title-7 label followed by ":12", and null
		// shows as ":0"; friendCount below works the same way.
		if (favoritesCount == null)
		{
			vert_list_fb_text2.setText(this.getString(R.string.str_favorites_title_7) + ":" + "0");
		}
		else
		{
			vert_list_fb_text2.setText(this.getString(R.string.str_favorites_title_7) + ":" + favoritesCount);
		}
		if (friendCount == null)
		{
			vert_list_fb_text3.setText(this.getString(R.string.str_favorites_title_17) + ":" + "0");
		}
		else
		{
			vert_list_fb_text3.setText(this.getString(R.string.str_favorites_title_17) + ":" + friendCount);
		}
	}

	private void setCenterLayoutRelate()
	{
		this.setWeakReferenceRelate_iv((ImageView) this.findViewById(R.id.vert_list_image), "vert_list_image");
		TextView vert_list_text1 = (TextView) this.findViewById(R.id.vert_list_text1);
		TextView vert_list_text2 = (TextView)this.findViewById(R.id.vert_list_text2);
		TextView vert_list_text3 = (TextView)this.findViewById(R.id.vert_list_text3);
		vert_list_text4 = (TextView)this.findViewById(R.id.vert_list_text4);
		vert_list_text5 = (TextView)this.findViewById(R.id.vert_list_text5);
		this.setWeakReferenceRelate_iv((ImageView) this.findViewById(R.id.vert_list_line), "vert_list_line");

		this.myapplication.setTransTextRate(vert_list_text1);
		this.myapplication.setTransTextRate(vert_list_text2);
		this.myapplication.setTransTextRate(vert_list_text3);
		this.myapplication.setTransTextRate(vert_list_text4);
		this.myapplication.setTransTextRate(vert_list_text5);

		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_image").get());
		this.myapplication.setViewNew(vert_list_text1);
		this.myapplication.setViewNew(vert_list_text2);
		this.myapplication.setViewNew(vert_list_text3);
		this.myapplication.setViewNew(vert_list_text4);
		this.myapplication.setViewNew(vert_list_text5);
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_line").get());

		vert_list_text1.setText("片名：" + m_comments.title);
		vert_list_text2.setText("上映日期：" + m_comments.date);
		vert_list_text3.setText("評分：IMDb " + m_comments.rating_i + "　MG " + m_comments.rating_m);
		setLayoutImage(m_comments.poster, m_weakhashmap_iv.get("vert_list_image").get(), bitmapMovieImage);
		setCenterChangeData();
	}

	/**
	 * The loader is created lazily, and its target size comes from the first ImageView it serves,
	 * so later icons are decoded at that same size. loadBitmap returns a ready bitmap or null, and
	 * the callback sets the image when loading finishes.
	 */
	private void setLayoutImageIcon(String url, final ImageView iv, Bitmap bitmapData)
	{
		if (m_comments != null)
		{
			if (asyncLoader == null)
			{
				asyncLoader = new AsyncBitmapLoader(true, myapplication.strFilePathFolderFavorites);
				asyncLoader.setmyapplication(myapplication);
				asyncLoader.i_Bitmap_Width = iv.getLayoutParams().width;
				asyncLoader.i_Bitmap_Heigh = iv.getLayoutParams().height;
			}

			Bitmap bitmap1 = asyncLoader.loadBitmap(iv, url, new AsyncBitmapLoader.ImageCallBack()
			{
				@Override
				public void imageLoad(Bitmap bitmap, String strurl)
				{
					// A null bitmap from the callback leaves whatever image is already shown.
					if (bitmap != null)
					{
						try
						{
							iv.setImageBitmap(bitmap);
						}
						catch (Exception e)
						{
							;
						}
					}
				}
			});

			// The image set right away is the bitmap returned by the loader, not the bitmapData
			// argument. The callback sets the bitmap again once loading finishes.
			if (bitmap1 == null)
			{
				iv.setImageBitmap(null);
			}
			else
			{
				iv.setImageBitmap(bitmap1);
			}
		}
	}

	/**
	 * A new loader is made for each call. The bitmap it returns synchronously is stored in
	 * bitmapMovieImage so onDestroy can recycle it, and the callback replaces the image once
	 * loading completes.
	 */
	private void setLayoutImage(String url, final ImageView iv, Bitmap bitmapData)
	{
		if (m_comments != null)
		{
			asyncLoader2 = new AsyncBitmapLoader(true, myapplication.strFilePathFolderFavorites);
			asyncLoader2.setmyapplication(myapplication);

			bitmapMovieImage = asyncLoader2.loadBitmap(iv, url, new AsyncBitmapLoader.ImageCallBack()
			{
				@Override
				public void imageLoad(Bitmap bitmap, String strurl)
				{
					if (bitmap != null)
					{
						try
						{
							iv.setImageBitmap(bitmap);
						}
						catch (Exception e)
						{
							;
						}
					}
				}
			});

			if (bitmapMovieImage == null)
			{
				iv.setImageBitmap(null);
			}
			else
			{
				iv.setImageBitmap(bitmapMovieImage);
			}
			//set bitmap size
			asyncLoader2.i_Bitmap_Width = iv.getLayoutParams().width;
			asyncLoader2.i_Bitmap_Heigh = iv.getLayoutParams().height;
		}
	}

	/**
	 * Also called from updateData after a reply is sent. For example, friendCount 3 and
	 * messageCount 12 give "收藏的朋友：3位" and "討論：12則".
	 */
	private void setCenterChangeData()
	{
		vert_list_text4.setText("收藏的朋友：" + m_comments.friendCount + "位");
		vert_list_text5.setText("討論：" + m_comments.messageCount + "則");
	}

	/**
	 * All five icon slots start hidden, and a slot becomes visible only when its friend entry
	 * holds an "i" key. favoriteicon is replaced on each call, so it holds only the current
	 * entity's friends. With 7 friend entries that have ids, slots 0 to 4 show icons while all 7
	 * names and URLs go to favoriteicon and appear in the dialog.
	 */
	private void setGridDataRelate()
	{
		this.setWeakReferenceRelate_ll((LinearLayout)this.findViewById(R.id.vert_layout_root3), "vert_layout_root3");

		ImageView image_fb1 = (ImageView) this.findViewById(R.id.vert_list_fb_image_1);
		this.setWeakReferenceRelate_iv(image_fb1, "vert_list_fb_image_1");
		listGridImageView.add(m_weakhashmap_iv.get("vert_list_fb_image_1").get());

		ImageView image_fb2 = (ImageView)this.findViewById(R.id.vert_list_fb_image_2);
		this.setWeakReferenceRelate_iv(image_fb2, "vert_list_fb_image_2");
		listGridImageView.add(m_weakhashmap_iv.get("vert_list_fb_image_2").get());

		ImageView image_fb3 = (ImageView)this.findViewById(R.id.vert_list_fb_image_3);
		this.setWeakReferenceRelate_iv(image_fb3, "vert_list_fb_image_3");
		listGridImageView.add(m_weakhashmap_iv.get("vert_list_fb_image_3").get());

		ImageView image_fb4 = (ImageView)this.findViewById(R.id.vert_list_fb_image_4);
		this.setWeakReferenceRelate_iv(image_fb4, "vert_list_fb_image_4");
		listGridImageView.add(m_weakhashmap_iv.get("vert_list_fb_image_4").get());

		ImageView image_fb5 = (ImageView)this.findViewById(R.id.vert_list_fb_image_5);
		this.setWeakReferenceRelate_iv(image_fb5, "vert_list_fb_image_5");
		listGridImageView.add(m_weakhashmap_iv.get("vert_list_fb_image_5").get());

		this.myapplication.setViewNew(m_weakhashmap_ll.get("vert_layout_root3").get());
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_fb_image_1").get());m_weakhashmap_iv.get("vert_list_fb_image_1").get().setVisibility(View.GONE);
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_fb_image_2").get());m_weakhashmap_iv.get("vert_list_fb_image_2").get().setVisibility(View.GONE);
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_fb_image_3").get());m_weakhashmap_iv.get("vert_list_fb_image_3").get().setVisibility(View.GONE);
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_fb_image_4").get());m_weakhashmap_iv.get("vert_list_fb_image_4").get().setVisibility(View.GONE);
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_fb_image_5").get());m_weakhashmap_iv.get("vert_list_fb_image_5").get().setVisibility(View.GONE);

		favoriteicon = new FavoritesIconPhotosData();
		// The friend list dialog is prepared only when there is at least one friend entry.
		if ((m_comments != null) && (m_comments.fbFriends != null) && (m_comments.fbFriends.size() > 0))
		{
			this.setdialog5();
		}

		for (int m = 0; m < m_comments.fbFriends.size(); m++)
		{
			int i = m;

			if (i < 5)
			{
				// Null or empty entries among the first five get no click listener and their slot
				// stays hidden.
				if ((m_comments.fbFriends.get(i) != null) && (!m_comments.fbFriends.get(i).equals("")))
				{
					final ImageView iv = listGridImageView.get(i);
			    
					iv.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The dialog opens only when no alert is showing. The adapter is built
							// on the first click and reused afterwards, and the list is scrolled
							// back to the top each time.
							if ((getAlertShowState() == false) && (m_comments != null) && (m_comments.fbFriends.size() > 0))
							{
								if (adapter == null)
								{
									adapter = new VertAdapterFavoritesPhotos(PageMovieCommentNew.this, favoriteicon, myapplication, dialogview_text5_listview);
									showdialog5(adapter, null, true);
								}
								else
								{
									showdialog5(adapter, null, false);
								}
								dialogview_text5_listview.setSelection(0);
							}
						}
					});

					try
					{
						JSONObject json = new JSONObject(m_comments.fbFriends.get(i));

						// Each entry is a JSON string: "n" is added as the name, and "i" becomes
						// the id in the picture URL.
						if (json.has("i") == true)
						{
							favoriteicon.listname.add(json.optString("n"));
							final String strurl = "http://graph.facebook.com/" + json.optString("i") + "/picture";
							favoriteicon.listurlUrl.add(strurl);

							// Showing the slot and loading the icon are queued on the view's UI
							// thread and skipped if get_b_PD_Go is false by then.
							iv.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (get_b_PD_Go())
									{
										iv.setVisibility(View.VISIBLE);

										setLayoutImageIcon(strurl, iv, bitmapFBIcon);
									}
								}
							});
						}
						else
						{
							iv.setVisibility(View.GONE);
						}
					}
					catch (Exception e)
					{
						;
					}
				}
			}
			else
			{
				// Entries past the fifth have no slot; they only add to the dialog's lists.
				try
				{
					JSONObject json = new JSONObject(m_comments.fbFriends.get(i));
					
					if (json.has("i") == true)
					{
						favoriteicon.listname.add(json.optString("n"));
						String strurl = "http://graph.facebook.com/" + json.optString("i") + "/picture";
						favoriteicon.listurlUrl.add(strurl);
					}
				}
				catch (Exception e)
				{
					;
				}
			}
		}
	}

	private void setDownLayoutEditRelate()
	{
		this.setWeakReferenceRelate_iv((ImageView)this.findViewById(R.id.vert_list_edit_image_top), "vert_list_edit_image_top");
		this.setWeakReferenceRelate_iv((ImageView)this.findViewById(R.id.vert_list_edit_image_bottom), "vert_list_edit_image_bottom");

		vert_list_edit_image_middle = (EditText)this.findViewById(R.id.vert_list_edit_image_middle);

		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_edit_image_top").get());
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_edit_image_bottom").get());
		this.myapplication.setViewNew(vert_list_edit_image_middle);

		setDownLayoutAction();
	}
	
	/**
	 * Each change to the reply text sets the send button's state: enabled for one or more
	 * characters, disabled for zero.
	 */
	private void setDownLayoutAction()
	{		
		vert_list_edit_image_middle.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				enableSubmitButton(
					s.length(),
					m_weakhashmap_ll.get("vert_layout_sub2").get());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	/**
	 * The send button starts disabled at half opacity because the reply box starts empty.
	 */
	private void setDownLayouSendRelate()
	{
		this.setWeakReferenceRelate_ll((LinearLayout) this.findViewById(R.id.vert_layout_sub2), "vert_layout_sub2");
		this.setWeakReferenceRelate_iv((ImageView) this.findViewById(R.id.vert_list_btn_image), "vert_list_btn_image");
		TextView vert_list_btn_text = (TextView) this.findViewById(R.id.vert_list_btn_text);

		this.myapplication.setViewNew(m_weakhashmap_ll.get("vert_layout_sub2").get());
		this.myapplication.setViewNew(m_weakhashmap_iv.get("vert_list_btn_image").get());
		this.myapplication.setViewNew(vert_list_btn_text);

		this.myapplication.setTransTextRate(vert_list_btn_text);

		vert_list_btn_text.setShadowLayer(0.75f, -1.0f, 1.0f, Color.BLACK);

		enableSubmitButton(0, m_weakhashmap_ll.get("vert_layout_sub2").get());

		setDownLayouSendRelateAction();
	}
	
	/**
	 * A click checks the network and shows PD, then a worker thread logs in, uploads the reply
	 * text, and on success fetches the comments again and rebuilds the thread on the UI thread.
	 */
	private void setDownLayouSendRelateAction()
	{
		m_weakhashmap_ll.get("vert_layout_sub2").get().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				InternetCheck m_InternetCheck = new InternetCheck(PageMovieCommentNew.this);

				if (m_InternetCheck.simpleExlitInterCheck())
				{
					// Created here on the main thread so the posts below run on the UI thread.
					m_handler = new Handler();
					PD.show();
					myapplication.setProgressDialogActionNotBackClose(PD);

					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								boolean bLoginState = checkLoginState();
								if (bLoginState)
								{
									HttpWebService m_HttpWebService = new HttpWebService(PageMovieCommentNew.this, myapplication.getVersionName());
									// The first element of the returned list is the HTTP status as
									// a string; only "200" counts as success.
									final List<String> listString = m_HttpWebService.uploadFavoritesReply(
											getString(R.string.url_domain) + getString(R.string.url_get_movie_comment) + favoriteId,
											vert_list_edit_image_middle.getText().toString(),
											UserState.str_moviego_token);

									if ((listString != null) && (listString.get(0).equals("200")))
									{
										if (parseJSONToList(
											getString(R.string.url_domain) + getString(R.string.url_get_movie_comment) + favoriteId))
										{
											if (get_b_PD_Go())
											{
												m_handler.post(new Runnable()
												{
													@Override
													public void run()
													{
														vert_list_edit_image_middle.setText("");
														enableSubmitButton(0, m_weakhashmap_ll.get("vert_layout_sub2").get());
														((LinearLayout)findViewById(R.id.vert_layout_dialogs)).removeAllViews();
														closeViewGroup();
														updateData();
													}
												});
											}
										}
									}
									else
									{
										if (get_b_PD_Go())
										{
											m_handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													// The status is appended to the busy message, so a
													// "500" response shows that message followed by 500;
													// a null list shows the message alone.
													String strError = getString(R.string.str_server_busy);
													if (listString != null)
													{
														strError += listString.get(0);
													}

													moviegodialog = new MovieGoDaialog(PageMovieCommentNew.this);
													moviegodialog.setDialogMessage(strError);
													moviegodialog.show();
												}
											});
										}
									}
								}
								else
								{
									if (get_b_PD_Go())
									{
										m_handler.post(new Runnable()
										{
											@Override
											public void run()
											{
												// A failed login opens PageLogin with
												// mb_show_integrate set to false and closes the
												// activities the application tracks.
												Intent intent = new Intent(PageMovieCommentNew.this, PageLogin.class);
												intent.putExtra("mb_show_integrate", false);
												startActivity(intent);
												myapplication.closeActivityList();
											}
										});
									}
								}
							}
							catch (Exception e)
							{
								return;
							}
							finally
							{
								PD.cancel();
							}
						}
					}.start();
				}
				else
				{
					moviegodialog = new MovieGoDaialog(PageMovieCommentNew.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
	}

	/**
	 * Builds one bubble for each reply in order. When there are no replies it only reveals the
	 * comment panel; m_comments.replies must be non-null either way.
	 */
	private void setDialogRelate()
	{
		if (layoutinflater == null)
		{
			layoutinflater = LayoutInflater.from(this);
		}

		this.listblockview.clear();

		if ((m_comments != null) && (m_comments.replies.size() > 0))
		{
			for (int i = 0; i < m_comments.replies.size(); i++)
			{
				final MovieCommentEntity.ReplyInfo reply = m_comments.replies.get(i);

				setDialogItems(reply);
			}

			LinearLayout layoutdialogs = (LinearLayout)this.findViewById(R.id.vert_layout_sub2);
			layoutdialogs.postInvalidate();
		}
		else
		{
			LinearLayout ll_sv_comment = (LinearLayout)this.findViewById(R.id.ll_sv_comment);// 顯示的範圍。

			ll_sv_comment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * me 0 inflates a left-aligned bubble and me 1 a right-aligned one; any other value produces
	 * no view and the reply is not shown.
	 */
	private void setDialogItems(final MovieCommentEntity.ReplyInfo reply)
	{
		m_handler = new Handler();

		View view = null;
		final LinearLayout llblock = new LinearLayout(this);

		switch (reply.me)
		{
			case 0: //左
				view = layoutinflater.inflate(R.layout.listitem_dialog_left_new, null);
				//置左
				llblock.setGravity(Gravity.LEFT);
				break;
			case 1: //右
				view = layoutinflater.inflate(R.layout.listitem_dialog_right_new, null);
				//置右
				llblock.setGravity(Gravity.RIGHT);
				break;
			default:
				llblock.removeAllViews();
		}

		if (view != null)
		{
			listblockview.add(view);

			ImageView image_dialog_top = (ImageView) view.findViewById(R.id.image_dialog_top);
			LinearLayout ll_dialog_center = (LinearLayout) view.findViewById(R.id.ll_dialog_center);
			ImageView image_dialog_bottom = (ImageView) view.findViewById(R.id.image_dialog_bottom);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			txt_name.setText(reply.n + "：");
			TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
			txt_date.setText(reply.d);
			TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
			txt_content.setText(reply.m);

			// Sizes scale with d_rate: at 1.5 the block is 720 px wide, with 7 px top and bottom
			// margins and 30 px side padding.
			LinearLayout.LayoutParams llblockParams = new LinearLayout.LayoutParams((int) (480*myapplication.d_rate), LinearLayout.LayoutParams.WRAP_CONTENT);
			llblockParams.setMargins(0, (int)(5*myapplication.d_rate), 0, (int)(5*myapplication.d_rate));
			llblock.setPadding((int) (20*myapplication.d_rate), 0, (int) (20*myapplication.d_rate), 0);
			llblock.setLayoutParams(llblockParams);
			llblock.addView(view);
			
			myapplication.setViewNew(ll_dialog_center);
			myapplication.setViewNew(image_dialog_top);
			myapplication.setViewNew(image_dialog_bottom);
			myapplication.setViewNew(txt_name);
			myapplication.setViewNew(txt_date);
			myapplication.setViewNew(txt_content);

			myapplication.setTransTextRate(txt_name);
			myapplication.setTransTextRate(txt_date);
			myapplication.setTransTextRate(txt_content);

			// Adding the block is posted through m_handler, so bubbles reach the container in the
			// same order as the replies, after the current UI task finishes.
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						((LinearLayout) findViewById(R.id.vert_layout_dialogs)).addView(llblock);

						LinearLayout ll_sv_comment = (LinearLayout) findViewById(R.id.ll_sv_comment);// 顯示的範圍。
						ll_sv_comment.setVisibility(View.VISIBLE);

						LinearLayout layoutdialogs = (LinearLayout) findViewById(R.id.vert_layout_dialogs);
						layoutdialogs.postInvalidate();
					}
					catch (Exception e)
					{
						;
					}
				}
			});
		}
	}

	/**
	 * Hands each bubble from the latest build to the application's closeViewGroup; the list itself
	 * is not cleared here.
	 */
	private void closeViewGroup()
	{
		Iterator< View> iterator = listblockview.iterator();

		while(iterator.hasNext())
		{
			myapplication.closeViewGroup(iterator.next());
		}
	}

	/**
	 * A zero-duration AlphaAnimation with fillAfter keeps the button at a fixed opacity: 0.5 when
	 * disabled for any length below 1, and 1.0 when enabled.
	 */
	private void enableSubmitButton(int editlength, LinearLayout button)
	{
		if (editlength < 1)
		{
			AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			button.startAnimation(alpha);
 
			button.setEnabled(false);
		}
		else
		{
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			button.startAnimation(alpha);
 
			button.setEnabled(true);
		}
	}

	/**
	 * Called by JSONUtil, which can run on the worker thread, so each dialog is posted through
	 * m_handler2. Code 403 shows the busy message, 999 calls repeatLogin while the flag is set,
	 * and other codes are ignored.
	 */
	private JSONUtil.OnErrorListener errListener = new JSONUtil.OnErrorListener()
	{
		@Override
		public void onError(int error)
		{
			switch(error)
			{
				case 403:
					m_handler2.post(new Runnable()
					{
						@Override
						public void run()
						{
							moviegodialog = new MovieGoDaialog(PageMovieCommentNew.this);
							moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
							moviegodialog.show();
						}
					});
					break;
				case 999:
					if (get_b_PD_Go())
					{
						m_handler2.post(new Runnable()
						{
							@Override
							public void run()
							{
								repeatLogin();
							}
						});
					}
					break;
			}
		}
	};

	/**
	 * After a successful send this refreshes the counters and rebuilds the bubbles; it relies on
	 * the caller having already emptied the container.
	 */
	private void updateData()
	{
		setCenterChangeData();
		setDialogRelate();
	}
	
	/**
	 * bstate is a field so the Facebook session callback can write to it. When a session has to
	 * be opened first, the calling worker thread waits until the /me callback (run on the main
	 * thread) has the user or the session closes, and then runs LoginLogin itself.
	 */
	private boolean checkLoginState() throws InterruptedException
	{
		// Reset on every check so an earlier result cannot carry over.
		bstate = false;
		// If the SDK already holds a logged-in user, opening a session is skipped and only the
		// MovieGo token is checked.
		if ( ! FaceBookRelative.getFBSDK3XLoginSate())
		{
			final CountDownLatch fbdone = new CountDownLatch(1);
			Session.openActiveSession(this, true, new Session.StatusCallback()
			{
				// callback when session changes state
				@Override
				public void call(Session session, SessionState state, Exception exception)
				{
					// Session states that are neither opened nor closed do not count down, so the
					// worker keeps waiting through intermediate states.
					if (session.isOpened())
					{
						// make request to the /me API
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
						{
							@Override
							public void onCompleted(GraphUser fbuserdata, Response response)
							{
								// A null user still releases the latch, and bstate stays false.
								if (fbuserdata != null)
								{
									// set FB SDK 3.x user data
									FaceBookRelative.setFBSDK3XUserData(fbuserdata);
									bstate = true;
								}
								fbdone.countDown();
							}
						});
					}
					else if (state.isClosed())
					{
						fbdone.countDown();
					}
				}
			});
			// Waits without a timeout; only the /me response or a closed session releases it.
			fbdone.await();
			if (bstate)
			{
				bstate = LoginLogin();
			}
		}
		else
		{
			bstate = LoginLogin();
		}

		return bstate;
	}

	/**
	 * With a token already stored this returns true without contacting the server. Otherwise it
	 * posts the stored Facebook id and session token. On status "200", with the flag still set,
	 * ParserJSON stores the login data, and the result is true only if str_managementtip is then
	 * "0"; for example "1" gives false.
	 */
	private boolean LoginLogin()
	{
		boolean bstate = false;

		if (UserState.str_moviego_token == null)
		{
			// login
			bstate = false;
			String strurl = getString(R.string.url_domain) + getString(R.string.url_new_moviego_login_post);
			HttpWebService m_HttpWebService = new HttpWebService(PageMovieCommentNew.this, myapplication.getVersionName());

			List<String> list_User_Data = m_HttpWebService.log_In_MovieGo_New(strurl, FBUserData.str_id,
				FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));

			if ((list_User_Data != null) && (list_User_Data.get(0).equals(Integer.toString(200))) && get_b_PD_Go())
			{
				ParserJSON.get_JSON_token_integrate(PageMovieCommentNew.this, list_User_Data.get(1), sqlmoviego);
				bstate = ((UserState.str_managementtip != null) && (UserState.str_managementtip.equals("0"))) ? true : false;
			}
		}
		else
		{
			bstate = true;
		}

		return bstate;
	}
}
