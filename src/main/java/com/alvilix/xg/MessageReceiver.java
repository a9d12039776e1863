/*
 * Receives callbacks from the Tencent XG push library. Only the shown-notification and
 * pass-through message callbacks do any work; the others have empty bodies. A pass-through
 * message's custom content is parsed as JSON into an AlarmRecData. When the type holds the
 * self-check reminder text, or StaticDatas.isActive is false, the record opens ShowNewInfoActivity
 * and is then stored with Tooles.saveNewAlarm.
 */
package com.alvilix.xg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alvilix.activity.ShowNewInfoActivity;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.AlarmRecData;
import com.alvilix.toole.Tooles;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	
    public static final String LogTag = "TPushReceiver";

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult notifiShowedRlt) {
        // Either value may be null, so the callback returns without logging.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        String content = notifiShowedRlt.getContent();
        Log.e(LogTag, "收到通知=" + content);
    }
    
    private void show(Context context, String text) {
    }
    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    // 设置tag
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    // 删除tag
    @Override
    public void onDeleteTagResult(Context context, int errorCode,
            String tagName) {

    }

    // 通知被打开
    @Override
    public void onNotifactionClickedResult(Context context,
            XGPushClickedResult message) {

    }

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult message) {

    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        String custom = message.getCustomContent();
        // Messages without custom content skip parsing and are only logged.
        if (custom != null && custom.length() != 0) {
            try {
                JSONObject obj = new JSONObject(custom);
                
                String  device="" ,autoid="" ,datetime="", node="", type="",info="";
                
                // The local receive time is the default, replaced below if the payload has its own
                // datetime.
                datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // isNull is true for both absent keys and JSON null, so missing fields keep their
                // empty-string defaults.
                if (!obj.isNull("device"))
                	device=obj.getString("device");
                if (device==null) {
                	device="";
				}
				// When device is empty, the mac field is used as the device identifier instead.
				if (device.length()==0) {
					if (!obj.isNull("mac"))
						device=obj.getString("mac");
				}
				
                if (!obj.isNull("autoid"))
                	autoid=obj.getString("autoid");
                if (!obj.isNull("datetime"))
                	datetime=obj.getString("datetime");
                if (!obj.isNull("node"))
                	node=obj.getString("node");
                if (!obj.isNull("type"))
                	type=obj.getString("type");
                if (!obj.isNull("info"))
                	info=obj.getString("info");
                
                // Self-check reminders always open the detail screen; any other alert does so only
                // when StaticDatas.isActive is false.
                if ((type!=null&&type.contains("自动自检提醒"))||!StaticDatas.isActive) {
                	AlarmRecData alarmRecData=new AlarmRecData();
                	alarmRecData.setDevice(device);
                	alarmRecData.setAutoid(autoid);
                	alarmRecData.setDatetime(datetime);
                	alarmRecData.setNode(node);
                	alarmRecData.setInfo(info);
                	alarmRecData.setType(type);
                	
                	Intent intent=new Intent(context,ShowNewInfoActivity.class);
                	Bundle bundle=new Bundle();
                	// The record travels as a Serializable extra under the key AlarmRecData.
                	bundle.putSerializable("AlarmRecData", alarmRecData);
                	intent.putExtras(bundle);
                	// NEW_TASK is needed because a receiver's context is not an activity and
                	// cannot start one in an existing task.
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	context.startActivity(intent);
                	// The autoid and device are stored only after the activity has been launched.
                	Tooles.saveNewAlarm(context, autoid, device);
				}
				
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The full message is logged whether or not it was parsed or shown.
        Log.e(LogTag, text);
        show(context, text);
    }
}
