/*
 * Extends ListView with its three standard constructors and adds setters that record a TextView
 * and one or two other ListViewVertical instances. The one-argument setScroolView replaces only
 * the first reference and leaves any second one as it was.
 */
package tw.com.peldetra.movibon.parameters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewVertical extends ListView 
{
	private ListViewVertical lsitviewverticlone;
	private ListViewVertical lsitviewverticltwo;
	private boolean b_scroll = false;
	private TextView tv;
	private boolean thread_scroll = true;;
	
	private int i_now = 0;
	private int i_next = 0;
	
	public ListViewVertical(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

	public ListViewVertical(Context context) {
	        super( context );
	    }

	public ListViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
    }
	public void setTextView( TextView tv_)
	{
		tv = tv_;
	}
	public void setScroolView( ListViewVertical lsitviewverticl_one )
	{
		lsitviewverticlone = lsitviewverticl_one;
	}
	public void setScroolView( ListViewVertical lsitviewverticl_one, ListViewVertical lsitviewverticl_two )
	{
		lsitviewverticlone = lsitviewverticl_one;
		lsitviewverticltwo = lsitviewverticl_two;
	}



	
	
    	    

}
