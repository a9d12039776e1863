/*
 * Shows live readings for one power channel and the state of the first appliance recorded on it,
 * all taken from shared StaticDatas fields. onCreate and the "cn.update.realtime" receiver both
 * wait until realTimeData has channels and eleApplData and alarmData exist, then pick a channel,
 * call showChannelData and set up or refresh the LimitAdapter grid. showChannelData writes the
 * readings and then calls initElectricity, which asks getState whether the appliance is running;
 * getState also leaves a standby message in stateMessage for initElectricity to read right after.
 * Tapping a grid item switches channelData, and chartAction opens VoltageChartActivity for the
 * current channel.
 */
package com.alvilix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.adapter.LimitAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.model.EleApplRecData;

import java.util.List;

public class RealTimeActivity extends BaseActivity {

	private MyBroadcastReciver myBroadcastRecive;

	private RelativeLayout loadingBgView;

	private GridView listView;

	private LinearLayout contextBgView;
	private RelativeLayout contentView;

	private TextView nameView;
	private TextView aldView;
	private TextView apView;
	private TextView atView;
	private TextView aaView;
	private TextView avView;

	private ImageView treeImageView;
	private LinearLayout treeItemView1;

	private TextView item1TextView;
	private TextView item1StateView;
	private TextView item1PowerView;

	/**
	 * Stays null until data is ready, which happens either in onCreate or on the first update
	 * broadcast.
	 */
	private LimitAdapter adapter;

	/**
	 * Written by getState on every call: empty when no standby is detected, otherwise the standby
	 * text, which initElectricity shows and uses to choose sleep power over rated power.
	 */
	private String stateMessage = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtimeview);

		loadingBgView = (RelativeLayout) findViewById(R.id.realtime_loadingbg);
		listView = (GridView) findViewById(R.id.realtime_list);

		contentView = (RelativeLayout) findViewById(R.id.realtime_content_bg);

		nameView = (TextView) findViewById(R.id.realtime_name);
		aldView = (TextView) findViewById(R.id.realtime_ald);
		apView = (TextView) findViewById(R.id.realtime_ap);
		atView = (TextView) findViewById(R.id.realtime_at);
		aaView = (TextView) findViewById(R.id.realtime_aa);
		avView = (TextView) findViewById(R.id.realtime_av);

		treeImageView = (ImageView) findViewById(R.id.realtime_tree);

		treeItemView1 = (LinearLayout) findViewById(R.id.realtime_tree_item1);


		item1TextView = (TextView) findViewById(R.id.realtime_tree_text1);
		item1StateView = (TextView) findViewById(R.id.realtime_tree_state1);
		item1PowerView = (TextView) findViewById(R.id.realtime_tree_power1);

	    // The channel chosen on the switch screen (extra "channel") is shown first; without one, the first channel.
	    channelData = StaticDatas.channelDatas.get(getIntent().getStringExtra("channel"));
	    // Until all shared data has arrived, the loading view stays up and no adapter is set; the
	    // receiver completes this setup later.
	    if(StaticDatas.realTimeData!=null&&StaticDatas.realTimeData.getDatas().size()>0 &&StaticDatas.eleApplData!=null&&StaticDatas.alarmData!=null){
	    	loadingBgView.setVisibility(View.GONE);
			if (channelData == null) {
				channelData = StaticDatas.realTimeData.getDatas().get(0);
			}
			showChannelData();
			adapter = new LimitAdapter(RealTimeActivity.this);
			listView.setAdapter(adapter);
		}

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.update.realtime");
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
        SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		finish();
	}
	
	/**
	 * Does nothing while no channel or infoId is known; the chart receives the infoId as "channel"
	 * along with the channel name.
	 */
	public void chartAction(View v){
		if(channelData!=null&&channelData.getInfoId()!=null){
			String channel = this.channelData.getInfoId();
			Intent intent = new Intent(RealTimeActivity.this,VoltageChartActivity.class);
			intent.putExtra("channel", channel);
			intent.putExtra("name", this.channelData.getName());
			startActivity(intent);
		}
	}

    /**
     * The clicked view's tag carries the ChannelData to show. A null tag leaves channelData null,
     * so the next update broadcast falls back to the first channel.
     */
    public void itemClickAction(View v) {
		channelData = (ChannelData) v.getTag();
		if (channelData != null) {
			showChannelData();
			adapter.notifyDataSetChanged();
		}
    }

	/**
	 * Readings a_ld, a_p, a_t and a_v are parsed as floats and truncated toward zero, so "12.7"
	 * shows as 12; null or empty text shows 0, and non-numeric text throws NumberFormatException.
	 * a_a is shown as received.
	 */
	private void showChannelData() {
		String name = channelData.getName();
		String oldName = nameView.getText().toString();
		if (oldName == null || name == null || !oldName.equals(name)) {
			nameView.setText(name);
		}
		

		int ald = 0;
		String _ald = channelData.getA_ld();
		if (_ald != null && _ald.length() > 0) {
			ald = (int) Float.parseFloat(_ald);
		}

		int ap = 0;
		String _ap = channelData.getA_p();

		if (_ap != null && _ap.length() > 0) {
			ap = (int) Float.parseFloat(_ap);
		}
		int at = 0;
		String _at = channelData.getA_t();
		if (_at != null && _at.length() > 0) {
			at = (int) Float.parseFloat(_at);
		}

		String _aa = channelData.getA_a();
		float aa = 0;
		if (_aa != null && _aa.length() > 0) {
			aa = Float.parseFloat(_aa);
		}

		int av = 0;
		String _av = channelData.getA_v();
		if (_av != null && _av.length() > 0) {
			av = (int) Float.parseFloat(_av);
		}

		aldView.setText(ald + "");
		apView.setText(ap + "");
		atView.setText(at + "");
		aaView.setText(_aa);
		avView.setText(av + "");
		
		initElectricity();
	}

	/**
	 * Backgrounds follow channelData.isOc(). The appliance row and the tree image are only touched
	 * when eleApplData, channelEleAppDatas and alarmData all exist.
	 */
	private void initElectricity(){
		boolean isRun = false;
		boolean isShow = false;
		boolean isOn = channelData.isOc();
		if(isOn){
			nameView.setBackgroundResource(R.drawable.realtime_icon_on1);
			contentView.setBackgroundResource(R.drawable.realtime_icon_on2);
		}else{
			nameView.setBackgroundResource(R.drawable.realtime_icon1);
			contentView.setBackgroundResource(R.drawable.realtime_icon2);
		}
		if (StaticDatas.eleApplData != null && StaticDatas.channelEleAppDatas!= null&&StaticDatas.alarmData!=null) {
			String infoId = channelData.getInfoId();
			List<EleApplRecData> eleApps = StaticDatas.channelEleAppDatas.get(infoId);
			if (eleApps != null&& eleApps.size() > 0) {
				isShow=true;		
				int count = 0;
				// There is one appliance row, so count is capped at 1 and only the first appliance
				// is judged, always through getState's single-appliance branch.
				if (eleApps.size() > 1) {
					count = 1;
				} else {
					count = eleApps.size();
				}
				treeItemView1.setVisibility(View.VISIBLE);
				boolean oldState = true;
				for (int i = 0; i < count; i++) {
					EleApplRecData data = eleApps.get(i);
					// getState resets and may set stateMessage, so the state text and power choice
					// below must read it after this call.
					boolean state = getState(i, count,oldState);
					oldState = state;
					String name = data.getName();
					String message = "已开启";
					if (stateMessage != null && stateMessage.length() > 0) {
						message = stateMessage;
					}

					// In standby the sleep power is shown, otherwise the rated power; an empty or
					// "0" value falls back to the rated power.
					String power = "0";
					if (stateMessage != null && stateMessage.length() > 0) {
						power = data.getSleeppower();
					} else {
						power = data.getPower();
					}

					if (power == null || power.length() == 0
							|| power.equals("0")) {
						power = data.getPower();
					}
					
					String state1 = "已关闭";
		        	// Running needs the switch to be on and getState to agree; otherwise the
		        	// closed text and 0 power are shown. For example, switch on, standby detected
		        	// and sleep power "3" show the standby text and "3瓦".
		        	if(isOn&&state){
		        		state1= message;
		        		isRun = true;
		        	}else{
		        		isRun = false;
			        	power = "0";
		        	}
					power = power + "瓦";

					item1TextView.setText(name);
					item1StateView.setText(state1);
					item1PowerView.setText(power);
				}
			}else{
				treeItemView1.setVisibility(View.INVISIBLE);
			}
			treeImageView.setSelected(isRun);
			treeImageView.setEnabled(isShow);
		}
	}

	
	/**
	 * Judges appliance position among count by comparing the channel's measured a_p with the
	 * appliances' rated and sleep powers. It clears stateMessage first and sets it to the standby
	 * text when the reading sits nearer a sleep power.
	 */
	private boolean getState(int position,int count,boolean oldState) {
		stateMessage = "";
		boolean state = true;
		String infoId = channelData.getInfoId();
		String _power1 = channelData.getA_p();
		// A measured power of exactly 0 means off.
		if (_power1 != null && _power1.length() > 0&& Float.valueOf(_power1) == 0) {
			state = false;
		} else {
			List<EleApplRecData> eleApps = StaticDatas.channelEleAppDatas
					.get(infoId);
			EleApplRecData data = eleApps.get(position);

			// Single appliance: a reading at or above rated power is on. Below it, with a sleep
			// power and a positive reading, standby wins when the reading is nearer the sleep
			// power (reading 4, rated 100, sleep 5 gives 1 < 96). Without a sleep power, a reading
			// under 5 or more than 20 below rated is off (reading 70, rated 100 is off).
			if (count == 1) {
				String _power2 = data.getPower();
				String _sleeppower = data.getSleeppower();
				if (_power1 != null & _power2 != null
						&& _power1.length() > 0 && _power2.length() > 0) {
					float power1 = Float.valueOf(_power1);
					float power2 = Float.valueOf(_power2);
					if (power1 < power2) {
						float sleeppower = 0;
						if (_sleeppower != null && _sleeppower.length() > 0&& Float.valueOf(_sleeppower) > 0) {
							sleeppower = Float.valueOf(_sleeppower);
						}

						if (sleeppower > 0 && power1 > 0) {
							float sd = Math.abs(power1 - sleeppower);
							float d = Math.abs(power1 - power2);
							stateMessage = sd < d ? "待机中" : "";
						} else {
							if (power1 < 5 || Math.abs(power2 - power1) > 20) {
								state = false;
							}
						}
					}
				}
			} else {
				// Two appliances: null or empty text counts as 0, and entries 0 and 1 are both
				// read.
				String _power2 = eleApps.get(0).getPower();
				String _power3 = eleApps.get(1).getPower();

				String _sleeppower1 = eleApps.get(0).getSleeppower();
				String _sleeppower2 = eleApps.get(1).getSleeppower();

				float power1 = 0, power2 = 0, power3 = 0, sleeppower1 = 0, sleeppower2 = 0;

				if (_power1 != null && _power1.length() > 0) {
					power1 = Float.valueOf(_power1);
				}
				if (_power2 != null && _power2.length() > 0) {
					power2 = Float.valueOf(_power2);
				}
				if (_power3 != null && _power3.length() > 0) {
					power3 = Float.valueOf(_power3);
				}

				if (_sleeppower1 != null && _sleeppower1.length() > 0) {
					sleeppower1 = Float.valueOf(_sleeppower1);
				}
				if (_sleeppower2 != null && _sleeppower2.length() > 0) {
					sleeppower2 = Float.valueOf(_sleeppower2);
				}

				// A tolerance of 5 applies unless the reading equals one rated power exactly; a
				// reading at or above the combined rated power plus tolerance leaves both
				// appliances on. For example, reading 100 with rated 100 and 50 gets no tolerance,
				// and since 100 < 150, only one can be running.
				int offsetPower = 0;
				if (!((power1 == power2) || (power1 == power3))) {
					offsetPower = 5;
				}

				if (power1 + offsetPower < power2 + power3) {
					if (sleeppower1 > 0 || sleeppower2 > 0) {

						float d1 = Math.abs(power1 - power2);
						float d2 = Math.abs(power1 - power3);

						float sleepd1 = Math.abs(power1 - sleeppower1);
						float sleepd2 = Math.abs(power1 - sleeppower2);

						// Both sleep powers set, the reading at least their sum, and the reading
						// nearer each sleep power than each rated power: standby for both.
						if (sleeppower1 > 0 && sleeppower2 > 0
								&& !(power1 < sleeppower1 + sleeppower2)
								&& d1 > sleepd1 && d2 > sleepd2) {
							stateMessage = "待机中";
						} else if (sleeppower2 > 0
								&& !(power1 < power2 + sleeppower2)
								&& Math.abs(power3 - d1) > Math
										.abs(sleeppower2 - d1)) {
							// The reading covers power2 plus sleeppower2, and its remainder d1
							// sits nearer sleeppower2 than power3, so the second appliance is in
							// standby and only position 1 gets the text; the next case mirrors
							// this for position 0.
							if (position == 1) {
								stateMessage = "待机中";
							}
						} else if (sleeppower1 > 0
								&& !(power1 < power3 + sleeppower1)
								&& Math.abs(power2 - d2) > Math
										.abs(sleeppower1 - d2)) {
							if (position == 0) {
								stateMessage = "待机中";
							}
						} else {
							// Otherwise, a position is in standby when its own sleep power is the
							// closest match, and off when the reading is nearer the other
							// appliance's rated or sleep power than its own rated power.
							if (position == 0) {
								boolean s = false;
								if (sleeppower1 > 0 && sleepd1 < d1
										&& sleepd1 < d2
										&& (sleepd1 < sleepd2 || sleepd1 == sleepd2)) {
									s = true;
								}

								if (s) {
									stateMessage = "待机中";
								} else {
									if (d1 > d2 || d1 > sleepd2) {
										state = false;
									}
								}
							} else {
								boolean s = false;
								if (sleeppower2 > 0 && sleepd2 < d1
										&& sleepd2 < d2 && sleepd2 < sleepd1) {
									s = true;
								}

								if (s) {
									stateMessage = "待机中";
								} else {
									if ((d2 > d1 || d2 == d1) || d2 > sleepd1) {
										state = false;
									}
								}
							}

						}

					} else {
						// No sleep powers: a reading under 5 means off, otherwise the nearer rated
						// power wins. In the example above, d1 0 and d2 50 keep position 0 on and
						// turn position 1 off; a tie also turns position 1 off.
						if (power1 < 5) {
							state = false;
						} else {
							float d1 = Math.abs(power1 - power2);
							float d2 = Math.abs(power1 - power3);
							if (position == 0) {
								if (d1 > d2) {
									state = false;
								}
							} else {
								if (d1 < d2 || d1 == d2) {
									state = false;
								}
							}
						}
					}
				}
			}
		}

		return state;
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
			if (action.equals("cn.update.realtime")) {
				if (StaticDatas.realTimeData != null
						&& StaticDatas.realTimeData.getDatas().size() > 0
						&& StaticDatas.eleApplData != null
                        && StaticDatas.alarmData != null) {
                    if (loadingBgView.isShown()) {
						loadingBgView.setVisibility(View.GONE);
						// contextBgView is never bound to a view in this screen
						if (contextBgView != null) {
							contextBgView.setVisibility(View.VISIBLE);
						}
					}
					// Re-finds the shown channel by infoId in the fresh list so its readings
					// update; with no match, the old object stays shown.
					if (channelData != null) {
						for (ChannelData channel : StaticDatas.realTimeData.getDatas()) {
                            String newInfoId = channel.getInfoId();
                            String oldInfoId = channelData.getInfoId();
                            if (newInfoId != null && oldInfoId != null && newInfoId.equals(oldInfoId)) {
                                channelData = channel;
                                break;
                            }
                        }
					} else {
						channelData = StaticDatas.realTimeData.getDatas().get(0);
					}
					showChannelData();
					// Created here when onCreate started without data; later broadcasts just
					// refresh it.
					if (adapter == null) {
						adapter = new LimitAdapter(RealTimeActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

}
