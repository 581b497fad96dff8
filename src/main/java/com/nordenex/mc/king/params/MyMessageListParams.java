/*
 * Request parameters for myMessageList, paging by page number and page size with an ascending
 * flag.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class MyMessageListParams extends BaseParams {

	public MyMessageListParams(Context context, String nowPage, String pageSize, String isAsc) {
		super(context, "myMessageList");
		put("nowPage", nowPage);
		put("pageSize", pageSize);
		put("isAsc", isAsc);
	}
}
