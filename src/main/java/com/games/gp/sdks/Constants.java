/*
 * Static settings for ad logging and the SDK's asset folders. Each folder path is relative and
 * ends in a slash, so a file name can be appended directly.
 */
package com.games.gp.sdks;

public class Constants {
    public static boolean isSendLog = true;

    public static String logInitJson = "";

    public static int[] arrLogInit = new int[0];

    public static String getAppIconPath() {
        return "gpsdk/appicon/";
    }

    public static String getAdPicPath() {
        return "gpsdk/adpic/";
    }

    public static String getConfigPath() {
        return "gpsdk/config/";
    }

    public static String getWebPagePath() {
        return "gpsdk/webpage/";
    }
}
