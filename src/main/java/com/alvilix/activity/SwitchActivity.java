/*
 * Lists the visible channels of StaticDatas.realTimeData in a grid and shows the selected
 * channel's state and readings in a bottom panel. It lets the user switch that channel on or off
 * after checks and a confirmation dialog. A receiver for "cn.update.realtime" rebuilds the list
 * and keeps the selection by infoId. The receiver and the SysApplication registration are added in
 * onCreate and removed in onDestroy. A result message to the handler reports a failed switch
 * request.
 */
package com.alvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.SwitchAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SwitchActivity extends BaseActivity{
	
	private TextView nameView,aldView,apView,atView,aaView,avView;
	private LinearLayout bottomView;
	private View lineView;
	private Button switchButton;
	private GridView listView;
	public List<ChannelData> datas;
	private SwitchAdapter adapter;

	private RelativeLayout loadingBgView;
	private MyBroadcastReciver myBroadcastRecive;
	
	private boolean isUpdate = true;
	/**
	 * Set in switchAction before the confirmation dialog, so a failure toast names the channel and
	 * the action that was asked for.
	 */
	private String failedMessage;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Every message resets isUpdate. Only what == 2 is treated as a failure and shows
			// failedMessage.
			isUpdate = true;
			switch (msg.what) {
			case 2:		
				Toast.makeText(SwitchActivity.this, failedMessage, Toast.LENGTH_SHORT).show();				
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switchview);
	
		loadingBgView = (RelativeLayout)findViewById(R.id.switchview_loadingbg);
		listView = (GridView)findViewById(R.id.switchview_list);
		bottomView = (LinearLayout)findViewById(R.id.switchview_bottom);
		
		nameView = (TextView)findViewById(R.id.realtime_name);
		lineView= findViewById(R.id.line);
		aldView = (TextView)findViewById(R.id.realtime_ald);
		apView = (TextView)findViewById(R.id.realtime_ap);
		atView = (TextView)findViewById(R.id.realtime_at);
		aaView = (TextView)findViewById(R.id.realtime_aa);
		avView = (TextView)findViewById(R.id.realtime_av);
		
		switchButton = (Button)findViewById(R.id.switch_button);
		// If data has already arrived, the grid is filled at once. Otherwise the loading overlay
		// stays until the first broadcast.
		if (StaticDatas.realTimeData != null) {
			getVisibilityDatas();
			if (datas.size() > 0) {
				channelData = datas.get(0);
				showChannelData();
			} 
			loadingBgView.setVisibility(View.GONE);
			adapter = new SwitchAdapter(this);
			listView.setAdapter(adapter);
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.realtime");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive,intentFilter);
		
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
	
	private void showChannelData() {
		if (channelData != null) {
			String switchStatus;
			// When isOc is true the channel shows as connected on an orange panel, and the button
			// shows the switch_but_off drawable. Otherwise it shows as disconnected on green with
			// switch_but_on.
			if (channelData.isOc()) {
				switchStatus = " · 已通";
				bottomView.setBackgroundColor(0xfff77c55);
				lineView.setBackgroundColor(0xfffbbda9);
				switchButton.setBackgroundResource(R.drawable.switch_but_off);
			} else {
				switchStatus = " · 已断";
				bottomView.setBackgroundColor(0xff7ac058);
				lineView.setBackgroundColor(0xffbce0ab);
				switchButton.setBackgroundResource(R.drawable.switch_but_on);
			}
			
			String name = channelData.getName();
			// An empty or null name leaves the previous text in place, including its old status
			// suffix.
			if (name != null && name.length() > 0) {
				nameView.setText(name + switchStatus);
			}
			
			String _ald = channelData.getA_ld();
			int ald = 0;
			if (_ald != null && _ald.length() > 0) {
				// Readings are parsed as float and truncated toward zero, so "12.7" shows 12 and
				// "-0.5" shows 0. Null or empty gives 0, but malformed text throws
				// NumberFormatException.
				ald = (int)Float.parseFloat(_ald);
			}
			String _ap = channelData.getA_p();
			int ap = 0;
			if (_ap != null && _ap.length() > 0) {
				ap = (int)Float.parseFloat(_ap);
			}
			String _at = channelData.getA_t();
			int at = 0;
			if (_at != null && _at.length() > 0) {
				at = (int)Float.parseFloat(_at);
			}
			String _aa = channelData.getA_a();
			int aa = 0;
			if (_aa != null && _aa.length() > 0) {
				aa = (int)Float.parseFloat(_aa);
			}
			String _av = channelData.getA_v();
			int av = 0;
			if (_av != null && _av.length() > 0) {
				av = (int)Float.parseFloat(_av);
			}
			
			aldView.setText(ald + "");
			apView.setText(ap + "");
			atView.setText(at + "");
			// Unlike the other readings, aaView gets the unparsed string.
			aaView.setText(_aa);
			avView.setText(av + "");
		}
	}
	
	public void backAction(View v) {
		finish();
	}
	
	public void limitAction(View v) {
		Intent intent = new Intent(SwitchActivity.this, LimitActivity.class);
		startActivity(intent);
	}
	
	/** Opens the live details (RealTimeActivity) of the selected channel. */
	public void realTimeAction(View v) {
		if (channelData != null) {
			startActivity(new Intent(this, RealTimeActivity.class).putExtra("channel", channelData.getInfoId()));
		}
	}
	
	public void itemClickAction(View v) {
		// Each grid item's tag carries its ChannelData. notifyDataSetChanged lets the grid redraw
		// after the selection changes.
		channelData = (ChannelData)v.getTag();
		if (channelData != null) {
			showChannelData();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void switchAction(View v) {
		
		if(check(channelData)){
	
			// The channel is captured in a final local so the confirmed request targets this
			// channel even if the selection changes while the dialog is open.
			final ChannelData data = channelData;
			String name = channelData.getName();
			String message = "您确定开启" + name + "？";
			failedMessage = name+"开启失败！";
			if(channelData.isOc()){
				message = "您确定关断" + name + "？";
				failedMessage = name+"关断失败！";
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(SwitchActivity.this);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Requests the opposite of the current isOc state. The result comes back
					// through handler.
					IntefaceManager.sendOpenClose(data.getInfoId(),!data.isOc(),handler);
				}
			});
			builder.create().show();	
		
		}
	}
	
	/**
	 * Runs the checks in a fixed order and shows one toast for the first one that fails. The order
	 * is: network state 0, a missing or offline device (using its fail message when it has one),
	 * no selected channel, enablectrl false, then control == 0. Returns true only when every check
	 * passes.
	 */
	private boolean check(ChannelData data){
		boolean result = false;
		String message;
		
		int currNetworkNetState = Tooles.checkNetState(this);
		if(currNetworkNetState == 0){
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();			
		}else if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
			message = "您连接的电箱不在线！";
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
				message = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}else if(data == null){
			Toast.makeText(this, "请选择线路！", Toast.LENGTH_SHORT).show();
		}else if(data != null && !data.isEnablectrl()){
			String name = data.getName();
			// A null or empty name falls back to "此开关" in both channel messages.
			if(name == null || name.length() == 0){
				name = "此开关";
			}
			message = name + "已因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！";
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}else if(data != null && data.getControl() == 0){
			String name = data.getName();
			if(name == null || name.length() == 0){
				name = "此开关";
			}
			message = name + "已设置为不能遥控，请设置为能遥控再操作！";
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		
		return result;
	}
	
	private void getVisibilityDatas() {
		// The existing list is cleared rather than replaced, so anything holding this list
		// reference sees the new contents. Only channels with visibility 1 are kept.
		if (datas == null) {
			datas = new ArrayList<ChannelData>();
		} else {
			datas.clear();
		}
		if (StaticDatas.realTimeData != null) {
			for (ChannelData channelData : StaticDatas.realTimeData.getDatas()) {
				if (channelData.getVisibility() == 1) {
					datas.add(channelData);
				}
			}
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cn.update.realtime")){
				// The overlay is hidden on any update, even when the data below is not usable.
				if (loadingBgView.getVisibility() == View.VISIBLE) {
					loadingBgView.setVisibility(View.GONE);
				}
				
				// Refreshes only when there is at least one channel and the device is online;
				// otherwise the screen keeps its previous contents.
				if(StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0 && StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()){
					getVisibilityDatas();
					if (channelData != null) {
						for(ChannelData data : datas){
							String newInfoId = data.getInfoId();
							String oldInfoId = channelData.getInfoId();
							// Matches the new list by infoId so the selection survives a refresh.
							// If nothing matches, channelData keeps its old object.
							if(newInfoId != null && oldInfoId != null && newInfoId.equals(oldInfoId)){
								channelData = data;
								break;
							}
						} 
					} else if (datas.size() > 0) {
						channelData = datas.get(0);
					}
					showChannelData();
					// The adapter is created on the first usable update when onCreate had no data.
					if (adapter == null) {
						adapter = new SwitchAdapter(SwitchActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
