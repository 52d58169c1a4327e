/*
 * Theater record with id, name, address, phone and coordinates; options defaults to "0", and the
 * others default to null.
 */
package tw.com.peldetra.movibon.parameters;

public class MovieTheater{
	public String id = null;
	public String name = null;
	public String city = null;
	public String street = null;
	public String tel = null;
	public String lon = null;
	public String lat = null;
	public String options = "0";
}
