/*
 * Scales a layout tree the same way as ViewTransform but takes its rate from the default display
 * width: width over 480, or exactly 1 for a 320-wide screen. The rate is recomputed on each
 * transform call, including the recursive ones. It is applied to positive sizes, margins, padding
 * and text of every child, down through LinearLayout, RelativeLayout, ScrollView, TableLayout and
 * FrameLayout. A tree passed in twice is scaled twice.
 */
package tw.com.peldetra.movibon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

public class ViewTransformAllPage{
	/**
	 * Holds the last computed rate; 1.0 until transform runs.
	 */
	private double d_rate = 1.0 ;
	/**
	 * Selects the text formula in calculateText: 0 adds 4 × rate, 1 adds 4.8 × rate.
	 */
	public int ichoice = 0;
    public ViewTransformAllPage(){

    }
    
    public void transform(View viewlayout,Context context){
    	Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	int iWidth = display.getWidth();
    	display.getHeight();
    	
		// Integer division makes 320/320 exactly 1; other widths divide as doubles, so 720 gives
		// 1.5 and 240 gives 0.5.
		if(iWidth == 320){
			d_rate = iWidth/320 ;
		}else{
			d_rate = iWidth / (double)480 ;
		}
    	
		// The root must be a ViewGroup and each child's params MarginLayoutParams, since both are
		// cast unchecked.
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
						transform(viewsub,context) ;
					}
				}
			}
		}
    }
    

    /**
     * Only positive width and height scale, so MATCH_PARENT and WRAP_CONTENT keep their meaning;
     * at rate 1.5, 40 becomes 60.
     */
    public ViewGroup.LayoutParams transParamas(ViewGroup.LayoutParams params){
		if(params != null){
			if(params.width>0){
				params.width = (int)(params.width * d_rate) ;
			}
			if(params.height>0){
				params.height = (int)(params.height * d_rate) ;
			}
		}
		return params ;
    }
    

    /**
     * Each margin is multiplied by the rate and truncated: 3 at 1.5 becomes 4.
     */
    public void transMargin(ViewGroup.MarginLayoutParams Margin_params){
		int iget_r_old = Margin_params.rightMargin ;
		int iget_l_old = Margin_params.leftMargin ;
		int iget_t_old = Margin_params.topMargin ;
		int iget_d_old = Margin_params.bottomMargin ;
		
		int iset_r_new = (int)(iget_r_old * d_rate) ;
		int iset_l_new = (int)(iget_l_old * d_rate) ;
		int iset_t_new = (int)(iget_t_old * d_rate) ;
		int iset_b_new = (int)(iget_d_old * d_rate) ;
		
		Margin_params.rightMargin = iset_r_new ;
		Margin_params.leftMargin = iset_l_new ;
		Margin_params.topMargin = iset_t_new ;
		Margin_params.bottomMargin = iset_b_new ;
    } 
    
    /**
     * Padding truncates per side: 5 at rate 1.5 becomes 7.
     */
    private void transMPadding(View view){
    	view.setPadding(
    	    	(int)(view.getPaddingLeft()*d_rate), 
    	    	(int)(view.getPaddingTop()*d_rate), 
    	    	(int)(view.getPaddingRight()*d_rate), 
    	    	(int)(view.getPaddingBottom()*d_rate)
    	    	) ;
    }
    
    public void setTransTextRate(View view){
    	if(view instanceof TextView){
    		TextView textview = (TextView)view ;
    		float f_size = textview.getTextSize() ;   		
    		// getTextSize gives pixels, so the new size is set back as pixels.
    		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateText(f_size)) ;
    		textview.postInvalidate() ;
    	}
    	else if(view instanceof EditText){
    		EditText editview = (EditText)view ;

    		float f_size = editview.getTextSize() ;   		
    		editview.setTextSize(calculateText(f_size)) ;
    		editview.postInvalidate() ;
    	}
    	else if(view instanceof Button){
    		Button button = (Button)view ;
    		float f_size = button.getTextSize() ;      		
    		button.setTextSize(calculateText(f_size)) ;
    		button.postInvalidate() ;
    	}
    }
    
    /**
     * The rate is clamped to 1..1.6 for text, so a 240-wide screen (rate 0.5) still uses 1. For
     * example, 18 px with choice 1 gives (int)(4.8 + 6) = 10. Any ichoice other than 0 or 1
     * returns 0.
     */
    private Integer calculateText(float floatTextsize){
    	float i_size = floatTextsize ;
    	double drate ;
    	int iget = 0 ;
        drate = d_rate;
        
        if (drate > 1.6) {
            drate = 1.6;
        }else if(drate < 1){
        	drate = 1 ;
        }
        
        switch(ichoice){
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
