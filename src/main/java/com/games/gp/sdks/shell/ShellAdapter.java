/*
 * Builds the full-screen shell view. A pager of large images advances every 4 seconds and shows
 * page dots. It sits beside a 2x2 grid of small images in landscape, or above it in portrait, and
 * a close button enters the game. Items come from ShellManager. A click reports the item on a
 * background thread, then opens a browser or store page for the item's link; it enters the game
 * instead when the package is installed or the link is empty. initView must run first, because it
 * sets act and smallViews for every other method. OnInstall later rebuilds the grid and drops one
 * installed item from the pager.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

public class ShellAdapter {

    /**
     * Set by initView and used by every builder, by click handling and by refresh.
     */
    private Activity act;
    //广告条小banner小图
    private LinearLayout smallViews = null;
    /**
     * Backing list for the pager pages; each page carries its ShellItem as a tag so OnInstall can
     * find it.
     */
    private List<View> mListViews = new ArrayList<View>();
    private PagerAdapter adapter = null;

    public View initView(Activity act) {
        this.act = act;

        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Orientation is decided once here from the display size, and every split below follows
        // it.
        boolean isLandscape = dm.widthPixels > dm.heightPixels;
        RelativeLayout fatherView = new RelativeLayout(this.act);
        fatherView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout content = new LinearLayout(this.act);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        content.setLayoutParams(contentParams);
        if(isLandscape)
        {
            content.setOrientation(LinearLayout.HORIZONTAL);
        }else
        {
            content.setOrientation(LinearLayout.VERTICAL);
        }
        fatherView.addView(content);
        RelativeLayout bigShell = CreateBigShell(isLandscape);

        LinearLayout.LayoutParams smallParams  = null;
        smallViews = new LinearLayout(this.act);
        // Zero size along the content axis plus weight 1, matching the big area, splits the space
        // equally; a 1920 px wide landscape screen gives each half 960 px.
        if(isLandscape) {
            smallParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            smallParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        smallParams.weight = 1;

        smallViews.setOrientation(LinearLayout.VERTICAL);
        smallViews.setLayoutParams(smallParams);

        // The close button sits in the big area's top-right corner with 20 px margins and leaves
        // the shell through ShellManager.entryGame.
        ImageButton closeBt = new ImageButton(this.act);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShellManager.entryGame(ShellAdapter.this.act);
            }
        });
        RelativeLayout.LayoutParams closeBtl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeBtl.setMargins(20,20,20,20);
        closeBtl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeBtl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBt.setLayoutParams(closeBtl);

        SDKDrawableUtil drawUtils = SDKDrawableUtil.getInstance(act);
        Drawable dn = drawUtils.getDrawable("assets/ad/shell_close.png");
        closeBt.setBackgroundDrawable(dn);

        bigShell.addView(closeBt);

        // Both branches add the big area first, so it ends up on the left in landscape and on top
        // in portrait.
        if(isLandscape) {
            content.addView(bigShell);
            content.addView(smallViews);
        }else {
            content.addView(bigShell);
            content.addView(smallViews);
        }

        // Must come after smallViews is created and attached, because the grid rows are added into
        // it.
        CreateSmallShell();
        return fatherView;
    }

    //========建立大广告位========//
    private RelativeLayout CreateBigShell(boolean isLandscape)
    {
        // Holds the pager, the dot strip centered 30 px above the bottom and, later, the close
        // button.
        RelativeLayout bigView = new RelativeLayout(act);

        LinearLayout.LayoutParams adParams = null;
        if(isLandscape) {
            adParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
        adParams.weight = 1;
        bigView.setLayoutParams(adParams);
        ViewPager mViewPager = new ViewPager(act);
        // One page and one dot are made for each big item, in list order.
        final List<ShellItem> items = ShellManager.GetAllBigShells(act);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mViewPager.setLayoutParams(p);
        bigView.addView(mViewPager);

        final ArrayList<ImageView> points = new ArrayList<ImageView>();
        LinearLayout pointLayout = new LinearLayout(act);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams pointLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        pointLayoutParams.setMargins(0, 0, 0, 30);
        pointLayout.setLayoutParams(pointLayoutParams);
        bigView.addView(pointLayout);
        SDKDrawableUtil du = SDKDrawableUtil.getInstance(act);
        // pointDS marks the selected page and pointDN marks every other page.
        final Drawable pointDN = du.getDrawable("assets/adImg/ad_heidian.png");
        final Drawable pointDS = du.getDrawable("assets/adImg/ad_baidian.png");

        // Pages and their count both come from mListViews, so OnInstall's removal shrinks both.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mListViews.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(mListViews.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mListViews.get(position), 0);
                return mListViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };

        // Message 1 moves the pager forward one page and wraps after the last; with 3 pages, index
        // 2 goes to 0. With no looper given, the handler is bound to the thread that runs
        // initView.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Returning here posts nothing new, which ends the automatic advance once the
                    // activity is finishing.
                    if (mViewPager == null || act.isFinishing()) {
                        return;
                    }
                    // No new delay is posted here; the page change reaches onPageSelected, which
                    // schedules the next one.
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mListViews.size());
                }
            }
        };
        // The first automatic advance comes 4 seconds after the pager is built.
        handler.sendEmptyMessageDelayed(1, 4000);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at position gets the selected image. Every selection restarts the 4
                // second timer, so a manual swipe also delays the next automatic advance.
                for (int i = 0; i < points.size(); i++) {
                    if (i == position) {
                        points.get(i).setImageDrawable(pointDS);
                    } else {
                        points.get(i).setImageDrawable(pointDN);
                    }
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 4000);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int position) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        for (int i = 0; i < items.size(); i++) {
            final ShellItem item = items.get(i);
            ImageButton v = new ImageButton(act);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page is a full-size button whose background is the item's bitmap from
            // ShellManager.
            Bitmap bitmap = ShellManager.GetDrawable(act,item);
            v.setBackgroundDrawable(new BitmapDrawable(bitmap));
            //客户端大banner点击
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClick(item);
                    // After a click the pager moves on one page, wrapping the same way the timer
                    // does.
                    int nextPage = (mViewPager.getCurrentItem() + 1) % mListViews.size();
                    mViewPager.setCurrentItem(nextPage);
                }
            });
            mListViews.add(v);
            // The tag links the page back to its item for OnInstall.
            v.setTag(item);
            //point 创建
            ImageView pointView = new ImageView(act);
            LinearLayout.LayoutParams pointViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pointViewParams.setMargins(5, 5, 5, 5);
            pointView.setLayoutParams(pointViewParams);
            pointView.setImageDrawable(pointDN);
            points.add(pointView);
            pointLayout.addView(pointView);
        }
        // The adapter is set after the list is filled, so the pager sees every page at once.
        mViewPager.setAdapter(adapter);
        return bigView;
    }

    /**
     * Fills smallViews with exactly four buttons in two rows of two, cycling through the small
     * items. With 3 items the slots show items 0, 1, 2, 0; with 1 item all four show it.
     */
    private void CreateSmallShell()
    {
        LinearLayout.LayoutParams smallViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        smallViewParams.weight = 1;
        final List<ShellItem> smallLst = ShellManager.GetAllSmallShells(act);
        LinearLayout row = null;
        for(int i = 0;i < 4;i++)
        {
            final ShellItem item = smallLst.get(i%smallLst.size());
            // A new row starts at slots 0 and 2, and slots 1 and 3 join the row opened just before
            // them.
            if(i%2 == 0)
            {
                row = new LinearLayout(act);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                rowParams.weight = 1;
                row.setLayoutParams(rowParams);
                row.setOrientation(LinearLayout.HORIZONTAL);
                smallViews.addView(row);
            }

            ImageButton smallView = new ImageButton(act);
            // All four buttons share one params object with weight 1, so the buttons in a row
            // split its width equally.
            smallView.setLayoutParams(smallViewParams);
            row.addView(smallView);
            // Only the second slot gets the animation: a scale between 100% and 110% about its
            // center, 280 ms each way, reversing endlessly.
            if(i == 1) {
                ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(280);
                smallView.setAnimation(animation);
            }
            Bitmap bitmap = ShellManager.GetDrawable(act,item);
            smallView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            smallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClick(item);
                }
            });
        }
    }

    /**
     * Shared click handler for big pages and small buttons; a null item is ignored.
     */
    private void OnClick(ShellItem item) {
        if(item == null) {
            return;
        }

        final String link = item.getPgName();
        // An installed package or an empty link just enters the game, with no report and no link
        // opened.
        if(Utils.isInstall(act,item.getPgName()) || TextUtils.isEmpty(link))
        {
            ShellManager.entryGame(act);
            return;
        }

        // The click report runs on its own thread and its reply is only logged, so the UI does not
        // wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bid = link;
                // Only the part before the first '&' is reported; "com.example.app&ref=x" sends
                // "com.example.app".
                if(bid.contains("&"))
                {
                    int l = bid.indexOf("&");
                    bid = bid.substring(0,l);
                }
                String r =  ADNet.getInstance().SendAdResult("shell_click",PushType.Null, 0,bid,"");
                Logger.i("send shell_click log result : " + r);
            }
        }).start();

        // The link's form picks the target. Links starting with http open in a browser from the
        // current activity, and links starting with www open from the ad SDK's context. Anything
        // else is used as a package id on a store details page.
        if(link.startsWith("http"))
        {
            Utils.callWebBrowser(GlobalHelper.getmCurrentActivity(), link);
        }
        else if(link.startsWith("www"))
            Utils.callWebBrowser(AdSDKApi.GetContext(),link);
        else
        {
            Uri local = Uri.parse("market://details?id=" + link);
            Utils.startIntent(GlobalHelper.getmCurrentActivity(), local, "com.android.vending");
        }

        // The item's click count grows. Only a small item triggers a grid rebuild, so the next
        // GetAllSmallShells result takes effect.
        item.addIgnoreTime();
        if(!item.isBigImg())
            Refresh();
    }

    /**
     * Rebuilds the grid from a fresh small-item list; when that list is empty, the current grid is
     * kept.
     */
    private void Refresh()
    {
        List<ShellItem> items = ShellManager.GetAllSmallShells(act);
        if(items.size() == 0)
            return;
        smallViews.removeAllViews();
        CreateSmallShell();
        smallViews.requestLayout();
    }

    /**
     * Rebuilds the grid, then removes at most one pager page: the first whose item's package is
     * now installed. It then notifies the adapter.
     */
    public void OnInstall()
    {
        Refresh();

        for(int i = 0;i < mListViews.size(); i++)
        {
            ShellItem item = (ShellItem)mListViews.get(i).getTag();
            if(item != null && !TextUtils.isEmpty(item.getPgName()))
            {
                if(Utils.isInstall(act,item.getPgName()))
                {
                    mListViews.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
