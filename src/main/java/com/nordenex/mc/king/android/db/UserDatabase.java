/*
 * Stores login details in user_message: insert appends a row of account, password and session key,
 * delete empties the table, and the two queries read values back. Each call opens and closes its
 * own connection through the inherited open() and db field.
 */
package com.nordenex.mc.king.android.db;

import android.content.Context;
import android.database.Cursor;

/**
 * 用户账号信息缓存类
 */
public class UserDatabase extends DataBaseService {

	private String TABLE_NAME = "user_message";

	public UserDatabase(Context context) {
		super(context);
	}

	/**
	 * 插入用户名和密码
	 * 
	 * @param account
	 * @param password
	 * @param session_key
	 */
	public void insert(String account, String password,String session_key) {
		// insert only appends, so calling delete first keeps a single stored account for the
		// queries to find.
		try {
			db = open();
			db.execSQL("insert into " + TABLE_NAME
					+ "(account, password, session_key) values(?,?,?)",
					new String[] { account, password,session_key});
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除数据
	 */
	public void delete() {
		try {
			db = open();
			db.execSQL("delete from " + TABLE_NAME);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 查询用户的账号和密码等
	 */
	public String[] queryAccount() {
		String account;
		String password;
		Cursor cursor = null;
		// The result always has two elements, account then password; both stay null when the table
		// is empty.
		String[] strs = new String[2];
		try {
			db = open();
			cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			// Every row is read and overwrites the previous values, so when there are several rows
			// the last one returned wins.
			while (cursor.moveToNext()) {
				account = cursor.getString(cursor.getColumnIndex("account"));
				password = cursor.getString(cursor.getColumnIndex("password"));
				strs[0] = account;
				strs[1] = password;
			}
			return strs;
		} finally {
			if (db != null)
				db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	//查询session_key
	public String querySessionKey(){
		Cursor cursor = null;
		try {
			// Stays null when no row exists; as in queryAccount, the last row read decides the
			// value.
			String session_key = null;
			db = open();
			cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				session_key = cursor.getString(cursor.getColumnIndex("session_key"));
			
			}
			return session_key;
		} finally {
			if (db != null)
				db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
}
