/*
 * Shows a list of ads one at a time in a full-screen translucent dialog, and only in portrait; in
 * landscape it hands the list to GameAdDialog. Each show() rebuilds the layout, wires the close
 * button and the content tap, then downloads the current ad's image on a worker thread and posts
 * the result to mHandler, which updates the views. currentCount is the shared cursor: the close
 * button advances it and calls show() again, and the dialog closes once it passes the end of
 * dataList. A content tap acts at most once per ad, chosen by the ad's type, and a Home press also
 * dismisses the dialog.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.HomeWatcher;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes the whole ad list at construction; the list is only read by index here, never modified.
 */
public class GameAdNewDialog extends Dialog {

    // 公告模式
    public static final int NOTICE_TYPE = 1;
    // 跳转类型
    public static final int JUMP_TYPE = 8;
	// 广告模式
	public static final int URL_TYPE = 3;
	// 商店模式
	public static final int MARKET_TYPE = 5;
	// 网页模式
    public static final int WEBVIEW_TYPE = 9;

	/**
	 * Codes posted to mHandler and handled in handleMessage. The public type codes above are
	 * matched against AdData.getType() in click(); NOTICE_TYPE and JUMP_TYPE have no case there,
	 * so tapping such an ad only sets isClick.
	 */
	private final static int CLOSE_PAGE = 5;
	// 加载广告
	private final static int LOAD_IMG_SUCCESS = 4;
	// 加载广告失败
	private final static int LOAD_IMG_FAILED = 2;
    private Context context = null;
    // 主显示层
	private RelativeLayout rlContent = null;
	// 关闭按键
	private ImageView ivClose = null;
	// 广告标题
    private ImageView ivTitle = null;
    private ArrayList<AdData> dataList = null;
	/**
	 * Loads drawables from asset paths, optionally resized by scale.
	 */
	protected SDKDrawableUtil util = null;
	// 屏幕宽度
	private int width;
    // 屏幕高度
    private int height;
	// 比例设定
   private float scale ;
   // 布局父类
   private RelativeLayout root = null;
   // 加载图标
   private  ImageView ivLoading = null;
   private TextView tvLoading = null;
   private ImageDownloader downloader = null;
   /**
    * Set by the first tap on the content and reset by every show(), so each ad triggers its action
    * at most once.
    */
   private boolean isClick = false;
   /**
    * Shorthands for the layout size constants used throughout initUI.
    */
   private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
   private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
   private HomeWatcher mHomeWatcher = null;
   // 加载
   private String labLoading = "";
   // 加载失败
   private String labLoadImageFail = "";
   /**
    * The ad last tapped, taken from dataList at currentCount.
    */
   private AdData adData = null;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the dialog; the worker thread in loadPic posts here so all view changes happen on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CLOSE_PAGE:
                    dismiss();
                    break;
                case LOAD_IMG_SUCCESS:
                        // A late bitmap of an ad that was already closed is dropped.
                        if (msg.arg1 != currentCount) break;
                        try{
                            ivLoading.setVisibility(View.GONE);
                            ivLoading.setImageDrawable(null);
                            tvLoading.setVisibility(View.GONE);
                            Bitmap bm = (Bitmap) msg.obj;
                            // The downloaded image becomes the background of rlContent, stretched
                            // to that view's fixed size, after the spinner and loading text are
                            // hidden.
                            BitmapDrawable d = new BitmapDrawable(bm);
                            rlContent.setBackgroundDrawable(d);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    break;
                case LOAD_IMG_FAILED:
                    try{
                    // Unlike the success case, this branch does not compare arg1 with
                    // currentCount; it swaps the spinner for the failure text.
                    tvLoading.setText(labLoadImageFail);
                        tvLoading.setVisibility(View.VISIBLE);
                        ivLoading.setImageDrawable(null);
                        ivLoading.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Position in dataList of the ad on screen; read by the worker thread and the handler,
     * advanced only by refreshPage.
     */
    private int currentCount = 0;
	public GameAdNewDialog(Context context, ArrayList<AdData> dataList) {
    	super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	init(context, dataList);
    }
    
    private void init(Context context, ArrayList<AdData> dataList) {
    	// Labels are resolved once here and reused by every later show().
    	labLoading = Res.getString(context, "loading");
    	labLoadImageFail = Res.getString(context,"load_image_fail");
    	this.context = context;
    	downloader = new ImageDownloader(context);
    	util = SDKDrawableUtil.getInstance(context);
        this.dataList = dataList;
    	WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics metric = new DisplayMetrics();
    	manager.getDefaultDisplay().getMetrics(metric);
    	// Screen size is sampled once, at construction, and decides both the orientation branch in
    	// initUI and the sizing in scale and getWidth.
    	width = metric.widthPixels;
        height = metric.heightPixels;

        // Portrait uses the width, landscape the height. Example: 800x1280 portrait gives 0.6;
        // 1280x800 landscape checks 800 and gives 0.5. In landscape these factors differ from
        // getWidth's.
        if(width < height){
            if(width >= 1000){
                scale = 1f;
            }else if(width >= 720 && width < 1000){
                scale = 0.6f;
            }else if(width < 720){
                scale = 0.5f;
            }
        }else{
            if(height >= 1000){
                scale = 0.8f;
            }else if(height >= 720 && height < 1000){
                scale = 0.5f;
            }else if(height < 720){
                scale = 0.3f;
            }
        }
        // A watcher that fails to start is only logged; the dialog still works, just without
        // closing on Home.
        try{
            mHomeWatcher = new HomeWatcher(context);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    dismiss();
                }
                @Override
                public void onHomeLongPressed() {
                }
            });
            mHomeWatcher.startWatch();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
	/**
	 * 注销
	 */
	@Override
	public void dismiss() {
	    // A failure while stopping the watcher is logged and does not prevent the dialog from
	    // closing.
	    try{
		    if (mHomeWatcher != null) {
		        mHomeWatcher.stopWatch();
		    }
	    }catch(Exception e){
			e.printStackTrace();
		}
		super.dismiss();
	}
	@Override
	public void show() {
		// Runs for the first ad and again from refreshPage for each next ad; every call resets
		// isClick and replaces the whole view tree.
		super.show();
		try{
			isClick = false;
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
	    	initUI();
			try{
				// Listener setup has its own catch so a failure there still lets the image load;
				// any other failure closes the dialog through the handler.
				setFunction();
			}catch(Exception e){
				e.printStackTrace();
			}
	    	loadPic();
		}catch(Exception e){
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
	}
	

	// UI初始化
	private void initUI() {
        // Portrait builds the layout below; landscape closes this dialog and opens GameAdDialog on
        // the same list.
        if(height>width) {
            // Panel width is five sixths of the screen in integer math, e.g. 1080 gives 900.
            LayoutParams mParentParams = new LayoutParams(width*5/6,RL_WP);
            root = new RelativeLayout(context);
            root.setLayoutParams(mParentParams);
            // 父总布局
            RelativeLayout parentLayout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(width * 5 / 6,RL_WP);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentLayout.setLayoutParams(params);
            // 父顶部布局
            RelativeLayout rlTop = new RelativeLayout(context);
            LayoutParams topParams = new LayoutParams((width * 5 / 6), RL_WP);
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlTop.setLayoutParams(topParams);
            ivTitle = new ImageView(context);
            LayoutParams tParam = new LayoutParams(RL_MP, RL_WP);
            ivTitle.setLayoutParams(tParam);
            // tParam is the same object already set on ivTitle, so this rule still takes effect.
            tParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ivTitle.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title.png", scale));
            // 关闭按键
            ivClose = new ImageView(context);
            LayoutParams clParam = new LayoutParams(RL_WP, RL_WP);
            clParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ivClose.setLayoutParams(clParam);
            // View.setScaleX exists only from API 11; catching NoSuchMethodError lets older
            // platforms show the button unscaled.
            try {
                ivClose.setScaleX(1.5f);
                ivClose.setScaleY(1.5f);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
            clParam.setMargins(0, 0, getWidth(20), 0);
            ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png", scale));
            // 内容布局
            rlContent = new RelativeLayout(context);
            // Example at width 800: 666 wide and 666 + getWidth(350) = 666 + 210 = 876 tall, with
            // a top margin of getWidth(130) = 78 below the title bar.
            LayoutParams contentParams = new LayoutParams(width * 5 / 6, width * 5 / 6 + getWidth(350));
            contentParams.setMargins(0, getWidth(130), 0, 0);
            rlContent.setLayoutParams(contentParams);
            // 加载布局
            RelativeLayout rlLoad = new RelativeLayout(context);
            LayoutParams llParams = new LayoutParams(RL_WP, RL_WP);
            llParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlLoad.setLayoutParams(llParams);
            ivLoading = new ImageView(context);
            // The id lets tvLoading be placed with RIGHT_OF relative to the spinner.
            ivLoading.setId(Res.id.shake_loading);
            LayoutParams loadImagParam = new LayoutParams(getWidth(100), getWidth(100));
            ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
            ivLoading.setLayoutParams(loadImagParam);
            tvLoading = new TextView(context);
            tvLoading.setText(labLoading);
            tvLoading.setTextColor(Color.WHITE);
            tvLoading.setTextSize(16);
            LayoutParams loadParam = new LayoutParams(RL_WP, RL_WP);
            loadParam.addRule(RelativeLayout.CENTER_VERTICAL);
            loadParam.addRule(RelativeLayout.RIGHT_OF, Res.id.shake_loading);
            tvLoading.setLayoutParams(loadParam);
            rlTop.addView(ivTitle);
            rlTop.addView(ivClose);
            rlLoad.addView(ivLoading);
            rlLoad.addView(tvLoading);
            // Children added later draw on top, so the title bar overlaps the content and the
            // loading group sits centred above both.
            parentLayout.addView(rlContent);
            parentLayout.addView(rlTop);
            parentLayout.addView(rlLoad);
            root.addView(parentLayout);
            setContentView(root);
            // Spins the loading icon a full turn every 4000 ms, with a pivot based on its
            // getWidth(100) size.
            AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
        }else{
            try{
                dismiss();
                new GameAdDialog(context,dataList).show();
            }catch(Exception e){
                dismiss();
                e.printStackTrace();
            }

        }
	}

    private void loadPic() {
        new Thread() {
            public void run() {
                // currentCount is read when the thread runs; an empty list or a cursor past the
                // end closes the dialog instead.
                int count = dataList.size();
                if(currentCount < count) {
                    AdData data = dataList.get(currentCount);
                    try {
                        // Blocking download, which is why it runs off the handler's thread.
                        Bitmap bm = downloader.getPic(data.getImage());
                        if(bm!=null){
                            Message msg = new Message();
                            // The arg1 index is the ad's position; the handler shows the bitmap
                            // only while that ad is still the current one.
                            if (dataList.size() == 1) {
                                msg.arg1 = 0;
                            } else {
                                msg.arg1 = data.getIndex();
                            }
                            msg.obj = bm;
                            msg.what = LOAD_IMG_SUCCESS;
                            mHandler.sendMessage(msg);
                        }else{
                            // A null bitmap is reported as a failure so the failure text replaces
                            // the spinner.
                            Message msg = new Message();
                            if (dataList.size() == 1) {
                                msg.arg1 = 0;
                            } else {
                                msg.arg1 = data.getIndex();
                            }
                            msg.what = LOAD_IMG_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // An exception posts nothing, so the spinner keeps turning.
                        e.printStackTrace();
                    }
                }else{
                    mHandler.sendEmptyMessage(CLOSE_PAGE);
                }
            }
        }.start();
    }

	private void setFunction() {
		// The close button moves to the next ad rather than closing at once.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		});
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isClick) {
					try{
						click();
					}catch(Exception e){
						// Any exception from the tap action dismisses the dialog.
						dismiss();
					}
				}
			}
		});
	}

	private void click() {
		isClick = true;
		// The tapped ad is always the one at currentCount; an index out of range closes the
		// dialog.
		int itemIndex = currentCount;
		try{
			adData = dataList.get(itemIndex);
		}catch(Exception e){
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
            return;
		}
		Logger.i("click() + itemIndex = "+itemIndex);
		if(adData != null) {
			int type = adData.getType();
			switch (type) {
			case URL_TYPE:
				try{
					String url = adData.getValue();
					if (!url.contains("?")) {
						url += "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					Utils.callWebBrowser(context, url);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case MARKET_TYPE:
				try {
					// An empty value shows the market-failed toast without calling goToMarket.
					if (!"".equals(adData.getValue())) {
							goToMarket(adData.getValue());
					} else {
						Toast.makeText(context, Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_market_failed"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}
			break;
            case WEBVIEW_TYPE:
                try{
                    String url = adData.getValue();
                    if (!url.contains("?")) {
                        url += "?";
                    }
                    url = UrlUtils.getInstance(context).formatUrl(url);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Prefers the ready JSON string and falls back to serialising
                    // GetActivityNeedData() only when that string is empty.
                    String jsonString = SDKCallbacks.mInf.GetActivityNeedDataJson();
                    if("".equals(jsonString)) {
                        ActivityData data = SDKCallbacks.mInf.GetActivityNeedData();
                        if (data != null) {
                            jsonString = data.toJson();
                        }
                    }
                    // 有数据则加密，无数据则作为空传过去
                    map.put("data","".equals(jsonString) ? "" : EncryptUtil.encrypt(jsonString));
                    // The ad id is sent as a decimal string alongside the data.
                    map.put("id", ""+adData.getId());
                    Tools.showWebViewByDialog(url, map);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
			}
		}
	}

	private void goToMarket(String package_name) {
		if("".equals(package_name)) {
			//应用包名为空
			Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
		}else if(package_name.contains("；") || package_name.contains(";")) {
            String strMarket = "";
            String strPackage = "";
            if(package_name.contains(";")) {
                // Only the first two segments are used. A value with nothing after the separator
                // splits into one element, so index 1 throws before the try below and the caller's
                // catch shows the market-failed toast.
                strMarket = package_name.split(";")[0];
                strPackage = package_name.split(";")[1];
            }else if(package_name.contains("；")){
                strMarket = package_name.split("；")[0];
                strPackage = package_name.split("；")[1];
            }
			Logger.i("strMarket ="+strMarket);
			Logger.i("strPackage ="+strPackage);
	        try{
	        	if(!"".equals(strMarket) && !"".equals(strPackage)) {
		        	// When Tools.isInstall rejects the market package, the download-failed toast
		        	// is shown instead of launching.
		        	if(Tools.isInstall(context, strMarket)) {
		        	    Uri uri = Uri.parse("market://details?id=" + strPackage);
			        	Utils.startIntent(context, uri, strMarket);
		        	}else{
		        		Toast.makeText(context, Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_download_failed"), Toast.LENGTH_SHORT).show();
		        	}
	        	}else{
	        		Toast.makeText(context, Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_market_failed"), Toast.LENGTH_SHORT).show();
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
	        	Toast.makeText(context, Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_market_failed"), Toast.LENGTH_SHORT).show();
	        }
		}else{
			//应用包名或商店包名格式错误
			Toast.makeText(context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void refreshPage() {
		try{
			// Pre-increments the cursor. Example with three ads: closing the third moves 2 to 3,
			// which is not below 3, so the dialog closes.
			if (++currentCount < dataList.size()) {
				show();
			}else {
                mHandler.sendEmptyMessage(CLOSE_PAGE);
			}
		}catch(Exception e){
			e.printStackTrace();
            mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
	}

	/**
	 * Converts a size for a 1000-pixel-class screen to this screen; the parameter shadows the
	 * field, hence this.width. Portrait width 720 to 999 gives 6/10, e.g. 350 becomes 210; below
	 * 720 it gives 5/10. Landscape applies the same steps to the height and keeps the full size at
	 * 1000 or more, where scale is 0.8.
	 */
	private int getWidth(int width){
		int size = 0;
		if(this.width<height){
			if(this.width>=1000){
				size = width;
			}else if(this.width>=720 && this.width<1000){
				size = 6*width/10;
			}else if(this.width<720){
				size = 5*width/10;
			}
		}else{
			if(height>=1000){
				size = width;
			}else if(height>=720 && height<1000){
				size = 6*width/10;
			}else if(height<720){
				size = 5*width/10;
			}
		}
		return size;
	}
	
	
}
