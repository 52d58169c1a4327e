/*
 * Shows the grading dialog when a broadcast arrives, but only if the stored grade flag equals "1"
 * (as set by CallBroadCastForGrade) and an activity of this app is currently in front. The
 * database helper is closed afterwards in every path that returns normally.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import tw.com.peldetra.movibon.PageDialogGrade;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;

public class CallBroadCastForGradeClock extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SQLMovieGo sqlmoviego =new SQLMovieGo(context);
		if(sqlmoviego.getGrade().equals( "1" ))
		{
			if(isAppOpen(context))
			{
				Intent intentnew = new Intent( context, PageDialogGrade.class );
				intentnew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentnew);
			}
		}
		if(sqlmoviego!=null)
		{
			sqlmoviego.close();
		}

	}
	/**
	 * True when the foreground task has this package's activity on top.
	 */
	private  boolean isAppOpen(Context context) {
		boolean isopen=false;
		ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for a single task returns at most the frontmost one, so the loop checks only that
		// task.
		List<ActivityManager.RunningTaskInfo> listRunningTaskInfo=am.getRunningTasks(1);
		for(ActivityManager.RunningTaskInfo taskinfo :listRunningTaskInfo)
		{
			if(taskinfo.topActivity.getPackageName().equals("tw.com.peldetra.movibon"))
			{
				isopen=true;
				break;
			}
		}
		return isopen;
	}

}
