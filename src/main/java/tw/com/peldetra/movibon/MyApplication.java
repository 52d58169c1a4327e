package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.com.peldetra.movibon.parameters.MoviePosterEntity;
import tw.com.peldetra.movibon.parameters.MovieStillsEntity;
import tw.com.peldetra.movibon.parameters.SignatureEntity;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;

/**
 * State shared by all pages: the scale rates against the 480x800 design base, cached drawables,
 * loaded entities, the open pages, and the helpers that scale views by the current rate d_rate.
 */
public class MyApplication extends Application {

	// Rates against the 480x800 design base; d_rate is the one setViewNew and the text use
	public static double d_rate_w = 0;
	public double d_rate_h = 0;
	public double d_rate = 0;
	public int i_screen_w = 0;
	public int i_screen_h = 0;
	public int i_ActionBar_h = 0;
	// -1 means unknown; callers subtract it only when >= 0
	public int i_TitleBar = -1;
	public int ichoice = 0;
	public int memclass = 0;
	// -1 means no saved position
	public int iFirarTimeSelect = -1;

	public Drawable DBg1 = null;
	public Drawable DBg2 = null;
	public Drawable DBg3 = null;
	public Drawable DActionBarBackground = null;
	public Drawable DActionBarTrans = null;

	public Activity activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie = null;
	public Activity activity_PageShowMovieTime = null;
	public List<Activity> m_listweak_Activity = new ArrayList<Activity>();

	public TheaterDetailEntity m_theaterforTheater = null;
	public TheaterDetailEntity m_theaterforfirst = null;
	public MoviePosterEntity moviepostersentity = null;
	public MovieStillsEntity moviestillsentity = null;
	public SignatureEntity signatureentity = null;

	// Image cache folders, under the files dir (see AsyncBitmapLoader)
	public String strFilePathFloderTheater = "theater";
	public String strFilePathFloderSignature = "signature";
	public String strFilePathFloderMovieStills = "moviestills";
	public String strFilePathFloderMovieIntrodunction = "movieintroduction";
	public String strFilePathFolderFavorites = "favorites";

	public boolean b_intent_Theater_detail_to_Time = false;
	public boolean checkMainPhostoExist = false;
	public boolean checkMainSignatureExist = false;
	public boolean checkMainTeamIntroduce = false;

	private ViewTransform viewtransform = null;

	//---------- rates ----------
	public void setScreen_W(int iw) {
		i_screen_w = iw;
	}

	public void setScreen_H(int ih) {
		i_screen_h = ih;
	}

	// Computes both base rates from the screen, then picks the current one
	public void setTransRate() {
		d_rate_w = i_screen_w / 480.0;
		d_rate_h = i_screen_h / 800.0;
		selectTransRate();
	}

	// The base rates are already known: keep them and pick the current one again
	public void setNewTransRate() {
		selectTransRate();
	}

	// Screens 480 wide or more use the height rate, narrower ones the width rate
	public void selectTransRate() {
		if (i_screen_w >= 480) {
			d_rate = d_rate_h;
		} else {
			d_rate = d_rate_w;
		}
	}

	public double getTransRate() {
		return d_rate;
	}

	public void setTransRate(double drate) {
		d_rate = drate;
	}

	//---------- view scaling ----------
	public void setViewNew(View view) {
		setViewNew(view, true, true);
	}

	/**
	 * Scales the view by d_rate: its width if bwidth, its height if bheight (only sizes above 0,
	 * not MATCH_PARENT or WRAP_CONTENT), and always its margins and padding. Text is left to
	 * setTransTextRate.
	 */
	public void setViewNew(View view, boolean bwidth, boolean bheight) {
		scaleView(view, d_rate, bwidth, bheight, true);
	}

	private void scaleView(View view, double drate, boolean bwidth, boolean bheight, boolean bmargin) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (bwidth && params.width > 0) {
				params.width = (int) (params.width * drate);
			}
			if (bheight && params.height > 0) {
				params.height = (int) (params.height * drate);
			}
			if (bmargin && params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
				margin.leftMargin = (int) (margin.leftMargin * drate);
				margin.topMargin = (int) (margin.topMargin * drate);
				margin.rightMargin = (int) (margin.rightMargin * drate);
				margin.bottomMargin = (int) (margin.bottomMargin * drate);
			}
			view.setLayoutParams(params);
		}
		if (bmargin) {
			view.setPadding(
					(int) (view.getPaddingLeft() * drate),
					(int) (view.getPaddingTop() * drate),
					(int) (view.getPaddingRight() * drate),
					(int) (view.getPaddingBottom() * drate));
		}
	}

	// Same as setViewNew, but the height follows the content
	public void setViewTextView_auto_height_extend(TextView textview, boolean bwidth) {
		setViewNew(textview, bwidth, false);
		setWrapHeight(textview);
	}

	public void setViewLinearLayout_auto_height_extend(LinearLayout linearlayout, boolean bwidth) {
		setViewNew(linearlayout, bwidth, false);
		setWrapHeight(linearlayout);
	}

	private void setWrapHeight(View view) {
		if (view != null && view.getLayoutParams() != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(params);
		}
	}

	// Scales by the width rate whatever d_rate is; bmargin also scales margins and padding
	public void setViewImageView_use_width(ImageView imageview, boolean bwidth, boolean bheight, boolean bmargin) {
		scaleView(imageview, d_rate_w, bwidth, bheight, bmargin);
	}

	// Text size by ViewTransform's formula (d_rate clamped to 1..1.6, ichoice)
	public void setTransTextRate(TextView textview) {
		if (textview != null) {
			ViewTransform transform = getViewTransform(textview.getContext());
			if (transform != null) {
				transform.setTransTextRate(textview);
			}
		}
	}

	// ViewTransform is made from an Activity but keeps only this application, so one serves all
	private ViewTransform getViewTransform(Context context) {
		if (viewtransform == null) {
			while (!(context instanceof Activity) && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (context instanceof Activity) {
				viewtransform = new ViewTransform((Activity) context);
			}
		}
		return viewtransform;
	}

	public void setObjectTextBold(TextView textview) {
		textview.getPaint().setFakeBoldText(true);
		textview.postInvalidate();
	}

	//---------- resources ----------
	// Same decoding as PageBase.useInputStreamgetDrawable: RGB_565, purgeable, null on failure
	public Drawable ReadDrawable(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = null;
		try {
			is = getResources().openRawResource(resId);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
			if (bmp == null) {
				return null;
			}
			return new BitmapDrawable(bmp);
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// Drops the drawable's link to its view
	public void clearDrawableMemory(Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}

	// Unbinds the backgrounds of a view tree and empties its groups (AdapterViews keep their children)
	public void closeViewGroup(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup viewgroup = (ViewGroup) view;
			for (int i = 0; i < viewgroup.getChildCount(); i++) {
				closeViewGroup(viewgroup.getChildAt(i));
			}
			viewgroup.removeAllViews();
		}
	}

	//---------- dialogs and threads ----------
	public void setProgressDialogActionNotBackClose(ProgressDialog progressdialog) {
		progressdialog.setCancelable(false);
		progressdialog.setCanceledOnTouchOutside(false);
	}

	public void setOverAPI11_Solve_NetworkOnMainThreadException() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public boolean checkMail(String strmail) {
		return strmail != null && Patterns.EMAIL_ADDRESS.matcher(strmail).matches();
	}

	//---------- open pages ----------
	// Registers a page; finished ones are dropped so the list holds only open pages
	public void setActivityList(Activity activity) {
		Iterator<Activity> iterator = m_listweak_Activity.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isFinishing()) {
				iterator.remove();
			}
		}
		m_listweak_Activity.add(activity);
	}

	public void closeActivityList() {
		for (Activity activity : m_listweak_Activity) {
			if (activity != null) {
				activity.finish();
			}
		}
		m_listweak_Activity.clear();
	}

	public void closeFirstRelative() {
		if (activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie != null) {
			activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie.finish();
			activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie = null;
		}
		if (activity_PageShowMovieTime != null) {
			activity_PageShowMovieTime.finish();
			activity_PageShowMovieTime = null;
		}
	}
}
