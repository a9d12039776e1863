/*
 * Stores and reads leak settings for the logged-in device in the SQLite table "Leaks", keyed by
 * the login id from StaticDatas in upper case. A caller first calls open(), which fetches a
 * writable database through DatabaseOpeation, then uses the query and update methods, and finally
 * calls close(). The state fields are written as 1 or 0, and getDate() turns the single row back
 * into a LeakData. If the object is not open, or no login id is available, each method returns
 * false, 0 or null and does not touch the database.
 */
package com.alvilix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alvilix.common.StaticDatas;
import com.alvilix.model.LeakData;

public class LeakDB
{
	/**
	 * Helper that open() creates; close() calls it and nothing else.
	 */
	private DatabaseOpeation dbOpeation;
	/**
	 * Stays null until open() succeeds, so every query method tests it first and returns its
	 * default value instead of throwing.
	 */
	private SQLiteDatabase mDb;

	private final String TABLE_NAME = "Leaks";

	/**
	 * Column names shared by every query; getDate() reads the cursor by position, so the order of
	 * its projection array must match the indexes it reads.
	 */
	private final String INDEX_ID = "index_id";
	private final String DEVICEID = "deviceId";
	private final String STATE = "state";
	private final String DAY = "day";
	private final String HOUR = "hour";
	private final String MINUTES = "minutes";
	private final String AUTODATE = "autoDate";
	private final String MANUALSTATE = "manualState";
	private final String MANUALDATE = "manualDate";

	private final Context mCtx;

	public LeakDB(Context ctx)
	{
		mCtx = ctx;
	}

	/**
	 * Builds a new helper on each call and returns this, so construction and opening can be
	 * chained.
	 */
	public LeakDB open() throws SQLException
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
		// Requires a prior open(); otherwise dbOpeation is still null here.
		dbOpeation.close();
	}

	/**
	 * 查重
	 * 
	 * @return
	 */
	public boolean check()
	{
		// Returns true when at least one row exists for the current login id, and false when the
		// object is not open or no login id is set.
		boolean mark = false;
		String deviceId = StaticDatas.deviceData == null ? null : StaticDatas.deviceData.getLoginId();
		if (mDb == null || deviceId == null)
		{
			return mark;
		}
		// Every write stores the id in upper case, so lookups match however the login id happens
		// to be cased.
		deviceId = deviceId.toUpperCase();

		Cursor mCursor = mDb.query(true, TABLE_NAME, new String[]
		{ INDEX_ID, DEVICEID }, DEVICEID + "=?",
				new String[]
				{ deviceId }, null, null, null, null);
		if (mCursor.getCount() != 0)
		{
			mark = true;
		}
		mCursor.close();
		return mark;
	}

	/**
	 * 添加记录
	 * 
	 * @param data
	 * @return
	 */
	public long insert(LeakData data)
	{
		// Returns 0 when it skips the insert, which differs from SQLite's -1 on failure and from a
		// real row id.
		long result = 0;
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		// Nothing here checks for an existing row, so callers use check() first to keep one row
		// per device; otherwise the update methods below change every matching row.
		initialValues.put(DEVICEID, deviceId);
		initialValues.put(STATE, data.isState() ? 1 : 0);
		initialValues.put(DAY, data.getDate());
		initialValues.put(HOUR, data.getHour());
		initialValues.put(MINUTES, data.getMinutes());
		initialValues.put(AUTODATE, data.getDatetime());
		initialValues.put(MANUALSTATE, data.isManualState() ? 1 : 0);
		// The manual date starts as an empty string until updateManualDate() sets it.
		initialValues.put(MANUALDATE, "");
		result = mDb.insert(TABLE_NAME, null, initialValues);
		return result;
	}

	/**
	 * 更新自动泄露信息
	 * 
	 * @return
	 */
	public boolean updateAuToLeak(LeakData data)
	{
		// Unlike the single-field updates this skips check(); with no row the update touches zero
		// rows and the method returns false.
		boolean result = false;
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		initialValues.put(STATE, data.isState() ? 1 : 0);
		initialValues.put(DAY, data.getDate());
		initialValues.put(HOUR, data.getHour());
		initialValues.put(MINUTES, data.getMinutes());
		initialValues.put(AUTODATE, data.getDatetime());
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?", new String[]
		{ deviceId }) > 0)
		{
			result = true;
		}
		return result;
	}

	/**
	 * 更新自动泄露状态
	 * 
	 * @return
	 */
	public boolean updateAuToSate(boolean state)
	{
		boolean result = false;
		// The extra check() costs one more query but gives the same false result that a zero-row
		// update would give.
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null || !check())
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		initialValues.put(STATE, state ? 1 : 0);
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?", new String[]
		{ deviceId }) > 0)
		{
			result = true;
		}
		return result;
	}

	/**
	 * 更新自动泄露时间
	 * 
	 * @param day
	 * @return
	 */
	public boolean updateAuToDay(String day)
	{
		boolean result = false;
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null || !check())
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		initialValues.put(DAY, day);
		// Starts true and becomes false only when no row was changed, so the result matches that
		// of the other update methods.
		result = true;
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?", new String[]
		{ deviceId }) <= 0)
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * 更新自动泄露时间
	 * 
	 * @param hour
	 * @param min
	 * @return
	 */
	public boolean updateAuToTime(String hour,String min)
	{
		boolean result = false;
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null || !check())
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		initialValues.put(HOUR, hour);
		initialValues.put(MINUTES, min);
		result = true;
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?", new String[]
		{ deviceId }) <= 0)
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * 更新手动泄露状态
	 * 
	 * @return
	 */
	public boolean updateManuelSate(boolean manualState)
	{
		boolean result = false;
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null || !check())
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		initialValues.put(MANUALSTATE, manualState ? 1 : 0);
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?", new String[]
		{ deviceId }) > 0)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * 更新手动泄露时间
	 * 
	 * @param date
	 * @return
	 */
	public boolean updateManualDate(String date)
	{
		boolean result = false;
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null || !check())
		{
			return result;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();

		ContentValues initialValues = new ContentValues();
		initialValues.put(MANUALDATE, date);

		result = true;
		if (mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?", new String[]
		{ deviceId }) <= 0)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Returns null when the object is not open, no login id is set, or no row exists.
	 */
	public LeakData getDate()
	{
		if (mDb == null || StaticDatas.deviceData == null || StaticDatas.deviceData.getLoginId() == null)
		{
			return null;
		}
		String deviceId = StaticDatas.deviceData.getLoginId().toUpperCase();
		Cursor mCursor = mDb.query(true, TABLE_NAME, new String[]
		{ INDEX_ID, DEVICEID, STATE, DAY, HOUR, MINUTES, AUTODATE, MANUALSTATE, MANUALDATE }, DEVICEID + "=?",
				new String[]
				{ deviceId }, null, null, null, null);
		if (mCursor.getCount() == 0)
		{
			mCursor.close();
			return null;
		}
		else
		{
			// If duplicate rows exist, only the first one is read.
			mCursor.moveToFirst();
			boolean state=false;
			// Index 2 is STATE in the projection; only the stored value 1 counts as true, so any
			// other integer reads as false.
			if(mCursor.getInt(2)==1)
			{
				state=true;
			}
			String day=mCursor.getString(3);
			String hour=mCursor.getString(4);
			String min=mCursor.getString(5);
			String autoDate=mCursor.getString(6);
			boolean manualState=false;
			if(mCursor.getInt(7)==1)
			{
				manualState=true;
			}
			// Index 8 is MANUALDATE; it holds an empty string when the row was only inserted and
			// never updated.
			String manualDate=mCursor.getString(8);
		
			LeakData data=new LeakData();
			data.setState(state);
			data.setDate(day);
			data.setHour(hour);
			data.setMinutes(min);
			data.setDatetime(autoDate);
			data.setManualState(manualState);
			data.setManualDate(manualDate);
			mCursor.close();
			return data;
		}
	}
}
