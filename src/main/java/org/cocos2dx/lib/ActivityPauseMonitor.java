package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dravitia.core.R;

/**
 * For integrating in activity lifecycle, onResume exits the app if it's been too long since its pausing.
 */
public class ActivityPauseMonitor implements IActivityPauseMonitor {

	/**
	 * Whether the monitor is enabled.
	 */
	private boolean				mMonitorEnabled		= true;
	
	/**
	 * Max time the app can be paused. If exceeds, the we exit the app onResume. Default 15 minutes.
	 */
	private long				mMaxMonitorTimeMs   = 15 * 60 * 1000;
	
	/**
	 * When the activity paused last.
	 */
	private long				mLastPausedTime		= -1;
	
    @Override
    public void pause(Activity activity) {
		if (mMonitorEnabled) {
			mLastPausedTime = System.currentTimeMillis();
		}
    }

    @Override
    public void resume(Activity activity) {
		if (mMonitorEnabled) {
			// -1 means no recorded pause, so the first resume never exits.
			if (mLastPausedTime > 0) {
				long now = System.currentTimeMillis();
				// Default limit is 15 * 60 * 1000 = 900000 ms; only a strictly longer pause exits.
				if (now > mLastPausedTime + (mMaxMonitorTimeMs)) {
					exit(activity);
				}
			}
			
			// Reset so that a second resume without a new pause never exits.
			mLastPausedTime = -1;
		}
    }
    
	protected final void exit(final Activity activity) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(com.lorvanix.pockxy.sm.gp.R.drawable.icon);
		dialog.setMessage("主人, 游戏沉睡太久了, 让我们重新打开她把!");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dialog.show();
		
		// Finishing is posted to the UI thread after the dialog is shown.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
