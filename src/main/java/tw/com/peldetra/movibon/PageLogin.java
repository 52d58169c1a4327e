/*
 * Lets a user sign in to the MovieGo member service through Facebook, or open PageMovieGoLogin for
 * an older account. A click on the Facebook panel opens a Facebook SDK session when none is logged
 * in, fetches the Graph user, stores it, then calls Login(), which posts the Facebook id and token
 * to the server on a worker thread. A successful reply is parsed; if the terms are already agreed
 * the page routes onward and finishes, otherwise showTermsDialog() asks for agreement, and its
 * agree handler reports it to the server and routes the same way. m_handler is created on the UI
 * thread before each worker starts, so results can be posted back to that thread.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.MovieGoWebViewTermsDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

@SuppressLint("ResourceAsColor")
public class PageLogin extends PageBaseHaveTitle
{	
	/**
	 * Values for the "IntentAnotherPage" extra read in getbundle(); strPage is compared against
	 * the member and QR-scan values to pick the page opened after login.
	 */
	public interface PageLoginParams 
	{
		public static final String stringIntentAnotherPage = "IntentAnotherPage";
		public static final String stringPageMemberActivity = "MemberActivity";
		public static final String stringPageQRCiode = "QRScan";
	}
	
	private MovieGoWebViewTermsDaialog moviegowebviewtermsdialog;
	/**
	 * Overwritten in getbundle(); when true, login ends at PageMovieGoIntegrate (only if
	 * str_managementtip is "0") instead of following the strPage route.
	 */
	private boolean mb_show_integrate = true;
	/**
	 * Replaced before each background task; each handler is created on the UI thread, so runnables
	 * posted to it from worker threads run there.
	 */
	private Handler m_handler;
	private boolean b1click=false,b2click=false;
	
	//判斷正常流程或額外流程
	private String strPage = null;
	
	/**
	 * Reads the intent extras first because the later login routing depends on mb_show_integrate
	 * and strPage; PD is the shared progress dialog shown by Login() and the agree handler and
	 * cancelled in their finally blocks.
	 */
	protected void onBaseHaveTitleCreate() 
	{
		getbundle();
		
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveTitleLayout(R.layout.block_have_title_login, -1, 0, 0, null);
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_Login), mGaTracker);
		setView();
		
		PD=new ProgressDialog(this);
		PD.setMessage("處理中...");
	}

	@Override
	protected void onStop() 
	{
		// Detaches the background drawable's callback before removing it, so the drawable stops
		// referencing this activity's view while stopped; onResume puts myapplication.DBg1 back
		// when the background is null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if(llBackgroundPanel!=null)
		{
			if(llBackgroundPanel.getBackground()==null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // The Facebook SDK login UI returns its result here; passing it to the active session lets
	    // the openActiveSession callback see the opened state.
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Precondition: the starting intent must carry extras, since getExtras() is dereferenced
	 * directly. A missing "mb_show_integrate" key yields false (the Bundle default), not the
	 * field's initial true; a missing page key leaves strPage null, which means no extra page
	 * after login.
	 */
	private void getbundle()
	{
		//接收判斷變數
		mb_show_integrate = getIntent().getExtras().getBoolean("mb_show_integrate");
		
		//判斷正常流程或額外流程
		strPage = this.getIntent().getExtras().getString(PageLoginParams.stringIntentAnotherPage);
	}
	
	private void setView()
	{
		RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.relativelayout_view);			
		new ViewTransform(this).transform(mRelativeLayout);
		
		setLinearLayout();
	}
	
	/**
	 * The Facebook panel is registered under "relativelayout_fb_login" before
	 * setLinearLayoutAction() looks it up by that key, so this order must be kept; its title text
	 * is white while pressed, focused or checked and blue_theme otherwise.
	 */
	private void setLinearLayout()
	{
		//fb
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.relativelayout_fb_login),"relativelayout_fb_login");
		((TextView)findViewById(R.id.textview_fb_title)).getPaint().setFakeBoldText(true);
		
		((TextView)findViewById(R.id.tv_down_login)).setText(Html.fromHtml(getString(R.string.str_login_facebook_new)));
		
		//同時設定相同色碼
		PageLogin.setPressedTextColor(((TextView)findViewById(R.id.textview_fb_title)), R.color.blue_theme, android.R.color.white);
		
		//Set Linear layout action
		setLinearLayoutAction();
		
		
		// The title bar's back button closes the page only when getRelateEvent() returns true.
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(getRelateEvent())
					finish();
			}
		});
		
	}
	
	private void setLinearLayoutAction()
	{			
		//FB
		m_weakhashmap_rl.get("relativelayout_fb_login").get().setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(b1click)
				{
					b1click = false;
					return;
				}
				b2click= true;
				if(new InternetCheck(PageLogin.this).simpleExlitInterCheck())
				{						
					//Google Analytics
					setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_Login_By_Facebook), mGaTracker);
					
					//FB Login
					if(!FaceBookRelative.getFBSDK3XLoginSate())
					{
						// With allowLoginUI true the SDK may show the Facebook login screen, whose
						// result comes back through onActivityResult.
						Session.openActiveSession(PageLogin.this, true, new Session.StatusCallback()
						{		
							@Override
							public void call(Session session, SessionState state, Exception exception) 
							{
								if(exception != null)
									Log.e("FB LOGIN ERROR",exception.toString());
								// Only an opened session goes on to the Graph request; an
								// exception is just logged.
								if(session.isOpened())
									Request.executeMeRequestAsync(session, new Request.GraphUserCallback() 
									{
										@Override
										public void onCompleted(GraphUser fbuserdata, Response response) 
										{
											// A null Graph user stops here with no message;
											// otherwise the user is stored, saved to the "FB_Data"
											// shared preferences, and the MovieGo login begins.
											if(fbuserdata != null)
											{
												//設定 FB USER
												FaceBookRelative.setFBSDK3XUserData(fbuserdata);
												
												//儲存至shared
												FaceBookRelative.setSharedPreferenceFBid(PageLogin.this, "FB_Data", 
														"FB_Data_id", "FB_Data_name");


												//登入MOVIEGO會員
												Login();
											}
										}
									});
							}
						});	
					}
					else
					{
						//登入MOVIEGO會員
						Login();
					}
					
				}
				else
				{
					// Without connectivity only the no-internet dialog is shown and no login is
					// attempted.
					moviegodialog = new MovieGoDaialog(PageLogin.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
				
				// Clears b2click 500 ms after the click, whether or not a login was started.
				m_handler=new Handler();
				m_handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						b2click= false;
					}
				}, 500);
				
			}//public void onClick(View v)
		});
		
		//舊會員帳號登入
		findViewById(R.id.ll_login_f).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Old-account login is a separate activity; this page stays open beneath it.
				startActivity(new Intent(PageLogin.this, PageMovieGoLogin.class));
			}
		});
	}
	
	/**
	 * Shows the privacy policy from url_domain + "Statics/PrivacyPolicy.htm" full-screen, using
	 * the device-default DialogWhenLarge theme on API 14 and above. Outside touches and all keys
	 * are ignored, so the user leaves it through the agree or disagree button.
	 */
	private void showTermsDialog() 
	{
		this.moviegowebviewtermsdialog=null;
		
		if(android.os.Build.VERSION.SDK_INT>=14)
			this.moviegowebviewtermsdialog=new MovieGoWebViewTermsDaialog(PageLogin.this,android.R.style.Theme_DeviceDefault_DialogWhenLarge);
		else
			this.moviegowebviewtermsdialog=new MovieGoWebViewTermsDaialog(PageLogin.this);
		
		this.moviegowebviewtermsdialog.setWebViewTrans(true);
		this.moviegowebviewtermsdialog.setCanceledOnTouchOutside(false);
		this.moviegowebviewtermsdialog.setButton_agree_Listener(button_agree_listener);;
		this.moviegowebviewtermsdialog.setButton_disagree_Listener(button_disagree_listener);
		this.moviegowebviewtermsdialog.setUrl(getString(R.string.url_domain)+"Statics/PrivacyPolicy.htm");
		this.moviegowebviewtermsdialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	        {
	            // consume every key so the dialog cannot be dismissed
	            if (keyCode == KeyEvent.KEYCODE_SEARCH)
	            	return true;
	            else
	            	return true;
	        }
	    });
		this.moviegowebviewtermsdialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.moviegowebviewtermsdialog.show();
		
		
	}
	
	/**
	 * Tells the server the terms were agreed, using UserState.str_moviego_token, then routes the
	 * same way Login() does after an agreed reply. Any exception from the request shows the
	 * server-busy dialog and keeps the page open; PD is cancelled either way.
	 */
	private View.OnClickListener button_agree_listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(new InternetCheck(PageLogin.this).simpleExlitInterCheck())
			{
				PD.show();
				myapplication.setProgressDialogActionNotBackClose(PD);
				// Created on the UI thread before the worker starts, so the error runnable is
				// posted back to the UI thread.
				m_handler=new Handler();
				new Thread()
				{
					public void run()
					{	
						try
						{
							HttpWebService httpweb = new HttpWebService(PageLogin.this,myapplication.getVersionName());
							
							//使用者同意 條款
							httpweb.getTermsAgreed(getString(R.string.url_domain)+getString(R.string.url_termsagreed), UserState.str_moviego_token);
							
							// With mb_show_integrate true, strPage is ignored and only a
							// managementtip of "0" opens PageMovieGoIntegrate; otherwise a null,
							// blank or unmatched strPage opens no page and the login page simply
							// finishes.
							if(mb_show_integrate)
							{
								if(UserState.str_managementtip!=null&&UserState.str_managementtip.equals("0"))
									startActivity(new Intent(PageLogin.this,PageMovieGoIntegrate.class));
							}else
							{
								//判斷正常流程或額外流程
								if(strPage!=null&&strPage.trim().length()>0){
									//傳到會員頁面
									if(strPage.equals(PageLoginParams.stringPageMemberActivity)){
										Intent intent = new Intent(PageLogin.this, PageWebView.class);
										Bundle bundle = new Bundle();
										bundle.putInt("PageWebViewParams:VIEW_TYPE", 0);
										intent.putExtras(bundle);
										startActivity(intent);
									//傳到QR CODE
									}else if(strPage.equals(PageLoginParams.stringPageQRCiode)){
										startActivity(new Intent(PageLogin.this,PageQRCode.class));
									}
								}
							}
							
							
							// Finishes once the request succeeds, so agreeing then closes the login page.
							moviegowebviewtermsdialog.dismiss();
							PageLogin.this.finish();
						}
						catch(Exception e)
						{
							m_handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									moviegodialog = new MovieGoDaialog(PageLogin.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
							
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
				MovieGoDaialog mg = new MovieGoDaialog(PageLogin.this);
				mg.setDialogMessage(getString(R.string.str_alert_non_internet));
				mg.show();
			}
		}
	};
	
	/**
	 * Declining logs out of Facebook and replaces the terms dialog with a reminder that keys and
	 * outside touches cannot dismiss; its button finishes this page.
	 */
	private View.OnClickListener button_disagree_listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			//FB 取消登入
			FaceBookRelative.logoutFBSDK3X();

			moviegowebviewtermsdialog.dismiss();
			
			moviegodialog = new MovieGoDaialog(PageLogin.this);
			moviegodialog.setDialogMessage("提醒您, 成為 MovieGo 會員可享有更多的貼心專屬服務!");
			moviegodialog.setCanceledOnTouchOutside(false);
			moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		        {
		            // consume every key so the dialog cannot be dismissed
		            if (keyCode == KeyEvent.KEYCODE_SEARCH)
		            	return true;
		            else
		            	return true;
		        }
		    });
			moviegodialog.setDialogButtonEvent(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					PageLogin.this.finish();
				}
			});
			moviegodialog.show();
		}
	};
	// MovieGo Login 登入至MOVIEGO會員
	private void Login()
	{
		// Called on the UI thread from the Facebook click or Graph callback; PD stays up until the
		// worker's finally block.
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		
		// Set before the worker starts; each outcome below is acted on only while get_b_PD_Go()
		// returns true.
		set_b_PD_Go();
		m_handler=new Handler();
		new Thread()
		{
			public void run()
			{	
				try
				{
					HttpWebService httpweb = new HttpWebService(PageLogin.this,myapplication.getVersionName());
					// Sends the stored Facebook user id and the active session's access token to
					// the MovieGo login endpoint.
					List<String> list_User_Data = httpweb.log_In_MovieGo_New(getString(R.string.url_domain)
				    		+getString(R.string.url_new_moviego_login_post), FBUserData.str_id
				    		, FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
					
					// The reply list holds a status string first and a JSON body second, and only
					// status "200" counts as success. A null list or any other status falls to the
					// else branch, and an empty list throws from get(0) into the catch; both show
					// the server-busy dialog.
					if((list_User_Data!=null)&&(list_User_Data.get(0).equals(Integer.toString(200)))&&get_b_PD_Go())
				    {
						// Parsed on the worker thread before the post, so the runnable below reads
						// UserState only after this reply has been processed.
						ParserJSON.get_JSON_token_integrate(PageLogin.this, list_User_Data.get(1), sqlmoviego);
				        
				        m_handler.post(new Runnable()
						{
							@Override
							public void run()
							{	
								// "1" means the terms are already agreed, so the page routes
								// onward and finishes; any other value shows the terms dialog and
								// keeps the page open.
								if(UserState.strtermsAgreed.equals("1"))
								{
									if(mb_show_integrate)
									{
										if(UserState.str_managementtip!=null&&UserState.str_managementtip.equals("0"))
											startActivity(new Intent(PageLogin.this,PageMovieGoIntegrate.class));
									}else
									{
										//判斷正常流程或額外流程
										if(strPage!=null&&strPage.trim().length()>0){
											//傳到會員頁面
											if(strPage.equals(PageLoginParams.stringPageMemberActivity)){
											Intent intent = new Intent(PageLogin.this, PageWebView.class);
											Bundle bundle = new Bundle();
											bundle.putInt("PageWebViewParams:VIEW_TYPE", 0);
											intent.putExtras(bundle);
											startActivity(intent);
											//傳到QR CODE
											}else if(strPage.equals(PageLoginParams.stringPageQRCiode)){
												startActivity(new Intent(PageLogin.this,PageQRCode.class));
											}
										}
										
									}
									
									PageLogin.this.finish();
								}
								else
								{
									//非條款同意狀態
									showTermsDialog();
								}
							}
						});
				    }
				    else
				    {
				    	if(get_b_PD_Go())
				    	{
				    		m_handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									moviegodialog = new MovieGoDaialog(PageLogin.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
				    	}
				    }
				}
				catch(Exception e)
				{
					if(get_b_PD_Go())
			    	{
			    		m_handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								moviegodialog = new MovieGoDaialog(PageLogin.this);
								moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
								moviegodialog.show();
							}
						});
			    	}
				}
				finally 
				{
					// Runs after success, failure or exception, so the progress dialog is always
					// closed when the worker ends.
					PD.cancel();	
				}
			}
		}.start();				
	}
	
	/**
	 * Gives a TextView one text colour per state; the view is cast to TextView, so it must be one.
	 * pressedColor 0 means a single fixed colour. Otherwise the ColorStateList matches state sets
	 * in order, and the empty set matches any state, so it must stay last: pressed, focused or
	 * checked use pressedColor and everything else uses unPressedColor. Example: (title,
	 * blue_theme, white) shows white while pressed and blue at rest.
	 */
	public static void setPressedTextColor( View view, int unPressedColor, int pressedColor ) 
	{
	    Context context = view.getContext();
	 
	    if(pressedColor == 0)
	    	((TextView)view).setTextColor(context.getResources().getColor(unPressedColor));
	    else
	    {	
	    	ColorStateList colorStateList = new ColorStateList(
		    	new int[][] {
		            new int[] { android.R.attr.state_pressed }, // pressed
		            new int[] { android.R.attr.state_focused }, // focused
		            new int[] { android.R.attr.state_checked }, // checked
		            new int[] {} // default
		        },
		        new int[] {
		        	context.getResources().getColor(pressedColor),
		        	context.getResources().getColor(pressedColor),
		        	context.getResources().getColor(pressedColor),
		        	context.getResources().getColor(unPressedColor),
		        }
		    );
	 
		    ((TextView)view).setTextColor(colorStateList);
	    }
	}
}
