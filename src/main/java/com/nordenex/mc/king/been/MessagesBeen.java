/*
 * Holds one private message as received. All fields are fixed at construction.
 */
package com.nordenex.mc.king.been;

/**
 * 与联系人之间的一条私信
 */
public class MessagesBeen {
	/**
	 * unRead, messageId, messageStatus and senderName are stored but have no getters. Only the
	 * content, time, sender id and sender head can be read from outside.
	 */
	private boolean unRead;
	private String messageId;
	private String messageStatus;
	private String messageContent;
	private String createTime;
	private String senderId;
	private String senderName;
	private String senderHead;

	public MessagesBeen(boolean unRead, String messageId, String messageStatus,
			String messageContent, String createTime, String senderId,
			String senderName, String senderHead) {
		this.unRead = unRead;
		this.messageId = messageId;
		this.messageStatus = messageStatus;
		this.messageContent = messageContent;
		this.createTime = createTime;
		this.senderId = senderId;
		this.senderName = senderName;
		this.senderHead = senderHead;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderHead() {
		return senderHead;
	}
}
