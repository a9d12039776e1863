/*
 * Lets the user add an appliance or edit an existing one by entering a name, working power and
 * standby power, and by picking a line from a grid fed by the shared real-time data. A
 * selectPosition extra of -1 means add; any other value indexes the shared appliance list for
 * editing. Save and delete check the input, the network and whether the box is online, then show a
 * loading dialog and pass a request to IntefaceManager along with the handler, whose messages
 * close the dialog and report the outcome. A broadcast receiver keeps the selected line and the
 * grid in step with fresh real-time data.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.LimitAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.model.EleApplData;
import com.alvilix.model.EleApplRecData;
import com.alvilix.toole.Tooles;

import java.util.List;

public class AddEleApplActivity extends BaseActivity
{
	private RelativeLayout loadingBgView;
	private GridView listView;
	private LimitAdapter adapter;
	private TextView titleView;
	private EditText nameView;
	private EditText powerView;
	private EditText sleepPowerView;

	/**
	 * The shared appliance list, taken from StaticDatas at creation. In edit mode, records in it
	 * are read and updated through selectPosition.
	 */
	private EleApplData eleApplData;
	private MyBroadcastReciver myBroadcastRecive;
	/**
	 * -1 selects add mode. Any other value is the index of the record being edited, and it is
	 * checked against the list size before each use.
	 */
	private int selectPosition = -1;
	private Dialog dialog;
	/**
	 * A verb prefix set by save or delete. The handler appends the success or failure suffix to it
	 * for the toast.
	 */
	private String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (StaticDatas.eleApplData != null)
		{
			eleApplData = StaticDatas.eleApplData;
		}
		selectPosition = getIntent().getIntExtra("selectPosition", -1);

		setContentView(R.layout.add_eleappl);

		this.loadingBgView = (RelativeLayout) this.findViewById(R.id.addeleappl_loadingbg);
		this.listView = (GridView) this.findViewById(R.id.addeleappl_list);
		this.titleView = (TextView) this.findViewById(R.id.addeleappl_title);
		this.nameView = (EditText) this.findViewById(R.id.addeleappl_name);
		this.powerView = (EditText) this.findViewById(R.id.addeleappl_power);
		this.sleepPowerView = (EditText) this.findViewById(R.id.addeleappl_sleeppower);

		// The watchers are attached before initDatas, so the default and loaded power values set
		// there also get the 瓦 suffix; for example, 100 shows as 100瓦.
		this.powerView.addTextChangedListener(textWatcher1);
		this.sleepPowerView.addTextChangedListener(textWatcher2);
		this.initDatas();

		// Once a scroll comes to rest, focus leaves all three fields. The other scroll states are
		// ignored.
		this.listView.setOnScrollListener(new OnScrollListener()
		{

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
				case OnScrollListener.SCROLL_STATE_IDLE:
					nameView.clearFocus();
					powerView.clearFocus();
					sleepPowerView.clearFocus();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}

		});

		// Real-time updates can arrive after the screen opens. The receiver registered here fills
		// the grid when they do, and onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.realtime");
		myBroadcastRecive = new MyBroadcastReciver();
		this.registerReceiver(myBroadcastRecive, intentFilter);
		SysApplication.getInstance().addActivity(this);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		if (this.myBroadcastRecive != null)
		{
			this.unregisterReceiver(this.myBroadcastRecive);
		}
		// A request's delayed report and its loading dialog end with the screen.
		this.handler.removeCallbacksAndMessages(null);
		if (this.dialog != null)
		{
			this.dialog.dismiss();
		}
		SysApplication.getInstance().removeActivity(this);
	}

	@SuppressWarnings("rawtypes")
	private void initDatas()
	{
		// Add mode presets the powers to 100 and 0 and preselects the first real-time line, if
		// there is one.
		if (this.selectPosition == -1)
		{
			this.titleView.setText("添加电器");
			this.powerView.setText("100");
			this.sleepPowerView.setText("0");
			if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0)
			{
				this.channelData = StaticDatas.realTimeData.getDatas().get(0);
			}
		}
		else
		{
			this.titleView.setText("修改电器");
			// A missing list or an out-of-range index leaves the fields empty and no line
			// selected, so check later refuses to save.
			if (this.eleApplData != null && this.selectPosition < this.eleApplData.getDatas().size())
			{
				EleApplRecData data = this.eleApplData.getDatas().get(this.selectPosition);
				String name = data.getName();
				String power = data.getPower();
				String sleepPower = data.getSleeppower();
				String channel = data.getChannel();
				// The line's display name comes from the nodeDatas map, keyed by channel id. A
				// missing entry shows as an empty name.
				String node = StaticDatas.nodeDatas.get(channel);
				if (node == null)
				{
					node = "";
				}
				if (power == null)
				{
					power = "100";
				}
				if (sleepPower == null)
				{
					sleepPower = "0";
				}
				// The selection is rebuilt from only the record's channel id and name. The
				// receiver later replaces it with the real-time object that has the same id.
				this.channelData = new ChannelData();
				this.channelData.setInfoId(channel);
				this.channelData.setName(node);

				this.nameView.setText(name);
				this.powerView.setText(power);
				this.sleepPowerView.setText(sleepPower);

				Editable etext = this.nameView.getText();
				this.nameView.setSelection(etext.length());
			}
		}

		// Without real-time data the loading background stays up and no adapter is set. The
		// receiver builds the adapter when data first arrives.
		if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0)
		{
			this.loadingBgView.setVisibility(View.GONE);
			this.adapter = new LimitAdapter(this);
			this.listView.setAdapter(this.adapter);
		}
	}

	public void backAction(View v)
	{
		this.finish();
	}

	@SuppressWarnings("unchecked")
	public void saveAction(View v)
	{
		boolean checks = this.check();
		if (checks)
		{
			String channel = this.channelData.getInfoId();
			String name = this.nameView.getText().toString();
			String power = this.powerView.getText().toString();
			String sleeppower = this.sleepPowerView.getText().toString();
			power = power.replace("瓦", "");
			sleeppower = sleeppower.replace("瓦", "");
			EleApplRecData data = null;
			if (this.selectPosition == -1)
			{
				data = new EleApplRecData();
				data.setAutoid("");
				data.setType("");
				data.setStatus("");
				data.setChannel(channel);
				data.setName(name);
				data.setPower(power);
				data.setSleeppower(sleeppower);
			}
			else if (this.selectPosition < this.eleApplData.getDatas().size())
			{
				data = this.eleApplData.getDatas().get(this.selectPosition);
				data.setChannel(channel);
				data.setName(name);
				data.setPower(power);
				data.setSleeppower(sleeppower);
			}
			if (data != null)
			{
				this.message = "保存";
				this.dialog = Tooles.createLoadingDialog(this, "保存中，请稍等...");
				this.dialog.show();
				IntefaceManager.sendUpdateDevice(data, this.handler);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void deleteAction(View v)
	{
		int currNetworkNetState = Tooles.checkNetState(this);
		if (currNetworkNetState != 0)
		{
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline())
			{
				if (this.selectPosition > -1 && this.selectPosition < this.eleApplData.getDatas().size())
				{
					this.message = "删除";
					this.dialog = Tooles.createLoadingDialog(this, "删除中，请稍等...");
					this.dialog.show();
					EleApplRecData data = this.eleApplData.getDatas().get(this.selectPosition);
					String autoid = data.getAutoid();
					IntefaceManager.sendDeleteDevice(autoid, this.handler);
				}
			}
			else
			{
				String failMessage = "您连接的电箱不在线！";
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0)
				{
					failMessage = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	public void itemClickAction(View v)
	{
		// Grid items carry their ChannelData as the view tag. A click selects that line and
		// redraws the grid, and views without a tag are ignored.
		ChannelData data = (ChannelData) v.getTag();
		if (data != null)
		{
			this.channelData = data;
			this.adapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	private boolean check()
	{
		boolean flag = false;
		String name = this.nameView.getText().toString();
		String power = this.powerView.getText().toString();
		String sleeppower = this.sleepPowerView.getText().toString();
		if (this.channelData == null)
		{
			Toast.makeText(this, "请选择线路！", Toast.LENGTH_SHORT).show();
		}
		else if (name.length() == 0)
		{
			Toast.makeText(this, "请输入名称！", Toast.LENGTH_SHORT).show();
		}
		else if (power.length() == 0)
		{
			Toast.makeText(this, "请输入工作功率！", Toast.LENGTH_SHORT).show();
		}
		else if (sleeppower.length() == 0)
		{
			Toast.makeText(this, "请输入待机功率！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			int currNetworkNetState = Tooles.checkNetState(this);
			if (currNetworkNetState == 0)
			{
				Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			}
			else if (StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline())
			{
				String failMessage = "您连接的电箱不在线！";
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0)
				{
					failMessage = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
			}
			else if (this.eleApplData == null)
			{
				Toast.makeText(this, "保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// A new appliance is refused when its line already has one
				if ((StaticDatas.channelEleAppDatas != null) && (this.channelData != null) && (this.channelData.getInfoId() != null) && (this.selectPosition == -1))
				{
					// The rule applies only in add mode, so editing an appliance on a line already
					// in use is allowed. A line with no entry or an empty list passes.
					List<EleApplRecData> eleApps = StaticDatas.channelEleAppDatas.get(this.channelData.getInfoId());
					if (eleApps != null && eleApps.size() > 0)
					{
						Toast.makeText(this, "建议一条线路最多只设置1个电器！", Toast.LENGTH_SHORT).show();
						return flag;
					}
				}
				flag = true;
			}
		}
		return flag;
	}

	@SuppressWarnings("rawtypes")
	private class MyBroadcastReciver extends BroadcastReceiver
	{

		public void onReceive(Context context, Intent intent)
		{
			// When the data holds at least one line, the loading background is hidden and the
			// selection is replaced by the real-time object with the same infoId, so the grid
			// shows fresh values. With no match the old object is kept, and with no selection the
			// first line is taken.
			if (intent.getAction().equals("cn.update.realtime"))
			{
				if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0)
				{
					if (loadingBgView.isShown())
					{
						loadingBgView.setVisibility(View.GONE);
					}
					if (channelData != null)
					{
						for (ChannelData data : StaticDatas.realTimeData.getDatas())
						{
							String newInfoId = data.getInfoId();
							String oldInfoId = channelData.getInfoId();
							if ((newInfoId != null) && (oldInfoId != null))
							{
								if (newInfoId.equals(oldInfoId))
								{
									channelData = data;
									break;
								}
							}
						}
					}
					else
					{
						channelData = StaticDatas.realTimeData.getDatas().get(0);
					}
					// The first update with data builds the adapter; later updates only refresh
					// it.
					if (adapter == null)
					{
						adapter = new LimitAdapter(AddEleApplActivity.this);
						listView.setAdapter(adapter);
					}
					else
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	private TextWatcher textWatcher1 = new TextWatcher()
	{

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		// Setting the text from inside the watcher runs the watcher again, but the second pass
		// sees the 瓦 suffix and stops, so there is no loop. Typing 5 into an empty field gives 5瓦.
		// Erasing digits until only 瓦 is left clears the field, so check treats it as empty.
		public void afterTextChanged(Editable s)
		{
			String str = s.toString();
			if (str.length() > 0 && !str.contains("瓦"))
			{
				str = str + "瓦";
				powerView.setText(str);
			}
			else if (str.equals("瓦"))
			{
				powerView.setText("");
			}
		}

	};

	private TextWatcher textWatcher2 = new TextWatcher()
	{

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		// The same rule as textWatcher1, applied to the standby power field.
		public void afterTextChanged(Editable s)
		{
			String str = s.toString();
			if (str.length() > 0 && !str.contains("瓦"))
			{
				str = str + "瓦";
				sleepPowerView.setText(str);
			}
			else if (str.equals("瓦"))
			{
				sleepPowerView.setText("");
			}

		}

	};

	/**
	 * This handler is created with the activity on the main thread and receives the outcome codes
	 * passed with each request. Code 1 schedules code 3 after 5000 ms, code 3 reports success and
	 * closes the screen, and code 2 reports failure.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// Command sent; report success after a short delay
				handler.postDelayed(new Runnable()
				{

					public void run()
					{
						// Code 3 arrives 5000 ms after code 1, so the loading dialog stays up for
						// that long.
						handler.sendEmptyMessage(3);
					}
				}, 5000);

				break;
			case 3:
				if (dialog != null)
				{
					dialog.dismiss();
				}
				Toast.makeText(AddEleApplActivity.this, message + "成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				// Unlike success, failure leaves the screen open with the entered values so the
				// user can try again.
				if (dialog != null)
				{
					dialog.dismiss();
				}
				Toast.makeText(AddEleApplActivity.this, message + "失败", Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};
}
