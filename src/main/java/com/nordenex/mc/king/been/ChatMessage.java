/*
 * Immutable chat entry read by ChattingAdapter. Its type must be 0 or 1, because the adapter uses
 * it directly as the view type and to choose the layout.
 */
package com.nordenex.mc.king.been;

/**
 * 聊天记录中的一条消息：type 0 为联系人发来的，1 为自己发出的
 */
public class ChatMessage {
	private int type;
	private String content;
	private String time;
	private String headUrl;

	public ChatMessage(int type, String content, String time, String headUrl) {
		this.type = type;
		this.content = content;
		this.time = time;
		this.headUrl = headUrl;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
