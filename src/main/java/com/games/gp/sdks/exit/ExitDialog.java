/*
 * Shows a full-screen exit prompt built in code: an ad image from an ExitPushItem between a title
 * and a button row. The constructor builds the layout and reports exit_show on a background
 * thread. The image, More games, Yes and Cancel/close buttons report clicks, hand the item to
 * ExitPushManager, show a web page, end the process or dismiss. The layout is chosen by
 * orientation from display metrics. Landscape sizes the image by height and adds Cancel between
 * spacers. Portrait sizes by width and overlays a close icon. The dialog recycles its bitmap on
 * dismiss.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

public class ExitDialog extends Dialog {
	private Context mContext;
	private ExitPushItem mItem;
	/**
	 * Must be non-null when the dialog is built, because InitUI reads its size. It is recycled on
	 * dismiss while the image view still holds it, so this dialog must not be shown again.
	 */
	private Bitmap mBitmap;
	private DisplayMetrics mDisplayMetrics;

	public ExitDialog(Context context, ExitPushItem item, Bitmap bmp) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mContext = context;
		mItem = item;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		mBitmap = bmp;
		// Layout is built before the report thread starts. The constructor creates views, so it
		// runs on the UI thread.
		InitUI();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String linkUrl = mItem.linkUrl;
				// Cuts the link at the first '&', e.g. "pkg&src=1" becomes "pkg".
				if (linkUrl.contains("&")) {
					int index = linkUrl.indexOf("&");
					linkUrl = linkUrl.substring(0, index);
				}
				// Any non-empty response counts as sent; the result is only logged.
				boolean sendAdResult = !ADNet.getInstance().SendAdResult("exit_show", PushType.Null, 0, linkUrl, "").isEmpty();
				Logger.i("send exit_show result : " + sendAdResult);
			}
		}).start();
	}

	protected boolean isHorizontal() {
		// A square screen counts as portrait.
		return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels;
	}

	@Override
	public void dismiss() {
		// Recycling after super.dismiss keeps the bitmap valid while the dialog is still drawn.
		super.dismiss();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void setBlueDrawable(View view) {
		Utils.setViewColorDrawable(view, Color.BLUE);
	}

	public void setGrayDrawable(View view) {
		Utils.setViewColorDrawable(view, Color.GRAY);
	}


	private void InitUI() {
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setBackgroundColor(Color.BLACK);
		root.setLayoutParams(rootParams);

		//标题布局
		RelativeLayout title_rl = new RelativeLayout(mContext);
		// IDs 1, 2 and 3 let RelativeLayout rules refer to siblings: the title sits above view 2,
		// and the button row below it.
		title_rl.setId(1);
		RelativeLayout.LayoutParams title_rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title_rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		title_rl_params.addRule(RelativeLayout.ABOVE, 2);
		title_rl.setLayoutParams(title_rl_params);

		root.addView(title_rl);

		RelativeLayout img_rl = new RelativeLayout(mContext);
		img_rl.setId(2);
		RelativeLayout.LayoutParams img_rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		img_rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_rl.setLayoutParams(img_rl_params);
		root.addView(img_rl);

		if (isHorizontal()) {
			// Image height is about 0.694 of the screen height, and the width keeps the bitmap's
			// aspect. A 1080-pixel-high screen and a 600x400 bitmap give h = 749, yx ≈ 0.667 and w
			// = 1123.
			int img_h = (int) (mDisplayMetrics.heightPixels * 0.6944444f);
			Logger.d("densityDpi:"+mDisplayMetrics.densityDpi);
			Logger.d("density:"+mDisplayMetrics.density);
			Logger.d("scaledDensity:"+mDisplayMetrics.scaledDensity);
			Logger.d("xdpi:"+mDisplayMetrics.xdpi);
			Logger.d("ydpi:"+mDisplayMetrics.ydpi);
			float yx = 1.0f * mBitmap.getHeight() / mBitmap.getWidth();
			int img_w = (int) (1.0f / yx * img_h );
			img_rl_params.width = img_w;
			img_rl_params.height = img_h;
		} else {
			// Image width is about 0.889 of the screen width, and the height follows the aspect. A
			// 1080-pixel-wide screen and a 600x800 bitmap give w = 960 and h = 1280.
			int img_w = (int) (mDisplayMetrics.widthPixels * 0.8888889f);
			float yx = 1.0f * mBitmap.getWidth() / mBitmap.getHeight();
			int img_h = (int) (1.0f / yx * img_w);
			img_rl_params.width = img_w;
			img_rl_params.height = img_h;
		}

		LinearLayout btn_ll = new LinearLayout(mContext);
		btn_ll.setGravity(Gravity.CENTER_VERTICAL);
		btn_ll.setOrientation(LinearLayout.HORIZONTAL);
		// Landscape weights are spacer 1.6, Yes 0.7, More games 1.4, Cancel 0.7 and spacer 1.6,
		// totalling 6.0. Portrait weights are Yes 2 and More games 4.
		btn_ll.setWeightSum(6.0f);
		btn_ll.setId(3);
		// Padding and margins in this layout are raw pixels, not density-scaled.
		btn_ll.setPadding(25, 8, 25, 8);
		RelativeLayout.LayoutParams btn_ll_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btn_ll_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_ll_params.addRule(RelativeLayout.BELOW,2);
		btn_ll.setLayoutParams(btn_ll_params);

		root.addView(btn_ll);

		// 标题<Te
		TextView txt = new TextView(mContext);
		txt.setText("Are you sure to exit?");
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(24);
		RelativeLayout.LayoutParams ltmp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ltmp.addRule(RelativeLayout.CENTER_IN_PARENT);
		txt.setLayoutParams(ltmp);
		title_rl.addView(txt);
		// 标题Te>

		// 图片<Te
		ImageView preView = new ImageView(mContext);
		RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		preView.setLayoutParams(preViewParams);
		preView.setImageBitmap(mBitmap);
		img_rl.addView(preView);
		// 图片Te>
		preView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String linkUrl = mItem.linkUrl;
						if (linkUrl.contains("&")) {
							int index = linkUrl.indexOf("&");
							linkUrl = linkUrl.substring(0, index);
						}
						boolean sendAdResult = !ADNet.getInstance().SendAdResult("exit_click", PushType.Null, 0, linkUrl, "").isEmpty();
						Logger.i("send click result : " + sendAdResult);
					}
				}).start();
				ExitPushManager.getInstance().OnClick(mItem);
			}
		});

		// btn更多游戏
		Button more_btn = new Button(mContext);
		more_btn.setText("More games");
		setBlueDrawable(more_btn);
		LinearLayout.LayoutParams more_btn_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Reported with an empty link because this button is not tied to the item.
						boolean sendAdResult = !ADNet.getInstance().SendAdResult("exit_more", PushType.Null, 0, "", "").isEmpty();
						Logger.i("send exit_more result : " + sendAdResult);
					}
				}).start();
				Tools.showWebViewByDialog(URLConfig.getH5ShareUrl(), null);
			}
		});

		// btn Yes
		Button yes_btn = new Button(mContext);
		yes_btn.setTextColor(Color.WHITE);
		yes_btn.setText("Yes");
		LinearLayout.LayoutParams yes_btn_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leading spacer first, so the row reads spacer, Yes, More games. Cancel and the trailing
		// spacer are appended further down.
		if (isHorizontal()) {
			RelativeLayout tmpLayout = new RelativeLayout(mContext);
			LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tmpParams.weight = 1.6f;
			tmpLayout.setLayoutParams(tmpParams);
			btn_ll.addView(tmpLayout);

			setGrayDrawable(yes_btn);
			more_btn_params.weight = 1.4f;
			yes_btn_params.weight = 0.7f;
			more_btn_params.setMargins(12, 0, 12, 0);
		} else {
			// Portrait has no Cancel button. A close icon in the image's top-left corner dismisses
			// instead, and Yes is drawn as an underlined text link on a transparent background.
			ImageView close_btn = new ImageView(mContext);
			RelativeLayout.LayoutParams close_btn_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			close_btn.setLayoutParams(close_btn_params);
			close_btn_params.setMargins(8, 8, 8, 8);
			close_btn_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			close_btn_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			close_btn.setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable("assets/ad/shell_close.png"));
			img_rl.addView(close_btn);

			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			yes_btn.setBackgroundColor(0);
			yes_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			more_btn_params.weight = 4.0f;
			yes_btn_params.weight = 2.0f;
		}
		yes_btn.setLayoutParams(yes_btn_params);
		btn_ll.addView(yes_btn);
		more_btn.setLayoutParams(more_btn_params);
		btn_ll.addView(more_btn);

		yes_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the process at once without dismissing or recycling the bitmap.
				System.exit(0);
			}
		});
		// Added after More games so the landscape row keeps its symmetric order.
		if (isHorizontal()) {
			Button cancel_btn = new Button(mContext);
			cancel_btn.setText("Cancel");
			LinearLayout.LayoutParams cancel_btn_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cancel_btn_params.weight = 0.7f;
			cancel_btn.setLayoutParams(cancel_btn_params);
			setGrayDrawable(cancel_btn);

			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			btn_ll.addView(cancel_btn);

			RelativeLayout tmpLayout = new RelativeLayout(mContext);
			LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tmpParams.weight = 1.6f;
			tmpLayout.setLayoutParams(tmpParams);
			btn_ll.addView(tmpLayout);

		}

		setContentView(root);
	}
}
