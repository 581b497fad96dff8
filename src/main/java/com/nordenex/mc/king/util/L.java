/*
 * Wraps android Log calls behind a constant flag; because flag is false, i, d and v discard every
 * message.
 */
package com.nordenex.mc.king.util;

import android.util.Log;

/**
 * 日志处理
 * 
 * 
 */

public class L {

    private static final boolean flag = false;

    public static void i(String tag, String msg) {
        if (flag) {
            Log.i(tag, msg);
        }

    }

    public static void d(String tag, String msg) {
        if (flag) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (flag) {
            Log.v(tag, msg);
        }
    }
}
