/*
 * Status values for ad requests; the constants carry no data or behaviour.
 */
package com.games.gp.sdks.ad.core;

public enum AdStatus {
    VIP,
    NO_ADVANCE,
    RATE_SKIP,
    NO_CONFIG,
    NO_READY,
    ERROR,
    PLAYING,
    PALY_TIMES_LIMIT,
    READY,
}
