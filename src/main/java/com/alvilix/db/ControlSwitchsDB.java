/*
 * Keeps named switch entries per device id in the ControlSwitchs table, each with two flags, oc
 * and enablectrl, stored as 1 or 0. check, insert, updateDevice and getChannels take the device id
 * from the shared StaticDatas.deviceData login id, upper-cased. delete instead targets one row by
 * its index_id, which getChannels copies into each result's indexId. open() must be called before
 * any of them, or they return false, 0 or an empty list.
 */
package com.alvilix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制开关表
 *
 */
public class ControlSwitchsDB {
	private final String TABLE_NAME = "ControlSwitchs";
	private final String INDEX_ID = "index_id";
	private final String DEVICEID = "deviceId";
	private final String CHANNELID = "channelId";
	private final String NAME = "name";
	private final String OC = "oc";
	private final String ENABLECTRL ="enablectrl";

	private SQLiteDatabase mDb;

	private DatabaseOpeation dbOpeation;
	private final Context mCtx;

	public ControlSwitchsDB(Context ctx) {
		this.mCtx = ctx;
	}

	public ControlSwitchsDB open() throws SQLException {
		dbOpeation = new DatabaseOpeation(mCtx);
		mDb = dbOpeation.getWritableDatabase();
		return this;
	}

	public void close() throws SQLException {
		dbOpeation.close();
	}

	public boolean check(String channelId){
		boolean bool = false;
		// A null projection selects all columns; only the row count is used.
		if (mDb != null && StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null&& channelId !=null) {
			String devicesId = StaticDatas.deviceData.getLoginId().toUpperCase();
			Cursor mCursor = mDb.query(true, TABLE_NAME, null,DEVICEID + "=? and "+CHANNELID +"=?", new String[] {devicesId ,channelId}, null, null, null,null);
			if (mCursor.getCount() != 0) {
				bool = true;
			}
			mCursor.close();
		}
		return bool;
	}

	public long insert(ChannelData channelData) {
		long value = 0;
		if (mDb != null && StaticDatas.deviceData != null&& StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId().toUpperCase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(DEVICEID, devicesId);
			initialValues.put(CHANNELID, channelData.getInfoId());
			initialValues.put(NAME,channelData.getName());
			// Booleans become 1 or 0 here, and getChannels turns them back by testing for exactly
			// 1.
			initialValues.put(OC,channelData.isOc()?1:0);
			initialValues.put(ENABLECTRL,channelData.isEnablectrl()?1:0);
			value = mDb.insert(TABLE_NAME, null, initialValues);
		}
		return value;
	}
	
	/**
	 * Device and channel ids only select the row and are not rewritten; true only when at least
	 * one row was updated.
	 */
	public boolean updateDevice(ChannelData channelData) {
		boolean bool = false;
		if (mDb != null && StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId().toUpperCase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(NAME,channelData.getName());
			initialValues.put(OC,channelData.isOc()?1:0);
			initialValues.put(ENABLECTRL,channelData.isEnablectrl()?1:0);
			int state = mDb.update(TABLE_NAME, initialValues, DEVICEID + "=? and " + CHANNELID + "=?",new String[] {devicesId ,channelData.getInfoId()});
			if (state > 0) {
				bool = true;
			}
		}
		return bool;
	}
	
	/**
	 * indexId becomes a string bind argument, e.g. 7 becomes "7"; no login id is checked, so a row
	 * of any device can be removed.
	 */
	public boolean delete(int indexId){
		boolean bool = true;
		if (mDb != null) {
			int state = mDb.delete(TABLE_NAME, INDEX_ID + "=?",new String[] {indexId+""});
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	public List<ChannelData> getChannels() throws SQLException {
		List<ChannelData> cDatas = new ArrayList<ChannelData>();
		if (mDb != null && StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId().toUpperCase();
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {INDEX_ID, DEVICEID, CHANNELID,NAME,OC,ENABLECTRL }, DEVICEID + "=?",new String[] { devicesId }, null, null, null, null);
			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
				ChannelData data = new ChannelData();
				// Keeping index_id lets the caller pass it to delete later.
				data.setIndexId(mCursor.getInt(0));
				data.setInfoId(mCursor.getString(2));
				data.setName(mCursor.getString(3));
				// Any stored value other than 1 reads back as false.
				data.setOc(mCursor.getInt(4) ==1?true:false);
				data.setEnablectrl(mCursor.getInt(5) ==1?true:false);
				cDatas.add(data);
			}
			mCursor.close();
		}
		return cDatas;
	}

}
