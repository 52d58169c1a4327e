/*
 * Shows a page of four tappable panels: coupon, QR code, bulletin and fan page. On creation a
 * progress dialog appears, a worker thread waits 700 ms, and setView is then posted to the UI
 * thread. setView rescales the layout, registers the panels and images under string keys, adds
 * text shadows and attaches the click handlers. The coupon and QR panels need a login, checked by
 * checkLoginState, and send the user to PageLogin otherwise. The coupon, bulletin and fan panels
 * also need a connection and open PageWebView with view types 0, 1 and 2. onStop and onResume drop
 * and restore the shared background drawable.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

/**
 * 優惠活動頁
 * 
 * 
 */
public class PageActivities extends PageBaseHaveTitle
{

	/**
	 * Progress dialog covering the delayed setView; onDestroy also dismisses it so it does not
	 * outlive the activity.
	 */
	private ProgressDialog PD;
	private Handler m_handler;

	@Override
	protected void onBaseHaveTitleCreate()
	{
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_activities, -1, 44, 37,
				getString(R.string.str_activities_title_5));
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_Activities), mGaTracker);
		PD = new ProgressDialog(this);
		m_handler = new Handler();
		PD.setMessage("處理中");
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);

		// The worker thread only sleeps; all view work is posted back through m_handler because
		// views may only be touched on the UI thread. The dialog is cancelled in finally, so it
		// closes even if the sleep is interrupted.
		new Thread()
		{
			public void run()
			{
				try
				{
					sleep(700);
					m_handler.post(new Runnable()
					{
						public void run()
						{
							setView();
							((LinearLayout) findViewById(R.id.linearlatout_activities)).setVisibility(View.VISIBLE);
						}
					});
				} catch (Exception e)
				{
				} finally
				{
					PD.cancel();
				}
			}
		}.start();
		m_handler = new Handler();
	}

	@Override
	protected void onDestroy()
	{
		if (PD != null)
			PD.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		try
		{
			// Clearing the drawable's callback and the background lets the shared background be
			// released while the page is stopped; onResume puts it back.
			if (llBackgroundPanel != null)
			{
				if (llBackgroundPanel.getBackground() != null)
				{
					llBackgroundPanel.getBackground().setCallback(null);
					llBackgroundPanel.setBackgroundDrawable(null);
				}
			}
		} catch (Exception e)
		{
			Log.e("185) MainActivity / stop()", e.toString());
		}
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (llBackgroundPanel != null)
		{
			// Restores myapplication.DBg2 only when the background is missing, so a background
			// that is still set is left alone.
			if (llBackgroundPanel.getBackground() == null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
		}
	}

	/**
	 * Either source counts as logged in: an active Facebook SDK session or a non-empty stored
	 * Facebook user id. For example, an empty id with an active session still returns true.
	 */
	private boolean checkLoginState()
	{
		boolean islogin;
		// 下面登入狀態任一個為true代表有登入
		if (FaceBookRelative.getFBSDK3XLoginSate() || FBUserData.str_id.length() != 0)
		{
			islogin = true;
		} else
			islogin = false;

		return islogin;
	}

	private void setView()
	{
		new ViewTransform(this).transform((LinearLayout) findViewById(R.id.linearlatout_activities));
		setRelativelayout();
		setImageView();
		setTextView();
	}

	private void setRelativelayout()
	{
		// These string keys are the ones setRelativelayoutAction reads back from m_weakhashmap_rl,
		// so they must match exactly, and the panels are registered before the listeners are
		// attached at the end of this method.
		setWeakReferenceRelate_rl((RelativeLayout) findViewById(R.id.relativelayout_coupon),
				"relativelayout_coupon");
		setWeakReferenceRelate_rl((RelativeLayout) findViewById(R.id.relativelayout_qrcode),
				"relativelayout_qrcode");
		setWeakReferenceRelate_rl((RelativeLayout) findViewById(R.id.relativelayout_bulletin),
				"relativelayout_bulletin");
		setWeakReferenceRelate_rl((RelativeLayout) findViewById(R.id.relativelayout_fbfans),
				"relativelayout_fbfans");
		setRelativelayoutAction();
	}

	private void setImageView()
	{
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.imageview_coupon), "imageview_coupon");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.imageview_qrcode), "imageview_qrcode");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.imageview_bulletin), "imageview_bulletin");
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.imageview_fbfans), "imageview_fbfans");
	}

	/**
	 * Gives each panel label a black shadow offset one pixel left and one pixel down, with a 0.75
	 * blur radius.
	 */
	private void setTextView()
	{
		((TextView) findViewById(R.id.textview_coupon)).setShadowLayer(0.75f, -1, 1, Color.BLACK);
		((TextView) findViewById(R.id.textview_qrcode)).setShadowLayer(0.75f, -1, 1, Color.BLACK);
		((TextView) findViewById(R.id.textview_bulletin)).setShadowLayer(0.75f, -1, 1, Color.BLACK);
		((TextView) findViewById(R.id.textview_fbfans)).setShadowLayer(0.75f, -1, 1, Color.BLACK);
	}

	private void setRelativelayoutAction()
	{
		// Every handler sends its analytics event first, so taps are counted even when the user is
		// offline or logged out. This coupon panel needs both a connection and a login, and view
		// type 0 selects what PageWebView shows.
		m_weakhashmap_rl.get("relativelayout_coupon").get().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToActivitiesToMemberActivities),mGaTracker);

				if (new InternetCheck(PageActivities.this).simpleExlitInterCheck())
				{
					if (checkLoginState())
					{
						Intent intent = new Intent(PageActivities.this, PageWebView.class);
						Bundle bundle = new Bundle();
						bundle.putInt("PageWebViewParams:VIEW_TYPE", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					} else
					{
						// 呼叫登入畫面
						Intent intent = new Intent(PageActivities.this, PageLogin.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("mb_show_integrate", false);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else
				{
					// Offline case: a dialog reports the missing connection and no activity is
					// started.
					moviegodialog = new MovieGoDaialog(PageActivities.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});

		m_weakhashmap_rl.get("relativelayout_qrcode").get().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToActivitiesToQRCode),mGaTracker);

				// The QR code panel checks only login, not connectivity, before opening
				// PageQRCode.
				if (checkLoginState() == true)
				{
					Intent intent = new Intent();
					intent.setClass(PageActivities.this, PageQRCode.class);
					startActivity(intent);
				} else
				{
					// 呼叫登入畫面
					Intent intent = new Intent(PageActivities.this, PageLogin.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("mb_show_integrate", false);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		m_weakhashmap_rl.get("relativelayout_bulletin").get().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToActivitiesToService),mGaTracker);

				if (new InternetCheck(PageActivities.this).simpleExlitInterCheck())
				{
					Intent intent = new Intent(PageActivities.this, PageWebView.class);
					Bundle bundle = new Bundle();
					// The bulletin panel needs no login and opens PageWebView with view type 1.
					bundle.putInt("PageWebViewParams:VIEW_TYPE", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				} else
				{
					moviegodialog = new MovieGoDaialog(PageActivities.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});

		m_weakhashmap_rl.get("relativelayout_fbfans").get().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToActivitiesToFBFans),mGaTracker);

				if (new InternetCheck(PageActivities.this).simpleExlitInterCheck())
				{
					Intent intent = new Intent(PageActivities.this, PageWebView.class);
					Bundle bundle = new Bundle();
					// The fan panel uses view type 2, with the same offline dialog as the other
					// panels.
					bundle.putInt("PageWebViewParams:VIEW_TYPE", 2);
					intent.putExtras(bundle);
					startActivity(intent);
				} else
				{
					moviegodialog = new MovieGoDaialog(PageActivities.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
	}
}
