package com.nordenex.mc.king.tools;

/**
 * Codes come in two blocks: 0x7d1-0x7d5 are 2001-2005 and 0xbb8-0xbba are 3000-3002. New codes
 * must not reuse these values.
 */
public class ActCode {
    // 信息动态
    public static int INFORMATIONDYNAMICS = 0x7d1;
    // 亲密信息
    public static int INTIMATEMSGLIST = 0x7d2;
    // 更多
    public static int MORE = 0x7d3;
    // 发表信息
    public static int POSTMESSAGE = 0x7d4;
    // 上传图片
    public static int UPLOADIMAGE = 0x7d5;

    // 成员
    public static int MEMBERSLIST = 0xbb8;
    // 个人资料
    public static int PERSONINFO = 0xbb9;
    // 设置信息
    public static int SETPERSONINFO = 0xbba;

}
