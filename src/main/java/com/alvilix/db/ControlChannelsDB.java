/*
 * Keeps a list of channel ids per device id in the ControlChannels table. Every method reads the
 * device id from the StaticDatas.deviceData login id and upper-cases it, so each query and delete
 * touches only the current login's rows. open() must be called first, or methods return 0, false
 * or an empty list.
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

public class ControlChannelsDB {
	private final String TABLE_NAME = "ControlChannels";
	private final String INDEX_ID = "index_id";
	private final String DEVICEID = "deviceId";
	private final String CHANNELID = "channelId";

	private SQLiteDatabase mDb;
	private DatabaseOpeation dbOpeation;
	private final Context mCtx;

	public ControlChannelsDB(Context ctx) {
		this.mCtx = ctx;
	}

	public ControlChannelsDB open() throws SQLException {
		dbOpeation = new DatabaseOpeation(mCtx);
		mDb = dbOpeation.getWritableDatabase();
		return this;
	}

	public void close() throws SQLException {
		dbOpeation.close();
	}

	/**
	 * Writes only deviceId and channelId; returns 0 without a login, otherwise the row id or -1
	 * from SQLiteDatabase.insert.
	 */
	public long insert(ChannelData channelData) {
		long value = 0;
		if (mDb != null && StaticDatas.deviceData != null
				&& StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId()
					.toUpperCase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(DEVICEID, devicesId);
			initialValues.put(CHANNELID, channelData.getInfoId());
			value = mDb.insert(TABLE_NAME, null, initialValues);
		}
		return value;
	}

	/**
	 * Removes every row of the current login in one statement; false means nothing was removed,
	 * which also happens when the list was already empty.
	 */
	public boolean delete() {
		boolean bool = true;
		if (mDb != null && StaticDatas.deviceData != null
				&& StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId()
					.toUpperCase();
			int state = mDb.delete(TABLE_NAME, DEVICEID + "=?",
					new String[] { devicesId });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	/**
	 * Walks the cursor by position; each ChannelData gets only its info id from column 2, other
	 * fields keep their defaults. Without a login the list is empty, not null.
	 */
	public List<ChannelData> getChannels() throws SQLException {
		List<ChannelData> cDatas = new ArrayList<ChannelData>();
		if (mDb != null && StaticDatas.deviceData != null
				&& StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId()
					.toUpperCase();
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {
					INDEX_ID, DEVICEID, CHANNELID }, DEVICEID + "=?",
					new String[] { devicesId }, null, null, null, null);
			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
				ChannelData data = new ChannelData();
				data.setInfoId(mCursor.getString(2));
				cDatas.add(data);
			}
			mCursor.close();
		}
		return cDatas;
	}

	/**
	 * True only when a row holds both the current login id and channelId; a null channelId returns
	 * false without querying.
	 */
	public boolean check(String channelId) {
		boolean bool = false;
		if (mDb != null && channelId != null && StaticDatas.deviceData != null
				&& StaticDatas.deviceData.getLoginId() != null) {
			String devicesId = StaticDatas.deviceData.getLoginId()
					.toUpperCase();
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {
					INDEX_ID, DEVICEID, CHANNELID }, DEVICEID + "=? and "
					+ CHANNELID + "=?", new String[] { devicesId, channelId },
					null, null, null, null);
			if (mCursor.getCount() != 0) {
				bool = true;
			}
			mCursor.close();
		}
		return bool;
	}

}
