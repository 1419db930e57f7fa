/*
 * One-method callback reporting success and an untyped result object.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
	void OnResult(boolean success, Object data);
}
