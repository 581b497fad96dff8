/*
 * Shares one Handler through a static field; getHandler returns null until setHandler is called.
 */
package com.nordenex.mc.king.tools;

import android.os.Handler;

//handler传递
public class HandlerSive {
    private static Handler handler;

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        HandlerSive.handler = handler;
    }
}
