/*
 * Backs a list of micro-film entries, read from the micro_list of the given MicroFilmDetailEntity,
 * by inflating a row layout, sizing it through MyApplication and filling in the poster, title,
 * author and duration. Posters come from a shared AsyncBitmapLoader, which is matched back to rows
 * by tagging each image with its URL. Tapping a poster opens the entry's url in a browser. Tapping
 * the share button opens a Facebook feed dialog; when not logged in, it first opens a Facebook
 * session and calls Login, which signs in to the server on a background thread. The context must
 * be a PageMicroFilm, because the click handlers and Login cast it.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageMicroFilm;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.MicroFilmDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class VertAdapterMicro extends BaseAdapter {
	/**
	 * Source of every row; getCount, getItem and the click handlers all index its micro_list by
	 * position.
	 */
	private MicroFilmDetailEntity m_micro = null;
	private Context context;
	public AsyncBitmapLoader asyncLoader = null;
	public MyApplication myapplication;
	/**
	 * Every row inflated by getView is added here, so closeData can hand each one to
	 * MyApplication.closeViewGroup.
	 */
	private List<View> list_view = new ArrayList<View>();
	/**
	 * Only the four-argument constructor sets this; otherwise it stays null and the image callback
	 * searches the parent passed to getView.
	 */
	private ListView listview;
	/**
	 * myapplication must be non-null, since the loader is built from its signature folder path and
	 * is handed the application.
	 */
	public VertAdapterMicro(Context context,MicroFilmDetailEntity m_micro,MyApplication myapplication){
		this.context = context;
		this.m_micro = m_micro;
		this.myapplication = myapplication;
		asyncLoader = new AsyncBitmapLoader(true,myapplication.strFilePathFloderSignature);
		asyncLoader.setmyapplication(myapplication);
	}
	/**
	 * Same setup as the three-argument constructor, but keeps the ListView so late image callbacks
	 * search it.
	 */
	public VertAdapterMicro(Context context,MicroFilmDetailEntity m_micro,MyApplication myapplication,ListView listview){
		this.context = context;
		this.m_micro = m_micro;
		this.myapplication = myapplication;
		this.listview = listview;
		asyncLoader = new AsyncBitmapLoader(true,myapplication.strFilePathFloderSignature);
		asyncLoader.setmyapplication(myapplication);
	}
	
	/**
	 * Releases every recorded row, then nulls list_view and context, so getView must not inflate
	 * new rows after this call.
	 */
	public void closeData(){
		for(View view : list_view){
			myapplication.closeViewGroup(view);
		}
		
		list_view.clear();
		list_view = null;
		context = null;
		
	}
	
	@Override
	public int getCount() {
		
		// The row count follows micro_list directly, so a changed list needs notifyDataSetChanged
		// to be seen.
		return m_micro.micro_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return m_micro.micro_list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		
		// The position serves as the id, so ids are not stable if entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolderVert holder;
		// A recycled view is reused only if it carries a holder; any other view is replaced by a
		// fresh inflate.
		if (convertView != null && convertView.getTag() != null ) {
			holder = (ViewHolderVert) convertView.getTag();
			// Clears the previous entry's poster so it does not show while the new one loads.
			resetViewCache(holder);
		} 
		
		else {
			
			LayoutInflater layoutinflater = LayoutInflater.from(this.context);
			convertView = layoutinflater.inflate(R.layout.listitem_microfilm_new, null);
			
			RelativeLayout rl_image_all = (RelativeLayout)convertView.findViewById(R.id.rl_image_all);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView image_mask = (ImageView) convertView.findViewById(R.id.image_mask);
			ImageView iv_bottom_line = (ImageView) convertView.findViewById(R.id.iv_bottom_line);
			TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			 
			LinearLayout ll_title_time = (LinearLayout)convertView.findViewById(R.id.ll_title_time);
			LinearLayout ll_bottom = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
			
			ImageView iv_bottom_player = (ImageView)convertView.findViewById(R.id.iv_bottom_player);
			TextView tv_author = (TextView)convertView.findViewById(R.id.tv_author);
			 
			Button btn_bottom_player_fb = (Button)convertView.findViewById(R.id.btn_bottom_player_fb);
			 
			myapplication.setTransRate(MyApplication.d_rate_w);
			
			
			myapplication.setViewNew(rl_image_all,true, true);
			myapplication.setViewNew(ll_title_time,true, false);
			myapplication.setViewNew(ll_bottom,true, false);
						
			myapplication.setViewNew(image,true, true);
			myapplication.setViewNew(image_mask,true, true);
			myapplication.setViewNew(iv_bottom_player,true, true);
			myapplication.setViewNew(btn_bottom_player_fb,true, true);
			
			myapplication.setViewNew(iv_bottom_line,true, true);
			
			
			myapplication.setViewNew(tv_author,true, false);
			myapplication.setViewNew(tv_title,true, false);
			myapplication.setViewNew(tv_time,true, false);
			
			
			
			
			myapplication.setTransTextRate(tv_author);
			myapplication.setTransTextRate(tv_title);			
			myapplication.setTransTextRate(tv_time);
			
			
			// Only these five views change per position; the layouts, mask and bottom line are
			// sized once here and never touched again.
			holder = new ViewHolderVert(image,tv_author,tv_title,tv_time,btn_bottom_player_fb);
			list_view.add(convertView);
			
			convertView.setTag(holder);
			// The loader's target size is read from this image's layout params after the
			// setViewNew calls have run on it. All rows share one loader, so the most recent
			// inflation sets the size.
			asyncLoader.i_Bitmap_Width = image.getLayoutParams().width;
			asyncLoader.i_Bitmap_Heigh = image.getLayoutParams().height;
			
		}
	
		MicroFilmDetailEntity.MicroFilmData mm =(MicroFilmDetailEntity.MicroFilmData) getItem(position);
		String imageUrl = mm.poster;
		ImageView imageView = holder.getImage();
		Button fbbtn = holder.getBtn();
		
		// The tag must be set before loadBitmap, because the callback finds the view by this URL.
		imageView.setTag(imageUrl);
		// A bitmap that can be had at once is returned here; otherwise null comes back and
		// imageLoad is called later with the URL.
		Bitmap bitmap = asyncLoader.loadBitmap(imageView, imageUrl, new AsyncBitmapLoader.ImageCallBack(){

			@Override
			public void imageLoad(Bitmap bm, String strurl) {
				
				
				// Rows are recycled, so the callback finds the view by the URL tag set below. A
				// recycled row now tagged with another poster is not matched, and a late bitmap is
				// dropped. Only the four-argument constructor sets listview; without it the parent passed
				// to getView is searched.
				ImageView imageViewByTag = (ImageView) (listview != null ? listview : parent).findViewWithTag(strurl);
                if (imageViewByTag != null) {
                	imageViewByTag.setImageBitmap(bm);
                }
			}
			
		});
		
		// A null result leaves the image empty until the callback fills it.
		if(bitmap == null){
			
			imageView.setImageBitmap(null);
			
		}else {
			
			imageView.setImageBitmap(bitmap);
		}
	
		// Listeners are set on every bind, so each one captures the current position and reads the
		// url from micro_list at click time.
		imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				((PageMicroFilm)context).setGoogleAnalyticsEventClcik(
						context.getString(R.string.googleanalytics_MainToMicroFilmToPlay), ((PageMicroFilm)context).mGaTracker);
				
				IntetToBroswer(m_micro.micro_list.get(position).url);
			}
			
		});
		
		fbbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				((PageMicroFilm)context).setGoogleAnalyticsEventClcik(
						context.getString(R.string.googleanalytics_MainToMicroFilmToFBShare), ((PageMicroFilm)context).mGaTracker);
				// With no connection the share click does nothing at all.
				InternetCheck inetcheck = new InternetCheck(context);
				if(inetcheck.simpleExlitInterCheck()){
					
					// When already logged in, the feed dialog opens straight away with this
					// entry's title, url, description and poster.
					if(FaceBookRelative.getFBSDK3XLoginSate()){
						
						FaceBookRelative.publishFeedDialog(context.getString(R.string.url_fb_feed_message_micro),//message, 
								m_micro.micro_list.get(position).title,//title, 
								m_micro.micro_list.get(position).url,//url, 
								m_micro.micro_list.get(position).description,//description, 
								m_micro.micro_list.get(position).poster, //image_url
								false,
								context.getString(R.string.str_alert_moicro_movie_success),
								context);
					}else{
						
						// Otherwise a session is opened with login UI allowed. Only an opened
						// session whose user request returns non-null data leads to Login; closed
						// or failed states are ignored.
						Session.openActiveSession((PageMicroFilm)context, true, new Session.StatusCallback() {
							  @Override
							  public void call(Session session, SessionState state, Exception exception) {
								  
					             if (session.isOpened()) {
					            	
					                Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					                  @Override
					                  public void onCompleted(GraphUser fbuserdata, Response response) {
					                    
					                	  if(fbuserdata != null) {
					                		  FaceBookRelative.setFBSDK3XUserData(fbuserdata);
					                		  Login(position);
					                	  }
					                	
					                }
					              });
					            }
							  }
							});
						
					}
					
				}
				
				
			}
			
		});
		
		
		// Texts are always overwritten here, which is why resetViewCache needs to clear only the
		// image.
		holder.gettv_time().setText(m_micro.micro_list.get(position).duration);
		holder.gettv_author().setText(m_micro.micro_list.get(position).author);
		holder.gettv_title().setText(m_micro.micro_list.get(position).title);
		
		return convertView;
	}

	/**
	 * Sends ACTION_VIEW with the parsed URL; startActivity throws ActivityNotFoundException if no
	 * installed app handles it.
	 */
	private void IntetToBroswer(String strURL){
		
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri CONTENT_URI_BROWSERS = Uri.parse(strURL);
		
		intent.setData(CONTENT_URI_BROWSERS);
		context.startActivity(intent);
		
	}
	
	/**
	 * Only the poster needs resetting, because getView sets all three texts on every bind.
	 */
	private void resetViewCache(ViewHolderVert viewcache)
	{
		viewcache.vert_list_image.setImageDrawable(null);
	}
	
	
	/**
	 * Caches the row's views on the row's tag so recycled rows skip the findViewById calls.
	 */
	private class ViewHolderVert
	{
		private ImageView vert_list_image;
		private Button btn_bottom_player_fb;
		private TextView tv_author;
		private TextView tv_title;
		private TextView tv_time;
		
		public ViewHolderVert(ImageView vert_list_image,TextView tv_author,TextView tv_title,TextView tv_time,Button btn_bottom_player_fb)
		{
			this.vert_list_image= vert_list_image;
			this.tv_author = tv_author;
			this.tv_title = tv_title;
			this.tv_time = tv_time;
			this.btn_bottom_player_fb = btn_bottom_player_fb;
		}
		
		public ImageView getImage(){
		
			return vert_list_image;
			
		}
		
		public Button getBtn(){
			return btn_bottom_player_fb;
		}
		
		public TextView gettv_author(){
			return tv_author;
		}
		public TextView gettv_title(){
			return tv_title;
		}
		public TextView gettv_time(){
			return tv_time;
		}
		
	}
	
	/**
	 * Shows the activity's progress dialog, makes it not closable by back, and sets the activity's
	 * go flag, which the worker thread checks before showing any result. The Handler binds to the
	 * calling thread's Looper, so this must be called from a thread that has one, as the Facebook
	 * callback here does.
	 */
	public void Login(final int position){
		
		((PageMicroFilm)context).PD.show();
		myapplication.setProgressDialogActionNotBackClose(((PageMicroFilm)context).PD);
		
		((PageMicroFilm)context).set_b_PD_Go();
		final Handler m_handler = new Handler();
		// Logs in to the MovieGo server with the Facebook token, then opens the share dialog
		Thread thread = new Thread() {
			
			public void run() {
				
				try {

					// Posts the Facebook user id and the active session's token to the login URL,
					// built from the domain and path strings.
					List<String> list_User_Data = new HttpWebService(context,myapplication.getVersionName())
					.log_In_MovieGo_New(
							
							((PageMicroFilm)context).getString(R.string.url_domain) + 
						 	((PageMicroFilm)context).getString(R.string.url_new_moviego_login_post),
						 	FBUserData.str_id, 
						 	FaceBookRelative.getFBSDK3XToken(Session.getActiveSession())
						 	);
					
					// Success needs a non-null list whose first element is "200" and a go flag
					// that is still set. Element 1 is then parsed and stored through the
					// activity's sqlmoviego.
					if(list_User_Data != null && list_User_Data.get(0).equals(Integer.toString(200)) && ((PageMicroFilm)context).get_b_PD_Go()){
						
						ParserJSON.get_JSON_token_integrate(
								context,
								list_User_Data.get(1),
								((PageMicroFilm)context).sqlmoviego);
						
						// The share dialog is posted to the handler's thread because it touches
						// UI; the position was captured when the share button was bound.
						m_handler.post(new Runnable(){
							@Override
							public void run() {
							
								FaceBookRelative.publishFeedDialog(context.getString(R.string.url_fb_feed_message_micro),//message, 
										m_micro.micro_list.get(position).title,//title, 
										m_micro.micro_list.get(position).url,//url, 
										m_micro.micro_list.get(position).description,//description, 
										m_micro.micro_list.get(position).poster, //image_url
										false,
										context.getString(R.string.str_alert_moicro_movie_success),
										context);
								
							}
							
						});
						
						
					}else{
						
						// A non-200 reply, or a null list, shows the busy dialog only while the go
						// flag is still set.
						if(((PageMicroFilm)context).get_b_PD_Go())
						{
							m_handler.post(new Runnable(){
								@Override
								public void run() {
									
									MovieGoDaialog moviegodialog = new MovieGoDaialog(context);
										
									moviegodialog.setDialogMessage(
											context.getString(R.string.str_server_busy));
									
									moviegodialog.show();
								}
								
							});
							
						}
						
					}

				} catch (Exception ke) {
					
					
					// Any exception from the request or the parsing gives the same busy message,
					// again only while the go flag is set.
					if(((PageMicroFilm)context).get_b_PD_Go())
					{	
						
						m_handler.post(new Runnable(){
							@Override
							public void run() {
								
								MovieGoDaialog moviegodialog = new MovieGoDaialog(context);
									
								moviegodialog.setDialogMessage(
										context.getString(R.string.str_server_busy));
								
								moviegodialog.show();
							}
							
						});
						
						
					}

				} finally {

						
					((PageMicroFilm)context).PD.cancel();

				}
			}// end run
			
		};
		
		// Login returns at once; the progress dialog is cancelled in the finally block whatever
		// the outcome.
		thread.start();
		
		
	}
}
