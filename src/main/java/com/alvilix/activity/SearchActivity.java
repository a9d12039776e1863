/*
 * Lists the keys of StaticDatas.deviceDatas and returns the tapped one to the caller. The list is
 * loaded in onCreate and reloaded on each "cn.search.device" broadcast, and the loading view stays
 * up until at least one key is present. A tap finishes with result code 600 and the key in the
 * "code" extra.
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

import com.alvilix.adapter.SearchAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.StaticDatas;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	
	
	private ListView listView;
	
	/**
	 * Copied from the key set of deviceDatas, so its order follows that map's iteration; it is
	 * cleared and refilled on each broadcast.
	 */
	public List<String> datas = new ArrayList<String>();
	
	private SearchAdapter adapter;
	
	private RelativeLayout loadingBgView;
	
	private MyBroadcastReciver myBroadcastRecive;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchview);

		listView = (ListView) findViewById(R.id.list);
		loadingBgView = (RelativeLayout) findViewById(R.id.loadingbg);
		
		datas.addAll(StaticDatas.deviceDatas.keySet());
		
		adapter = new SearchAdapter(SearchActivity.this);
		listView.setAdapter(adapter);
		
		if(datas.size()>0){
			loadingBgView.setVisibility(View.GONE);
		}

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.search.device");
        myBroadcastRecive = new MyBroadcastReciver();
        registerReceiver(myBroadcastRecive, intentFilter);
        
        SysApplication.getInstance().addActivity(this);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroadcastRecive != null) {
            unregisterReceiver(myBroadcastRecive);
        }
        datas.clear();
        SysApplication.getInstance().removeActivity(this);
    }

	public void backAction(View v) {
		this.finish();
	}
	
	/**
	 * The view's tag holds a position into datas; a position past the end, as after a refresh that
	 * shrank the list, is ignored.
	 */
	public void itemClickAction(View v){
		int position = (Integer)v.getTag();
		if(position<datas.size()){
			String number = datas.get(position);
			Intent intent = new Intent();
			intent.putExtra("code", number);
			setResult(600, intent);
			this.finish();
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
			if (action.equals("cn.search.device")) {   
				datas.clear();
				datas.addAll(StaticDatas.deviceDatas.keySet());
				adapter.notifyDataSetChanged();
				// The loading view is only ever hidden here, never shown again, even if a later
				// refresh is empty.
				if(datas.size()>0){
					loadingBgView.setVisibility(View.GONE);
				}
            }
        }

    }

}
