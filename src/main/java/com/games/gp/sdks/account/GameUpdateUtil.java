/*
 * Singleton that shows an app-update alert. updateGame checks that the stored context is an
 * Activity, then moves to that activity's UI thread to build the dialog. Back and outside touches
 * cannot dismiss the dialog, so one of its two buttons must be pressed.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.games.gp.sdks.Logger;

public class GameUpdateUtil {
	private static GameUpdateUtil instance;
	private Context context;

	private GameUpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * The latest non-null context is kept, so the dialog opens on the current activity.
	 */
	public static GameUpdateUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GameUpdateUtil(context);
		} else if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Shows the update prompt on the UI thread; its update button opens url. isUpdate 1 forces
	 * the update: either button then exits the game.
	 */
	public void updateGame(final String url, final int isUpdate) {
		// Without an Activity there is no window to show the dialog on, so the call does nothing.
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUpdateDialog(activity, url, isUpdate == 1);
			}
		});
	}

	private void showUpdateDialog(final Activity activity, final String url, final boolean forceUpdate) {
		// A finishing activity cannot host a new dialog, so the prompt is skipped.
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle(Res.getString(activity, Res.string.lab_update_tips));
		builder.setMessage(Res.getString(activity, Res.string.lab_update_content));
		builder.setPositiveButton(Res.getString(activity, Res.string.lab_update_msg), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (Exception e) {
					// When no app can open the url, the error is only logged; a forced update
					// still exits below.
					Logger.printStackTrace(e);
				}
				if (forceUpdate) {
					// System.exit ends the whole process right after the view intent has been
					// started.
					System.exit(0);
				}
			}
		});
		builder.setNegativeButton(Res.getString(activity, Res.string.lab_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				if (forceUpdate) {
					System.exit(0);
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so the back key cannot skip the choice; with forceUpdate, either button
		// ends the process.
		dialog.setCancelable(false);
		dialog.show();
	}
}
