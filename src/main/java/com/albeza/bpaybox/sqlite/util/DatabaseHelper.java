/*
 * Opens the app's local SQLite database through ORMLite, creates the phone_info table from
 * PhoneInfo when the database is first created, and hands out one cached DAO for that table.
 */
package com.albeza.bpaybox.sqlite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** 本地库：phone_info 表 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "bpaybox.db";
	private static final int DB_VERSION = 1;
	private RuntimeExceptionDao<PhoneInfo, Integer> phoneDao;

	public DatabaseHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			// TableUtils throws the checked SQLException, which this override cannot declare, so
			// it is rethrown unchecked and database creation fails.
			TableUtils.createTable(cs, PhoneInfo.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
	}

	public RuntimeExceptionDao<PhoneInfo, Integer> getPhoneDataDao() {
		// The DAO is created on first request and reused after that.
		if (phoneDao == null) {
			phoneDao = getRuntimeExceptionDao(PhoneInfo.class);
		}
		return phoneDao;
	}
}
