/*
 * Shows up to five favourite-theater slots and lets the user remove or add favourites.
 * onBaseHaveTitleCreate loads the favourite IDs from the local database into
 * UserState.list_favoriteTheaterIds, then setView builds the slots, and setLinearLayout_Bg fills
 * them with theater names. Each slot's open button swaps itself for a delete button when the slot
 * has a name, or for an add button when it is empty. Delete confirms, then uploadordelete sends
 * the change from a worker thread and, on success, removes the local row, reloads the IDs and
 * redraws through m_handler. Add joins the current IDs and hands them to PageCity.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageFavorateTheater extends PageBaseHaveTitle {

	/**
	 * Slot backgrounds loaded once in setDrawable and shared by all five slots: this one marks a
	 * slot that holds a theater, d_llitem_bg_field_03 an empty slot.
	 */
	private Drawable d_llitem_bg_btn_bg_04_normal = null;	
	private Drawable d_llitem_bg_field_03 = null;	
	/**
	 * Parallel per-slot lists: index 0 to 4 is slot 1 to 5 in every list, because each is filled
	 * in slot order. Code that reads one list by index relies on the others having the same order
	 * and length.
	 */
	private List<LinearLayout> list_ll = new ArrayList<LinearLayout>();
	private List<TextView> list_tv = new ArrayList<TextView>();
	private List<Button> list_btn_edit = new ArrayList<Button>();
	private List<Button> list_btn_add = new ArrayList<Button>();
	private List<Button> list_btn_delete = new ArrayList<Button>();	
	
    /**
     * Created anew on each uploadordelete call, on the thread that calls it, so the worker thread
     * can post UI updates back to that thread.
     */
    private Handler m_handler ;  
    
	@Override
	protected void onBaseHaveTitleCreate() {
		// Before setView runs, the favourite IDs are read from the local database into shared
		// UserState, so later methods (background fill, the add button) see the current list.
		setLayoutBaseBackgroundNew20120813(2);
		//標題
		setBaseHaveTitleLayout(R.layout.block_have_title_favorite_theater_set, R.drawable.z1_titleicon, 44, 33, getString(R.string.str_favorate_theater));
		PD = new ProgressDialog(this);
		PD.setMessage("處理中...");
		// Dialog
		showdialog2( null , null , null , null , null);	
		
        // Must run before setView, because setLinearLayout_Bg reads this list to decide which
        // slots show a theater.
        UserState.list_favoriteTheaterIds = sqlmoviego.getFavorateData();
		setView();
	}
	
	//以下兩個可以減少記憶體
	@Override
	protected void onStop() {
		// The callback is cleared before the drawable is removed, because once the background is
		// set to null getBackground no longer returns it.
		llBackgroundPanel.getBackground().setCallback(null); 
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();		
		super.onStop();
	}
	@Override
	protected void onResume() {
		// Puts back the shared background only when it is missing, which is the case after onStop
		// cleared it; the first resume after create keeps whatever background is already set.
		super.onResume();
		if (llBackgroundPanel != null) {
	        if (llBackgroundPanel.getBackground() == null){
	        	llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
	        }
		}
	}
	
	/**
	 * Order matters: setTextView fills list_tv and setLinearLayout_Bg indexes into it for each of
	 * the five slots, so the fill must come last or list_tv.get(i) would throw. setLinearLayout
	 * also loads the drawables used by the fill.
	 */
	private void setView(){
		setLinearLayout();
		setRelativelayout();
		setButton();
		setTextView();
		setLinearLayout_Bg();
	}

	private void setLinearLayout(){
		
		setDrawable();
		
		// Each layout is first registered under a string key in m_weakhashmap_ll and then fetched
		// back by that key, so the key passed here must match the key used later in this method.
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater),"ll_favorite_theater");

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
		
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_1),"ll_favorite_theater_item_1");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_2),"ll_favorite_theater_item_2");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_3),"ll_favorite_theater_item_3");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_4),"ll_favorite_theater_item_4");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_favorite_theater_item_5),"ll_favorite_theater_item_5");
		
		// setTransRate switches to the width rate only on screens at least 480 wide and is set
		// back to the height rate right after the text rows, so the slot containers before it and
		// later calls still use the height rate.
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater").get(), true, false);
		
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_1").get(), false, true);
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_2").get(), false, true);
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_3").get(), false, true);
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_4").get(), false, true);
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_5").get(), false, true);

		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_w);
		}
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_1").get(), true, true);
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_2").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_3").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_4").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_ll.get("ll_favorite_theater_item_theater_text_5").get(), true, true);		
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_h);
		}

		
		//設定監聽器
		
		for(LinearLayout llitem : list_ll){		
		
			// Tapping any filled or empty slot row leaves edit mode for all rows; the button map
			// it uses is filled later in setButton, which is fine because it is only read at click
			// time.
			llitem.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnOnlyShowFloder();
				}
			});
		}
	}
	
	/**
	 * Resets all five rows to the resting state: open button shown, delete and add buttons GONE,
	 * so they also stop taking layout space. It is called from a slot row tap and from the title
	 * tap.
	 */
	private void btnOnlyShowFloder(){
		
		m_weakhashmap_btn.get("btn_open_item1").get().setVisibility(View.VISIBLE);
		m_weakhashmap_btn.get("btn_delete_item1").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_add_item1").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_open_item2").get().setVisibility(View.VISIBLE);
		m_weakhashmap_btn.get("btn_delete_item2").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_add_item2").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_open_item3").get().setVisibility(View.VISIBLE);
		m_weakhashmap_btn.get("btn_delete_item3").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_add_item3").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_open_item4").get().setVisibility(View.VISIBLE);
		m_weakhashmap_btn.get("btn_delete_item4").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_add_item4").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_open_item5").get().setVisibility(View.VISIBLE);
		m_weakhashmap_btn.get("btn_delete_item5").get().setVisibility(View.GONE);
		m_weakhashmap_btn.get("btn_add_item5").get().setVisibility(View.GONE);
			
	}
	
	/**
	 * Fills slots in order from the theaters found for the favourite IDs. Example: if two theaters
	 * come back, slots 1 and 2 get the filled background and the names, and slots 3 to 5 get the
	 * empty background and empty text. The loop follows the size of the returned list, not the ID
	 * count.
	 */
	private void setLinearLayout_Bg() {

		 	
	        // With no favourites (null or empty list), every slot is cleared and the database is
	        // not queried.
	        if(UserState.list_favoriteTheaterIds == null || UserState.list_favoriteTheaterIds.size() == 0){
	    		for(int i = 0; i < list_ll.size(); i++){
	    			list_ll.get(i).setBackgroundDrawable(d_llitem_bg_field_03);
	    			list_tv.get(i).setText("");    			
	    		}
	    		return;
	        }
            
	        List<MovieTheater> list_theater = sqlmoviego.getTheater_useTheaterId(UserState.list_favoriteTheaterIds);
	        
	        for(int i = 0; i < list_ll.size(); i++){
	        	
				// Slots past the end of the returned list are shown empty; empty text is what
				// later makes the open button reveal add instead of delete.
				if (i > list_theater.size() -1 ){
		        	
					list_ll.get(i).setBackgroundDrawable(d_llitem_bg_field_03);
					list_tv.get(i).setText("");
				
				}else{
				    list_ll.get(i).setBackgroundDrawable(d_llitem_bg_btn_bg_04_normal);				
					list_tv.get(i).setText(list_theater.get(i).name);
				}
	        }	       
	}
	
	
	
	private void setRelativelayout(){

		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.rl_favorite_theater_item_theater_btn_1),"rl_favorite_theater_item_theater_btn_1");
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.rl_favorite_theater_item_theater_btn_2),"rl_favorite_theater_item_theater_btn_2");
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.rl_favorite_theater_item_theater_btn_3),"rl_favorite_theater_item_theater_btn_3");
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.rl_favorite_theater_item_theater_btn_4),"rl_favorite_theater_item_theater_btn_4");
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.rl_favorite_theater_item_theater_btn_5),"rl_favorite_theater_item_theater_btn_5");

		// Same width-rate bracket as in setLinearLayout: the rate is switched back to the height
		// rate at the end so later layout calls are unaffected.
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_w);
		}
		myapplication.setViewNew(m_weakhashmap_rl.get("rl_favorite_theater_item_theater_btn_1").get(), true, true);
		myapplication.setViewNew(m_weakhashmap_rl.get("rl_favorite_theater_item_theater_btn_2").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_rl.get("rl_favorite_theater_item_theater_btn_3").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_rl.get("rl_favorite_theater_item_theater_btn_4").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_rl.get("rl_favorite_theater_item_theater_btn_5").get(), true, true);		
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_h);
		}
	}
	
	/**
	 * Both drawables are also added as weak references to m_listweak_bitmap_drwable, a list kept
	 * outside this class, while the strong references stay in the fields.
	 */
	private void setDrawable(){
		
		d_llitem_bg_btn_bg_04_normal = myapplication.ReadDrawable(R.drawable.btn_bg_04_normal);
		d_llitem_bg_field_03 = myapplication.ReadDrawable(R.drawable.field_03);
		
		//drable WeakRference
		WeakReference<Drawable> Weakdrwable_bg_04_normal=new WeakReference<Drawable>(d_llitem_bg_btn_bg_04_normal);
		WeakReference<Drawable> Weakdrwable_bg_field_03=new WeakReference<Drawable>(d_llitem_bg_field_03);
		
		m_listweak_bitmap_drwable.add(Weakdrwable_bg_04_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_bg_field_03);
	}
	
	private void setButton() {
		
		// The string keys registered here are the same ones btnOnlyShowFloder looks up, so
		// renaming one side without the other breaks that method.
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_open_item1),"btn_open_item1");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_delete_item1),"btn_delete_item1");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_add_item1),"btn_add_item1");
		
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_open_item2),"btn_open_item2");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_delete_item2),"btn_delete_item2");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_add_item2),"btn_add_item2");
		
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_open_item3),"btn_open_item3");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_delete_item3),"btn_delete_item3");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_add_item3),"btn_add_item3");
		
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_open_item4),"btn_open_item4");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_delete_item4),"btn_delete_item4");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_add_item4),"btn_add_item4");		
		
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_open_item5),"btn_open_item5");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_delete_item5),"btn_delete_item5");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_add_item5),"btn_add_item5");
		
		
		// Buttons are added to the three lists slot by slot, so edit, add and delete at the same
		// index belong to the same row.
		list_btn_edit.add( m_weakhashmap_btn.get("btn_open_item1").get());	
		list_btn_add.add(m_weakhashmap_btn.get("btn_add_item1").get());	
		list_btn_delete.add(m_weakhashmap_btn.get("btn_delete_item1").get());	
		list_btn_edit.add(m_weakhashmap_btn.get("btn_open_item2").get());
		list_btn_add.add(m_weakhashmap_btn.get("btn_add_item2").get());	
		list_btn_delete.add(m_weakhashmap_btn.get("btn_delete_item2").get());
		list_btn_edit.add(m_weakhashmap_btn.get("btn_open_item3").get());
		list_btn_add.add(m_weakhashmap_btn.get("btn_add_item3").get());
		list_btn_delete.add(m_weakhashmap_btn.get("btn_delete_item3").get());
		list_btn_edit.add(m_weakhashmap_btn.get("btn_open_item4").get());
		list_btn_add.add(m_weakhashmap_btn.get("btn_add_item4").get());		
		list_btn_delete.add(m_weakhashmap_btn.get("btn_delete_item4").get());		
		list_btn_edit.add(m_weakhashmap_btn.get("btn_open_item5").get());
		list_btn_add.add(m_weakhashmap_btn.get("btn_add_item5").get());		
		list_btn_delete.add(m_weakhashmap_btn.get("btn_delete_item5").get());
			
		
		
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_w);
		}

		myapplication.setViewNew(m_weakhashmap_btn.get("btn_open_item1").get(), true, true);
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_delete_item1").get(), true, true);	
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_add_item1").get(), true, true);		

		myapplication.setViewNew(m_weakhashmap_btn.get("btn_open_item2").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_delete_item2").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_add_item2").get(), true, true);		
		
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_open_item3").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_delete_item3").get(), true, true);		
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_add_item3").get(), true, true);		

		myapplication.setViewNew(m_weakhashmap_btn.get("btn_open_item4").get(), true, true);
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_delete_item4").get(), true, true);	
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_add_item4").get(), true, true);		

		myapplication.setViewNew(m_weakhashmap_btn.get("btn_open_item5").get(), true, true);	
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_delete_item5").get(), true, true);	
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_add_item5").get(), true, true);	
				
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_h);
		}
		
		// Both calls must follow the list filling above, since they loop over list_btn_edit and
		// read add and delete at the same index.
		setButtonTouchRange();
		
		SetButtonActivity();
	}
	
	//設定點選範圍
	private void setButtonTouchRange(){
		
		// Every button of every row gets the same offsets (-25, -25, 25, 25); the loop assumes the
		// three lists have equal length.
		for(int i = 0 ; i < list_btn_edit.size() ; i++)
		{			
			increaseTouchRange(list_btn_edit.get(i),	-25, -25, 25, 25);
			increaseTouchRange(list_btn_add.get(i),	-25, -25, 25, 25);
			increaseTouchRange(list_btn_delete.get(i),	-25, -25, 25, 25);
		}
	}
	
	//開啟後隱藏 新增、刪除
	private void SetButtonActivity(){
		
		// Resets each row to open visible and add and delete INVISIBLE, then sets the listeners
		// again. Calling it after a successful delete puts all rows back to this state, and
		// setOnClickListener replaces the earlier listeners rather than stacking them.
		for(int i = 0; i < list_btn_edit.size(); i++){
			
			// A final copy of the loop index, so each listener acts on its own row rather than on
			// the loop's last value.
			final int i_choice = i;
			
			list_btn_edit.get(i).setVisibility(View.VISIBLE); 
			list_btn_add.get(i).setVisibility(View.INVISIBLE);
			list_btn_delete.get(i).setVisibility(View.INVISIBLE);
			
			
			list_btn_edit.get(i).setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// 隱藏開啟，顯示新增或刪除
					list_btn_edit.get(i_choice).setVisibility(View.INVISIBLE);
					
					// The choice rests on the slot's displayed text: any non-empty name shows
					// delete, empty text shows add, matching how setLinearLayout_Bg fills the
					// slots.
					if (list_tv.get(i_choice).getText().toString().length() > 0){
						
						// 列表加上刪除icon
						list_btn_delete.get(i_choice).setVisibility(View.VISIBLE);
					}else{
						// 列表加上新增 icon
						list_btn_add.get(i_choice).setVisibility(View.VISIBLE);

					}
					

				}
			});
		}
		
		for(int iadd = 0 ; iadd < list_btn_delete.size(); iadd++){	
				
				final int i_choice = iadd;
				
				list_btn_delete.get(iadd).setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						// The network check runs before the confirm dialog, so without a
						// connection the user only sees the no-internet message and nothing is
						// sent.
						if(new InternetCheck(PageFavorateTheater.this).simpleExlitInterCheck())
						{
							// The confirm dialog's no button only hides the dialog; the yes
							// handler hides it as well before starting the request.
							showdialog2(getString(R.string.str_alert_delete_this_data) , "取消" , "確定" , btn_delete_event_no,  new OnClickListener() {		
								@Override
								public void onClick(View v) {
									m_ll_dialog2.setVisibility(View.INVISIBLE);
	                                // The theater ID is found again from the displayed name, so
	                                // the slot text must match a theater name in the local
	                                // database for the right favourite to be removed.
	                                String str_id =  sqlmoviego.getTheaterId_useName(list_tv.get(i_choice).getText().toString());
									// Passes 0 as the operation flag for uploadORdelete together
									// with the ID found from the name.
									uploadordelete(0,str_id);					
								}	
							});
						}
						else
						{				
							moviegodialog = new MovieGoDaialog(PageFavorateTheater.this);
							moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
							moviegodialog.show();
						}
					}
				});
			}

		// Every add button does the same thing, so the slot index is not captured here.
		for(int i = 0 ; i < list_btn_add.size(); i++){ 
				list_btn_add.get(i).setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
						// Builds a comma-separated list of the current IDs, skipping null or empty
						// entries and trimming each one. Example: IDs "12", " 7" and "" give
						// "12,7".
						StringBuffer strBuffer = new StringBuffer();
						
						if(UserState.list_favoriteTheaterIds != null){
							
							for(int i = 0 ; i < UserState.list_favoriteTheaterIds.size() ; i++){
								
								if(UserState.list_favoriteTheaterIds.get(i) != null && !UserState.list_favoriteTheaterIds.get(i).equals("")){

									if(strBuffer.length() > 0){
										strBuffer.append(",");										
									}
									
									strBuffer.append(UserState.list_favoriteTheaterIds.get(i).trim());	
								}
							}
						}
						
		    			// Opens PageCity with the joined IDs under "theater" and the marker
		    			// "setToCity" under "ToCity", then closes this page.
		    			Intent intent = new Intent(); 
		    			intent.setClass(PageFavorateTheater.this,PageCity.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putString("theater", strBuffer.toString());
		    			bundle.putString("ToCity","setToCity");
		    			intent.putExtras(bundle);
		    			startActivity(intent);
		    			finish();
					}
				});
			}
		
	}
	
	private void setTextView() {
		
		// Text views are added to list_tv in slot order, matching list_ll and the button lists by
		// index.
		TextView tv_favorite_theater_item_theater_text_1 = (TextView)findViewById(R.id.tv_favorite_theater_item_theater_text_1);
		list_tv.add(tv_favorite_theater_item_theater_text_1);
		
		TextView tv_favorite_theater_item_theater_text_2 = (TextView)findViewById(R.id.tv_favorite_theater_item_theater_text_2);
		list_tv.add(tv_favorite_theater_item_theater_text_2);
		
		TextView tv_favorite_theater_item_theater_text_3 = (TextView)findViewById(R.id.tv_favorite_theater_item_theater_text_3);
		list_tv.add(tv_favorite_theater_item_theater_text_3);
		
		TextView tv_favorite_theater_item_theater_text_4 = (TextView)findViewById(R.id.tv_favorite_theater_item_theater_text_4);
		list_tv.add(tv_favorite_theater_item_theater_text_4);
		
		TextView tv_favorite_theater_item_theater_text_5 = (TextView)findViewById(R.id.tv_favorite_theater_item_theater_text_5);
		list_tv.add(tv_favorite_theater_item_theater_text_5);
		
		TextView tv_favorite_theater_title_contnet = (TextView)findViewById(R.id.tv_favorite_theater_title_contnet);
		
		myapplication.setViewNew(tv_favorite_theater_item_theater_text_1, false, false);
		myapplication.setViewNew(tv_favorite_theater_item_theater_text_2, false, false);
		myapplication.setViewNew(tv_favorite_theater_item_theater_text_3, false, false);
		myapplication.setViewNew(tv_favorite_theater_item_theater_text_4, false, false);
		myapplication.setViewNew(tv_favorite_theater_item_theater_text_5, false, false);
		// Only the title text is laid out with the width rate; the five slot texts above use the
		// rate already in effect, and the height rate is put back afterward.
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_w);
		}
		myapplication.setViewNew(tv_favorite_theater_title_contnet, true, false);		
		if (myapplication.i_screen_w >= 480){
			myapplication.setTransRate(myapplication.d_rate_h);
		}

		
		// setTransTextRate is applied to all six text views after their layout calls.
		myapplication.setTransTextRate( tv_favorite_theater_item_theater_text_1 );
		myapplication.setTransTextRate( tv_favorite_theater_item_theater_text_2 );		
		myapplication.setTransTextRate( tv_favorite_theater_item_theater_text_3 );		
		myapplication.setTransTextRate( tv_favorite_theater_item_theater_text_4 );		
		myapplication.setTransTextRate( tv_favorite_theater_item_theater_text_5 );		
		
		myapplication.setTransTextRate( tv_favorite_theater_title_contnet );		
		
		// Tapping the title also leaves edit mode on every row, as a slot row tap does.
		tv_favorite_theater_title_contnet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnOnlyShowFloder();
			}
		});
	}
	
    /**
     * Runs the request on a new thread while a progress dialog is shown. The Handler is made on
     * the calling thread, which is the UI thread when this runs from the confirm button, so every
     * posted Runnable updates views there. PD is cancelled in finally, so it closes on every path,
     * including the early returns and exceptions.
     */
    private void uploadordelete(final int iuploadOrDelete , final String strid) {
    	
        m_handler = new   Handler();    	
        PD.show();
        // The dialog is set up through myapplication and set_b_PD_Go is called before the thread
        // starts; the error dialogs below are only posted while get_b_PD_Go() returns true.
        myapplication.setProgressDialogActionNotBackClose(PD);
        set_b_PD_Go();
		new Thread() {
				
			public void run() {
				try {
							
						// The URL is the domain string followed by the favourite-theater post
						// path; the request also carries the login token, the theater ID and the
						// operation flag.
						HttpWebService http = new HttpWebService(PageFavorateTheater.this , myapplication.getVersionName());
						StringBuilder stingBuilder = new StringBuilder();
						stingBuilder.append(getString(R.string.url_domain));
						stingBuilder.append(getString(R.string.url_upload_favorite_theater_post));
						final List<String> list_get_data = http.uploadORdelete(stingBuilder.toString(),UserState.str_moviego_token,strid,iuploadOrDelete);
						
						if (list_get_data != null){
								
							// Element 0 of the reply is read as a numeric status; a non-numeric
							// value throws here and ends in the catch, which shows the server-busy
							// message.
							switch (Integer.parseInt( list_get_data.get(0)) ) 
							{
								case 200 :
															
									// On 200 the local row is removed first and the IDs are read
									// again, so the redraw posted below sees the new list.
									sqlmoviego.deleteSqlFavorateData(strid.trim());
						            
									UserState.list_favoriteTheaterIds = sqlmoviego.getFavorateData();
									
									// Views may only be touched on the UI thread, so the refill
									// and button reset are posted instead of run here.
									m_handler.post(new  Runnable() {  
										public void run() { 											    
											setLinearLayout_Bg();
											SetButtonActivity();
									}});
									
								   break;
								// For 403 the dialog shows the server message from element 1 and
								// uses btn_other_login. It cannot be closed by an outside tap, and
								// the key listener returns true for every key, so Back does not
								// dismiss it either.
								case 403 :
										if (get_b_PD_Go()){
											m_handler.post(new  Runnable() {
												public void run() {								
													moviegodialog = new MovieGoDaialog(PageFavorateTheater.this);
													moviegodialog.setDialogMessage( list_get_data.get(1) );
													moviegodialog.setDialogButtonText( getString(R.string.str_Sure) );
													moviegodialog.setDialogButtonEvent( btn_other_login );
													moviegodialog.setCanceledOnTouchOutside(false);
													moviegodialog.setOnKeyListener(new OnKeyListener() { 
														public boolean onKey(DialogInterface dialog,  
																			 int keyCode, KeyEvent event) {  
															return true;  
														}   
													});  
													moviegodialog.show();	
									}});}
									break;
								// For 999 the dialog also shows element 1, but its button is
								// btn_again_login, which clears the login state. Keys are consumed
								// in the same way, so the only way out is the button.
								case 999 :
										if (get_b_PD_Go()){
											m_handler.post(new  Runnable() {
												public void run() {
													moviegodialog = new MovieGoDaialog(PageFavorateTheater.this);
													moviegodialog.setDialogMessage( list_get_data.get(1)  );
													moviegodialog.setDialogButtonText( getString(R.string.str_alert_already_again_login) );
													moviegodialog.setDialogButtonEvent( btn_again_login );
		   									    	moviegodialog.setCanceledOnTouchOutside(false);
		   									    	moviegodialog.setOnKeyListener(new OnKeyListener() { 
													    	public boolean onKey(DialogInterface dialog,  int keyCode, KeyEvent event) {  
														    	return true;//截获所有按键，含系统返回键  
														    }   
		   									    	});  
		   									    	moviegodialog.show();	
									}});}
									break;
								// Any other status, a null reply and any exception all end in the
								// same server-busy message.
								default :
										if (get_b_PD_Go()){
				    						m_handler.post(new  Runnable() {
				    							public void run() {
				    								moviegodialog = new MovieGoDaialog(PageFavorateTheater.this);
				    								moviegodialog.setDialogMessage( getString(R.string.str_server_busy) );
				    								moviegodialog.show();		
												}});}
									break;
							}
						}else{
							
		    				if (get_b_PD_Go()){
		        				m_handler.post(new  Runnable() {
		        					public void run() {
		        						moviegodialog = new MovieGoDaialog(PageFavorateTheater.this);
		        						moviegodialog.setDialogMessage( getString(R.string.str_server_busy) );
		        						moviegodialog.show();		
		        				}});}
		    				return;
						}
						
					} catch (Exception e) {
						
		    				if (get_b_PD_Go()){
		        				m_handler.post(new  Runnable() {
		        					public void run() {
		        						moviegodialog = new MovieGoDaialog(PageFavorateTheater.this);
		        						moviegodialog.setDialogMessage( getString(R.string.str_server_busy) );
		        						moviegodialog.show();		
		        				}});}
		    				return;
					}finally{

					    PD.cancel();
					    }
				}
	        }.start();
	}
	
	/**
	 * Clears the logged-in state shared through UserState (favourite IDs, token, message count)
	 * and sets the upgrade type to "0" after the Facebook logout. It then closes the tracked
	 * activities and this page.
	 */
	private OnClickListener  btn_again_login = new OnClickListener() {
            @Override
            public void onClick(View v) {            	
				FaceBookRelative.logoutFBSDK3X();   //FB登出
				UserState.list_favoriteTheaterIds = null;       
				UserState.str_moviego_token = null;     
				UserState.strnewMessageCount = null;
				UserState.strupgradeType = "0";	
				       	
            	myapplication.closeActivityList();
            	finish();
            }
    };
    
	/**
	 * Only hides the confirm dialog; nothing is sent and no slot changes.
	 */
	private OnClickListener btn_delete_event_no = new OnClickListener() {			
		@Override
		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);				
		}					
	};
}
