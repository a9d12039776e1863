/*
 * Screen for registering a device by ID, name, password and city; the scan and search screens can
 * fill the ID, and the city screen fills the city. saveAction runs check(), shows a loading dialog
 * that cannot be cancelled, then logs in through IntefaceManager. It logs in directly when a
 * cached entry has an IP, and through the service otherwise. Outcomes arrive as messages on the
 * handler: 3 stores the device in DevicesDB and finishes with result 500, while 2 and 4 show
 * errors. A 20-second timer in createLoadingDialog posts 4 if the dialog is still showing, unless
 * isDestroy is set.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.DevicesDB;
import com.alvilix.model.DeviceData;
import com.alvilix.toole.Tooles;
import com.alvilix.zxing.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddEleBoxActivity extends BaseActivity {

	
	private EditText deviceIdInputBox;
	private EditText nameInputBox;
	private EditText passwordInputBox;
	
	private int type = 1;// 1.手动录入 2.扫描录入

	/**
	 * Starts empty so the length check in onCreate works when type is not 2; getStringExtra may
	 * return null, hence the null test there.
	 */
	private String code = "";
	
	private TextView cityView;
	
	/**
	 * Set on destroy, back and home; the dialog timeout reads it so no failure toast appears after
	 * the screen is left.
	 */
	private boolean isDestroy = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		this.type = intent.getIntExtra("type", 1);
		
		if(type ==2 ){
		
			code = intent.getStringExtra("code");
			
		}
		
		setContentView(R.layout.add_electricbox);
	
		this.deviceIdInputBox = (EditText)this.findViewById(R.id.addelebox_deviceId);
		this.nameInputBox = (EditText)this.findViewById(R.id.addelebox_name);
		this.passwordInputBox = (EditText)this.findViewById(R.id.addelebox_pwd);
		this.cityView = (TextView)this.findViewById(R.id.city);
	
		if(code!=null&&code.length()>0){
			deviceIdInputBox.setText(code);
		}
		
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		isDestroy = true;

		SysApplication.getInstance().removeActivity(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan, search and city screens all use request 800, so only the result code tells
		// them apart: 600 carries a "code" extra for the ID field, and 500 carries a "city" extra.
		if (requestCode == 800 && resultCode == 600) {
			
			String code = data.getStringExtra("code");
			if (code != null && code.length() > 0) {
				deviceIdInputBox.setText(code);
			}
			
		}else if (requestCode == 800 && resultCode == 500) {
			
			String city = data.getStringExtra("city");
			if (city != null && city.length() > 0) {
				this.cityView.setText(city);
			}
			
		}

	}

	/**
	 * 返回按钮
	 * 
	 */
	public void backAction(View v) {

		isDestroy = true;
		
		this.finish();
	}
	
	/**
	 * 返回主菜单
	 * 
	 */
	public void homeAction(View v) {

		isDestroy = true;
		
		Intent intent = new Intent();
		// The caller receives result 700, in contrast to the 500 sent after a successful save.
		setResult(700, intent);
		this.finish();
		
	}
	
	/**
	 * 选择城市
	 * 
	 */
	public void selectCityAction(View v) {
	
		Intent intent = new Intent();
		intent.setClass(this, CitySelectActivity.class);
		startActivityForResult(intent, 800);
	}
	
	/**
	 * 扫描
	 * 
	 */
	public void scansAction(View v) {
		
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		startActivityForResult(intent, 800);
	}
	
	/**
	 * 搜索
	 * 
	 */
	public void searchAction(View v) {
		
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		startActivityForResult(intent, 800);
	}
	
	private Dialog dialog;
	
	/**
	 * Passed to both IntefaceManager login calls and used by the dialog timeout; built with the
	 * no-argument constructor, so messages run on the thread that created the activity.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 2:

				if(dialog!=null){
					dialog.dismiss();
				}
				
				String failMessage = "连接的电箱不在线或输入有误！";
				// Prefers a non-empty failure text from the shared StaticDatas.deviceData, else
				// the default not-online message.
				if(StaticDatas.deviceData!=null&&StaticDatas.deviceData.getFailMessage()!=null&&StaticDatas.deviceData.getFailMessage().length()>0){
					
					failMessage = StaticDatas.deviceData.getFailMessage();
				}
				
				Toast.makeText(AddEleBoxActivity.this, failMessage, Toast.LENGTH_SHORT).show();
				
				break;

			case 3:
				
				if(dialog!=null){
					dialog.dismiss();
				}
				
				Toast.makeText(AddEleBoxActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				
				// Fields are read again at success time, so whatever they hold when the reply
				// arrives is what gets stored.
				String deviceId = deviceIdInputBox.getText().toString();
				String password = passwordInputBox.getText().toString();
				String name = nameInputBox.getText().toString();
				String city = cityView.getText().toString();

				if (name == null) {
					name = "";
				}
				
				if (city == null) {
					city = "";
				}

				DeviceData data = new DeviceData();
				// Stored upper-case, the same form used as the StaticDatas.deviceDatas key in
				// saveAction.
				data.setLoginId(deviceId.toUpperCase());
				data.setPasswork(password);
				data.setName(name);
				data.setCity(city);
				data.setLogin(false);
				
				DevicesDB devicesDB = new DevicesDB(AddEleBoxActivity.this);
				devicesDB.open();
				
				// Inserting only when absent keeps a repeated success message from adding a second
				// row.
				if(!devicesDB.checkDeviceId(deviceId.toUpperCase())){
					
					devicesDB.insert(data);	
				}
				
				devicesDB.close();
				
				Intent intent = new Intent();
				setResult(500, intent);
				AddEleBoxActivity.this.finish();
				
				break;

			// Also posted by the timeout in createLoadingDialog; it falls through to default,
			// which only breaks.
			case 4:
				
				if(dialog!=null){
					dialog.dismiss();
				}
				
				Toast.makeText(AddEleBoxActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
				
			default:
				break;
			}
		}

	};

	/**
	 * Nothing is sent unless check() passes; the uppercased ID selects the cached entry that
	 * decides which login path runs.
	 */
	public void saveAction(View v) {

		if(check()){
			
			String deviceId = deviceIdInputBox.getText().toString().toUpperCase();
			String password = passwordInputBox.getText().toString();
			
			//连接设备
			
			DeviceData deviceData = StaticDatas.deviceDatas.get(deviceId);
			
			// A cached entry with an IP gets the typed password and is logged in directly.
			if(deviceData!=null&&deviceData.getIp()!=null&&deviceData.getIp().length()>0){
			
				deviceData.setPasswork(password);
				dialog = createLoadingDialog("保存中，请稍等...");
				dialog.show();
				
				IntefaceManager.sendLogin(deviceData, handler, true, false);
				
			}else{
				
				if(deviceData!=null&&deviceId!=null){
					
					// A cached entry without an IP is dropped before the service login; deviceId
					// is already upper-case here.
					StaticDatas.deviceDatas.remove(deviceId.toUpperCase());
				}
				
				dialog = createLoadingDialog("保存中，请稍等...");
				dialog.show();
				IntefaceManager.sendServiceLogin(deviceId, password, handler, true, false);
			}
			
			
		}

	}
	
	/**
	 * Checks run in order and the first failure shows its toast and returns false. The duplicate
	 * test queries three spellings, e.g. "ab12CD34ef56" as "AB12CD34EF56", "ab12cd34ef56" and as
	 * typed. The database is closed on every branch before the remaining field checks.
	 */
	private boolean check(){
		
		boolean flag = false;
		
		String deviceId = this.deviceIdInputBox.getText().toString();
		String password = this.passwordInputBox.getText().toString();
		String name = this.nameInputBox.getText().toString();
		String city = this.cityView.getText().toString();
		
		// Read up front but only consulted last, where 0 blocks saving.
		int currNetworkNetState = Tooles.checkNetState(this);
		
	
		if(deviceId.length()==0){
			
			Toast.makeText(AddEleBoxActivity.this, "请输入设备号！", Toast.LENGTH_SHORT).show();
			
		}else if(!checkDeviceId(deviceId)){
			
			Toast.makeText(AddEleBoxActivity.this, "设备号格式错误！", Toast.LENGTH_SHORT).show();
			
		}else{

			
			DevicesDB devicesDB = new DevicesDB(AddEleBoxActivity.this);
			devicesDB.open();
			
			String tId = deviceId.toUpperCase();
			String sid = deviceId.toLowerCase();
			
			if(devicesDB.checkDeviceId(tId)||devicesDB.checkDeviceId(sid)||devicesDB.checkDeviceId(deviceId)){
				
				Toast.makeText(AddEleBoxActivity.this, "该电箱已添加过！", Toast.LENGTH_SHORT).show();
				devicesDB.close();
			
			}else if(name!=null&&name.length()>0&&devicesDB.checkDeviceName(name)){
				
				Toast.makeText(AddEleBoxActivity.this, "此电箱名称已存在，请另起名称！", Toast.LENGTH_SHORT).show();
				devicesDB.close();
				
			}else{
				
				devicesDB.close();
				
				if(password.length()==0){
					
					Toast.makeText(AddEleBoxActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
					
				}else if(name.length()==0){
					
					Toast.makeText(AddEleBoxActivity.this, "请给电箱取名！", Toast.LENGTH_SHORT).show();
					
				}else if(city.length()==0){
					
					Toast.makeText(AddEleBoxActivity.this, "请选择安装城市！", Toast.LENGTH_SHORT).show();
					
				}else if(currNetworkNetState==0){

					Toast.makeText(AddEleBoxActivity.this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();

				}else{
					
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	
	/**
	 * 验证设备号
	 * @param deviceId
	 */
	private boolean checkDeviceId(String deviceId){
		 
	    // Exactly 12 ASCII letters or digits: "AB12CD34EF56" passes; 11 characters, or any
	    // character such as '-', fails.
	    Pattern p = Pattern.compile("^[A-Za-z0-9]{12}$"); 
	    Matcher m = p.matcher(deviceId); 
	   
	    return m.matches();
	}
	
	/**
	 * The returned dialog is not yet shown; the caller shows it and keeps it in the dialog field
	 * for the handler to dismiss.
	 */
	private Dialog createLoadingDialog(String msg) {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		final View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		
		// Final copy so the anonymous Runnable below can reach the dialog.
		final Dialog loadingDialog1 = loadingDialog;
		
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		// After 20 * 1000 = 20000 ms, a dialog still showing means no reply came, so it is
		// dismissed and 4 yields the save-failed toast.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				if(loadingDialog1!=null&&loadingDialog1.isShowing()&&!isDestroy){
					
					loadingDialog1.dismiss();
					
					handler.sendEmptyMessage(4);
				}
			}
		}, 20 * 1000);
		return loadingDialog;

	}

}
