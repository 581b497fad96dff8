/*
 * Request parameters for memberBasicInfo, naming the member to look up.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class MemberBasicInfoParams extends BaseParams {

	public MemberBasicInfoParams(Context context, String memberId) {
		super(context, "memberBasicInfo");
		put("memberId", memberId);
	}
}
