/*
 * Holds a mutable, initially empty list of SignatureInfo entries.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class SignatureEntity
{
	public List<SignatureInfo> list = new ArrayList<SignatureInfo>();
}
