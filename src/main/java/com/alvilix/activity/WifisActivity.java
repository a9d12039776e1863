/*
 * Shows Wi-Fi network names that arrive by broadcast and opens WifiPwdActivity for the tapped one.
 * onCreate builds the list with a header for the current network, registers a receiver for the
 * "cn.update.wifis" action and starts a Wifis worker. onDestroy kills that worker and unregisters
 * the receiver. Each update replaces wifiData, refreshes the header text and the adapter and hides
 * the loading overlay. itemAction then reads the SSID from that snapshot.
 */
package com.alvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.adapter.WifisAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.StaticDatas;
import com.alvilix.common.Wifis;
import com.alvilix.model.WifiData;

public class WifisActivity extends BaseActivity {
	
	private RelativeLayout loadingBgView;
	private ListView listView;
	private TextView curwifiView;
	private WifisAdapter adapter;
	
	private MyBroadcastReciver myBroadcastRecive;
	/**
	 * Null until the first update broadcast carrying a WifiData arrives; each later update
	 * replaces it whole.
	 */
	public WifiData wifiData;
	
	private Wifis wifis;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifis);
        
        loadingBgView = (RelativeLayout) this.findViewById(R.id.loadingbg);
        listView = (ListView) this.findViewById(R.id.list);
        
        View headerView = View.inflate(this, R.layout.wifis_header, null);
        curwifiView = (TextView) headerView.findViewById(R.id.cuewifi);
        // The header goes in before setAdapter, an order that older ListView versions require.
        listView.addHeaderView(headerView);
        
        adapter = new WifisAdapter(this);
        listView.setAdapter(adapter);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.update.wifis");
        myBroadcastRecive = new MyBroadcastReciver();
        // Only broadcasts from senders holding StaticDatas.PERMISSION are delivered to this
        // receiver.
        this.registerReceiver(myBroadcastRecive, intentFilter, StaticDatas.PERMISSION, null);
        
        wifis = new Wifis(this);
        wifis.start();
        
        SysApplication.getInstance().addActivity(this);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
    	if (wifis != null) {wifis.kill();};
		if (myBroadcastRecive != null) {this.unregisterReceiver(myBroadcastRecive);};
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View view)
    {
    	finish();
    }
	
	public void itemAction(View view)
	{
		// The index comes from the tapped view's tag, not from the ListView, so the header row
		// does not shift it.
		int position = (Integer) view.getTag();
		String SSID = wifiData.getWifiDatas().get(position);
		Intent intent = new Intent(this, WifiPwdActivity.class);
		intent.putExtra("SSID", SSID);
		startActivity(intent);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("cn.update.wifis")) {
    			wifiData = (WifiData) intent.getSerializableExtra("WifiData");
    			// A broadcast without the extra leaves the old data, header text and loading
    			// overlay untouched.
    			if (wifiData != null) {
    				curwifiView.setText(wifiData.getCurwifi());
    				adapter.notifyDataSetChanged();
    				loadingBgView.setVisibility(View.GONE);
    			}
    		}
        }
    }

}
