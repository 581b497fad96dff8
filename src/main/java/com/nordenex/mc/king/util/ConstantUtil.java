/*
 * Gathers app-wide constants: identifiers sent with requests, storage paths built from the
 * external storage directory when the class first loads, an HTML image template and a shared date
 * format.
 */
package com.nordenex.mc.king.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 存放静态变量和常量使用
 * 
 * 
 */
public class ConstantUtil {

    // app pinyin name
    public static final String APP_PINYIN = "king";
    // client flag
    public static final String CLIENT_FLAG = "android";
    // app key
    public static final String APP_KEY = "YOUR_APP_KEY";
    // secret key
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    // register address
    public static final String REGISTER_ADDRESS = "10690000000";
    public static final String V = "v1.0";
    public static final String VERSION_TYPE = "android";
    // sys filepath
    public static final String SYSTEM_FILEPATH = "/data/data/com.nordenex.mc.king/";
    // sdcard filepath
    public static final String SDCARD_FILEPATH = Environment
            .getExternalStorageDirectory() + "/" + APP_PINYIN + "/";
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().toString();
    public static final String HEAD_PATH = SDCARD_PATH + "/headimg.jpg";

    public static final String ANDROID_COMMON = "YOUR_APP_KEY";
    /**
     * Format template with one %s slot: String.format(photoOneFormt, url) wraps the image URL in a
     * paragraph holding an img tag.
     */
    public static final String photoOneFormt = "<p><img src='%s' /></p>";
    public static final String UPLOADPHOTO_PATH = SDCARD_PATH
            + File.separator;
    public static final String LASTTREND_ID = "LastTrendId";
    /**
     * Same value as SDCARD_FILEPATH, the external storage directory plus the app folder and a
     * trailing slash.
     */
    public static final String SAVAHEADIMG_PATH = ConstantUtil.SDCARD_FILEPATH;

    /**
     * Produces text such as year-month-day followed by 24-hour hours and minutes, without seconds.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
}
