/*
 * Saves a named wireless switch or socket as one row in ControlSwitchsDB. The intent's "type"
 * decides the hint text and the id stored in the row. After a successful insert, the main screen's
 * pager is asked to reload, so the new device shows without a restart.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.ControlSwitchsDB;
import com.alvilix.model.ChannelData;

/**
 * 添加无线开关（type -2）或插座（type -3）：取名后存为 ControlSwitchsDB 中 channelId 为 type 的一行，
 * 主界面的控制页由此显示它。
 */
public class ControlDeviceActivity extends BaseActivity {

	private int type;
	private EditText nameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_device);
		// Without a "type" extra the screen adds a wireless switch (-2).
		type = getIntent().getIntExtra("type", -2);
		nameView = (EditText) findViewById(R.id.name);
		((TextView) findViewById(R.id.tig1)).setText(type == -3 ? R.string.addcontrol_tig2 : R.string.addcontrol_tig1);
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

	public void saveAction(View v) {
		String name = nameView.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请输入名称！", Toast.LENGTH_SHORT).show();
			return;
		}
		ChannelData data = new ChannelData();
		// The type goes in as the infoId string, e.g. "-3" for a socket, which is how the saved
		// row is recognised.
		data.setInfoId(type + "");
		data.setName(name);
		ControlSwitchsDB db = new ControlSwitchsDB(this);
		db.open();
		// A row id of zero or less, e.g. -1, counts as a failed insert; the screen then stays open
		// so the user can retry.
		long row = db.insert(data);
		db.close();
		if (row <= 0) {
			Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
		// Either reference may be null when the main screen is not built, and then the refresh is
		// skipped.
		if (StaticDatas.mainActivity != null && StaticDatas.mainActivity.pagerAdapter != null) {
			StaticDatas.mainActivity.pagerAdapter.updateData();
		}
		finish();
	}
}
