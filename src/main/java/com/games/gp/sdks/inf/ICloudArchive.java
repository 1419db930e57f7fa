/*
 * Marker interface with no methods.
 */
package com.games.gp.sdks.inf;

public interface ICloudArchive {
}
