/*
 * Home screen shown when no device is set up. It offers a slide menu of help and settings screens
 * and buttons to add a device or log in to an account. Back asks for confirmation before exiting
 * the whole app through SysApplication. Exiting, or destroying the screen, stops the device search
 * service, and a shared flag keeps that stop from happening twice.
 */
package com.alvilix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alvilix.adapter.LeftMenuAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.toole.Tooles;
import com.alvilix.view.CustomDialog;
import com.alvilix.view.SlideMenu;

public class NoDeviceActivity extends BaseActivity {
	private SlideMenu menuView;
	private ListView listView;
	/**
	 * Cleared once the exit dialog has stopped the search service, so onDestroy does not stop it
	 * again.
	 */
	private boolean isStopService = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nodevice);
	
		menuView = (SlideMenu)findViewById(R.id.slideMenu);
		listView = (ListView)findViewById(R.id.leftmenu_list);
		
		LeftMenuAdapter adapter = new LeftMenuAdapter(this);
		listView.setAdapter(adapter);
		
		SysApplication.getInstance().addActivity(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if(isStopService){
			// If the running-service check throws, the stop is sent anyway.
			try {
				boolean isRunning = Tooles.isServiceRunning(this,
						"com.alvilix.services.SearchDeviceService");
				if (isRunning) {
					stopService(new Intent(
							"gszn.startsearch.devices").setPackage(getPackageName()));
				}
			} catch (Exception e) {
				stopService(new Intent(
						"gszn.startsearch.devices").setPackage(getPackageName()));
			}
		}
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * Only the first Back event of a press opens the dialog, so holding the key does not stack
	 * dialogs. True is returned for every key, so no key reaches the default handling and Back
	 * never closes the screen by itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	    	dialog();
	    }
	    return true;
	}
	
	private void dialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要退出应用吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				if(isStopService){
					try {
						boolean isRunning = Tooles.isServiceRunning(NoDeviceActivity.this,
								"com.alvilix.services.SearchDeviceService");
						if (isRunning) {
							stopService(new Intent(
									"gszn.startsearch.devices").setPackage(getPackageName()));
						}
					} catch (Exception e) {
						stopService(new Intent(
								"gszn.startsearch.devices").setPackage(getPackageName()));
					}
					isStopService = false;
				}
				SysApplication.getInstance().exit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void menuAction(View view) {
		menuView.toggleMenu();
	}
	
	public void addAction(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	public void loginAction(View view) {
		Intent intent = new Intent(this, AccountLoginActivity.class);
		startActivity(intent);
	}
	
	public void menuClickAction(View view) {
		// The tag must be an Integer. Index 0 only closes the menu, 1 to 4 open their screens, and
		// any other value does nothing.
		int index = (Integer)view.getTag();
		switch(index){
			case 0: {
				menuView.closeMenu();
				break;
			}
			case 1: {
				Intent intent = new Intent(this, InstallationActivity.class);
				startActivity(intent);
				break;
			}
			case 2: {
				Intent intent = new Intent(this, HelpActivity.class);
				startActivity(intent);
				break;
			}
			case 3: {
				Intent intent = new Intent(this, AppPasswordActivity.class);
				startActivity(intent);
				break;
			}
			case 4: {
				Intent intent = new Intent(this, ProblemsActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
