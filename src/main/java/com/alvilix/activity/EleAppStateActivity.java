/*
 * Lists the current device's alarm records and lets the user select several and delete them. The
 * list adapter is created once StaticDatas.alarmData exists, either at start or when the
 * "cn.update.alarm" broadcast arrives. Tapping an item toggles its record in curSelectDatas by
 * autoid. Deleting asks for confirmation, checks the network and device state, then sends the
 * sorted ids through IntefaceManager; replies come back to the handler, where 1 turns into 3 after
 * five seconds, 2 means failure and 3 means success.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.EleAppStateAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.AlarmRecData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;
import com.alvilix.view.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class EleAppStateActivity extends BaseActivity {

	public TextView screenTextView;
	private ImageView screenIconView;
	private RelativeLayout loadingBgView;
	/**
	 * Selected records keyed by autoid; a key is present only while its item is selected, and the
	 * map is cleared after a successful delete and on destroy.
	 */
	public HashMap<String, AlarmRecData> curSelectDatas = new HashMap<String, AlarmRecData>();
	public EleAppStateAdapter adapter;
	private ListView listView;

	private MyBroadcastReciver myBroadcastRecive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eleappstate);

		screenTextView = (TextView) findViewById(R.id.screentext);
		screenIconView = (ImageView) findViewById(R.id.screenicon);
		loadingBgView = (RelativeLayout) findViewById(R.id.loadingbg);
		listView = (ListView) findViewById(R.id.info_list);
		// When alarm data is already loaded, the loading background is hidden at once; otherwise
		// it stays until the broadcast delivers data.
		if (StaticDatas.alarmData != null) {
			loadingBgView.setVisibility(View.GONE);
			adapter = new EleAppStateAdapter(this);
			listView.setAdapter(adapter);
		}

		IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
		intentFilter.addAction("cn.update.alarm");
		myBroadcastRecive = new MyBroadcastReciver();
		// 注册Broadcast Receiver
		registerReceiver(myBroadcastRecive, intentFilter);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastRecive != null) {
			unregisterReceiver(myBroadcastRecive);
		}
		curSelectDatas.clear();
		// A delete's delayed report and its loading dialog end with the screen.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null) {
			dialog.dismiss();
		}
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		finish();
	}

	/**
	 * 选择状态筛选
	 * 
	 * @param v
	 */
	public void screenAction(View v) {
		// The filter popup opens only when StaticDatas.eleApplData has been loaded.
		if (StaticDatas.eleApplData != null) {
			OptionsPopupWindow option = new OptionsPopupWindow(this, v, screenTextView, screenIconView);
			option.show();
		}
	}

	public void deleteAction(View v) {
		// With nothing selected, a toast is shown instead of the confirmation dialog.
		if (curSelectDatas.size() > 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确实要删除选中的信息吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteInfo();
				}
			});

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		} else {
			Toast.makeText(EleAppStateActivity.this, "请选择要删除的信息！", Toast.LENGTH_SHORT).show();
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.update.alarm")) {
				if (StaticDatas.alarmData != null) {
					// The first broadcast that finds data builds the adapter and hides the loading
					// background; later broadcasts only refresh the existing list.
					if (adapter == null) {
						loadingBgView.setVisibility(View.GONE);
						adapter = new EleAppStateAdapter(EleAppStateActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void eleappAction(View v) {
		Intent i = new Intent(this, EleApplActivity.class);
		startActivity(i);
	}

	public void addAction(View v) {
		Intent i = new Intent(this, AddEleApplActivity.class);
		i.putExtra("selectPosition", -1);
		startActivity(i);
	}

	public void itemClickAction(View v) {
		AlarmRecData alarmRecData = (AlarmRecData) v.getTag();
		// Each tap toggles the record: an autoid not yet in the map is added, one already there is
		// removed, and the list is redrawn to show the new selection.
		if (alarmRecData != null && alarmRecData.getAutoid() != null) {
			AlarmRecData data = curSelectDatas.get(alarmRecData.getAutoid());
			if (data == null) {
				curSelectDatas.put(alarmRecData.getAutoid(), alarmRecData);
			} else {
				curSelectDatas.remove(alarmRecData.getAutoid());
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void deleteInfo() {
		int currNetworkNetState = Tooles.checkNetState(this);
		// Deletion needs a network connection and an online current device; a failure text stored
		// on the device replaces the default offline message.
		if (currNetworkNetState == 0) {
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		} else
			// 当前设备状态
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()) {
			if (curSelectDatas.size() == 0) {
				Toast.makeText(this, "请选择要删除的信息", Toast.LENGTH_SHORT).show();
			} else {
				Set<String> set = curSelectDatas.keySet();
				List<String> list = new ArrayList<String>(set);
				// The keys are sorted as strings, so the ids "9", "10" and "2" are sent as "10",
				// "2", "9".
				Collections.sort(list);
				dialog = Tooles.createLoadingDialog(this, "删除中，请稍等...");
				dialog.show();
				IntefaceManager.sendDeleteAlarms(list, handler);
			}
		} else {
			String errorMes = "您连接的电箱不在线！";
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0) {
				errorMes = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(this, errorMes, Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {// 延时后按删除成功处理
				// A delayed message 3 follows after 5 seconds, so the loading dialog stays up
				// until then, and the delete is then shown as successful.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(3);
					}
				}, 5 * 1000);
				break;
			}
			case 2:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(EleAppStateActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The selection is cleared only when alarm data is loaded; the dialog is dismissed
				// and the list refreshed in either case.
				if (curSelectDatas != null && StaticDatas.alarmData != null) {
					curSelectDatas.clear();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(EleAppStateActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Loading dialog of a running delete; it is closed by message 2 or 3, or in onDestroy.
	 */
	private Dialog dialog;
}
