/*
 * Dialog showing a spinner beside a message that blocks cancellation for a set time after each
 * show. show() attaches the view built at construction, forces the dialog non-cancelable and posts
 * a delayed runnable. If the dialog is still showing when the runnable fires, it sends
 * MSG_CHANGE_CANCELABLE, and the handler makes the dialog cancelable. dismiss() drops pending
 * posts and clears both cancel listeners.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.games.gp.sdks.SDKDrawableUtil;

public class SDKProgressBarDialog extends Dialog {
	private static final int MSG_CHANGE_CANCELABLE = 1;

	private Context mContext = null;
	private SDKDrawableUtil util = null;
	private LinearLayout root = null;
	private ProgressBar pbWait = null;
	private TextView tvMsg = null;

	/**
	 * Seconds before the dialog becomes cancelable; 8 unless setCancelableTime changes it, e.g. 5
	 * gives a 5000 ms delay.
	 */
	private int cancelableTime = 8;
	private String strDefaultMsg = null;
	private onCancelProgressBarDialog listener = null;

	/**
	 * 可设置是否可取消的进度条界面
	 * 
	 * @param context
	 * @param cancelable
	 */
	public SDKProgressBarDialog(Context context, boolean cancelable) {
		super(context, android.R.style.Theme_Panel);
		// requestWindowFeature must run before any content is set, which is why it comes before
		// the setContentView in show().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		util = SDKDrawableUtil.getInstance(context);
		// loadResource must run before init(), because init() puts strDefaultMsg into the message
		// view.
		loadResource();
		setCancelable(cancelable);
		init();
	}

	/**
	 * 不可取消的菊花界面
	 * 
	 * @param context
	 */
	public SDKProgressBarDialog(Context context) {
		this(context, false);
	}

	/**
	 * Must be called before show(), which reads cancelableTime when posting. dismiss() clears the
	 * listener, so it must be set again for each showing.
	 */
	public void setCancelableTime(int second, onCancelProgressBarDialog listener) {
		cancelableTime = second;
		this.listener = listener;
	}

	private void loadResource() {
		strDefaultMsg = Res.getString(mContext, Res.string.lab_wait);
	}

	private void init() {
		root = new LinearLayout(mContext);
		root.setPadding(16, 16, 16, 16);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_pb_bg));
		root.setGravity(Gravity.CENTER);

		pbWait = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);

		tvMsg = new TextView(mContext);
		tvMsg.setText(strDefaultMsg);
		tvMsg.setTextSize(24);
		tvMsg.setTextColor(Res.color.progress_dialog_text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		tvMsg.setLayoutParams(params);

		root.addView(pbWait);
		root.addView(tvMsg);
	}

	public void setMessage(String str) {
		tvMsg.setText(str);
	}

	public void show() {
		super.show();
		setContentView(root);
		// Overrides the constructor's cancelable flag; cancelable becomes true again only through
		// the delayed message.
		setCancelable(false);
		mHandler.postDelayed(runChangeCancelable, cancelableTime * 1000);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing every pending callback and message keeps a timer from an earlier showing from
		// making a later one cancelable too soon.
		mHandler.removeCallbacksAndMessages(null);
		listener = null;
		this.setOnCancelListener(null);
	}

	@Override
	public void cancel() {
		if (listener != null)
			listener.onCancel();
		// The listener runs first because super.cancel() dismisses the dialog, and dismiss() nulls
		// the listener.
		super.cancel();
	}

	private Runnable runChangeCancelable = new Runnable() {

		@Override
		public void run() {
			if (isShowing())
				mHandler.sendEmptyMessage(MSG_CHANGE_CANCELABLE);
		}
	};

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CHANGE_CANCELABLE)
				setCancelable(true);
		};
	};

	public static interface onCancelProgressBarDialog {
		public void onCancel();
	}
}
