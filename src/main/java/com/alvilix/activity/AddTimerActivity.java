/*
 * Lets the user add a new timer, or edit or delete an existing one, by choosing its channels,
 * one-shot or weekly type, time, repeat days and on/off state, then sends it through
 * IntefaceManager. onCreate fills the form map datas from the intent's TimerData entry at
 * selectPosition, or from defaults when that is -1. The select actions and onActivityResult then
 * change the map, and saveAction turns it back into a TimerRecData. Save and delete requests
 * report back through handler, which shows the result toast and closes the screen. The channel
 * grid stays hidden behind a loading view until StaticDatas.realTimeData holds data, either at
 * start or after a "cn.update.realtime" broadcast.
 */
package com.alvilix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.AddTimerAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.JudgeDate;
import com.alvilix.common.StaticDatas;
import com.alvilix.common.WheelMain;
import com.alvilix.model.ChannelData;
import com.alvilix.model.TimerData;
import com.alvilix.model.TimerRecData;
import com.alvilix.toole.Tooles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AddTimerActivity extends BaseActivity{
	/**
	 * Index of the edited record in timerData's list; -1 means a new timer is being added.
	 */
	private int												selectPosition= -1;
	private TextView										titleView;
	private GridView										listView;
	private AddTimerAdapter									adapter;
	private RelativeLayout									loadingBgView;
	private RelativeLayout									contextBgView;
	private RelativeLayout									repeatItemView;
	private TextView										typeView;
	private TextView										timeView;
	private TextView										repeatView;
	private TextView										statusView;
	/**
	 * Form state keyed by Chinese labels: "类型" is the type, "时间" the time text, "状态" the on/off
	 * text, "线路" a List of ChannelData, and "重复" the repeat text. "重复" is present only for
	 * recurring timers, and check relies on that when it counts entries.
	 */
	public HashMap<String, Object>							datas=new HashMap<String, Object>();
	/**
	 * Selected channels keyed by infoId; itemClickAction toggles entries here and rebuilds the
	 * "线路" list from it.
	 */
	public HashMap<String, ChannelData>						curSelectDatas=new HashMap<String, ChannelData>();
	private TimerData										timerData;
	private Dialog											dialog;
	private MyBroadcastReciver								myBroadcastRecive;
	/**
	 * Prefix for the result toasts, set to the action name just before a save or delete request is
	 * sent.
	 */
	private String											message="";
	
	/**
	 * Codes 1 and 2 arrive from the request that was given this handler. Code 3 is posted only
	 * from case 1, so success shows, and the screen finishes, only after the delay while the
	 * loading dialog stays up.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//发送成功了
				//延迟5秒后提示成功并关闭页面
				AddTimerActivity.this.handler.postDelayed(new Runnable() {
					public void run() {
						AddTimerActivity.this.handler.sendEmptyMessage(3);
					}
				}, 5000);
				break;
			case 2:
				if(dialog!=null)dialog.dismiss();
				Toast.makeText(AddTimerActivity.this, message+"失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(dialog!=null)dialog.dismiss();
				Toast.makeText(AddTimerActivity.this, message+"成功", Toast.LENGTH_SHORT).show();
				//关闭页面
				finish();
				break;
			}
		};
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent= getIntent();
		// -1 is the default when no position extra is passed, which puts the screen in add mode.
		selectPosition= intent.getIntExtra("selectPosition", -1);
		timerData=(TimerData) intent.getSerializableExtra("TimerData");
		setContentView(R.layout.add_timer);
		loadingBgView=(RelativeLayout) findViewById(R.id.addtimer_loadingbg);
		contextBgView=(RelativeLayout) findViewById(R.id.addtimer_contextbg);
		listView=(GridView) findViewById(R.id.addtimer_list);
		titleView=(TextView) findViewById(R.id.addtimer_title);
		repeatItemView=(RelativeLayout) findViewById(R.id.timer_repeat_item);
		typeView=(TextView) findViewById(R.id.timer_type);
		timeView=(TextView) findViewById(R.id.timer_time);
		repeatView=(TextView) findViewById(R.id.timer_repeat);
		statusView=(TextView) findViewById(R.id.timer_status);
		//初始化标题
		if(selectPosition==-1){//新增
			titleView.setText("新添定时");
			repeatItemView.setVisibility(View.GONE);
			// One-shot timers store a full "yyyy-MM-dd HH:mm" time, the format timeSelectAction
			// expects for that type; no "重复" entry is stored, so check treats the form as
			// one-shot.
			SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sDateFormat.format(new Date());
			//初始化单次时间为当前时间
			datas.put("类型", "单次定时");
			datas.put("时间", date);
			datas.put("状态", "开");
			typeView.setText("单次定时");
			timeView.setText(date);
			statusView.setText("开");
		}else{//修改
			titleView.setText("修改定时");
			// If timerData is missing or the position is out of range, the form stays empty and
			// check later asks for a channel.
			if(timerData!=null&&selectPosition<timerData.getDatas().size()){
				TimerRecData timerRecData= timerData.getDatas().get(selectPosition);
				String weeks=timerRecData.getWeekday();
				String type;
				// An empty, "-1" or "单次" weekday value marks a one-shot timer; anything else is
				// read as a string of day characters.
				if(weeks==null||weeks.length()==0||weeks.equals("-1")||weeks.equals("单次")){
					type="单次定时";
					repeatItemView.setVisibility(View.GONE);
				}else{
					type="循环定时";
					repeatItemView.setVisibility(View.VISIBLE);
					//循环，把周期结合起来
					if(weeks.length()<7){
						String cycle="";
						for(int i=0;i<weeks.length();i++){
							char ci= weeks.charAt(i);
							if(cycle.length()==0){
								cycle="周"+ci;
							}else{
								cycle+=",周"+ci;
							}
						}
						datas.put("重复", cycle);
						repeatView.setText(cycle);
					}else{
						datas.put("重复", "每天");
						repeatView.setText("每天");
					}
				}
				String chname="";
				//支路可能有多个，以","或"|"分隔
				String infoId=timerRecData.getChannel();
				if(infoId==null){
					infoId="";
				}
				// The split on "|" is replaced by a comma split whenever a comma is present, so
				// "3,5" and "3|5" both give ["3","5"]; empty pieces are skipped below.
				String[] infoIds= infoId.split("\\|");
				if(infoId.contains(",")){
					infoIds= infoId.split(",");
				}
				List<ChannelData> array=new ArrayList<ChannelData>();
				for(int k=0;k<infoIds.length;k++){
					String infoIdV= infoIds[k];
					if(infoIdV!=null&&infoIdV.length()>0){
						// Names come from StaticDatas.nodeDatas; an id with no known name is still
						// selected, with an empty name.
						String chv= StaticDatas.nodeDatas.get(infoIdV);
						if(chv==null)chv="";
						ChannelData chData=new ChannelData();
						chData.setInfoId(infoIdV);
						chData.setName(chv);
						array.add(chData);
						curSelectDatas.put(chData.getInfoId(), chData);
						if(chv.length()>0){
							if(chname.length()==0){
								chname=chv;
							}else{
								chname+=","+chv;
							}
						}
					}
				}
				String time=timerRecData.getTime();
				if(time!=null&&time.length()>0){
					// Only a three-part value is shortened, e.g. "08:30:00" becomes "08:30"; other
					// forms are kept as stored.
					String[] times= time.split(":");
					if(times.length==3){
						//去掉秒
						time=times[0]+":"+times[1];
					}
				}
				String status= timerRecData.getStatus();
				// "true" and "false" map to the on/off labels; any other stored value is shown
				// unchanged.
				if(status.equals("true")){
					status="开";
				}else if(status.equals("false")){
					status="关";
				}
				datas.put("线路", array);
				datas.put("类型", type);
				datas.put("时间", time);
				datas.put("状态", status);
				typeView.setText(type);
				timeView.setText(time);
				statusView.setText(status);
			}
		}
		// The grid adapter is created here only if real-time data is already present; otherwise
		// the loading view stays until MyBroadcastReciver sees data.
		if(StaticDatas.realTimeData!=null&&StaticDatas.realTimeData.getDatas().size()>0){
			loadingBgView.setVisibility(View.GONE);
			contextBgView.setVisibility(View.VISIBLE);
			adapter=new AddTimerAdapter(this);
			listView.setAdapter(adapter);
		}
		//注册广播来获取实时数据
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("cn.update.realtime");
		myBroadcastRecive=new MyBroadcastReciver();
		registerReceiver(myBroadcastRecive, intentFilter);
		//把当前Activity添加到List中，便于以后管理
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		datas.clear();
		curSelectDatas.clear();
		if(myBroadcastRecive!=null)unregisterReceiver(myBroadcastRecive);
		// A request's delayed report and its loading dialog end with the screen.
		handler.removeCallbacksAndMessages(null);
		if(dialog!=null)dialog.dismiss();
		//移除List中的旧的Activity
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void backAction(View v){
		finish();
	}
	
	/**
	 * 选择某个item
	 * @param v
	 */
	public void itemClickAction(View v){
		// The tag holds the ChannelData bound to the cell; cells without one are ignored.
		ChannelData data=(ChannelData) v.getTag();
		if(data!=null){
			//先取反
			boolean selected= v.isSelected();
			if(selected){
				//选中了改为没选中
				curSelectDatas.remove(data.getInfoId());
			}else{
				//没选中改为选中
				curSelectDatas.put(data.getInfoId(), data);
			}
			//把选择完的支路再按通道编号进行排序
			List<ChannelData> list=new ArrayList<ChannelData>();
			Set<String> keySet= curSelectDatas.keySet();
			List<String> keyList=new ArrayList<String>(keySet);
			// Keys sort as strings, so ids "10" and "2" come out in the order "10","2", not
			// numerically.
			Collections.sort(keyList);
			for(String key:keyList){
				ChannelData chdata= curSelectDatas.get(key);
				list.add(chdata);
			}
			datas.put("线路", list);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 选择类型
	 * @param v
	 */
	public void typeSelectAction(View v){
		// A missing type counts as one-shot, so the dialog preselects index 0.
		String value=(String) datas.get("类型");//默认是单次定时
		int positin=0;
		if(value!=null&&value.equals("循环定时")){
			positin=1;
		}
		final String[] array = {"单次定时","循环定时"};
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("选择类型");
		builder.setSingleChoiceItems(array, positin, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value= array[which];
				datas.put("类型", value);
				typeView.setText(value);
				// Changing type resets the time to now in the format that type uses, so
				// timeSelectAction can always parse it; choosing one-shot drops "重复" so check's
				// entry count sees no repeat.
				if(which==0){//单次定时
					repeatItemView.setVisibility(View.GONE);
					SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String date = sDateFormat.format(new Date());
					//初始化单次时间为当前时间
					datas.put("时间", date);
					timeView.setText(date);
					datas.remove("重复");
				}else{//循环定时
					repeatItemView.setVisibility(View.VISIBLE);
					SimpleDateFormat sDateFormat=new SimpleDateFormat("HH:mm");
					String date = sDateFormat.format(new Date());
					//初始化时间为当前时间
					datas.put("时间", date);
					timeView.setText(date);
					//初始化定时频率为每天
					datas.put("重复", "每天");
					repeatView.setText("每天");
				}
				dialog.dismiss();
			}
		});
		Dialog alertDialog=builder.create();
		alertDialog.show();
	}
	
	/**
	 * 选择时间
	 * @param v
	 */
	public void timeSelectAction(View v){
		String type=(String) datas.get("类型");//默认是单次定时
		String curTime=(String) datas.get("时间");
		boolean hasSelectTime;
		//提取之前的时间设置
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat dateFormat;
		String resource;
		// Recurring timers pick only hour and minute, so the picker is built with hasSelectTime
		// false; one-shot timers also pick the date.
		if(type!=null&&type.equals("循环定时")){
			hasSelectTime=false;
			dateFormat = new SimpleDateFormat("HH:mm");
			resource = "HH:mm";
		}else{
			hasSelectTime=true;
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			resource = "yyyy-MM-dd HH:mm";
		}
		// A time text that does not match the pattern for the current type opens no picker at all.
		if(JudgeDate.isDate(curTime, resource)){
			try {
				// Parsing an "HH:mm" text with SimpleDateFormat leaves the date at the epoch day,
				// so a recurring timer hands that date to the picker; Calendar.MONTH below is
				// zero-based.
				Date date=dateFormat.parse(curTime);
				calendar.setTime(date);
				LayoutInflater inflater= LayoutInflater.from(this);
				//获取timepicker文件，转换成一个view
				final View timepickerview=inflater.inflate(R.layout.timepicker, null);
				final WheelMain wheelMain=new WheelMain(timepickerview,hasSelectTime);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				wheelMain.screenheight = metric.heightPixels;
				
				int year=calendar.get(Calendar.YEAR);
				int month=calendar.get(Calendar.MONTH);
				int day=calendar.get(Calendar.DAY_OF_MONTH);
				int hour=calendar.get(Calendar.HOUR_OF_DAY);
				int minute=calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day, hour, minute);
				
				new AlertDialog.Builder(this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The picker's text replaces the stored time as is; Cancel leaves datas
						// untouched.
						String time=wheelMain.getTime();
						datas.put("时间", time);
						timeView.setText(time);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 选择周期
	 * @param v
	 */
	public void repeatSelectAction(View v){
		String cycles=(String) datas.get("重复");
		Intent intent=new Intent(AddTimerActivity.this, CycleActivity.class);
		intent.putExtra("cycles", cycles);
		// Request code 800 is shared by both results that onActivityResult handles.
		startActivityForResult(intent, 800);
	}
	
	/**
	 * 选择状态
	 * @param v
	 */
	public void statusSelectAction(View v){
		String value=(String) datas.get("状态");//默认是开状态
		int positin=0;
		// As in typeSelectAction, a missing state preselects index 0, "开".
		if(value!=null&&value.equals("关")){
			positin=1;
		}
		final String[] array = {"开","关"};
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("选择状态");
		builder.setSingleChoiceItems(array, positin, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value= array[which];
				datas.put("状态", value);
				statusView.setText(value);
				dialog.dismiss();
			}
		});
		Dialog alertDialog=builder.create();
		alertDialog.show();
	}
	
	/**
	 * 保存
	 * @param v
	 */
	public void saveAction(View v){
		boolean canSave= check();
		if(canSave){
			String time=(String) datas.get("时间");
			String status=(String) datas.get("状态");
			String cycle=(String) datas.get("重复");
			// The repeat text is collapsed to day characters, e.g. "周一,周三" becomes "一三", and "每天"
			// becomes all seven; one-shot timers send an empty weekday.
			if(cycle!=null){
				cycle=cycle.replace("周", "");
				cycle=cycle.replace(",", "");
				if(cycle.equals("每天")){
					//设置成全转换成选择的字符串
					cycle="日一二三四五六";
				}
			}else{
				cycle="";
			}
			//支路多选
			String channelsVal="";
			List<ChannelData> array=(List<ChannelData>) datas.get("线路");
			// Ids are joined with commas whatever separator they were loaded with; empty ids and
			// the text "null" are dropped. check has already made sure the list is non-empty.
			for(ChannelData data:array){
				String infoIdV= data.getInfoId();
				if(infoIdV!=null&&infoIdV.length()>0&&!infoIdV.equals("null")){
					if(channelsVal.length()==0){
						channelsVal=infoIdV;
					}else{
						channelsVal+=","+infoIdV;
					}
				}
			}
			if(status.equals("开")){
				status="true";
			}else if(status.equals("关")){
				status="false";
			}
			TimerRecData timerRecData=null;
			// A new record gets an empty autoid; in edit mode the record from timerData is changed
			// in place before sending.
			if(selectPosition==-1){
				timerRecData=new TimerRecData();
				timerRecData.setAutoid("");
				timerRecData.setTime(time);
				timerRecData.setStatus(status);
				timerRecData.setWeekday(cycle);
				timerRecData.setChannel(channelsVal);
			}else{
				if(selectPosition<timerData.getDatas().size()){
					timerRecData= timerData.getDatas().get(selectPosition);
					timerRecData.setTime(time);
					timerRecData.setStatus(status);
					timerRecData.setWeekday(cycle);
					timerRecData.setChannel(channelsVal);
				}
			}
			// timerRecData stays null only when the edit position is out of range, in which case
			// nothing is sent and no dialog shows.
			if(timerRecData!=null){
				message="保存";
				dialog = Tooles.createLoadingDialog(this, "保存中，请稍等...");
				dialog.show();
				IntefaceManager.sendUpdateTimer(timerRecData, handler);
			}
		}
	}
	
	/**
	 * 删除
	 * @param v
	 */
	public void deleteAction(View v){
		//先进行网络诊断
		int currNetworkNetState=Tooles.checkNetState(this);
		// A zero from Tooles.checkNetState is treated as no network.
		if(currNetworkNetState!=0){
			boolean canSend= false;
			if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.isOnline()){
				canSend = true;
			}else{
				String message="您连接的电箱不在线！";
				// The device's own failure text, when non-empty, replaces the default offline
				// message.
				if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.getFailMessage()!=null&&StaticDatas.deviceData.getFailMessage().length()>0)message=StaticDatas.deviceData.getFailMessage();
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
			if(canSend){
				// Deleting only sends when selectPosition lies within timerData's list (a new timer has
				// -1 and nothing to delete).
				if(selectPosition>-1&&selectPosition<timerData.getDatas().size()){
					message="删除";
					dialog = Tooles.createLoadingDialog(this, "删除中，请稍等...");
					dialog.show();
					TimerRecData timerRecData= timerData.getDatas().get(selectPosition);
					String autoid=timerRecData.getAutoid();
					IntefaceManager.sendDeleteTimer(autoid, handler);
				}
			}
		}else{
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 界面返回操作
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Both results come back under request code 800: 500 carries a new channel list in
		// "checkDatas", 600 a new repeat text in "cycles".
		if(requestCode==800&&resultCode==500){
			List<ChannelData> array=(List<ChannelData>) intent.getSerializableExtra("checkDatas");
			datas.put("线路", array);
			String chName="";
			for(ChannelData data:array){
				String chv= data.getName();
				if(chv!=null&&chv.length()>0){
					if(chName.length()==0){
						chName=chv;
					}else{
						chName+=","+chv;
					}
				}
			}
		}else if(requestCode==800&&resultCode==600){
			String cycles=intent.getStringExtra("cycles");
			datas.put("重复", cycles);
			repeatView.setText(cycles);
		}
	}
	
	/**
	 * 校验
	 * @return
	 */
	private boolean check(){
		// Checks run in a fixed order and stop at the first problem, showing one toast: channels,
		// time, state, then repeat days for recurring timers, then network, device online status
		// and a non-null timerData.
		List<ChannelData> list=(List<ChannelData>) datas.get("线路");
		String time=(String) datas.get("时间");
		String status=(String) datas.get("状态");
		if(list==null||list.size()==0){
			Toast.makeText(this, "请选择线路！", Toast.LENGTH_SHORT).show();
		}else if(time==null||time.length()==0){
			Toast.makeText(this, "请选择时间！", Toast.LENGTH_SHORT).show();
		}else if(status==null||status.length()==0){
			Toast.makeText(this, "请选择状态！", Toast.LENGTH_SHORT).show();
		}else if(datas.size()>4){//有4个值，就是单次定时，超过4个，就是循环定时
			String cycle=(String) datas.get("重复");
			if(cycle==null||cycle.length()==0){
				Toast.makeText(this, "请选择周期！", Toast.LENGTH_SHORT).show();
			}else {
				//先进行网络诊断
				int currNetworkNetState=Tooles.checkNetState(this);
				if(currNetworkNetState!=0){
					if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.isOnline()){
						// Even a new timer needs a non-null timerData here, so saving fails with a
						// retry toast when the intent carried none.
						if(timerData==null){
							Toast.makeText(this, "保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						}else{
							return true;
						}
					}else{
						String message="您连接的电箱不在线！";
						if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.getFailMessage()!=null&&StaticDatas.deviceData.getFailMessage().length()>0)message=StaticDatas.deviceData.getFailMessage();
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			// The one-shot branch repeats the same network, device and timerData checks without
			// the repeat test.
			int currNetworkNetState=Tooles.checkNetState(this);
			if(currNetworkNetState!=0){
				if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.isOnline()){
					if(timerData==null){
						Toast.makeText(this, "保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}else{
						return true;
					}
				}else{
					String message="您连接的电箱不在线！";
					if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.getFailMessage()!=null&&StaticDatas.deviceData.getFailMessage().length()>0)message=StaticDatas.deviceData.getFailMessage();
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Matches the single action registered in onCreate.
			if(action.equals("cn.update.realtime")){
				if(StaticDatas.realTimeData!=null&&StaticDatas.realTimeData.getDatas().size()>0){
					// The loading view is swapped out only once; later broadcasts refresh the
					// existing adapter instead of creating a new one.
					if(loadingBgView.isShown()){
						loadingBgView.setVisibility(View.GONE);
						contextBgView.setVisibility(View.VISIBLE);
					}
					if(adapter==null){
						adapter=new AddTimerAdapter(AddTimerActivity.this);
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
