/*
 * After an account integration has failed, this screen lets the user enter a Movie Go account and
 * password to link with the Facebook id held in FBUserData. During creation, layouts and images
 * are stored in weak-reference maps keyed by their id names, and later setup steps fetch views
 * back by those same keys. A send click checks the fields and the network, then runs the request
 * on a worker thread. Results come back to the UI thread through m_handler as dialogs. On success
 * UserState.str_integrated becomes "1" and the dialog's button closes the screen.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class PageMovieGoIntegrateFail extends PageBaseHaveTitle{
	
	/**
	 * A new handler is made on the UI thread at each send click, so the worker thread's posts that
	 * show dialogs run on the UI thread.
	 */
	private Handler m_handler;
	@Override
	protected void onBaseHaveTitleCreate() {
		
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_moviego_integrate_fail,
				R.drawable.z1_titleicon, 44, 33, "帳號整合未成功");
		setView();

		// The progress dialog is created once per screen and reused by every send; set_b_PD_Go()
		// is called before each show, and the worker checks get_b_PD_Go() before posting any
		// result.
		PD = new ProgressDialog(PageMovieGoIntegrateFail.this);
	    PD.setMessage("處理中...");
	}
	
	/**
	 * Order matters: setImageView must run before setEidText, because setEidTextActivity fetches
	 * the close icons from m_weakhashmap_iv, which only setImageView fills.
	 */
	private void setView(){
		setLinearLayout();
		setImageView();
		setEidText();
		setTextView();
	}
	
	private void setLinearLayout(){
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_down_integrate_fail), "ll_down_integrate_fail");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_integrate_fail_auuount_input), "ll_integrate_fail_auuount_input");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_integrate_fail_password_input), "ll_integrate_fail_password_input");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_integrate_fail_down_send), "ll_integrate_fail_down_send");
		
		// post queues these setViewNew calls on the view's message queue, so they run after this
		// creation pass, not during it.
		m_weakhashmap_ll.get("ll_down_integrate_fail").get().post(new Runnable(){
			public void run(){
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_down_integrate_fail").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_integrate_fail_auuount_input").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_integrate_fail_password_input").get());
				myapplication.setViewNew(m_weakhashmap_ll.get("ll_integrate_fail_down_send").get());
			}
		});
		
		setLinearLayoutActivity();
	}
	
	/**
	 * Only the send row gets a click listener here; it reads both fields fresh at each click
	 * rather than caching them.
	 */
	private void setLinearLayoutActivity(){
		m_weakhashmap_ll.get("ll_integrate_fail_down_send").get().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str_account = ((EditText)findViewById(R.id.ed_integrate_fail_auuount_input)).getText().toString();
				String str_password = ((EditText)findViewById(R.id.ed_integrate_fail_password_input)).getText().toString();
				// An empty account or empty password stops here with a dialog and no network work;
				// "a" with "" is rejected the same as two empty fields.
				if (str_account.length() == 0 || str_password.length() == 0) {
					moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
					moviegodialog.setDialogMessage(getString(R.string.str_account_password_not_value));
					moviegodialog.show();
				}else{
					// When the simple internet check fails, the else branch near the end shows the
					// no-internet dialog instead of starting the thread.
					if (new InternetCheck(PageMovieGoIntegrateFail.this).simpleExlitInterCheck()) {
						set_b_PD_Go();
						m_handler = new Handler();
						PD.show();
						// Registers PD so it is not closed by the back key, which keeps the user
						// waiting until the worker's finally block cancels it.
						myapplication.setProgressDialogActionNotBackClose(PD);
						new Thread() {
							public void run() {
								try {
									// With no stored Movie Go token the worker sends nothing,
									// shows no dialog, and only reaches the finally block.
									if (UserState.str_moviego_token != null) {
										List<String> list_fbtoMg_state = new HttpWebService(PageMovieGoIntegrateFail.this, myapplication.getVersionName())
										.FacebookIntegrateMoviego(getString(R.string.url_domain)+
												getString(R.string.url_facebook_integrate_moviego_post), FBUserData.str_id, str_account, str_password);
										if (list_fbtoMg_state != null) {
											// The first list element is a status string: "200" and
											// "999" take the branches below, and any other value
											// shows the second element as the dialog text.
											String strget = list_fbtoMg_state.get(0);
											if (strget.equals("200") || strget.equals("999")) {
												// Results for "200" and "999" are dropped silently
												// when get_b_PD_Go() is false; the other branches
												// check it too before posting.
												if (get_b_PD_Go()) {
													if (strget.equals("200")) {
														// For "200" the second element is JSON body text; a
														// first parsed entry equal to "OK" means success,
														// and anything else shows the already-linked failure
														// message.
														List<String> list_state = ParserJSON
														.get_JSON_FBToMG_result(list_fbtoMg_state.get(1));
														if (list_state.get(0).equals("OK")) {
															// Set on the worker thread before the success dialog
															// is queued, so the flag is already "1" when the
															// user sees the dialog.
															UserState.str_integrated = "1";
															m_handler.post(new Runnable() {
																public void run() {
																	moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
																	moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_success));
																	moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
																	// The only way out of this dialog is its button,
																	// which runs btn_success_integrate_account_dialog
																	// and finishes the screen.
																	moviegodialog.setDialogButtonEvent(btn_success_integrate_account_dialog);
																	moviegodialog.setCanceledOnTouchOutside(false);
																	// swallow all keys so the dialog can only be closed by its button
																	moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
																		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
																		{
																			return true;
																		}
																	});
																	moviegodialog.show();
																}
															});
														} else {
															if (get_b_PD_Go()) {
																m_handler.post(new Runnable() {
																	public void run() {
																		moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
																		moviegodialog
																		.setDialogMessage("帳號整合失敗！\n"
																				+ "您輸入的 Movie Go 帳號已經與其他的FB帳號進行整合。");
																		moviegodialog.show();
																	}
																});
															}
														}
													} else {
														// Status "999" shows no dialog and calls repeatLogin
														// on the UI thread instead.
														m_handler.post(new Runnable() {
															public void run() {
//																反覆登入
																repeatLogin();
															}
														});
													}
												}
											} else {
												if (get_b_PD_Go()) {
													m_handler.post(new Runnable() {
														public void run() {
															moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
															moviegodialog.setDialogMessage(list_fbtoMg_state.get(1));
															moviegodialog.show();
														}
													});
												}
											}
										} else {
											// A null result list is treated like a busy server.
											if (get_b_PD_Go()) {
												m_handler.post(new Runnable() {
													public void run() {
														moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
														moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
														moviegodialog.show();
													}
												});
											}
										}
									}
								} catch (Exception e) {
									// Any exception in the request or parsing, such as a missing
									// list index, ends in the same server-busy dialog, under the
									// same gate.
									if (get_b_PD_Go()) {
										m_handler.post(new Runnable() {
											public void run() {
												moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
												moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
												moviegodialog.show();
											}
										});
									}
								} finally {
									// The finally block runs on every path, including the no-token
									// path, so the progress dialog is cancelled after each
									// attempt.
									PD.cancel();
								}
							}
						}.start();
					}else{
						moviegodialog = new MovieGoDaialog(PageMovieGoIntegrateFail.this);
						moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
						moviegodialog.show();
					}
				}	
				
			}
		});
	}
	
	/**
	 * Kept as a field so the success dialog can pass it as its button event; it simply ends this
	 * activity.
	 */
	private View.OnClickListener btn_success_integrate_account_dialog = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private void setEidText(){
		myapplication.setTransTextRate((EditText)findViewById(R.id.ed_integrate_fail_auuount_input));
		myapplication.setTransTextRate((EditText)findViewById(R.id.ed_integrate_fail_password_input));
		
		((EditText)findViewById(R.id.ed_integrate_fail_auuount_input)).post(new Runnable(){
			public void run(){
				myapplication.setViewNew((EditText)findViewById(R.id.ed_integrate_fail_auuount_input));
				myapplication.setViewNew((EditText)findViewById(R.id.ed_integrate_fail_password_input));
			}
		});
		setEidTextActivity();
	}
	
	private void setEidTextActivity(){
		setEditImageCloseShow(((EditText)findViewById(R.id.ed_integrate_fail_auuount_input)), 
				m_weakhashmap_iv.get("iv_integrate_fail_auuount_input_close").get());
		setEditImageCloseShow(((EditText)findViewById(R.id.ed_integrate_fail_password_input)), 
				m_weakhashmap_iv.get("iv_integrate_fail_password_input_close").get());
	}
	
	/**
	 * The close icon follows the field's length at each change: visible for one or more
	 * characters, invisible at zero; no starting visibility is set here, only on changes.
	 */
	private void setEditImageCloseShow(final EditText et , final ImageView iv){
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void setImageView(){
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_integrate_fail_auuount_input_close), "iv_integrate_fail_auuount_input_close");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_integrate_fail_password_input_close), "iv_integrate_fail_password_input_close");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_integrate_fail_down_icon), "iv_integrate_fail_down_icon");
		
		m_weakhashmap_iv.get("iv_integrate_fail_auuount_input_close").get().post(new Runnable(){
			public void run(){
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_integrate_fail_auuount_input_close").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_integrate_fail_password_input_close").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_integrate_fail_down_icon").get());
			}
		});
		
		setImageViewActivity();
	}
	
	private void setImageViewActivity(){
		setCloseEditTextContent(((EditText)findViewById(R.id.ed_integrate_fail_auuount_input)),
				m_weakhashmap_iv.get("iv_integrate_fail_auuount_input_close").get());
		setCloseEditTextContent(((EditText)findViewById(R.id.ed_integrate_fail_password_input)),
				m_weakhashmap_iv.get("iv_integrate_fail_password_input_close").get());
	}

	/**
	 * Clearing to "" fires the watcher from setEditImageCloseShow with length 0, so tapping the
	 * icon also hides that icon.
	 */
	private void setCloseEditTextContent(final EditText et, final ImageView iv){
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et.setText("");
			}
		});
	}
	
	private void setTextView(){
		TextView tv_moviego_login_down_text = (TextView)findViewById(R.id.tv_integrate_fail_down_text);
		TextView tv_up_integrate_fail = (TextView)findViewById(R.id.tv_up_integrate_fail);
		// Black shadow of radius 0.75, shifted one pixel left and one pixel down.
		tv_moviego_login_down_text.setShadowLayer(0.75F, -1.0F, 1.0F, Color.parseColor("#000000"));
		
        tv_moviego_login_down_text.post(new Runnable() {
			public void run() {
				myapplication.setViewTextView_auto_height_extend(tv_moviego_login_down_text, true);
				myapplication.setViewTextView_auto_height_extend(tv_up_integrate_fail, true);
			}
		});
        myapplication.setTransTextRate(tv_up_integrate_fail);
        myapplication.setTransTextRate(tv_moviego_login_down_text);
        // The string resource holds HTML markup, so it is parsed before display rather than shown
        // as plain text.
        tv_up_integrate_fail.setText(Html.fromHtml(getString(R.string.str_moviego_account_integrate_fail)));
	}

}
