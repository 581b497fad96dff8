/*
 * Base for database access. It holds a DataBaseHelper for the given context, and open returns the
 * writable database through it.
 */
package com.nordenex.mc.king.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作的基类
 */
public class DataBaseService {
	private DataBaseHelper helper;
	protected SQLiteDatabase db;

	public DataBaseService(Context context) {
		helper = new DataBaseHelper(context);
	}

	protected SQLiteDatabase open() {
		return helper.getWritableDatabase();
	}
}
