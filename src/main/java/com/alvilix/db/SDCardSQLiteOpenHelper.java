/*
 * Opens a SQLite database file in the app's save folder and runs the subclass's create or upgrade
 * step on first open. getWritableDatabase keeps the open handle for later calls, and close()
 * clears it so the next call reopens the file. Both methods are synchronized, so all threads share
 * one handle.
 */
package com.alvilix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.alvilix.toole.Tooles;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but keeps the database file in the app's save folder
 * (Tooles.getBaseSaveUrl: the SD card when there is one). A new file runs onCreate, an older
 * version onUpgrade; the file then takes this version.
 */
public abstract class SDCardSQLiteOpenHelper {
	private final Context mContext;
	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;

	public SDCardSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		mContext = context;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File dir = new File(Tooles.getBaseSaveUrl(mContext));
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName).getPath(), mFactory);
		int version = db.getVersion();
		// A file whose version already equals or exceeds mNewVersion is opened unchanged.
		if (version < mNewVersion) {
			// The schema step and setVersion share one transaction. If onCreate or onUpgrade
			// throws, the version is not raised and the next open tries again.
			db.beginTransaction();
			try {
				// A newly created SQLite file reports version 0.
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public synchronized void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
