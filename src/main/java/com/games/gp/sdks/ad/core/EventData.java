/*
 * Plain holder for one ad event: channel, unit type, pool type, code, message and unit.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.ad.models.PushType;

public class EventData {
    public String channel;
    public PushType type;
    public PushType poolType;
    public int code;
    public String message;
    public String unit;
}
