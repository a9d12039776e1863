/*
 * Opens the wlzn.db database at version 2 through SDCardSQLiteOpenHelper. onCreate builds the
 * schema from the asset script mysdcard.sql. onUpgrade drops and rebuilds all six tables but
 * carries the Devices rows across.
 */
package com.alvilix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alvilix.toole.Tooles;

import java.io.IOException;
import java.io.InputStream;

public class DatabaseOpeation extends SDCardSQLiteOpenHelper {

	private Context context;

	public DatabaseOpeation(Context context) {
		super(context, "wlzn.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		InputStream inputStream;
		try {
			// The script is split at every semicolon, so no statement may contain one inside a
			// literal. An IOException is only printed, and statements not yet run are skipped.
			inputStream = Tooles.getAssetsManger(context).open("mysdcard.sql");
			String sql = Tooles.readFilebyFilePath(inputStream);
			if (!"".equals(sql)) {
				String[] sqls = sql.split(";");
				for (String aSql : sqls) {
					db.execSQL(aSql);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Device rows are kept in a temporary table while the schema is rebuilt
		String CREATE_TEMP_DEVICES = "alter table Devices rename to temp_Devices";
		// select * maps by position, so the rebuilt Devices table must have the old column count
		// and order.
		String INSERT_DATA = "insert into Devices select * from temp_Devices";
		String DROP_TEMP_DEVICES = "drop table temp_Devices";
		
		// The rename must come first, because the drop list below would otherwise delete the
		// Devices rows.
		db.execSQL(CREATE_TEMP_DEVICES);
		String sql = "drop table if exists [Devices];drop table if exists [Channels];drop table if exists [ControlChannels];"
				+ "drop table if exists [Leaks];drop table if exists [ControlSwitchs];drop table if exists [Wiring]";
		String[] sqls = sql.split(";");
		for (String aSql : sqls) {
			db.execSQL(aSql);
		}
		onCreate(db);
		db.execSQL(INSERT_DATA);
		db.execSQL(DROP_TEMP_DEVICES);
	}
}
