/*
 * An Android screen for viewing and editing the signed-in user's profile: name, phone, email,
 * address, gender and birthday, prefilled from the static fields of UserMovieGOUserData.
 * onBaseHaveTitleCreate builds the UI in a fixed order. Drawables load first, then the views, then
 * the progress dialog, then the scroll date picker. The edit button is a two-step control driven
 * by b_btnstate. Its first press unlocks the fields and gender buttons. Later presses validate the
 * input and upload it on a worker thread through HttpWebService. The worker posts its result
 * dialog back to the UI thread through m_handler, and only while get_b_PD_Go() is true.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.UserMovieGOUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageMovieGOUserData extends PageBaseHaveTitle {
	
	/**
	 * Created on the UI thread just before each upload starts, so the worker thread's posts run on
	 * the main looper.
	 */
	private Handler m_handler;
	/**
	 * True means the next edit-button press switches to edit mode. Nothing in this class sets it
	 * back to true, so after the first press every press tries an upload.
	 */
	private boolean b_btnstate = true;
    
    /**
     * Gender code sent with the upload: "1" for the male button and "0" for the vmale button. It
     * stays empty when no stored gender matched and neither button was tapped, and the empty value
     * is sent as is.
     */
    private String strgender_select = "";
    
    /**
     * Loaded once in setItemButtonDrwable and shared by both gender buttons. CloseDrawable
     * detaches its callback on destroy.
     */
    private Drawable drwable_btn_set_radiobutton_no = null;
    private Drawable drwable_btn_set_radiobutton_yes = null;
    /**
     * One instance is set as the background of all five edit rows when edit mode starts.
     */
    private Drawable drwable_ll_field_02 = null;
    
	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_moviego_user_data, R.drawable.z1_titleicon, 44, 33, getString(R.string.str_moviego_user_data_update));//和標題相關的資訊
		// Must run before setView, because setButtonActivity reads drwable_btn_set_radiobutton_yes
		// to mark the stored gender.
		setItemButtonDrwable();
		setView();
		// PD is created after setView, but the edit button's click handler uses it only when it
		// uploads, which happens after creation finishes.
		PD = new ProgressDialog(this);
        PD.setMessage("處理中...");
    	showdialog2(null, null, null, null, null);
		// Prepares the inherited picker fields (ll_scrollDatePicker and datepicker_sl_*) that
		// onKeyDown and getStrDate read.
		setScrollDatePicker();
	}
	
	@Override
	protected void onStop() {
		// Clearing the callback and the background releases the panel's reference to the shared
		// background while the page is hidden. onResume puts myapplication.DBg2 back.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches the background only when onStop has cleared it, so a first resume keeps
		// whatever background the base class set.
		if(llBackgroundPanel!=null){
			if(llBackgroundPanel.getBackground()==null){
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
			}
		}
	}
	
	@Override
    protected void onDestroy() {
    	//停止
    	CloseDrawable();
        super.onDestroy();
    }

	/**
	 * Gate for opening the date picker. The birthday touch listener sets it to false, and closing
	 * the picker with the back key sets it to true again. Because a single tap delivers several
	 * touch events, this gate keeps the picker from being reopened for each one.
	 */
	private boolean mbalertDateState = true;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch( keyCode ) {
			case KeyEvent.KEYCODE_BACK:{
				// While the picker is visible, the back key commits the picked date into the
				// birthday field and hides the picker. It returns true so the activity stays open.
				// Otherwise the base class handles the key.
				if(ll_scrollDatePicker!=null){
					if(ll_scrollDatePicker.getVisibility()==android.view.View.VISIBLE){
						((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)).setText(getStrDate());
				        ll_scrollDatePicker.setVisibility(android.view.View.INVISIBLE);
				        mbalertDateState = true;
				        return true;
					}else{
						return super.onKeyDown(keyCode, event);
					}
				}else{
					return super.onKeyDown(keyCode, event);
				}
				
			}
			default:
				return super.onKeyDown(keyCode, event);	
		}
	}
		
	/**
	 * setButton must come after setLinearLayout, because its click handler looks up rows in
	 * m_weakhashmap_ll by key.
	 */
	private void setView(){
		setLinearLayout();
		setEidText();
		setButton();
		setTextView();
	}
	
	/**
	 * Each row is registered under a string key equal to its id name. Every later lookup uses
	 * these literal strings, so a renamed key makes get() return null.
	 */
	private void setLinearLayout(){
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_item_name), "ll_moviego_user_update_item_name");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_edit_name), "ll_moviego_user_update_edit_name");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_item_phone), "ll_moviego_user_update_item_phone");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_edit_phone), "ll_moviego_user_update_edit_phone");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_item_email), "ll_moviego_user_update_item_email");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_edit_email), "ll_moviego_user_update_edit_email");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_item_address), "ll_moviego_user_update_item_address");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_edit_address), "ll_moviego_user_update_edit_address");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_item_sex), "ll_moviego_user_update_item_sex");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_item_birthday), "ll_moviego_user_update_item_birthday");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_moviego_user_update_edit_birthday), "ll_moviego_user_update_edit_birthday");
		
		// Deferred with post so setViewNew runs on the UI thread after the current setup work
		// finishes.
		m_weakhashmap_ll.get("ll_moviego_user_update_item_name").get().post(new Runnable() {
            public void run() {
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_item_name").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_edit_name").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_item_phone").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_edit_phone").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_item_email").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_edit_email").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_item_address").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_edit_address").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_item_sex").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_item_birthday").get());
            	myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_user_update_edit_birthday").get());
            }
		});
		setLinearLayoutActivity();
	}
		
		
	/**
	 * Empty hook called at the end of setLinearLayout.
	 */
	private void setLinearLayoutActivity(){
		
	}
	
	/**
	 * Each field first gets setTransTextRate, then the cached value from UserMovieGOUserData.
	 */
	private void setEidText(){
		myapplication.setTransTextRate(((EditText)findViewById(R.id.ed_moviego_user_update_edit_name)));
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_name)).setText(UserMovieGOUserData.strname);
		
		myapplication.setTransTextRate(((EditText)findViewById(R.id.ed_moviego_user_update_edit_phone)));
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_phone)).setText(UserMovieGOUserData.strmobilePhone);
		
		myapplication.setTransTextRate(((EditText)findViewById(R.id.ed_moviego_user_update_edit_email)));
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_email)).setText(UserMovieGOUserData.stremail);
		
		myapplication.setTransTextRate(((EditText)findViewById(R.id.ed_moviego_user_update_edit_address)));
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_address)).setText(UserMovieGOUserData.straddress);
		
		myapplication.setTransTextRate(((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)));
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)).setText(UserMovieGOUserData.strbirthday);
		
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_name)).post(new Runnable() {
            public void run() {
            	myapplication.setViewNew(((EditText)findViewById(R.id.ed_moviego_user_update_edit_name)));
            	myapplication.setViewNew(((EditText)findViewById(R.id.ed_moviego_user_update_edit_phone)));
            	myapplication.setViewNew(((EditText)findViewById(R.id.ed_moviego_user_update_edit_email)));
            	myapplication.setViewNew(((EditText)findViewById(R.id.ed_moviego_user_update_edit_address)));
            	myapplication.setViewNew(((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)));
            }
		});
		
		setEidTextAction();
	}
	
	private void setEidTextAction(){
		((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)).setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example: a field holding "1990/5/20" opens the picker at 1990, 5, 20. A blank or
				// malformed field reaches the picker as -1, -1, -1. The three parseInt calls
				// cannot throw, because getDateChar only returns parts that already parsed.
				if(mbalertDateState){
					mbalertDateState = false;
					String[] strgetdata = getDateChar(((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)).getText().toString());
					showScrollDatePicker(Integer.parseInt(strgetdata[0]),Integer.parseInt(strgetdata[1]),Integer.parseInt(strgetdata[2]));
				}
				// Returning false leaves the touch unconsumed, so the EditText still runs its
				// normal touch handling.
				return false;
			}
		});
	}
	
	
	private void setButton(){
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_moviego_user_update_edit), "btn_moviego_user_update_edit");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_moviego_user_update_sex_male), "btn_moviego_user_update_sex_male");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_moviego_user_update_sex_vmale), "btn_moviego_user_update_sex_vmale");
		
		// Gender buttons stay disabled until the first edit-button press enables them.
		m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get().setEnabled(false);
		m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get().setEnabled(false);
		
		m_weakhashmap_btn.get("btn_moviego_user_update_edit").get().post(new Runnable() {
            public void run() {
            	myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_user_update_edit").get());
            	myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get());
            	myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get());
            }
		});
		// The shadow and non-bold text apply to the edit button only.
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_moviego_user_update_edit").get());
		//setShadowLayer(float radius, float dx, float dy, int color) 
		//dx水平的陰影部分(右)，dy垂直的陰影部分(上)。
		//radius模糊陰影半徑，0取消陰影，顏色從深到淺均勻過渡，隨半徑增加，ARGB
		m_weakhashmap_btn.get("btn_moviego_user_update_edit").get().setShadowLayer(0.75f, -1.0f, 1.0f, Color.parseColor("#000000"));
		m_weakhashmap_btn.get("btn_moviego_user_update_edit").get().getPaint().setFakeBoldText(false);
		
		
		setButtonActivity();
	}
	
	//設定背景圖
		private void setItemButtonDrwable(){
			// The fields keep strong references, so the weak copies added to the inherited
			// m_listweak_bitmap_drwable stay valid while this activity holds them.
			drwable_btn_set_radiobutton_no = myapplication.ReadDrawable(R.drawable.radiobutton_no);
			drwable_btn_set_radiobutton_yes = myapplication.ReadDrawable(R.drawable.radiobutton_yes);
			drwable_ll_field_02 = myapplication.ReadDrawable(R.drawable.field_02);

			WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(drwable_btn_set_radiobutton_no);
			WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(drwable_btn_set_radiobutton_yes);
			WeakReference<Drawable> Weakdrwable_set_item_field_02 = new WeakReference<Drawable>(drwable_ll_field_02);
			
			m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
			m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);
			m_listweak_bitmap_drwable.add(Weakdrwable_set_item_field_02);
		}

	private void setButtonActivity(){
		// A stored "0" selects the vmale button and a stored "1" selects the male button. Any
		// other value leaves both unselected and strgender_select empty.
		if(UserMovieGOUserData.strgender!=null && UserMovieGOUserData.strgender != ""){
			if(UserMovieGOUserData.strgender.equals("0")){
				strgender_select = "0";
				m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get().setBackgroundDrawable(drwable_btn_set_radiobutton_yes);
			}else if(UserMovieGOUserData.strgender.equals("1")){
				strgender_select = "1";
				m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get().setBackgroundDrawable(drwable_btn_set_radiobutton_yes);
			}
		}
		
		m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each gender click records its code and swaps backgrounds, so only the tapped
				// button shows the "yes" drawable.
				strgender_select = "1";
				m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get().setBackgroundDrawable(drwable_btn_set_radiobutton_no);
				m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get().setBackgroundDrawable(drwable_btn_set_radiobutton_yes);
			}
		});
		m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strgender_select = "0";
				m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get().setBackgroundDrawable(drwable_btn_set_radiobutton_no);
				m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get().setBackgroundDrawable(drwable_btn_set_radiobutton_yes);
			}
		});
		m_weakhashmap_btn.get("btn_moviego_user_update_edit").get().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First press (b_btnstate true): unlock the fields, give the rows the field_02
				// background, enable gender, and relabel the button.
				if(b_btnstate){//修改狀態
					
					b_btnstate =false; 
					
					((EditText)findViewById(R.id.ed_moviego_user_update_edit_name)).setEnabled(true);
					((EditText)findViewById(R.id.ed_moviego_user_update_edit_phone)).setEnabled(true);
					((EditText)findViewById(R.id.ed_moviego_user_update_edit_email)).setEnabled(true);
					((EditText)findViewById(R.id.ed_moviego_user_update_edit_address)).setEnabled(true);
					((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)).setEnabled(true);
					
					m_weakhashmap_ll.get("ll_moviego_user_update_edit_name").get().setBackgroundDrawable(drwable_ll_field_02);
					m_weakhashmap_ll.get("ll_moviego_user_update_edit_birthday").get().setBackgroundDrawable(drwable_ll_field_02);
					m_weakhashmap_ll.get("ll_moviego_user_update_edit_phone").get().setBackgroundDrawable(drwable_ll_field_02);
					m_weakhashmap_ll.get("ll_moviego_user_update_edit_email").get().setBackgroundDrawable(drwable_ll_field_02);
					m_weakhashmap_ll.get("ll_moviego_user_update_edit_address").get().setBackgroundDrawable(drwable_ll_field_02);
					
					
					m_weakhashmap_btn.get("btn_moviego_user_update_sex_male").get().setEnabled(true);
					m_weakhashmap_btn.get("btn_moviego_user_update_sex_vmale").get().setEnabled(true);
					
					m_weakhashmap_btn.get("btn_moviego_user_update_edit").get().setText("完成");
					
				}else{//上傳狀態
					
					// Checks run in this order: connectivity, then phone length, then email format
					// via checkMail. Each failure shows its own dialog and leaves edit mode on, so
					// the user can correct the input and press again.
					if(new InternetCheck(PageMovieGOUserData.this).simpleExlitInterCheck()==true){
						// Counts characters, not digits. For example, "0912345678" passes, and so
						// would any other 10-character text.
						if(((EditText)findViewById(R.id.ed_moviego_user_update_edit_phone)).getText().toString().length()==10){
							if(myapplication.checkMail(((EditText)findViewById(R.id.ed_moviego_user_update_edit_email)).getText().toString())==true){
								
								// Created here, on the UI thread inside onClick, so posts from the
								// worker thread land on the main looper.
								m_handler = new Handler();
									//啟動PD
								PD.show();
								// The progress dialog cannot be closed with back. set_b_PD_Go arms
								// the flag that the worker checks through get_b_PD_Go before
								// posting any result.
								myapplication.setProgressDialogActionNotBackClose(PD);
								set_b_PD_Go();
								new Thread() 
								{	        
									public void run() 
									{	
										try 
										{	
											//上傳修改資料
											HttpWebService p = new HttpWebService(PageMovieGOUserData.this, myapplication.getVersionName());
											List<String> list_get_Data = p.UpdateUserBasicData( 
													(getString(R.string.url_domain) + getString(R.string.url_update_user_data_put)), 
													UserState.str_moviego_token , 
													((EditText)findViewById(R.id.ed_moviego_user_update_edit_name)).getText().toString() , 
													((EditText)findViewById(R.id.ed_moviego_user_update_edit_phone)).getText().toString() , 
													((EditText)findViewById(R.id.ed_moviego_user_update_edit_email)).getText().toString() , 
													((EditText)findViewById(R.id.ed_moviego_user_update_edit_address)).getText().toString() , 
													strgender_select , 
													((EditText)findViewById(R.id.ed_moviego_user_update_edit_birthday)).getText().toString() );
											
											// The first list element is a status string. "200"
											// shows a success dialog, "999" asks the user to log
											// in again, and any other value, a null list, or an
											// exception shows the server-busy dialog. All of these
											// are skipped once get_b_PD_Go() returns false.
											if (list_get_Data!=null && get_b_PD_Go()==true)
											{
												if( list_get_Data.get(0).equals( Integer.toString(200) ) )
												{
													if(get_b_PD_Go()==true){
														m_handler.post(new Runnable(){
															public void run() {
																moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
																moviegodialog.setDialogMessage(getString(R.string.str_alert_already_update));
																moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
																moviegodialog.setDialogButtonEvent(btn_finish_update);
																// Touching outside does nothing, and the key
																// listener consumes every key, so the button, which
																// finishes the page, is the only way out.
																moviegodialog.setCanceledOnTouchOutside(false);
																moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
						                                			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						                                	        	return true;
						                                	        }});
																moviegodialog.show();
																
															}
														});
													}
												}else if (list_get_Data.get(0).equals( "999" ) ){//認證錯誤重新登入
													if(get_b_PD_Go()==true){
														m_handler.post(new Runnable(){
															public void run() {
																moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
																moviegodialog.setDialogMessage(getString(R.string.str_alert_already_again_login));
																moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
																moviegodialog.setDialogButtonEvent(btn_again_login);
																// Also undismissable except through its button,
																// which runs btn_again_login.
																moviegodialog.setCanceledOnTouchOutside(false);
																moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
						                                			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						                                	        	return true;
						                                	        }});
																moviegodialog.show();
																
															}
														});
													}
												}else{
													if(get_b_PD_Go()==true){
														m_handler.post(new Runnable(){
															public void run() {
																moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
																moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
																moviegodialog.show();
															}
														});
													}
												}
												
												
											}else{
												if(get_b_PD_Go()==true){
													m_handler.post(new Runnable(){
														public void run() {
															moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
															moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
															moviegodialog.show();
														}
													});
												}
											}
													
										} catch (Exception e) 
										{   
											if(get_b_PD_Go()==true){
												m_handler.post(new Runnable(){
													public void run() {
														moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
														moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
														moviegodialog.show();
													}
												});
											}
										}finally{
											// Runs on every path, including exceptions, so the
											// progress dialog is always cancelled once the worker
											// ends.
											PD.cancel();
										}
									}
								}.start();
								
							}else{//信箱格式錯誤
								moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
		                		moviegodialog.setDialogMessage(getString(R.string.str_alert_member_data_update_phone_email));
		                		moviegodialog.show();
							}
						}else{//手機須為10位數
							moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
	                		moviegodialog.setDialogMessage(getString(R.string.str_alert_member_data_update_phone_error));
	                		moviegodialog.show();
						}
							
					}else{
						moviegodialog = new MovieGoDaialog(PageMovieGOUserData.this);
		                moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
		                moviegodialog.show();
					}
						
				}
			}
		});
	}
	
	/**
	 * Attached to the success dialog's button. It closes this page and leaves the cached user data
	 * unchanged.
	 */
	private View.OnClickListener btn_finish_update = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PageMovieGOUserData.this.finish();
		}
    };
    
    /**
     * Attached to the "999" dialog's button. It runs logoutFBSDK3X, clears the cached token,
     * favourites and message count, resets strupgradeType to "0", and calls
     * myapplication.closeActivityList() before finishing this page.
     */
    private View.OnClickListener btn_again_login = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//清除登入資訊，快取資料，重新登入
			FaceBookRelative.logoutFBSDK3X();
			UserState.list_favoriteTheaterIds = null;
			UserState.str_moviego_token = null;
			UserState.strnewMessageCount = null;
			UserState.strupgradeType = "0";
			myapplication.closeActivityList();
			PageMovieGOUserData.this.finish();
		}
    };
	
	/**
	 * Label views. Height adjustment is deferred with post, while the text scaling applies at
	 * once.
	 */
	private void setTextView(){
		TextView tv_moviego_user_update_name = (TextView)findViewById(R.id.tv_moviego_user_update_name);
		TextView tv_moviego_user_update_phone = (TextView)findViewById(R.id.tv_moviego_user_update_phone);
		TextView tv_moviego_user_update_email = (TextView)findViewById(R.id.tv_moviego_user_update_email);
		TextView tv_moviego_user_update_address = (TextView)findViewById(R.id.tv_moviego_user_update_address);
		TextView tv_moviego_user_update_sex = (TextView)findViewById(R.id.tv_moviego_user_update_sex);
		TextView tv_moviego_user_update_birthday = (TextView)findViewById(R.id.tv_moviego_user_update_birthday);
		TextView tv_moviego_user_update_sex_male = (TextView)findViewById(R.id.tv_moviego_user_update_sex_male);
		TextView tv_moviego_user_update_sex_vmale = (TextView)findViewById(R.id.tv_moviego_user_update_sex_vmale);
		
		tv_moviego_user_update_name.post(new Runnable() {
            public void run() {
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_name, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_phone, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_email, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_address, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_sex, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_birthday, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_sex_male, true);
            	myapplication.setViewTextView_auto_height_extend(tv_moviego_user_update_sex_vmale, true);
            }
		});
		myapplication.setTransTextRate(tv_moviego_user_update_name);
		myapplication.setTransTextRate(tv_moviego_user_update_phone);
		myapplication.setTransTextRate(tv_moviego_user_update_email);
		myapplication.setTransTextRate(tv_moviego_user_update_address);
		myapplication.setTransTextRate(tv_moviego_user_update_sex);
		myapplication.setTransTextRate(tv_moviego_user_update_birthday);
		myapplication.setTransTextRate(tv_moviego_user_update_sex_male);
		myapplication.setTransTextRate(tv_moviego_user_update_sex_vmale);
	}
	
	/**
	 * Builds the birthday string from the picker's zero-based indices: year + 1961, month + 1, day
	 * + 1. A day past the month's end is clamped to getMonthLastDay. Example: indices 30, 1, 30
	 * give 1991/2/31, which becomes 1991/2/28 when getMonthLastDay(1991, 2) returns 28. There is
	 * no zero padding, so the result is "1991/2/28".
	 */
	private String getStrDate(){
		int iyear = datepicker_sl_year.geti_year_now();
		int imm = datepicker_sl_month.geti_month_now();
		int idd = datepicker_sl_date.geti_day_now();
		String stryear = Integer.toString(iyear + 1960 +1);
		String strmon = Integer.toString(imm+1);
		String strday = Integer.toString(idd+1);
		int imaxday = getMonthLastDay(Integer.parseInt(stryear), Integer.parseInt(strmon));
    	if(Integer.parseInt(strday)>imaxday){
    		strday = Integer.toString(imaxday);
    	}
		return stryear + "/" + strmon + "/" + strday;
	}
	
	/**
	 * Splits a "year/month/day" string on "/". A blank input, a part count other than three, a
	 * part that is not an integer, or any other exception (such as a null input) yields
	 * {"-1","-1","-1"}.
	 */
	private String[] getDateChar(String strget){
		String[] strshow;
		try{
			if(strget.trim().length()>0){
				strshow = strget.split("/");
			}else{
				strshow = new String[]{"-1","-1","-1"};
			}
			if(strshow.length!=3){
				strshow = new String[]{"-1","-1","-1"};
			}
			// The parsed values are discarded; the parse only validates each part, and a failure
			// falls through to the catch. Leading zeros pass, so "1990/05/07" returns
			// {"1990","05","07"}, while "1990/5" has two parts and returns the -1 triple.
			for(String strpart : strshow){
				Integer.parseInt(strpart);
			}
		}catch(Exception e){
			strshow = new String[]{"-1","-1","-1"};
		}
		return strshow;
	}
	 
	/**
	 * Clears the callback of each of the three drawables that setItemButtonDrwable loaded, so they
	 * no longer refer back to the views they were drawn into. Null fields are skipped.
	 */
	private void CloseDrawable(){
		if(drwable_btn_set_radiobutton_no!=null){
			Drawable d = drwable_btn_set_radiobutton_no;
			d.setCallback(null);
			d.setCallback(null);
    	}
		if(drwable_btn_set_radiobutton_yes!=null){
			Drawable d = drwable_btn_set_radiobutton_yes;
			d.setCallback(null);
			d.setCallback(null);
    	}
		if(drwable_ll_field_02!=null){
			Drawable d = drwable_ll_field_02;
			d.setCallback(null);
			d.setCallback(null);
    	}
	}
}
