/*
 * Keeps per-device pairs of channelId and totalChannelId in the SQLite table "Wiring", keyed by
 * the upper-cased login id from StaticDatas. After open() obtains the database through
 * DatabaseOpeation, callers can test for existing rows, insert, update, look up or delete pairs,
 * and list the channelIds whose totalChannelId is "-1". Null or empty arguments, a missing login
 * id or an unopened object make each method return false, 0, null or an empty list without running
 * SQL.
 */
package com.alvilix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alvilix.common.StaticDatas;

import java.util.ArrayList;
import java.util.List;

public class WiringDB
{
	private DatabaseOpeation dbOpeation;
	private SQLiteDatabase mDb;

	private final String TABLE_NAME = "Wiring";

	private final String INDEX_ID = "index_id";
	private final String DEVICEID = "deviceId";
	private final String CHANNELID = "channelId";
	private final String TOTALCHANNELID = "totalChannelId";

	private final Context mCtx;

	public WiringDB(Context ctx)
	{
		mCtx = ctx;
	}

	public WiringDB open() throws SQLException
	{
		dbOpeation = new DatabaseOpeation(mCtx);
		mDb = dbOpeation.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭
	 */
	public void close() throws SQLException
	{
		dbOpeation.close();
	}

	/**
	 * 查重
	 * 
	 * @param channelId
	 * @return
	 */
	public boolean check(String channelId)
	{
		// Returns true when any row for this device has the given channelId.
		boolean result = false;
		if (mDb == null)
		{
			return result;
		}
		// Null and empty ids both return false before any query runs.
		if (channelId == null || channelId.length() <= 0)
		{
			return result;
		}
		if (StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		Cursor mCursor = mDb.query(true, TABLE_NAME, new String[]
		{ INDEX_ID, DEVICEID, CHANNELID, TOTALCHANNELID }, DEVICEID + "=? and " + CHANNELID + "=?", new String[]
		{ deviceId, channelId }, null, null, null, null);

		if (mCursor.getCount() != 0)
		{
			result = true;
		}
		mCursor.close();
		return result;
	}

	/**
	 * 查重totalChannel
	 * 
	 * @param totalChannelId
	 * @return
	 */
	public boolean checkTotalChannel(String totalChannelId)
	{
		// Same as check() but matches on totalChannelId, so it answers whether a total channel is
		// already assigned to some channel.
		boolean result = false;
		if (mDb == null)
		{
			return result;
		}
		if (totalChannelId == null || totalChannelId.length() <= 0)
		{
			return result;
		}
		if (StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		Cursor mCursor = mDb.query(true, TABLE_NAME, new String[]
		{ INDEX_ID, DEVICEID, CHANNELID, TOTALCHANNELID }, DEVICEID + "=? and " + TOTALCHANNELID + "=?", new String[]
		{ deviceId, totalChannelId }, null, null, null, null);

		if (mCursor.getCount() != 0)
		{
			result = true;
		}
		mCursor.close();
		return result;
	}

	/**
	 * 添加记录
	 * 
	 * @param channelId
	 * @param totalChannelId
	 * @return
	 */
	public long insert(String channelId, String totalChannelId)
	{
		long result = 0;
		// Returns 0 when it skips the insert; SQLite itself returns -1 on failure or the new row
		// id.
		if (channelId == null || totalChannelId == null || StaticDatas.deviceData == null)
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId();
		if (channelId.length() <= 0 || totalChannelId.length() <= 0 || deviceId == null || deviceId.length() <= 0)
		{
			return result;
		}
		deviceId = deviceId.toUpperCase();
		// The database is tested only after argument validation; the order does not change the
		// result, since either failure returns 0.
		if (mDb == null)
		{
			return result;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(DEVICEID, deviceId);
		initialValues.put(CHANNELID, channelId);
		initialValues.put(TOTALCHANNELID, totalChannelId);

		// No duplicate check is made, so calling check(channelId) first keeps one row per channel.
		result = mDb.insert(TABLE_NAME, null, initialValues);
		return result;
	}

	/**
	 * 更新记录
	 * 
	 * @param channelId
	 * @param totalChannelId
	 * @return
	 */
	public boolean update(String channelId, String totalChannelId)
	{
		// Changes only totalChannelId; returns false when no row matches the device and channel,
		// so it does not create a missing row.
		boolean result = true;

		if (channelId == null || totalChannelId == null || StaticDatas.deviceData == null)
		{
			return false;
		}
		String deviceId = StaticDatas.deviceData.getLoginId();
		if (channelId.length() <= 0 || totalChannelId.length() <= 0 || deviceId == null || deviceId.length() <= 0)
		{
			return false;
		}

		deviceId = deviceId.toUpperCase();

		if (mDb == null)
		{
			return false;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(TOTALCHANNELID, totalChannelId);
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=? and " + CHANNELID + "=?", new String[]
		{ deviceId, channelId }) <= 0)
		{
			result = false;
		}
		return result;
	}

	/**
	 * 删除记录
	 * 
	 * @return
	 */
	public boolean delete(String channelId)
	{
		boolean result = true;
		if (mDb == null || channelId == null || channelId.length() <= 0 || StaticDatas.deviceData == null
				|| StaticDatas.deviceData.getLoginId() == null)
		{
			return false;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		// Deletes only the given channel's row or rows for this device.
		if (mDb.delete(TABLE_NAME, DEVICEID + "=? and " + CHANNELID + "=?", new String[]
		{ deviceId, channelId }) <= 0)
		{
			result = false;
		}
		return result;
	}

	/**
	 * 删除设备下所有记录
	 * 
	 * @return
	 */
	public boolean delete()
	{
		// Removes every row of the current device; it returns false when the device had no rows,
		// even though nothing failed.
		boolean result = true;

		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return false;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		if (mDb.delete(TABLE_NAME, DEVICEID + "=?", new String[]
		{ deviceId }) <= 0)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Returns null for invalid input or when no row exists; with duplicate rows the first row's
	 * value wins.
	 */
	public String getTotalChannelId(String channelId)
	{
		if (mDb == null || channelId == null || channelId.length() <= 0 || StaticDatas.deviceData == null
				|| StaticDatas.deviceData.getLoginId() == null)
		{
			return null;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();
		Cursor mCursor = mDb.query(true, TABLE_NAME, new String[]
		{ INDEX_ID, DEVICEID, CHANNELID, TOTALCHANNELID }, DEVICEID + "=? and " + CHANNELID + "=?", new String[]
		{ deviceId, channelId }, null, null, null, null);
		if (mCursor.getCount() == 0)
		{
			mCursor.close();
			return null;
		}
		else
		{
			mCursor.moveToFirst();
			// Index 3 is TOTALCHANNELID in the projection array above.
			String totalChannelId = mCursor.getString(3);
			mCursor.close();
			return totalChannelId;
		}
	}

	/**
	 * Collects the channelIds of this device whose totalChannelId is exactly the string "-1"; it
	 * returns an empty list, never null, when the object is not open or no login id is set.
	 */
	public List<String> getDatas() throws SQLException
	{
		List<String> datas = new ArrayList<String>();
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return datas;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();
		Cursor mCursor = mDb.query(true, TABLE_NAME, new String[]
		{ INDEX_ID, DEVICEID, CHANNELID, TOTALCHANNELID }, DEVICEID + "=? and " + TOTALCHANNELID + "=?", new String[]
		{ deviceId, "-1" }, null, null, null, null);
         // Walks the rows by position; rows with a null or empty channelId are left out, so the
         // list can be shorter than the cursor.
         for(int i=0;i<mCursor.getCount();i++)
         {
        	 mCursor.moveToPosition(i);
        	 String channelId=mCursor.getString(2);
        	 if(channelId!=null&&channelId.length()>0)
        	 {
        		 datas.add(channelId);
        	 }
         }
		mCursor.close();
		return datas;
	}
}
