/*
 * Shows a full-screen translucent dialog that pages through a list of AdData entries, one page per
 * entry, with a title bar, a close button, indicator dots and a loading overlay. The constructor
 * only reads the screen size and starts a home-key watcher. show() builds the views, wires the
 * listeners and the pager adapter, starts a five-second auto-advance when there are two or more
 * entries, and then starts a background thread that downloads the images. That thread and the
 * auto-advance executor report back only through Messages to mHandler, which makes the view
 * changes. A per-page status array tells the page listener whether to show the loading overlay,
 * the failure overlay or neither. Tapping a page runs click(), which acts on the entry's type
 * code.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.HomeWatcher;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Built with the list of entries before show(). mListViews, pointViews and status are all indexed
 * by a position in that list, so they must stay parallel to it.
 */
public class GameAdDialog extends Dialog{
    /**
     * Type codes compared with AdData.getType(). NOTICE_TYPE pages are built as scrolling text and
     * need no download; every other type gets an image page. click() switches on these codes, and
     * a code not listed here falls to its default case, so a tap does nothing.
     */
    public static final int NOTICE_TYPE = 1;

    public static final int MARKET_TYPE = 5 ;

    public static final int JUMP_TYPE = 8 ;

    public static final int URL_TYPE = 3 ;
    
    public static final int WEBVIEW_TYPE = 9;

    /**
     * Message.what codes handled by mHandler. They are separate from the ad type codes above, even
     * where the values coincide.
     */
    private final static int UPDATE_VIEWPAGE = 3;
    private final static int LOAD_IMG_FAILED = 2;
    private final static int LOAD_IMG_SUCCESS = 4;

    /**
     * Context used to create every view and to read resources; it is also the context for every
     * toast.
     */
    private Context context = null;

    private ViewPager viewPager = null;

    private ImageView ivClose = null;

    /**
     * Entries in display order. A position in this list is the pager position and the index into
     * mListViews, pointViews and status.
     */
    private ArrayList<AdData> dataList = null;

    protected SDKDrawableUtil util = null;

    private RelativeLayout root = null;

    private TextView tvTitle = null;

    /**
     * Row of indicator dots, filled from pointViews in show().
     */
    private LinearLayout llPoint = null;

    /**
     * The spinner and its label are shown over the content while the current page's image is
     * pending or has failed.
     */
    private ImageView ivLoading = null;

    private TextView tvLoading = null;

    /**
     * Used only by the download thread in loadPic().
     */
    private ImageDownloader downloader = null;

    /**
     * One page view per entry, in list order, filled by loadView(). The adapter hands these same
     * instances to the pager, and LOAD_IMG_SUCCESS casts the entry at its index to ImageView.
     */
    private ArrayList<View> mListViews = new ArrayList<View>();

    private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();

    /**
     * Page that the handler moves to on UPDATE_VIEWPAGE. It is written by the auto-advance task on
     * the executor thread and by onPageSelected.
     */
    private int currentItem;

    /**
     * Non-null only while auto-advance runs. onPageSelected tests it to decide whether to restart
     * the timer.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Load state per page: 0 (the array default) means pending, 1 means loaded or a notice page,
     * and -1 means the download failed. It is allocated in loadPic(), the last step of show().
     */
    private int[] status = null;

    private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;

    private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;

    /**
     * Scale passed to SDKDrawableUtil when loading sized assets; set once in init() from the
     * screen size.
     */
    private float scale;// 图片在各种分辨率下的缩放倍数
    /**
     * Screen size in pixels, read once at construction. It chooses the portrait or landscape
     * layout and sizes every part of it, and it is not read again later.
     */
    private int width;
    private int height;

    //申明主页监听
    private HomeWatcher mHomeWatcher = null;

    /**
     * Localized labels read once in init(). The overlay uses them for pending pages and for failed
     * pages.
     */
    private String labLoading = "";
    private String labLoadImageFail = "";

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the dialog. The
     * worker thread and the executor only post messages here, which keeps the view changes on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEWPAGE:
                    try {
                        // currentItem was computed by ViewPagerTask. If setting it throws, the
                        // pager falls back to the first page.
                        viewPager.setCurrentItem(currentItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewPager.setCurrentItem(0);
                    }

                    break;
                case LOAD_IMG_FAILED:
                    try {
                        // arg1 is the page position. The overlay belongs to whichever page is
                        // showing, so it changes only when the failed page is current. status is
                        // always set, so onPageScrolled shows the failure later.
                        int itemIndex = msg.arg1;
                        if(currentItem == itemIndex) {
                            tvLoading.setText(labLoadImageFail);
                            tvLoading.setVisibility(View.VISIBLE);
                            ivLoading.setImageDrawable(null);
                        }
                        status[itemIndex] = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_IMG_SUCCESS:
                    try {
                        int itemIndex = msg.arg1;
                        if(currentItem == itemIndex) {
                            ivLoading.setImageDrawable(null);
                            tvLoading.setVisibility(View.GONE);
                        }

                        status[itemIndex] = 1;

                        // The bitmap arrives in obj. The page at arg1 must be an ImageView;
                        // loadView() builds one for every non-notice entry, and only those entries
                        // are downloaded.
                        Bitmap bitmap = (Bitmap) msg.obj;
                        ImageView v = (ImageView) mListViews.get(itemIndex);
                        v.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Computes the next page with wraparound on the executor's thread. For example, with 3 pages
     * and page 2 showing, (2 + 1) % 3 gives 0. The page change itself is posted to mHandler.
     */
    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            currentItem = (viewPager.getCurrentItem() + 1) % mListViews.size();
            //子线程不建议修改UI代码
            mHandler.sendEmptyMessage(UPDATE_VIEWPAGE);

        }
    }

    /**
     * Uses a translucent, full-screen, no-title theme, so only the panel built in initUI() is
     * visible over the current screen.
     */
    public GameAdDialog(Context context, ArrayList<AdData> dataList) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        init(context, dataList);
    }

    /**
     * Reads only strings and screen metrics here; building the views waits until show().
     */
    private void init(Context context, ArrayList<AdData> dataList) {
        labLoading = Res.getString(context, "loading");
        labLoadImageFail = Res.getString(context, "load_image_fail");

        this.context = context;
        this.downloader = new ImageDownloader(context);
        this.util = SDKDrawableUtil.getInstance(context);
        this.dataList = dataList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Portrait picks the scale from the width and landscape from the height. For example, a
        // 1080x1920 portrait screen gives 1f, 720x1280 gives 0.6f, and a 1920x1080 landscape
        // screen gives 0.8f because its height is 1080.
        if (width < height) {
            if (width >= 1000) {
                scale = 1f;
            } else if (width >= 720 && width < 1000) {
                scale = 0.6f;
            } else {
                scale = 0.5f;
            }
        } else {
            if (height >= 1000) {
                scale = 0.8f;
            } else if (height >= 720 && height < 1000) {
                scale = 0.5f;
            } else {
                scale = 0.3f;
            }
        }

        // onHomePressed from the watcher closes the dialog. A failure to set up the watcher is
        // only logged, so the dialog can still be shown.
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // An error while stopping the watcher is logged and does not prevent the dialog from
        // closing.
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Auto-advance stops with the dialog; show() starts it again.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The base show() runs first, and the content view is built and set afterwards on every
        // call.
        super.show();
        try {
            // The window background is replaced with an asset image each time the dialog is shown.
            getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
            // The order matters here. initUI() creates the views that setFunction() attaches
            // listeners to, and loadView() fills mListViews before the adapter reads its size.
            initUI();
            setFunction();
            loadView();
            AwesomePagerAdapter mAdapter = new AwesomePagerAdapter();
            viewPager.setAdapter(mAdapter);

            // 标题
            if (dataList.size() >= 1) {
                if (dataList.get(0).getType() == NOTICE_TYPE) {
                    tvTitle.setText(Res.getString(GlobalHelper.getmCurrentActivity(), "game_ad_notice"));
                } else {
                    tvTitle.setText(Res.getString(GlobalHelper.getmCurrentActivity(), "game_ad_activity"));

                }

                // Dots and auto-advance are used only for two or more pages. llPoint is added to
                // root here, after initUI() has given it rules relative to rl_bottom.
                if (dataList.size() > 1) {
                    vpChangeTask();
                    for (ImageView point : pointViews) {
                        llPoint.addView(point);
                    }
                    root.addView(llPoint);
                }
            }

            // Downloads start only after the pager is set up. Any exception in these steps closes
            // the dialog instead of leaving it half-built.
            loadPic();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }

    }

    /**
     * Builds the panel from views made in code, sized in proportion to the screen. Portrait and
     * landscape share one structure: title bar, content area, dot area and loading overlay. They
     * differ in sizes, assets, and whether the title is placed above the content or the content
     * below the title.
     */
    private void initUI() {
        if (height > width) {
            // 根布局
            LayoutParams root_layout = new LayoutParams(width * 437 / 480 + 10, RL_WP);

            root = new RelativeLayout(context);
            root.setLayoutParams(root_layout);

            RelativeLayout rl_content = new RelativeLayout(context);
            // These ids are what the ABOVE, BELOW and RIGHT_OF rules in this method refer
            // to, so the ids and the rules must change together.
            rl_content.setId(Res.id.rl_center);
            // The content area is as tall as the pager is wide, for example 993 x 983 on a 1080 px
            // screen, and is centered in root. The title is attached above it and the dot area
            // below it.
            LayoutParams adRLP =
                    new LayoutParams(width * 437 / 480 + 10,
                            width * 437 / 480);
            adRLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_content.setLayoutParams(adRLP);
            rl_content.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_new_bg.png"));

            RelativeLayout rl_title = new RelativeLayout(context);
            rl_title.setId(Res.id.rl_top);
            LayoutParams title_params =
                    new LayoutParams(
                            width * 437 / 480 + 10,
                            RL_WP);
            title_params.addRule(RelativeLayout.ABOVE, Res.id.rl_center);
            title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_title.setLayoutParams(title_params);
            rl_title.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_top.9.png"));

            // The title text uses a fixed 24 sp size and bold paint in both orientations.
            tvTitle = new TextView(context);
            LayoutParams title_text_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            title_text_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(title_text_params);
            tvTitle.setTextSize(24f);
            tvTitle.setTextColor(Res.color.title);
            tvTitle.getPaint().setFakeBoldText(true);

            ivClose = new ImageView(context);
            LayoutParams close_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            close_params.addRule(RelativeLayout.CENTER_VERTICAL);
            close_params.setMargins(0, 5, 5, 5);
            ivClose.setLayoutParams(close_params);
            ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));

            // The pager is 10 px narrower than its container and centered, leaving 5 px on each
            // side. Its height matches the container's explicit height.
            viewPager = new ViewPager(context);
            LayoutParams vp_params = new LayoutParams(width * 437 / 480, LL_MP);
            vp_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPager.setLayoutParams(vp_params);

            RelativeLayout rl_point = new RelativeLayout(context);
            rl_point.setId(Res.id.rl_bottom);
            LayoutParams point_layout_params =
                    new LayoutParams(
                            width * 437 / 480 + 10,
                            RL_WP);
            point_layout_params.addRule(RelativeLayout.BELOW, Res.id.rl_center);
            point_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_point.setLayoutParams(point_layout_params);

            llPoint = new LinearLayout(context);
            LayoutParams point_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            // llPoint sits just above rl_bottom with a 10 px gap. It is added to root only in
            // show(), and only for two or more pages.
            point_params.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
            point_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            point_params.setMargins(0, 0, 0, 10);
            llPoint.setLayoutParams(point_params);
            llPoint.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout rl_loading = new RelativeLayout(context);
            LayoutParams loading_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            loading_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_loading.setLayoutParams(loading_params);

            // Both the spinner's layout size and its drawable go through the resolution factors.
            // For example, getWidth(100) is 60 on a 720 px wide portrait screen.
            ivLoading = new ImageView(context);
            ivLoading.setId(Res.id.shake_loading);
            LayoutParams image_loading_params =
                    new LayoutParams(
                            getWidth(100),
                            getWidth(100));
            ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
            ivLoading.setLayoutParams(image_loading_params);

            tvLoading = new TextView(context);
            tvLoading.setText(labLoading);
            tvLoading.setTextColor(Color.WHITE);
            tvLoading.setTextSize(16);
            LayoutParams text_loading_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            text_loading_params.addRule(RelativeLayout.CENTER_VERTICAL);
            // The loading text is placed to the right of the spinner by referencing the spinner's
            // id.
            text_loading_params.addRule(RelativeLayout.RIGHT_OF, Res.id.shake_loading);
            tvLoading.setLayoutParams(text_loading_params);

            //实现嵌套
            rl_title.addView(tvTitle);
            rl_title.addView(ivClose);
            rl_content.addView(viewPager);
            rl_loading.addView(ivLoading);
            rl_loading.addView(tvLoading);

            root.addView(rl_title);
            root.addView(rl_content);
            root.addView(rl_point);
            root.addView(rl_loading);

            setContentView(root);
            // Hands the spinner to AnimationUtil with the same size used for its layout params.
            AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
        } else {
            // 根布局
            RelativeLayout rl_parent = new RelativeLayout(context);
            // Panel width is 1020/1280 of the screen plus 10. For example, 1920 px gives 1920 *
            // 1020 / 1280 = 1530, plus 10 = 1540.
            LayoutParams parent_layout = new LayoutParams(width * 1020 / 1280 + 10, RL_WP);
            rl_parent.setLayoutParams(parent_layout);

            LayoutParams root_layout = new LayoutParams(width * 1020 / 1280 + 10, RL_WP);

            root_layout.addRule(RelativeLayout.CENTER_IN_PARENT);

            root = new RelativeLayout(context);
            root.setLayoutParams(root_layout);

            RelativeLayout rl_title = new RelativeLayout(context);
            rl_title.setId(Res.id.rl_top);
            LayoutParams title_params =
                    new LayoutParams(
                            width * 1020 / 1280 + 10,
                            RL_WP);
            title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_title.setLayoutParams(title_params);
            rl_title.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));

            tvTitle = new TextView(context);
            LayoutParams title_text_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            title_text_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(title_text_params);
            tvTitle.setTextSize(24f);
            tvTitle.setTextColor(Res.color.title);
            tvTitle.getPaint().setFakeBoldText(true);

            ivClose = new ImageView(context);
            LayoutParams close_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            close_params.addRule(RelativeLayout.CENTER_VERTICAL);
            close_params.setMargins(0, 5, 5, 5);
            ivClose.setLayoutParams(close_params);
            ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png", scale));

            RelativeLayout rl_content = new RelativeLayout(context);
            rl_content.setId(Res.id.rl_center);
            // Content height is 400/480 of the screen height, for example 900 px on a 1080 px tall
            // screen. Here the content is placed below the title rather than the title above the
            // content.
            LayoutParams adRLP =
                    new LayoutParams(width * 1020 / 1280 + 10,
                            height * 400 / 480);
            adRLP.addRule(RelativeLayout.BELOW, Res.id.rl_top);
            adRLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_content.setLayoutParams(adRLP);
            rl_content.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_content_landscape.png", scale));

            viewPager = new ViewPager(context);
            LayoutParams vp_params = new LayoutParams(width * 1020 / 1280, height * 400 / 480);
            vp_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPager.setLayoutParams(vp_params);

            RelativeLayout rl_point = new RelativeLayout(context);
            rl_point.setId(Res.id.rl_bottom);
            LayoutParams point_layout_params =
                    new LayoutParams(
                            width * 1020 / 1280 + 10,
                            RL_WP);
            point_layout_params.addRule(RelativeLayout.BELOW, Res.id.rl_center);
            point_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_point.setLayoutParams(point_layout_params);

            llPoint = new LinearLayout(context);
            LayoutParams point_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            point_params.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
            point_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            point_params.setMargins(0, 0, 0, 10);
            llPoint.setLayoutParams(point_params);
            llPoint.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout rl_loading = new RelativeLayout(context);
            LayoutParams loading_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            loading_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_loading.setLayoutParams(loading_params);

            ivLoading = new ImageView(context);
            ivLoading.setId(Res.id.shake_loading);
            LayoutParams image_loading_params =
                    new LayoutParams(
                            getWidth(100),
                            getWidth(100));
            ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
            ivLoading.setLayoutParams(image_loading_params);

            tvLoading = new TextView(context);
            tvLoading.setText(labLoading);
            tvLoading.setTextColor(Color.WHITE);
            tvLoading.setTextSize(16);
            LayoutParams text_loading_params =
                    new LayoutParams(
                            RL_WP,
                            RL_WP);
            text_loading_params.addRule(RelativeLayout.CENTER_VERTICAL);
            text_loading_params.addRule(RelativeLayout.RIGHT_OF, Res.id.shake_loading);
            tvLoading.setLayoutParams(text_loading_params);

            //实现嵌套
            rl_title.addView(tvTitle);
            rl_title.addView(ivClose);
            rl_content.addView(viewPager);
            rl_loading.addView(ivLoading);
            rl_loading.addView(tvLoading);

            root.addView(rl_title);
            root.addView(rl_content);
            root.addView(rl_point);
            root.addView(rl_loading);

            rl_parent.addView(root);

            setContentView(rl_parent);
            AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
        }

    }

    /**
     * Creates one page view and one indicator dot per entry, in list order. Notice entries become
     * scrolling text; all others become an empty ImageView that LOAD_IMG_SUCCESS fills later.
     */
    private void loadView() {
        // 图片或TextView
        LinearLayout.LayoutParams pointLP =
                new LinearLayout.LayoutParams(
                        LL_WP,
                        LL_WP);

        // Page width matches the pager width from initUI(), without the extra 10 px.
        LayoutParams adLP = null;
        if (width < height) {
            adLP = new LayoutParams(width * 437 / 480, RL_MP);
        } else {
            adLP = new LayoutParams(width * 1020 / 1280, RL_MP);
        }

        for (int i = 0; i < dataList.size(); i++) {
            AdData ad = dataList.get(i);
            View adView = null;
            if(ad.getType() == NOTICE_TYPE) {
                adView = new ScrollView(context);

                RelativeLayout rl = new RelativeLayout(context);
                rl.setLayoutParams(adLP);
                // Side padding steps with screen width (60, 40 or 20 px), whatever the
                // orientation.
                if(width >= 1000) {
                    rl.setPadding(60, 0, 60, 0);
                } else if (width >= 720 && width < 1000) {
                    rl.setPadding(40, 0, 40, 0);
                } else {
                    rl.setPadding(20, 0, 20, 0);
                }

                TextView ad_notice_title = new TextView(context);
                ad_notice_title.setId(Res.id.tab_title);
                LayoutParams ad_notice_title_params = new LayoutParams(
                        RL_WP,
                        RL_WP
                );
                ad_notice_title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ad_notice_title.setLayoutParams(ad_notice_title_params);
                ad_notice_title.setTextColor(Color.WHITE);
                ad_notice_title.setTextSize(22);
                // For notice entries, getImage() supplies the heading text and getValue() the body
                // text.
                ad_notice_title.setText(ad.getImage());

                TextView ad_notice_value = new TextView(context);
                LayoutParams ad_notice_value_params = new LayoutParams(
                        RL_WP,
                        RL_WP
                );
                ad_notice_value_params.addRule(RelativeLayout.CENTER_VERTICAL);
                ad_notice_value_params.addRule(RelativeLayout.BELOW, Res.id.tab_title);
                ad_notice_value.setLayoutParams(ad_notice_value_params);
                ad_notice_value.setTextColor(Color.WHITE);
                ad_notice_value.setTextSize(16);
                ad_notice_value.setText(ad.getValue());

                rl.addView(ad_notice_title);
                rl.addView(ad_notice_value);

                ((ScrollView)adView).addView(rl);
            } else {
                LayoutParams adVP = new LayoutParams(RL_WP, RL_WP);
                adView = new ImageView(context);
                adView.setLayoutParams(adVP);
            }

            // The page's view id is the entry's index field. The dot ids are 100000 plus the list
            // position.
            adView.setId(ad.getIndex());
            mListViews.add(adView);

            ImageView imageView = new ImageView(context);
            imageView.setId(100000 + i);
            imageView.setLayoutParams(pointLP);
            imageView.setPadding(10, 0, 0, 0);
            // The first dot starts with the selected drawable because the pager opens on page 0;
            // onPageSelected swaps the drawables afterwards.
            if (i == 0) {
                imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
            } else {
                imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
            }

            pointViews.add(imageView);

        }
    }

    /**
     * Serves the prebuilt views from mListViews. Pages are never recreated, only attached to and
     * detached from the pager.
     */
    private class AwesomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the number of views built by loadView(), one per entry.
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            ((ViewPager) container).addView(mListViews.get(position), 0);

            mListViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   click();
                }
            });

            return mListViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Downloads one image at a time, in list order, on a new thread, and posts each result to
     * mHandler. status is allocated before the thread starts because both the thread and the
     * handler write into it.
     */
    private void loadPic() {
        final int length = dataList.size();
        status = new int[length];

        new Thread() {
            public void run() {

                for (int i = 0; i < length; i++) {
                    AdData ad = dataList.get(i);
                    Bitmap pic = null;
                    // Notice pages need no download, so they are marked loaded straight away and
                    // no message is posted.
                    if(ad.getType() == NOTICE_TYPE) {
                        status[i] = 1;
                    } else {
                        try {
                            pic = downloader.getPic(ad.getImage());
                            if (pic != null) {

                                Message msg = new Message();

                                // With one entry the position is forced to 0. Otherwise the
                                // entry's index field is used, so with several entries it has to
                                // equal the entry's place in dataList for mListViews and status to
                                // line up.
                                if (dataList.size() == 1) {
                                    msg.arg1 = 0;
                                } else {
                                    msg.arg1 = ad.getIndex();
                                }

                                msg.obj = pic;
                                msg.what = LOAD_IMG_SUCCESS;
                                mHandler.sendMessage(msg);

                            } else {
                                Message msg = new Message();
                                if (dataList.size() == 1) {
                                    msg.arg1 = 0;
                                } else {
                                    msg.arg1 = ad.getIndex();
                                }
                                msg.what = LOAD_IMG_FAILED;
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // An exception for one entry is only logged and no message is posted.
                            // That page keeps status 0, and the loop goes on with the next entry.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    private void setFunction() {
        // 关闭按钮
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        // 页卡视图监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Reads status for the position being scrolled from and sets the overlay: 0 shows the
            // loading label and spinner, 1 hides both, and -1 shows the failure label without the
            // spinner.
            @Override
            public void onPageScrolled(int curItem, float arg1, int arg2) {
                if (status[curItem] == 0) {
                    tvLoading.setText(labLoading);
                    tvLoading.setVisibility(View.VISIBLE);
                    ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
                } else if (status[curItem] == 1) {
                    tvLoading.setVisibility(View.GONE);
                    ivLoading.setImageDrawable(null);
                } else {
                    tvLoading.setVisibility(View.VISIBLE);
                    LocalizeUtil.getInstance(context).getValueByKey("");
                    tvLoading.setText(labLoadImageFail);
                    ivLoading.setImageDrawable(null);
                }

            }

            @Override
            public void onPageSelected(int curItem) {
                try {
                    AdData ad = dataList.get(curItem);
                    try {
                        // A manual or automatic page change restarts the timer, so the next
                        // auto-advance comes five seconds after this selection. The executor is
                        // replaced only when one is running, so single-page dialogs never get one.
                        if (scheduledExecutorService != null) {
                            scheduledExecutorService.shutdown();
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The title switches between the notice and activity strings to match the
                    // newly selected entry's type.
                    if (ad.getType() == NOTICE_TYPE) {
                        tvTitle.setText(Res.getString(GlobalHelper.getmCurrentActivity(), "game_ad_notice"));
                    } else {
                        tvTitle.setText(Res.getString(GlobalHelper.getmCurrentActivity(), "game_ad_activity"));
                    }

                    // 设置指示点图片
                    for (int i = 0; i < pointViews.size(); i++) {
                        ImageView point = pointViews.get(i);
                        if (i == curItem) {
                            point.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
                        } else {
                            point.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
                        }
                    }

                    // Stored last, so ViewPagerTask and the load handlers see the page now
                    // showing.
                    currentItem = curItem;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * The first advance comes five seconds after show(), and each later one five seconds after the
     * previous run finishes.
     */
    private void vpChangeTask() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每间隔5秒发送一次
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);

    }

    //广告图片跳转
    @SuppressWarnings("unused")
    private void click() {
        // Acts on the page the pager is currently showing.
        int itemIndex = viewPager.getCurrentItem();
        AdData ad = dataList.get(itemIndex);

        Logger.i("click() + itemIndex = " + itemIndex);

        if (ad != null) {
            int mType = ad.getType();
            switch (mType) {
                // Jump entries do nothing on tap.
                case JUMP_TYPE:
                    break;
                case NOTICE_TYPE:
                    // Tapping a notice moves to the next page, or closes the dialog on the last
                    // page. For example, with 3 pages, a tap on page 2 dismisses.
                    int notice_index = viewPager.getCurrentItem();
                    if(notice_index == dataList.size() - 1) {
                        dismiss();
                    } else {
                        viewPager.setCurrentItem(notice_index + 1);
                    }
                    break;
                case MARKET_TYPE:
                    try {
                        // An empty value shows the failure toast without calling goToMarket. An
                        // exception thrown inside goToMarket also ends here, with the same toast.
                        if (!"".equals(ad.getValue())) {
                            goToMarket(ad.getValue());
                        } else {
                            Toast.makeText(
                                    context,
                                    Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                context,
                                Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case URL_TYPE:
                    try {
                        String url = ad.getValue();
                        // A "?" is appended when the address lacks one, so formatUrl() always
                        // receives an address containing "?". The result is handed to
                        // Utils.callWebBrowser.
                        if (!url.contains("?")) {
                            url = url + "?";
                        }

                        UrlUtils urlUtils = UrlUtils.getInstance(context);
                        url = urlUtils.formatUrl(url);
                        Utils.callWebBrowser(context, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WEBVIEW_TYPE:
                    try {
                        String url = ad.getValue();
                        if (!url.contains("?")) {
                            url = url + "?";
                        }

                        UrlUtils urlUtils = UrlUtils.getInstance(context);
                        url = urlUtils.formatUrl(url);
                        HashMap<String, String> addData = new HashMap<String, String>();
                        // JSON is taken from the callback interface. When that string is empty,
                        // the code falls back to serializing the ActivityData object. Non-empty
                        // JSON goes through EncryptUtil.encrypt and is passed with the entry id to
                        // Tools.showWebViewByDialog.
                        String json = SDKCallbacks.mInf.GetActivityNeedDataJson();
                        if("".equals(json)) {
                            ActivityData activityData = SDKCallbacks.mInf.GetActivityNeedData();
                            if(activityData != null) {
                                json = activityData.toJson();
                            }
                        }

                        if(!"".equals(json)) {
                            json = EncryptUtil.encrypt(json);
                        }
                        addData.put("data", json);
                        addData.put("id", "" + ad.getId());
                        Tools.showWebViewByDialog(url, addData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void goToMarket(String market) {
        if ("".equals(market)) {
            Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A value with neither separator is rejected with a toast before any splitting
            // happens.
            if (!market.contains("；") && !market.contains(";")) {
                Toast.makeText(context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String strMarket = "";
        String strPackage = "";

        // The ASCII separator is tried first, so a value containing both is split on it. A value
        // such as "a.store;" splits into one element, and indexing [1] throws outside this
        // method's try; click() catches it and shows its market failure toast.
        if (market.contains(";")) {
            strMarket = market.split(";")[0];
            strPackage = market.split(";")[1];
        } else if (market.contains("；")) {
            strMarket = market.split("；")[0];
            strPackage = market.split("；")[1];
        }

        Logger.i("strMarket =" + strMarket);
        Logger.i("strPackage =" + strPackage);

        try {
            // An empty half, as in ";b.game", gives the market failure toast. A store package that
            // is not installed gives the download failure toast.
            if (!"".equals(strMarket) && !"".equals(strPackage)) {
                if (Tools.isInstall(context, strMarket)) {
                    Uri uri = Uri.parse("market://details?id=" + strPackage);
                    Utils.startIntent(context, uri, strMarket);
                } else {
                    Toast.makeText(
                            context,
                            Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_download_failed"),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(
                        context,
                        Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(
                    context,
                    Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Scales a size meant for a screen of 1000 px or more. It uses the same width (portrait) or
     * height (landscape) bands as scale, but with factors 1, 0.6 and 0.5 in both orientations. For
     * example, getWidth(100) gives 50 on an 800x480 landscape screen.
     */
    private int getWidth(int width_ad) {
        if (width < height) {
            if (width >= 1000) {
                return width_ad;
            } else if (width >= 720 && width < 1000) {
                return width_ad * 6 / 10;
            } else {
                return width_ad * 5 / 10;
            }
        } else {
            if (height >= 1000) {
                return width_ad;
            } else if (height >= 720 && height < 1000) {
                return width_ad * 6 / 10;
            } else {
                return width_ad * 5 / 10;
            }
        }
    }
}
