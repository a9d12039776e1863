/*
 * Shows the appliance records held in StaticDatas.eleApplData as a grid and lets the user open or
 * delete them. Until that data exists, a loading overlay stays up. The grid is filled either right
 * away in onCreate or when the "cn.update.electricapp" broadcast first arrives. A delete asks for
 * confirmation, then checks the network and the device's online state, shows a loading dialog, and
 * passes the record's autoid and this activity's handler to IntefaceManager.sendDeleteDevice. The
 * handler later reports the outcome. The receiver and the SysApplication registration are added in
 * onCreate and removed in onDestroy.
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

import com.alvilix.adapter.EleApplAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.EleApplRecData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

public class EleApplActivity extends BaseActivity {
	
	/**
	 * Overlay shown while no appliance data is loaded; it is hidden whenever the adapter is first
	 * set.
	 */
	private RelativeLayout loadingBgView;
	private GridView listView;
	/**
	 * Stays null until appliance data exists; the receiver uses null to decide between creating
	 * the adapter and refreshing it.
	 */
	private EleApplAdapter adapter;
	/**
	 * Loading dialog opened by deleteEleAppl; the handler dismisses it on any result.
	 */
	private Dialog dialog;
	private MyBroadcastReciver myBroadcastRecive;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eleapplview);
		
		loadingBgView = (RelativeLayout) findViewById(R.id.eleappl_loadingbg);
		listView = (GridView) findViewById(R.id.eleappl_list);
		// With data already cached, the grid is filled now; otherwise the broadcast receiver fills
		// it later.
		if(StaticDatas.eleApplData != null){
			loadingBgView.setVisibility(View.GONE);
			adapter = new EleApplAdapter(this);
			listView.setAdapter(adapter);
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.electricapp");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter);
		
		SysApplication.getInstance().addActivity(this);
		
	}
	
	/**
	 * Receives the result of sendDeleteDevice: what 1 shows success and refreshes the grid, what 2
	 * shows failure. Every message first closes the loading dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(dialog != null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(EleApplActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(EleApplActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(myBroadcastRecive != null){
			 unregisterReceiver(myBroadcastRecive);
		}
		SysApplication.getInstance().removeActivity(this);
	} 
	
	public void backAction(View v){
		finish();
	}
	
	/**
	 * The view's tag is the item position. Any position outside the record list, e.g. tag 3 with
	 * three records, opens AddEleApplActivity with -1 instead of a record index.
	 */
	public void itemClickAction(View v){
		int position = (Integer) v.getTag();
		if(StaticDatas.eleApplData != null && position > -1 && position < StaticDatas.eleApplData.getDatas().size()){
			Intent intent = new Intent(this,AddEleApplActivity.class);
			intent.putExtra("selectPosition", position);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,AddEleApplActivity.class);
			intent.putExtra("selectPosition", -1);
			startActivity(intent);
		}
		
	}
	
	public void deleteAction(View v){
		// Final so the confirm listener can capture it; out-of-range tags show no dialog at all.
		final int position = (Integer) v.getTag();
		if(StaticDatas.eleApplData != null && position > -1 && position < StaticDatas.eleApplData.getDatas().size()){
			EleApplRecData data = StaticDatas.eleApplData.getDatas().get(position);
			String message = "您确定要删除"+data.getName()+"？";
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteEleAppl(position);
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		
	}
	
	private void deleteEleAppl(int position){
		// A state of 0 means no network here; any other value continues to the device check.
		int currNetworkNetState = Tooles.checkNetState(this);
		if(currNetworkNetState != 0){
			if(StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()){
				dialog = Tooles.createLoadingDialog(this, "删除中，请稍等...");
				dialog.show();
				EleApplRecData data = StaticDatas.eleApplData.getDatas().get(position);
				String autoid = data.getAutoid();
				IntefaceManager.sendDeleteDevice(autoid,handler);
			}else{
				String failMessage = "您连接的电箱不在线！";
				// The device's own failure text replaces the default message when it is non-empty.
				if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0){
					failMessage = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts before the data exists are ignored; the first one after it exists builds
			// the adapter and hides the overlay, later ones just refresh.
			if(intent.getAction().equals("cn.update.electricapp") && StaticDatas.eleApplData != null){
				if(adapter == null){
					loadingBgView.setVisibility(View.GONE);
					adapter = new EleApplAdapter(EleApplActivity.this);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
