/*
 * Stores known devices in the Devices table, each with login id, passWork, name and city, and
 * marks the logged-in one with mark = 1. insert for a logged-in device and update(deviceid) reset
 * every mark to 0 first, so those paths leave at most one marked row. Lookups and updates match
 * deviceId exactly as given, except checkDeviceId, which upper-cases the stored value. open() must
 * be called first, or every method returns false, 0 or an empty list.
 */
package com.alvilix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alvilix.model.DeviceData;

import java.util.ArrayList;
import java.util.List;

// Table name: Devices
public class DevicesDB {

	private final String TABLE_NAME = "Devices";
	private final String DEVICE_ID = "device_id";
	private final String DEVICEID = "deviceId";
	private final String PASSWORK = "passWork";
	private final String NAME = "name";
	private final String CITY = "city";
	private final String MARK = "mark";

	private SQLiteDatabase mDb;

	private DatabaseOpeation dbOpeation;
	private final Context mCtx;

	public DevicesDB(Context ctx) {
		this.mCtx = ctx;
	}

	public DevicesDB open() throws SQLException {
		dbOpeation = new DatabaseOpeation(mCtx);
		mDb = dbOpeation.getWritableDatabase();
		return this;
	}

	public void close() throws SQLException {
		dbOpeation.close();
	}

	// 检测deviceid是否存在
	public boolean checkDeviceId(String deviceid) {
		// Only the stored side is upper-cased: a stored "ab12" matches the argument "AB12", but
		// the argument "ab12" matches nothing.
		boolean bool = false;
		if (mDb != null) {
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {
					DEVICE_ID, DEVICEID, PASSWORK, NAME, CITY, MARK },
					"upper(" + DEVICEID + ")=?", new String[] { deviceid },
					null, null, null, null);
			if (mCursor.getCount() != 0) {
				bool = true;
			}
			mCursor.close();
		}
		return bool;
	}

	// 检测设备昵称是否存在
	public boolean checkDeviceName(String name) {
		boolean bool = false;
		if (mDb != null) {
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {
					DEVICE_ID, DEVICEID, PASSWORK, NAME, CITY, MARK }, NAME
					+ "=?", new String[] { name }, null, null, null, null);
			if (mCursor.getCount() != 0) {
				bool = true;
			}
			mCursor.close();
		}
		return bool;
	}

	/**
	 * Returns 0 when the database is not open, otherwise SQLiteDatabase.insert's row id, or -1 on
	 * error.
	 */
	public long insert(DeviceData device) {
		long value = 0;
		if (mDb != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(DEVICEID, device.getLoginId());
			initialValues.put(PASSWORK, device.getPasswork());
			initialValues.put(NAME, device.getName());
			initialValues.put(CITY, device.getCity());
			// Clearing the old mark before the insert leaves the new row as the only one with mark
			// = 1.
			if (device.isLogin()) {
				mDb.execSQL("update " + TABLE_NAME + " set " + MARK
						+ " = 0  WHERE " + MARK + " = 1");
				initialValues.put(MARK, 1);
			} else {
				initialValues.put(MARK, 0);
			}
			value = mDb.insert(TABLE_NAME, null, initialValues);
		}
		return value;
	}

	/**
	 * The row is chosen by its device_id key from device.get_id(), so the deviceId column itself
	 * can be changed here; false means no row had that key.
	 */
	public boolean updateDevice(DeviceData device) {
		boolean bool = true;
		if (mDb != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(DEVICEID, device.getLoginId());
			initialValues.put(PASSWORK, device.getPasswork());
			initialValues.put(NAME, device.getName());
			initialValues.put(CITY, device.getCity());
			int state = mDb.update(TABLE_NAME, initialValues, DEVICE_ID + "=?",
					new String[] { String.valueOf(device.get_id()) });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 更新密码(ID)
	public boolean updatePassword(String deviceid, String passwork) {
		boolean bool = true;
		if (mDb != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(PASSWORK, passwork);
			// No upper-casing here, so a case mismatch updates nothing and returns false;
			// updateName and updateCity follow the same rule.
			int state = mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?",
					new String[] { deviceid });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 更新名称
	public boolean updateName(String deviceid, String name) {
		boolean bool = true;
		if (mDb != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(NAME, name);
			int state = mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?",
					new String[] { deviceid });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 更新城市
	public boolean updateCity(String deviceid, String city) {
		boolean bool = true;
		if (mDb != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(CITY, city);
			int state = mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?",
					new String[] { deviceid });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 登录deviceid
	public boolean update(String deviceid) {
		boolean bool = true;
		if (mDb != null) {
			// The reset runs even when no row matches deviceid; then the method returns false and
			// no device is left marked.
			mDb.execSQL("update " + TABLE_NAME + " set " + MARK
					+ " = 0  WHERE " + MARK + " = 1");
			ContentValues initialValues = new ContentValues();
			initialValues.put(MARK, 1);
			int state = mDb.update(TABLE_NAME, initialValues, DEVICEID + "=?",
					new String[] { deviceid });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 删除deviceid
	public boolean delete(String deviceid) {
		boolean bool = true;
		if (mDb != null) {
			// Removes every row whose deviceId equals the argument exactly; false when nothing was
			// removed.
			int state = mDb.delete(TABLE_NAME, DEVICEID + "=?",
					new String[] { deviceid });
			if (state <= 0) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}

	// 获取所有设备
	public List<DeviceData> getDevices() throws SQLException {
		List<DeviceData> dDatas = new ArrayList<DeviceData>();
		if (mDb != null) {
			Cursor mCursor = mDb.query(true, TABLE_NAME, new String[] {
					DEVICE_ID, DEVICEID, PASSWORK, NAME, CITY, MARK }, null,
					null, null, null, DEVICE_ID + " desc", null);
			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
				DeviceData data = new DeviceData();
				data.set_id(mCursor.getInt(0));
				data.setLoginId(mCursor.getString(1));
				data.setPasswork(mCursor.getString(2));
				data.setName(mCursor.getString(3));
				data.setCity(mCursor.getString(4));
				// Any mark other than 1 reads back as not logged in.
				if (mCursor.getInt(5) == 1) {
					data.setLogin(true);
				} else {
					data.setLogin(false);
				}
				dDatas.add(data);
			}
			mCursor.close();
		}
		return dDatas;
	}

}
