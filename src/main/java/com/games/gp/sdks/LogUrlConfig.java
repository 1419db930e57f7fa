/*
 * Log endpoint URLs. Each is built by appending a path to URLConfig.LOG_SERVER_ROOT when the class
 * is first loaded, so a later change to the root is not picked up.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.URLConfig;

public class LogUrlConfig {
    public static String URL_LOGGER = URLConfig.LOG_SERVER_ROOT + "log/sdkAdlog";
    public static String URL_TRACKING = URLConfig.LOG_SERVER_ROOT + "log/installTracking";
    public static String URL_EVENTS_LOG = URLConfig.LOG_SERVER_ROOT + "log/gameEvents";
    public static String URL_HEART = URLConfig.LOG_SERVER_ROOT + "log/heartbeat";
}
