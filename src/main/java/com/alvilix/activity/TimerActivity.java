/*
 * Shows the device's timer list in a grid and lets the user open, add, select and delete timers.
 * onCreate first tries a cached list read from a file named by the login id. While the device is
 * online, "cn.update.timer" broadcasts, accepted only from holders of StaticDatas.PERMISSION,
 * replace that list. Edit mode, kept in editButton's selected flag, turns item clicks into
 * selection toggles stored in curSelectDatas and shows the bottom bar. Each deletion goes through
 * a confirmation dialog, a loading dialog and an IntefaceManager request, whose result comes back
 * to handler.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvilix.adapter.TimerAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.common.Timer;
import com.alvilix.model.TimerData;
import com.alvilix.model.TimerRecData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TimerActivity extends BaseActivity {
	
	private GridView listView;
	private TimerAdapter adapter;
	/**
	 * Started in onCreate and killed in onDestroy; no other method here touches it.
	 */
	private Timer timer;
	private Button deleteButton, selectButton;
	private Dialog dialog;
	private RelativeLayout loadingBgView;
	public Button editButton;
	private MyBroadcastReciver myBroadcastRecive;
	private LinearLayout bottomView;
	public TimerData timerData;
	/**
	 * Selected timers keyed by autoid, so a timer is held at most once. The delete button label is
	 * rewritten from this map's size after each selection change.
	 */
	public HashMap<String, TimerRecData> curSelectDatas = new HashMap<String, TimerRecData>();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 1 and 2 dismiss the loading dialog at once; code 3 leaves it open so the
			// delayed task below can close it.
			if (dialog != null && msg.what != 3) dialog.dismiss();
			switch (msg.what) {
			case 1:// 删除成功
				Toast.makeText(TimerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:// 删除失败
				Toast.makeText(TimerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Code 3 waits 5000 ms before reporting success, then empties the selection,
				// resets the label to 0 and redraws the grid.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (dialog != null) dialog.dismiss();
						Toast.makeText(TimerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						curSelectDatas.clear();
						deleteButton.setText("删除(0)");
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}, 5000);
				
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerview);
		// 初始化组件
		editButton = (Button) findViewById(R.id.edit_button);
		loadingBgView = (RelativeLayout) findViewById(R.id.timer_loadingbg);
		listView = (GridView) findViewById(R.id.timer_list);
		bottomView = (LinearLayout) findViewById(R.id.bottom);
		deleteButton = (Button) findViewById(R.id.button_delete);
		selectButton = (Button) findViewById(R.id.button_select);
		deleteButton.setText("删除(0)");
		selectButton.setText("全选");
		// Cached timers are read only when a login id exists, from
		// baseSaveUrl/Cache/timer_<loginId>. A missing or empty file, or an IOException, leaves
		// timerData null and the loading background showing.
		if (StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null) {
			String cacheTimerPath = StaticDatas.baseSaveUrl + "/Cache/timer_" + StaticDatas.deviceData.getLoginId();
			File file = new File(cacheTimerPath);
			if (file.exists()) {
				try {
					String response = Tooles.readCacheFile(cacheTimerPath);
					if (response != null && response.length() > 0) {
						timerData = AnalyticalTooles.analyticalTimerData(response);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (timerData != null) {
			loadingBgView.setVisibility(View.GONE);
			adapter = new TimerAdapter(TimerActivity.this);
			listView.setAdapter(adapter);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.timer");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter, StaticDatas.PERMISSION, null);
		timer = new Timer(this);
		timer.start();
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.kill();
		}
		if (myBroadcastRecive != null) {
			unregisterReceiver(myBroadcastRecive);
		}
		curSelectDatas.clear();
		// A delete's delayed report and its loading dialog end with the screen.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null) dialog.dismiss();
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * 接受定时列表广播
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("cn.update.timer")) {
        		// While the device is online, the broadcast's TimerData replaces the current list;
        		// the first non-null list creates the adapter and hides the loading view, and
        		// later ones redraw. When offline, only the loading view is hidden and the list is
        		// kept.
        		if (StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()) {
					timerData = (TimerData)intent.getSerializableExtra("TimerData");
					if (timerData != null) {
						if (adapter == null) {
							loadingBgView.setVisibility(View.GONE);
							adapter = new TimerAdapter(TimerActivity.this);
							listView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}
				else{
					loadingBgView.setVisibility(View.GONE);
				}
        	}
        }
    }
	
	/**
	 * 返回事件
	 * @param v
	 */
	public void backAction(View v) {
		finish();
	}
	
	public void editAction(View v) {
		// Leaving edit mode clears the selection and resets both bottom buttons, so the next edit
		// starts with nothing selected.
		editButton.setSelected(!editButton.isSelected());
		if (editButton.isSelected()) {
			editButton.setBackgroundColor(Color.TRANSPARENT);
			editButton.setText("取消");
			bottomView.setVisibility(View.VISIBLE);
		}
		else{
			editButton.setBackgroundResource(R.drawable.icon_delete_normal);
			editButton.setText("");
			curSelectDatas.clear();
			deleteButton.setText("删除(0)");
			selectButton.setText("全选");
			selectButton.setSelected(false);
			bottomView.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void deleteAllAction(View v) {
		// check(true) also refuses an empty selection, so the confirm dialog appears only with at
		// least one timer chosen and the device reachable.
		if (check(true)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确实删除所选择的定时？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// -1 tells deleteTimer to delete every selected timer rather than a single
					// position.
					deleteTimer(-1);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	public void selectAction(View v) {
		if (timerData != null) {
			// The selection is cleared before toggling, so it ends as either every timer or none:
			// with 5 timers the label reads 删除(5) after selecting all and 删除(0) after deselecting.
			curSelectDatas.clear();
			selectButton.setSelected(!selectButton.isSelected());
			if (selectButton.isSelected()) {
				selectButton.setText("全不选");
				for (TimerRecData data : timerData.getDatas()) {
					curSelectDatas.put(data.getAutoid(), data);
				}
			}
			else{
				selectButton.setText("全选");
			}
			deleteButton.setText("删除(" + curSelectDatas.size() + ")");
			adapter.notifyDataSetChanged();
		}
	}
	
	public void addAction(View v) {
		Intent addTimer = new Intent(this, AddTimerActivity.class);
		// A new timer is opened with selectPosition -1 and the current list, which may still be
		// null before any data arrives.
		addTimer.putExtra("selectPosition", -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TimerData", timerData);
		addTimer.putExtras(bundle);
		startActivity(addTimer);
	}
	
	public void itemClickAction(View v) {
		// The tag must hold the item's Integer index. With no data, or an index outside the list,
		// the click falls through to opening AddTimerActivity with -1.
		final int position = (Integer)v.getTag();
		if (timerData != null && position > -1 && position < timerData.getDatas().size()) {
			// In edit mode a click toggles the timer in curSelectDatas instead of opening it.
			if (editButton.isSelected()) {
				TimerRecData data = timerData.getDatas().get(position);
				TimerRecData selectedData = curSelectDatas.get(data.getAutoid());
				if (selectedData == null) {
					curSelectDatas.put(data.getAutoid(), data);
				}
				else{
					curSelectDatas.remove(data.getAutoid());
				}
				deleteButton.setText("删除(" + curSelectDatas.size() + ")");
				adapter.notifyDataSetChanged();
			}
			else{
				Intent addTimer = new Intent(this, AddTimerActivity.class);
				addTimer.putExtra("selectPosition", position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TimerData", timerData);
				addTimer.putExtras(bundle);
				startActivity(addTimer);
			}
		}
		else{
			Intent addTimer = new Intent(this, AddTimerActivity.class);
			addTimer.putExtra("selectPosition", -1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TimerData", timerData);
			addTimer.putExtras(bundle);
			startActivity(addTimer);
		}
	}
	
	public void deleteAction(View v) {
		// Unlike deleteAllAction, no check runs before the dialog; deleteTimer runs check(false)
		// after the user confirms.
		final int position = (Integer)v.getTag();
		if (timerData != null && position > -1 && position < timerData.getDatas().size()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确实删除该定时？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteTimer(position);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 删除定时提交
	 * @param position
	 */
	private void deleteTimer(int position) {
		if (position == -1) {
			// Selected autoids are sent in ascending string order, for example "10" before "9".
			// This branch relies on the check(true) already done in deleteAllAction.
			Set<String> set = curSelectDatas.keySet();
			List<String> ids = new ArrayList<String>(set);
			Collections.sort(ids);
			dialog = Tooles.createLoadingDialog(TimerActivity.this, "删除中，请稍等...");
			dialog.show();
			IntefaceManager.sendDeleteTimers(ids, handler);
		}
		else if (position < timerData.getDatas().size()) {
			// Reached only when position is still below the list size, which is tested again
			// because a broadcast may have replaced timerData while the confirm dialog was open.
			if (check(false)) {
				dialog = Tooles.createLoadingDialog(TimerActivity.this, "删除中，请稍等...");
				dialog.show();
				TimerRecData data = timerData.getDatas().get(position);
				String autoid = data.getAutoid();
				IntefaceManager.sendDeleteTimer(autoid, handler);
			}
		}
	}
	
	/**
	 * 检查网络是否通畅和电箱是否在线
	 */
	private boolean check(boolean bool) {
		boolean flag = false;
		// Returns true only when every check passes. bool adds the empty-selection rule first;
		// then Tooles.checkNetState must be nonzero and deviceData must be online. Each failure
		// shows its own toast.
		if (bool && curSelectDatas.size() == 0) {
			Toast.makeText(this, "请选择要删除的定时！", Toast.LENGTH_SHORT).show();
		}
		else{
			int currNetworkNetState = Tooles.checkNetState(this);
			if(currNetworkNetState == 0){
				Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			}
			else{
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()) {
					flag = true;
				}
				else{
					String failMessage = "您连接的电箱不在线！";
					if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0) {
						failMessage = StaticDatas.deviceData.getFailMessage();
					}
					Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
		return flag;
	}

}
