/*
 * Shows up to five favourite theaters, read from the local database, as tappable rows, and adds a
 * button that opens city selection. Creation loads the saved favourite ids into UserState, then
 * setView builds the page in a fixed order. First the drawables are loaded, then the row layouts,
 * text views and booking icons are collected into three parallel lists. The rows are then filled
 * from the database, and the last step wires the button. The rows are only filled when the ids are
 * non-null and a network check passes; otherwise a no-internet dialog is shown.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageFavorateTheater_Main extends PageBaseHaveTitle {

	/**
	 * Fields keep strong references to the loaded drawables, so the weak references made in
	 * setDrawable stay valid while this activity holds them.
	 */
	private Drawable d_llitem_bg_btn_bg_04_normal=null;
	private Drawable d_llitem_bg_btn_bg_04_Touch=null;
	private Drawable d_llitem_bg_field_03=null;
	private Drawable drawableBooking_normal=null;
	private Drawable drawableBooking_touch=null;
	
	private Drawable btn_bg_06_normal =null;
	private Drawable btn_bg_06_touch =null;
	

	/**
	 * The three lists are parallel: index i in each refers to the same on-screen slot, 0 to 4 for
	 * slots 1 to 5, and the touch and click handlers rely on that alignment.
	 */
	private List<LinearLayout>list_ll=new ArrayList<LinearLayout>();
	private List<TextView>list_tv=new ArrayList<TextView>();
	private List<ImageView>list_iv=new ArrayList<ImageView>();	
	
	
	private Handler m_handler;

	@Override
	protected void onBaseHaveTitleCreate(){
		
		// The title layout must be inflated before setView runs, because every findViewById call
		// below depends on it.
		setLayoutBaseBackgroundNew20120813(2);//設定背景
		setBaseHaveTitleLayout(R.layout.block_have_title_favorite_theater_main, -1, 44, 33, getString(R.string.str_favorate_theater));
		PD=new ProgressDialog(this);
		PD.setMessage("處理中...");
		showdialog2(null, null, null, null, null);
		
		// The favourites are stored in shared static state, so other pages can read the same list;
		// it may be null, which setLinearLayout_Bg checks for.
		UserState.list_favoriteTheaterIds=sqlmoviego.getFavorateData();
		setView();
	}
	@Override
	protected void onStop() {
		// Detaching the callback before clearing the background stops the panel's drawable from
		// keeping a reference to the view while the page is hidden; onResume puts the shared
		// background back.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only restore when onStop has cleared the background, so the first resume after creation
		// keeps the one set during setup.
		if (llBackgroundPanel!=null&&llBackgroundPanel.getBackground()==null) {
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
		}
	}
	/**
	 * Order matters: setLinearLayout loads the drawables that setImageView and setButton use.
	 * setLinearLayout_Bg indexes all three lists, so it must run after they are filled.
	 */
	private void setView(){
			setLinearLayout();
			setTextView();
			setImageView();
			setLinearLayout_Bg();
			setButton();
	}

	
	/**
	 * Each row is registered in the base class's weak map and then read back from it into list_ll,
	 * in slot order 1 to 5.
	 */
	private void setLinearLayout(){
		setDrawable();
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_theater_text_1),"ll_favorite_theater_item_theater_text_1");
		list_ll.add(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_1").get());
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_theater_text_2),"ll_favorite_theater_item_theater_text_2");
		list_ll.add(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_2").get());
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_theater_text_3),"ll_favorite_theater_item_theater_text_3");
		list_ll.add(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_3").get());
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_theater_text_4),"ll_favorite_theater_item_theater_text_4");
		list_ll.add(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_4").get());
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_theater_text_5),"ll_favorite_theater_item_theater_text_5");
		list_ll.add(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_5").get());
		
		for(LinearLayout llitem:list_ll){
			myapplication.setViewNew(llitem, true, true);
		}
		
	}
	/**
	 * Each drawable is also added as a weak reference to the base class's list
	 * m_listweak_bitmap_drwable, seven in all.
	 */
	private void setDrawable(){
		d_llitem_bg_btn_bg_04_normal=myapplication.ReadDrawable(R.drawable.btn_cinema_normal);
		d_llitem_bg_btn_bg_04_Touch=myapplication.ReadDrawable(R.drawable.btn_cinema_touch);
		d_llitem_bg_field_03=myapplication.ReadDrawable(R.drawable.field_03);
		btn_bg_06_normal=myapplication.ReadDrawable(R.drawable.btn_bg_06_normal);
		btn_bg_06_touch=myapplication.ReadDrawable(R.drawable.btn_bg_06_touch);
		drawableBooking_normal=myapplication.ReadDrawable(R.drawable.booking_normal);
		drawableBooking_touch=myapplication.ReadDrawable(R.drawable.booking_touch);
		WeakReference<Drawable> Weakdrwable_bg_04_normal=new WeakReference<Drawable>(d_llitem_bg_btn_bg_04_normal);
		WeakReference<Drawable> Weakdrwable_bg_04_touch=new WeakReference<Drawable>(d_llitem_bg_btn_bg_04_Touch);
		WeakReference<Drawable> Weakdrwable_bg_field_03=new WeakReference<Drawable>(d_llitem_bg_field_03);
		WeakReference<Drawable> Weakdrwable_btn_bg_06_normal=new WeakReference<Drawable>(btn_bg_06_normal);
		WeakReference<Drawable> Weakdrwable_btn_bg_06_touch=new WeakReference<Drawable>(btn_bg_06_touch);
		WeakReference<Drawable> Weakdrwable_Booking_normal=new WeakReference<Drawable>(drawableBooking_normal);
		WeakReference<Drawable> Weakdrwable_Booking_touch=new WeakReference<Drawable>(drawableBooking_touch);
		
		
		m_listweak_bitmap_drwable.add(Weakdrwable_bg_04_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_bg_04_touch);
		m_listweak_bitmap_drwable.add(Weakdrwable_bg_field_03);
		
		m_listweak_bitmap_drwable.add(Weakdrwable_btn_bg_06_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_btn_bg_06_touch);
		
		m_listweak_bitmap_drwable.add(Weakdrwable_Booking_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_Booking_touch);
	}
	/**
	 * For theater i, row i is made clickable and visible and shows the theater name. The loop
	 * stops after index 4, so a query returning seven theaters fills only the five slots and never
	 * reads past the lists.
	 */
	private void setLinearLayout_Bg(){
		
		if(UserState.list_favoriteTheaterIds!=null){
			if(new InternetCheck(PageFavorateTheater_Main.this).simpleExlitInterCheck()==true){
				// Theater rows come from the database by the favourite ids; the result order
				// decides which slot each theater takes.
				List<MovieTheater> list_theater = sqlmoviego.getTheater_useTheaterId(UserState.list_favoriteTheaterIds);
				for(int i=0;i<list_theater.size();i++){
					
					final int iselect=i;
					
					
					list_ll.get(iselect).setClickable(true);
					list_ll.get(iselect).setBackgroundDrawable(d_llitem_bg_btn_bg_04_normal);
					
					list_tv.get(iselect).setText(list_theater.get(i).name);
					list_ll.get(iselect).setVisibility(View.VISIBLE);
					
					
					// An options value of null or "0" marks a theater without ticketing, so its
					// booking icon is hidden but still keeps its space in the row.
					if (list_theater.get(iselect).options==null||list_theater.get(iselect).options.equals("0")) {
						// 代表沒有售票功能
						list_iv.get(iselect).setVisibility(View.INVISIBLE);
					}
					
					list_ll.get(iselect).setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The pressed look is set on ACTION_DOWN and undone on both ACTION_UP
							// and ACTION_CANCEL, so a drag off the row also restores it.
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								
								list_ll.get(iselect).setBackgroundDrawable(d_llitem_bg_btn_bg_04_Touch);
								list_tv.get(iselect).setTextColor(Color.WHITE);
								list_tv.get(iselect).setShadowLayer(0.75f, -1, 1, Color.BLACK);

								list_iv.get(iselect).setBackgroundDrawable(drawableBooking_touch);
								
								
								break;
							case MotionEvent.ACTION_UP:
								
								list_ll.get(iselect).setBackgroundDrawable(d_llitem_bg_btn_bg_04_normal);
								
								list_tv.get(iselect).setTextColor(Color.parseColor("#474545"));
								list_tv.get(iselect).setShadowLayer(0f, 0, 0, Color.BLACK);

								
								list_iv.get(iselect).setBackgroundDrawable(drawableBooking_normal);
								
								break;
								
							case MotionEvent.ACTION_CANCEL:
								list_ll.get(iselect).setBackgroundDrawable(d_llitem_bg_btn_bg_04_normal);
								
								list_tv.get(iselect).setTextColor(Color.parseColor("#474545"));
								list_tv.get(iselect).setShadowLayer(0f, 0, 0, Color.BLACK);

								
								list_iv.get(iselect).setBackgroundDrawable(drawableBooking_normal);
								
								
								break;
							}
							// Returning false leaves the event unconsumed, so the row's
							// OnClickListener still receives the tap.
							return false;
						}
					});
					
					
					list_ll.get(iselect).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClick), mGaTracker);
							
							// The theater id is looked up again from the name shown in the row,
							// not taken from list_theater, so two theaters sharing a name would
							// resolve to the same id.
							String strget_theater_id = sqlmoviego.getTheaterId_useName(list_tv.get(iselect).getText().toString());
							
							Intent intent = new Intent(PageFavorateTheater_Main.this,PageTheaterDetailNew.class);
							Bundle bundle = new Bundle();
							bundle.putString("theater_id",strget_theater_id);
							bundle.putString("theater_title",list_tv.get(iselect).getText().toString());								

							// This extra tells the detail page it was opened from the favourites
							// list.
							bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "Favorate");
							
							intent.putExtras(bundle);
							startActivity(intent);
							
							// Clearing this shared field after starting the detail page stops a
							// theater left over from an earlier visit from being reused.
							myapplication.m_theaterforTheater=null;
							
							
						}
					});
					
					if (i==4) {
						break;
					}
				}
			}else{
				// With no connection the rows are left unfilled and only this alert is shown.
				moviegodialog = new MovieGoDaialog(this);
				moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
				moviegodialog.show();
			}
		}

		
	}
	private void setTextView(){
	
		TextView tv_favorite_theater_item_theater_text_1 =(TextView) findViewById(R.id.tv_favorite_theater_item_theater_text_1);
		list_tv.add(tv_favorite_theater_item_theater_text_1);
		TextView tv_favorite_theater_item_theater_text_2 =(TextView) findViewById(R.id.tv_favorite_theater_item_theater_text_2);
		list_tv.add(tv_favorite_theater_item_theater_text_2);
		TextView tv_favorite_theater_item_theater_text_3 =(TextView) findViewById(R.id.tv_favorite_theater_item_theater_text_3);
		list_tv.add(tv_favorite_theater_item_theater_text_3);
		TextView tv_favorite_theater_item_theater_text_4 =(TextView) findViewById(R.id.tv_favorite_theater_item_theater_text_4);
		list_tv.add(tv_favorite_theater_item_theater_text_4);
		TextView tv_favorite_theater_item_theater_text_5 =(TextView) findViewById(R.id.tv_favorite_theater_item_theater_text_5);
		list_tv.add(tv_favorite_theater_item_theater_text_5);
		
		for(TextView tv:list_tv){
			// Views not found in the layout are skipped here, but setLinearLayout_Bg still indexes
			// every slot.
			if(tv!=null){
				setTextState(tv);
			}
		}
		
	}
	/**
	 * Sets the resting text style that the row touch handler restores on ACTION_UP and
	 * ACTION_CANCEL.
	 */
	private void setTextState(TextView tv){
		myapplication.setViewNew(tv);
		myapplication.setTransTextRate(tv);
		tv.setTextColor(Color.parseColor("#474545"));
		tv.setShadowLayer(0f, 0, 0, Color.BLACK);
		tv.getPaint().setFakeBoldText(true); 
	}
	
	/**
	 * Unlike setTextView, these views are used without a null check, so each of the five ids must
	 * exist in the layout.
	 */
	private void setImageView(){
		ImageView imageview_select_theater_booking_1 =(ImageView) findViewById(R.id.imageview_select_theater_booking_1);
		list_iv.add(imageview_select_theater_booking_1);
		ImageView imageview_select_theater_booking_2 =(ImageView) findViewById(R.id.imageview_select_theater_booking_2);
		list_iv.add(imageview_select_theater_booking_2);
		ImageView imageview_select_theater_booking_3 =(ImageView) findViewById(R.id.imageview_select_theater_booking_3);
		list_iv.add(imageview_select_theater_booking_3);
		ImageView imageview_select_theater_booking_4 =(ImageView) findViewById(R.id.imageview_select_theater_booking_4);
		list_iv.add(imageview_select_theater_booking_4);
		ImageView imageview_select_theater_booking_5 =(ImageView) findViewById(R.id.imageview_select_theater_booking_5);
		list_iv.add(imageview_select_theater_booking_5);

		
		myapplication.setViewNew(imageview_select_theater_booking_1);
		myapplication.setViewNew(imageview_select_theater_booking_2);
		myapplication.setViewNew(imageview_select_theater_booking_3);
		myapplication.setViewNew(imageview_select_theater_booking_4);
		myapplication.setViewNew(imageview_select_theater_booking_5);
		
		
		// Every icon starts with the normal booking image; the row touch handler switches it to
		// the pressed image and back.
		imageview_select_theater_booking_1.setBackgroundDrawable(drawableBooking_normal);
		imageview_select_theater_booking_2.setBackgroundDrawable(drawableBooking_normal);
		imageview_select_theater_booking_3.setBackgroundDrawable(drawableBooking_normal);
		imageview_select_theater_booking_4.setBackgroundDrawable(drawableBooking_normal);
		imageview_select_theater_booking_5.setBackgroundDrawable(drawableBooking_normal);


	}
	private void setButton(){
		
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_favorite_theater_item_theater_btn_another),"btn_favorite_theater_item_theater_btn_another");
		// The setViewNew call is posted so that it runs on a later pass of the UI thread's queue,
		// not during this setup call.
		m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().post(new Runnable() {
			
			@Override
			public void run() {
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get());
				
			}
		});
		m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "mainToCity" extra tells PageCity which flow it was opened from.
				Intent intent = new Intent(PageFavorateTheater_Main.this,PageCity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ToCity", "mainToCity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP and ACTION_CANCEL share one branch that restores the resting look;
				// ACTION_MOVE changes nothing.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setTextColor(Color.WHITE);
					m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);
					m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setBackgroundDrawable(btn_bg_06_touch);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setTextColor(Color.parseColor("#474545"));
					m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setShadowLayer(0f, 0, 0, Color.BLACK);
					m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().setBackgroundDrawable(btn_bg_06_normal);
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				}
				// As with the rows, returning false lets the click listener fire after the touch.
				return false;
			}			
		});
		
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get());
		m_weakhashmap_btn.get("btn_favorite_theater_item_theater_btn_another").get().getPaint().setFakeBoldText(true); 
	}
	
}
