/*
 * Caches group topics in the group_topic table: insert adds one row, delete empties the table, and
 * queryInfo reads every row back into GroupTopicBeen objects. Each method opens the database
 * through the inherited open(), stores it in the inherited db field and closes it in finally, so
 * no connection stays open between calls.
 */
package com.nordenex.mc.king.android.db;

import android.content.Context;
import android.database.Cursor;

import com.nordenex.mc.king.been.GroupTopicBeen;

import java.util.ArrayList;

/**
 * 群组的更新状态的表的操作
 */
public class GroupTopicDatabase extends DataBaseService {

	/**
	 * Must match GROUP_TOPIC in DataBaseHelper.
	 */
	private String TABLE_NAME = "group_topic";

	public GroupTopicDatabase(Context context) {
		super(context);

	}

	/**
	 * 插入帖子内容
	 */
	public void insert(GroupTopicBeen topicBeen) {
		try {
			db = open();
			// 判断是否是图片
			String isphoto;
			// The boolean is stored as "1" or "0" text in the one-character isPhoto column;
			// queryInfo treats only "1" as true.
			if (topicBeen.getIsPhoto()) {
				isphoto = "1";
			} else {
				isphoto = "0";
			}
			db.execSQL(
					"insert into "
							+ TABLE_NAME
							+ "(topicId, memberId, memberName, memberHeadPath, createTime, topicContent, isPhoto) values(?,?,?,?,?,?,?)",
					new String[] { topicBeen.getTopicId(),
							topicBeen.getMemberId(), topicBeen.getMemberName(),
							topicBeen.getMemberHeadPath(),
							topicBeen.getCreateTime(),
							topicBeen.getTopicContent(), isphoto });
		} finally {
			if (db != null)
				db.close();
		}
	}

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
	 * 查询帖子的数据
	 */
	public ArrayList<GroupTopicBeen> queryInfo() {
		Cursor cursor = null;
		GroupTopicBeen groupTopicBeen;
		ArrayList<GroupTopicBeen> infoList = null;
		try {
			db = open();
			cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			// An empty table gives null rather than an empty list, so callers must check for null
			// before using the result.
			if (cursor != null && cursor.moveToFirst()) {
				infoList = new ArrayList<GroupTopicBeen>();
				do {
					// Columns 1 to 6 are passed in the table's declared order, skipping _id at
					// index 0.
					groupTopicBeen = new GroupTopicBeen(cursor.getString(1),
							cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5),
							cursor.getString(6));

					if ("1".equals(cursor.getString(7))) {
						groupTopicBeen.setIsPhoto(true);
					} else {
						groupTopicBeen.setIsPhoto(false);
					}
					infoList.add(groupTopicBeen);

				} while (cursor.moveToNext());

			}
			return infoList;

		} finally {
			if (db != null)
				db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
