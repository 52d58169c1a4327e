/*
 * Handles a reminder broadcast. It reads a request id and a movie from the intent extras and looks
 * the request up in SQLMovieGo. When a stored record exists, it opens PageDialog with the same two
 * values. On any exception it logs the error and deletes the stored record for that id, and the
 * finally block closes the database helper.
 */
package tw.com.peldetra.movibon.utinity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tw.com.peldetra.movibon.PageDialog;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.MovieGoClock;

public class CallBroadCast extends BroadcastReceiver {

	private SQLMovieGo sqlmoviego;
	@SuppressWarnings("unused")
	private int igetsqlworkstate = -1;


	@Override
	public void onReceive(Context context, Intent intent) {
		String strrequest_id ="";
		try
		{
			 sqlmoviego = new SQLMovieGo(context);
			 // The id arrives under "irequestnew" but is forwarded to PageDialog under "irequest".
			 strrequest_id =intent.getExtras().getString("irequestnew");
			 String strmovie =intent.getExtras().getString("strmovie");

			MovieGoClock moviegoclock = sqlmoviego.getPhoneRequestIdByRequestId(strrequest_id);
			if(moviegoclock!=null)
			{
				Intent intentnew = new Intent( context, PageDialog.class );
				Bundle bundle = new Bundle();
				bundle.putString( "irequest", strrequest_id );
				bundle.putString( "strmovie", strmovie );
				intentnew.putExtras( bundle );
				// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
				// start one.
				intentnew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentnew);
			}

		}catch(Exception e){
			Log.e( "CallBroadCast 52", e.toString() );
			sqlmoviego.dletePhoneRequestIdByRequestId(strrequest_id);
		}finally{
			if(sqlmoviego!=null)
			{
				sqlmoviego.close();
			}

		}
	}

}
