/*
 * Shows an electricity reading as a row of digit images above a list of channels grouped by how
 * they are wired, and lets the user change the parent line of a channel. onCreate loads a cached
 * ElectricityData through initDatas and builds channelDatas with setWiring. It creates the list
 * adapter only once both StaticDatas.realTimeData and electricityData exist; until then the
 * loading view stays up, and each "cn.update.realtime" broadcast checks again. Wiring links live
 * in WiringDB, which maps a channel to its parent channel id, or to "-1" for the incoming line.
 * The handler turns message 1 into digits and messages 4 and 5 into the result of saving a wiring
 * change.
 */
package com.alvilix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.adapter.ElectricityAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.Power;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.WiringDB;
import com.alvilix.model.ChannelData;
import com.alvilix.model.ElectricityData;
import com.alvilix.toole.AnalyticalTooles;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ElectricityActivity extends BaseActivity{
	private RelativeLayout topView;
	/**
	 * Rebuilt in place by setWiring. Entries with no usable wiring come first, then one group per
	 * line channel. The first entry decides the tip text.
	 */
	public List<ChannelData> channelDatas = new ArrayList<ChannelData>();
	private LinearLayout eleView;
	private RelativeLayout loadingBgView;
	private TextView tipView;
	/**
	 * Only tested for null in this class, but the list stays hidden until it is set, either from
	 * the cache or from a broadcast.
	 */
	public ElectricityData electricityData;
	private MyBroadcastReciver myBroadcastRecive;
	private ListView listView;
	private ElectricityAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the check below, so that cached data lets the list appear at once
        // without waiting for a broadcast.
        initDatas();
        
        this.setContentView(R.layout.electricityview);
        loadingBgView = (RelativeLayout) this.findViewById(R.id.electricity_loadingbg);
        topView = (RelativeLayout) this.findViewById(R.id.electricity_top);
        tipView = (TextView) this.findViewById(R.id.electricity_tip);
        eleView = (LinearLayout) this.findViewById(R.id.electricity_ele);
        listView = (ListView) this.findViewById(R.id.electricity_list);
        
        setWiring();
        if(StaticDatas.realTimeData != null && electricityData != null){
        	loadingBgView.setVisibility(View.GONE);
        	adapter = new ElectricityAdapter(this);
        	listView.setAdapter(adapter);
        }
        
        //注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.update.realtime");
		intentFilter.addAction("cn.update.electricity");
		myBroadcastRecive = new MyBroadcastReciver();
		// Broadcasts are accepted only from senders holding StaticDatas.PERMISSION.
		registerReceiver(myBroadcastRecive, intentFilter, StaticDatas.PERMISSION, null);
        
		power = new Power(this);
		power.start();
        
        //设置电量提示文字
        if(StaticDatas.realTimeData != null && channelDatas.size() > 0){
			ChannelData channelData = channelDatas.get(0);
			String channel = channelData.getInfoId();
			if(channel != null && channel.equals("0")){
				tipView.setText(channelData.getName());
			}else{
				tipView.setText(channelData.getName()+"本年度数");
			}
		}
        
        //如果是平板就动态设置顶部宽度
        if(isTablet()){
        	DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		int width = dm.widthPixels;	
    		ViewGroup.LayoutParams pp = topView.getLayoutParams();
    		// Leaves the same 60 pixel margin that onWindowFocusChanged applies when topView has
    		// no size yet.
    		pp.width = width-60;
    		topView.setLayoutParams(pp);
        }
        
        SysApplication.getInstance().addActivity(this);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroadcastRecive != null) {
        	unregisterReceiver(myBroadcastRecive);
        }
        
        if (power != null) {
        	// Stops the Power instance that onCreate started, so it does not outlive the activity.
        	power.kill();
        }
    	channelDatas.clear();
    	lineDatas.clear();
    	SysApplication.getInstance().removeActivity(this);
	}
	/**
	 * Sizes the tip and the digit row from topView. If topView is still 0 by 0, it is forced to
	 * the screen width minus 60 and half that height: on a 1080 pixel wide screen that is 1020 by
	 * 510. The two sides are swapped if needed so that height is the shorter one. From 1020 by
	 * 510, tipView gets a height of 253 and eleView becomes 700 by 170. Each digit is 87 wide and
	 * 87*138/82 = 146 high, and with eight digits the row shrinks to 696.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int height = topView.getHeight();
        int width = topView.getWidth();
        if(height == 0 && width == 0){
        	DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		width = dm.widthPixels-60;
    		height = width/2;
    		ViewGroup.LayoutParams pp = topView.getLayoutParams();
    		pp.width = width;
    		pp.height = height;
    		topView.setLayoutParams(pp);
        }
        if(height > width){
        	int total = height;
        	height = width;
        	width = total;
        }
        
        
        ViewGroup.LayoutParams pp = tipView.getLayoutParams();
        pp.height = (height/2) - 2;
        tipView.setLayoutParams(pp);
        pp = eleView.getLayoutParams();
        pp.width = (width * 2/3) + 20;
        pp.height = height/3;
        eleView.setLayoutParams(pp);
        
        int bgWidth = 0;
        // Eight slots per row width, matching the eight characters that setNumber always produces,
        // with an 82 to 138 width to height ratio.
        for(int i=0;i<eleView.getChildCount();i++){
        	View iconView = eleView.getChildAt(i);
        	pp = eleView.getLayoutParams();
        	ViewGroup.LayoutParams iconPara = iconView.getLayoutParams();
        	iconPara.width = pp.width/8;
        	iconPara.height = iconPara.width*138/82;
        	iconView.setLayoutParams(iconPara);
        	bgWidth = bgWidth + iconPara.width;
        }
        // pp still holds eleView's params from the loop. This step is skipped while no digit views
        // exist yet.
        if(bgWidth > 0){
        	pp.width = bgWidth;
        	eleView.setLayoutParams(pp);
        }
	}
	
	/**
	 * Large and extra-large screen layouts count as tablets.
	 */
	private boolean isTablet(){
		boolean isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return isTablet;
	}
	
	/**
	 * The cache path is per login id. A read failure leaves electricityData null, and parsed data
	 * with an empty list is ignored.
	 */
	private void initDatas(){
		//读取缓存的历史数据
		if(StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null){
			String fileName = StaticDatas.baseSaveUrl+"/Cache/electricity_"+StaticDatas.deviceData.getLoginId();
			File file = new File(fileName);
			if(file.exists()){
				try {
					String response = Tooles.readCacheFile(fileName);
					if(response!=null && response.length() >0){
						ElectricityData data = AnalyticalTooles.analyticalElectricityData(response);
						if(data != null && data.getDatas().size() > 0){
							electricityData = data;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Always renders exactly eight characters. Shorter strings are padded with zeros on the left;
	 * "" first becomes "0.0" and a single character gets ".0", so "5" becomes "5.0" and then
	 * "000005.0". Longer strings keep their last eight characters, so "123456789" gives
	 * "23456789". Each icon is sized from eleView's current width, by the same rule
	 * onWindowFocusChanged uses.
	 */
	private void setNumber(String number){
		eleView.removeAllViews();
		//不足8位的数,前面补0
		if(number.length() < 8){
			if(number.length() == 0){
				number = "0.0";
			}else if(number.length() == 1){
				number = number + ".0";
			}
			int count = 8-number.length();
			for(int i=0;i<count;i++){
				number = "0" + number;
			}
		}
		//大于8位的只截取后面8位
		if(number.length() > 8){
			number = number.substring(number.length()-8,number.length());
		}
		for(int i=0;i<number.length();i++){
			String n = String.valueOf(number.charAt(i));
			ImageView iconView = new ImageView(this);
			int iconidth = getNumberIcon(n);
			iconView.setImageResource(iconidth);
			eleView.addView(iconView);
			ViewGroup.LayoutParams pp = eleView.getLayoutParams();
			ViewGroup.LayoutParams iconPara = iconView.getLayoutParams();
        	iconPara.width = pp.width/8;
        	iconPara.height = iconPara.width*138/82;
        	iconView.setLayoutParams(iconPara);
		}
	}
	
	/**
	 * Maps one character to its image; "." uses the separator image.
	 */
	private int getNumberIcon(String number){
		if(number.endsWith(".")){
			return R.drawable.ele_number;
		}else if(number.endsWith("0")){
			return R.drawable.ele_0;
		}else if(number.endsWith("1")){
			return R.drawable.ele_1;
		}else if(number.endsWith("2")){
			return R.drawable.ele_2;
		}else if(number.endsWith("3")){
			return R.drawable.ele_3;
		}else if(number.endsWith("4")){
			return R.drawable.ele_4;
		}else if(number.endsWith("5")){
			return R.drawable.ele_5;
		}else if(number.endsWith("6")){
			return R.drawable.ele_6;
		}else if(number.endsWith("7")){
			return R.drawable.ele_7;
		}else if(number.endsWith("8")){
			return R.drawable.ele_8;
		}else if(number.endsWith("9")){
			return R.drawable.ele_9;
		}
		return R.drawable.ele_9;
	}
	
	public void backAction(View v){
		this.finish();
	}

    /**
     * Opens the chart for the tapped channel. isTotal is true only for the synthetic "0" entry at
     * list position 0. The view must carry its ChannelData as its tag and an Integer under
     * R.id.tag_position.
     */
    public void itemClickAction(View v) {
        ChannelData data = (ChannelData) v.getTag();
        if(data == null || data.getInfoId() == null){
			return;
		}
		String channel = data.getInfoId();
        boolean isTotal = false;
		int position = (Integer) v.getTag(R.id.tag_position);
		if(position == 0){//如果是总电表
			if(channel != null && channel.equals("0")){
				isTotal = true;
			}
		}
    	Intent intent = new Intent(this,PowerChartActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("name", data.getName());
        intent.putExtra("isTotal", isTotal);
        startActivity(intent);
    }
    /**
     * Does nothing for the synthetic total channel or for a channel with no id. It needs a network
     * connection and an online device, and the device's fail message, when present, replaces the
     * default toast. The chosen channel is kept in the channelData field for the dialogs that
     * follow.
     */
    public void channelSettingAction(View v){
    	ChannelData data = (ChannelData) v.getTag();
    	if(data == null || data.getInfoId() == null ||data.getInfoId().length() == 0){
			return;
		}
		int currNetworkNetState = Tooles.checkNetState(this);
		if(currNetworkNetState == 0){
			Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
		}else{
			if(StaticDatas.deviceData == null || !StaticDatas.deviceData.isOnline()){
				String failMessage = "您连接的电箱不在线！";
				if(StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() >0){
					failMessage = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			String channel = data.getInfoId();
	        boolean isTotal = false;
			if(channel != null && channel.equals("0")){
				isTotal = true;
			}
			if(!isTotal){//如果不是总电表
				channelData = data;
		    	showSelectTotalChannel();
			}
		}
    }
    private Dialog alertDialog;
    private ChannelData channelData;
    public List<ChannelData> lineDatas = new ArrayList<ChannelData>();
    /**
     * Lists every line channel except the one being edited and any with no id, then adds "进线直连"
     * last for a direct link to the incoming line. Choice index i maps to lineDatas.get(i), so the
     * last index equals lineDatas.size(). The current parent is preselected: its index among the
     * listed lines, or the last entry when the stored parent is "-1"; a position of -1 checks
     * nothing. For lines A, B, C, editing B with parent C lists A, C and the direct entry, with
     * index 1 checked.
     */
    private void showSelectTotalChannel() {
    	int position = -1;
		WiringDB wiringDB = new WiringDB(this);
		wiringDB.open();
		String totalChannelId = wiringDB.getTotalChannelId(channelData.getInfoId());
		wiringDB.close();
		List<String> list = new ArrayList<String>();
		int i=0;
    	lineDatas.clear();
    	if(StaticDatas.realTimeData != null){
    		for(final ChannelData data : StaticDatas.realTimeData.getLineDatas()){
    			String id = data.getInfoId();
				if(id == null || id.equals(channelData.getInfoId())){
					continue;
				}
    			String name = data.getName();
    			if(name == null){
    				name = "";
    			}
    			list.add(name);
    			lineDatas.add(data);
    			if(totalChannelId != null && totalChannelId.length()>0 && id != null && id.equals(totalChannelId)){
    				position = i;
				}
    			i++;
    		}
    	}
		list.add("进线直连");
		int count = list.size();
    	String[] array = list.toArray(new String[count]);
    	if(totalChannelId != null && totalChannelId.length()>0 && totalChannelId.equals("-1")){
			position = i;
		}
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择它要接入的线路？");
        builder.setSingleChoiceItems(array, position, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	showtotalChannelDialog(item);
                dialog.dismiss();
            }
        });

        Dialog alertDialog = builder.create();
        alertDialog.show();
    }
	/**
	 * A position below lineDatas.size() picks that line as the parent; the last entry stands for
	 * "-1". On confirm, a loading dialog is stored in the alertDialog field so that handler
	 * messages 4 and 5 can close it.
	 */
	private void showtotalChannelDialog(final int position){
		String name1 = channelData.getName();
		String message = "您是否确定"+name1+"是进线直连？";
		if(lineDatas != null && position < lineDatas.size()){
			ChannelData data = lineDatas.get(position);
			String name2 = data.getName();
			message = "您是否确定"+name1+"接入"+name2+"？";
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String channelId = channelData.getInfoId();
				String totalChannelId = "-1";
				if(lineDatas != null && position < lineDatas.size()){
					ChannelData data = lineDatas.get(position);
					totalChannelId = data.getInfoId();
				}
				if(channelId != null && totalChannelId != null){
					alertDialog = Tooles.createLoadingDialog(ElectricityActivity.this, "保存中，请稍等...");
					alertDialog.show();
					// The outcome comes back as message 4 or 5 on handler.
					IntefaceManager.sendWiring(channelId, totalChannelId, handler);
				}
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
    
	}
	/**
	 * Created while the activity is constructed, so messages run on the main thread, where
	 * setNumber may change views.
	 */
	public Handler handler = new Handler(){  
		public void handleMessage(Message msg) { 
			switch (msg.what) {  
			case 1://显示数字
				Bundle b1 = msg.getData();
				String number = b1.getString("number");
				setNumber(number);
				break;
			case 4://保存成功
				if(alertDialog != null){
					alertDialog.dismiss();
				}
				Toast.makeText(ElectricityActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			case 5://保存失败
				if(alertDialog != null){
					alertDialog.dismiss();
				}
				Toast.makeText(ElectricityActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
    /**
     * Rebuilds channelDatas from StaticDatas.realTimeData and the wiring table. A synthetic "总电量"
     * entry with id "0" goes first when line data exists. Each channel's group key is its parent
     * id, or its own id when its parent is "-1". A channel with no stored parent, or whose chain
     * cannot be walked up, goes into the ungrouped list, which comes before all groups. Example: A
     * under "-1", B under A and C under B form one group A, B, C, with A at the front.
     */
    private void setWiring(){
    	channelDatas.clear();
    	if(StaticDatas.realTimeData != null && StaticDatas.realTimeData.getDatas().size() > 0){
    		List<ChannelData> array = new ArrayList<ChannelData>();
    		HashMap<String, List<ChannelData>> dictionary = new HashMap<String, List<ChannelData>>();
    		List<ChannelData> totalArray = StaticDatas.realTimeData.getLineDatas();
        	//总电量
            if(totalArray.size() > 0){
            	ChannelData data = new ChannelData();
            	data.setInfoId("0");
            	data.setName("总电量");
            	data.setWiringType(3);
            	data.setPower("0");
            	array.add(data);
            }
    		WiringDB wiringDB = new WiringDB(this);
    		wiringDB.open();
    		for(ChannelData data : StaticDatas.realTimeData.getDatas()){
    			// 3 is the default type. Types 1 and 2 are set only when checkTotalChannel accepts
    			// the key: 1 for a channel linked straight to the incoming line, or whose parent
    			// is absent from a non-empty StaticDatas.channelDatas, and 2 otherwise.
    			data.setWiringType(3);
    			String channelId = data.getInfoId();
    			String totalChannelId = wiringDB.getTotalChannelId(channelId);
    			if(totalChannelId != null && totalChannelId.length() > 0){//如果有接入的上级
    				String key = totalChannelId;
    				if(totalChannelId.equals("-1")){
    					key = channelId;
    				}
    				//如果是接入线路
    				if(wiringDB.checkTotalChannel(key)){
    					if(totalChannelId.equals("-1")){
    						data.setWiringType(1);
    					}else{
    						data.setWiringType(2);
    					}
    					if(!totalChannelId.equals("-1")){
    						if(StaticDatas.channelDatas !=null && StaticDatas.channelDatas.size()>0 && !StaticDatas.channelDatas.containsKey(totalChannelId)){
    							data.setWiringType(1);
    						}
    					}
    				}
    				
    				List<ChannelData> value = dictionary.get(key);
    				if(value == null){
    					value = new ArrayList<ChannelData>();
    					dictionary.put(key, value);
    				}
    				//当前线路
    				if(channelId != null && channelId.equals(key)){
    					value.add(0, data);
    				}else{
    					String id = wiringDB.getTotalChannelId(totalChannelId);
    					if(id != null && id.length() > 0){
    						
    						// The parent sits directly on the incoming line, so the channel joins
    						// the parent's group.
    						if(id.equals("-1")){//上级是进线直连
    							value.add(data);
							}else{
								// A deeper chain goes to the group of its top channel. A loop
								// gives "", and the channel then stays ungrouped.
								id = getParentChannelId(wiringDB,id,new ArrayList<String>());
								 if (id != null && id.length() > 0 && !id.equals("-1")){
										List<ChannelData> value1 = dictionary.get(id);
										if(value1 == null){
											value1 = new ArrayList<ChannelData>();
											dictionary.put(id, value1);
					    				}
										value1.add(data);
								 }else{
									array.add(data);
								 }
							}
    						
    					}else{
    						array.add(data);
    					}
    				}
    			}else{
    				array.add(data);
    			}
    			
    		}
    		wiringDB.close();
    		channelDatas.addAll(array);
    		Set<String> keySet = dictionary.keySet();
    		List<String> keys = new ArrayList<String>(keySet);
    		// Numeric keys sort in ascending order. The comparator returns -1 only when both keys
    		// are numbers and the first is smaller, and 1 in every other case.
    		Collections.sort(keys, new Comparator<Object>() {
				@Override
				public int compare(Object arg0, Object arg1) {
					String address0 = (String) arg0;
					String address1 = (String) arg1;

					if(address0 != null && address1 != null && Tooles.isNumber(address0) && Tooles.isNumber(address1)){
						int addr0 = Integer.parseInt(address0);
						int addr1 = Integer.parseInt(address1);
						if (addr0 < addr1) {
							return -1;
						}
					}
					return 1;
				}
			});
    		for(String key : keys){
    			List<ChannelData> value = dictionary.get(key);
    			channelDatas.addAll(value);
    		}
    		// Only the temporary collections are cleared; their ChannelData objects now live in
    		// channelDatas.
    		array.clear();
    		dictionary.clear();
    	}
    }
    
    /**
     * Walks up the parent chain to the channel just below the incoming line. For B under A and A
     * under "-1", this returns A. A null or empty link is returned as is. A chain that comes back to
     * a channel already walked (A under B, B under A) never reaches the incoming line: it gives "".
     */
    private String getParentChannelId(WiringDB wiringDB,String channelId,List<String> walked){
    	if(walked.contains(channelId)){
    		return "";
    	}
    	walked.add(channelId);
    	String id = wiringDB.getTotalChannelId(channelId);
    	// The recursive call returns the top channel or "", and either value passes through the
    	// check below unchanged.
    	if(id != null && id.length() > 0 && !id.equals("-1")){
    		id = getParentChannelId(wiringDB,id,walked);
		}
    	if(id != null && id.length() > 0 && id.equals("-1")){
    		id = channelId;
		}
    	return id;
    }
    private Power power;
    /**
     * For "cn.update.realtime" it rebuilds the list, creating the adapter the first time both
     * datasets are present and refreshing it after that. For "cn.update.electricity" it only
     * stores the data, and only while the device is online, so the list appears on the next
     * realtime broadcast.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {  
		@Override  
		public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();  
		    if (action.equals("cn.update.realtime")) {  
		    	if(StaticDatas.realTimeData != null && electricityData != null){
		    		setWiring();
		    		if(adapter == null){
	    				loadingBgView.setVisibility(View.GONE);
			        	adapter = new ElectricityAdapter(ElectricityActivity.this);
			        	listView.setAdapter(adapter);
	    			}else{
	    				adapter.notifyDataSetChanged();
	    			}
		    		if(channelDatas.size() > 0){
		    			ChannelData channelData = channelDatas.get(0);
		    			String channel = channelData.getInfoId();
		    			if(channel != null && channel.equals("0")){
		    				tipView.setText(channelData.getName());
		    			}else{
		    				tipView.setText(channelData.getName()+"本年度数");
		    			}
		    		}
		    	}
		    } else if(action.equals("cn.update.electricity")){//收到电量数据
		    	if(StaticDatas.deviceData != null && StaticDatas.deviceData.isOnline()){
		    		electricityData = (ElectricityData) intent.getSerializableExtra("ElectricityData");
		    	}
		    }
		}  
    }
	
}
