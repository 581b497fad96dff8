/*
 * Holds one group topic as received. Every field is fixed at construction except isPhoto.
 */
package com.nordenex.mc.king.been;

/**
 * 群主题（信息墙的一条帖子）
 */
public class GroupTopicBeen {
	private String topicId;
	private String memberId;
	private String memberName;
	private String memberHeadPath;
	private String createTime;
	private String topicContent;
	/**
	 * Starts false because the constructor never sets it. Only setIsPhoto changes it, so code that
	 * builds a topic must call that setter for image content.
	 */
	private boolean isPhoto;// 内容是否为图片地址

	public GroupTopicBeen(String topicId, String memberId, String memberName,
			String memberHeadPath, String createTime, String topicContent) {
		this.topicId = topicId;
		this.memberId = memberId;
		this.memberName = memberName;
		this.memberHeadPath = memberHeadPath;
		this.createTime = createTime;
		this.topicContent = topicContent;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberHeadPath() {
		return memberHeadPath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public boolean getIsPhoto() {
		return isPhoto;
	}

	public void setIsPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}
}
