/*
 * Shows the alarm records held in StaticDatas.alarmData grouped by day, newest day first, and lets
 * the user select and delete them. updateAlarmDatas flattens the groups into datas, one
 * AlarmHeaderData per day followed by that day's AlarmRecData items, and it runs at creation and
 * again on each "cn.update.alarm" broadcast. The edit button switches a selection mode whose state
 * lives in curSelectDatas, which is public alongside datas and the adapter. Each delete passes a
 * confirm dialog and check before IntefaceManager.sendDeleteAlarms reports back to handler through
 * message codes 1, 2 and 3.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvilix.adapter.InformationAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.AlarmHeaderData;
import com.alvilix.model.AlarmRecData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InformationActivity extends BaseActivity {

	private Dialog dialog;
	private ListView listView;
	public Button editButton;
	private Button selectButton,deleteButton;
	private RelativeLayout loadingBgView;
	private LinearLayout bottomView;
	private MyBroadcastReciver myBroadcastRecive;
	public InformationAdapter adapter;
	/**
	 * Mixed list of day headers and records, cleared and refilled by each updateAlarmDatas call.
	 */
	public List<Object> datas = new ArrayList<Object>();
	/**
	 * Keyed by autoid, so a record is held once and a second tap on it can find and remove it.
	 */
	public HashMap<String, AlarmRecData> curSelectDatas = new HashMap<String, AlarmRecData>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		editButton=(Button) findViewById(R.id.edit_button);
		loadingBgView=(RelativeLayout) findViewById(R.id.loadingbg);
		listView=(ListView) findViewById(R.id.info_list);
		bottomView=(LinearLayout) findViewById(R.id.bottom);
		deleteButton=(Button) findViewById(R.id.button_delete);
		selectButton=(Button) findViewById(R.id.button_select);
		deleteButton.setText("删除(0)");
		selectButton.setText("全选");
		// With no alarm data yet, the loading background stays visible and the adapter is left
		// null until a broadcast brings data.
		if (StaticDatas.alarmData!=null) {
			updateAlarmDatas();
			loadingBgView.setVisibility(View.GONE);
			adapter=new InformationAdapter(this);
			listView.setAdapter(adapter);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.alarm");
		myBroadcastRecive = new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter);
		
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastRecive!=null) {
			unregisterReceiver(myBroadcastRecive);
		}
		curSelectDatas.clear();
		datas.clear();
		// A delete's delayed report and its loading dialog end with the screen.
		handler.removeCallbacksAndMessages(null);
		if (dialog!=null) {
			dialog.dismiss();
		}
		
		SysApplication.getInstance().removeActivity(this);
	}

	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter is created on the first broadcast that finds data; later broadcasts only
			// refresh it.
			if (intent.getAction().equals("cn.update.alarm")) {
				if (StaticDatas.alarmData != null) {
					updateAlarmDatas();
					if (adapter == null) {
						loadingBgView.setVisibility(View.GONE);
						adapter = new InformationAdapter(InformationActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		}
		
	}
	/**
	 * 返回
	 * @param view
	 */
	public void backAction(View view) {
		finish();
	}
	
	/**
	 * 编辑
	 * @param view
	 */
	public void editAction(View view) {
		// Leaving edit mode drops the whole selection and resets both bottom-bar labels, so the
		// next edit session starts at zero.
		editButton.setSelected(!editButton.isSelected());
		if (editButton.isSelected()) {
			editButton.setBackgroundColor(Color.TRANSPARENT);
			editButton.setText("取消");
			bottomView.setVisibility(View.VISIBLE);
		} else {
			editButton.setBackgroundResource(R.drawable.icon_delete_normal);
			editButton.setText("");
			curSelectDatas.clear();
			deleteButton.setText("删除(0)");
			selectButton.setText("全选");
			selectButton.setSelected(false);
			bottomView.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 全选
	 * @param view
	 */
	public void selectAction(View view) {
		if (StaticDatas.alarmData!=null) {
			// The selection is cleared first, so select-all replaces any partial selection. For
			// example, with 3 of 10 selected one tap gives 10 and "删除(10)", and the next tap gives
			// 0.
			curSelectDatas.clear();
			selectButton.setSelected(!selectButton.isSelected());
			if (selectButton.isSelected()) {
				selectButton.setText("全不选");
				for (AlarmRecData alarmData : StaticDatas.alarmData.getAlarmDatas()) {
					curSelectDatas.put(alarmData.getAutoid(), alarmData);
				}
			} else {
				selectButton.setText("全选");
			}
			deleteButton.setText("删除("+curSelectDatas.size()+")");
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除选中的
	 * @param view
	 */
	public void deleteAllAction(View view) {
		// check(true) also rejects an empty selection before testing the network and the device.
		if (check(true)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确定删除所选择的信息？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					deleteInfo(null);
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
		}
	}
	
	/**
	 * 删除
	 * @param view
	 */
	public void deleteAction(View view) {
		// The record comes from the tapped view's tag; a view with no tag does nothing.
		final AlarmRecData data = (AlarmRecData) view.getTag();
		if (data!=null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确定删除此信息？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					deleteInfo(data);
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 编辑状态下选中/取消选中条目
	 * @param view
	 */
	public void itemClickAction(View view) {
		AlarmRecData data = (AlarmRecData) view.getTag();
		// Taps only change the selection in edit mode, and records with no autoid are ignored.
		if (editButton.isSelected()) {
			if (data != null && data.getAutoid() != null) {
				AlarmRecData alarmData = curSelectDatas.get(data.getAutoid());
				if (alarmData == null) {
					curSelectDatas.put(data.getAutoid(), data);
				} else {
					curSelectDatas.remove(data.getAutoid());
				}
				deleteButton.setText("删除("+curSelectDatas.size()+")");
				adapter.notifyDataSetChanged();
				
			}
		}
	}
	
	/**
	 * 删除信息
	 * @param data
	 */
	private void deleteInfo(AlarmRecData data) {
		// A null argument means the current selection is deleted. This branch does not run check,
		// because deleteAllAction already did. The keys are sorted as strings, so "10" sorts
		// before "9".
		if (data == null) {
			Set<String> dataKeys=curSelectDatas.keySet();
			List<String> list=new ArrayList<String>(dataKeys);
			//升序排序
			Collections.sort(list);
			dialog=Tooles.createLoadingDialog(InformationActivity.this, "删除中，请稍等...");
			dialog.show();
			IntefaceManager.sendDeleteAlarms(list, handler);
		} else {
			// check(false) skips the empty-selection test, which does not apply to a single
			// record.
			if (check(false)) {
				if (data.getAutoid() != null) {
					List<String> list=new ArrayList<String>();
					list.add(data.getAutoid());
					dialog=Tooles.createLoadingDialog(InformationActivity.this, "删除中，请稍等...");
					dialog.show();
					IntefaceManager.sendDeleteAlarms(list, handler);
				}
			}
		}
	}
	
	/**
	 * Code 1 does not finish the delete at once: it posts a task that sends code 3 after 5000 ms,
	 * so the dialog and the success toast wait 5 seconds. Code 2 closes the dialog and reports
	 * failure. onDestroy removes any pending task.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//处理5秒后自动关闭
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(3);
					}
				}, 5000);
				break;
			case 2:
				//删除失败
				if (dialog!=null) {
					dialog.dismiss();
				}
				Toast.makeText(InformationActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				//删除成功
				//清空当前选中的
				if (curSelectDatas!=null && StaticDatas.alarmData!=null) {
					curSelectDatas.clear();
					deleteButton.setText("删除(0)");
				}
				if (dialog!=null) {
					dialog.dismiss();
				}
				Toast.makeText(InformationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 信息检查
	 * @return
	 */
	private boolean check(boolean flag) {
		// The tests run in order, and the first one that fails shows its own toast and returns
		// false.
		if (flag) {
			if (curSelectDatas.size() == 0) {
				Toast.makeText(InformationActivity.this, "请选择要删除的信息！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		int netType = Tooles.checkNetState(InformationActivity.this);
		// A network state of 0 is taken to mean no connection.
		if (netType == 0) {
			Toast.makeText(InformationActivity.this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			return false;

		}
		if (StaticDatas.deviceData==null || !StaticDatas.deviceData.isOnline()) {
			String message = "您连接的电箱不在线！";
			// A non-empty failure message from the device replaces the default offline text.
			if (StaticDatas.deviceData != null
					&& StaticDatas.deviceData.getFailMessage() != null
					&& StaticDatas.deviceData.getFailMessage().length() > 0) {
				message = StaticDatas.deviceData.getFailMessage();
			}
			Toast.makeText(InformationActivity.this, message, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 根据时间对报警信息进行分组
	 */
	private void updateAlarmDatas() {
		if (StaticDatas.alarmData != null) {
			// Records are grouped by the text before the first space of their datetime, so
			// "yyyy-MM-dd HH:mm:ss" values are keyed by the date part. Records with a null or
			// empty datetime are skipped.
			HashMap<String, List<AlarmRecData>> alarmDatas = new HashMap<String, List<AlarmRecData>>();
			for (AlarmRecData data : StaticDatas.alarmData.getAlarmDatas()) {
				// 获取时间，根据天来计算
				String time = data.getDatetime();
				if (time != null && time.length() > 0) {
					String times[] = time.split(" ");
					if (times.length > 0 && times[0] != null) {
						time = times[0];
					}
					List<AlarmRecData> list = alarmDatas.get(time);

					if (list == null) {
						list = new ArrayList<AlarmRecData>();

						alarmDatas.put(time, list);
					}
					list.add(data);
				}
			}

			// datas is cleared even when no group is built, so an empty alarm list empties the
			// view.
			datas.clear();
			if (alarmDatas.size() > 0) {
				Set<String> dataKeys=alarmDatas.keySet();
				List<String> list=new ArrayList<String>(dataKeys);
				if (list.size()>1) {
					// Comparing date2 to date1 puts newer days first. A key that fails to parse
					// compares as equal to anything.
					Collections.sort(list, new Comparator<Object>() {
	
						@Override
						public int compare(Object arg0, Object arg1) {
							int result = 0;
							try {
								String time1 = (String) arg0;
								String time2 = (String) arg1;
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								Date date1 = format.parse(time1);
								Date date2 = format.parse(time2);
								result = date2.compareTo(date1);
							} catch (Exception e) {
							}
							return result;
						}
					});
				}
				// Each day adds its header, carrying the formatted date and the record count as
				// text, and then its records in their source order.
				for (String time:list) {
					List<AlarmRecData> alarmList = alarmDatas.get(time);
					String headerTime = getTime(time);
					AlarmHeaderData headerData = new AlarmHeaderData();
					headerData.setDate(headerTime);
					headerData.setCount(alarmList.size()+"");
					datas.add(headerData);
					datas.addAll(alarmList);
				}
				
			}
		}

	}
	
	/**
	 * 对时间进行转换
	 * @param time
	 * @return
	 */
	private String getTime(String time) {
		String result = "";
		// Empty input gives an empty string; a key that does not parse is returned unchanged.
		if (time == null || time.length() == 0) {
			return result;
		}

		// 转换失败时返回原始时间
		result = time;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = format.parse(time);
			// A successful parse gives "yyyy年MM月dd日" followed by a space and the weekday from
			// getWeek.
			format = new SimpleDateFormat("yyyy年MM月dd日");
			result = format.format(date);
			result = result + " " + getWeek(date);
		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * 关于日期的星期
	 * @param date
	 * @return
	 */
	private String getWeek(Date date) {
		// If no day matches, only the "星期" prefix is returned.
		String Week = "星期";
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 appends "日" and
			// 2 to 7 append "一" to "六".
			if (c.get(Calendar.DAY_OF_WEEK) == 1) {
				Week += "日";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 2) {
				Week += "一";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 3) {
				Week += "二";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 4) {
				Week += "三";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 5) {
				Week += "四";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 6) {
				Week += "五";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 7) {
				Week += "六";
			}
		} catch (Exception e) {

		}

		return Week;
	}
}
