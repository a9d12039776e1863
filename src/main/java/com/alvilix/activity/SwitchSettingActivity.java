/*
 * Lists the channel switches from the shared StaticDatas.realTimeData in a grid and lets the user
 * toggle whether each switch can be remote-controlled and whether it is displayed. The grid is
 * built in onCreate when data already exists; otherwise the "cn.update.realtime" broadcast builds
 * it, and later broadcasts refresh it. Each toggle runs check(), asks for confirmation, then shows
 * a loading dialog and sends a request through IntefaceManager with handler. The handler closes
 * that dialog and, on success, copies the saved values into the shared list.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvilix.adapter.SwitchSettingAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

public class SwitchSettingActivity extends BaseActivity {

	private GridView listView;
	private SwitchSettingAdapter adapter;
	private RelativeLayout loadingBgView;
	private MyBroadcastReciver myBroadcastRecive;
	private Dialog _dialog;
	/**
	 * Receives the reply to sendControl or sendVisibility and dismisses the pending loading dialog
	 * before reading the code, so the dialog closes on success, failure or any other code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null) _dialog.dismiss();
			switch (msg.what) {
			case 1:// 成功
				// On success the reply carries the saved ChannelData under the key "Data"; only
				// its control and visibility are copied into the shared entry at its position.
				Bundle b = msg.getData();
				ChannelData c = (ChannelData)b.getSerializable("Data");
				if (c != null) {
					int position = c.getPosition();
					// Positions outside 0..size-1 are skipped rather than thrown on: with 8
					// channels, position 8 or -1 leaves the shared list unchanged, yet the success
					// toast still shows.
					if (position < StaticDatas.realTimeData.getDatas().size() && position > -1) {
						ChannelData data = StaticDatas.realTimeData.getDatas().get(position);
						data.setControl(c.getControl());
						data.setVisibility(c.getVisibility());
					}
				}
				Toast.makeText(SwitchSettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:// 失败
				Toast.makeText(SwitchSettingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switchsetting);
		// 初始化组件
		loadingBgView = (RelativeLayout) findViewById(R.id.switchsetting_loadingbg);
		listView = (GridView) findViewById(R.id.switchsetting_list);
		// With no real-time data yet, the loading background stays, and the grid gets its adapter
		// from the first broadcast that brings data.
		if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0) {
			loadingBgView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new SwitchSettingAdapter(SwitchSettingActivity.this);
			listView.setAdapter(adapter);
		}
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("cn.update.realtime");
		myBroadcastRecive = new MyBroadcastReciver();       
		// Registered here and unregistered in onDestroy, so updates reach this screen for its
		// whole lifetime, not only while it is in front.
		registerReceiver(myBroadcastRecive, intentFilter);
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastRecive != null) {
			unregisterReceiver(myBroadcastRecive);
		}
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * 接受实时电箱数据更新广播
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("cn.update.realtime")) {
            	if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0) {
	            	// isShown is true only while the loading view and its parents are visible, so
	            	// the swap to the grid happens once.
	            	if (loadingBgView.isShown()) {
	            		loadingBgView.setVisibility(View.GONE);
	            		listView.setVisibility(View.VISIBLE);
	            	}
	        		if (adapter == null) {
	        			adapter = new SwitchSettingAdapter(SwitchSettingActivity.this);
	        			listView.setAdapter(adapter);
	        		}else{
	        			adapter.notifyDataSetChanged();
	        		}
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
	
	public void autoAddressAction(View v) {
		// Address discovery opens only when StaticDatas.WanORLan is exactly "LAN"; any other mode
		// shows a toast and stays here.
		if (!StaticDatas.WanORLan.equals("LAN")) {
			Toast.makeText(this, "请在局域网内使用！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent addressIntent = new Intent(this, AutoAddress1Activity.class);
		startActivity(addressIntent);
	}

	/**
	 * 远程控制
	 * @param v
	 */
	public void remoteAction(final View v) {
		// The tapped view's tag carries the channel; a null tag or a failed check() ends the
		// action without a dialog.
		final ChannelData data = (ChannelData)v.getTag();
		// The request asks for the opposite of the view's selected state: a selected view sends
		// control 0 and an unselected one sends 1, and the dialog message follows that value.
		final int control = v.isSelected() ? 0 : 1;
		if (data != null && check()) {
			String message = "是否设置此开关不能遥控？";
			if (control == 1) {
				message = "是否设置此开关能遥控？";
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(SwitchSettingActivity.this);
			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String channelId = data.getInfoId();
					int visibility = data.getVisibility();
					int position = data.getPosition();
					// A new ChannelData is sent instead of editing the shown one, and it keeps the
					// current visibility, so the shared list changes only when handler reports
					// success.
					ChannelData channel = new ChannelData();
					channel.setInfoId(channelId);
					channel.setPosition(position);
					channel.setControl(control);
					channel.setVisibility(visibility);
					_dialog = Tooles.createLoadingDialog(SwitchSettingActivity.this, "请稍等...");
					_dialog.show();
					IntefaceManager.sendControl(channel, handler);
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
	 * 是否显示
	 * @param v
	 */
	public void displayAction(final View v) {
		final ChannelData data = (ChannelData)v.getTag();
		// Same flow as remoteAction, but the toggled field is visibility and the current control
		// value is kept.
		final int visibility = v.isSelected() ? 0 : 1;
		if (data != null && check()) {
			String message = "是否设置此开关不显示？";
			if (visibility == 1) {
				message = "是否设置此开关显示？";
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(SwitchSettingActivity.this);
			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String channelId = data.getInfoId();
					int control = data.getControl();
					int position = data.getPosition();
					ChannelData channel = new ChannelData();
					channel.setInfoId(channelId);
					channel.setPosition(position);
					channel.setControl(control);
					channel.setVisibility(visibility);
					_dialog = Tooles.createLoadingDialog(SwitchSettingActivity.this, "请稍等...");
					_dialog.show();
					IntefaceManager.sendVisibility(channel, handler);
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
	 * 检查网络是否通畅和电箱是否在线
	 */
	private boolean check() {
		// Returns true only when Tooles.checkNetState reports a nonzero state and deviceData
		// exists and is online. Otherwise it shows a toast and returns false, using the device's
		// own fail message when that is non-empty and a default text otherwise.
		boolean flag = false;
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
		return flag;
	}
}
