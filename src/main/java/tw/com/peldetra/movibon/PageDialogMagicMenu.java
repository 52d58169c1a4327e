/*
 * Shows the magic menu layout and scales it with ViewTransform; it has no actions of its own.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class PageDialogMagicMenu extends Activity{
	private MyApplication myapplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.dialogv3_moviego_magic_menu_show);
    	myapplication = (MyApplication)getApplication();
        setUISetting();
    }
    

    private void setUISetting(){
    	// Set first so the transform that follows runs with d_rate_w.
    	myapplication.d_rate = MyApplication.d_rate_w;
    	new ViewTransform(this).transform(
				(LinearLayout)this.findViewById(R.id.linearlayout_view)
		);
    }
}
