/*
 * Builds and queries the list of promoted apps shown on the launcher's promotion wall.
 * checkShellData fetches the shell JSON once per process, stores it, parses it into big and small
 * items, and saves the display settings. It also fills the static list that the getters and
 * isPackageInShell read later, so it must run before them. An item counts as usable only when its
 * image decodes through GetDrawable and its package is not installed.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShellManager {
    /**
     * Holds every parsed item, including items with no image or an installed package. The getters
     * filter again on each call.
     */
    private static List<ShellItem> ShellDatas = new ArrayList<ShellItem>();
    /**
     * Set before the request is made, so a failed or empty fetch is not retried within the
     * process.
     */
    private static boolean hasRequestServer = false;

    /**
     * Relies on ShellMainActivity.instance being set; the activity's handler checks it for null
     * before calling.
     */
    public static void entryGame(Activity activity) {
        ShellMainActivity.instance.realEnterGame(activity);
    }

    public static boolean checkShellData(final Activity activity) {
        try {

            // Rebuilt on every call from the stored "shellData" string, fetched once per process;
            // an empty or unparsable string leaves the list empty.
            ShellDatas.clear();
            LoadData(activity);

            List<ShellItem> BigDatas = new ArrayList<ShellItem>();
            List<ShellItem> SmallDatas = new ArrayList<ShellItem>();
            String appJson = DataCenter.GetStringFromSp("shellData", "");
            Logger.i("shellData is " + appJson);

            if (!TextUtils.isEmpty(appJson)) {
                List<ShellItem> data = ParseNetData(activity, appJson, "1");
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {

                        ShellItem adModel = data.get(i);
                        ShellDatas.add(adModel);
                        if (HasImage(activity, adModel) && !Utils.isInstall(activity, adModel.getPgName())) {
                            Logger.e(adModel.getIcon() + " add");
                            if (adModel.isBigImg()) {
                                BigDatas.add(adModel);
                            } else {
                                SmallDatas.add(adModel);
                            }
                        } else {
                            Logger.e(adModel.getIcon() + " remove");
                        }
                    }
                }
            }

            Logger.e("bigList.size = " + BigDatas.size());
            Logger.e("smallList.size = " + SmallDatas.size());
            // The wall is shown only when both kinds have at least one usable item; for example,
            // two big items and no small ones returns false.
            if (BigDatas.size() > 0 && SmallDatas.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    private static List<ShellItem> ParseNetData(Activity activity, String appJson, String style) {
        try {
            // A missing "data" object makes optJSONObject return null and toString throw, so the
            // catch returns null and checkShellData adds nothing.
            appJson = new JSONObject(appJson).optJSONObject("data").toString();

            JSONObject jsonObject = new JSONObject(appJson);
            // Show or Hide
            int isShow = jsonObject.optInt("show_type", 1);
            DataCenter.SetIntToSp("isShow", isShow);
            // show awhile close
            int autoCloseTime = jsonObject.optInt("cd", 999);
            DataCenter.SetIntToSp("autoCloseTime", autoCloseTime);

            int show_times = jsonObject.optInt("show_times", 999);
            DataCenter.SetIntToSp("show_times", show_times);

            JSONObject big_images = jsonObject.optJSONObject("big_images");
            JSONObject small_images = jsonObject.optJSONObject("small_images");

            List<ShellItem> datas = new ArrayList<ShellItem>();

            // An item with an empty package and icon represents the bundled default cover that
            // GetDrawable loads from assets. When that cover decodes, it becomes the only big item
            // and the server's big_images are ignored.
            ShellItem shellItem = new ShellItem();
            shellItem.setPgName("");
            shellItem.setIcon("");
            shellItem.setBigImg(true);
            boolean hasSelCover = HasImage(activity, shellItem);
            if (hasSelCover) {
                datas.add(shellItem);
            }
            if (!hasSelCover && big_images != null) {
                Iterator<String> iterator = big_images.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ShellItem item = new ShellItem();

                    item.setPgName(key);
                    item.setIcon(big_images.optString(key, ""));
                    Logger.e("pkg:"+key);
                    Logger.e("icon:"+item.getIcon());
                    datas.add(item);
                    item.setBigImg(true);
                    // Items are listed even without a local image. getPic is called for them here,
                    // and checkShellData later drops any item whose image still fails to load.
                    if (!HasImage(activity, item)) {
                        new ImageDownloader(activity).getPic(item.getIcon());
                    }
                }
            }

            if (small_images != null) {
                Iterator<String> iterator = small_images.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ShellItem item = new ShellItem();

                    item.setPgName(key);
                    item.setIcon(small_images.getString(item.getPgName()));

                    datas.add(item);
                    item.setBigImg(false);

                    if (!HasImage(activity, item)) {
                        new ImageDownloader(activity).getPic(item.getIcon());
                    }
                }
            }

            return datas;

        } catch (Exception e) {
            Logger.e("Ex：" + e.getMessage());
            Logger.printStackTrace(e);
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap GetDrawable(Activity context, ShellItem adModel) {

        // Only a big item with an empty icon uses the bundled asset. A small item with an empty
        // icon goes to ImageDownloader like any other item.
        if (adModel.isBigImg() && TextUtils.isEmpty(adModel.getIcon())) {
            try {
                InputStream is = context.getAssets().open("shell/default_enter.jpg");
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    // Closed in finally so the asset stream is released even when decoding fails;
                    // any exception yields null.
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        ImageDownloader d = new ImageDownloader(context);
        return d.getPic(adModel.getIcon());
    }

    public static boolean HasImage(Activity activity, ShellItem adModel) {

        boolean has = false;
        Bitmap d = GetDrawable(activity, adModel);
        if (d != null) {
            has = true;
        }
        if (d != null) {
            // The decoded bitmap only tests whether an image is present, so it is recycled at once
            // to free its memory, and callers get only the boolean.
            d.recycle();
        }
        Logger.e(adModel.getIcon() + " ==> " + has);
        return has;
    }

    private static void LoadData(Activity activity) {
        if (hasRequestServer) {
            return;
        }
        hasRequestServer = true;
        // A blocking network call on the calling thread, which is the launcher's waiting thread.
        // An empty response keeps whatever shellData was stored earlier.
        String result = GPHttp.postString(URLConfig.getUrlShellData(), "data", null);
        if (!TextUtils.isEmpty(result)) {
            DataCenter.SetStringToSp("shellData", result);
        }
    }

    public static List<ShellItem> GetAllSmallShells(Activity activity) {
        List<ShellItem> shellItems = new ArrayList<ShellItem>();
        for (int i = 0; i < ShellDatas.size(); i++) {
            ShellItem adModel = ShellDatas.get(i);
            if (!adModel.isBigImg()) {
                if (HasImage(activity, adModel)) {
                    if (!Utils.isInstall(activity, adModel.getPgName()))
                        shellItems.add(adModel);
                }
            }
        }

        // Sorted by ascending ignore time: comparing 3 with 10 yields -7, so the item with 3 comes
        // first.
        Collections.sort(shellItems, new Comparator<ShellItem>() {
            @Override
            public int compare(ShellItem lhs, ShellItem rhs) {
                return lhs.getIgnoreTime() - rhs.getIgnoreTime();
            }
        });
        return shellItems;
    }

    /**
     * Uses the same filter as the small list, but keeps the order of ShellDatas and applies no
     * sort.
     */
    public static List<ShellItem> GetAllBigShells(Activity activity) {
        List<ShellItem> shellItems = new ArrayList<ShellItem>();
        for (int i = 0; i < ShellDatas.size(); i++) {
            ShellItem adModel = ShellDatas.get(i);
            if (adModel.isBigImg()) {
                if (HasImage(activity, adModel)) {
                    if (!Utils.isInstall(activity, adModel.getPgName()))
                        shellItems.add(adModel);
                }
            }
        }

        return shellItems;
    }

    public static boolean isPackageInShell(String pkgName) {
        for (int i = 0; i < ShellDatas.size(); i++) {
            ShellItem adModel = ShellDatas.get(i);
            // Matches by substring, not equality: "com.a" matches a stored "com.a.b", and an empty
            // pkgName matches any item.
            if (adModel.getPgName().contains(pkgName))
                return true;
        }
        return false;
    }

}
