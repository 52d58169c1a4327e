/*
 * Shows a list of photo URLs as image tiles inflated from a layout and displayed in a
 * HorzListView. New tiles are scaled through MyApplication with a rate it sets just beforehand,
 * get a ViewHolderVert tag, and supply the size that the AsyncBitmapLoader is given. Photos are
 * cached under the movie-stills folder. Late results are matched to tiles by URL tag inside
 * listview, and any exception in that callback is ignored.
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

import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VertAdapterDialogPhoto extends BaseAdapter {
    private List<String> list_photo_url;
    private Context context;
    private MyApplication myapplication;
    private AsyncBitmapLoader asyncLoader = null;
    private HorzListView listview = null;

    public VertAdapterDialogPhoto(Context c, List<String> list_photo_url, MyApplication myapplication, HorzListView listview) {
        context = c;
        this.list_photo_url = list_photo_url;
        this.myapplication = myapplication;
        this.listview = listview;
        asyncLoader = new AsyncBitmapLoader(
                myapplication.strFilePathFloderMovieStills);
        asyncLoader.setmyapplication(myapplication);
    }

    /*
     * 传回数量
     */
    @Override
    public int getCount() {
        // list_photo_url must be non-null. Its size is the tile count.
        return list_photo_url.size();
    }

    /*
     * 传回项目
     */
    @Override
    public Object getItem(int arg0) {
        return list_photo_url.get(arg0);
    }

    /*
     * 传回项目ID
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /*
     * 传回View,注意使用holder来提升效率
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderVert holder;
        // A tile is inflated when there is nothing to recycle or the recycled view has no holder.
        if (convertView == null || convertView.getTag() == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.listitems_movieintroducttion_horlistview, null);

            LinearLayout ll_horlistview_block = (LinearLayout) convertView.findViewById(R.id.ll_horlistview_block);
            ImageView iv_horlistview_block = (ImageView) convertView.findViewById(R.id.iv_horlistview_block);
            iv_horlistview_block.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The width rate is set before both views are scaled. Afterwards, on screens wider
            // than 480, the shared rate is switched to the height rate, and that value stays in
            // MyApplication for later callers.
            myapplication.setTransRate(MyApplication.d_rate_w);
            myapplication.setViewNew(ll_horlistview_block, true, true);
            myapplication.setViewNew(iv_horlistview_block, true, true);

            if (myapplication.i_screen_w > 480) {
                myapplication.setTransRate(myapplication.d_rate_h);
            }

            holder = new ViewHolderVert(ll_horlistview_block, iv_horlistview_block);
            convertView.setTag(holder);

            // The loader size comes from the image's layout params after scaling. Each new tile
            // overwrites the same values.
            asyncLoader.i_Bitmap_Heigh = iv_horlistview_block.getLayoutParams().height;
            asyncLoader.i_Bitmap_Width = iv_horlistview_block.getLayoutParams().width;
            asyncLoader.bonly_one_trans = true;

        } else {
            holder = (ViewHolderVert) convertView.getTag();
        }

        holder.getll();

        {
            ImageView iv = holder.getImage();
            // The URL tag is how the callback finds this tile. Once a recycled tile is re-tagged,
            // a late result for the old URL finds nothing.
            iv.setTag(list_photo_url.get(position));
            Bitmap bitmap = asyncLoader.loadBitmap(iv, list_photo_url.get(position),
                    new AsyncBitmapLoader.ImageCallBack() {
                        @Override
                        public void imageLoad(Bitmap bitmap, String strurl) {
                            // Exceptions from the lookup, including a null listview, are
                            // swallowed, so a failed late load leaves the tile unchanged.
                            try {
                                ImageView imageViewByTag = (ImageView) listview.findViewWithTag(strurl);
                                if (imageViewByTag != null) {
                                    imageViewByTag.setImageBitmap(bitmap);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
            // A null result clears the photo left from the tile's previous position.
            if (bitmap == null) {
                iv.setImageBitmap(null);
            } else {
                iv.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    /**
     * Kept as the tile's tag so a recycled tile's image is found without searching.
     */
    private class ViewHolderVert {
        private LinearLayout vert_list_ll;
        private ImageView vert_list_image;

        public ViewHolderVert(LinearLayout horlistview_block, ImageView iv_horlistview_block) {
            this.vert_list_ll = horlistview_block;
            this.vert_list_image = iv_horlistview_block;
        }

        public LinearLayout getll() {
            return vert_list_ll;
        }

        public ImageView getImage() {
            return vert_list_image;
        }
    }
}
