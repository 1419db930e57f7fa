/*
 * Shows a fullscreen dialog with one clickable image tile for each ActivityCenter entry. show()
 * builds the layout, wires the close button, then starts a background thread that downloads each
 * entry's image in turn and posts the result to mHandler. mHandler puts the bitmap into the
 * matching ImageView or shows the failure text. The list position links these steps: a tile's view
 * id, its slot in imageList and the message's arg1 are all the same index. The loading indicator
 * is cleared once the number of successful loads equals the number of tiles.
 */
package com.games.gp.sdks.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.account.AnimationUtil;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.account.models.ActivityCenter;

import java.util.ArrayList;

public class ActivityCenterDialog extends BaseDialog implements View.OnClickListener{
    private static final int LOAD_IMAGE_SUCCESS = 1;
    private static final int LOAD_IMAGE_FAILED  = 2;
    /**
     * The ActivityCenter type value for which a tile click opens the activity page; clicks on
     * tiles of any other type do nothing.
     */
    private static final int url_type = 0;
    /**
     * Set only in the portrait branch of initView, as copies of width and height used for that
     * layout's sizes.
     */
    private int curWidth = 0,curHeight = 0;
    private ArrayList<ActivityCenter> activityCenters = null;
    private ArrayList<ImageView> imageList = new ArrayList<>();
    private ImageView ivClose = null,ivLoading = null;
    private TextView tvLoading = null;
    /**
     * Read once in the constructor, so it fixes how many tiles are built and how many images are
     * fetched, even if the list later changes.
     */
    private int activityCenterSize = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so the
     * loader thread's messages are handled there and can touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LOAD_IMAGE_SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    int position  = msg.arg1;
                    // position is the loop index sent by loadPic, and it matches the tile's slot
                    // in imageList; the bitmap is passed through util.getBitmap with scale before
                    // it is shown.
                    imageList.get(position).setImageBitmap(util.getBitmap(bitmap,scale));
                    removeLoading();
                    break;
                // A failed image clears the spinner and shows the error text, but it does not
                // advance loadingSuccessNum.
                case LOAD_IMAGE_FAILED:
                    tvLoading.setVisibility(View.VISIBLE);
                    tvLoading.setText("加载资源图片失败");
                    ivLoading.setImageDrawable(null);
                    break;
            }
        }
    };
    /**
     * activityCenters must not be null, because size() is called here.
     */
    public ActivityCenterDialog(Context context,ArrayList<ActivityCenter> activityCenters) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activityCenters = activityCenters;
        activityCenterSize = activityCenters.size();
    }

    /**
     * Order matters: initView creates ivClose, which setFunction needs, and it creates imageList
     * and tvLoading, which mHandler writes to once loadPic starts posting results.
     */
    @Override
    public void show() {
        super.show();
        initView();
        setFunction();
        loadPic();
    }

    private void initView() {
        // Each show builds new views: the images and the count of loaded ones start over.
        imageList.clear();
        loadingSuccessNum = 0;
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
        // Landscape screens get a horizontal strip of tiles, while square or portrait screens
        // (width <= height) get a vertical list.
        if(width > height) {
            RelativeLayout content = new RelativeLayout(context);
            content.setPadding(getWidth(40),getWidth(40),getWidth(40),getWidth(40));
            content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            // The panel takes 7/8 of the width and 3/4 of the height; for example, 1920x1080 gives
            // 1680x810.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width * 7 / 8,height * 3 /4);
            RelativeLayout bg = new RelativeLayout(context);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bg.setLayoutParams(rlParams);
            bg.setBackgroundDrawable(util.getDrawable("assets/center/draw_activity_center_bg.png",scale));

            /** 关闭按钮 */
            ivClose = new ImageView(context);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.setMargins(0,getWidth(30),getWidth(30),0);
            ivClose.setLayoutParams(closeParams);
            ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));

            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            // The strip is 7/8 of the screen height tall and starts a quarter of the height down,
            // with getWidth(180) side margins.
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,height * 7 / 8);
            scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            scrollParams.setMargins(getWidth(180),height/4,getWidth(180),0);
            scrollView.setLayoutParams(scrollParams);

            /** 活动图片线性布局 水平*/
            LinearLayout llImage = new LinearLayout(context);
            llImage.setGravity(Gravity.CENTER);
            llImage.setOrientation(LinearLayout.HORIZONTAL);
            llImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

            /** 每个活动内容 */
            for(int i = 0;i < activityCenterSize;i++){
                LinearLayout ll = new LinearLayout(context);
                ll.setGravity(Gravity.CENTER);
                // The index doubles as the view id so that onClick can look up the matching entry.
                ll.setId(i);
                ll.setOnClickListener(this);
                ll.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                llImage.addView(ll);
                /** 活动图片 */
                ImageView ivActivityImage = new ImageView(context);
                // Each landscape tile is height*3/5 wide and width/5 tall; at 1920x1080 that is
                // 648x384.
                ivActivityImage.setLayoutParams(new LinearLayout.LayoutParams(height * 3 /5,width * 1/5));
                ll.addView(ivActivityImage);

                imageList.add(ivActivityImage);
            }

            /** 加载资源提示 */
            RelativeLayout rlLoading = new RelativeLayout(context);
            RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlLoading.setLayoutParams(loadParams);
            // The spinner gets a known id so that tvLoading can be laid out to the right of it.
            int id = Res.id.shake_loading;
            ivLoading = new ImageView(context);
            ivLoading.setId(id);
            RelativeLayout.LayoutParams iconLoad = new RelativeLayout.LayoutParams(getWidth(100),getWidth(100));
            ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
            ivLoading.setLayoutParams(iconLoad);

            tvLoading = new TextView(context);
            tvLoading.setText("正在拼命加载中.....");
            tvLoading.setTextColor(Color.WHITE);
            tvLoading.setTextSize(16);
            RelativeLayout.LayoutParams tvLoadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLoadParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLoadParams.addRule(RelativeLayout.RIGHT_OF,id);
            tvLoading.setLayoutParams(tvLoadParams);
            rlLoading.addView(ivLoading);
            rlLoading.addView(tvLoading);



            scrollView.addView(llImage);
            bg.addView(scrollView);
            bg.addView(ivClose);

            content.addView(bg);
            content.addView(rlLoading);
            setContentView(content);

            // Starts the AnimationUtil animation on the spinner once it is in the content view.
            AnimationUtil.getInstance().rotateView(ivLoading,0,359,4000,getWidth(100),getWidth(100),true);
        }else {
            curWidth = width;
            curHeight = height;
            RelativeLayout content = new RelativeLayout(context);
            content.setPadding(getWidth(40),getWidth(40),getWidth(40),getWidth(40));
            content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            // The panel height is the screen height minus a quarter of the width; for 1080x1920
            // that gives 945x1650.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8,curHeight - curWidth* 1 /4);
            RelativeLayout bg = new RelativeLayout(context);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bg.setLayoutParams(rlParams);
            bg.setBackgroundDrawable(util.getDrawable("assets/center/draw_activity_center_bg.png",scale));

            /** 关闭按钮 */
            ivClose = new ImageView(context);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.setMargins(0,getWidth(30),getWidth(30),0);
            ivClose.setLayoutParams(closeParams);
            ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));

            ScrollView scrollView = new ScrollView(context);
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,curHeight * 3 / 4);
            scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The list starts getWidth(100) above the quarter-height mark and is curHeight*3/4
            // tall, which is 1440 px at a height of 1920.
            scrollParams.setMargins(0,curHeight/4- getWidth(100),0,getWidth(40));
            scrollView.setLayoutParams(scrollParams);

            /** 活动图片线性布局 垂直*/
            LinearLayout llImage = new LinearLayout(context);
            llImage.setGravity(Gravity.CENTER);
            llImage.setOrientation(LinearLayout.VERTICAL);
            llImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

            /** 每个活动内容 */
            for(int i = 0;i < activityCenterSize;i++){
                LinearLayout ll = new LinearLayout(context);
                ll.setGravity(Gravity.CENTER);
                ll.setId(i);
                ll.setOnClickListener(this);
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A getWidth(10) top margin separates the stacked tiles.
                llParams.setMargins(0,getWidth(10),0,0);
                ll.setLayoutParams(llParams);
                llImage.addView(ll);
                /** 活动图片 */
                ImageView ivActivityImage = new ImageView(context);
                // Each portrait tile is 4/5 of the width by 1/4 of the height; at 1080x1920 that
                // is 864x480.
                ivActivityImage.setLayoutParams(new LinearLayout.LayoutParams(curWidth * 4 /5,curHeight * 1/4));
                ll.addView(ivActivityImage);

                imageList.add(ivActivityImage);
            }

            /** 加载资源提示 */
            RelativeLayout rlLoading = new RelativeLayout(context);
            RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlLoading.setLayoutParams(loadParams);
            int id = Res.id.shake_loading;
            ivLoading = new ImageView(context);
            ivLoading.setId(id);

            RelativeLayout.LayoutParams iconLoad = new RelativeLayout.LayoutParams(getWidth(100),getWidth(100));
            ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
            ivLoading.setLayoutParams(iconLoad);

            tvLoading = new TextView(context);
            tvLoading.setText("正在拼命加载中.....");
            tvLoading.setTextColor(Color.WHITE);
            tvLoading.setTextSize(16);
            RelativeLayout.LayoutParams tvLoadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLoadParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLoadParams.addRule(RelativeLayout.RIGHT_OF,id);
            tvLoading.setLayoutParams(tvLoadParams);
            rlLoading.addView(ivLoading);
            rlLoading.addView(tvLoading);



            scrollView.addView(llImage);
            bg.addView(scrollView);
            bg.addView(ivClose);

            content.addView(bg);
            content.addView(rlLoading);
            setContentView(content);

            AnimationUtil.getInstance().rotateView(ivLoading,0,359,4000,getWidth(100),getWidth(100),true);
        }
    }

    private void loadPic(){
        // A new downloader is created for each call, built from the activity that GlobalHelper
        // reports as current.
        final ImageDownloader downloader = new ImageDownloader(GlobalHelper.getmCurrentActivity());
        // Images are fetched one after another on a single background thread, and each result is
        // posted back separately, so tiles fill in download order.
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < activityCenterSize;i++){
                    Bitmap bitmap = downloader.getPic(activityCenters.get(i).getImageUrl());
                    // A null bitmap counts as a failure; the failure message carries no index, so
                    // the handler cannot tell which tile failed.
                    if(null == bitmap){
                        mHandler.sendEmptyMessage(LOAD_IMAGE_FAILED);
                    }else {
                        Message msg = new Message();
                        msg.obj = bitmap;
                        // arg1 carries the tile index back to the handler, because downloads
                        // finish off the UI thread.
                        msg.arg1 = i;
                        msg.what = LOAD_IMAGE_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Must run after initView, since ivClose is only created there.
     */
    private void setFunction() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Counts only successful loads; initView resets it on every show.
     */
    private int loadingSuccessNum = 0;
    private void removeLoading(){
        // The pre-increment counts this load before comparing, so with 3 tiles the third success
        // hides the text and clears the spinner.
        if(++loadingSuccessNum == imageList.size()){
            tvLoading.setVisibility(View.GONE);
            ivLoading.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int position = v.getId();
            ActivityCenter activityCenter = activityCenters.get(position);
            if(null != activityCenter){
                int type = activityCenter.getType();
                // Only entries of url_type open a page, passing Global.activityList and the
                // entry's id to the user implementation.
                if(type == url_type){
                    String id = activityCenter.getId();
                    GlobalHelper.getUserImpl().activityPage(Global.activityList, id);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
