/*
 * Lets an activity report each pause and resume to a monitor.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public interface IActivityPauseMonitor {

	public void pause(Activity activity);

	public void resume(Activity activity);
}
