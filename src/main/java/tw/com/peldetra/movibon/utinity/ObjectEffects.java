package tw.com.peldetra.movibon.utinity;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ObjectEffects {
	
	/**
	 * Dims and disables the view, or restores full opacity and enables it. The alpha comes from a
	 * zero-length animation held by fillAfter, so another animation on the view replaces it.
	 */
	public static void enableSubmitButton(boolean enable, View button) {
		
		if(!enable) {
			// Start and end alpha are equal, so there is no visible fade.
			AlphaAnimation alphaDown = new AlphaAnimation(0.5F, 0.5F); 
			alphaDown.setDuration(0); // Make animation instant
			alphaDown.setFillAfter(true); // Tell it to persist after the animation ends 
			button.startAnimation(alphaDown); // And to convert any button to 50% opacity

			button.setEnabled( false );
		}
		else {
			AlphaAnimation alphaDown = new AlphaAnimation(1.0F, 1.0F); 
			alphaDown.setDuration(0); // Make animation instant
			alphaDown.setFillAfter(true); // Tell it to persist after the animation ends 
			button.startAnimation(alphaDown); // And to restore the button to full opacity

			button.setEnabled( true );
			
		}

	}

}
