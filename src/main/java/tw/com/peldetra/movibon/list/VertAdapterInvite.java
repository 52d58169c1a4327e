/*
 * Feeds a ListView laid out as a two-column grid of friends to invite, grouping data.list into
 * rows of two when the adapter is built. Each cell shows a name, an avatar loaded by one of two
 * AsyncBitmapLoaders, one per column, an invited label and a checkbox button; setNotUseRelate
 * binds every filled cell. Tapping a checkbox flips checked on the friend's own FriendInfo and
 * calls CheckFriendsListener.onCheck, so the selection lives in the data and survives view
 * recycling. With an odd friend count the last row's second cell is blanked.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.parameters.FriendsEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VertAdapterInvite extends BaseAdapter {

	private Context context;

	/**
	 * Rows are grouped once in the constructor, so data.list must keep its size and order
	 * afterwards, or getView's parity test and row indexes stop matching the grouping.
	 */
	private FriendsEntity data;

	public MyApplication myapplication;
	
	private Drawable select_yes;//勾勾
	private Drawable select_no;//沒勾勾

	/**
	 * One loader per column so each can be given the size of its own image view.
	 */
	private AsyncBitmapLoader asyncLoader1 = null;
	private AsyncBitmapLoader asyncLoader2 = null;
	
	private ListView listview = null;
	/**
	 * Stays null in this class, so an avatar that is not ready, or an emptied cell, shows no image
	 * instead of a recycled one.
	 */
	private Bitmap bitmapTrans = null;
	
	/**
	 * One entry per displayed row, holding one or two friends in data order.
	 */
	private List<FriendInfoIntegrate> lsitFriendInfoIntegrate = new ArrayList<FriendInfoIntegrate>();
	
	private CheckFriendsListener listener;

	private FaceBookRelative facebookrelative ;
	
	/**
	 * A row: list1 holds two friends, or one for the final row when the count is odd.
	 */
	class FriendInfoIntegrate{
		public List<FriendsEntity.FriendInfo> list1 = new ArrayList<FriendsEntity.FriendInfo>();
	}
	
	/**
	 * Called after each checkbox toggle with no arguments, so the receiver has to read the checked
	 * flags itself; it must be non-null because every click calls it.
	 */
	public interface CheckFriendsListener{
		public void onCheck();
	}
	
	public VertAdapterInvite(Context context, FriendsEntity data, MyApplication myapplication, ListView listview, FaceBookRelative facebook,CheckFriendsListener listener) {
		this.context = context;
		this.data = data;
		this.myapplication = myapplication;
		this.listview = listview;
		this.facebookrelative= facebook;
		this.listener = listener;
		//滾動使用
		asyncLoader1 = new AsyncBitmapLoader(true, myapplication.strFilePathFolderFavorites);
		asyncLoader1.setmyapplication(myapplication);
		
		asyncLoader2 = new AsyncBitmapLoader(true, myapplication.strFilePathFolderFavorites);
		asyncLoader2.setmyapplication(myapplication);
		
		{//產生資料結構
			FriendInfoIntegrate friendinforintegrate = new FriendInfoIntegrate();
			for(int i = 0; i < data.list.size(); i++){
				if(i == 0){//第一筆
					friendinforintegrate.list1.add(data.list.get(i));
					if(i == data.list.size() - 1 )
					{
						lsitFriendInfoIntegrate.add(friendinforintegrate);
					}
				}else{
					friendinforintegrate.list1.add(data.list.get(i));
					if(i%2 == 1){
						lsitFriendInfoIntegrate.add(friendinforintegrate);						
						friendinforintegrate = new FriendInfoIntegrate();
					}
					else
					{
						if(i==data.list.size() - 1 )
						{
							lsitFriendInfoIntegrate.add(friendinforintegrate);
						}
					}
				}
			}			
		}
		setAdapterDrawable();
	}

	/**
	 * Loads the checkbox drawables that closeAdapterMemory later hands back.
	 */
	private void setAdapterDrawable() {	
		
		select_yes = myapplication.ReadDrawable(R.drawable.select_yes);
		select_no = myapplication.ReadDrawable(R.drawable.select_no);
	}
	
	public void closeAdapterMemory() {
		if (select_yes != null) {
			myapplication.clearDrawableMemory(select_yes);
		}
		if (select_no != null) {
			myapplication.clearDrawableMemory(select_no);
		}
	}

	/**
	 * Counts rows, not friends: 5 friends give 3.
	 */
	public int getCount() {
		return lsitFriendInfoIntegrate.size()  ;
	}

	@Override
	public Object getItem(int position) {
		// Returns the FriendInfoIntegrate row, not a single FriendInfo.
		return lsitFriendInfoIntegrate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderVert holder = null;
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.griditem_invite, null);
			//內容
			LinearLayout grid_root_1 = (LinearLayout) convertView.findViewById(R.id.grid_root_1);
			LinearLayout grid_sub_1 = (LinearLayout) convertView.findViewById(R.id.grid_sub_1);
			ImageView grid_image_1 = (ImageView) convertView.findViewById(R.id.grid_image_1);
			TextView grid_text_1 = (TextView) convertView.findViewById(R.id.grid_text_1);
			TextView grid_text_invited_1 = (TextView) convertView.findViewById(R.id.grid_text_invited_1);
			Button grid_checkbox_1 =  (Button) convertView.findViewById(R.id.grid_checkbox_1);
			
			LinearLayout grid_root_2 = (LinearLayout) convertView.findViewById(R.id.grid_root_2);
			LinearLayout grid_sub_2 = (LinearLayout) convertView.findViewById(R.id.grid_sub_2);
			ImageView grid_image_2 = (ImageView) convertView.findViewById(R.id.grid_image_2);
			TextView grid_text_2 = (TextView) convertView.findViewById(R.id.grid_text_2);
			TextView grid_text_invited_2 = (TextView) convertView.findViewById(R.id.grid_text_invited_2);
			Button grid_checkbox_2 =  (Button) convertView.findViewById(R.id.grid_checkbox_2);
			// Starts hidden; setNotUseRelate shows it when the cell gets a friend.
			grid_checkbox_2.setVisibility(View.INVISIBLE);
			
			//設定內容寬高
			myapplication.setViewNew(grid_root_1);		
			myapplication.setViewNew(grid_sub_1);
			myapplication.setViewImageView_use_width(grid_image_1,true,true,false);
			myapplication.setViewNew(grid_text_1);
			myapplication.setViewNew(grid_text_invited_1);
			myapplication.setTransTextRate(grid_text_1);
			myapplication.setTransTextRate(grid_text_invited_1);
			myapplication.setViewNew(grid_checkbox_1);

			myapplication.setViewNew(grid_root_2);		
			myapplication.setViewNew(grid_sub_2);
			myapplication.setViewImageView_use_width(grid_image_2,true,true,false);
			myapplication.setViewNew(grid_text_2);
			myapplication.setViewNew(grid_text_invited_2);
			myapplication.setTransTextRate(grid_text_2);
			myapplication.setTransTextRate(grid_text_invited_2);
			myapplication.setViewNew(grid_checkbox_2);
			
			
			//設定TAG
			holder = new ViewHolderVert(
					grid_image_1 ,grid_text_1,grid_text_invited_1,grid_checkbox_1,											
					grid_image_2 ,grid_text_2,grid_text_invited_2,grid_checkbox_2);
			convertView.setTag(holder);
			//設定長寬
			asyncLoader1.i_Bitmap_Width  = grid_image_1.getLayoutParams().width;
			asyncLoader1.i_Bitmap_Heigh = grid_image_1.getLayoutParams().height;
			asyncLoader2.i_Bitmap_Width  = grid_image_2.getLayoutParams().width;
			asyncLoader2.i_Bitmap_Heigh = grid_image_2.getLayoutParams().height;
			
		} else {
			holder = (ViewHolderVert) convertView.getTag();
		}
		
		// Parity of the friend count decides whether every row holds two entries: 4 friends bind
		// both cells of both rows, while 5 friends bind both cells of rows 0 and 1 and only the
		// first cell of row 2.
		int total = data.list.size();
		double d_remainder = total%2;
		if(d_remainder == 0){
			setNotUseRelate(holder.getImage1(), holder.getText1(), holder.getInvitedText1() ,holder.getCheckBox1(), lsitFriendInfoIntegrate.get(position).list1.get(0), asyncLoader1 );
			setNotUseRelate(holder.getImage2(), holder.getText2(), holder.getInvitedText2() ,holder.getCheckBox2(), lsitFriendInfoIntegrate.get(position).list1.get(1), asyncLoader2 );
		}else{//單數資料
			// With an odd count only the last row has a single entry, so its second cell is
			// cleared.
			if( position == lsitFriendInfoIntegrate.size() -1 ){
				setNotUseRelate(holder.getImage1(), holder.getText1(), holder.getInvitedText1(), holder.getCheckBox1(), lsitFriendInfoIntegrate.get(position).list1.get(0), asyncLoader1 );
				// Clearing the tag stops a pending avatar callback for this cell's previous friend
				// from finding it, and removing the click listener stops a tap from toggling that
				// old friend.
				holder.getImage2().setTag(null);
				holder.getImage2().setImageBitmap(bitmapTrans);
				holder.getText2().setText("");
				holder.getInvitedText2().setVisibility(View.GONE);
				holder.getCheckBox2().setOnClickListener(null);
				holder.getCheckBox2().setVisibility(View.INVISIBLE);
			}else{
				setNotUseRelate(holder.getImage1(), holder.getText1(), holder.getInvitedText1() ,holder.getCheckBox1(), lsitFriendInfoIntegrate.get(position).list1.get(0), asyncLoader1 );
				setNotUseRelate(holder.getImage2(), holder.getText2(), holder.getInvitedText2() ,holder.getCheckBox2(), lsitFriendInfoIntegrate.get(position).list1.get(1), asyncLoader2 );
			}
		}
		return convertView;
	}

	
	/**
	 * Rebuilds the whole cell from friendinfo on each call, so a recycled cell never keeps another
	 * friend's name, check, invited label or click target.
	 */
	private void setNotUseRelate(ImageView ivicon ,TextView tv, TextView tvInvited, final Button onTouchCheckbox1,final FriendsEntity.FriendInfo friendinfo, AsyncBitmapLoader asyncLoaderSelect ){
		
		ivicon.setTag(FaceBookRelative.getFBUrl(friendinfo.userId));
		tv.setText(friendinfo.name);
		if(friendinfo.checked)
		{
			onTouchCheckbox1.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.select_yes));
		}
		else
		{
			onTouchCheckbox1.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.select_no));
		}
		
		if( friendinfo.invited ){
			tvInvited.setVisibility(View.VISIBLE);
		}else{
			tvInvited.setVisibility(View.GONE);
		}
		
		// A non-null return is drawn at once; otherwise the image is cleared and the callback
		// fills whichever view in the list still carries this URL tag.
		Bitmap bitmap1 = asyncLoaderSelect.loadBitmap(ivicon, FaceBookRelative.getFBUrl(friendinfo.userId), new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(Bitmap bitmap, String strurl) {
				try{
					ImageView iv = (ImageView) listview.findViewWithTag(strurl);
					if (iv != null) {
						iv.setImageBitmap(bitmap);
					}
				}
				catch(Exception e){
				}
			}
		});
		if (bitmap1 == null) {
			ivicon.setImageBitmap(bitmapTrans);
		} else {
			ivicon.setImageBitmap(bitmap1);
		}
		
		// A new listener per bind captures this friendinfo and button; the flag is flipped on the
		// model before notifying, so onCheck sees the new state, and two taps bring back both the
		// original drawable and value.
		onTouchCheckbox1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				boolean onb = friendinfo.checked;
				if(!onb)
				{
					onTouchCheckbox1.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.select_yes));
				}
				else
				{
					onTouchCheckbox1.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.select_no));
				}
				friendinfo.checked = !onb;
				listener.onCheck();
			}
		});
		// Undoes the INVISIBLE set on inflate or when the last row's second cell was blanked.
		onTouchCheckbox1.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Holds both cells' views from the single inflate so rebinding skips findViewById.
	 */
	private class ViewHolderVert {
		private ImageView grid_image_1;
		private TextView grid_text_1;
		private TextView grid_text_invited_1;
		private Button grid_checkbox_1;
		
		private ImageView grid_image_2;
		private TextView grid_text_2;
		private TextView grid_text_invited_2;
		private Button grid_checkbox_2;
		
		public ViewHolderVert(ImageView image1,TextView text1, TextView text_invited1, Button checkbox1, 
				ImageView image2,TextView text2, TextView text_invited2, Button checkbox2) {
			grid_image_1 = image1;
			grid_text_1 = text1;
			grid_text_invited_1 = text_invited1;
			grid_checkbox_1 = checkbox1;
			
			grid_image_2 = image2;
			grid_text_2 = text2;
			grid_text_invited_2 = text_invited2;
			grid_checkbox_2 = checkbox2;
		}

		private ImageView getImage1() {
			return grid_image_1;
		}
		
		private TextView getText1() {
			return grid_text_1;
		}

		private TextView getInvitedText1() {
			return grid_text_invited_1;
		}
		
		private Button getCheckBox1() {
			return grid_checkbox_1;
		}
		
		private ImageView getImage2() {
			return grid_image_2;
		}
		
		private TextView getText2() {
			return grid_text_2;
		}
		
		private TextView getInvitedText2() {
			return grid_text_invited_2;
		}
		
		private Button getCheckBox2() {
			return grid_checkbox_2;
		}		
	}
}
