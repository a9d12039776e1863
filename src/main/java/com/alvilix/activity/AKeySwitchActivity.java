/*
 * Lets the user pick power channels on a grid and switch every picked channel on or off in one
 * step. The picked set lives in curSelectDatas, is rebuilt at startup from the comma-separated
 * string kept by Tooles and is saved again after each tap. The grid stays behind a loading panel
 * until StaticDatas.realTimeData has entries, either at onCreate or when a "cn.update.realtime"
 * broadcast arrives. Switching goes through check(), then a confirmation dialog, then
 * IntefaceManager.sendOpenClose with the sorted, visible channel ids.
 */
package com.alvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvilix.adapter.AKeySwitchAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 一键控制界面
 *
 */
public class AKeySwitchActivity extends BaseActivity {

	private GridView listView;
	private AKeySwitchAdapter adapter;
	private RelativeLayout loadingBgView,contextBgView;
	private MyBroadcastReciver myBroadcastRecive;
	/**
	 * Only channels from StaticDatas.realTimeData whose visibility is 1; refilled by
	 * getVisibilityDatas.
	 */
	public List<ChannelData> datas;
	/**
	 * Picked channels keyed by channel id; entries restored in onCreate carry only the id.
	 */
	public HashMap<String, ChannelData> curSelectDatas = new HashMap<String, ChannelData>();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.akeyswitch);
		loadingBgView = (RelativeLayout)findViewById(R.id.loadingbg);
		contextBgView = (RelativeLayout)findViewById(R.id.contextbg);
		listView = (GridView)findViewById(R.id.list);
		// The saved selection is a comma-separated id list such as "1,3,5"; empty items from ",,"
		// or a trailing comma are skipped.
		String channels = Tooles.getAKeySwitch(this);
		if(channels != null && channels.length() > 0){
			String[] array = channels.split(",");
			for(int i = 0 ; i < array.length ; i++){
				String channel = array[i];
				if(channel != null && channel.length() > 0){
					ChannelData data = new ChannelData();
					data.setInfoId(channel);
					curSelectDatas.put(channel, data);
				}
			}
		}
		// Without real-time data the loading panel stays up and the receiver below builds the
		// adapter later.
		if(StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0){
			getVisibilityDatas();			
			loadingBgView.setVisibility(View.GONE);
			contextBgView.setVisibility(View.VISIBLE);
			adapter = new AKeySwitchAdapter(this);
			listView.setAdapter(adapter);			
		}
		// Registered here and unregistered in onDestroy, so the pair must stay matched.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.realtime");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter);
		SysApplication.getInstance().addActivity(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		curSelectDatas.clear();
		if(myBroadcastRecive!= null)unregisterReceiver(myBroadcastRecive);
		SysApplication.getInstance().removeActivity(this);
	}
	public void backAction(View v){
		finish();
	}
	public void switchOnAction(View v){
		if(check()){
			CustomDialog.Builder builder = new CustomDialog.Builder(AKeySwitchActivity.this);
			builder.setTitle("提示");
			builder.setMessage("您确定执行一键开操作？");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Keys are sorted as strings, so "10" comes before "2". A channel unknown to
					// StaticDatas.channelDatas keeps the default visibility 1 and is sent. For
					// example, with {"3","1","2"} selected and "2" at visibility 0, the result is
					// "1,3". If every channel is filtered out, an empty string is sent.
					Set<String> keySet = curSelectDatas.keySet();
			        List<String> keys = new ArrayList<String>(keySet);  
			        Collections.sort(keys); 
			        String channels = "";
					for(String channel : keys){
						int visibility = 1;
						if(channel != null && StaticDatas.channelDatas != null && StaticDatas.channelDatas.containsKey(channel)){
							ChannelData data = StaticDatas.channelDatas.get(channel);
							visibility = data.getVisibility();
						}
						if(visibility == 1){
							if(channels.length() == 0){
								channels = channel;
							}else{
								channels += ","+channel;
							}
						}
					}
					// true means switch on; no handler is passed, so no reply reaches this screen.
					IntefaceManager.sendOpenClose(channels,true,null);
				}
			});
			builder.create().show();
		}
		
		
	}
	public void switchOffAction(View v){
		if(check()){
			CustomDialog.Builder builder = new CustomDialog.Builder(AKeySwitchActivity.this);
			builder.setTitle("提示");
			builder.setMessage("您确定执行一键关操作？");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Same filtering as the switch-on path: sorted ids, hidden channels dropped.
					Set<String> keySet = curSelectDatas.keySet();
			        List<String> keys = new ArrayList<String>(keySet);  
			        Collections.sort(keys); 
			        String channels = "";					
					for(String channel : keys){
						int visibility = 1;
						if(channel != null && StaticDatas.channelDatas != null && StaticDatas.channelDatas.containsKey(channel)){
							ChannelData data = StaticDatas.channelDatas.get(channel);
							visibility = data.getVisibility();
						}
						if(visibility == 1){
							if(channels.length() == 0){
								channels = channel;
							}else{
								channels += ","+channel;
							}
						}
					}
					// false means switch off.
					IntefaceManager.sendOpenClose(channels,false,null);
				}
			});
			builder.create().show();
		}		
	}
	/**
	 * Called from a grid cell whose tag is its ChannelData; the cell's selected state is taken as
	 * "already picked", so a tap toggles membership.
	 */
	public void itemClickAction(View v){
		ChannelData data = (ChannelData)v.getTag();
		if(data != null){
			if(v.isSelected()){
				curSelectDatas.remove(data.getInfoId());
			}else{
				curSelectDatas.put(data.getInfoId(), data);
			}
			adapter.notifyDataSetChanged();
			// Unlike the send paths, no visibility filter applies here; the full sorted selection
			// is saved, and an empty selection saves "".
			Set<String> keySet = curSelectDatas.keySet();
	        List<String> keys = new ArrayList<String>(keySet);  
	        Collections.sort(keys);  
	        String channels = "";
			for(String key : keys){
				if(channels.length() == 0){
					channels = key;
				}else{
					channels += ","+key;
				}
			}
			Tooles.saveAKeySwitch(channels,this);
		}		
	}
	/**
	 * Gates both switch actions. It checks, in order, for a non-empty selection, a network
	 * connection (state 0 means none) and an online device. It shows a toast for the first check
	 * that fails and returns false.
	 */
	private boolean check(){
		boolean flag = false;
		if(curSelectDatas == null || curSelectDatas.size() == 0){
			Toast.makeText(AKeySwitchActivity.this, "请选择线路！", Toast.LENGTH_SHORT).show();
		}else{
			int currNetworkNetState = Tooles.checkNetState(this);
			if(currNetworkNetState == 0){			
				Toast.makeText(AKeySwitchActivity.this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			}else{
				if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
					String failMessage = "您连接的电箱不在线！";
					// A non-empty fail message from the device replaces the default offline text.
					if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
						failMessage = StaticDatas.deviceData.getFailMessage();
					}
					Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}
	/**
	 * Clears and refills the existing list instead of replacing it, keeping only entries with
	 * visibility 1.
	 */
	private void getVisibilityDatas(){
		if(datas == null){
			datas = new ArrayList<ChannelData>();
		}else{
			datas.clear();
		}		
		if(StaticDatas.realTimeData != null){
			for(ChannelData channelData : StaticDatas.realTimeData.getDatas()){
				if(channelData.getVisibility() == 1){
					datas.add(channelData);
				}
			}
		}
	}
	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates without any real-time data are ignored, so the loading panel stays visible.
			if(intent.getAction().equals("cn.update.realtime") && StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0){
				if(loadingBgView.isShown()){
					loadingBgView.setVisibility(View.GONE);
					contextBgView.setVisibility(View.VISIBLE);
				}
				getVisibilityDatas();	
				// The adapter is null here only if onCreate found no data.
				if(adapter == null){
					adapter = new AKeySwitchAdapter(AKeySwitchActivity.this);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
}
