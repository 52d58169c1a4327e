/*
 * Shows one film's details from a MovieIntroductionList passed in the launching Intent under
 * "movieIntro", filling name, date, ratings, length, director, actors, company and outline fields.
 * The shared background drawable is detached in onStop and put back in onResume from
 * myapplication.DBg2 when the panel has none.
 */
package tw.com.peldetra.movibon;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tw.com.peldetra.movibon.parameters.MovieIntroductionList;

public class PageMovieIntroductionContnet extends PageBaseHaveTitle{
	/**
	 * Set from the Intent extras in getbundle before any view is filled. When it is null,
	 * setTextView leaves every field as laid out.
	 */
	MovieIntroductionList movieintroduction;

	@Override
	protected void onBaseHaveTitleCreate() {
		getbundle();

		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_movie_introduction_content, -1, 44, 37, getString(R.string.str_movie_content_introduction));
		setView();		
	}
	
	@Override
	protected void onStop() {
		 // Clearing the callback and then the drawable unlinks the shared background from this
		 // panel while the page is stopped.
		 if (llBackgroundPanel.getBackground() != null) {
			 llBackgroundPanel.getBackground().setCallback(null);
		 }
		 llBackgroundPanel.setBackgroundDrawable(null);
		 System.gc();
		 super.onStop();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		//重新設定背景
		if(llBackgroundPanel!=null){
			// The background is restored only when it was cleared and the shared drawable exists,
			// so an existing background is kept.
			if ( llBackgroundPanel.getBackground() == null && myapplication.DBg2 != null) {
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
			}
		}
	}
	
	private void getbundle(){
		movieintroduction = (MovieIntroductionList)this.getIntent().getExtras().getSerializable("movieIntro");
	}

	private void setView() {
		// setLayerType exists from API 11, so older devices skip the software layer on the scroll
		// view.
		if(Build.VERSION.SDK_INT > 10){
			ScrollView scrollview_movie_contect = ( ScrollView )findViewById(R.id.sl_content);
			scrollview_movie_contect.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		ViewTransform view_transform = new ViewTransform(this);
		view_transform.transform((LinearLayout) findViewById(R.id.linearlayout_view));
		
		setTextView();
	}

	
	private void setTextView() {
		if (movieintroduction != null) {
			((TextView) findViewById(R.id.textview_name_cn)).setText(movieintroduction.str_t_moviename);
			// The English name row is shown only for a non-empty value. Otherwise its layout
			// visibility is left unchanged.
			if (movieintroduction.str_et_moviename != null&& movieintroduction.str_et_moviename.length() > 0) {
				((TextView) findViewById(R.id.textview_name_en)).setText(movieintroduction.str_et_moviename);
				((TextView) findViewById(R.id.textview_name_en)).setVisibility(View.VISIBLE);
			}
			((TextView) findViewById(R.id.textview_content_date_content)).setText(movieintroduction.str_d_time);
			((TextView) findViewById(R.id.textview_content_grade_imdb_grade)).setText(movieintroduction.str_r_rate_imdb);
			((TextView) findViewById(R.id.textview_content_grade_mg_grade)).setText(movieintroduction.str_r_rate_moviego);
			((TextView) findViewById(R.id.textview_length_content)).setText(movieintroduction.str_rt_movie_length+ "分鐘");
			((TextView) findViewById(R.id.textview_director_content)).setText(movieintroduction.dtr_di_director);
			// Joins the actors with commas and no trailing comma, for example ["A","B","C"]
			// becomes "A,B,C". An empty list gives "".
			String strActor = "";
			for (int i = 0; i < movieintroduction.list_a_actor.size(); i++) {
				strActor += movieintroduction.list_a_actor.get(i);
				if (i < movieintroduction.list_a_actor.size() - 1) {
					strActor += ",";
				}
			}
			((TextView) findViewById(R.id.textview_actor_content)).setText(strActor);
			((TextView) findViewById(R.id.textview_company_content)).setText(movieintroduction.str_c_company);
			((TextView) findViewById(R.id.textview_description)).setText("電影大綱：\n"
							+ movieintroduction.str_s_outline);
		}
	}


}
