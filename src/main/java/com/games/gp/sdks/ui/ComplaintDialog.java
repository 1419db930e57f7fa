/*
 * Builds a full-screen translucent dialog with a centred panel that holds a background image, a
 * text field and a Confirm button, and the Confirm button only dismisses the dialog. The view tree
 * is built inside show(), so each call to show() builds a new layout and sets it as the content
 * view. All sizes come from curWidth, which is the shorter of the inherited width and height.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.Utils;

/**
 * 操作：初始化弹出框,生成界面布局，大小
 */
public class ComplaintDialog extends BaseDialog {

	private Context mContext = null;
	/**
	 * Shorter screen side, set by initView before any size is computed; the panel and button sizes
	 * are fractions of it.
	 */
	private int curWidth = 0;
	private Button btnConfirm = null;
	private EditText mTvMessage = null;

	public ComplaintDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
	}

	@Override
	public void show() {
		// initView must run before setFunction, because btnConfirm is only created in initView; in
		// the other order the listener call would hit a null button.
		super.show();
		
		initView();
		setFunction();
		setCanceledOnTouchOutside(true);
	}

	private final static String draw_complain_bg = "assets/draw_complain_bg.png";
	
	// 设置控件位置
	private void initView() {
		// Example: width 1920 and height 1080 give curWidth 1080, a panel of 945 by 540 (7/8 and
		// 1/2 of 1080) and a button 540 wide.
		if(width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}

		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams outerParams 
				= new RelativeLayout.LayoutParams(
					   LayoutParams.MATCH_PARENT,
					   LayoutParams.WRAP_CONTENT
		);
		outerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(outerParams);
		
		RelativeLayout layoutInter = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams interParam 
				= new RelativeLayout.LayoutParams(curWidth * 7 / 8, 
												  curWidth / 2);
		interParam.addRule(RelativeLayout.BELOW, 4119);
		layoutInter.setLayoutParams(interParam);

		layoutInter.setBackgroundDrawable(util.getDrawable(draw_complain_bg, scale));
		
		mTvMessage = new EditText(mContext);
		mTvMessage.setTextSize(15);
		// Ids 1 and 2 give the RelativeLayout rules their anchors: the text field's ABOVE rule
		// points at the button's id 2.
		mTvMessage.setId(1);
		mTvMessage.setHint("Message");
		mTvMessage.setHintTextColor(Color.GRAY);
		mTvMessage.setPadding(getWidth(15), getWidth(15), getWidth(15), getWidth(15));
		mTvMessage.setTextColor(Color.GRAY);

		RelativeLayout.LayoutParams taParam 
				= new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		taParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Keeps the text field above the button, which is pinned to the panel's bottom, with
		// getWidth-based margins on the left, right and bottom.
		taParam.addRule(RelativeLayout.ABOVE, 2);
		taParam.setMargins(getWidth(100), 0, getWidth(100), getWidth(100));
		mTvMessage.setLayoutParams(taParam);

		btnConfirm = new Button(context);
		btnConfirm.setId(2);
		Utils.setViewColorDrawable(btnConfirm, android.graphics.Color.argb(0xff, 0x35, 0x8C, 0xdC));
		btnConfirm.setText("Confirm");
		
		RelativeLayout.LayoutParams crep = new RelativeLayout.LayoutParams(
				curWidth / 2,
				LayoutParams.WRAP_CONTENT
		);
		crep.setMargins(0, getWidth(40), 0, getWidth(40));
		crep.addRule(RelativeLayout.CENTER_HORIZONTAL);
		crep.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnConfirm.setLayoutParams(crep);
		
		layoutInter.addView(btnConfirm);
		layoutInter.addView(mTvMessage);
		layout.addView(layoutInter);
		
		setContentView(layout);
	}

	private void setFunction() {
		// The typed message is never read here, so a click only closes the dialog.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认按钮只关闭弹出框
				dismiss();

			}
		});
	}
}
