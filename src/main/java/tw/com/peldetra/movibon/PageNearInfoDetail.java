/*
 * Loads and shows the details of one place, named by a reference passed in the intent, and lets
 * the user call its phone number. getbundle builds a Places details URL from the REF extra;
 * onBaseHaveTitleCreate then, while online, shows a progress dialog and runs parseJSONToList on a
 * background thread, which fills m_near_info. setView is posted back to the UI thread through
 * m_handler only when that field is non-null, and the dialog is cancelled whatever the outcome.
 * setTextView keeps the prepared phone number in strNumber, and the dialog's call button later
 * dials it.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.PlacesNearInfoEntity;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageNearInfoDetail extends PageBaseHaveTitle
{
	/**
	 * The theater name and the category label make up the two title lines.
	 */
	private String theater_name;
	private String theater_type;
	/**
	 * Built in getbundle before the loading thread starts, then read by that thread.
	 */
	private String url = null;
	
	/**
	 * Created on the UI thread, so runnables that the loader thread posts to it run on the UI
	 * thread.
	 */
	private Handler m_handler;
	
	/**
	 * Shared by the text setup, the tap handler and the call button; it holds the number that
	 * ACTION_CALL dials.
	 */
	private String strNumber = "";
    // param field
    private PlacesNearInfoEntity m_near_info;
    
	@Override
	protected void onBaseHaveTitleCreate()
	{
		getbundle();
		
		this.setLayoutBaseBackgroundNew20120813(3);
		
		// current info 
		this.setBaseHaveTitleLayout(R.layout.block_have_title_near_info_detail_new, -1, 0, 0, this.theater_name + "<br>" + this.theater_type);
		
		// DATA LOADING - PHASE 2: dialog setting
		PD = new ProgressDialog(PageNearInfoDetail.this);
		PD.setMessage("處理中...");
		
		InternetCheck myintercheck = new InternetCheck(this);
		// Offline, no loading happens at all; an alert is shown and the detail fields stay empty.
		boolean isInternetExlit = myintercheck.simpleExlitInterCheck();
		if ( isInternetExlit )
		{	
			PD.show(); // Loading
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			
			// DATA LOADING - PHASE 3: get data from url
			// Build a Handler in UI thread.
			m_handler = new Handler();
			
			// Start a thread to do the long-lasting job in background thread.
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// Run a long-lasting time job in this thread.
						parseJSONToList(PageNearInfoDetail.this.url, null);
						
						// nothing to show if loading failed
						if (m_near_info == null)
						{
							// Returning here still runs the finally block, so the progress dialog
							// closes even when nothing is shown.
							return;
						}
						
						// When the job is finished, post a job to UI thread.
						m_handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Run a job in UI thread.
								// DATA LOADING - PHASE 5: set view with data if no errors				
								setView();
							}
						});
					}
					catch (Exception e)
					{
						// DATA LOADING - PHASE 4: exception for loading
					}
					finally
					{
						// finally loading
						PD.cancel();
					}
				}
			}.start();
		}
		else
		{
			moviegodialog = new MovieGoDaialog(PageNearInfoDetail.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}
	
	@Override
	protected void onStop()
	{
		this.llBackgroundPanel.getBackground().setCallback(null);
		this.llBackgroundPanel.setBackgroundDrawable(null);
		
		System.gc();
		
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Puts the shared background back only after onStop has removed it.
		if(llBackgroundPanel!=null && llBackgroundPanel.getBackground()==null ){
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg3);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		//:::Destroy memory area:::
		Log.i("==> Memory", "before[free]: " + Runtime.getRuntime().freeMemory());
		// Memory is logged before and after the collection request, with usage taken as total heap
		// minus free heap.
		Log.i("==> Memory", "before[usage]: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		System.gc();
		Log.i("==> Memory", "after[free]: " + Runtime.getRuntime().freeMemory());
		Log.i("==> Memory", "after[usage]: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		super.onDestroy();
	}
	
	// trigger on back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnbool = false;
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:				
				// Back first closes the phone dialog and consumes the key; the superclass handles
				// it only when that dialog is hidden.
				if((m_ll_dialog2 != null) && (m_ll_dialog2.getVisibility() == View.VISIBLE))
				{
					m_ll_dialog2.setVisibility(View.INVISIBLE);
					returnbool = true;
				}
				else
				{
					returnbool = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				returnbool = super.onKeyDown(keyCode, event);
				break;
		}
		return returnbool;
	}
	
	private void getbundle()
	{
		Bundle bundle = getIntent().getExtras(); 
		theater_name = bundle.getString(PageNearInfo.NearInfoParams.NAME); 
		theater_type = bundle.getString(PageNearInfo.NearInfoParams.TYPE); 
		// A missing REF leaves theater_ref null, and string joining then writes the text null into
		// the URL.
		String theater_ref = bundle.getString(PageNearInfo.NearInfoParams.REF);
		
		// For reference R the URL becomes the domain resource, the details path and
		// reference=R&sensor=true&key= followed by the resource key and &language=zh-TW, which
		// asks the service for Traditional Chinese text.
		this.url = getString(R.string.url_domain) + PageNearInfo.GPlaces.DETAIL_URL
 			 	 + PageNearInfo.GPlaces.REFERENCE + theater_ref
			 	 + "&"+ PageNearInfo.GPlaces.SENSOR + "true"
			 	 + "&" + PageNearInfo.GPlaces.KEY + getString(R.string.google_places_key)
			 	 + "&" + "language=zh-TW"
			 	 ;
	}
	
	private void setView()
	{
		// Runs on the UI thread, and only after m_near_info has loaded.
		setScrollView();
		setTextView();
		setImageView();
	}
	
	private void setImageView() {
		this.setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_google_on_white), "iv_google_on_white");
		myapplication.setViewNew(m_weakhashmap_iv.get("iv_google_on_white").get(), true, true);		
	}

	private void setScrollView()
	{
		ScrollView sv_up_near_infor = (ScrollView)findViewById(R.id.sv_up_near_infor);		
		myapplication.setViewNew(sv_up_near_infor);
	}
	
	private void setTextView()
	{
		LinearLayout ll_txt_left_2 = (LinearLayout)findViewById(R.id.ll_txt_left_2);
		myapplication.setViewNew(ll_txt_left_2);
		LinearLayout ll_txt_left_3 = (LinearLayout)findViewById(R.id.ll_txt_left_3);
		myapplication.setViewNew(ll_txt_left_3);
		LinearLayout ll_txt_left_4 = (LinearLayout)findViewById(R.id.ll_txt_left_4);
		myapplication.setViewNew(ll_txt_left_4);
		LinearLayout ll_txt_left_5 = (LinearLayout)findViewById(R.id.ll_txt_left_5);
		myapplication.setViewNew(ll_txt_left_5);
		
		TextView txt_left_1  = (TextView)findViewById(R.id.txt_left_1);
		TextView txt_right_1 = (TextView)findViewById(R.id.txt_right_1);
		TextView txt_left_2  = (TextView)findViewById(R.id.txt_left_2);
		final TextView txt_right_2 = (TextView)findViewById(R.id.txt_right_2);
		TextView txt_left_3  = (TextView)findViewById(R.id.txt_left_3);
		TextView txt_right_3 = (TextView)findViewById(R.id.txt_right_3);
		TextView txt_left_4  = (TextView)findViewById(R.id.txt_left_4);
		TextView txt_right_4 = (TextView)findViewById(R.id.txt_right_4);
		TextView txt_left_5  = (TextView)findViewById(R.id.txt_left_5);
		TextView txt_right_5 = (TextView)findViewById(R.id.txt_right_5);
		
		// Each entity field is trimmed, so all five must be non-null here; the name is parsed as
		// HTML before it is shown.
		txt_right_1.setText(Html.fromHtml(this.m_near_info.name.trim()));
		strNumber = this.m_near_info.tel.trim();
		// international prefix to local form, no spaces
		strNumber = strNumber.replace("+886","0");
		strNumber = strNumber.replace(" ","");
		// For example, +886 2 1234 5678 becomes 0 2 1234 5678 and then 0212345678.
		txt_right_2.setText(strNumber);
		txt_right_3.setText(this.m_near_info.rating.trim());
		txt_right_4.setText(this.m_near_info.address.trim());
		txt_right_5.setText(this.m_near_info.website.trim());
		
		myapplication.setTransTextRate(txt_left_1);
		myapplication.setTransTextRate(txt_right_1);
		myapplication.setTransTextRate(txt_left_2);
		myapplication.setTransTextRate(txt_right_2);
		myapplication.setTransTextRate(txt_left_3);
		myapplication.setTransTextRate(txt_right_3);
		myapplication.setTransTextRate(txt_left_4);
		myapplication.setTransTextRate(txt_right_4);
		myapplication.setTransTextRate(txt_left_5);
		myapplication.setTransTextRate(txt_right_5);

		myapplication.setViewNew(txt_left_1);
		myapplication.setViewNew(txt_right_1);
		myapplication.setViewNew(txt_left_2);
		myapplication.setViewNew(txt_right_2);
		myapplication.setViewNew(txt_left_3);
		myapplication.setViewNew(txt_right_3);
		myapplication.setViewNew(txt_left_4);
		myapplication.setViewNew(txt_right_4);
		myapplication.setViewNew(txt_left_5);
		myapplication.setViewNew(txt_right_5);
		
		// add listener to the textview
		txt_right_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(txt_right_2.getText().toString().length() > 0)
				{
					// A device without telephony gets an alert in place of the call dialog.
					if(hasTelephony())
					{
						// Only the part before the first '#' is dialled, so 0212345678#12 gives
						// 0212345678; text made only of '#' splits to an empty array and clears
						// strNumber.
						String[] strTelArray = txt_right_2.getText().toString().split("#");
						int count = strTelArray.length;
						if(count > 0)
						{
							strNumber = strTelArray[0];
							showdialog2(strNumber, "取消", "通話", btnPhoneCancel, btnPhoneCall);
						}
						else
						{
							strNumber = "";
						}
					}
					else
					{
						moviegodialog = new MovieGoDaialog(PageNearInfoDetail.this);
						moviegodialog.setDialogMessage(getString(R.string.str_alert_your_device_not_call));
						moviegodialog.show();
					}
				}
			}
		});
	}
	
	private View.OnClickListener btnPhoneCall = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0) {
			// ACTION_CALL places the call at once rather than opening the dialer, using whatever
			// strNumber holds at tap time.
			Intent intentDial = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+strNumber));
			startActivity(intentDial);
			
			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
		
	};
	
	private View.OnClickListener btnPhoneCancel = new View.OnClickListener()
	{
		
		
		@Override
		public void onClick(View arg0) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
	};
	
    //===DATA LOADING - PHASE 3 NEW===
	//讀取並解析地點詳細資料
	private void parseJSONToList(String url,String strHead_MovieToken)
    {
    	// for internet check
    	InternetCheck myintercheck = new InternetCheck(this);
    	// Connectivity is checked again on the loader thread; when offline, m_near_info stays as
    	// it was.
    	boolean isInternetExlit = myintercheck.simpleExlitInterCheck();

    	if ( isInternetExlit )
    	{
    		// Any exception from the request or the parsing is swallowed, so m_near_info stays
    		// null and the caller shows nothing.
    		try
    		{
    			// data process new operate
	        	m_near_info = (PlacesNearInfoEntity) (new JSONUtil<PlacesNearInfoEntity>()).getResponseToString(
	        			new PlacesNearInfoEntity(), url, myapplication.getVersionName(), strHead_MovieToken);
    		}
    		catch (Exception e)
    		{
		        // server error
    		} 
    	}
    }
    
}
