/*
 * Creates a PlatCN on the first CurrentPlat call and returns that same instance afterwards; isCN
 * is not read here.
 */
package com.games.gp.sdks.ad.core;

public class PlatManager {

	private static IPlat _impl = null;
	public static boolean isCN = false;

	public static IPlat CurrentPlat() {
		if (_impl == null) {
			_impl = new PlatCN();
		}
		return _impl;
	}
}
