/*
 * Wraps the app's server calls as static methods: each builds a query string from a Params object,
 * sends it to a URLProperties endpoint through HttpRequestServers, reads the body with StreamUtil
 * and parses the JSON. register, login and createGroupTopic use POST and the other calls use GET.
 * Simple calls pass the body to dealResult, which packs the result, resultStaus, resultCode and
 * resultMessage fields into an APIResponse. List calls return an Object array: slot 0 holds
 * resultCode, and the later slots are filled only when that code is 1. groupTopicList and
 * groupTrendList also fill the GroupTopicDatabase cache, and groupTrendList stores the last trend
 * id in AppSharedPreferences.
 */
package com.nordenex.mc.king.net;

import android.content.Context;

import com.nordenex.mc.king.android.db.GroupTopicDatabase;
import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.been.AdvertisementBeen;
import com.nordenex.mc.king.been.GroupTopicBeen;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.been.MessagesBeen;
import com.nordenex.mc.king.params.ClickRecordParams;
import com.nordenex.mc.king.params.ContactMemberMessagesParams;
import com.nordenex.mc.king.params.CreateGroupTopicParams;
import com.nordenex.mc.king.params.EditeMyDataParams;
import com.nordenex.mc.king.params.GetNewVersionParams;
import com.nordenex.mc.king.params.GroupInfoParams;
import com.nordenex.mc.king.params.GroupTopicInfoParams;
import com.nordenex.mc.king.params.GroupTopicLeaguerListParams;
import com.nordenex.mc.king.params.GroupTopicListParams;
import com.nordenex.mc.king.params.GroupTrendListParams;
import com.nordenex.mc.king.params.JoinGroupParams;
import com.nordenex.mc.king.params.LoginParams;
import com.nordenex.mc.king.params.MemberBasicInfoParams;
import com.nordenex.mc.king.params.MsgNumAdParams;
import com.nordenex.mc.king.params.MyMessageListParams;
import com.nordenex.mc.king.params.RegisterParams;
import com.nordenex.mc.king.params.RegisterVerifyCodeParams;
import com.nordenex.mc.king.params.SendMessageParams;
import com.nordenex.mc.king.url.URLProperties;
import com.nordenex.mc.king.util.AppSharedPreferences;
import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.util.L;
import com.nordenex.mc.king.util.SoftPhoneInfo;
import com.nordenex.mc.king.util.StreamUtil;
import com.nordenex.mc.king.util.VersionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the static TAG, so calls share no state here; the only shared state is the
 * GroupTopicDatabase cache and the AppSharedPreferences entry written by the two topic list
 * methods.
 */
public class APIRequestServers {
	private static final String TAG="APIRequestServers";
	/*
	 * 保存点击记录
	 */
	public static void saveClickRecord(Context context){
		// The call is one-way: the body is read and handed to L, then dropped. The catch below
		// prints any exception, so the caller never learns whether the record reached the server.
		String urls =  URLProperties.SPIDER_JSON;
		String params = new ClickRecordParams(context).getParams();
		L.i(TAG,"register url="+urls+",params="+params);
		String str = null;
		try {
			str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
			L.i(TAG,"register str="+str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 注册
	 */
	public static APIResponse register(Context context,String registerAct,String registerPassword,String registerPhone) throws Exception{
		// SPIDER_JSON also serves saveClickRecord, advertisement and getNewVersion; only the
		// parameter string sent with it differs.
		String urls =  URLProperties.SPIDER_JSON;
		String params = new RegisterParams(context, registerAct, registerPassword, registerPhone).getParams();
		// Unlike the GET calls, params is not passed to L on this line.
		L.i(TAG,"register url="+urls);
		// 账号和密码放在 POST 的表单里，不进地址
		String str = StreamUtil.readData(HttpRequestServers.sendPost(urls, params));
		L.i(TAG,"register str="+str);
		// dealResult returns null for an empty body, so callers must handle a null APIResponse;
		// network and JSON errors are not caught and reach the caller.
		APIResponse response = dealResult(str);
		return response;
	}
	/* 
	 * 注册验证码校验
	 */
	public static APIResponse verifyCodeCheck(Context context,String phone,String verifyCode){
		// response stays null if the request, read or parse throws, because the catch below
		// swallows it; callers get null both for an empty body and for any failure.
		APIResponse response = null;
		String urls =  URLProperties.SPIDER_JSON;
		String params = new RegisterVerifyCodeParams(context, phone, verifyCode).getParams();
		L.i(TAG,"verifyCodeCheck url="+urls+",params="+params);
		String result = null;
		try {
			result = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
			L.i(TAG,"verifyCodeCheck str="+result);
			response = dealResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	/*
	 * 登录
	 */
	public static APIResponse login(Context context,String loginName,String loginPassword) throws Exception{
		// Uses its own LOGIN_JSON endpoint and sends by POST; the result handling is the same as
		// in register.
		String urls =  URLProperties.LOGIN_JSON;
		String params = new LoginParams(context, loginName, loginPassword).getParams();
		L.i(TAG,"login url="+urls);
		// 账号和密码放在 POST 的表单里，不进地址
		String str = StreamUtil.readData(HttpRequestServers.sendPost(urls, params));
		L.i(TAG,"login str="+str);
		APIResponse response = dealResult(str);
		return response;
	}
	/*
	 * 关注
	 */
	public static APIResponse joinGroup(Context context) throws Exception{
		String urls =  URLProperties.GROUP_JSON;
		// The group id always comes from URLProperties.GROUP_ID rather than from an argument, so
		// these group calls all target one configured group.
		String params = new JoinGroupParams(context, URLProperties.GROUP_ID).getParams();
		L.i(TAG,"joinGroup url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.i(TAG,"joinGroup str="+str);
		APIResponse response = dealResult(str);
		return response;
	}
	/*
	 * 得到群信息
	 */
	public static APIResponse groupInfo(Context context) throws Exception{
		String urls =  URLProperties.GROUP_JSON;
		String params = new GroupInfoParams(context, URLProperties.GROUP_ID, "true").getParams();
		L.i(TAG,"groupInfo url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.i(TAG,"groupInfo str="+str);
		APIResponse response = dealResult(str);
		return response;
	}
	/*
	 * 得到群成员信息
	 */
	public static Object[] groupLeaguerList(Context context,String currentFullMembers) throws Exception{
		String urls =  URLProperties.GROUP_JSON;
		// currentFullMembers is passed through unchanged to GroupTopicLeaguerListParams along with
		// fixed literals; no check is made on it here.
		String params = new GroupTopicLeaguerListParams(context, "groupLeaguerList", URLProperties.GROUP_ID, currentFullMembers, "20", "false", "1").getParams();
		L.i(TAG,"groupLeaguerList url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.d(TAG,"groupLeaguerList str="+str);
		L.d(TAG,"groupLeaguerList str.length="+str.length());
		// Slot 0 always gets resultCode. Slot 1 stays null unless resultCode is 1, so callers must
		// test slot 0 before casting slot 1 to ArrayList<MemberBasicInfoBeen>.
		Object[] objects = new Object[2];
		// The body is parsed directly rather than through dealResult, so only resultCode and a
		// result array are required; resultStaus and resultMessage may be absent.
		JSONObject jsonObject = new JSONObject(str);
		int resultcode = jsonObject.getInt("resultCode");
		L.d(TAG,"groupLeaguerList resultcode="+resultcode);
		objects[0] = resultcode;
		if(resultcode ==1){
			MemberBasicInfoBeen memberLeaguerBeen = null;
			ArrayList<MemberBasicInfoBeen> basicInfoBeens = new ArrayList<MemberBasicInfoBeen>();
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for(int i=0;i<jsonArray.length();i++){
				L.i(TAG,"groupTopicList i="+i);
				// The cast throws ClassCastException if an element is not an object, and getString
				// throws JSONException for any missing key, which abandons the whole list rather
				// than skipping the item.
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				String memberId = jsonObject2.getString("memberId");
				L.d(TAG,"groupTopicList memberId="+memberId);
				String memberName = jsonObject2.getString("memberName");
				L.d(TAG,"groupTopicList memberName="+memberName);
				// The head image address is the two fields joined with no separator, e.g. "base/"
				// and "a.png" give "base/a.png"; the server must supply any slash.
				String memberHeadPath = jsonObject2.getString("memberHeadUrl") + jsonObject2.getString("memberHeadPath");
				L.d(TAG,"groupTopicList memberHeadPath="+memberHeadPath);
				String memberMood = jsonObject2.getString("memberMood");
				L.d(TAG,"groupTopicList memberMood="+memberMood);
				String memberSex = jsonObject2.getString("memberSex");
				L.d(TAG,"groupTopicList memberSex="+memberSex);
				memberLeaguerBeen = new MemberBasicInfoBeen(memberId, memberName, memberHeadPath);
				memberLeaguerBeen.setMemberSex(memberSex);
				memberLeaguerBeen.setFeelingWord(memberMood);
				basicInfoBeens.add(memberLeaguerBeen);
				memberLeaguerBeen = null;
			}
			objects[1] = basicInfoBeens;
		}
		return objects;
	}
	/*
	 * 得到当前群主题列表
	 */
	public static Object[] groupTopicList(Context context,String currentFullMembers) throws Exception{
		// The database is opened before the request so that the same call can clear the cache and
		// refill it with this page.
		GroupTopicDatabase groupTopicDatabase = new GroupTopicDatabase(context);
		
		String urls =  URLProperties.GROUP_TOPIC_JSON;
		String params = new GroupTopicListParams(context, URLProperties.GROUP_ID, currentFullMembers, "20", "false", "1").getParams();
		L.i(TAG,"groupTopicList url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.d(TAG,"groupTopicList str="+str);
		L.d(TAG,"groupTopicList str.length="+str.length());
		Object[] objects = new Object[2];
		// This method goes through dealResult, unlike groupLeaguerList, so the body must carry all
		// four fields that dealResult reads.
		APIResponse apiResponse = dealResult(str);
		int resultcode = apiResponse.getResultCode();
		L.d(TAG,"groupTopicList resultcode="+resultcode);
		objects[0] = resultcode;
		if(resultcode ==1){
			// 取到第一页后才清掉缓存，取不到时缓存留着
			if(currentFullMembers == null || "".equals(currentFullMembers) || "0".equals(currentFullMembers)){
				groupTopicDatabase.delete();
			}
			GroupTopicBeen groupTopicBeen = null;
			ArrayList<GroupTopicBeen> beens = new ArrayList<GroupTopicBeen>();
			// The result field is itself JSON text holding an object, and its GROUP_TOPIC_LIST
			// array carries the topics.
			String resultStr = apiResponse.getResultStr();
			JSONObject jsonObject = new JSONObject(resultStr);
			JSONArray jsonArray = jsonObject.getJSONArray("GROUP_TOPIC_LIST");
			for(int i=0;i<jsonArray.length();i++){
				L.i(TAG,"groupTopicList i="+i);
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				String topicId = jsonObject2.getString("topicId");
				L.d(TAG,"groupTopicList topicId="+topicId);
				String memberId = jsonObject2.getString("memberId");
				L.d(TAG,"groupTopicList memberId="+memberId);
				String memberName = jsonObject2.getString("memberName");
				L.d(TAG,"groupTopicList memberName="+memberName);
				String memberHeadPath = jsonObject2.getString("memberHeadUrl") + jsonObject2.getString("memberHeadPath");
				L.d(TAG,"groupTopicList memberHeadPath="+memberHeadPath);
				String topicContent = jsonObject2.getString("topicContent");
				L.d(TAG,"groupTopicList topicContent="+topicContent);
				String createTime = jsonObject2.getString("createTime");
				// createTime arrives as a nested JSON object whose time field is taken as
				// milliseconds since the epoch for Date and then formatted with ConstantUtil.SDF.
				JSONObject timeJsonObject = new JSONObject(createTime);
				long longTime = timeJsonObject.getLong("time");
				createTime = ConstantUtil.SDF.format(new Date(longTime));
				L.d(TAG,"groupTopicList createTime="+createTime);
				groupTopicBeen = new GroupTopicBeen(topicId, memberId, memberName, memberHeadPath, createTime, topicContent);
			    beens.add(groupTopicBeen);
				// Each topic is inserted as soon as it is parsed. If a later element throws, the
				// earlier topics of this page stay in the cache, and on a first page the old cache
				// has already been deleted.
				groupTopicDatabase.insert(groupTopicBeen);
			    groupTopicBeen = null;
			 }
			objects[1] = beens;
		}
		return objects;
	}
	/*
	 * 得到当群动态列表 
	 */
	public static Object[] groupTrendList(Context context,String lastTrendActionId) throws Exception{
		GroupTopicDatabase groupTopicDatabase = new GroupTopicDatabase(context);
		
		String urls =  URLProperties.GROUP_JSON;
		// Passes lastTrendActionId through as the position argument; groupTrendList below treats
		// null, "" and "0" as the first page.
		String params = new GroupTrendListParams(context, URLProperties.GROUP_ID, lastTrendActionId, "20", "true").getParams();
		L.i(TAG,"groupTrendList url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.d(TAG,"groupTrendList str.length="+str.length());
		// log the response in chunks of at most MAX_LENGTH characters
		int MAX_LENGTH = 3000;
		// With length 6500 the loop runs for 0 and 1, printing [0,3000) and [3000,6000). The tail
		// line then prints the remaining 500 characters from 6000. With length exactly 6000 the
		// tail is an empty string.
		for(int newStrLength=0;newStrLength<str.length()/MAX_LENGTH;newStrLength++){
			L.i(TAG,"groupTrendList : str "+newStrLength+" = "+str.substring(newStrLength*MAX_LENGTH, (newStrLength+1)*MAX_LENGTH));
		}
		L.i(TAG,"groupTrendList : str  = "+str.substring((str.length()/MAX_LENGTH)*MAX_LENGTH));
		// Slot 0 holds resultCode, slot 1 the list of items and slot 2 the trend id to resume
		// from. Slots 1 and 2 stay null unless resultCode is 1.
		Object[] objects = new Object[3];
		JSONObject jSONObject = new JSONObject(str);
		int resultcode = jSONObject.getInt("resultCode");
		L.d(TAG,"groupTrendList resultcode="+resultcode);
		objects[0] = resultcode;
		if(resultcode == 1){
			// 取到第一页后才清掉缓存，取不到时缓存留着
			if(lastTrendActionId == null || "".equals(lastTrendActionId) || "0".equals(lastTrendActionId)){
				groupTopicDatabase.delete();
			}
			GroupTopicBeen groupTopicBeen = null;
			ArrayList<GroupTopicBeen> beens = new ArrayList<GroupTopicBeen>();
			JSONArray jSONArray = jSONObject.getJSONArray("result");
			for(int i=0;i<jSONArray.length();i++){
				L.i(TAG,"groupTrendList i="+i);
				JSONObject jSONObject2 = (JSONObject) jSONArray.opt(i);
				String actionType = jSONObject2.getString("actionType");
				L.d(TAG,"groupTrendList actionType="+actionType);
				String trendId = jSONObject2.getString("trendId");
				L.d(TAG,"groupTrendList trendId="+trendId);
				// Only CREATE_RESOURCE entries produce items; other action types just reach L.v,
				// but their trendId still updates slot 2 below.
				if("CREATE_RESOURCE".equals(actionType)){
					String sendMemberInfo = jSONObject2.getString("sendMemberInfo");
					JSONObject jSONObjectSendMemberInfo = new JSONObject(sendMemberInfo);
					String sendId = jSONObjectSendMemberInfo.getString("id");
					L.d(TAG,"groupTrendList sendId="+sendId);
					String sendName = jSONObjectSendMemberInfo.getString("name");
					L.d(TAG,"groupTrendList sendName="+sendName);
					String sendPath = jSONObjectSendMemberInfo.getString("headUrl") + jSONObjectSendMemberInfo.getString("headPath");
					L.d(TAG,"groupTrendList sendPath="+sendPath);
					String actionTime = jSONObject2.getString("createTime");
					JSONObject timeJsonObject = new JSONObject(actionTime);
					long longTime = timeJsonObject.getLong("time");
					actionTime = ConstantUtil.SDF.format(new Date(longTime));
					L.d(TAG,"groupTrendList actionTime="+actionTime);
					String resourceBean = jSONObject2.getString("resourceBean");
					JSONObject reBeanJSONObject = new JSONObject(resourceBean);
					String objectType = reBeanJSONObject.getString("objectType");
					L.d(TAG,"groupTrendList objectType="+objectType);
					String objectOneImagePath = "";
					String objectOneContent = "";
					boolean isPhotos = false;
					// For a photo resource, the first objectInfo entry whose objSourceType is also
					// OBJ_GROUP_PHOTO supplies the image address. If there is none, the item is
					// still added with an empty string and marked as a photo.
					if("OBJ_GROUP_PHOTO".equals(objectType)){
						JSONArray reInforBeanJSONObject = reBeanJSONObject.getJSONArray("objectInfo");
						for(int j=0;j<reInforBeanJSONObject.length();j++){
							JSONObject reBeanJSONObject1 = (JSONObject) reInforBeanJSONObject.opt(j);
							String objSourceType = reBeanJSONObject1.getString("objSourceType");
							if("OBJ_GROUP_PHOTO".equals(objSourceType)){
								objectOneImagePath = reBeanJSONObject1.getString("objectUrl") + reBeanJSONObject1.getString("objectPath");
								break;
							}
						}
						L.d(TAG,"groupTrendList objectOneImagePath="+objectOneImagePath);
						groupTopicBeen = new GroupTopicBeen(trendId, sendId, sendName, sendPath, actionTime, objectOneImagePath);
						groupTopicBeen.setIsPhoto(true);
						beens.add(groupTopicBeen);
						groupTopicDatabase.insert(groupTopicBeen);
						groupTopicBeen = null;
					}else if("OBJ_GROUP_QUUBO".equals(objectType)){
						JSONArray reInforBeanJSONObject = reBeanJSONObject.getJSONArray("objectInfo");
						for(int j=0;j<reInforBeanJSONObject.length();j++){
							JSONObject reBeanJSONObject1 = (JSONObject) reInforBeanJSONObject.opt(j);
							String objSourceType = reBeanJSONObject1.getString("objSourceType");
							if("OBJ_GROUP_TOPIC".equals(objSourceType)){
								isPhotos = false;
								objectOneContent = reBeanJSONObject1.getString("objectDescription");
								break;
							}else if("OBJ_GROUP_PHOTO".equals(objSourceType)){
								isPhotos = true;
								objectOneContent = reBeanJSONObject1.getString("objectUrl") + reBeanJSONObject1.getString("objectPath");
								break;
							}
						}
						L.d(TAG,"groupTrendList objectOneContent="+objectOneContent);
						groupTopicBeen = new GroupTopicBeen(trendId, sendId, sendName, sendPath, actionTime, objectOneContent);
						if(isPhotos){
							groupTopicBeen.setIsPhoto(true);
						}else{
							groupTopicBeen.setIsPhoto(false);
						}
						beens.add(groupTopicBeen);
						groupTopicDatabase.insert(groupTopicBeen);
						groupTopicBeen = null;
					}else{
						L.v(TAG,"groupTrendList CREATE_RESOURCE file...");
					}
				}else{
					L.v(TAG,"groupTrendList Other...");
				}
				// This value is overwritten on every pass, so after the loop it holds the trendId
				// of the last element of any type. For ids "7", "8", "9" it ends as "9".
				objects[2] = trendId;
			}
			// For an empty array, slot 2 falls back to the caller's lastTrendActionId and the
			// preferences are left as they were. Otherwise the last id is saved under
			// LASTTREND_ID.
			if(objects[2] == null){
				objects[2] = lastTrendActionId;
			}else{
				AppSharedPreferences.getPreferences(context).saveStringMessage(ConstantUtil.LASTTREND_ID, objects[2].toString());
			}
			objects[1] = beens;
		}
		return objects;
	}
	
	/*
	 * 得到主题详信息
	 */
	public static APIResponse groupTopicInfo(Context context,String grouptrendId) throws Exception{
		String urls =  URLProperties.GROUP_TOPIC_JSON;
		// grouptrendId goes to GroupTopicInfoParams unchanged. The raw APIResponse is returned, so
		// the caller must parse resultStr itself.
		String params = new GroupTopicInfoParams(context, URLProperties.GROUP_ID, grouptrendId).getParams();
		L.i(TAG,"groupInfo url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.i(TAG,"groupInfo str="+str);
		APIResponse response = dealResult(str);
		return response;
	}
	/*
	 * 得到我的消息记录列表
	 */
	public static Object[] myMessageList(Context context,String nowPage) throws Exception{
		String urls =  URLProperties.MESSAGE_JSON;
		// nowPage is passed through unchanged; the page is parsed from the result array below.
		String params = new MyMessageListParams(context, nowPage, "20", "false").getParams();
		L.i(TAG,"myMessageList url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.d(TAG,"myMessageList str="+str);
		Object[] objects = new Object[2];
		JSONObject jSONObject = new JSONObject(str);
		int resultcode = jSONObject.getInt("resultCode");
		L.d(TAG,"myMessageList resultcode="+resultcode);
		objects[0] = resultcode;
		if(resultcode == 1){
			ArrayList<MemberBasicInfoBeen> messageBeens = new ArrayList<MemberBasicInfoBeen>();
			JSONArray jSONArray = jSONObject.getJSONArray("result");
			for(int i=0;i<jSONArray.length();i++){
				L.i(TAG,"myMessageList i="+i);
				JSONObject jSONObject2 = (JSONObject) jSONArray.opt(i);
				String contacterId = jSONObject2.getString("contacterId");
				L.d(TAG,"myMessageList contacterId="+contacterId);
				String contacterLeaguerId = jSONObject2.getString("contacterLeaguerId");
				L.d(TAG,"myMessageList contacterLeaguerId="+contacterLeaguerId);
				String contacterName = jSONObject2.getString("contacterName");
				L.d(TAG,"myMessageList contacterName="+contacterName);
				String contacterHead = jSONObject2.getString("contacterHead");
				// contacterHead is nested JSON text, and the image address is headUrl followed by
				// headPath with no separator.
				JSONObject head = new JSONObject(contacterHead);
				contacterHead = head.getString("headUrl") + head.getString("headPath");
				String lastMessageContent = jSONObject2.getString("lastMessageContent");
				String lastMessageTime = jSONObject2.getString("lastMessageTime");
				JSONObject timeJsonObject = new JSONObject(lastMessageTime);
				long longTime = timeJsonObject.getLong("time");
				lastMessageTime = ConstantUtil.SDF.format(new Date(longTime));
				// contacterId becomes the item's id, while contacterLeaguerId is kept separately
				// through setContacterLeaguerId.
				MemberBasicInfoBeen memberBasicInfoBeen = new MemberBasicInfoBeen(contacterId, contacterName, contacterHead);
				memberBasicInfoBeen.setContacterLeaguerId(contacterLeaguerId);
				memberBasicInfoBeen.setLastMessageContent(lastMessageContent);
				memberBasicInfoBeen.setLastMessageTime(lastMessageTime);
				messageBeens.add(memberBasicInfoBeen);
				memberBasicInfoBeen = null;
			}
			objects[1] = messageBeens;
		}
		return objects;
	}
	/*
	 * 与联系人消息记录
	 */
	public static Object[] contactMemberMessages(Context context,String contactLeaguerId,String currentMessages) throws Exception{
		String urls =  URLProperties.MESSAGE_JSON;
		String params = new ContactMemberMessagesParams(context, contactLeaguerId, currentMessages, "20", "false").getParams();
		L.i(TAG,"contactMemberMessages url="+urls+",params="+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.d(TAG,"contactMemberMessages str="+str);
		L.d(TAG,"contactMemberMessages str.length="+str.length());
		Object[] objects = new Object[2];
		JSONObject jSONObject = new JSONObject(str);
		int resultcode = jSONObject.getInt("resultCode");
		L.d(TAG,"contactMemberMessages resultcode="+resultcode);
		objects[0] = resultcode;
		if(resultcode ==1){
			ArrayList<MessagesBeen> messageBeens = new ArrayList<MessagesBeen>();
			JSONArray jSONArray = jSONObject.getJSONArray("result");
			for(int i=0;i<jSONArray.length();i++){
				L.i(TAG,"contactMemberMessages i="+i);
				JSONObject jSONObject2 = (JSONObject) jSONArray.opt(i);
				// In org.json, getBoolean accepts a JSON boolean or the text "true"/"false" in any
				// case; any other value throws and abandons the list.
				boolean unRead = jSONObject2.getBoolean("unRead");
				String messageId = jSONObject2.getString("messageId");
				String messageStatus = jSONObject2.getString("messageStatus");
				String messageContent = jSONObject2.getString("messageContent");
				String createTime = jSONObject2.getString("createTime");
				JSONObject timeJsonObject = new JSONObject(createTime);
				long longTime = timeJsonObject.getLong("time");
				createTime = ConstantUtil.SDF.format(new Date(longTime));
				String senderId = jSONObject2.getString("senderId");
				String senderName = jSONObject2.getString("senderName");
				String senderHead = jSONObject2.getString("senderHead");
				// senderHead is nested JSON text holding headUrl and headPath, which are joined
				// the same way as elsewhere.
				JSONObject senderHeadTimeJsonObject = new JSONObject(senderHead);
				senderHead = senderHeadTimeJsonObject.getString("headUrl") + senderHeadTimeJsonObject.getString("headPath");
				L.d(TAG,"contactMemberMessages unRead="+unRead);
				L.d(TAG,"contactMemberMessages messageId="+messageId);
				L.d(TAG,"contactMemberMessages messageStatus="+messageStatus);
				L.d(TAG,"contactMemberMessages messageContent="+messageContent);
				L.d(TAG,"contactMemberMessages senderId="+senderId);
				L.d(TAG,"contactMemberMessages createTime="+createTime);
				L.d(TAG,"contactMemberMessages senderId="+senderId);
				L.d(TAG,"contactMemberMessages senderName="+senderName);
				L.d(TAG,"contactMemberMessages senderHead="+senderHead);
				// Messages keep the order of the server's array; no sorting is done here.
				MessagesBeen messagesBeen = new MessagesBeen(unRead, messageId, messageStatus, messageContent, createTime, senderId, senderName, senderHead);
				messageBeens.add(messagesBeen);
				messagesBeen = null;
			}
			objects[1] = messageBeens;
		}
		return objects;
	}
	
	/**
	 * 获取新消息数量
	 * @param context
	 * @return  result[0]为resultCode，1是成功；result[1]为新消息数量
	 * @throws Exception
	 */
	public static int[] newMessageNum(Context context) throws Exception{
		String url=URLProperties.MESSAGE_JSON;
		String params=new MsgNumAdParams(context, "newMessageNum").getParams();
		L.d(TAG, "newMessageNum url="+url+"?"+params);
		String result=StreamUtil.readData(HttpRequestServers.getRequest(url+"?"+params));
		L.d(TAG, "newMessageNum str="+result);
		// An int array defaults to zeros, so when resultCode is not 1, slot 1 reads 0. Callers
		// must check slot 0 to tell a failure from zero new messages.
		int[] res=new int[2];
		JSONObject jsonObject=new JSONObject(result);
		int resultCode=jsonObject.getInt("resultCode");
		res[0]=resultCode;
		if (resultCode==1) {
			// Here result must be a JSON number, whereas dealResult reads the same key as a
			// string.
			int num=jsonObject.getInt("result");
			res[1]=num;
		}
		return res;
	}
	
	/**
	 * 获取广告
	 * @param context
	 * @return  result[0]为resultCode，1是成功；result[1]为TYPE；
	 *  			result[2]为广告列表（TYPE为1时）
	 * @throws Exception
	 */
	public static Object[] advertisement(Context context) throws Exception{
		String url=URLProperties.SPIDER_JSON;
		String params=new MsgNumAdParams(context, "advertisement").getParams();
		L.d(TAG, "advertisement url="+url+"?"+params);
		String result=StreamUtil.readData(HttpRequestServers.getRequest(url+"?"+params));
		L.d(TAG, "advertisement str="+result);
		// Slot 0 holds resultCode, slot 1 TYPE and slot 2 the ad list, which stays null unless
		// both resultCode and TYPE are 1.
		Object[] res=new Object[3];
		JSONObject jsonObject=new JSONObject(result);
		int resultCode=jsonObject.getInt("resultCode");
		res[0]=resultCode;
		// TYPE stays 0 unless the call succeeds, and it is stored after the branch, so slot 1 is
		// always filled.
		int TYPE=0;
		if (resultCode==1) {
			String resStr=jsonObject.getString("result");
			JSONObject jsonObjectRes=new JSONObject(resStr);
			TYPE=jsonObjectRes.getInt("TYPE");
			if (TYPE==1) {
				// The result field is JSON text for an object whose TYPE and RESULT keys are both
				// in upper case.
				JSONArray jsonArray=jsonObjectRes.getJSONArray("RESULT");
				ArrayList<AdvertisementBeen> beens=new ArrayList<AdvertisementBeen>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each ad is parsed in its own try, so a malformed entry is printed and
					// skipped while the others are kept. The other list methods instead fail as a
					// whole on one bad item.
					try {
						L.i(TAG,"advertisement i="+i);
						JSONObject jsonObject1=(JSONObject) jsonArray.opt(i);
						String ad_name=jsonObject1.getString("applicationName");
						L.d(TAG, "advertisement ad_name="+ad_name);
						String ad_img_path=jsonObject1.getString("adImageUrl")+
											jsonObject1.getString("adImagePath");
						L.d(TAG, "advertisement ad_img_path="+ad_img_path);
						String ad_img_url=jsonObject1.getString("adUrl");
						L.d(TAG, "advertisement ad_img_url="+ad_img_url);
						beens.add(new AdvertisementBeen(ad_name, ad_img_path, ad_img_url));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				res[2]=beens;
			}
		}
		res[1]=TYPE;
		return res;
	}
	/*
	 * 发送消息
	 */
	public static APIResponse sendMessage(Context context,String receiverIds,String content) throws Exception{
		String urls =  URLProperties.MESSAGE_JSON;
		// receiverIds goes in as the only element of the receiver array. The message is sent by
		// GET, so content travels in the query string.
		String params = new SendMessageParams(context, new String[]{receiverIds}, null, null, null, content, "false").getParams();
		L.d(TAG,"sendMessage url="+urls+"?"+params);
		String str = StreamUtil.readData(HttpRequestServers.getRequest(urls+"?"+params));
		L.d(TAG,"sendMessage str="+str);
		APIResponse response = dealResult(str);
		return response;
	}
	/*
	 * 检查更新
	 */
	public static Map<String, String> getNewVersion(Context context) throws Exception {
		// map stays null when the body is null or empty, so callers can get null rather than a map
		// with an isUpdate entry.
		Map<String, String> map = null;
		String urls = URLProperties.SPIDER_JSON;
		String params = new GetNewVersionParams(context).getParams();
		L.i(TAG, "getNewVersion url=" + urls + ",params=" + params);
		String str = StreamUtil.readData(HttpRequestServers
				.getRequest(urls + "?" + params));
		L.i(TAG, "getNewVersion str=" + str);
		if (str != null && !"".equals(str)) {
			map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(str);
			String result = jsonObject.getString("result");
			// A result that reads as the text "null" is taken to mean no version information, and
			// the method stops with isUpdate set to "false".
			if("null".equals(result)){
				map.put("isUpdate", "false");
				return map;
			}
			JSONObject versionInfo = new JSONObject(result);
			String versionName = versionInfo.getString("versionName");
			SoftPhoneInfo softPhoneInfo = new SoftPhoneInfo(context);
			String myVersion = softPhoneInfo.getVersionName();
			L.i(TAG, "getNewVersion versionName:" + versionName);
			L.i(TAG, "getNewVersion currentVersion:" + myVersion);
			// An absent or empty versionName also stops with isUpdate "false", so VersionUtil is
			// never given an empty remote version.
			if(versionName ==null || "".equals(versionName)){
				map.put("isUpdate", "false");
				return map;
			}
			// The installed version from SoftPhoneInfo is passed first and the server's version
			// second.
			boolean isUpdate = VersionUtil.isUpdate(myVersion, versionName);
			L.i(TAG, "getNewVersion isUpdate:" + isUpdate);
			if (isUpdate) {
				String fileUrl = versionInfo.getString("versionUrl");
				String versionpath = versionInfo.getString("versionPath");
				String versionDescription = versionInfo.getString("versionDesc");
				map.put("versionName", versionName);
				// On update the map holds isUpdate "true", versionName, versionDesc and fileUrl,
				// which is versionUrl and versionPath joined with no separator. Otherwise it holds
				// only isUpdate "false".
				map.put("fileUrl", fileUrl + versionpath);
				map.put("isUpdate", "true");
				map.put("versionDesc", versionDescription);
				L.i(TAG, "getNewVersion fileUrl=" + fileUrl+versionpath);
				L.i(TAG, "getNewVersion versionDesc=" + versionDescription);
			} else {
				map.put("isUpdate", "false");
			}
		}
		return map;
	}
	/*
	 * 获取用户基本信息
	 */
	public static Object[] memberBasicInfo(Context context , String memberId) throws Exception{
		String urls =  URLProperties.MEMBER_JSON;
		String params = new MemberBasicInfoParams(context, memberId).getParams();
		L.i(TAG, "getMemberBasicInfo url=" + urls + ",params=" + params);
		String result = StreamUtil.readData(HttpRequestServers.getRequest(urls + "?" + params));
		L.d(TAG, "getMemberBasicInfo result=" + result);
		// resultStr is JSON text for an object. Its basicInfo key holds nested JSON with the
		// profile, while residenceAddress sits beside basicInfo rather than inside it.
		APIResponse response = dealResult(result);
		int resulCode = response.getResultCode();
		Object[] objects=new Object[2];
		objects[0]=resulCode;
		if(resulCode == 1){
			JSONObject jsonObject = new JSONObject(response.getResultStr());
			JSONObject jsonBasicInfo = new JSONObject(jsonObject.getString("basicInfo"));
			String basicMemberId = jsonBasicInfo.getString("memberId");
			L.d(TAG, "getMemberBasicInfo memberId=" + basicMemberId);
			String memberName = jsonBasicInfo.getString("memberName");
			L.d(TAG, "getMemberBasicInfo memberName=" + memberName);
			// headImage is nested JSON, and the path becomes headUrl followed by headPath.
			String memberHeadPath = jsonBasicInfo.getString("headImage");
			JSONObject jsonObject2 = new JSONObject(memberHeadPath);
			memberHeadPath = jsonObject2.getString("headUrl") + jsonObject2.getString("headPath");
			L.d(TAG, "getMemberBasicInfo headPath=" + memberHeadPath);
			String feelingWord = jsonBasicInfo.getString("feelingWord");
			L.d(TAG, "getMemberBasicInfo feelingWord=" + feelingWord);
			String introduction = jsonBasicInfo.getString("introduction");
			L.d(TAG, "getMemberBasicInfo introduction=" + introduction);
			String memberSex = jsonBasicInfo.getString("memberSex");
			L.d(TAG, "getMemberBasicInfo memberSex=" + memberSex);
			// The birthday is optional: if it is missing or cannot be parsed, the catch leaves an
			// empty string rather than the raw value.
			String birth = "";
			try {
				birth = jsonBasicInfo.getString("birthday");
				JSONObject jsonObject1 = new JSONObject(birth);
				// The time field is turned into text and then parsed back to a long, so a time of
				// 0 formats as the epoch date in the default time zone with the year-month-day
				// pattern.
				birth = jsonObject1.getLong("time")+"";
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
				long d = Long.parseLong(birth);
				Date date = new Date(d);
				birth = df.format(date);
				L.d(TAG, "getMemberBasicInfo birthday=" + birth);
			} catch (Exception e) {
				e.printStackTrace();
				birth = "";// 没有或不能解析的生日不存原样字符串
			}
			String address = "";
			try {
				address = jsonObject.getString("residenceAddress");
				JSONObject jsonObjectAddress = new JSONObject(address);
				// Province, city and district names are joined with no separators. A missing part
				// throws, and the catch then blanks the whole address.
				address = jsonObjectAddress.getString("provinceName") + jsonObjectAddress.getString("cityName") + jsonObjectAddress.getString("districtName") ;
				L.d(TAG, "getMemberBasicInfo residenceAddress=" + address);
			} catch (Exception e) {
				e.printStackTrace();
				address = "";
			}
			MemberBasicInfoBeen memberBasicInfoBeen = new MemberBasicInfoBeen(basicMemberId, memberName, memberHeadPath);
			memberBasicInfoBeen.setFeelingWord(feelingWord);
			memberBasicInfoBeen.setIntroduction(introduction);
			memberBasicInfoBeen.setMemberSex(memberSex);
			memberBasicInfoBeen.setBirthday(birth);
			memberBasicInfoBeen.setResidenceAddress(address);
			// Slot 1 is set only on resultCode 1; otherwise the caller gets just the code in slot
			// 0.
			objects[1]=memberBasicInfoBeen;
		}
		return objects;
	}
	/*
	 * 编辑个人信息
	 */
	public static APIResponse editeMyData(Context context , String memberName ,String memberSex ,String birthday ) throws Exception{
		String urls =  URLProperties.MEMBER_JSON;
		String params = new EditeMyDataParams(context, memberName, memberSex, birthday).getParams();
		L.i(TAG, "editeMyData url=" + urls + ",params=" + params);
		// Name, sex and birthday travel in the GET query string, and the answer is returned as
		// dealResult builds it.
		String result = StreamUtil.readData(HttpRequestServers.getRequest(urls + "?" + params));
		L.d(TAG, "editeMyData result=" + result);
		APIResponse response = dealResult(result);
		return response;
	}
	/*
	 * 创建新的群主题
	 */
	public static APIResponse createGroupTopic(Context context,String content,String uploadResults) throws Exception{
		String urls =  URLProperties.GROUP_TOPIC_JSON;
		String params ;
		// A non-null uploadResults becomes the only element of the third array argument. Otherwise
		// that argument is null and only the text content is posted.
		if(uploadResults != null){
			params = new CreateGroupTopicParams(context, new String[]{URLProperties.GROUP_ID}, null, new String[]{uploadResults}, null, content, null).getParams();
		}else{
			params = new CreateGroupTopicParams(context, new String[]{URLProperties.GROUP_ID}, null, null, null, content, null).getParams();
		}
		L.i(TAG, "createGroupTopic urls=" + urls + params);
		// The post goes to GROUP_TOPIC_JSON, the endpoint that groupTopicList and groupTopicInfo
		// read with GET.
		String result = StreamUtil.readData(HttpRequestServers.sendPost(urls, params));
		L.d(TAG, "createGroupTopic result=" + result);
		APIResponse response = dealResult(result);
		return response;
	}
	
	/**
	 * Turns a response body into an APIResponse, or returns null for a null or empty body. It
	 * throws JSONException if result, resultStaus, resultCode or resultMessage is missing or of
	 * the wrong type.
	 */
	private static APIResponse dealResult(String result) throws JSONException{
		APIResponse response = null;
		if(result != null && !"".equals(result)){
			JSONObject jsonObject=new JSONObject(result);
			String resultStr=jsonObject.getString("result");
			// The key read is spelled "resultStaus", so a body that only carries a differently
			// spelled status key fails here.
			Boolean resultStatus=jsonObject.getBoolean("resultStaus");
			int resultCode=jsonObject.getInt("resultCode");
			String message=jsonObject.getString("resultMessage");
			response = new APIResponse(resultStr, resultStatus, resultCode, message);
		}
		return response;
	} 
	
	
}
