/*
 * Opens the named database at DBAdapter's version. Both callbacks are empty, so neither first
 * creation nor a version change alters any table here.
 */
package cn.org.bjca.wsecx.soft.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类：表由 DBAdapter 按需创建
 */
class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DBAdapter.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
