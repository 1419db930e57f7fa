package com.games.gp.sdks.plat;

/**
 * Used when the channel has no platform of its own; IPlat's defaults apply.
 */
public class DefaultPlat extends IPlat {
}
