/*
 * Shows an alert titled "Tips" with the given message and one button, and the caller's listener
 * receives the button click.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 信息提示框
 */
public class TipsDialog {
	
	public static void show(Activity act, String message, String buttonText, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("Tips");
		// setCancelable(false) means back presses and outside taps do not close the alert, so only
		// the button can.
		builder.setCancelable(false).setMessage(message).setPositiveButton(buttonText, listener).show();

	} 
	
}
