/*
 * Builds and serves a promotional offer shown when the player exits the game. Initialize fetches
 * offer JSON on a background thread. It keeps only entries whose link target Utils.isInstall
 * reports as not installed, and prefetches their images through ImageDownloader. getCurPushItem
 * picks one entry, rotating by a last-shown id kept in SharedPreferences, and caches it in the
 * singleton. exitGame shows an ExitDialog for that entry only when canShowExit finds its image
 * already available locally; otherwise it ends the process. Initialize must run first, because the
 * other methods read mContext and mDownloader.
 */
package com.games.gp.sdks.exit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitPushManager {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static ExitPushManager _instance = null;
    private Context mContext = null;
    private ImageDownloader mDownloader = null;
    private ExitPushData mPushData = null;
    /**
     * -1 means not read yet; getLastPushItemId reads the preference again while this value is not
     * positive.
     */
    private int mLastPushItemId = -1;
    /**
     * Set by the first getCurPushItem call that finds an entry. After that it is returned
     * unchanged, even if RefreshData removes it or later parsing adds entries.
     */
    private ExitPushItem mCurPushItem = null;

    private ExitPushManager() {
    }

    public static ExitPushManager getInstance() {
        if (_instance == null) {
            _instance = new ExitPushManager();
        }
        return _instance;
    }

    public void Initialize(Context context) {
        mContext = context;
        mDownloader = new ImageDownloader(context);

        // Fetching and parsing run off the calling thread, so this method returns before any data
        // is loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mPushData is assigned with an empty list before the request. getData and
                // getCurPushItem can therefore see a partly filled list while parsing is still
                // running.
                mPushData = new ExitPushData();
                mPushData.items = new ArrayList<>();

                String jsonStr = ADNet.getInstance().GetExitData();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // Returning here leaves mPushData with an empty list and skips the final image
                    // prefetch at the end of run().
                    if (!json.has("data")) {
                        return;
                    }

                    JSONObject dataRes = json.optJSONObject("data");
                    if (dataRes == null) {
                        return;
                    }

                    if (dataRes.has("images")) {
                        try {
                            JSONObject imagesRes = dataRes.optJSONObject("images");
                            if (imagesRes != null) {
                                // images is an object keyed by entry id. Keys arrive in JSONObject
                                // iteration order, and that becomes the list order getCurPushItem
                                // scans.
                                Iterator<String> keys = imagesRes.keys();
                                if (keys != null) {
                                    while (keys.hasNext()) {
                                        String key = keys.next();

                                        JSONObject item = imagesRes.optJSONObject(key);

                                        // A key that is not a number, such as "a1", leaves the id
                                        // at 0.
                                        int itemIntId = 0;
                                        try {
                                            itemIntId = Integer.parseInt(key);
                                        } catch (Exception ex) {
                                        }

                                        ExitPushItem pushItem = ExitPushItem.Parse(itemIntId, item);
                                        if (pushItem != null) {
                                            // Entries whose linkUrl is reported as installed are
                                            // dropped, so the list offers only targets not already
                                            // on the device.
                                            if (!Utils.isInstall(mContext, pushItem.linkUrl)) {
                                                mPushData.items.add(pushItem);
                                            }
                                        }
                                    }
                                }
                            }
                            // Prefetches the image of the chosen entry on its own thread. The
                            // bitmap is recycled at once, since canShowExit later asks
                            // getPicWithoutDownload for the same URL instead of using this object.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ExitPushItem curItem = getCurPushItem();
                                    if (curItem == null) {
                                        return;
                                    }

                                    Bitmap bitmap = mDownloader.getPic(curItem.imgUrl);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                            }).start();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (dataRes.has("mores")) {
                        try {
                            JSONArray moresRes = dataRes.optJSONArray("mores");
                            // Each mores entry gets its array index as its id, so the entry at
                            // index 2 has id 2 and can share an id with an images entry. These
                            // entries go into the same items list. A missing array or a non-object
                            // element throws, which ends this loop but keeps the entries already
                            // added.
                            for (int i = 0; i < moresRes.length(); ++i) {
                                JSONObject objTmp = moresRes.getJSONObject(i);
                                ExitPushItem pushItem = ExitPushItem.Parse(i, objTmp);
                                if (pushItem != null) {
                                    if (!Utils.isInstall(mContext, pushItem.linkUrl)) {
                                        mPushData.items.add(pushItem);

                                        // The image is fetched inline on this thread first. Only
                                        // if that returns null is one more attempt made on a
                                        // separate thread.
                                        Bitmap bitmap = mDownloader.getPic(pushItem.imgUrl);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        } else {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap bitmap = mDownloader.getPic(pushItem.imgUrl);
                                                    if (bitmap != null) {
                                                        bitmap.recycle();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (Exception ex) {
                }

                // If getCurPushItem already cached a choice during the images phase, that same
                // entry's image is fetched again here.
                ExitPushItem curItem = getCurPushItem();
                if (curItem == null) {
                    return;
                }

                Bitmap bitmap = mDownloader.getPic(curItem.imgUrl);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }).start();

    }

    public void OnClick(ExitPushItem item) {
        String targetUrl = item.linkUrl;
        if ((targetUrl.startsWith("http"))) {
            Utils.callWebBrowser(mContext, targetUrl);
        } else if ((targetUrl.startsWith("www"))) {
            Utils.callWebBrowser(mContext, targetUrl);
        } else {
            Uri packageURI = Uri.parse("market://details?id=" + targetUrl);
            Utils.startIntent(mContext, packageURI, "com.android.vending");
        }
    }

    /**
     * Removes entries whose target has since been installed from both lists. mCurPushItem is not
     * cleared, so a cached choice stays even if it is removed here.
     */
    public void RefreshData() {
        if (mPushData == null) {
            return;
        }

        if (mPushData.items == null && mPushData.mores == null) {
            return;
        }

        if (mPushData.items != null) {
            // Matches are collected first and removed after the loop, so removals do not shift the
            // index-based scan.
            ArrayList<ExitPushItem> canDeleteItems = new ArrayList<>();
            for (int i = 0; i < mPushData.items.size(); ++i) {
                ExitPushItem item = mPushData.items.get(i);
                if (Utils.isInstall(mContext, item.linkUrl)) {
                    canDeleteItems.add(item);
                }
            }

            if (canDeleteItems.size() > 0) {
                mPushData.items.removeAll(canDeleteItems);
            }
        }


        if (mPushData.mores != null) {
            ArrayList<ExitPushItem> canDeleteItems = new ArrayList<>();
            for (int i = 0; i < mPushData.mores.size(); ++i) {
                ExitPushItem item = mPushData.mores.get(i);
                if (Utils.isInstall(mContext, item.linkUrl)) {
                    canDeleteItems.add(item);
                }
            }

            if (canDeleteItems.size() > 0) {
                mPushData.mores.removeAll(canDeleteItems);
            }
        }
    }

    /**
     * Only a positive cached id skips the read. A stored 0, which is also the default when nothing
     * was saved, causes a preference read on every call.
     */
    public int getLastPushItemId() {
        if (mLastPushItemId > 0) {
            return mLastPushItemId;
        }

        SharedPreferences prefs = mContext.getSharedPreferences("exit_push", Activity.MODE_PRIVATE);
        mLastPushItemId = prefs.getInt("exit_push_last_id", 0);
        return mLastPushItemId;
    }

    /**
     * Writes only the preference. Once mLastPushItemId holds a positive value it is left as is, so
     * in this process getLastPushItemId keeps returning the earlier id.
     */
    public void setLastPushItemId(int id) {
        SharedPreferences prefs = mContext.getSharedPreferences("exit_push", Activity.MODE_PRIVATE);
        prefs.edit().putInt("exit_push_last_id", id).apply();
    }

    public ExitPushData getData() {
        return mPushData;
    }

    /**
     * Returns the first entry, in list order, whose id exceeds the last shown id, or wraps to the
     * first entry. With ids [3, 5, 8] and last id 5 it returns 8; with last id 8 no id is larger,
     * so it returns 3.
     */
    public ExitPushItem getCurPushItem() {
        if (mCurPushItem != null) {
            return mCurPushItem;
        }

        if (mPushData == null || mPushData.items == null) {
            return null;
        }

        if (mPushData.items.size() == 0) {
            return null;
        }

        int lastId = getLastPushItemId();
        for (int i = 0; i < mPushData.items.size(); ++i) {
            ExitPushItem item = mPushData.items.get(i);
            if (item.id > lastId) {

                mCurPushItem = item;
                return mCurPushItem;
            }
        }

        mCurPushItem = mPushData.items.get(0);
        return mCurPushItem;
    }

    /**
     * True only when an entry exists, Initialize has run, both URLs are non-empty and the image is
     * available without a download. The probe bitmap is recycled because exitGame loads its own
     * copy.
     */
    public boolean canShowExit() {
        ExitPushItem curItem = getCurPushItem();
        if (curItem == null) {
            return false;
        }

        if (mDownloader == null) {
            return false;
        }

        if (mPushData == null) {
            return false;
        }

        if (TextUtils.isEmpty(curItem.linkUrl)) {
            return false;
        }

        if (TextUtils.isEmpty(curItem.imgUrl)) {
            return false;
        }

        Bitmap bitmap = mDownloader.getPicWithoutDownload(curItem.imgUrl);
        if (bitmap == null) {
            return false;
        }

        bitmap.recycle();
        return true;
    }

    /**
     * With no showable entry, the process ends immediately through System.exit(0). Otherwise the
     * dialog is shown and the entry id is saved, so a later session's getCurPushItem moves on to
     * the next higher id.
     */
    public void exitGame() {
        if (!canShowExit()) {
            System.exit(0);
            return;
        }

        ExitPushItem item = getCurPushItem();
        ExitDialog dialog = new ExitDialog(mContext, item, mDownloader.getPicWithoutDownload(item.imgUrl));
        dialog.show();
        setLastPushItemId(item.id);
    }
}
