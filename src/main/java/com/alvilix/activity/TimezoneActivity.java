/*
 * Lists the timezones read from an XML resource and returns the chosen one. onCreate parses every
 * timezone element into datas once. filter then rebuilds two parallel lists, showDatas and rows,
 * so that row i on screen is showDatas.get(i). A click returns that entry, not an index into
 * datas.
 */
package com.alvilix.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alvilix.application.SysApplication;
import com.alvilix.model.TimezoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择时区：列出 R.xml.timezones（属性按位置读：id, name, offset, description，与 DatetimeActivity 相同），
 * 输入框按名称、描述或 id 筛选。选中的 TimezoneData 以结果码 500、extra "timezone" 返回。
 */
public class TimezoneActivity extends BaseActivity {

	/**
	 * Every parsed timezone, in document order, never changed after onCreate.
	 */
	private List<TimezoneData> datas = new ArrayList<TimezoneData>();
	private List<TimezoneData> showDatas = new ArrayList<TimezoneData>();
	/**
	 * One map per visible row with keys "name" and "description", bound to the cell's two text
	 * views.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timezone);

		// A parse error stops reading, keeps the zones added so far and still shows the list.
		try {
			XmlResourceParser xrp = getResources().getXml(R.xml.timezones);
			// Walks the events one by one until the end of the document, taking only start tags
			// named timezone.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG && xrp.getName().equals("timezone")) {
					TimezoneData data = new TimezoneData();
					data.setTimezone_Id(xrp.getAttributeValue(0));
					data.setTimezone_Name(xrp.getAttributeValue(1));
					data.setTimezone_Offset(xrp.getAttributeValue(2));
					data.setTimezone_Description(xrp.getAttributeValue(3));
					datas.add(data);
				}
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new SimpleAdapter(this, rows, R.layout.timezone_cell, new String[] { "name", "description" },
				new int[] { R.id.name, R.id.description });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("timezone", showDatas.get(position));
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
				// The key is lowercased here and the text in filter, so the match ignores case.
				filter(s.toString().trim().toLowerCase());
			}
		});
		// Empty key shows every timezone at start.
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
		showDatas.clear();
		rows.clear();
		for (TimezoneData data : datas) {
			// Joining id, name and description lets one key match any of them; it can also match
			// across the joining spaces.
			String text = data.getTimezone_Id() + " " + data.getTimezone_Name() + " " + data.getTimezone_Description();
			if (text.toLowerCase().contains(key)) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", data.getTimezone_Name());
				row.put("description", data.getTimezone_Description());
				rows.add(row);
				showDatas.add(data);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
