/*
 * Scales an inflated layout tree to the screen using MyApplication.d_rate. transform walks every
 * child, multiplies positive widths and heights, margins and padding by the rate and resizes text.
 * It then recurses into LinearLayout, RelativeLayout, ScrollView, TableLayout and FrameLayout
 * children. Each call scales again, so a tree must pass through it only once.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

public class ViewTransform{
	public MyApplication myapplication ;
	public int ichoice = 0;
    /**
     * The activity's Application must be a MyApplication, or this cast throws.
     */
    public ViewTransform(Activity activty){
    	myapplication = (MyApplication)activty.getApplication() ;//參數
    }
    
    /**
     * The root must be a ViewGroup, and each child's layout params must be MarginLayoutParams,
     * because both are cast without checks.
     */
    public void transform(View viewlayout){
		if(viewlayout != null){
			ViewGroup viewgroup = (ViewGroup)viewlayout ;
			//遞迴觸發
			for(int i=0;i<viewgroup.getChildCount();i++){
				View viewsub = viewgroup.getChildAt(i) ;
				if(viewsub != null){
					//轉換大小
					ViewGroup.LayoutParams params = viewsub.getLayoutParams() ;
					viewsub.setLayoutParams(transParamas(params)) ;
					
					//轉換Margin
					ViewGroup.MarginLayoutParams Margin_params = (ViewGroup.MarginLayoutParams) viewsub.getLayoutParams() ;
					transMargin(Margin_params) ;
					
					//轉換空隙
					transMPadding(viewsub) ;
					
					//轉換字體大小
					setTransTextRate(viewsub) ;
					
					if(viewsub instanceof LinearLayout || 
					   viewsub instanceof RelativeLayout ||
					   viewsub instanceof ScrollView ||
					   viewsub instanceof TableLayout ||
					   viewsub instanceof FrameLayout
					   ){
						transform(viewsub) ;
					}
					
				}
			}
		}
    }
    

    /**
     * Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT are negative constants and stay as
     * they are. With d_rate 1.5 a width of 100 becomes 150.
     */
    public ViewGroup.LayoutParams transParamas(ViewGroup.LayoutParams params){
		if(params != null){
			if(params.width>0){
				params.width = (int)(params.width * myapplication.d_rate) ;
			}
			if(params.height>0){
				params.height = (int)(params.height * myapplication.d_rate) ;
			}
		}
		return params ;
    }
    

    /**
     * Each margin is multiplied by d_rate and truncated: 7 at 1.5 becomes 10.
     */
    public void transMargin(ViewGroup.MarginLayoutParams Margin_params){
		int iget_r_old = Margin_params.rightMargin ;
		int iget_l_old = Margin_params.leftMargin ;
		int iget_t_old = Margin_params.topMargin ;
		int iget_d_old = Margin_params.bottomMargin ;
		
		int iset_r_new = (int)(iget_r_old * myapplication.d_rate) ;
		int iset_l_new = (int)(iget_l_old * myapplication.d_rate) ;
		int iset_t_new = (int)(iget_t_old * myapplication.d_rate) ;
		int iset_b_new = (int)(iget_d_old * myapplication.d_rate) ;
		
		Margin_params.rightMargin = iset_r_new ;
		Margin_params.leftMargin = iset_l_new ;
		Margin_params.topMargin = iset_t_new ;
		Margin_params.bottomMargin = iset_b_new ;
    } 
    
    /**
     * Each side of the padding is scaled and truncated the same way, so 5 at 1.5 becomes 7.
     */
    private void transMPadding(View view){
    	view.setPadding(
    	    	(int)(view.getPaddingLeft()*myapplication.d_rate), 
    	    	(int)(view.getPaddingTop()*myapplication.d_rate), 
    	    	(int)(view.getPaddingRight()*myapplication.d_rate), 
    	    	(int)(view.getPaddingBottom()*myapplication.d_rate)
    	    	) ;
    }
    
    public void setTransTextRate(View view){
    	if(view instanceof TextView){
    		TextView textview = (TextView)view ;
    		// getTextSize returns pixels, and the result is set back in pixels.
    		float f_size = textview.getTextSize();   		
    		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateText(f_size)) ;
    		textview.postInvalidate() ;
    	}
    	else if(view instanceof EditText){
    		EditText editview = (EditText)view ;

    		float f_size = editview.getTextSize();   		
    		editview.setTextSize(calculateText(f_size)) ;
    		editview.postInvalidate() ;
    	}
    	else if(view instanceof Button){
    		Button button = (Button)view ;
    		float f_size = button.getTextSize();      		
    		button.setTextSize(calculateText(f_size)) ;
    		button.postInvalidate() ;
    	}
    }
    
    /**
     * Clamps the rate to 1..1.6, then returns 4 × rate (4.8 × rate when myapplication.ichoice is
     * 1) plus the old size minus 12, truncated; any other choice returns 0. Example: 20 px at rate
     * 1.2 with choice 0 gives (int)(4.8 + 8) = 12.
     */
    private Integer calculateText(float floatTextsize){
    	float i_size = floatTextsize ;
    	double drate ;
    	int iget = 0 ;
        drate = myapplication.d_rate;
        
        if (drate > 1.6) {
            drate = 1.6;
        }else if(drate < 1){
        	drate = 1 ;
        }
        
        switch(myapplication.ichoice){
        	case 0:
                iget = (int) (4 * drate + (i_size-12));
        		break ;
        	case 1:
                iget = (int) (4.8 * drate + (i_size-12));
        		break ;
        }
        
        return iget ;
    }

    
}
