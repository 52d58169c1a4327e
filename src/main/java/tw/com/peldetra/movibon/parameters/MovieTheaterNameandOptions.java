/*
 * Serializable pair of a theater name, empty by default, and options, defaulting to "0".
 */
package tw.com.peldetra.movibon.parameters;

import java.io.Serializable;

public class MovieTheaterNameandOptions implements Serializable{
	private static final long serialVersionUID = -8989429489602904254L;
	public String strname = "";
	public String stroptions = "0";

}
