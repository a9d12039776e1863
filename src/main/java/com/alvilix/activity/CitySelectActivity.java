/*
 * Lets the user pick a city from the province string array, narrowed by typing. datas is the list
 * the ArrayAdapter shows. filter rebuilds it in place from the full citys array on every edit and
 * once at start, so list positions always index the filtered datas, not citys.
 */
package com.alvilix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alvilix.application.SysApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出 array/province 的城市，输入框按名称筛选。选中的城市以结果码 500、extra "city" 返回。
 */
public class CitySelectActivity extends BaseActivity {

	private String[] citys;
	/**
	 * Backing list of the adapter; it is refilled in place, never replaced, so the adapter keeps
	 * seeing it.
	 */
	private List<String> datas = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityselectview);

		citys = getResources().getStringArray(R.array.province);
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new ArrayAdapter<String>(this, R.layout.city_item, R.id.title, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position is an index into the filtered list, so the chosen city is read from
				// datas.
				intent.putExtra("city", datas.get(position));
				setResult(500, intent);
				finish();
			}
		});
		((EditText) findViewById(R.id.editText)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		// An empty key matches every city, because contains("") is true, so the full list shows
		// first.
		filter("");

		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		finish();
	}

	private void filter(String key) {
		datas.clear();
		for (String city : citys) {
			// Plain substring match on the trimmed input, in any position and with case kept.
			if (city.contains(key)) {
				datas.add(city);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
