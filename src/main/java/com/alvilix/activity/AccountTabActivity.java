/*
 * Hosts the account screen as three tabs, each launching its own activity through an intent. The
 * header shows the user and project names from StaticDatas.accountData, which must be set before
 * this activity starts. On creation it pauses polling on StaticDatas.mainActivity and restyles the
 * tabs on every change. onDestroy resumes polling and clears the shared account fields.
 */
package com.alvilix.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvilix.common.StaticDatas;

public class AccountTabActivity extends TabActivity{
      /**
       * These labels serve as both the tab tags and the indicator text. Their order decides which
       * activity each tab opens.
       */
      private String[] tabMenu = {"用电报警","电压情况","负荷情况"};
      private TabHost tabHost;
      private TextView projectNameView;   			//项目名称
   	private TextView userNameView;   			//用户名称
   	private TextView timeView;   				//采集时间
   	private Intent mainIntent;
   	private Intent voltageIntent;
   	private Intent electricityIntent;
   	private TabHost.TabSpec mainTabSpec;
   	private TabHost.TabSpec voltageTabSpec;
   	private TabHost.TabSpec electricityTabSpec;
   	/**
   	 * These arrays copy the fields' values at construction, when all of them are null. onCreate
   	 * fills the array slots, so the named fields stay null.
   	 */
   	private Intent[] intents = {mainIntent, voltageIntent, electricityIntent};
   	private TabHost.TabSpec[] tabSpecs = {mainTabSpec, voltageTabSpec, electricityTabSpec};
   	
   	@Override
	public void onCreate(Bundle savedInstanceState) {
	   	super.onCreate(savedInstanceState);
	   	setContentView(R.layout.account_tab);
	   	this.userNameView = (TextView) findViewById(R.id.userName);
	   	this.timeView = (TextView) findViewById(R.id.time);
	   	this.projectNameView = (TextView) findViewById(R.id.projectName);
	   	
	   	userNameView.setText(StaticDatas.accountData.getUserName());
	   	projectNameView.setText(StaticDatas.accountData.getProjectName());
	   
	   //初始化tabHost
	   	tabHost = getTabHost();  
	   	// Indexes 0, 1 and 2 map to the main, voltage and electricity activities, matching
	   	// tabMenu's order.
	   	for (int i = 0; i < tabMenu.length; i++) {
	   		intents[i] = new Intent();
			if (i == 0) {
				intents[i].setClass(AccountTabActivity.this, AccountMainActivity.class);
			}else if (i == 1) {
				intents[i].setClass(AccountTabActivity.this, AccountVoltageActivity.class);
			}else if (i == 2) {
				intents[i].setClass(AccountTabActivity.this, AccountElectricityActivity.class);
			}
			tabSpecs[i] = tabHost.newTabSpec(tabMenu[i]);
			tabSpecs[i].setIndicator(tabMenu[i]);
			tabSpecs[i].setContent(intents[i]); 
			
			tabHost.addTab(tabSpecs[i]);
      	}
		tabHost.setCurrentTabByTag(tabMenu[0]);
		// Styling runs after all tabs are added so that the tab widget already has a child for
		// every tab.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new OnTabChangedListener());
		//停止轮询
		if (StaticDatas.mainActivity != null) {
			StaticDatas.mainActivity.stop();
		}
   	}
   	
   	@Override
	protected void onDestroy() {
	   	super.onDestroy();
	   	//开始轮询
		if (StaticDatas.mainActivity != null) {
			StaticDatas.mainActivity.start();
		}
	   	StaticDatas.isShowNewAlarm = true;
	   	// After this, any screen reading accountData or accountClient needs them set again.
	   	StaticDatas.accountData = null;
		StaticDatas.accountClient = null;
   	}
   
   	public void backAction(View view) {
      	StaticDatas.isShowNewAlarm = true;
      	finish();
   	}
   
   	private void updateTab(TabHost tabHost) {
      	int height = (int)getResources().getDimension(R.dimen.account_tab_height);
      	float size = getResources().getDimension(R.dimen.account_tab_size);
      	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Tab gaps scale with width. At 720 pixels they are 3 and 2 pixels, and at 1080 pixels
		// they are 3240/720 = 4 and 2160/720 = 3 after truncation.
		int margin1 = dm.widthPixels * 3/720;
		int margin2 = dm.widthPixels * 2/720;
      	
      	for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
	   		View view = tabHost.getTabWidget().getChildAt(i);
	   		view.getLayoutParams().height = height;
	   		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
	   		// The first tab has only a right margin, the middle tab both sides and the last only a
	   		// left margin. This assumes exactly three tabs.
	   		if (i == 0) {
	   			params.setMargins(0, 0,margin1,0);
	   		}else if (i == 1) {
	   			params.setMargins(margin2, 0,margin2, 0);
	   		}else{
	   			params.setMargins(margin1, 0,0,0);
	   		}
	   		TextView tv = (TextView) view.findViewById(android.R.id.title);
	   		tv.getLayoutParams().height = height;
	   		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	   		// The selected tab gets the tab_current background with black text, and every other
	   		// tab gets tab_bg with white text.
	   		if (tabHost.getCurrentTab() == i) {
	   			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_current));
	   			tv.setTextColor(getResources().getColorStateList(android.R.color.black));
	   		}else{
	   			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
	   			tv.setTextColor(getResources().getColorStateList(android.R.color.white));
	   		}
      	}
   	}
   
   	class OnTabChangedListener implements TabHost.OnTabChangeListener {
	   //tabId为标签页的标签，即tabMenu中的文字
	   	@Override
	   	public void onTabChanged(String tabId) {
	      	// Restyles every tab so the highlight moves with the selection.
	      	tabHost.setCurrentTabByTag(tabId);
	      	updateTab(tabHost);
	   	}
	}
}
