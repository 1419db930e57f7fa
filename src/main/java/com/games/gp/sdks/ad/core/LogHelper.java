/*
 * Static logging entry points at info, warning and error level, each in a plain form and a form
 * taking extra arguments, alongside two static flags for the logging mode.
 */
package com.games.gp.sdks.ad.core;

class LogHelper {

    //是否使用了sdk的log系统
    private static boolean useSDKLog = false;
    //是否开启了log
    private static  boolean openLog = false;

    public static void logI(String msg){
    }

    public static void logI(String msg,Object ... objs){
    }

    public static void logW(String msg){
    }

    public static void logW(String msg,Object ... objs){
    }

    public static void logE(String msg){
    }

    public static void logE(String msg,Object ... objs){
    }
}
