/*
 * Shows an editing screen for one electrical line (channel) out of the shared real-time data,
 * where the user sets its name, maximum power and maximum current, or chooses which other line it
 * is wired into. The selected line is kept in `channelData`: `onCreate` or the first real-time
 * broadcast picks it, list item clicks change it, and the receiver swaps in fresh data for it
 * while keeping locally edited limits. The save and wiring actions first run their checks, then
 * show a loading dialog and pass `handler` to `IntefaceManager`. Numbered messages on `handler`
 * close that dialog and show a toast. `onDestroy` undoes the receiver registration and pending
 * handler work.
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
import android.text.Editable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.LimitAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.WiringDB;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;
import com.alvilix.view.MaxPowerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 限制值设置界面
 */
public class LimitActivity extends BaseActivity {
	
	/** 加载中背景视图 */
    private RelativeLayout loadingBgView;
	/** 列表视图 */
	private GridView listView;
	/** 节点名称视图 */
	private EditText nodeNameView;
	/** 最大功率视图 */
	private TextView maxPowerTextView;
	/** 最大电流视图 */
	private TextView maxCurrentTextView;
	/** 底部视图 */
	private LinearLayout bottomView;
	/** 第一项视图 */
	private LinearLayout item1View;
	/** 第二项视图 */
	private LinearLayout item2View;
	/** 第三项视图 */
	private LinearLayout item3View;
	/** 按钮背景视图 */
	private LinearLayout buttonBgView;
	/** 分割线视图 */
	private View lineView;
	
	/** 最大电流值 */
	private int maxCurrent;
	/** 最大功率值 */
	private int maxPower;
	
	/** 列表适配器*/
 	private LimitAdapter adapter;
	/** 弹出框 */
	private Dialog alertDialog;
	
	/** 线路数据列表 */
	private List<ChannelData> lineDatas = new ArrayList<ChannelData>();
	
	/** 广播接受者：用来接收实时数据更新的广播 */
	private MyBroadcastReciver myBroadcastRecive;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limitview);
		
		loadingBgView = (RelativeLayout) findViewById(R.id.limit_loadingbg);
		listView = (GridView) findViewById(R.id.limtview_list);
		nodeNameView = (EditText) findViewById(R.id.limit_chnodename);
		maxPowerTextView = (TextView) findViewById(R.id.limit_maxpower);
		maxCurrentTextView = (TextView) findViewById(R.id.limit_maxcurrent);
		bottomView = (LinearLayout) findViewById(R.id.limit_bottom);
		item1View = (LinearLayout) findViewById(R.id.limit_bottom_item1);
		item2View = (LinearLayout) findViewById(R.id.limit_bottom_item2);
		item3View = (LinearLayout) findViewById(R.id.limit_bottom_item3);
		buttonBgView = (LinearLayout) findViewById(R.id.limit_bottom_butbg);
		lineView = findViewById(R.id.limit_bottom_butline);
		
		//如果之前的界面有实时数据，并且数据大于0，则直接显示出来
		if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0) {
			
			// Data left by an earlier screen is shown at once, and the first entry becomes the
			// selection; otherwise the loading layer stays until the first `cn.update.realtime`
			// broadcast fills the screen.
			loadingBgView.setVisibility(View.GONE);
			
			channelData = StaticDatas.realTimeData.getDatas().get(0);
			
			nodeNameView.setText(channelData.getName());
			maxPowerTextView.setText(channelData.getMxgg()+"瓦");
			maxCurrentTextView.setText(channelData.getMxgl()+"安");
			
			Editable etext = nodeNameView.getText();
			// Puts the cursor after the last character so typing continues the existing name.
			nodeNameView.setSelection(etext.length());
			
			adapter = new LimitAdapter(this);
			listView.setAdapter(adapter);
			
			updateBottomView();
		}
			
        //列表停止滚动时，EditText失去焦点  
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
                switch (scrollState) {  
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :  
                    	// Only the idle state does anything: when the grid stops scrolling, the
                    	// name field loses focus.
                    	nodeNameView.clearFocus();
                        break;  
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING :  
                        break;  
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :  
                        break;  
                }  
            }  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {  
            }
        });
        
        
        // 注册广播接收者，接收实时数据更新广播
    	IntentFilter intentFilter = new IntentFilter();
    	// This action string must match the one tested in `onReceive`; the receiver is
    	// unregistered in `onDestroy`.
    	intentFilter.addAction("cn.update.realtime");
    	myBroadcastRecive = new MyBroadcastReciver();
    	registerReceiver(myBroadcastRecive, intentFilter);
        
		//将当前Activity，存入Activity管理队列中
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
	    //销毁广播接收者
		if(myBroadcastRecive !=null){
			unregisterReceiver(myBroadcastRecive);
	    }
		
		// `lineDatas` holds only the candidate list for the wiring dialogs, so it is emptied with
		// the screen.
		lineDatas.clear();
		// A save's delayed report and its loading dialog end with the screen.
		handler.removeCallbacksAndMessages(null);
		if(alertDialog != null){
			alertDialog.dismiss();
		}
		
		//将当前Activity，从Activity管理队列中移除
		SysApplication.getInstance().removeActivity(this);
	}
	
	/** 更新底部视图 */
	private void updateBottomView(){
		// Does nothing while no line is selected; otherwise the selected line's `isOc()` picks one
		// of two colour sets for the bottom bar, its three items, the button background and the
		// divider.
		if(channelData != null){
			boolean oc = channelData.isOc();
			
			if(oc){
				bottomView.setBackgroundColor(0xFFFEF0D8);
				item1View.setBackgroundColor(0xFFF77B55);
				item2View.setBackgroundColor(0xFFF77B55);
				item3View.setBackgroundColor(0xFFF77B55);
				buttonBgView.setBackgroundColor(0xFFF77B55);
				lineView.setBackgroundColor(0xFFFEF0D8);
			}else{
				bottomView.setBackgroundColor(0xFFBCE0AB);
				item1View.setBackgroundColor(0xFF7AC058);
				item2View.setBackgroundColor(0xFF7AC058);
				item3View.setBackgroundColor(0xFF7AC058);
				buttonBgView.setBackgroundColor(0xFF7AC058);
				lineView.setBackgroundColor(0xFFBCE0AB);
			}
		}
	}
	
    /** 返回按钮事件响应函数 */
    public void backAction(View v)
    {
    	finish();
    }
    
    /** 跳转到设置界面 */
    public void settingAction(View v)
    {
    	Intent intent = new Intent(this, SwitchSettingActivity.class);
    	startActivity(intent);
    }
    
    /** 线路配线按钮事件响应函数 */
    public void channelSettingAction(View v)
    {
    	// Checks run in a fixed order: network first, then device online status (preferring the
    	// device's own failure text if it is non-empty), then that a line is selected. Only when
    	// all three pass does the wiring dialog open.
    	int currNetworkNetState = Tooles.checkNetState(this);
    	if (currNetworkNetState == 0)
    	{
    		Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
    	}
    	else if (StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline())
		{
			String failMessage = "您连接的电箱不在线！";
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0)
				failMessage = StaticDatas.deviceData.getFailMessage();
			
			Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
		}else
    	{
    		if(channelData == null){
    			Toast.makeText(this, "请选择线路！", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		//显示总线路选择对话框
    		showSelectTotalChannel();
    	}
    }
    
    /** 设置最大功率按钮事件响应函数 */
    public void maxPowerAction(View v){
    	
    	if(channelData != null){

    		// Reset on every opening: a value of 0 here means no upper bound, and the save check
    		// then accepts any positive value.
    		maxPower = 0;
    		int row=5;
			String power = channelData.getMxgg();
    		// Gives 660; each unit of the specification value below is multiplied by it.
    		int voltage = 220+440;	//计算电压
    		
    		//设备布置后，则读取设备信息
    		if(channelData.getSpecification() != null && channelData.getSpecification().length() >0){
    			// Only the low 7 bits of the specification are used. Example: "135" gives 135 &
    			// 0x7F = 7, so `maxPower` = 7 × 660 = 4620 and the editor gets 4 digit rows.
    			int i = Integer.parseInt(channelData.getSpecification());
    			int b = i & 0x7F;
    			
    			maxPower = b*voltage;
    			String strPower = maxPower+"";
    			row = strPower.length();
    		}else if(power != null && power.length()>0){
    			row = power.length();
    			if(row < 5){
    				row = 5;
    			}
    		}
    		
    		//获取最大功率编辑器视图
    		final MaxPowerView view = new MaxPowerView(this, row, channelData.getMxgg());

    		// The dialog's Save button reads the editor's value after the user confirms; Cancel
    		// leaves everything unchanged.
    		new AlertDialog.Builder(this) 
    		.setTitle("选择设定的最大功率")
    		.setView(view)
    		.setPositiveButton("保存", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface arg0, int arg1){
    				String power = view.getMaxPower();
    				
    				// An empty entry is treated as "0" so that it is rejected with the
    				// must-be-greater-than-zero toast.
    				if(power != null && power.length() == 0){
    					power = "0";
    				}
    				
    				// Only the exact string "0" is rejected here. Accepted values are written into
    				// `channelData` and the label, but nothing is sent until `saveAction`.
    				if(power.equals("0")) {
    					Toast.makeText(LimitActivity.this, "最大功率值要大于0瓦！", Toast.LENGTH_LONG).show();
    				}else if(power != null  && (Integer.valueOf(power) <= maxPower || maxPower == 0)){
    					channelData.setMxgg(power);
    					maxPowerTextView.setText(channelData.getMxgg()+"瓦");
    					
    				}else{
    					Toast.makeText(LimitActivity.this, "超过"+channelData.getName()+"的最大功率额定值"+maxPower+"瓦了", Toast.LENGTH_LONG).show();
    				}
    			}
    		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface arg0, int arg1){
    				
    			}
    		}).show();
    		
    	}
    }
    
    /** 设置最大电流按钮事件响应函数 */
    public void maxCurrentAction(View v){
    	
    	if(channelData != null){

    		// The limit stays 135 with 3 editor rows when the line has no specification.
    		maxCurrent = 135;
    		int row=3;
    		
    		//设备布置后，则读取设备信息
    		if(channelData.getSpecification() != null && channelData.getSpecification().length() >0){
    			int i = Integer.parseInt(channelData.getSpecification());
    			int b = i & 0x7F;
    			
    			// Example: specification "135" gives 135 & 0x7F = 7, and 7 × 1.5 = 10.5 rounds to
    			// 11, which is 2 rows. A result below 1 (when the low bits are 0) falls back to
    			// 135.
    			maxCurrent = (int) Math.round(b*1.5);
    			maxCurrent = maxCurrent < 1 ? 135 : maxCurrent;
    			String strCurrent = maxCurrent+"";
    			row = strCurrent.length();
    		}
    		
    		//获取最大电流编辑器视图
    		final MaxPowerView view = new MaxPowerView(this, row, channelData.getMxgl());
    		new AlertDialog.Builder(this) 
    		.setTitle("选择设定的最大电流")
    		.setView(view)
    		.setPositiveButton("保存", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface arg0, int arg1){
    				// The editor's text is checked the same way as power: empty becomes "0" and is
    				// rejected, and the value must not exceed `maxCurrent`.
    				String current = view.getMaxPower();
    				
    				if(current != null && current.length() == 0){
    					current = "0";
    				}
    				
    				if(current.equals("0")) {
    					Toast.makeText(LimitActivity.this, "最大电流值要大于0安！", Toast.LENGTH_LONG).show();
    				}else if(current != null  && (Integer.valueOf(current) <= maxCurrent || maxCurrent == 0)){
    					channelData.setMxgl(current);
    					maxCurrentTextView.setText(channelData.getMxgl() + "安");
    				}else{
    					Toast.makeText(LimitActivity.this, "超过"+channelData.getName()+"的最大电流额定值"+maxCurrent+"安了", Toast.LENGTH_LONG).show();
    				}
    			}
    		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface arg0, int arg1){
    				
    			}
    		}).show();
    		
    	}
    }
    
    /** 保存按钮事件响应函数 */
    public void saveAction(View v){
    	// `check` guarantees a selected line, a non-empty name, a network connection and an online
    	// device before anything is sent.
    	if(check() == true){
    		String name = nodeNameView.getText().toString();
    		//保存用户输入的线路名称
    		channelData.setName(name);
    		// The loading dialog is kept in the field so that `handler` (messages 2–5) or
    		// `onDestroy` can dismiss it.
    		alertDialog = Tooles.createLoadingDialog(this, "修改中，请稍等...");
    		alertDialog.show();
    		IntefaceManager.sendLimit(channelData, handler);
    	}
    }
    
    /** 列表项点击事件响应函数 */
    public void itemClickAction(View v){
    	// The clicked view's tag carries its line. A view without a tag clears the selection, and
    	// the later actions then ask the user to choose a line.
    	channelData = (ChannelData) v.getTag();
    	
    	if(channelData != null){
    		nodeNameView.setText(channelData.getName());
			maxPowerTextView.setText(channelData.getMxgg()+"瓦");
			maxCurrentTextView.setText(channelData.getMxgl()+"安");
			
			Editable etext = nodeNameView.getText();
			nodeNameView.setSelection(etext.length());
			
			// Redraws the list and the bottom bar against the newly selected line.
			adapter.notifyDataSetChanged();
			updateBottomView();
    	}
    }
	
	/** 显示总线路选择对话框，对分区配线 */
	private void showSelectTotalChannel(){
		// -1 leaves no entry preselected; `size` counts the entries added, so it becomes the index
		// of the next entry.
		int index = -1;
		int size = 0;

		WiringDB wiringDB = new WiringDB(this);
		wiringDB.open();
		//获取总线路ID
		String totalChannelId = wiringDB.getTotalChannelId(channelData.getInfoId());
		wiringDB.close();
		
		//如果实时数据中的，线路数据不为空
		List<String> list = new ArrayList<String>();
		lineDatas.clear();
		if(StaticDatas.realTimeData != null){
			// Lines with no id, and the selected line itself, are skipped. Every other line is
			// added both as a label to `list` and as data to `lineDatas` at the same index, and
			// the confirm dialog relies on that.
			for(ChannelData data : StaticDatas.realTimeData.getLineDatas()){

				String channelId = data.getInfoId();
				if(channelId == null || channelId.equals(channelData.getInfoId())){
					continue;
				}
				
				String name = data.getName();
				if(name == null){
					name = "";
				}
				
				list.add(name);
				lineDatas.add(data);
				
				if(totalChannelId != null && totalChannelId.length() > 0){
					if(channelId != null && channelId.equals(totalChannelId)){
						// Example: with three other lines at 0–2 and the stored id matching the
						// second, `index` = 1.
						index = size;
					}
				}
				
				size++;
			}
		}
		
		//添加一个进线直连选项
		list.add("进线直连");
		
		int lenght = list.size();
		String[] channels = list.toArray(new String[lenght]);
		
		if(totalChannelId != null && totalChannelId.length() > 0){
			if(totalChannelId.equals("-1")){
				// The stored value "-1" marks a direct incoming-line connection, which is the
				// extra last entry at position `size` (3 in the example above).
				index = size;
			}
		}
	    	
	    // A local variable, so this chooser never replaces the loading dialog kept in the field.
	    Dialog alertDialog;   
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);   
	    //设置对话框标题
	    builder.setTitle("请选择它要接入的线路？");   
	    //设置对话框的选择条目
	    builder.setSingleChoiceItems(channels, index, new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int which) {     
	        	//显示总线选择确认框  
	        	showtotalChannelDialog(which);
	        	dialog.dismiss();   
	        }
	    });   
	    //创建对话框   
	    alertDialog = builder.create();   
	    alertDialog.show();  
	}
	
    // 显示总线路确认对话框
	private void showtotalChannelDialog(final int position){
		
		String name1 = channelData.getName();
		String message = "您是否确定" + name1 + "是进线直连？";
		// A position past the end of `lineDatas` can only be the appended direct-connection entry,
		// so the default message is kept.
		if(lineDatas != null && position < lineDatas.size()){
			ChannelData data = lineDatas.get(position);
			String name2 = data.getName();
			
			message = "您是否确定" + name1 + "接入" + name2 + "？";
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String channelId = channelData.getInfoId();
				// "-1" is sent for the direct-connection entry, matching the value tested when the
				// dialog preselects an entry.
				String totalChannelId = "-1";
				if(lineDatas != null && position < lineDatas.size()){
					ChannelData data = lineDatas.get(position);
					totalChannelId = data.getInfoId();
				}
				
				// The request is sent only when both ids are present; otherwise the confirmation
				// closes with no request and no message.
				if(channelId != null && totalChannelId != null){
					alertDialog = Tooles.createLoadingDialog(LimitActivity.this, "保存中，请稍等...");
					alertDialog.show();
					IntefaceManager.sendWiring(channelId, totalChannelId, handler);
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    
	/** 配置设备信息合法性检测 */
	private boolean check(){
		// Selection and name are checked before network and device status, so only the first
		// failing rule gets a toast.
		String name = nodeNameView.getText().toString();
		
		if(channelData == null){
			Toast.makeText(LimitActivity.this, "请选择线路！", Toast.LENGTH_SHORT).show();
			return false;
		}else if(name.length() == 0){
			Toast.makeText(LimitActivity.this, "线路名称不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
        //如果网络没连接
        int currNetworkNetState = Tooles.checkNetState(this);
        if (currNetworkNetState == 0)
        {
        	Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
           return false;
        }
        //如果连接的电箱不在线
        else if (StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline())
		{
			String failMessage = "您连接的电箱不在线！";
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0)
				failMessage = StaticDatas.deviceData.getFailMessage();
			
			Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
           return false;
		}
       
       return true;
	}
	
	/** 广播接收器，接收客户端接收到实时数据的广播，进行界面刷新 */ 
	private class MyBroadcastReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Nothing is changed until the shared data holds at least one line.
			if (intent.getAction().equals("cn.update.realtime"))
			{
				//从服务器获取实时数据不为空，且数据数量大于0
				if (StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0)
				{
					if (loadingBgView.isShown())
						loadingBgView.setVisibility(View.GONE);
					
					if(channelData != null){
						for(ChannelData _data : StaticDatas.realTimeData.getDatas()){
							String newInfoId = _data.getInfoId();
							String oldInfoId = channelData.getInfoId();
							String mxgg = channelData.getMxgg();
							String mxgl = channelData.getMxgl();
							//找到同一通道后替换通道数据，保留已设定的最大功率和最大电流
							if(newInfoId != null && oldInfoId != null && newInfoId.equals(oldInfoId)){
								// The fresh object for the same id replaces the selection, but the
								// limits edited locally and not yet saved are copied across. The
								// name field is not touched here, so typed text also survives. If
								// no id matches, the old object stays selected.
								channelData = _data;
								channelData.setMxgg(mxgg);
								channelData.setMxgl(mxgl);
								break;
							}
						}
					}else{
						// The first broadcast with no selection selects the first line, as
						// `onCreate` does when data already exists.
						channelData = StaticDatas.realTimeData.getDatas().get(0);
						nodeNameView.setText(channelData.getName());
						
						maxPowerTextView.setText(channelData.getMxgg()+"瓦");
						maxCurrentTextView.setText(channelData.getMxgl()+"安");
					}
					
					// The adapter is created on the first broadcast if `onCreate` found no data;
					// after that the list is only redrawn.
					if(adapter==null) {
						adapter = new LimitAdapter(LimitActivity.this);
						listView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					
					updateBottomView();
				}
			}
		}
	}
	
    //消息处理器，接收保存按钮事件，服务器的响应消息
    private Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	switch (msg.what) 
            {
            	case 1:	//修改请求已发送，延时提示修改成功
            		
            		// Message 1 means the request was sent. Success (message 3) is reported 10 000
            		// ms later, so the loading dialog stays up until then; `onDestroy` cancels
            		// this if the screen closes first.
            		handler.postDelayed(new Runnable(){
            			@Override
            			public void run(){
            				handler.sendEmptyMessage(3);
            			}
            		}, 10000);
					break;
				// Messages 2–5 each close any loading dialog and show the matching failure or
				// success toast.
				case 2:	//修改失败
					if(alertDialog != null){
						alertDialog.dismiss();
					}

					Toast.makeText(LimitActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:	//修改成功
					if(alertDialog != null){
						alertDialog.dismiss();
					}
					
					Toast.makeText(LimitActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					break;
				case 4:	//保存成功
					if(alertDialog != null){
						alertDialog.dismiss();
					}
					
					Toast.makeText(LimitActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					break;
				case 5:	//保存失败
					if(alertDialog != null){
						alertDialog.dismiss();
					}
					
					Toast.makeText(LimitActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					break;
            }
        }
    };
}
