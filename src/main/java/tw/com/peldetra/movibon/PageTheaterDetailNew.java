/*
 * Shows one theater's details and the movies it is playing. It reads the theater id, title and
 * source tag from the intent, then checks the connection and shows a progress dialog. A background
 * thread fetches the theater JSON into the shared application field m_theaterforTheater, but only
 * when that field is null, and then posts setView to the UI thread. setView builds the menu rows,
 * the list toggle button, the texts, the images and a horizontal and a vertical list over the same
 * data. Row clicks open the map, nearby, event or seat pages, and list clicks open the movie-time
 * page.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.HorzAdapterNew;
import tw.com.peldetra.movibon.list.HorzListView;
import tw.com.peldetra.movibon.list.VertAdapterNewForFirst;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageTheaterDetailNew extends PageBaseHaveNoTitleWidth 
{
	 /**
	  * Created on the UI thread, so the runnable posted from the loader thread runs setView on the
	  * UI thread.
	  */
	 private Handler 								m_handler                 	;
	 /**
	  * Loads the theater data off the UI thread; onDestroy interrupts it.
	  */
	 private Thread 								m_load_thread             	;
	 private String                                 str_theater_id            	;
	 private String                                 str_theater_title         	;
	 /**
	  * Source tag "FIRST", "SECOND" or "Favorate" read from the intent; it picks which analytics
	  * event each click sends, null sends none, and it is forwarded to the pages opened from here.
	  */
	 public  String                                 str_FirstOrSecondOrFavorate	;
	 
	 
	 //Widget
	 private ProgressDialog                         PD                       	;
	 /**
	  * Created only in setListView and only when theater data exists, so it can stay null;
	  * onDestroy checks for that.
	  */
	 private HorzAdapterNew                      	m_horz_adapter           	;
	 private VertAdapterNewForFirst                 m_vert_adapter           	;
	 
	 /**
	  * listtext, listlayout and listimage are parallel: index i is menu row i+1 (01 to 04), and
	  * the touch handler reads all three with the same index.
	  */
	 private List<TextView>							listtext					 	= new ArrayList<TextView>()			;
	 private List<LinearLayout>						listlayout					 	= new ArrayList<LinearLayout>()		;
	 private List<ImageView>						listimage					 	= new ArrayList<ImageView>()		;
	 
	 /**
	  * Index i holds the normal or pressed background for menu row i+1; setDrawable adds them in
	  * that order.
	  */
	 private List<Drawable>							listdrawblet_normal				= new ArrayList<Drawable>()			;
	 private List<Drawable>							listdrawblet_touch				= new ArrayList<Drawable>()			;
	 
	 private FaceBookRelative 						facebookrelative				;
	 
	 //Bitmap Recycle
	 private Drawable								drwable_g4_1_nav_arrow_normal	;
	 /**
	  * One pressed arrow drawable is shared by all four row arrows, as is the normal one above it.
	  */
	 private Drawable								drwable_g4_1_nav_arrow_touch	;
	 /**
	  * Passed to the vertical adapter as its line drawable.
	  */
	 private Drawable								drawableline					;
	 
	 //extends base fun
	 @Override
	 protected void onBaseHaveNoTitleCreate()
	 {
		 // Must run first: the loader thread reads str_theater_id, and setTextView shows
		 // str_theater_title.
		 getbundle();
		 setLayoutBaseBackgroundNew20120813(1);
		 setGoogleAnalyticsPageName(getString(R.string.googleanalytics_TheaterInformation),mGaTracker);
		 
		 InternetCheck internetcheck = new InternetCheck(this);
		 // Offline, only an alert is shown: no layout is set and nothing is loaded.
		 if(internetcheck.simpleExlitInterCheck()==true)
		 {
			 // The content block stays hidden until setListView makes it visible at the end of
			 // setView.
			 setBaseHaveNoTitleLayout(R.layout.block_have_no_title_movie_list);
			 ((LinearLayout)findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.INVISIBLE);
			 
			 PD = new ProgressDialog(this);
		     PD.setMessage("處理中");
		     PD.show();
		     
			 myapplication.setProgressDialogActionNotBackClose(PD);
			 
			 m_handler = new Handler();
			 m_load_thread = new Thread()
			 {
			    	public void run()
			    	{
			    		try
			    		{
			    			// Data already held by the application is reused as is, and no request
			    			// is made.
			    			if(myapplication.m_theaterforTheater==null)
			    			{
			    				// URL is domain + detail path + "/" + trimmed id; for example, id
			    				// " 12 " gives ".../12".
			    				parseJSONToList(getString(R.string.url_domain)+getString(R.string.url_get_theater_detail_data)+"/"+str_theater_id.trim());
			    			}//if(myapplication.m_theaterforTheater==null)
			    			
				    		// setView is posted only when get_b_PD_Go returns true; otherwise the
				    		// dialog is cancelled and the content stays hidden.
				    		if(get_b_PD_Go())
				    		{
				    			// If the thread is interrupted during this 500 ms sleep, the
				    			// InterruptedException falls into the catch, and setView is never
				    			// posted.
				    			sleep(500);
					    		m_handler.post(new Runnable()
						    		{
										@Override
										public void run() 
										{
											setView();
									 	}//public void run()
						    		});//m_handler.post(new Runnable()
				    		}//if(get_b_PD_Go())
			    		}//try
			    		catch (Exception e)
			    		{
			    		} 
			    		finally
			    		{
			    			// Runs on every path, including exceptions and the false branch above,
			    			// so the dialog never stays up once the thread ends.
			    			PD.cancel();
			             }//finally
			       }//public void run()
		   };
		   m_load_thread.start();
		 }//if(internetcheck.simpleExlitInterCheck()==true)
		 else
		 {
	        moviegodialog = new MovieGoDaialog(this);
		    moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
		    moviegodialog.show(); 
		 }//else 
	 
	 }//onBaseHaveNoTitleCreate()
	 
	 @Override
	 protected void onDestroy() 
	 {
	   	super.onDestroy();
	   	// Cleared here and set again in onResume, so it is true only between resume and destroy.
	   	myapplication.b_intent_Theater_detail_to_Time = false;
	   	// The interrupt only cuts short the sleep before setView is posted.
	   	if(m_load_thread!=null)
	   	{
	   		m_load_thread.interrupt();
	   	}//if(m_load_thread!=null)
	   	// The adapters are null when setView never ran or the data was missing.
	   	if(m_vert_adapter!=null)
	   	{
	   		m_vert_adapter.closeData();
	   		m_vert_adapter.asyncLoader.closeAsyn();
	   	}//if(m_vert_adapter!=null)
	   	
	   	if(m_horz_adapter!=null)
	   	{
	   		m_horz_adapter.closeData();
	   	}//if(m_horz_adapter!=null)
	   	
	   	//Recycle List
	 	if(m_vert_adapter!=null)
	   	{
	 		m_vert_adapter.asyncLoader.closeAsyn();
	   	}//if(m_vert_adapter!=null)
	   		   	
	   	if(m_horz_adapter!=null)
	   	{
	   		m_horz_adapter.asyncLoader.closeAsyn();
	   	}//if(m_horz_adapter!=null)
	 }//onDestroy()
		
	 
	 //extends activity
	 /**************************************************************************************************************************
	     Functions
	 */
	 //抓取前頁傳來的內容資料
	 private void getbundle()
	 {
		 // Expects extras; getExtras returns null without them, and this line would throw.
		 str_theater_id = getIntent().getExtras().getString("theater_id");
		 str_theater_title = getIntent().getExtras().getString("theater_title");
		 // The key is shared with the pages that launch this one through
		 // PageTheaterDetailNewParams.
		 str_FirstOrSecondOrFavorate = getIntent().getExtras().getString(PageTheaterDetailNewParams.checkPageFirstOrSecondOrFavorate); 
	 }//getbundle()
	 
	 /**
	  * Order matters: drawables must exist before rows get touch handlers, and listtext and
	  * listimage are filled later in this same call, before the UI thread can deliver a touch.
	  */
	 private void setView()
	 {
		 setDrawable();
		 setLinearLayout();
		 setButton();
		 setTextView();
		 setImageView();
		 setListView();
	 }//setView()
	 
	 
	 private void setDrawable()
	 {
		 
		 // The four menu rows each get a normal and a pressed background.
		 Drawable drwable_ll_01_normal		= myapplication.ReadDrawable(R.drawable.g4_1_menu_01_normal		);
		 Drawable drwable_ll_01_touch		= myapplication.ReadDrawable(R.drawable.g4_1_menu_01_touch		);
		 Drawable drwable_ll_02_normal		= myapplication.ReadDrawable(R.drawable.g4_1_menu_02_normal		);
		 Drawable drwable_ll_02_touch		= myapplication.ReadDrawable(R.drawable.g4_1_menu_02_touch		);
		 Drawable drwable_ll_03_normal		= myapplication.ReadDrawable(R.drawable.g4_1_menu_03_normal		);
		 Drawable drwable_ll_03_touch		= myapplication.ReadDrawable(R.drawable.g4_1_menu_03_touch		);
		 Drawable drwable_ll_04_normal		= myapplication.ReadDrawable(R.drawable.g4_1_menu_04_normal	);
		 Drawable drwable_ll_04_touch		= myapplication.ReadDrawable(R.drawable.g4_1_menu_04_touch		);
		 
		 drwable_g4_1_nav_arrow_normal					= myapplication.ReadDrawable(R.drawable.nav_arrow_normal)       ;
		 drwable_g4_1_nav_arrow_touch					= myapplication.ReadDrawable(R.drawable.nav_arrow_touch)        ;
		 
		 drawableline		   							= myapplication.ReadDrawable(R.drawable.line_01)                ;
		 
		 // The weak references go into the inherited list; they keep nothing alive, because the
		 // strong references stay in the fields and in listdrawblet_normal and listdrawblet_touch.
		 WeakReference<Drawable> Weakdrwable_01_normal = new WeakReference<Drawable>(drwable_ll_01_normal);
		 WeakReference<Drawable> Weakdrwable_01_touch = new WeakReference<Drawable>(drwable_ll_01_touch);
		 WeakReference<Drawable> Weakdrwable_02_normal = new WeakReference<Drawable>(drwable_ll_02_normal);
		 WeakReference<Drawable> Weakdrwable_02_touch = new WeakReference<Drawable>(drwable_ll_02_touch);
		 WeakReference<Drawable> Weakdrwable_03_normal = new WeakReference<Drawable>(drwable_ll_03_normal);
		 WeakReference<Drawable> Weakdrwable_03_touch = new WeakReference<Drawable>(drwable_ll_03_touch);
		 WeakReference<Drawable> Weakdrwable_04_normal = new WeakReference<Drawable>(drwable_ll_04_normal);
		 WeakReference<Drawable> Weakdrwable_04_touch = new WeakReference<Drawable>(drwable_ll_04_touch);
		 
		 WeakReference<Drawable> Weakdrwable_g4_1_menu_01_normal = new WeakReference<Drawable>(drwable_g4_1_nav_arrow_normal);
		 WeakReference<Drawable> Weakdrwable_g4_1_menu_01_touch = new WeakReference<Drawable>(drwable_g4_1_nav_arrow_touch);
		 
		 WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(drawableline);
		 
		 m_listweak_bitmap_drwable.add(Weakdrwable_01_normal);
		 m_listweak_bitmap_drwable.add(Weakdrwable_01_touch);
		 m_listweak_bitmap_drwable.add(Weakdrwable_02_normal);
		 m_listweak_bitmap_drwable.add(Weakdrwable_02_touch);
		 m_listweak_bitmap_drwable.add(Weakdrwable_03_normal);
		 m_listweak_bitmap_drwable.add(Weakdrwable_03_touch);
		 m_listweak_bitmap_drwable.add(Weakdrwable_04_normal);
		 m_listweak_bitmap_drwable.add(Weakdrwable_04_touch);
		 m_listweak_bitmap_drwable.add(Weakdrwable_g4_1_menu_01_normal);
		 m_listweak_bitmap_drwable.add(Weakdrwable_g4_1_menu_01_touch);
		 m_listweak_bitmap_drwable.add(Weakdrwable_lines);
		 
		 // Adds are paired per row, so index i of both lists belongs to the same row.
		 listdrawblet_normal.add(drwable_ll_01_normal);
		 listdrawblet_touch.add(drwable_ll_01_touch);
		 listdrawblet_normal.add(drwable_ll_02_normal);
		 listdrawblet_touch.add(drwable_ll_02_touch);
		 listdrawblet_normal.add(drwable_ll_03_normal);
		 listdrawblet_touch.add(drwable_ll_03_touch);
		 listdrawblet_normal.add(drwable_ll_04_normal);
		 listdrawblet_touch.add(drwable_ll_04_touch);
	 }//setDrawable()
	 
	 private void setLinearLayout()
	 {
		 // Each view is stored under its string key in m_weakhashmap_ll, and later lookups must
		 // use exactly the same key.
		 setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_01_normal			)			,"ll_down_g4_1_menu_01_normal");
		 setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_02_normal			)			,"ll_down_g4_1_menu_02_normal");
		 setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_03_normal			)			,"ll_down_g4_1_menu_03_normal");
		 setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_04_normal			)			,"ll_down_g4_1_menu_04_normal");
		 
	     // View.post queues the scaling until the current setup work on the UI thread has
	     // finished.
	     m_weakhashmap_ll.get("ll_down_g4_1_menu_01_normal"	).get().post(
	    	 new Runnable()
			 {
				 @Override
	    			public void run() 
	    			{
	    				myapplication.setViewNew(m_weakhashmap_ll.get("ll_down_g4_1_menu_01_normal").get());
	    				myapplication.setViewNew(m_weakhashmap_ll.get("ll_down_g4_1_menu_02_normal").get());
	    				myapplication.setViewNew(m_weakhashmap_ll.get("ll_down_g4_1_menu_03_normal").get());
	    				myapplication.setViewNew(m_weakhashmap_ll.get("ll_down_g4_1_menu_04_normal").get());
	    			}//public void run()
			 });//m_weakhashmap_ll.get("ll_down_g4_1_menu_01_normal").get().post(new Runnable()
		 
		 // The same four rows are kept again in index order for the touch handler.
		 listlayout.add((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_01_normal));
		 listlayout.add((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_02_normal));
		 listlayout.add((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_03_normal));
		 listlayout.add((LinearLayout)findViewById(R.id.ll_down_g4_1_menu_04_normal));
		 
		 for(int i=0;i<listlayout.size();i++)
		 {
			 final int iselect = i;
			 // Swaps the row background, text colour and arrow between pressed and normal states.
			 listlayout.get(iselect).setOnTouchListener(new View.OnTouchListener()
			 {
				 @Override
				 public boolean onTouch(View v, MotionEvent event) 
				 {
					 // Returning false leaves the event unconsumed, so the click listeners set
					 // below still fire.
					 switch (event.getAction())
					 {
						 // 手指按下螢幕
						 case MotionEvent.ACTION_DOWN:
							 listlayout.get(iselect).setBackgroundDrawable(listdrawblet_touch.get(iselect));
							 // ARGB values: 0xffffffff is opaque white when pressed, and
							 // 0xff000000 below is opaque black when released.
							 listtext.get(iselect).setTextColor(0xffffffff);
							 listimage.get(iselect).setBackgroundDrawable(drwable_g4_1_nav_arrow_touch);
						 break;
						
						 // 手勢被取消
					    case MotionEvent.ACTION_CANCEL:
						// 手指放開螢幕
					    case MotionEvent.ACTION_UP:
					    {
					    	 listlayout.get(iselect).setBackgroundDrawable(listdrawblet_normal.get(iselect));
					    	 listtext.get(iselect).setTextColor(0xff000000);
					    	 listimage.get(iselect).setBackgroundDrawable(drwable_g4_1_nav_arrow_normal);
					    }//case MotionEvent.ACTION_UP:
						default:
					 }//switch (event.getAction())
					 
					 return false;
				 }//public boolean onTouch(View v, MotionEvent event)
			 });//listlayout.get(iselect).setOnTouchListener(new View.OnTouchListener()
		 }//for(int i=0;i<listlayout.size();i++)
		 
		 // Menu entries 01 to 04: map, nearby info, events, seats.
		 m_weakhashmap_ll.get("ll_down_g4_1_menu_01_normal").get().setOnClickListener(m_btn_map_listener);
		 m_weakhashmap_ll.get("ll_down_g4_1_menu_02_normal").get().setOnClickListener(m_btn_near_listener);
		 m_weakhashmap_ll.get("ll_down_g4_1_menu_03_normal").get().setOnClickListener(m_btn_news_listener);
		 m_weakhashmap_ll.get("ll_down_g4_1_menu_04_normal").get().setOnClickListener(m_btn_seats_listener);
		 
	 }//setLinearLayout()
	 
	 private void setButton()
	 {
		 // The toggle button switches between the horizontal and the vertical list.
		 setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_list_change			)				,"btn_list_change");
		 
		 m_weakhashmap_btn.get("btn_list_change").get().post(
	   			new Runnable()
					{
						@Override
		    			public void run() 
		    			{
		    				// The rate is set to the width ratio before this view is scaled.
		    				myapplication.setTransRate(MyApplication.d_rate_w);
		    				myapplication.setViewNew(m_weakhashmap_btn.get("btn_list_change").get());
		    			}//public void run() 
					});//m_weakhashmap_btn.get("btn_list_change").get().post(new Runnable()
		 
		 m_weakhashmap_btn.get("btn_list_change").get().setOnClickListener(new View.OnClickListener()
		 {
			
			@Override
			public void onClick(View v) 
			{
				// Horizontal showing: switch to vertical, hide the side masks, show the bottom
				// mask and swap the button style. Otherwise do the reverse; the masks come from
				// setImageView.
				if(((LinearLayout)findViewById(R.id.ll_up_horz)).getVisibility()==View.VISIBLE)
				{
					((LinearLayout)findViewById(R.id.ll_up_horz)).setVisibility(View.INVISIBLE);
					((LinearLayout)findViewById(R.id.ll_up_ver)).setVisibility(View.VISIBLE); 
					m_weakhashmap_iv.get("iv_list_left_mask").get().setVisibility(View.INVISIBLE);
					m_weakhashmap_iv.get("iv_list_right_mask").get().setVisibility(View.INVISIBLE);
					m_weakhashmap_iv.get("iv_list_down_mask").get().setVisibility(View.VISIBLE);
					m_weakhashmap_btn.get("btn_list_change").get().setBackgroundResource(R.drawable.btnstytle_btn_g4_2_btn_01_normal);
				}//if(((LinearLayout)findViewById(R.id.ll_up_horz)).getVisibility()==View.VISIBLE)
				else
				{
					((LinearLayout)findViewById(R.id.ll_up_horz)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.ll_up_ver)).setVisibility(View.INVISIBLE); 
					m_weakhashmap_iv.get("iv_list_left_mask").get().setVisibility(View.VISIBLE);
					m_weakhashmap_iv.get("iv_list_right_mask").get().setVisibility(View.VISIBLE);
					m_weakhashmap_iv.get("iv_list_down_mask").get().setVisibility(View.INVISIBLE);
					m_weakhashmap_btn.get("btn_list_change").get().setBackgroundResource(R.drawable.btnstytle_btn_g4_1_btn_01_normal);
				}//else
			}//public void onClick(View v)
		}); 
	 }//setButton()
	 
	 private void setImageView()
	 {
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_list_left_mask)											,"iv_list_left_mask");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_list_right_mask)											,"iv_list_right_mask");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_list_down_mask)											,"iv_list_down_mask");
		 
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_1_menu_01_normal			)			,"iv_down_g4_1_menu_01_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_1_menu_02_normal			)			,"iv_down_g4_1_menu_02_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_1_menu_03_normal			)			,"iv_down_g4_1_menu_03_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_1_menu_04_normal			)			,"iv_down_g4_1_menu_04_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_1_nav_arrow_normal			)			,"iv_down_g4_1_nav_arrow_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_2_nav_arrow_normal			)			,"iv_down_g4_2_nav_arrow_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_3_nav_arrow_normal			)			,"iv_down_g4_3_nav_arrow_normal");
		 setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_down_g4_4_nav_arrow_normal			)			,"iv_down_g4_4_nav_arrow_normal");
		 
		 // Arrows for rows 01 to 04, in the index order used by the touch handler.
		 listimage.add(m_weakhashmap_iv.get("iv_down_g4_1_nav_arrow_normal").get());
		 listimage.add(m_weakhashmap_iv.get("iv_down_g4_2_nav_arrow_normal").get());
		 listimage.add(m_weakhashmap_iv.get("iv_down_g4_3_nav_arrow_normal").get());
		 listimage.add(m_weakhashmap_iv.get("iv_down_g4_4_nav_arrow_normal").get());
		 
	   	 m_weakhashmap_iv.get("iv_list_left_mask").get().post(
		   			new Runnable()
						{
				 
							@Override
			    			public void run() 
			    			{
			    				myapplication.setTransRate(MyApplication.d_rate_w);
			    				myapplication.setViewNew(m_weakhashmap_iv.get("iv_list_left_mask").get());
			    				myapplication.setViewNew(m_weakhashmap_iv.get("iv_list_right_mask").get());
			    				myapplication.setViewNew(m_weakhashmap_iv.get("iv_list_down_mask").get());
			    				
			    				myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_1_menu_01_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_1_menu_02_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_1_menu_03_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_1_menu_04_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_1_nav_arrow_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_2_nav_arrow_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_3_nav_arrow_normal").get());
								myapplication.setViewNew(m_weakhashmap_iv.get("iv_down_g4_4_nav_arrow_normal").get());
			    			}//public void run() 
						});//m_weakhashmap_iv.get("iv_list_left_mask").get().post(new Runnable()
		 
	 }//setImageView()
	 
	 private void setTextView()
	 {
		 //Title
		 final TextView tv_no_title_texttitle			= (TextView)findViewById(R.id.tv_no_title_texttitle	 		);
		 // Each row text is added right after lookup, to keep listtext in row order.
		 final TextView tv_down_g4_1_menu_01_normal		= (TextView)findViewById(R.id.tv_down_g4_1_menu_01_normal	 );
		 listtext.add(tv_down_g4_1_menu_01_normal);
		 final TextView tv_down_g4_1_menu_02_normal		= (TextView)findViewById(R.id.tv_down_g4_1_menu_02_normal	 );
		 listtext.add(tv_down_g4_1_menu_02_normal);
		 final TextView tv_down_g4_1_menu_03_normal		= (TextView)findViewById(R.id.tv_down_g4_1_menu_03_normal	 );
		 listtext.add(tv_down_g4_1_menu_03_normal);
		 final TextView tv_down_g4_1_menu_04_normal		= (TextView)findViewById(R.id.tv_down_g4_1_menu_04_normal	 );
		 listtext.add(tv_down_g4_1_menu_04_normal);
		 

		 tv_no_title_texttitle.post(new Runnable()
			{ 
				@Override
				public void run() 
				{
					myapplication.setViewNew(tv_no_title_texttitle);
					myapplication.setViewNew(tv_down_g4_1_menu_01_normal);
					myapplication.setViewNew(tv_down_g4_1_menu_02_normal);
					myapplication.setViewNew(tv_down_g4_1_menu_03_normal);
					myapplication.setViewNew(tv_down_g4_1_menu_04_normal);
				}//public void run() 
			});//tv_no_title_texttitle.post(new Runnable()
		 
		 
		 // The title comes from the intent or, when that was null, from parseJSONToList.
		 tv_no_title_texttitle.setText(str_theater_title);
		 myapplication.setTransTextRate(tv_no_title_texttitle);
		 myapplication.setTransTextRate(tv_down_g4_1_menu_01_normal);
		 myapplication.setTransTextRate(tv_down_g4_1_menu_02_normal);
		 myapplication.setTransTextRate(tv_down_g4_1_menu_03_normal);
		 myapplication.setTransTextRate(tv_down_g4_1_menu_04_normal);
	 }//setTextView()
	 
	 private void setListView()
	 { 
		// Cache colour hint 0 and a transparent selector avoid tinted backgrounds while scrolling
		// or pressing, and divider height 0 removes the lines between rows.
		ListView ver_list = new ListView(this);
 		ver_list.setCacheColorHint(0);
 		ver_list.setDividerHeight(0);
 		ver_list.setSelector(android.R.color.transparent);
		
		HorzListView horz_list = new HorzListView(this);
		
		// Scaled from a 480 by 295 base by the width ratio; at 1.5 that gives 720 by 442, with
		// 442.5 cut down by the int cast.
		int i_width = (int)(MyApplication.d_rate_w*480.0);
		int i_heigh = (int)(MyApplication.d_rate_w*295.0);
		
		LinearLayout ll_up_horz = (LinearLayout)findViewById(R.id.ll_up_horz); 
		LinearLayout ll_up_ver = (LinearLayout)findViewById(R.id.ll_up_ver);
		// The horizontal list starts visible, which matches the first branch of the toggle in
		// setButton.
		ll_up_ver.setVisibility(View.INVISIBLE);
		ll_up_horz.addView(horz_list, new ViewGroup.LayoutParams(i_width,i_heigh));
		ll_up_ver.addView(ver_list, new ViewGroup.LayoutParams(i_width,i_heigh));
		
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ll_up_horz.getLayoutParams();
		ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) ll_up_ver.getLayoutParams();
		
		// No data (the fetch failed or was skipped by the network check) shows a server-busy
		// alert; the lists stay empty, yet the content block is still shown below.
		if(myapplication.m_theaterforTheater!=null)
		{
			// Both adapters read the same shared theater object, so either list's position maps to
			// the same movie.
			m_horz_adapter = new HorzAdapterNew(this, myapplication.m_theaterforTheater, myapplication, horz_list);
			m_vert_adapter = new VertAdapterNewForFirst(this, myapplication.m_theaterforTheater, myapplication, drawableline, ver_list,null,false,false,null,-1);
					
			horz_list.setAdapter(m_horz_adapter);
			ver_list.setAdapter(m_vert_adapter);
			
			horz_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				   {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int iselect, long id) {
							// Both lists pass their position as an index into movie_list.
							intentToPageShowMovieTime(iselect);
						}//public void onItemClick(AdapterView<?> parent, View view,int iselect, long id)
			   });//horz_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			 
			ver_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int iselect, long id) {
						intentToPageShowMovieTime(iselect);
					}//public void onItemClick(AdapterView<?> parent, View view,int iselect, long id)
		   });//ver_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		}//if(myapplication.m_theaterforTheater!=null)
		else
		{
			moviegodialog = new MovieGoDaialog(this);
		    moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
		    moviegodialog.show();
		}//else
		
		((LinearLayout)findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.VISIBLE);
		
	 }//setListView()
	 
	 /**
	  * iselect indexes m_theaterforTheater.movie_list; it is reached only from list listeners,
	  * which are installed only when that object is non-null.
	  */
	 private void intentToPageShowMovieTime(int iselect)
	 {
		 // An unknown or null tag sends no analytics event, but navigation still happens.
		 if(str_FirstOrSecondOrFavorate!=null)
		 {
			 if(str_FirstOrSecondOrFavorate.equals("FIRST"))
			 {
				 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToMovielistToMovieTimes),mGaTracker);
			 }//if(str_FirstOrSecondOrFavorate.equals("FIRST"))
			 else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
			 {
				 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToMovielistToMovieTimes),mGaTracker);
			 }//else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
			 else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
			 {
				 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToMovielistToMovieTimes),mGaTracker);
			 }//else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
		 }//if(str_FirstOrSecondOrFavorate!=null)
		 
		 // The clock object carries city, theater id, title and movie id to the movie-time page.
		 MovieGoClock moviegoclock = new MovieGoClock();
		 moviegoclock.cityname   = myapplication.m_theaterforTheater.city          ; 
	     moviegoclock.theaterid  = str_theater_id                      				  ;
	     moviegoclock.theatertitle = str_theater_title                     				;//Title
	     moviegoclock.movieid      = myapplication.m_theaterforTheater.movie_list.get(iselect).id       ;
		 
	     Intent intent = new Intent(PageTheaterDetailNew.this,PageShowMovieTime.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("MovieGoClock", moviegoclock);
		 bundle.putSerializable("MovieInfo", myapplication.m_theaterforTheater.movie_list.get(iselect));
		 // Marks the target page as opened from here, and passes the source tag on unchanged
		 // (possibly null).
		 bundle.putBoolean(PageTheaterDetailNew.PageTheaterDetailNewParams.ISPageTheaterDetailNewCOME,true);
		 bundle.putString(PageTheaterDetailNew.PageTheaterDetailNewParams.checkPageFirstOrSecondOrFavorate,str_FirstOrSecondOrFavorate);
		 intent.putExtras(bundle);
	     PageTheaterDetailNew.this.startActivity(intent); 
		
	 }//intentToPageShowMovieTime()
	 
	 /**************************************************************************************************************************
	     Event
	 */
	 private View.OnClickListener m_btn_map_listener	 			 =  new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 // Without theater data the click does nothing.
			 if(myapplication.m_theaterforTheater!=null)
			 {
				 if(str_FirstOrSecondOrFavorate!=null)
				 {
					 if(str_FirstOrSecondOrFavorate.equals("FIRST"))
					 {
						 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToTheaterLocation),mGaTracker);
					 }//if(str_FirstOrSecondOrFavorate.equals("FIRST"))
					 else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
					 {
						 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToTheaterLocation),mGaTracker);
					 }//else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
					 else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
					 {
						 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToTheaterLocation),mGaTracker);
					 }//else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
				 }//if(str_FirstOrSecondOrFavorate!=null)
				 
				 Intent intent = new Intent(PageTheaterDetailNew.this,PageTheaterMapInfo.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("PageNearInfo:NAME", myapplication.m_theaterforTheater.name);
				 bundle.putString("PageNearInfo:LAT", myapplication.m_theaterforTheater.lat);
				 bundle.putString("PageNearInfo:LON", myapplication.m_theaterforTheater.lon);
				 // The address is city and street joined with no separator.
				 bundle.putString("PageNearInfo:ADDR", myapplication.m_theaterforTheater.city+myapplication.m_theaterforTheater.street);
				 bundle.putString("PageNearInfo:TEL", myapplication.m_theaterforTheater.tel);
				 
				 // Id, title and tag are forwarded with the map data.
				 bundle.putString("theater_id", str_theater_id);
			     bundle.putString("theater_title", str_theater_title);//Title
			     
			     if(str_FirstOrSecondOrFavorate!=null)
			     {
			    	 bundle.putString(PageTheaterDetailNewParams.checkPageFirstOrSecondOrFavorate,str_FirstOrSecondOrFavorate);
			     }//if(str_FirstOrSecondOrFavorate!=null)
			     
			     intent.putExtras(bundle);
			     startActivity(intent);
				 // finish removes this page from the back stack once the map page starts.
				 finish();
			 }//if(myapplication.m_theaterforTheater!=null)
		 }//public void onClick(View v)
	 };//m_btn_map_listener
	 
	 private View.OnClickListener m_btn_near_listener 			 =  new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 if(myapplication.m_theaterforTheater!=null)
			 {
				 if(str_FirstOrSecondOrFavorate!=null)
				 {
					 if(str_FirstOrSecondOrFavorate.equals("FIRST"))
					 {
						 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToNearInformation),mGaTracker);
					 }//if(str_FirstOrSecondOrFavorate.equals("FIRST"))
					 else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
					 {
						 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToNearInformation),mGaTracker);
					 }//else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
					 else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
					 {
						 setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToNearInformation),mGaTracker);
					 }//else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
				 }//if(str_FirstOrSecondOrFavorate!=null)
				 
				 Intent intent = new Intent(PageTheaterDetailNew.this,PageNearInfo.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("PageNearInfo:NAME", myapplication.m_theaterforTheater.name);
				 bundle.putString("PageNearInfo:LAT", myapplication.m_theaterforTheater.lat);
				 bundle.putString("PageNearInfo:LON", myapplication.m_theaterforTheater.lon);
				 
			     bundle.putString("theater_id", str_theater_id);
			     bundle.putString("theater_title", str_theater_title);//Title
			     
			     if(str_FirstOrSecondOrFavorate!=null)
			     {
			    	 bundle.putString(PageTheaterDetailNewParams.checkPageFirstOrSecondOrFavorate,str_FirstOrSecondOrFavorate);
			     }//if(str_FirstOrSecondOrFavorate!=null)
			     
			     intent.putExtras(bundle);
			     PageTheaterDetailNew.this.startActivity(intent);
				 // As with the map, this page finishes after starting the nearby page.
				 finish();
			 }//if(myapplication.m_theaterforTheater!=null)
		 }//public void onClick(View v)
	 };//m_btn_near_listener
	 
	 //活動
	 private View.OnClickListener m_btn_news_listener 			 =  new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 if(str_FirstOrSecondOrFavorate!=null)
			 {
				 if(str_FirstOrSecondOrFavorate.equals("FIRST"))
				 {
				   setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToNews),mGaTracker);
				 }//if(str_FirstOrSecondOrFavorate.equals("FIRST"))
				 else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
				 {
				   setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToNews),mGaTracker);
				 }//else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
				 else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
				 {
				   setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToNews),mGaTracker);
				 }//else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
			 }//if(str_FirstOrSecondOrFavorate!=null)
			 
			 // A web page opens only when data exists and eventUrl is not blank after trimming;
			 // otherwise a no-events alert is shown.
			 if((myapplication.m_theaterforTheater!=null)&&(!myapplication.m_theaterforTheater.eventUrl.trim().equals("")))
			 {
				 IntentToWebView(
				 myapplication.m_theaterforTheater.eventUrl,
				 str_theater_title+" "+getString(R.string.str_activities_title_5)
				 );
			 }//if((myapplication.m_theaterforTheater!=null)&&(!myapplication.m_theaterforTheater.eventUrl.trim().equals("")))
			 else
			 {
		        moviegodialog = new MovieGoDaialog(PageTheaterDetailNew.this);
			    moviegodialog.setDialogMessage(getString(R.string.str_alert_already_nonactivities));
			    moviegodialog.show(); 
			 }//else
		 }//public void onClick(View v)
	 };//m_btn_news_listener
	 
	 private View.OnClickListener m_btn_seats_listener 			 =  new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 if(str_FirstOrSecondOrFavorate!=null)
			 {
			 	if(str_FirstOrSecondOrFavorate.equals("FIRST"))
			 	{
			 		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToTheaterSeats),mGaTracker);		
			 	}//if(str_FirstOrSecondOrFavorate.equals("FIRST"))
			 	else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
			 	{
			 		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToTheaterSeats),mGaTracker);
			 	}//else if(str_FirstOrSecondOrFavorate.equals("SECOND"))
			 	else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
			 	{
			 		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToTheaterSeats),mGaTracker);
			 	}//else if(str_FirstOrSecondOrFavorate.equals("Favorate"))
			 }//if(str_FirstOrSecondOrFavorate!=null)
			 
			 // Same rule for seatUrl; the title is the theater title plus a fixed seat-chart
			 // label.
			 if((myapplication.m_theaterforTheater!=null)&&(!myapplication.m_theaterforTheater.seatUrl.trim().equals("")))
			 { 
				 IntentToWebView(
				 myapplication.m_theaterforTheater.seatUrl,str_theater_title+" "+"座位表" 
				 );
			 }//if((myapplication.m_theaterforTheater!=null)&&(!myapplication.m_theaterforTheater.seatUrl.trim().equals("")))
			 else
			 {
		        moviegodialog = new MovieGoDaialog(PageTheaterDetailNew.this);
			    moviegodialog.setDialogMessage(getString(R.string.str_alert_already_nonseats));
			    moviegodialog.show(); 
			 }//else
		 }//public void onClick(View v)
	 };//m_btn_seats_listener
	/**************************************************************************************************************************
    Logic Connect
	 */
	 private void parseJSONToList(String strurl)
	 {
		 //戲院詳細頁面的API
		 
		 InternetCheck internetcheck = new InternetCheck(this);
		 if(internetcheck.simpleExlitInterCheck()==true)
		 {
			 try 
		     {
				 JSONUtil<TheaterDetailEntity> util = new JSONUtil<TheaterDetailEntity>();
				 // The result replaces the shared field; if the call throws, the field keeps its
				 // prior null value, which later leads to the server-busy alert.
				 myapplication.m_theaterforTheater = (TheaterDetailEntity) util.getResponseToString(new TheaterDetailEntity(), strurl,myapplication.getVersionName(),UserState.str_usertoken);
			  
				 // Title fallback order: intent title, then theater name, then an empty string, so
				 // setText never gets null from here.
				 if(str_theater_title==null)
				 {
					str_theater_title = myapplication.m_theaterforTheater.name; 
					if(str_theater_title==null)
					{
						str_theater_title = "";
					}//if(str_theater_title==null)
				 }//if(str_theater_title==null)
		     } //try
		     catch (Exception e) 
		     {
		     }//catch (Exception e)
		 }//if(internetcheck.simpleExlitInterCheck()==true)
		
	 }//parseJSONToList()
		 
		 //開啟戲院網頁
	 private void IntentToWebView(String strURL,String str_title)
	 {
		 // The web view page gets the URL and title under the keys "Url" and "theater_title".
		 Intent intent = new Intent(PageTheaterDetailNew.this,PageTheaterDetailNewTheaterWebViewAction.class);
		 Bundle bundle = new Bundle();
		 
		 bundle.putString("Url",strURL);
		 bundle.putString("theater_title",str_title);
		 intent.putExtras(bundle);
		 startActivity(intent);
	 }//IntentToWebView()
	 
	 @Override
	 protected void onStop()
	 {
		//回收drawlelet與bitmap
		 llBackgroundPanel.getBackground().setCallback(null);
		 llBackgroundPanel.setBackgroundDrawable(null);
		 
		 System.gc();
		
		 super.onStop();
		 
	 }//onStop()
	 
	 @Override
	  protected void onResume() 
	  {
	   	super.onResume();
	   	// Restores the background only when onStop had cleared it.
	   	myapplication.b_intent_Theater_detail_to_Time = true;
	   	
	   	if(llBackgroundPanel!=null)
	 		{
	 			if(llBackgroundPanel.getBackground()==null)
	 			{
	 				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
	 			}//if(llBackgroundPanel.getBackground()==null)
	 		}//if(llBackgroundPanel!=null)
	 		
	   	
	  }//onResume()
	 
	 /**
	  * Extra keys shared with the pages that open this one or are opened from it.
	  */
	 public interface PageTheaterDetailNewParams
	 {
		public static final String  checkPageFirstOrSecondOrFavorate = "PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate"                  ;
		public static final String  ISPageTheaterDetailNewCOME       = "PageTheaterDetailNewParams:come"                  ;
	 }//public interface PageTheaterDetailNewParams
	 
	 @Override
	 public void onLowMemory() 
	 {
	   	super.onLowMemory();
	   	// Asks the runtime for a garbage collection when the system reports low memory.
	   	System.gc();
	 }//onLowMemory()

}//public class PageTheaterDetailNew extends PageBaseHaveNoTitleWidth
