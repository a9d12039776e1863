/*
 * Edits a stored electric box record. The screen is filled from a DeviceData passed in the intent,
 * and the user may change the name, password and city. Saving first validates the input, then logs
 * in to the box with the typed password, and writes the record to DevicesDB only when the login is
 * reported as successful. The login runs asynchronously and reports back through the handler with
 * code 2 for failure, 3 for success or 4 for timeout; a 20-second timer on the loading dialog
 * posts 4 if no answer has closed it. A successful save or delete returns result 500 to the
 * caller, and the home button returns 700.
 */
package com.alvilix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.alvilix.view.CustomDialog;

public class EditEleBoxActivity extends BaseActivity {

	private TextView deviceIdView;
	private EditText nameInputBox;
	private EditText passwordInputBox;
	private TextView cityView;
	private Button deleteButton;
	/**
	 * Record being edited; never null after onCreate, since a missing extra is replaced by an
	 * empty DeviceData. The save handler writes the edited fields into it before updating the
	 * database.
	 */
	private DeviceData data;
	/**
	 * Set when the screen is left or destroyed, so that the loading dialog's delayed timeout
	 * neither dismisses the dialog nor reports on a finished screen.
	 */
	private boolean isDestroy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = (DeviceData) getIntent().getSerializableExtra("DeviceData");
		setContentView(R.layout.edit_electricbox);
		deviceIdView = (TextView) findViewById(R.id.editelebox_deviceId);
		nameInputBox = (EditText) findViewById(R.id.eleboxedit_name);
		passwordInputBox = (EditText) findViewById(R.id.editelebox_pwd);
		cityView = (TextView) findViewById(R.id.city);
		deleteButton = (Button) findViewById(R.id.editelebox_deletebutton);
		if (data != null) {
			String deviceId = data.getLoginId();
			String name = data.getName();
			String password = data.getPasswork();
			String city = data.getCity();
			boolean islogin = data.isLogin();
			deviceIdView.setText(deviceId);
			nameInputBox.setText(name);
			passwordInputBox.setText(password);
			cityView.setText(city);
			// The box that is currently logged in cannot be deleted here, so its delete button is
			// hidden.
			if (islogin) {
				deleteButton.setVisibility(View.GONE);
			}
		} else {
			data = new DeviceData();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a reply from the city picker, started with request 800 and returning 500, is taken;
		// an empty city leaves the shown one unchanged.
		if (requestCode == 800 && resultCode == 500) {
			String city = intent.getStringExtra("city");
			if (city != null && city.length() > 0) {
				cityView.setText(city);
			}
		}
	}

	public void backAction(View v) {
		isDestroy = true;
		finish();
	}

	public void homeAction(View v) {
		isDestroy = true;
		Intent data = new Intent();
		setResult(700, data);
		finish();
	}

	public void selectCityAction(View v) {
		Intent i = new Intent();
		i.setClass(this, CitySelectActivity.class);
		startActivityForResult(i, 800);
	}

	public void deleteAction(View v) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确实删除该电箱吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (data != null) {
					String deviceId = data.getLoginId();
					DevicesDB devicesDB = new DevicesDB(EditEleBoxActivity.this);
					devicesDB.open();
					// The record is removed by its login id; if this fails, the screen stays open
					// and no result is set.
					boolean result = devicesDB.delete(deviceId);
					devicesDB.close();
					if (result) {
						Intent data = new Intent();
						// Result 500 tells the caller that the stored boxes changed, the same code
						// a successful save returns.
						setResult(500, data);
						finish();
					}
				}
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public void saveAction(View v) {
		boolean checkSuccess = check();
		if (checkSuccess) {
			String deviceId = deviceIdView.getText().toString();
			String password = passwordInputBox.getText().toString();
			dialog = createLoadingDialog("保存中，请稍等...");
			dialog.show();
			boolean isLogin = false;
			// The comparison ignores letter case, so "ab12" and "AB12" match and the edited box
			// counts as the logged-in one.
			if (StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null && StaticDatas.deviceData.getLoginId().toUpperCase().equals(deviceId.toUpperCase())) {
				isLogin = true;
			} else {
				isLogin = false;
			}
			// Boxes seen on the local network are keyed by upper-case id. If there is no entry, no
			// IP, or the IP does not answer a ping, the login goes through the remote service
			// instead of straight to the box.
			DeviceData data = StaticDatas.deviceDatas.get(deviceId.toUpperCase());
			if (data == null || data.getIp() == null || data.getIp().length() <= 0 || !Tooles.pingDeviceIp(data.getIp())) {
				IntefaceManager.sendServiceLogin(deviceId, password, handler, false, isLogin);
			} else {
				// The direct login sends the shared entry, so the typed password is set on it
				// before sending.
				data.setPasswork(password);
				IntefaceManager.sendLogin(data, handler, false, isLogin);
			}
		}
	}

	/**
	 * Checks the password, the name, whether the name is already taken, the city and the network,
	 * in that order; it shows a toast for the first failure and returns true only if all checks
	 * pass.
	 */
	private boolean check() {
		boolean isCanSave = false;
		String password = passwordInputBox.getText().toString();
		String name = nameInputBox.getText().toString();
		String city = cityView.getText().toString();
		int currNetworkNetState = Tooles.checkNetState(this);
		if (password.length() == 0) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else if (name.length() == 0) {
			Toast.makeText(this, "请给电箱取名！", Toast.LENGTH_SHORT).show();
		} else {
			boolean isExist = false;
			DevicesDB devicesDB = new DevicesDB(this);
			devicesDB.open();
			if (name != null && name.length() > 0) {
				isExist = devicesDB.checkDeviceName(name);
			}
			// A taken name is rejected only when the record has a name and that name differs from
			// the typed one, so keeping the box's own name passes.
			if (isExist && data != null && data.getName() != null && !data.getName().equals(name)) {
				Toast.makeText(this, "此电箱名称已存在，请另起名称！", Toast.LENGTH_SHORT).show();
				devicesDB.close();
			} else {
				devicesDB.close();
				if (city.length() == 0) {
					Toast.makeText(this, "请选择安装城市！", Toast.LENGTH_SHORT).show();
				} else {
					// A state of 0 from checkNetState is treated as no connection.
					if (currNetworkNetState == 0) {
						Toast.makeText(this, "无网络，请先连接网络！", Toast.LENGTH_SHORT).show();
					} else {
						isCanSave = true;
					}
				}
			}
		}
		return isCanSave;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 登录失败
				if (dialog != null) {
					dialog.dismiss();
				}
				String failMessage = "连接的电箱不在线或密码有误！";
				// A failure text stored on the current device replaces the default message.
				if (StaticDatas.deviceData != null && StaticDatas.deviceData.getFailMessage() != null && StaticDatas.deviceData.getFailMessage().length() > 0) {
					failMessage = StaticDatas.deviceData.getFailMessage();
				}
				Toast.makeText(EditEleBoxActivity.this, failMessage, Toast.LENGTH_SHORT).show();
				break;
			case 3:// 登录成功后
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(EditEleBoxActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				// The inputs are read again at the moment of success, so the stored values match
				// what the screen shows when the login answer arrives.
				String password = passwordInputBox.getText().toString();
				String name = nameInputBox.getText().toString();
				String city = cityView.getText().toString();
				if (name == null) {
					name = "";
				}
				if (city == null) {
					city = "";
				}
				data.setPasswork(password);
				data.setName(name);
				data.setCity(city);
				DevicesDB devicesDB = new DevicesDB(EditEleBoxActivity.this);
				devicesDB.open();
				devicesDB.updateDevice(data);
				devicesDB.close();
				String deviceId = data.getLoginId();
				boolean islogin = data.isLogin();
				boolean isOnline = data.isOnline();
				// When the edited box is the logged-in one and both it and the current device are
				// marked offline, the successful login brings it back online. LAN is chosen, with
				// the local IP and port copied, if the box is in the local list, otherwise WAN;
				// the login data are then saved.
				if (islogin && !isOnline && StaticDatas.deviceData != null && !StaticDatas.deviceData.isOnline()) {
					DeviceData deviceData = StaticDatas.deviceDatas.get(deviceId.toUpperCase());
					if (deviceData != null) {
						StaticDatas.WanORLan = "LAN";
						StaticDatas.deviceData.setIp(deviceData.getIp());
						StaticDatas.deviceData.setPort(deviceData.getPort());
					} else {
						StaticDatas.WanORLan = "WAN";
					}
					StaticDatas.deviceData.setPasswork(password);
					StaticDatas.deviceData.setName(name);
					StaticDatas.deviceData.setCity(city);
					StaticDatas.deviceData.setOnline(true);
					Tooles.saveLoginData(StaticDatas.deviceData, EditEleBoxActivity.this);
				} else if (islogin && StaticDatas.deviceData != null) {
					StaticDatas.deviceData.setName(name);
					StaticDatas.deviceData.setCity(city);
					Tooles.saveLoginData(StaticDatas.deviceData, EditEleBoxActivity.this);
				}
				Intent data = new Intent();
				setResult(500, data);
				finish();
				// finish() only schedules the close, so this line still runs and sends message 4
				// to the main screen.
				if(StaticDatas.mainActivity != null){
					StaticDatas.mainActivity.handler.sendEmptyMessage(4);
				}
				break;
			case 4:// 登录超时
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(EditEleBoxActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private Dialog dialog;

	private Dialog createLoadingDialog(String msg) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用"返回键"取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		// The timeout acts only while the dialog is still showing and the screen is alive; it then
		// closes the dialog and reports 4, which is shown as a save failure.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing() && !isDestroy) {
					loadingDialog.dismiss();
					handler.sendEmptyMessage(4);
				}
			}
		}, 20 * 1000);
		return loadingDialog;

	}
}
