package com.nordenex.mc.king.tools;

/**
 * Codes come in two blocks, 2001-2005 and 3000-3002. New codes must not reuse these values.
 */
public class ActCode {
    // 信息动态
    public static int INFORMATIONDYNAMICS = 2001;
    // 亲密信息
    public static int INTIMATEMSGLIST = 2002;
    // 更多
    public static int MORE = 2003;
    // 发表信息
    public static int POSTMESSAGE = 2004;
    // 上传图片
    public static int UPLOADIMAGE = 2005;

    // 成员
    public static int MEMBERSLIST = 3000;
    // 个人资料
    public static int PERSONINFO = 3001;
    // 设置信息
    public static int SETPERSONINFO = 3002;

}
