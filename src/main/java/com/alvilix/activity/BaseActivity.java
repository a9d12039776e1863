package com.alvilix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

import java.util.List;

/**
 * Base for screens that tracks whether the app has gone to the background. It stops
 * StaticDatas.mainActivity on leaving the foreground and starts it again on return, and copies the
 * flag to StaticDatas.isActive.
 */
public class BaseActivity extends Activity {
	public ChannelData channelData;
	/**
	 * Per-screen flag; only the screen that saw the app leave the foreground restarts it on
	 * resume.
	 */
	private boolean isActive = true;
	
	@Override
	protected void onStop() {
		super.onStop();
		// Moving between the app's own screens leaves the app in the foreground, so nothing is
		// stopped then.
		if(!isAppOnForeground()){//app 退到后台
			isActive = false;
			//停止
			if(StaticDatas.mainActivity != null){
				StaticDatas.mainActivity.stop();
			}
		}
		StaticDatas.isActive = isActive;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isActive){
			isActive = true;
			//重新加载数据
			if(StaticDatas.mainActivity != null && StaticDatas.accountClient == null){
				// The restart happens only when no account client exists.
				StaticDatas.mainActivity.start();
			}
		}
		StaticDatas.isActive = isActive;
		
	}
	
	/**
	 * True when a running process named after the package has foreground importance; a null
	 * process list counts as background.
	 */
	public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
