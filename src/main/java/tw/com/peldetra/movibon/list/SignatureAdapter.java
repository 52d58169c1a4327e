/*
 * Lists signature entries, each an inflated row with a name and an image loaded from
 * str_android_url. New rows are scaled through MyApplication.setViewNew, given a ViewHolder tag,
 * and kept in list_view for closeData. Images come from an AsyncBitmapLoader that saves PNGs under
 * the signature folder. A bitmap returned at once is shown directly; otherwise the callback finds
 * the ImageView in listview by its URL tag. Inflating a row casts the context to
 * PageMainSignature, so the adapter must be created with that activity.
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

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageMainSignature;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.SignatureEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class SignatureAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private SignatureEntity signatureentity;
    private MyApplication myapplication;
    public AsyncBitmapLoader asyncLoader = null;
    private ListView listview;
    private List<View> list_view = new ArrayList<View>();

    /**
     * Differs from the four-argument constructor only in passing true as the loader's first flag
     * and in leaving listview null, which the load callback reads.
     */
    public SignatureAdapter(Context c, SignatureEntity d, MyApplication myapplication) {
        context = c;
        signatureentity = d;
        this.myapplication = myapplication;

        asyncLoader = new AsyncBitmapLoader(true,
                myapplication.strFilePathFloderSignature, 1);

        asyncLoader.setmyapplication(myapplication);
        // Cached signature images are written as PNG.
        asyncLoader.format = Bitmap.CompressFormat.PNG;
        inflater = LayoutInflater.from(context);
    }


    public SignatureAdapter(Context c, SignatureEntity d, MyApplication myapplication, ListView listview) {
        context = c;
        signatureentity = d;
        this.myapplication = myapplication;
        this.listview = listview;

        asyncLoader = new AsyncBitmapLoader(false,
                myapplication.strFilePathFloderSignature, 1);

        asyncLoader.setmyapplication(myapplication);
        asyncLoader.format = Bitmap.CompressFormat.PNG;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Releases each inflated row through closeViewGroup and drops the inflater and context.
     * getView must not run afterwards because list_view is null.
     */
    public void closeData() {
        for (View view : list_view) {
            myapplication.closeViewGroup(view);
        }
        list_view.clear();
        list_view = null;
        inflater = null;
        context = null;
    }

    /*
     * 傳回數量
     */
    @Override
    public int getCount() {
        return signatureentity.list.size();
    }

    /*
     * 傳回項目
     */
    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the entry.
        return arg0;
    }

    /*
     * 傳回項目ID
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /*
     * 傳回View,注意使用holder來提升效率
     */
    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        final ViewHolder holder;

        if (row != null && row.getTag() != null) {
            holder = (ViewHolder) row.getTag();
        } else {
            // Inflating with a null parent means the XML root's layout_* attributes are not
            // applied against a parent.
            row = inflater.inflate(R.layout.listitem_signature, null);

            ImageView img_signature = (ImageView) row.findViewById(R.id.img_signature);
            ImageView img_signature_h1_3_line = (ImageView) row.findViewById(R.id.img_signature_h1_3_line);
            TextView txt_name = (TextView) row.findViewById(R.id.txt_name);
            LinearLayout layout_root = (LinearLayout) row.findViewById(R.id.layout_root);

            ((PageMainSignature) context).setActionBarRelateSetting();
            myapplication.setViewNew((LinearLayout) row.findViewById(R.id.ll_txt_name), true, false);
            myapplication.setViewNew(layout_root, true, false);
            myapplication.setViewNew(img_signature, true, true);
            myapplication.setViewNew(img_signature_h1_3_line, true, true);
            myapplication.setViewNew(txt_name, false, false);
            myapplication.setTransTextRate(txt_name);


            holder = new ViewHolder(myapplication, img_signature, img_signature_h1_3_line,
                    txt_name, layout_root);
            row.setTag(holder);
            list_view.add(row);
            // The loader size is read from the image's layout params after the setViewNew calls
            // above. Every new row overwrites the same shared values.
            asyncLoader.i_Bitmap_Width = img_signature.getLayoutParams().width;
            asyncLoader.i_Bitmap_Heigh = img_signature.getLayoutParams().height;
        }

        // The URL tag lets the callback match this image. A recycled row re-tagged with another
        // URL is skipped by late results for its old URL.
        holder.getimage().setTag(signatureentity.list.get(position).str_android_url);

        {
            Bitmap bitmap = asyncLoader.loadBitmap(holder.getimage(),
                    signatureentity.list.get(position).str_android_url,
                    new AsyncBitmapLoader.ImageCallBack() {
                        @Override
                        public void imageLoad(Bitmap bitmap, String strurl) {
                            // listview is null when the adapter was built with the three-argument
                            // constructor.
                            ImageView imageViewByTag = (ImageView) listview.findViewWithTag(strurl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageBitmap(bitmap);
                                imageViewByTag.invalidate();
                            }
                        }
                    });
            // A null result clears the image left from the row's previous entry.
            if (bitmap == null) {
                holder.getimage().setImageBitmap(null);
            } else {
                holder.getimage().setImageBitmap(bitmap);
            }
        }

        holder.gettext().setText(signatureentity.list.get(position).str_name);

        return row;
    }

    /*
     * 自定義ViewHolder
     */
    private class ViewHolder {
        private ImageView image, img_signature_h1_3_line;
        private TextView text;
        private LinearLayout layout_root;
        private MyApplication myapplication;


        public ViewHolder(MyApplication myapplication, ImageView image, ImageView img_signature_h1_3_line,
                          TextView text,
                          LinearLayout layout_root) {
            this.myapplication = myapplication;
            this.image = image;
            this.img_signature_h1_3_line = img_signature_h1_3_line;
            this.text = text;
            this.layout_root = layout_root;
        }

        //取得圖片
        public ImageView getimage() {
            return image;
        }

        //取得文字
        public TextView gettext() {
            return text;
        }

        public ImageView getimgsignatureline() {
            return img_signature_h1_3_line;
        }
    }
}
