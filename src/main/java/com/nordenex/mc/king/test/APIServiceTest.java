/*
 * Each method makes one call to a static APIRequestServers method, passing the test's Context from
 * getContext() and fixed literal arguments. No result is checked. A method ends normally unless
 * the call throws, and the exception then propagates out of the test method. The methods share no
 * state and depend on no call order within this class.
 */
package com.nordenex.mc.king.test;

import android.test.AndroidTestCase;

import com.nordenex.mc.king.net.APIRequestServers;

public class APIServiceTest extends AndroidTestCase {
	/**
	 * Declares no throws clause, unlike the others, so APIRequestServers.saveClickRecord cannot
	 * throw a checked exception.
	 */
	public void saveClickRecord()
	{
		APIRequestServers.saveClickRecord(getContext());
	}
	public void register() throws Exception {
		APIRequestServers.register(getContext(), "testuser@mail.example", "111000", "13800000000");
	}
	public void verifyCodeCheck() throws Exception {
		APIRequestServers.verifyCodeCheck(getContext(), "13800000000", "1234");
	}
	public void loginTest() throws Exception {
		APIRequestServers.login(getContext(), "13800000001", "PASSWORD_PLACEHOLDER");
	}
	public void advertisement() throws Exception {
		APIRequestServers.advertisement(getContext());
	}
	public void joinGroup() throws Exception {
		APIRequestServers.joinGroup(getContext());
	}
	public void groupInfo() throws Exception {
		APIRequestServers.groupInfo(getContext());
	}
	public void memberBasicInfo() throws Exception {
		// Passes null as the second argument; what null means is decided by APIRequestServers.
		APIRequestServers.memberBasicInfo(getContext(), null);
	}
	public void editeMyData() throws Exception {
		APIRequestServers.editeMyData(getContext(), "testuser", "1","1990-1-1");
	}
	public void groupLeaguerList() throws Exception {
		// The string "0" here, and in the later list calls, is passed unchanged; its meaning is
		// defined by the callee.
		APIRequestServers.groupLeaguerList(getContext(), "0");
	}
	public void myMessageList() throws Exception {
		APIRequestServers.myMessageList(getContext(), "0");
	}
	public void contactMemberMessages() throws Exception {
		APIRequestServers.contactMemberMessages(getContext(), "611255","0");
	}
	public void sendMessage() throws Exception {
		APIRequestServers.sendMessage(getContext(), "1121336", "testuser");
	}
	public void newMessageNum() throws Exception {
		APIRequestServers.newMessageNum(getContext());
	}
	public void createGroupTopic() throws Exception {
		APIRequestServers.createGroupTopic(getContext(), "加油！Android小组", null);
	}
	public void groupTopicList() throws Exception {
		APIRequestServers.groupTopicList(getContext(), "0");
	}
	public void groupTrendList() throws Exception {
		APIRequestServers.groupTrendList(getContext(), "143987");
	}
	public void groupTopicInfo() throws Exception {
		APIRequestServers.groupTopicInfo(getContext(), "60537");
	}
	public void getNewVersion() throws Exception {
		APIRequestServers.getNewVersion(getContext());
	}
}
