/*
 * Builds a dialog body of three stacked RelativeLayout layers (a title bar, a centre area and a
 * bottom area) inside one container sized to 80% of the screen width. The constructor sets the
 * window flags and then calls setWidget, which creates every view and wires the back button and
 * the press-highlight listener. The layer fields are public so other code can add views into them.
 * A progress dialog created at the same time backs the showWaitDialog and hideWaitDialog methods,
 * and showToast forwards text to a shared toast instance.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Sysgetter;

public class BaseAlertDialog extends Dialog {
	
	private final static LayoutParams RL_WRAP_PARENT = 
		new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	public Context mContext = null;

	//顶部标题容器
	public RelativeLayout rlTop = null;
	//中间登录信息层
	public RelativeLayout rlCenter = null;
	//底部按钮层
	public RelativeLayout rlBottom = null;
	//对话框主容器
	public RelativeLayout rlContainer = null;
	
	private ImageView imgBtnBack = null;
	public TextView tvTitle = null;
	private SDKProgressBarDialog pbWait = null;
	protected SDKDrawableUtil util = null;

	/**
	 * The window feature is requested before any content exists, because Android rejects
	 * requestFeature once content has been added. Java runs field initializers such as
	 * onTouchListener before this body, so the listener is already set when setWidget attaches it.
	 * needBackKey is called from here, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	public BaseAlertDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(context);
		
		loadResource();
		setWidget();
	}

	private void loadResource() {
		
	}
	
	/**
	 * 设置这个Dialog的属性
	 */
	private View setWidget() {
		// A single wait dialog is created per alert dialog and reused by every showWaitDialog and
		// hideWaitDialog call.
		pbWait = new SDKProgressBarDialog(mContext);
		//创建对话框窗口容器
		DisplayMetrics dm = Sysgetter.getDisplayMetrics();
		
		rlContainer = new RelativeLayout(mContext);
		rlContainer.setBackgroundColor(Res.color.tab_bg);
		LayoutParams lpContainer = 
			new LayoutParams((int) (dm.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(lpContainer);
		
		//创建标题显示
		rlTop = new RelativeLayout(mContext);
		// The ids set here are what the BELOW rules on the centre and bottom layers refer to, so
		// each layer must keep its id for the stacking to work.
		rlTop.setId(Res.id.lay_top);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
		//标题容器布局是横向的，宽度都占满，高度根据内容自适应大小
		LayoutParams lpTop = 
			new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(lpTop);
		
		//创建返回按钮显示
		imgBtnBack = new ImageView(mContext );
		imgBtnBack.setPadding(0, 0, 0, 0);
		imgBtnBack.setBackgroundDrawable(null);
		//"返回"按钮的布局是相对的，相对于标题层，该按钮在容器的中央左侧
		LayoutParams lpBack = 
			new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 10-pixel left margin is a raw pixel value, not scaled by screen density.
		lpBack.setMargins(10, 0, 0, 0);
		imgBtnBack.setLayoutParams(lpBack);
		// The touch listener only swaps the background and returns false, so the click listener
		// below still receives the tap.
		imgBtnBack.setOnTouchListener(onTouchListener);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		//创建标题文本显示,也就是对话框title
		tvTitle = new TextView(mContext);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(20);
		LayoutParams lpTxt = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//title文字居中显示
		lpTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(lpTxt);
		
		//将返回键视图和title文本视图，如果需要，添加到标题的容器中
		if (needBackKey()) {
			rlTop.addView(imgBtnBack);
		}
		rlTop.addView(tvTitle);
		
		//创建对话框中央主视图容器
		rlCenter = new RelativeLayout(mContext);
		rlCenter.setPadding(8, 8, 8, 8);
		rlCenter.setId(Res.id.lay_center);//id用来作为关联
		//布局上采用相对布局方式，位于标题层（topView）之下，水平居中显示
		LayoutParams lpMiddle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The centre layer sits under the title bar and is centred horizontally; its WRAP_CONTENT
		// width lets it shrink to its children.
		lpMiddle.addRule(RelativeLayout.BELOW, Res.id.lay_top);
		lpMiddle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.setLayoutParams(lpMiddle);
		
		//创建底部按钮组布局容器
		rlBottom = new RelativeLayout (mContext);
		rlBottom.setId(Res.id.lay_bottom);
		//布局上采用相对布局方式，位于信息层之下
		LayoutParams lpBottom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The bottom layer is placed under the centre layer by id, so anything added to it appears
		// below whatever fills rlCenter.
		lpBottom.addRule(RelativeLayout.BELOW, Res.id.lay_center);
		rlBottom.setLayoutParams(lpBottom);
		
		//将上面创建的标题层、中央层、底层视图容器添加到主容器中
		rlContainer.addView(rlTop);
		rlContainer.addView(rlCenter);
		rlContainer.addView(rlBottom);
		
		// The container is returned, and the constructor discards that value.
		return rlContainer;
	}
	
	/**
	 * 是否需要显示返回按钮，默认显示
	 */
	protected boolean needBackKey() {
		return true;
	}
	
	/**
	 * 实现widget上的点击效果
	 */
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			// The highlight is cleared on up, cancel, outside-touch or hover-exit; any other
			// action, including down and move, sets the pressed background.
			if (motionevent.getAction() == MotionEvent.ACTION_CANCEL
					|| motionevent.getAction() == MotionEvent.ACTION_OUTSIDE
					|| motionevent.getAction() == MotionEvent.ACTION_UP
					|| motionevent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				view.setBackgroundDrawable(null);
			} else {
				view.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
			}
			return false;
		}
	};
	

	/**
	 * show a wait dialog
	 */
	public void showWaitDialog(String message ,DialogInterface.OnCancelListener listener) {
		// Sets both the message and the cancel listener before showing, so a later call without a
		// listener keeps the listener set here.
		pbWait.setMessage(message);
		pbWait.setOnCancelListener(listener);
		pbWait.show();
	}
	

	/**
	 * show a wait dialog
	 * 
	 * @param message
	 *            , the text to show
	 */
	public void showWaitDialog(String message) {
	    // Only the message changes; any cancel listener from an earlier call stays attached.
	    pbWait.setMessage(message);
		pbWait.show();
	}

	/**
	 * show a wait dialog
	 */
	public void showWaitDialog() {
		pbWait.show();
	}

	/**
	 * dismiss wait dialog
	 */
	public void hideWaitDialog() {
		pbWait.dismiss();
	}
	
	protected void showToast(String message){
		SDKGameboxToast toast = SDKGameboxToast.getInstance(mContext);
		// Passes 100 as the second argument to the shared toast's show method.
		toast.show(message,100);
	}
}
