/*
 * Profile data for one member. The id, name and head image path are fixed at construction. The
 * remaining fields are filled later through setters and stay null until then.
 */
package com.nordenex.mc.king.been;

/**
 * 成员基本信息
 */
public class MemberBasicInfoBeen {
	private String memberId;
	private String memberName;
	private String headPath;
	private String memberSex;// "1" 男，"2" 女
	private String feelingWord;// 个性签名
	private String introduction;
	private String birthday;
	private String residenceAddress;
	private String contacterLeaguerId;
	private String lastMessageContent;
	private String lastMessageTime;

	/**
	 * Only the three identifying fields are required. A member built here reports null for sex and
	 * the other optional fields, and the empty string from getMemberSexstr.
	 */
	public MemberBasicInfoBeen(String memberId, String memberName,
			String headPath) {
		this.memberId = memberId;
		this.memberName = memberName;
		this.headPath = headPath;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getHeadPath() {
		return headPath;
	}

	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	/**
	 * 性别文字："1" 为男，"2" 为女
	 */
	public String getMemberSexstr() {
		// equals is called on the literal, so a null memberSex falls through to the empty string
		// instead of throwing. Example: "1" gives 男, while "3" or null gives "".
		if ("1".equals(memberSex)) {
			return "男";
		} else if ("2".equals(memberSex)) {
			return "女";
		}
		return "";
	}

	public String getFeelingWord() {
		return feelingWord;
	}

	public void setFeelingWord(String feelingWord) {
		this.feelingWord = feelingWord;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getResidenceAddress() {
		return residenceAddress;
	}

	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
	}

	public String getContacterLeaguerId() {
		return contacterLeaguerId;
	}

	public void setContacterLeaguerId(String contacterLeaguerId) {
		this.contacterLeaguerId = contacterLeaguerId;
	}

	public String getLastMessageContent() {
		return lastMessageContent;
	}

	public void setLastMessageContent(String lastMessageContent) {
		this.lastMessageContent = lastMessageContent;
	}

	public String getLastMessageTime() {
		return lastMessageTime;
	}

	public void setLastMessageTime(String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}
}
