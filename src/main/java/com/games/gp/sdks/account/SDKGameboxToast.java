/*
 * Singleton toast whose view is built in code from three image strips stacked vertically, with the
 * middle strip holding the message text. The context first passed to getInstance is kept in the
 * static instance, and later contexts are ignored. Both show methods set the text and gravity on
 * every call because the shared instance otherwise keeps the placement left by the previous call.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.SDKDrawableUtil;

public class SDKGameboxToast extends Toast{

	private Context mContext = null;
	private LinearLayout root = null;
	private TextView tvContent = null;
	
	private SDKDrawableUtil util = null;
	
	private static SDKGameboxToast instance = null;
	
	private SDKGameboxToast(Context context) 
	{
		super(context);
		mContext = context;
		// util must be set before init(), which loads the three strip images through it.
		util = SDKDrawableUtil.getInstance(mContext);
		init();
		
		setGravity(Gravity.CENTER, 0, 0);
	}
	
	public static SDKGameboxToast getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}
	
	private void init()
	{
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout toastTop = new RelativeLayout(mContext);
		toastTop.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_toast_top));
		// The top and bottom strips stretch to the width of the middle section.
		toastTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout toastCenter = new RelativeLayout(mContext);
		// The minimum width and padding are raw pixel values, not scaled by density, so the middle
		// strip is at least 300 px wide on every screen.
		toastCenter.setMinimumWidth(300);
		toastCenter.setPadding(0, 8, 0, 8);
		toastCenter.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_toast_center_v));
		toastCenter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout toastBottom = new RelativeLayout(mContext);
		toastBottom.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_toast_bottom));
		toastBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		root.addView(toastTop);
		root.addView(toastCenter);
		root.addView(toastBottom);
		
		tvContent = new TextView(mContext);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextColor(Res.color.toast_content);

		RelativeLayout.LayoutParams lPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lPar.addRule(RelativeLayout.CENTER_IN_PARENT);
		lPar.setMargins(10, 0, 10, 0);
		tvContent.setLayoutParams(lPar);
		
		toastCenter.addView(tvContent);
		
		setView(root);
	}
	
	@Override
	public void setText(CharSequence s) {
		// Writes into the custom TextView; Toast's own setText expects the default layout, which
		// setView has replaced.
		tvContent.setText(s);
	}
	
	public void show(String msg)
	{
		setText(msg);
		setGravity(Gravity.CENTER, 0, 0);
		// instance is this object, because the private constructor is reached only through
		// getInstance.
		instance.show();
	}
	
	/**
	 * 显示toast
	 * @param msg 显示内容
	 * @param y 距离屏幕底部
	 */
	public void show(String msg, int y)
	{
		setText(msg);
		// y is the offset up from the bottom edge; e.g. show(msg, 100) places the toast 100 px
		// above the bottom.
		setGravity(Gravity.BOTTOM, 0, y);
		instance.show();
	}
	
	
	
}
