/*
 * Runs the account login screen: it builds the title layout, prefills the account and password
 * fields from UserState, and wires clear icons and the login button. A button tap checks that both
 * fields are filled and that the network is available, then sends the credentials to the login URL
 * with HttpWebService on a background thread while a non-cancellable ProgressDialog is shown.
 * Results come back to the UI thread through m_handler and open either a dialog or
 * PageMovieGoIntegrateMGtoFB. Views are looked up once and kept in the base class's weak-reference
 * maps under string keys, which later setup steps read back.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class PageMovieGoLogin extends PageBaseHaveTitle{
	
	/**
	 * Created on the UI thread at each login tap, so the background thread can post its dialogs
	 * and navigation back to the main thread.
	 */
	private Handler m_handler;

	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_moviego_login, R.drawable.a3_titleicon, 44, 37,  getString(R.string.str_moviego_account_title_login));
		setView();
		
		PD = new ProgressDialog(this);
		PD.setMessage("處理中...");
		
		showdialog2(null,null,null,null,null);								
	}
			
	private void setView(){
		// The order matters: setImageView registers the close icons in m_weakhashmap_iv, and
		// setEidText then attaches text watchers that read those same entries.
		setLinearLayout();		
		setImageView();
		setEidText();
		setTextView();

	}
	
	private void setLinearLayout(){
		setWeakReferenceRelate_ll( (LinearLayout) findViewById(R.id.ll_moviego_login_auuount_input),
												  "ll_moviego_login_auuount_input");		
		
		setWeakReferenceRelate_ll( (LinearLayout) findViewById(R.id.ll_moviego_login_password_input),
				  								  "ll_moviego_login_password_input");
		
		setWeakReferenceRelate_ll( (LinearLayout) findViewById(R.id.ll_moviego_login_down), 
				  								  "ll_moviego_login_down");

		// post queues the resize on the UI thread, so it runs after this creation code returns
		// rather than while the views are still being set up.
		m_weakhashmap_ll.get("ll_moviego_login_auuount_input").get().post(new Runnable() {
			
			@Override
			public void run() {
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_login_auuount_input").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_login_password_input").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_moviego_login_down").get());
			}
		});		
				
		setLinearLayoutActivity();
	}	
	
	private void setLinearLayoutActivity(){
		m_weakhashmap_ll.get("ll_moviego_login_down").get().setOnClickListener(
				new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// Both fields are read at tap time and made final so the worker thread below
					// can use them.
					final String str_account = ((EditText)findViewById(R.id.ed_moviego_login_auuount_input)).getText().toString();
					final String str_password = ((EditText)findViewById(R.id.ed_moviego_login_password_input)).getText().toString();
					// An empty account or password stops here with a dialog, before any network
					// check or request.
					if(str_account.length()==0||str_password.length()==0){
						moviegodialog = new MovieGoDaialog(PageMovieGoLogin.this);
						moviegodialog.setDialogMessage(getString(R.string.str_account_password_not_value));
						moviegodialog.show();
						
						return;
					}
					
					InternetCheck internetcheck = new InternetCheck(PageMovieGoLogin.this);
					if(internetcheck.simpleExlitInterCheck()!=true){
						moviegodialog = new MovieGoDaialog(PageMovieGoLogin.this);
						moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
						moviegodialog.show();
						return;
					}
					
					// set_b_PD_Go() is called before the request starts, and every later UI update
					// except the failure-message branch is shown only while get_b_PD_Go() returns
					// true.
					set_b_PD_Go();
					m_handler = new Handler();					
					PD.show();//顯示等待的動畫
					myapplication.setProgressDialogActionNotBackClose(PD);
					
					new Thread(){
						public void run(){
							try{
								HttpWebService httpwebservice = new HttpWebService(PageMovieGoLogin.this,myapplication.getVersionName());
								
									final String str_Moviego_login_post_url = getString(R.string.url_domain) + 
																			  getString(R.string.url_old_moviego_login_post);
									
									// Element 0 is the HTTP status as text and element 1 is the
									// payload. On success it goes to ParserJSON, and on failure it
									// is the message shown to the user.
									final List<String> list_Mglogin_state = httpwebservice.log_In_MovieGo_Old(str_Moviego_login_post_url,
																						   str_account, str_password);
								
								// A null list counts as a busy server. An empty list makes get(0)
								// throw, which the catch below also turns into the busy-server
								// dialog.
								if(	 list_Mglogin_state != null){						
									// The status is compared as a string, so only the exact text
									// "200" counts as a successful login.
									if(list_Mglogin_state.get(0).equals(Integer.toString(200) ) == true && get_b_PD_Go() == true){//確認是否登入成功
										ParserJSON.get_JSON_accountid(list_Mglogin_state.get(1));
										// The credentials are kept in UserState and persisted
										// through sqlmoviego, so setEidText can prefill them the
										// next time the screen opens.
										UserState.str_account = str_account; //把帳號記憶住
										UserState.str_password = str_password; //把密碼記憶住
										sqlmoviego.UpdateSqlUserData();
										// This is checked again after the database write, so
										// navigation is skipped if the flag changed while the
										// account was being saved.
										if(get_b_PD_Go() == true){
											m_handler.post(new Runnable(){
												public void run(){
													//第一次登入之後的操作
													if(UserState.str_integrated.equals("1")){
														//已經整合過
														moviegodialog = new MovieGoDaialog(PageMovieGoLogin.this);
														moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_already_for_movielogin));
														moviegodialog.show();
													}
													else{
														startActivity(new Intent(PageMovieGoLogin.this, PageMovieGoIntegrateMGtoFB.class));
													}
													
													
												}
											});
										}
									}
									else{
										m_handler.post(new Runnable(){
											public void run(){
												moviegodialog = new MovieGoDaialog(PageMovieGoLogin.this);
												moviegodialog.setDialogMessage(list_Mglogin_state.get(1));
												moviegodialog.show();
											}
										});
									}
								}
								else{
									if(get_b_PD_Go() == true){
										m_handler.post(new Runnable(){
											public void run(){
												moviegodialog = new MovieGoDaialog(PageMovieGoLogin.this);
												moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
												moviegodialog.show();
											}
										});
									}
								}
							}
							catch(Exception ex){
								if(get_b_PD_Go() == true){
									m_handler.post(new Runnable(){
										public void run(){
											moviegodialog = new MovieGoDaialog(PageMovieGoLogin.this);
											moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
											moviegodialog.show();
										}
									});
								}
							}
							finally{
								// Runs on every path, including exceptions, so the waiting dialog
								// always closes. Any dialogs posted above appear after it.
								PD.cancel();//關掉等待的動畫
							}
						}
					}.start();

				}
		});
	}

	
	private void setImageView(){
		setWeakReferenceRelate_iv( (ImageView) findViewById(R.id.iv_moviego_login_auuount_input_close),
								   "iv_moviego_login_auuount_input_close");
		
		setWeakReferenceRelate_iv( (ImageView) findViewById(R.id.iv_moviego_login_password_input_close),
				                   "iv_moviego_login_password_input_close");
		
		setWeakReferenceRelate_iv( (ImageView) findViewById(R.id.iv_moviego_login_down_icon),
				                   "iv_moviego_login_down_icon");
		
		// The three icons are resized together once the first icon's queued runnable runs on the
		// UI thread.
		m_weakhashmap_iv.get("iv_moviego_login_auuount_input_close").get().post(new Runnable() {
			
			@Override
			public void run() {
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_moviego_login_auuount_input_close").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_moviego_login_password_input_close").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_moviego_login_down_icon").get());				
			}
		});
		
		setImageViewActivity();
	}
	
	private void setImageViewActivity(){
		//帳號輸入框右邊的按鈕
		setCloseEditTextContent( (EditText)findViewById(R.id.ed_moviego_login_auuount_input), 
								 m_weakhashmap_iv.get("iv_moviego_login_auuount_input_close").get());
		
		//密碼入框右邊的按鈕
		setCloseEditTextContent( (EditText)findViewById(R.id.ed_moviego_login_password_input), 
				 				 m_weakhashmap_iv.get("iv_moviego_login_password_input_close").get());
		
	}
	
	/**
	 * Clearing the text also fires the watcher added in setEditImageCloseShow, which hides this
	 * same icon.
	 */
	private void setCloseEditTextContent(final EditText et, ImageView iv){
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et.setText("");				
			}
		});			
	}
	
	private void setEidText(){
		myapplication.setTransTextRate( (EditText)findViewById(R.id.ed_moviego_login_auuount_input) );
		myapplication.setTransTextRate( (EditText)findViewById(R.id.ed_moviego_login_password_input) );
		
		// The prefill happens before setEidTextActivity attaches the watchers, so the prefill
		// itself does not change the close icons' visibility.
		if(UserState.str_account!=null){
			( (EditText)findViewById(R.id.ed_moviego_login_auuount_input) ).setText(UserState.str_account);
		}
		
		if(UserState.str_password!=null){
			( (EditText)findViewById(R.id.ed_moviego_login_password_input) ).setText(UserState.str_password);
		}
		
		( (EditText)findViewById(R.id.ed_moviego_login_auuount_input) ).post(new Runnable() {
			
			@Override
			public void run() {
				myapplication.setViewNew( (EditText)findViewById(R.id.ed_moviego_login_auuount_input) );
				myapplication.setViewNew( (EditText)findViewById(R.id.ed_moviego_login_password_input) );
			}
		});
			
		( (EditText)findViewById(R.id.ed_moviego_login_auuount_input) ).setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				        // Returning false leaves the editor action to the default IME handling.
				        return false;
					}
				});
		
		setEidTextActivity();
	}
	
	private void setEidTextActivity(){
		//帳號輸入框
		setEditImageCloseShow( (EditText)findViewById(R.id.ed_moviego_login_auuount_input), 
							   m_weakhashmap_iv.get("iv_moviego_login_auuount_input_close").get() );
		
		//密碼輸入框
		setEditImageCloseShow( (EditText)findViewById(R.id.ed_moviego_login_password_input), 
							   m_weakhashmap_iv.get("iv_moviego_login_password_input_close").get() );
		
	}
	
	/**
	 * The icon is visible only while the field has text. INVISIBLE keeps its space, so the row
	 * does not shift when it toggles.
	 */
	private void setEditImageCloseShow(EditText et, final ImageView iv){
		et.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable s) {
        	}
        	
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	}
        	
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		if(s.length()>0){
        			iv.setVisibility(View.VISIBLE);
        		}
        		else{
        			iv.setVisibility(View.INVISIBLE);        			
        		}        		
        	}
       });
	}
	
	private void setTextView(){	
		final TextView tv_moviego_login_down_text = (TextView)findViewById(R.id.tv_moviego_login_down_text);
		final TextView tv_moviego_login = (TextView) findViewById(R.id.tv_moviego_login);
		
		// Draws a black shadow with a 0.75 radius, offset one pixel left and one pixel down.
		tv_moviego_login_down_text.setShadowLayer(0.75f, -1, 1, Color.parseColor("#000000"));
		
		tv_moviego_login_down_text.post(new Runnable() {			
			@Override
			public void run() {
				myapplication.setViewTextView_auto_height_extend( tv_moviego_login_down_text , true);
				myapplication.setViewTextView_auto_height_extend( tv_moviego_login, true);			
			}
		});
		
		myapplication.setTransTextRate(tv_moviego_login);
		myapplication.setTransTextRate(tv_moviego_login_down_text);
		
		// The string resource is parsed as HTML, so markup inside it is rendered as styled text.
		tv_moviego_login.setText(Html.fromHtml(getString(R.string.str_moviego_login)));
	}
	
	
	private View.OnClickListener btn_alertaccount_error_cancel
	= new View.OnClickListener() {
		@Override
		public void onClick(View v){
				myapplication.closeActivityList();
		}
	};
	
	private View.OnClickListener btn_alertaccount_error_alert_ok
	= new View.OnClickListener() {
		@Override
		public void onClick(View v){
			//關閉LinearLayout
			m_ll_dialog2.setVisibility(View.INVISIBLE); 
		}
	};
	
	private View.OnClickListener btn_alertaccount_success_fail_message
	= new View.OnClickListener() {
		@Override
		public void onClick(View v){
			//關閉頁面
			myapplication.closeActivityList();
		}
	};
	
	

}
