/*
 * Holder for two lists of ExitPushItem: items and mores.
 */
package com.games.gp.sdks.exit;

import java.util.ArrayList;

public class ExitPushData {
	public ArrayList<ExitPushItem> items;
	public ArrayList<ExitPushItem> mores;
}
