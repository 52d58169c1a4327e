/*
 * Binds two parallel lists in FavoritesIconPhotosData, listurlUrl for image URLs and listname for
 * captions, to rows of listitem_vert_friends_icon_photo, each with one image and one text. The row
 * count comes from listurlUrl, so listname must hold at least as many entries. Images load through
 * AsyncBitmapLoader, and each image view is tagged with its URL so the callback can find the right
 * view after rows are recycled.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.FavoritesIconPhotosData;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VertAdapterFavoritesPhotos extends BaseAdapter {

	private Context context;
	private FavoritesIconPhotosData data;

    private AsyncBitmapLoader asyncLoader= null;
    private ListView listview=  null;
    public MyApplication myapplication = null;

    //adapter means a bridger between UI component ans data source
	public VertAdapterFavoritesPhotos(Context c,FavoritesIconPhotosData d, MyApplication myapplication, ListView listview) {
		this.context=c;
		this.data=d;

		this.myapplication=myapplication;
		this.listview=listview;
		// Unlike the favorites list adapter, this loader is created with the extra true flag, and
		// it uses the same favorites folder path.
		asyncLoader =  new AsyncBitmapLoader(true, myapplication.strFilePathFolderFavorites);
 		this.asyncLoader.setmyapplication(myapplication);
	}

	@Override
	public int getCount() {
		// Counts only listurlUrl; getView also indexes listname at the same position, so a shorter
		// listname throws IndexOutOfBoundsException.
		return data.listurlUrl.size();

	}

	@Override
	public Object getItem(int position) {
		return data.listurlUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderVert holder = null; //buffer used in ListView, to hold the ListItem
		// runs only when there is no reusable view

		if (convertView == null || convertView.getTag() == null){
			//inflater helps us to load the xml, and convert into java objects
			LayoutInflater inflater = LayoutInflater.from(this.context);

			// Inflated with no parent, so the XML root's layout params are not generated by the
			// inflater.
			convertView = inflater.inflate(R.layout.listitem_vert_friends_icon_photo, null);

			LinearLayout vert_layout_root = (LinearLayout) convertView.findViewById(R.id.vert_layout_root);
			ImageView vert_list_image = (ImageView) convertView.findViewById(R.id.vert_list_image);
			TextView  vert_list_text1=(TextView) convertView.findViewById(R.id.vert_list_text1);


            myapplication.setViewNew(vert_layout_root, true, true);
			myapplication.setViewNew(vert_list_image,true,true);
			myapplication.setViewNew(vert_list_text1,true,false);
			// Here the rate is set after the three setViewNew calls and only before the text
			// scaling.
			myapplication.setTransRate(MyApplication.d_rate_w);


			myapplication.setTransTextRate(vert_list_text1);

			holder = new ViewHolderVert(vert_list_image,vert_list_text1);

		    convertView.setTag(holder);
			// The loader's target size is one shared setting, taken from the scaled image view of
			// each newly inflated row.
			asyncLoader.i_Bitmap_Width= vert_list_image.getLayoutParams().width;
			asyncLoader.i_Bitmap_Heigh= vert_list_image.getLayoutParams().height;

		}else{
			holder = (ViewHolderVert) convertView.getTag();
		}

		holder.getText().setText(data.listname.get(position));
        // The URL tag must be set before loading, since the callback finds the view by this tag.
        holder.getImage().setTag(data.listurlUrl.get(position));

				Bitmap bitmap = asyncLoader.loadBitmap(holder.getImage(), data.listurlUrl.get(position), new AsyncBitmapLoader.ImageCallBack() {


                    public void imageLoad(Bitmap bitmap, String url) {

                        try {
                            //由於 listview 上許多東西是重複利用，所以透過 findViewWithTag 找到適當的 imageView 來存取
                            ImageView imageview = (ImageView) listview.findViewWithTag(url);
                            if (imageview != null) {
                                imageview.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                        }


                    }
                });

				// Clearing the image stops a recycled row from showing its previous picture while
				// the new one loads.
				if (bitmap == null) {
					holder.getImage().setImageBitmap(null);
				}
				else
				{holder.getImage().setImageBitmap(bitmap);}




		return convertView;
	}
	/**
	 * Holds one row's image and caption views and is stored as the row's tag for reuse.
	 */
	private class ViewHolderVert {
		private TextView  vert_list_text1 ;
		private ImageView vert_list_image ;



		public ViewHolderVert( ImageView alImages,TextView text){

			this.vert_list_image =alImages;
            this.vert_list_text1=text;

		}



		private ImageView getImage(){
			return vert_list_image;
		}
		private TextView getText(){return vert_list_text1;}


	}


}
