/*
 * Supplies movie cards, each a poster above a one-line title, built in code and sized by
 * MyApplication.d_rate_w. Each new card gets a ViewHolder tag, is remembered in list_view, and has
 * its image registered in weak-reference tables that closeData later tears down. Posters come from
 * an AsyncBitmapLoader. A bitmap returned at once is shown directly; otherwise the callback looks
 * up the ImageView in listview by its URL tag. Only the four-argument constructor sets listview,
 * and the callback reads it.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.ImageLoader;

public class HorzAdapterNew extends BaseAdapter {
    float fxnew;
    float fxold;
    private Context context;
    private TheaterDetailEntity data;
    private MyApplication myapplication;
    /**
     * Weak references to each created image's background drawable, kept so closeData can detach
     * their callbacks.
     */
    private List<WeakReference<Drawable>> weak_Drawable_drwable = new ArrayList<WeakReference<Drawable>>();
    /**
     * Weak references to created ImageViews, keyed by the view id as a string. Entries are only
     * ever added.
     */
    private WeakHashMap<String, WeakReference<ImageView>> applicationm_weakhashmap_iv = new WeakHashMap<String, WeakReference<ImageView>>();
    public ImageLoader imageLoader;
    public AsyncBitmapLoader asyncLoader = null;
    /**
     * Searched by URL tag when a poster finishes loading. It stays null with the three-argument
     * constructor.
     */
    private HorzListView listview;
    /**
     * Every card root created by getView, kept so closeData can release each one.
     */
    private List<View> list_view = new ArrayList<View>();

    /**
     * Sets up the poster loader on the application's theater folder path. listview is left null.
     */
    public HorzAdapterNew(Context c, TheaterDetailEntity d, MyApplication myapplication) {
        context = c;
        data = d;
        this.myapplication = myapplication;

        asyncLoader = new AsyncBitmapLoader(
                myapplication.strFilePathFloderTheater);
        asyncLoader.setmyapplication(myapplication);
    }

    public HorzAdapterNew(Context c, TheaterDetailEntity d, MyApplication myapplication, HorzListView listview) {
        context = c;
        data = d;
        this.myapplication = myapplication;
        this.listview = listview;
        asyncLoader = new AsyncBitmapLoader(
                myapplication.strFilePathFloderTheater);
        asyncLoader.setmyapplication(myapplication);
    }

    /**
     * Releases each created card through closeViewGroup, clears the drawable references and drops
     * the context. list_view becomes null, so getView must not run after this.
     */
    public void closeData() {
        for (View view : list_view) {
            myapplication.closeViewGroup(view);
        }
        list_view.clear();
        list_view = null;
        clearApplicationWeakReference();
        context = null;

    }

    @Override
    public int getCount() {
        // Count follows data.movie_list, so data and its list must be non-null.
        return data.movie_list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.movie_list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position is used as the id.
        return arg0;
    }

    private boolean H_intent = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        imageLoader = new ImageLoader(context);
        ViewHolder holder = null;
        // A new card is built when there is nothing to recycle or the recycled view carries no
        // holder. Otherwise that view's holder is reused.
        if (convertView == null || convertView.getTag() == null) {
            LinearLayout ll_horz_all = new LinearLayout(context);
            LinearLayout ll_horz_layout_root = new LinearLayout(context);
            ImageView horz_image = new ImageView(context);
            TextView horz_title = new TextView(context);
            horz_title.setTextAppearance(context,
                    R.style.text_style_53sp_0084cb_blue);
            myapplication.setTransTextRate(horz_title);

            ll_horz_layout_root.setGravity(Gravity.CENTER_HORIZONTAL);
            ll_horz_layout_root.setOrientation(LinearLayout.VERTICAL);
            horz_title.setGravity(Gravity.CENTER_HORIZONTAL);
            horz_title.setMaxLines(1);
            horz_title.setEms(5);
            horz_title.setEllipsize(TextUtils.TruncateAt.END);

            // Design sizes are scaled by d_rate_w. For example, at 1.5 the card is 300 x 435, the
            // poster 270 x 387 and the title 240 wide.
            int ll_with = (int) (200 * MyApplication.d_rate_w);
            int ll_heigh = (int) (290 * MyApplication.d_rate_w);

            int iv_with = (int) (180 * MyApplication.d_rate_w);
            int iv_heigh = (int) (258 * MyApplication.d_rate_w);

            int tv_with = (int) (160 * MyApplication.d_rate_w);
            int i = (int) (32 * MyApplication.d_rate_w);

            LinearLayout.LayoutParams theLayoutParams = new LinearLayout.LayoutParams(
                    iv_with, iv_heigh);
            // 10-unit side margins on the poster: 180 + 2 × 10 fills the 200-unit card width.
            theLayoutParams.setMargins((int) (MyApplication.d_rate_w * 10), 0,
                    (int) (MyApplication.d_rate_w * 10), 0);


            ll_horz_layout_root.addView(horz_image, theLayoutParams);
            ll_horz_layout_root.addView(horz_title,
                    new LinearLayout.LayoutParams(tv_with,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            ll_horz_all.addView(ll_horz_layout_root,
                    new LinearLayout.LayoutParams(ll_with, ll_heigh));
            // The tagged and returned view is ll_horz_all, which wraps the inner root.
            convertView = ll_horz_all;

            setApplicationWeakReference_iv(horz_image,
                    Integer.toString(horz_image.getId()));
            holder = new ViewHolder(myapplication, horz_image, horz_title,
                    ll_horz_layout_root);
            convertView.setTag(holder);
            list_view.add(convertView);

            // Passes the poster's pixel size to the shared loader. Every new card writes the same
            // values.
            asyncLoader.i_Bitmap_Heigh = iv_heigh;
            asyncLoader.i_Bitmap_Width = iv_with;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Title is reset on every call, new or recycled. A single line with an end ellipsis keeps
        // long titles within the 5-em width.
        holder.gettext().setText(data.movie_list.get(position).title);
        holder.gettext().setSingleLine(true);
        holder.gettext().setMaxLines(1);
        holder.gettext().setEms(5);
        holder.gettext().invalidate();

        {
            ImageView iv = holder.getimage();
            String strUrl = data.movie_list.get(position).poster;
            // The URL tag is how the load callback finds this image. Once a recycled view is
            // re-tagged, a late result for the old URL finds no view and is dropped.
            iv.setTag(strUrl);

            Bitmap bitmap = null;
            bitmap = asyncLoader.loadBitmap(iv, strUrl,
                    new AsyncBitmapLoader.ImageCallBack() {
                        @Override
                        public void imageLoad(Bitmap bitmap, String strurl) {
                            ImageView imageViewByTag = (ImageView) listview.findViewWithTag(strurl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageBitmap(bitmap);
                            }
                        }
                    });
            // A null result clears the poster left over from the item this card showed before.
            if (bitmap == null) {
                iv.setImageBitmap(null);
            } else {
                iv.setImageBitmap(bitmap);
            }
        }

        if (myapplication.b_intent_Theater_detail_to_Time) {
            convertView.setFocusable(false);
        }

        return convertView;
    }

    /**
     * Records weak references to the image's current background and to the image itself under
     * strname. Neither reference keeps its object alive.
     */
    private void setApplicationWeakReference_iv(ImageView iv, String strname) {
        WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(
                iv.getBackground());
        WeakReference<ImageView> wrImageView = new WeakReference<ImageView>(iv);
        weak_Drawable_drwable.add(wrbmpDrawImg);
        applicationm_weakhashmap_iv.put(strname, wrImageView);
    }

    /**
     * For each background still reachable, removes its callback so it no longer holds the view,
     * then clears the reference. It then empties the list and requests a garbage collection. The
     * ImageView map is left as is.
     */
    private void clearApplicationWeakReference() {
        if (weak_Drawable_drwable != null) {
            for (int i = 0; i < weak_Drawable_drwable.size(); i++) {
                if (weak_Drawable_drwable.get(i).get() != null) {
                    weak_Drawable_drwable.get(i).get().setCallback(null);
                    weak_Drawable_drwable.get(i).clear();
                }
            }
            weak_Drawable_drwable.clear();
            System.gc();
        }
    }

    /**
     * Stored as the card's tag so a recycled card's image and title are reached without searching
     * the view tree.
     */
    private class ViewHolder {
        private MyApplication myapplication;
        private ImageView horz_image;
        private TextView horz_title;
        private LinearLayout horz_layout_root;

        public ViewHolder(MyApplication myapplication, ImageView horz_image,
                          TextView horz_title, LinearLayout horz_layout_root) {
            this.myapplication = myapplication;
            this.horz_image = horz_image;
            this.horz_title = horz_title;
            this.horz_layout_root = horz_layout_root;
        }

        public ImageView getimage() {
            return horz_image;
        }

        public TextView gettext() {
            return horz_title;
        }
    }
}
