/*
 * Multi-select of the weekdays in a repeat cycle. The caller passes the current cycle in the
 * "cycles" extra, either the every-day word or a comma-separated list of day names. onCreate turns
 * it into checkDatas (day name to 0 or 1) and curSelectDatas (day index to name). Each tap toggles
 * one day and at once sets result 600 with the rebuilt string, so the caller gets the latest
 * choice whenever the screen closes.
 */
package com.alvilix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alvilix.adapter.CycleAdapter;
import com.alvilix.application.SysApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 周期 多选
 * 
 */
public class CycleActivity extends BaseActivity {

	private ListView listView;
	private CycleAdapter adapter;

	private String cycles = "";
	public HashMap<String,Integer> checkDatas = new HashMap<String,Integer>();
	
	public String[] datas = new String[] { "周日", "周一", "周二", "周三","周四","周五","周六"};

	private HashMap<Integer,String> curSelectDatas = new HashMap<Integer,String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cycleview);

		cycles = this.getIntent().getStringExtra("cycles");
		
		// The every-day word marks all seven days as checked and selected.
		Integer defaultCheck = 0;
		if (cycles != null && cycles.equals("每天")) {
			defaultCheck = 1;
		}

		for (int i = 0; i < datas.length; i++) {
			String key = datas[i];
			checkDatas.put(key, defaultCheck);
			
			if(defaultCheck == 1){
				curSelectDatas.put(i, key);
			}
		}

		// For example "周一,周三" checks Monday and Wednesday and stores them under indexes 1 and 3.
		if (cycles != null && cycles.length() > 0 && !cycles.equals("每天")) {
			String[] array = cycles.split(",");
			for (String str : array) {
				if (str != null && str.length() > 0) {
					checkDatas.put(str, 1);
					
					// Any name outside the seven days maps to position 0.
					int position = getCyclePosition(str);
					curSelectDatas.put(position, str);
				}
			}
		}

		listView = (ListView) this.findViewById(R.id.cycleview_list);
		adapter = new CycleAdapter(this);
		listView.setAdapter(adapter);
		
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		checkDatas.clear();
		curSelectDatas.clear();
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		this.finish();
	}

	public void itemClickAction(View v) {
		int position = (Integer) v.getTag();
		
		if (position < datas.length) {
			
			String key = datas[position];
			
			Integer value = checkDatas.get(key);
			
			// The stored 0 or 1 is unboxed here, so every day needs an entry, which the loop in
			// onCreate provides.
			if (value == 1) {
				checkDatas.put(key, 0);
				
				curSelectDatas.remove(position);
			} else {
				checkDatas.put(key, 1);
				
				curSelectDatas.put(position, key);
			}

			adapter.notifyDataSetChanged();
			
			String cycles = "";
			
			// Keys are sorted so the string follows week order from Sunday, whatever the tap
			// order: tapping Wednesday and then Monday gives "周一,周三". All seven days collapse to
			// the every-day word, and none gives an empty string.
			if(curSelectDatas.size() < datas.length){
                
				Set<Integer> keys = curSelectDatas.keySet();
		       	List<Integer> listkeys= new ArrayList<Integer>(keys);
		       	Collections.sort(listkeys);
		       	for(Integer _key : listkeys){
		       		String day = curSelectDatas.get(_key);
		       		if(cycles.length() == 0){
		       			cycles = day;
		       		}else{
		       			cycles += ","+day;
		       		}
		       	}
                
			}else{
				cycles = "每天";
			}
			
			Intent intent = new Intent();
			intent.putExtra("cycles",cycles);
			// The caller must check result code 600. It is set after every tap, so backing out
			// returns the last state.
			this.setResult(600,intent);
		}
	}
	private int getCyclePosition(String value){
		int position = 0;
		if (value.equals("周日")) {
			position = 0;
		} else if (value.equals("周一")) {
			position = 1;
		} else if (value.equals("周二")) {
			position = 2;
		} else if (value.equals("周三")) {
			position = 3;
		} else if (value.equals("周四")) {
			position = 4;
		} else if (value.equals("周五")) {
			position = 5;
		} else if (value.equals("周六")) {
			position = 6;
		}
		return position;
	}
}
