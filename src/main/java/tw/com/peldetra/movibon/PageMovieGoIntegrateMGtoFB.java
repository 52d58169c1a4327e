/*
 * Links the signed-in MovieGo account to a Facebook account from a page with a go button and a
 * cancel button. The go click saves local user data and checks connectivity. Without a Facebook
 * login it opens a session and fetches the /me user first; then integrateMovieToFB posts the
 * Facebook id, account id and Facebook token to the server on a worker thread and parses the JSON
 * reply. Result dialogs are posted through m_handler to the thread that created it, and each is
 * gated by get_b_PD_Go(). The fail dialog's button logs out of Facebook and clears UserState,
 * while the success and cancel paths just finish the page.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.net.HttpURLConnection;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/**
 * Shares m_handler, the progress dialog PD and the inherited moviegodialog field between click
 * handlers and the worker thread; each new dialog replaces the reference held in moviegodialog.
 */
@SuppressLint("ParserError")
public class PageMovieGoIntegrateMGtoFB extends PageBaseHaveTitle
{
	/**
	 * Recreated before each background task, so posted Runnables run on the looper of the thread
	 * that created it, which is the UI thread for button clicks.
	 */
	private Handler m_handler;

	// worker thread of the integrate action
	private Thread m_thread_integrate;

	// buttton function handler
	private View.OnClickListener btn_MGToFB_Integrate_success= new View.OnClickListener() 
																		{	
																			// Success dialog button: the integration is already
																			// stored in UserState, so the page only needs to
																			// close.
																			public void onClick(View v) 
																			{
																				//set activity close
																				PageMovieGoIntegrateMGtoFB.this.finish();
																			}
																		};
																		
	private View.OnClickListener btn_MGToFB_Integrate_Fail_already= new View.OnClickListener() 
																			{	
																				public void onClick(View v) 
																				{
																					// Built inside onClick on the UI thread, so anything
																					// posted to it reaches the UI.
																					m_handler = new Handler();
																					PD.show();
																					myapplication.setProgressDialogActionNotBackClose(PD);
																					// Logout and the account reset run on a separate
																					// thread while PD stays visible.
																					new Thread(){
																					@Override
																					public void run(){
																						try
																						{
																							// facebook logout
																							FaceBookRelative.logoutFBSDK3X();
	
																							// account state clean
																							UserState.list_favoriteTheaterIds= null;
																							// Clearing the token, message count and favourites
																							// leaves the app logged out of MovieGo as well as
																							// Facebook.
																							UserState.str_moviego_token = null;
																							UserState.strnewMessageCount = null;
																							// The upgrade type is reset to the string "0" rather
																							// than null, unlike the fields above.
																							UserState.strupgradeType = "0";

																							// clean all activity
																							myapplication.closeActivityList();
																							
																							// finish current relative page
																							myapplication.closeFirstRelative();
																						}
																						catch (Exception e) 
																						{
																							// Returning here still runs the finally block, so PD
																							// is cancelled even when logout or closing
																							// activities throws.
																							return;
																						}
																						finally
																						{
																							// Cancels PD on both the normal and the exception
																							// path.
																							PD.cancel();
																						}
																					}
																				}.start();
																				}
																			};
																			
	/**
	 * Button of the dialog opened by the cancel button; it leaves the page without integrating.
	 */
	private View.OnClickListener btn_MGToFB_Integrate_Not= new View.OnClickListener() 
																	{	
																		public void onClick(View v) 
																		{
																			//set activity close
																			PageMovieGoIntegrateMGtoFB.this.finish();
																		}
																	};
	
	//-----------------------------------------------------------------------------------------------------------	

	@Override
	protected void onBaseHaveTitleCreate() 
	{
		// setting background image
		setLayoutBaseBackgroundNew20120813(2);
		
		//base layout
		setBaseHaveTitleLayout(R.layout.block_have_title_moviego_integrate_moviegotofb, -1, 44, 37, getString(R.string.str_moviego_account_title_integrate_mgtofb));
		
		// set activity layout view
		setView();
		
		// processdialog
		PD = new ProgressDialog(this);
		// Progress message shown while the integrate or logout thread works.
		PD.setMessage("處理中...");
	}
	
	//	-----------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		// Null until integrateMovieToFB has run once; the check avoids interrupting a thread that
		// never existed.
		if(m_thread_integrate != null)
		{
			m_thread_integrate.interrupt();
		}
		// Base cleanup runs after the worker has been signalled.
		super.onDestroy();
	}
	
	//---------------------------------------------------------------------------
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login activity result to the active Facebook session, which lets the session
        // opened in the go click reach the opened state and fire its callback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
	
	//------------------------------------------------------------------------------	
	private void setView()
	{
		// button
		setButton();
		
		// explain text
		setTextView();
	}
	
	//------------------------------------------------------------------------------
	private void setButton()
	{
		// integrate / cancel btn
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_moviego_integrate_movietofb_go), "btn_moviego_integrate_movietofb_go");
		// Both buttons are stored under string keys, and every later lookup uses the same keys, so
		// a renamed key breaks all of them.
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_moviego_integrate_movietofb_cancel), "btn_moviego_integrate_movietofb_cancel");

		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_go").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_cancel").get());
		// Posted so the sizing runs after the button has been laid out and has real dimensions.
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_go").get().post(new Runnable(){
			public void run()
			{
				// set height / width by screen show center or verticle 
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_go").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_cancel").get());
			}
		});
		// Same shadow and fake-bold styling is applied to both buttons.
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_go").get().setShadowLayer(0.75f, -1.0f, 1.0f, android.graphics.Color.parseColor("#000000"));
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_cancel").get().setShadowLayer(0.75f, -1.0f, 1.0f, android.graphics.Color.parseColor("#000000"));
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_go").get().getPaint().setFakeBoldText(true);
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_cancel").get().getPaint().setFakeBoldText(true);
		setButtonActivity();
	}
	
	//---------------------------------
	private void setButtonActivity()
	{
		//btn to go
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_go").get().setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				// Local user data is updated before any network check, so it runs even when there
				// is no connection.
				sqlmoviego.UpdateSqlUserData();				
				m_handler = new Handler();
				InternetCheck InterCheck = new InternetCheck(PageMovieGoIntegrateMGtoFB.this);
				// Only a quick connectivity check; a later server failure still reaches the
				// server-busy path in the worker.
				boolean bExit = InterCheck.simpleExlitInterCheck();	// easy check has Router 
				if(bExit)
				{
					// real get user data from facebook
					if(!FaceBookRelative.getFBSDK3XLoginSate())
					{
						// Passing true allows the login UI to be shown; the callback can fire on
						// several state changes, and only an opened session leads to a /me
						// request.
						Session.openActiveSession(PageMovieGoIntegrateMGtoFB.this, true, new Session.StatusCallback()
						{
							// callback when session changes state
							@Override
							public void call(final Session session, SessionState state, Exception exception) 
							{
								// Closed or failed states fall through silently, so no dialog is
								// shown and PD was never started.
								if(session.isOpened())
								{
									// make request to the /me API
									Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
									{
										// callback after Graph API response with user object
										@Override
										public void onCompleted(GraphUser fbuserdata, Response response) 
										{
											// A null user, for example after a failed Graph
											// request, ends the flow with no dialog and no
											// integration.
											if (fbuserdata != null) 
											{
												// Stores the Facebook user first because
												// integrateMovieToFB sends FBUserData.str_id.
												FaceBookRelative.setFBSDK3XUserData(fbuserdata);
												
												// do integrate action
												integrateMovieToFB();
											}
										}
									});
								}
							}
						});
					}
					else
					{							
						// do integrate action
						integrateMovieToFB();
					}	
				}
				else	// no internet connected
				{
					// Shown instead of starting any Facebook or server work.
					moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
	            	moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
	            	moviegodialog.show();
				}
			}
		});
		
		// btn to cancel
		m_weakhashmap_btn.get("btn_moviego_integrate_movietofb_cancel").get().setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{				
				// Cancel asks for confirmation; the dialog's only button finishes the page through
				// btn_MGToFB_Integrate_Not.
				moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
				moviegodialog.setDialogMessage(getString(R.string.str_alert_login_fail));
				moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
				moviegodialog.setDialogButtonEvent(btn_MGToFB_Integrate_Not);
				moviegodialog.setCanceledOnTouchOutside(false);

				// Returning true consumes every key, Back included, so the dialog can only be
				// closed with its button.
				moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
					{
						// do not exit app
						return true;
					}
				});
				moviegodialog.show();
			}
		});
	}
	
	//----------------------------------------------------------------------
	
	private void setTextView()
	{
		final TextView tv_up_moviegotofb_login = (TextView)findViewById(R.id.tv_up_moviegotofb_login);
		myapplication.setTransTextRate(tv_up_moviegotofb_login);
		tv_up_moviegotofb_login.post(new Runnable(){
			public void run()
			{
				// Set after layout so the HTML explanation text can be measured and the view
				// height extended to fit it.
				tv_up_moviegotofb_login.setText(Html.fromHtml(getString(R.string.str_integrate_explain)));
				myapplication.setViewTextView_auto_height_extend(tv_up_moviegotofb_login, true);
			}
		});
	}
	
	//-----------------------------------------------------------------------------
	// do integrate action
	private void integrateMovieToFB()
	{
		// Sets the flag that every step and dialog in the worker checks through get_b_PD_Go()
		// before acting.
		set_b_PD_Go();
		// Binds to the calling thread's looper, so dialogs posted from the worker run on the
		// thread that called this method.
		m_handler = new Handler();
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		m_thread_integrate = new Thread(){
		@Override
		public void run(){
			try
			{
				// With no MovieGo account id the thread does nothing except cancel PD in finally.
				if(UserState.str_account_id != null)		// moviego account is not null
				{		
					if(get_b_PD_Go())
					{
						// server http post get data
						HttpWebService HttpPost = new HttpWebService(PageMovieGoIntegrateMGtoFB.this, myapplication.getVersionName());
						// Index 0 holds the HTTP status as a string and index 1 the body or error
						// text; a null list means the request gave no result.
						final List<String> list_get_MGtoFb = HttpPost.MoviegoIntegrateFacebook(
								getString(R.string.url_domain) + getString(R.string.url_moviego_integrate_facebook_post), 
								FBUserData.str_id, 
								UserState.str_account_id,
								FaceBookRelative.getFBSDK3XToken(Session.getActiveSession())
								);
												
						// parser jason
						if(list_get_MGtoFb != null)
						{
							// For example, a reply of "200" with the flag still set goes on to
							// parse the JSON in index 1.
							if(list_get_MGtoFb.get(0).equals(Integer.toString(HttpURLConnection.HTTP_OK)) && get_b_PD_Go() )	// server loading data is success
							{
								// Parsed list: index 0 is the status word, and on "OK" index 1 is
								// the new MovieGo token and index 2 the integrated state.
								List<String> listgetParserRulut = ParserJSON.get_JSON_MGToFB_result(list_get_MGtoFb.get(1));
								if(listgetParserRulut.get(0).equals("OK"))
								{
									// get data save to tmp state
									UserState.str_moviego_token = listgetParserRulut.get(1);
									UserState.str_integrated = listgetParserRulut.get(2);
									
									// show success dialog
									if(get_b_PD_Go())
									{
										m_handler.post(new Runnable()
										{
											public void run()
											{
												moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
												moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_success_short));
												moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
												moviegodialog.setDialogButtonEvent(btn_MGToFB_Integrate_success);
												moviegodialog.setCanceledOnTouchOutside(false);

												moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener()
												{
													@Override
													public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
													{
														// do not exit app
														return true;
													}
												});
												moviegodialog.show();
											}
										});
									}
								}
								else
								{
									// show fail dialog
									if(get_b_PD_Go())
									{
										m_handler.post(new Runnable()
										{
											public void run()
											{
												moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
												moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_fail));
												moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
												// The fail dialog's button runs the Facebook logout
												// and account reset in
												// btn_MGToFB_Integrate_Fail_already.
												moviegodialog.setDialogButtonEvent(btn_MGToFB_Integrate_Fail_already);
												moviegodialog.setCanceledOnTouchOutside(false);

												moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener()
												{
													@Override
													public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
													{
														// do not exit app
														return true;
													}
												});
												moviegodialog.show();
											}
										});
									}									
								}
							}
							else if(get_b_PD_Go())	// server loading data occurs error
							{
								m_handler.post(new Runnable()
								{
									public void run()
									{
										moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
										// For a non-200 status the server's own text in index 1 is
										// shown.
										moviegodialog.setDialogMessage(list_get_MGtoFb.get(1));
										moviegodialog.show();	
									}
								});
							}
						}
						else if(get_b_PD_Go())		// server loading data is fail
						{
							m_handler.post(new Runnable()
							{
								public void run()
								{
									moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
									// Null result from the request.
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
						}

						// Checks the same response a second time: a "200" is parsed again with the
						// result unused, a "404" posts another dialog with index 1, and a null
						// result or any other status, such as "500", adds a server-busy dialog
						// after the one already posted above.
						if(list_get_MGtoFb != null &&
						   (list_get_MGtoFb.get(0).equals(Integer.toString(HttpURLConnection.HTTP_OK)) ||		// server loading data is success
						    list_get_MGtoFb.get(0).equals("404")) &&			// http response code is 404
						   get_b_PD_Go())
						{
							if(list_get_MGtoFb.get(0).equals(Integer.toString(HttpURLConnection.HTTP_OK)))
							{
								ParserJSON.get_JSON_MGToFB_result(list_get_MGtoFb.get(1));
							}
							else if(list_get_MGtoFb.get(0).equals("404") && get_b_PD_Go())
							{
								m_handler.post(new Runnable()
								{
									public void run()
									{
										moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
										moviegodialog.setDialogMessage(list_get_MGtoFb.get(1));
										moviegodialog.show();	
									}
								});
							}
		        		}
		        		else if(get_b_PD_Go())		// server loading data is fail
		        		{
		        			m_handler.post(new Runnable()
							{
								public void run()
								{
									moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();	
								}
							});
		        		}
					}
				}
			}
			catch (Exception e) 
			{
				// Any exception, such as a missing list index, shows server busy while the flag is
				// set; otherwise the thread returns quietly.
				if(get_b_PD_Go())
				{
					m_handler.post(new Runnable()
					{
						public void run()
						{
							moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateMGtoFB.this);
							moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
							moviegodialog.show();	
						}
					});
				}
				else
				{
					return;
				}
			}
			finally
			{
				// Cancels PD on every exit path of the worker, including the early return.
				PD.cancel();
			}
		}
	};
	// Kept in m_thread_integrate so onDestroy can interrupt it.
	m_thread_integrate.start();
	}
}
