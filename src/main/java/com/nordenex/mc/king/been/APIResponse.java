/*
 * Holds the four parts of an API reply. Callers in this code treat a result code of 1 as success
 * and read the raw text through getResultStr.
 */
package com.nordenex.mc.king.been;

/**
 * 接口返回结果
 */
public class APIResponse {
	private String result;
	private Boolean resultStaus;
	private int resultCode;
	private String resultMessage;

	public APIResponse(String result, Boolean resultStaus, int resultCode,
			String resultMessage) {
		this.result = result;
		this.resultStaus = resultStaus;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultStr() {
		return result;
	}
}
