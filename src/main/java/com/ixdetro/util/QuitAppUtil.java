/*
 * Implements press-back-twice-to-quit: a first back press shows a toast, and a second press within
 * one second of the previous one calls the optional listener and finishes the activity.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.content.Context;

import java.util.Calendar;

public class QuitAppUtil {

	private static Long pressBackTime 	= 0L;
	private static int quitCount 		= 0;

	public static void quitApp(Activity act, OnQuitAppListener listener) {
		// Over 1000 ms since the last press restarts the count.
		if(Calendar.getInstance().getTimeInMillis() - pressBackTime > 1000) {
			quitCount = 0;
		}
		pressBackTime = Calendar.getInstance().getTimeInMillis();
		
		if(quitCount == 1) {
			quit(act,listener);
		}else{
			String quitNotice = act.getResources().getString(R.string.pressed_back_quit);
			if(!act.isFinishing())
				ToastUtil.showToast(act, quitNotice);
		}
		quitCount++;
	}
	
	private static void quit(final Activity act,OnQuitAppListener listener) {
		if (listener != null)
			listener.quitApp(act);
		act.finish();
	}

	public interface OnQuitAppListener {
		void quitApp(Context act);
	}
}
