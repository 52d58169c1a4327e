/*
 * Serializable holder of request, theater, movie, city and time strings, all null until set by
 * other code.
 */
package tw.com.peldetra.movibon.parameters;

import java.io.Serializable;

public class MovieGoClock  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	 public String req_id   = null;
	 public   String theaterid    = null;
	 public   String theatertitle = null;
	 public   String movieid      = null;
	 public String cityname     = null;
	 public String time     = null;
	 public String selecttime  = null;
	 
}
