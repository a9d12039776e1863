/*
 * Stores per-channel settings (control, visibility and a totalRoadId string) in the Channels
 * table. Each row is keyed by an upper-cased device id plus a channel id. Call open() first;
 * without it every method returns false, 0 or null. Writes take the device id from the shared
 * StaticDatas.deviceData login id, while check and getDate take it as a parameter and upper-case
 * it, so both compare the same form.
 */
package com.alvilix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

// Table name: Channels
public class ChannelsDB {

	/**
	 * getDate reads the cursor by position, so its indexes depend on the order in which these
	 * columns are projected.
	 */
	private final String TABLE_NAME = "Channels";
	private final String INDEX_ID = "index_id";
	private final String DEVICEID = "deviceId";
	private final String CHANNELID = "channelId";
	private final String CONTROL = "control";
	private final String VISBILITY = "visibility";
	private final String TOTALROADID = "totalRoadId";

	private SQLiteDatabase mDb;

	private DatabaseOpeation dbOpeation;
	private final Context mCtx;

	public ChannelsDB(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call builds a new helper; returning this allows new ChannelsDB(ctx).open() chaining.
	 */
	public ChannelsDB open() throws SQLException {
		dbOpeation = new DatabaseOpeation(mCtx);
		mDb = dbOpeation.getWritableDatabase();
		return this;
	}

	public void close() throws SQLException {
		dbOpeation.close();
	}

	public boolean check(String deviceId , String channelId){
		boolean bool = false;
		if (mDb != null && deviceId != null) {
			// Upper-cased so that "ab12" finds rows that insert stored as "AB12".
			deviceId = deviceId.toUpperCase();
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {
					INDEX_ID, DEVICEID, CHANNELID, CONTROL,
					VISBILITY, TOTALROADID }, DEVICEID + "=? and " + CHANNELID + "=?",
					new String[] {deviceId , channelId}, null, null, null, null);
			if (mCursor.getCount() != 0) {
				bool = true;
			}
			mCursor.close();
		}
		return bool;
	}
	
	/**
	 * Returns 0 when the database is not open or no login id is set, otherwise
	 * SQLiteDatabase.insert's row id, or -1 on error. No existing row for the same pair is looked
	 * for here.
	 */
	public long insert(ChannelData channelData) {
		long value = 0;
		if (mDb != null && StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId().toUpperCase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(DEVICEID, devicesId);
			initialValues.put(CHANNELID, channelData.getInfoId());
			initialValues.put(CONTROL, channelData.getControl());
			initialValues.put(VISBILITY,channelData.getVisibility());
			initialValues.put(TOTALROADID,channelData.getTotalroadId());
			value = mDb.insert(TABLE_NAME, null, initialValues);
		}
		return value;
	}
	
	/**
	 * Only the three setting columns change; false when no row matched or a precondition failed.
	 */
	public boolean updateDevice(ChannelData channelData) {
		boolean bool = true;
		if (mDb != null && StaticDatas.deviceData != null && StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId().toUpperCase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(CONTROL, channelData.getControl());
			initialValues.put(VISBILITY,channelData.getVisibility());
			initialValues.put(TOTALROADID,channelData.getTotalroadId());
			int state = mDb.update(TABLE_NAME, initialValues, DEVICEID + "=? and " + CHANNELID + "=?",new String[] {devicesId ,channelData.getInfoId()});
			if (state <= 0) {
				bool = false;
			}
		}else{
			bool = false;
		}
		return bool;
	}
	
	public ChannelData getDate(String deviceId , String channelId) {
		if (mDb != null && deviceId != null) {
			deviceId = deviceId.toUpperCase();
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] { INDEX_ID, DEVICEID, CHANNELID, CONTROL,
					VISBILITY, TOTALROADID }, DEVICEID + "=? and " + CHANNELID + "=?", new String[] {deviceId ,channelId}, null, null, null,null);
			
			if (mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				ChannelData data = new ChannelData();
				// Index 2 is channelId, 3 control, 4 visibility and 5 totalRoadId; deviceId (1) is
				// not copied.
				data.setInfoId(mCursor.getString(2));
				data.setControl(mCursor.getInt(3));
				data.setVisibility(mCursor.getInt(4));
				data.setTotalroadId(mCursor.getString(5));
				mCursor.close();
				return data;
			}
			mCursor.close();
		}
		return null;
	}
	
}
