/*
 * Lets the user pick one protection switch from the live channel list and store it in
 * ControlSwitchsDB. LimitAdapter builds the grid once StaticDatas.realTimeData has channels,
 * either at creation or on the first cn.update.realtime broadcast; until then a loading cover is
 * shown. Tapping a cell makes its tagged ChannelData the selection. saveAction inserts the
 * selection unless check() finds its infoId already stored, then asks the main activity's pager
 * adapter to reload.
 */
package com.alvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvilix.adapter.LimitAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.ControlSwitchsDB;
import com.alvilix.model.ChannelData;

import java.util.List;

/*
 * 选择保护开关
 * 
 */
public class ControlSwitchActivity extends BaseActivity {

	private GridView listView;
	private LimitAdapter adapter;

	private MyBroadcastReciver myBroadcastRecive;
	private RelativeLayout loadingBgView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.control);

		loadingBgView = (RelativeLayout) this.findViewById(R.id.loadingbg);
		listView = (GridView) this.findViewById(R.id.list);

		// The adapter is built here only if live data already has channels; otherwise it stays
		// null until the receiver creates it.
		if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0) {
			loadingBgView.setVisibility(View.GONE);
			adapter = new LimitAdapter(this);
			listView.setAdapter(adapter);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.update.realtime");
		myBroadcastRecive = new MyBroadcastReciver();
		// The receiver lives as long as the activity and is unregistered in onDestroy.
		this.registerReceiver(myBroadcastRecive, filter);

		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastRecive != null) {
			this.unregisterReceiver(myBroadcastRecive);
		}
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		this.finish();
	}

	public void saveAction(View v) {
		if (check()) {

			ControlSwitchsDB db = new ControlSwitchsDB(this);
			db.open();
			db.insert(channelData);
			db.close();

			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();

			// The main screen is refreshed only when both it and its pager adapter exist.
			if (StaticDatas.mainActivity != null && StaticDatas.mainActivity.pagerAdapter != null) {
				StaticDatas.mainActivity.pagerAdapter.updateData();
			}

		}
	}

	/*
	 * 空开选择
	 */
	public void itemClickAction(View v) {
		// Each grid cell carries its ChannelData as its view tag; a cell with no tag clears the
		// selection and the grid is not redrawn.
		channelData = (ChannelData) v.getTag();
		if (channelData != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fails when nothing is selected, or when ControlSwitchsDB already holds a row with the same
	 * infoId. The database is opened and closed within this call.
	 */
	private boolean check() {
		boolean canRun = false;
		if (channelData == null) {
			Toast.makeText(this, "请选择保护开关！", Toast.LENGTH_SHORT).show();
			return canRun;
		} else {
			ControlSwitchsDB db = new ControlSwitchsDB(this);
			db.open();
			String infoId = channelData.getInfoId();
			boolean exits = db.check(infoId);
			db.close();

			if (exits) {
				Toast.makeText(this, "该保护开关已保存！", Toast.LENGTH_SHORT).show();
				return canRun;
			}
		}
		canRun = true;
		return canRun;
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("cn.update.realtime")) {

				if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0) {

					if (loadingBgView.isShown()) {
						loadingBgView.setVisibility(View.GONE);
					}

					// After each refresh the selection is swapped for the new ChannelData with the
					// same infoId, so a save stores current values; with no match the old object
					// is kept.
					if (channelData != null) {  //使数据更新
						List<ChannelData> _datas = StaticDatas.realTimeData.getDatas();
						for(ChannelData _data : _datas){
							String infoId1 = _data.getInfoId();
							String infoId2 = channelData.getInfoId();
							if(infoId1 != null && infoId2 != null && infoId1.equals(infoId2)){
								channelData = _data;
								break;
							}
						}
					}

					// The first broadcast that carries channels creates the adapter; later
					// broadcasts only redraw the grid.
					if (adapter == null) {
						adapter = new LimitAdapter(ControlSwitchActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
