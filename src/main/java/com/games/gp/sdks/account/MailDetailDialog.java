/*
 * Shows one mail in a full-screen translucent dialog and runs the action its type asks for. show()
 * starts a home-key watcher, then builds the views in initView, wires listeners in setFunction and
 * fills the text and action button in showData. That order matters because the later two steps use
 * the views the first one creates. Clicking the action button switches on the mail type to grant a
 * reward, open a browser or web dialog, launch another app or open a market page, while the close
 * icon goes back to the mail list. Each call to dismiss marks the mail read, saves mail state,
 * reports a count change and stops the watcher.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.HomeWatcher;
import com.games.gp.sdks.Utils;

import java.util.HashMap;

/**
 * Holds the mail being shown and the views it fills; the views are rebuilt on every show(), so the
 * fields point at the latest layout.
 */
public class MailDetailDialog extends BaseDialog {
	private ImageView ivClose = null;
	private HomeWatcher mHomeWatcher = null;
	private Button button = null;//按钮
	/**
	 * May be null only as far as dismiss checks it; showData and the click handler use it without
	 * a check.
	 */
	private Mail curMail = null;
	private TextView tvContent = null;//内容
	private TextView tvContentTitle = null;//标题
	/**
	 * Loaded once in the constructor from the "lab_email" string resource and used as the header
	 * text in both layouts.
	 */
	private String labMailTitle = "";
	 
	public MailDetailDialog(Context context,Mail mail) {
		// The translucent fullscreen theme, together with the background drawable set in show(),
		// lets the dialog float over the current screen without a title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.labMailTitle = Res.getString(context, "lab_email");
		this.curMail = mail;
	}

	@Override
	public void show() {
		// super.show() runs first so getWindow() has a live window whose background can be
		// replaced.
		super.show();
		// 设置背景
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

		// A failure while setting up the watcher is only logged, so the dialog still builds its
		// views without home-key handling.
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					// Pressing Home goes through the overridden dismiss, so the mail is still
					// marked read and saved.
					dismiss();
				}

				@Override
				public void onHomeLongPressed() {

				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception while building, wiring or filling the views closes the dialog at once;
		// that close also marks the mail read.
		try {
			initView();
			setFunction();
			showData();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Marking the mail read happens on every close path: the close icon, action buttons, Home,
		// or an error during show().
		if(curMail != null) {
			curMail.isRead = 1;
		}
		// Saving runs after isRead and any isReward change made by the click handler, because both
		// are set before dismiss is called.
		MailBiz.getInstance().saveMailState();
		SDKCallbacks.OnMailCountChanged();
		try {
			// mHomeWatcher stays null if its construction threw in show(), so the null check keeps
			// dismiss from failing in that case.
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// super.dismiss() is called last, and it fires the OnDismissListener set in setFunction,
		// which notifies mMailListener.onClose.
		super.dismiss();
	}

	/**
	 * Picks the layout from the inherited width and height; when they are equal, the landscape
	 * branch runs.
	 */
	private void initView() {
		if (width < height) {
			//竖屏布局
			LinearLayout mainLayout = new LinearLayout(context);
			{
				// Portrait panels take 437/480 of the screen width, e.g. width 1080 gives
				// 1080*437/480 = 983 pixels after integer division.
				LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(width * 437 / 480, LayoutParams.WRAP_CONTENT);
				mainLayout.setGravity(Gravity.CENTER);
				mainLayout.setLayoutParams(mainParams);
				mainLayout.setOrientation(LinearLayout.VERTICAL);

				RelativeLayout topView = new RelativeLayout(context);
				{
					topView.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
					LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
							width * 437 / 480,
							LayoutParams.WRAP_CONTENT);
					topView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
					topView.setLayoutParams(topParams);

					TextView title = new TextView(context);
					{
						title.getPaint().setFakeBoldText(true);
						title.setTextColor(Color.WHITE);
						title.setTextSize(20);
						title.setText(labMailTitle);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						title.setLayoutParams(params);
					}
					//添加关闭按钮
					ivClose = new ImageView(context);
					{
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
						ivClose.setLayoutParams(params);
					}

					// ivClose is added before the title, but RelativeLayout rules place them: the
					// icon at the right edge, the title centered.
					topView.addView(ivClose);
					topView.addView(title);
				}
				//中间部分
				LinearLayout midView = new LinearLayout(context);
				{
					midView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
					LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(width * 437 / 480, LayoutParams.WRAP_CONTENT);
					midView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
					midView.setLayoutParams(midParams);
					midView.setGravity(Gravity.CENTER);
					midView.setOrientation(LinearLayout.VERTICAL);

					ScrollView midScrollView = new ScrollView(context);
					{
						// Fixes the scroll area's height to 200/480 of the width (1080 gives 450),
						// so long mail text scrolls inside instead of stretching the dialog.
						RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								width * 200 / 480);
						midScrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
						midScrollView.setScrollContainer(true);
						midScrollView.setFocusable(true);
						midScrollView.setLayoutParams(scrollParams);
						LinearLayout contentLayt = new LinearLayout(context);
						contentLayt.setPadding(
								adapterWidth(60),
								adapterWidth(60),
								adapterWidth(60),
								adapterWidth(30));
						RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						contentLayt.setLayoutParams(contentParams);
						contentLayt.setOrientation(LinearLayout.VERTICAL);

						tvContentTitle = new TextView(context);
						{
							tvContentTitle.setTextSize(16);
							tvContentTitle.setTextColor(Color.BLACK);
							tvContentTitle.getPaint().setFakeBoldText(true);
							tvContentTitle.setGravity(Gravity.CENTER);
							RelativeLayout.LayoutParams tvContentTitle_params = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							tvContentTitle.setLayoutParams(tvContentTitle_params);
						}
						tvContent = new TextView(context);
						{
							tvContent.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams tvContent_params = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							tvContent_params.setMargins(0, adapterWidth(20), 0, 0);
							tvContent.setLayoutParams(tvContent_params);
						}
						contentLayt.addView(tvContentTitle);
						contentLayt.addView(tvContent);

						midScrollView.addView(contentLayt);
					}
					//添加按钮
					button = new Button(context);
					{
						LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// These button margins are raw pixel values that do not go through
						// adapterWidth, unlike the paddings around them.
						btnParams.setMargins(0, 20, 0, 20);
						button.setLayoutParams(btnParams);
					}
					midView.addView(midScrollView);
					midView.addView(button);
				}

				mainLayout.addView(topView);
				mainLayout.addView(midView);
			}
			// In both branches setContentView must run before showData, which writes into
			// tvContent, tvContentTitle and button.
			setContentView(mainLayout);
		}else{
			//横屏布局
			LinearLayout mainLayout = new LinearLayout(context);
			{
				// Landscape uses 1020/1280 of the width and two thirds of the height, e.g.
				// 1920x1080 gives 1530 by 720.
				LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(width * 1020 / 1280, height * 2 / 3);
				mainLayout.setGravity(Gravity.CENTER);
				mainLayout.setLayoutParams(mainParams);
				mainLayout.setOrientation(LinearLayout.VERTICAL);

				RelativeLayout topView = new RelativeLayout(context);
				{
					topView.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
					LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
							width * 1020 / 1280,
							LayoutParams.WRAP_CONTENT);
					// The landscape header uses a different title image from the portrait one, and
					// the text below is white instead of black.
					topView.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));
					topView.setLayoutParams(topParams);

					TextView title = new TextView(context);
					{
						title.getPaint().setFakeBoldText(true);
						title.setTextColor(Color.WHITE);
						title.setTextSize(20);
						title.setText(labMailTitle);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						title.setLayoutParams(params);
					}
					//添加关闭按钮
					ivClose = new ImageView(context);
					{
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
						ivClose.setLayoutParams(params);
					}

					topView.addView(ivClose);
					topView.addView(title);
				}
				//中间部分
				LinearLayout midView = new LinearLayout(context);
				{
					midView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
					LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(width * 1020 / 1280, LayoutParams.WRAP_CONTENT);
					midView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
					midView.setLayoutParams(midParams);
					midView.setGravity(Gravity.CENTER);
					midView.setOrientation(LinearLayout.VERTICAL);

					ScrollView midScrollView = new ScrollView(context);
					{
						// The landscape scroll height is 350/1280 of the width, e.g. 1920 gives
						// 525 pixels.
						RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								width * 350 / 1280);
						midScrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
						midScrollView.setScrollContainer(true);
						midScrollView.setFocusable(true);
						midScrollView.setLayoutParams(scrollParams);
						LinearLayout contentLayt = new LinearLayout(context);
						contentLayt.setPadding(
								adapterWidth(60),
								adapterWidth(60),
								adapterWidth(60),
								adapterWidth(30));
						RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						contentLayt.setLayoutParams(contentParams);
						contentLayt.setOrientation(LinearLayout.VERTICAL);

						tvContentTitle = new TextView(context);
						{
							tvContentTitle.setTextSize(16);
							tvContentTitle.setTextColor(Color.WHITE);
							tvContentTitle.getPaint().setFakeBoldText(true);
							tvContentTitle.setGravity(Gravity.CENTER);
							RelativeLayout.LayoutParams tvContentTitle_params = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							tvContentTitle.setLayoutParams(tvContentTitle_params);
						}
						tvContent = new TextView(context);
						{
							tvContent.setTextColor(Color.WHITE);
							RelativeLayout.LayoutParams tvContent_params = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							tvContent_params.setMargins(0, adapterWidth(20), 0, 0);
							tvContent.setLayoutParams(tvContent_params);
						}
						contentLayt.addView(tvContentTitle);
						contentLayt.addView(tvContent);

						midScrollView.addView(contentLayt);
					}
					//添加按钮
					button = new Button(context);
					{
						LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						btnParams.setMargins(0, 20, 0, 20);
						button.setLayoutParams(btnParams);
					}
					midView.addView(midScrollView);
					midView.addView(button);
				}

				mainLayout.addView(topView);
				mainLayout.addView(midView);
			}
			setContentView(mainLayout);
		}
	}

	/**
	 * Both the title and the body are parsed as HTML, so tags in the mail text are rendered as
	 * styled text rather than shown literally.
	 */
	private void showData() {
		tvContent.setText(Html.fromHtml(this.curMail.content));
		tvContentTitle.setText(Html.fromHtml(this.curMail.title));
		String btnStr = "";
		// Picks only the button image here; what the button does is decided separately by the same
		// type codes in setFunction.
		switch (this.curMail.type){
		case TYPE_BROWER: //浏览页面
		case TYPE_WEBPAGE: //WEB页面
			btnStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
			break;
		case TYPE_CLOSE: //关闭（无跳转）	
			btnStr = "assets/mail/draw_mail_detail_close_btn.png";
			break;
		case TYPE_LINGQU: //GM给玩家发放物品(无跳转)
			btnStr = "assets/mail/draw_mail_detail_lingqu_btn.png";
			break;
		case TYPE_MARKET: //市场（跳转到市场）
			btnStr = "assets/mail/draw_mail_detail_chakan_btn.png";
			break;
		case TYPE_PAY: //跳转到支付页面
			btnStr = "assets/mail/draw_mail_detail_goumai_btn.png";
			break;
		case TYPE_GAME_PAGE: //游戏内跳转
		case TYPE_OPEN_APP: //跳转到应用
		case TYPE_SEND_MESSAGE: //跳转短信
		case TYPE_SHARE: //分享页面
		case JUMP_TYPE: //光环大乐透页面
			btnStr = "assets/mail/draw_mail_detail_canyu_btn.png";
			break;
		// A type outside 1 to 11 leaves btnStr empty, and that empty path is still passed to
		// getDrawable.
		default:
			break;
		}
		Drawable dc = util.getDrawable(btnStr, scale);
		this.button.setBackgroundDrawable(dc);
	}
	/**
	 * Mail type codes 1 to 11, shared by the button-image switch in showData and the action switch
	 * in setFunction.
	 */
	private static final int TYPE_CLOSE = 1;		//关闭（无跳转）
	private static final int TYPE_LINGQU = 2;		//GM给玩家发放物品(无跳转)
	private static final int TYPE_BROWER = 3;		//浏览页面
	private static final int TYPE_WEBPAGE = 4;		//WEB页面
	private static final int TYPE_MARKET = 5;		//市场（跳转到市场）
	private static final int TYPE_PAY = 6;			//跳转到支付页面
	private static final int TYPE_GAME_PAGE = 7;	//游戏内跳转
	private static final int TYPE_SEND_MESSAGE = 8;	//跳转短信
	private static final int TYPE_OPEN_APP = 9;		//跳转到应用
	private static final int TYPE_SHARE = 10;		//分享页面
	private static final int JUMP_TYPE = 11;		//光环大乐透页面
	
	private void setFunction(){
		// Runs after super.dismiss(), so the external listener hears about every close, including
		// the one that precedes reopening the list.
		this.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(SDKCallbacks.mMailListener != null){
					SDKCallbacks.mMailListener.onClose();
				}
			}
			});
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this dialog first, then reopens the mail list with the same listener, so
				// the list appears after this one is gone.
				MailDetailDialog.this.dismiss();
				MailBiz.showMailDialog(SDKCallbacks.mMailListener);
			}
		});
		
		this.button.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Branches that return early after a toast leave the dialog open so the user can
				// close it or try again.
				switch(MailDetailDialog.this.curMail.type){
				case TYPE_CLOSE: //关闭（无跳转）
					MailDetailDialog.this.dismiss();
					MailBiz.showMailDialog(SDKCallbacks.mMailListener);
					break;
				case TYPE_LINGQU: //GM给玩家发放物品(无跳转)
					// isReward guards against a second grant: it is set to 1 before giveUserReward
					// runs, and the dismiss that follows saves mail state.
					if(MailDetailDialog.this.curMail.isReward == 1){
						Toast.makeText(context, Res.getString(context, "lab_has_get_reward"), Toast.LENGTH_SHORT).show();
						return;
					}
					MailDetailDialog.this.curMail.isReward = 1;
					SDKCallbacks.giveUserReward(MailDetailDialog.this.curMail.value);//给玩家发送奖励
					MailDetailDialog.this.dismiss();
					break;
				case TYPE_MARKET: //市场（跳转到市场）
					// An empty value means no market target, so only a toast is shown; goToMarket
					// then checks the value again.
					if("".equals(MailDetailDialog.this.curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
						return;
					}
					goToMarket(MailDetailDialog.this.curMail.value);
					dismiss();
					break;
				case TYPE_PAY: //跳转到支付页面
					
					break;
				case TYPE_BROWER: //浏览页面
					if("".equals(MailDetailDialog.this.curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_page_null"), Toast.LENGTH_SHORT).show();
						return;
					}
					// The mail value is used as a key passed to getUrlConfig, and the URL it
					// returns is what the browser opens.
					String h5Url = UrlUtils.getInstance(context).getUrlConfig(MailDetailDialog.this.curMail.value);
					Utils.callWebBrowser(context, h5Url);
					dismiss();
					break;
				case TYPE_WEBPAGE: //WEB页面
					if("".equals(MailDetailDialog.this.curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_page_null"), Toast.LENGTH_SHORT).show();
						return;
					}
					// Failures while building the request or opening the web dialog are only
					// logged; dismiss below still runs either way.
					try{
						String h5 = UrlUtils.getInstance(context).getUrlConfig(MailDetailDialog.this.curMail.value);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("isScore", "2");
						map.put("list", EncryptUtil.encrypt(""));
						
						// Prefers the game's JSON string and falls back to serializing its
						// ActivityData object only when that string is empty.
						String data = SDKCallbacks.mInf.GetActivityNeedDataJson();
						if("".equals(data)){
							ActivityData dataObj = SDKCallbacks.mInf.GetActivityNeedData();
							if(dataObj != null){
								data = dataObj.toJson();
							}
						}
						// The key is spelled "Scroe" exactly as written; if no data was found, an
						// empty string is sent instead of an encrypted one.
						map.put("Scroe", "".equals(data) ? "" : EncryptUtil.encrypt(data));
						Tools.showWebViewByDialog(h5, map);
					}catch(Exception e){
						e.printStackTrace();
					}
					dismiss();
					break;
				case TYPE_GAME_PAGE: //游戏内跳转
					
					break;
				case TYPE_SEND_MESSAGE: //跳转短信
					
					dismiss();
					break;
				case TYPE_OPEN_APP: //跳转到应用
					if("".equals(MailDetailDialog.this.curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
						return;
					}
					// Checks that the package named by value is installed; if it is not, a toast
					// is shown and the dialog stays open.
					boolean isInstall =  Tools.isInstall(context, MailDetailDialog.this.curMail.value);
					if(isInstall){
						//打开APP
						Tools.openApp(MailDetailDialog.this.curMail.value, context);
						dismiss();
					}else{
						Toast.makeText(context, Res.getString(context, "lab_not_install_app"), Toast.LENGTH_SHORT).show();
					}
					break;
				case TYPE_SHARE: //分享页面
					
					dismiss();
					break;
				// Hands control to the game by page name through SDKCallbacks.jumpPage, then
				// closes.
				case JUMP_TYPE: //光环大乐透页面
					SDKCallbacks.jumpPage("GoLuckyPanel");
					MailDetailDialog.this.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Expects "marketPackage;gamePackage", e.g. "storeapp;game.pkg", and opens the game's details
	 * page inside the market app named before the semicolon.
	 */
	private void goToMarket(String relPackage){
		if("".equals(relPackage)){
			Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Accepts either an ASCII semicolon or a full-width "；" as the separator; a value with
		// neither only shows a toast.
		if(!relPackage.contains("；") && !relPackage.contains(";")){
			Toast.makeText(context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String name = "";
		String pkgName = "";
		// The ASCII separator is checked first, so a value that contains both kinds is split on
		// ";"; only the first two parts are used.
		if(relPackage.contains(";") ){
			// The -1 limit keeps trailing empty fields, so "storeapp;" yields an empty pkgName and
			// falls to the market-failed toast.
			name = relPackage.split(";", -1)[0];
			pkgName = relPackage.split(";", -1)[1];
		}else if(relPackage.contains("；") ){
			name = relPackage.split("；", -1)[0];
			pkgName = relPackage.split("；", -1)[1];
		}
		
		try {
			if (!"".equals(name) && !"".equals(pkgName)) {
				//是否安装游戏应用市场
				boolean isGameMarketInstall = Tools.isInstall(context,name);
				// The market app itself must be installed; otherwise the download-failed toast is
				// shown and the dialog stays open.
				if (isGameMarketInstall) {
					dismiss();
					Uri uri = Uri.parse("market://details?id=" + pkgName);
					Utils.startIntent(context, uri, name);
				} else {
					// Messages in this method take their resources from GlobalHelper's current
					// activity rather than the dialog context.
					Toast.makeText(context,
							Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_download_failed"),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,
						Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception from the install check or the intent launch is logged and shown as a
			// market failure instead of escaping the click handler.
			e.printStackTrace();
			Toast.makeText(context,
					Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}
}
