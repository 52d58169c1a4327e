/*
 * On any broadcast, sets the stored grade flag to "1" and ignores errors.
 * CallBroadCastForGradeClock opens the rating dialog when it finds that value.
 */
package tw.com.peldetra.movibon.utinity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;

public class CallBroadCastForGrade extends BroadcastReceiver {
	private SQLMovieGo sqlmoviego;

	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
			sqlmoviego = new SQLMovieGo(context);
			sqlmoviego.updateGrade("1");
		}catch(Exception e){
		}finally{
			if(sqlmoviego!=null)
			{
				sqlmoviego.close();
			}

		}
	}


}
