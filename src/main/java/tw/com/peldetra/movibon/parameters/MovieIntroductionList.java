/*
 * Serializable movie detail record filled from the short JSON keys by MovieIntriductionListEntity;
 * each string starts empty and both lists start empty, so an unset field reads as empty rather
 * than null.
 */
package tw.com.peldetra.movibon.parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieIntroductionList implements Serializable{
	private static final long serialVersionUID = 4425856174856276178L;
	public String str_id = "";	
	public String str_t_moviename = "";
	public String str_et_moviename  = "";
	public String str_d_time  = "";
	public String str_im_list_photo  = "";
	public String str_r_rate_imdb  = "";
	public String str_r_rate_moviego  = "";
	public List<String> list_ss_photo = new ArrayList<String>();
	public String str_v_video  = "";
	public String str_mr_myrate  = "";
	public String str_rt_movie_length  = "";
	public String dtr_di_director  = "";
	public List<String> list_a_actor = new ArrayList<String>();
	public String str_c_company  = "";
	public String str_s_outline  = "";
	public String str_ｆ_favorate_id  = "";
	public String str_movie_length_rt  = "";
}
