/*
 * Defines the SQLite file user.db and creates its three tables when the database does not yet
 * exist: stored login details, cached group topics and registration details.
 */
package com.nordenex.mc.king.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String name = "user.db"; // 数据库名称
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so tables already
	 * on a device would stay unchanged.
	 */
	private static int version = 1; // 数据库版本
	protected static final String USER_MESSAGE = "user_message";
	protected static final String GROUP_TOPIC = "group_topic";
	protected static final String REGISTER_INFO = "register_info";

	public DataBaseHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "
				+ USER_MESSAGE
				+ "(_id integer primary key autoincrement, account varchar(100), password varchar(20), session_key varchar(30))");
		// GroupTopicDatabase.queryInfo reads this table by column position (1 to 7 after _id), so
		// the column order here must not change; isPhoto holds "1" or "0".
		db.execSQL("create table "
				+ GROUP_TOPIC
				+ "(_id integer primary key autoincrement, topicId varchar(10), memberId varchar(10), memberName varchar(30), memberHeadPath varchar(100), "
				+ "createTime varchar(20), topicContent varchar(1000), isPhoto varchar(1))");
		db.execSQL("create table "
				+ REGISTER_INFO
				+ "(_id integer primary key autoincrement, email varchar(100), password varchar(20), phone varchar(15))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
