package com.nordenex.mc.king.url;

/**
 * 
 * 项目属性类
 * 
 *
 */
public abstract class URLProperties {
    // service base url
    public static final String API_URL = "http://service.example/api/";
    // 取登录接口
    public static final String LOGIN_JSON = API_URL + "login" + ".json";
    // 取亲密信息接口
    public static final String MESSAGE_JSON = API_URL + "message" + ".json";
    // 取群镜像接口
    public static final String GROUP_JSON = API_URL + "group" + ".json";
    // 群文件接口
    public static final String GROUPFILE_JSON = API_URL + "group-file" + ".json";
    // 群主题接口
    public static final String GROUP_TOPIC_JSON = API_URL + "group-topic"
            + ".json";
    // 个人网盘接口
    public static final String FILE_JSON = API_URL + "file" + ".json";
    // 好友接口
    public static final String FRIEND_JSON = API_URL + "friend" + ".json";
    // 成员接口
    public static final String MEMBER_JSON = API_URL + "member" + ".json";
    // 万能接口
    public static final String SPIDER_JSON = API_URL + "spider" + ".json";
    /**
     * Every endpoint above is API_URL plus a resource name plus ".json". GROUP_ID is kept as a
     * string.
     */
    public static final String GROUP_ID = "7018";

}
