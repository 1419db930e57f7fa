/*
 * Notice dialog with a fixed title, a message and one confirm button that closes it, built on
 * container views inherited from BaseAlertDialog. The title and button texts are fetched once in
 * the constructor, while the views are rebuilt on each show(). init() fills rlCenter and sets
 * rlContainer as content, setData() fills the texts, and setFunction() wires the button.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowInfoDialog extends BaseAlertDialog  {
	private Context mContext = null;
	private TextView tvMsg = null;
	private Button btnConfirm = null;
	
	private String strTitle = null;
	private String msg = null;
	private String strConfirm = null;
	
	public ShowInfoDialog(Context context, String message) 
	{
		super(context);
		mContext = context;
		this.msg = message;
		// The texts come through Res.getString and are null if localization fails.
		loadResource();
	}
	
	private void loadResource()
	{
		strTitle = Res.getString(mContext, Res.string.lab_notice_info);
		strConfirm = Res.getString(mContext, Res.string.lab_confirm);
	}
	
	public void show() 
	{
		super.show();
		
		// Views are built after super.show(); init() replaces those of an earlier show.
		init();
		setData();
		setFunction();
	}
	
	private void init()
	{
		tvMsg = new TextView(mContext);
		tvMsg.setTextColor(Color.BLACK);
		// This id lets the button's BELOW rule place the button under the message.
		tvMsg.setId(Res.id.item_content);
		RelativeLayout.LayoutParams msgPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvMsg.setLayoutParams(msgPar);
		
		btnConfirm = new Button(mContext);
		btnConfirm.setText(strConfirm);
		btnConfirm.setPadding(40, 12, 40, 12);
		// The button starts with this background and switches to the yellow pair after its first
		// touch.
		btnConfirm.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_btn_confirm_cancel));
		RelativeLayout.LayoutParams btnPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnPar.addRule(RelativeLayout.BELOW, Res.id.item_content);
		btnPar.setMargins(0, 10, 0, 10);
		btnConfirm.setLayoutParams(btnPar);
		
		rlCenter.removeAllViews();
		rlCenter.addView(tvMsg);
		rlCenter.addView(btnConfirm);
		
		setContentView(rlContainer);
	}
	
	private void setData()
	{
		tvTitle.setText(strTitle);
		tvMsg.setText(msg);
	}
	
	private void setFunction()
	{
		btnConfirm.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Release-like actions (up, cancel, outside, hover exit) restore the normal yellow
				// image; any other action, such as a press or a move, shows the pressed image.
				if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_UP)
					btnConfirm.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_btn_yellow));
				else
					btnConfirm.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_btn_yellow_ck));
				// Returning false leaves the event unconsumed, so the click listener still fires
				// and dismisses the dialog.
				return false;
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
