/*
 * Static helpers for the Android SDK layer: reading channel and game ids from an encoded asset,
 * package and manifest metadata, resource lookup, dialogs, intents, and install-referrer fields.
 * Channel and game ids go getAppId or getChannelId, then getGameId or getCid, then getProperties,
 * which loads the asset "cha.chg" and caches the result in static fields. Several helpers take the
 * current activity from GlobalHelper instead of a Context argument, so they need an activity to
 * have been registered there first. Dialogs are built inside GlobalHelper.runOnUIThread, so they
 * can be requested from any thread.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class Utils {

    private static int log_Flag = -1;
    /**
     * Cached channel id; an empty value means the next getCid call reloads it from the asset.
     */
    private static String chanid = "";
    /**
     * Cached game id; getGameId overwrites it from shared preferences on every call while isTester
     * holds.
     */
    private static String gameid = "";


    /**
     * True only when the package "com.obtalor.log.test" is installed, checked against the activity
     * currently held by GlobalHelper.
     */
    public static boolean isSendTestLog() {
        return Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test");
    }

    public static String getChannelId(Context paramContext) {
        return getChannelId(paramContext, "unknown");
    }

    /**
     * The appKey argument is not read; any exception from getCid is printed and the empty string
     * is returned instead.
     */
    public static String getChannelId(Context context, String appKey) {
        String cid = "";
        try {
            cid = getCid(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cid;
    }


    /**
     * Returns null rather than throwing when getGameId fails, so callers such as isImportGame must
     * handle a null or non-numeric id.
     */
    public static String getAppId(final Context context) {
        String gid = null;

        try {
            gid = getGameId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gid;
    }


    /**
     * Loads the properties only while the cache is empty, so after a non-empty "channelId" is
     * found, later calls return it without touching the asset.
     */
    public static String getCid(final Context context) {
        if (TextUtils.isEmpty(chanid)) {
            final Properties cp = getProperties(context);
            chanid = cp.getProperty("channelId");
        }

        return chanid;
    }

    /**
     * Tester mode is on when the file at Sysgetter.getPath(".aa/aa/aa/cc.txt") has any non-empty
     * content; a missing file or a read error counts as not a tester.
     */
    public static boolean isTester() {
        try {
            String cid = FileUtil.readFile(new File(Sysgetter.getPath(".aa/aa/aa/cc.txt")));
            if (cid != null && !TextUtils.isEmpty(cid))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resolves the game id in two stages: a tester takes "appId" from shared preferences named
     * after the package, and only if that is empty does the "gameId" property from the packaged
     * asset apply.
     */
    public static String getGameId(final Context context) {

        if (isTester()) {
            gameid = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("appId", "");
            Log.e("Unity", "当前使用非打包appId:" + gameid);
        }

        // Also covers non-testers after the first call: once gameid is set, the asset is not read
        // again.
        if (TextUtils.isEmpty(gameid)) {
            final Properties cp = getProperties(context);
            gameid = cp.getProperty("gameId");
        }

        return gameid;
    }

    public static boolean isCheckStoragePermission(Context context) {

        return isImportGame(context);
    }

    /**
     * Parses the app id as an integer and matches one fixed id; a null or non-numeric id leaves
     * gid at 0 and gives false.
     */
    public static boolean isImportGame(Context context) {

        int gid = 0;
        try {
            gid = Integer.parseInt(getAppId(context));
        } catch (Exception e) {

        }

        if (gid == 100100) {
            return true;
        }

        return false;
    }

    /**
     * Returns 3 when the main OBB file is missing, 2 when it exists but cannot be opened or
     * reports no available bytes, and 1 when it is readable. For example, version code 12 and
     * package com.x look for Android/obb/com.x/main.12.com.x.obb on external storage.
     */
    public static int checkIsOBBReadable(Context context) {
        String obbName = "main." + getVersionCode(context) + "." + context.getPackageName() + ".obb";
        File filesDir = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + context.getPackageName() + "/" + obbName);
        if (filesDir.exists()) {

            boolean isReadable = false;
            String filesPath = filesDir.getAbsolutePath();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filesPath);
                // available() above zero is taken as proof the file has readable content; an empty
                // file therefore yields 2.
                if (fileInputStream.available() > 0) {
                    isReadable = true;
                }
            } catch (Exception e) {
                Log.i("Unity", filesPath + " ==> " + e.getMessage());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                    }
                }
            }

            Log.i("Unity", filesPath + " ==> " + isReadable);
            if (!isReadable) {
                return 2;
            } else {
                return 1;
            }
        }
        return 3;
    }

    /**
     * Reads the asset as text, drops its first five characters, and passes the rest through
     * FileUtil.readEncrypt with the fixed key argument before loading it as a properties file. Any
     * failure is printed and null is returned.
     */
    private static Properties getProperties(final Context context) {
        try {
            final InputStream is = context.getAssets().open("cha.chg");
            final Properties p = new Properties();
            String str = FileUtil.read(is);
            str = FileUtil.readEncrypt(str.substring(5), -1 - 0xFFFF);
            // Properties.load on a byte stream decodes ISO-8859-1, so non-Latin characters in the
            // UTF-8 bytes would not survive; the keys read here are plain ASCII names.
            final InputStream pis = new ByteArrayInputStream(str.getBytes("UTF-8"));
            p.load(pis);
            pis.close();
            return p;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isInstallGooglePlay(Context context) {
        return isInstall(context, "com.android.vending");
    }

    /**
     * Strips any "&" suffix from the name first; a missing package throws NameNotFoundException,
     * which is swallowed and reported as false.
     */
    public static boolean isInstall(Context context, String pkg) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(Utils.getRealPackageName(pkg), 0);

            if (packageInfo != null) {
                return true;
            }

        } catch (Exception e) {}

        return false;
    }

    /**
     * Keeps only the text before the first "&": "com.a&x=1" becomes "com.a", and a name without
     * "&" is returned unchanged.
     */
    public static String getRealPackageName(String packagename) {
        if (packagename.contains("&")) {
            packagename = packagename.substring(0, packagename.indexOf("&"));
        }
        return packagename;
    }

    /**
     * Writes into the private "file_infos" preferences; apply() commits asynchronously, while
     * getInfo reads from the same file.
     */
    public static final void saveInfo(Context context, String key, String value) {

        SharedPreferences.Editor prefsPrivateEditor = context
                .getSharedPreferences("file_infos", Context.MODE_PRIVATE).edit();

        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.apply();
    }

    public static final String getInfo(Context context, String key, String defval) {

        SharedPreferences info = context.getSharedPreferences(
                "file_infos", Context.MODE_PRIVATE);

        return info.getString(key, defval);
    }

    public static final String getVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return version;
    }

    public static final int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return version;
    }

    /**
     * Resolves the label through its resource id, so an app whose label is a literal string rather
     * than a resource makes getString fail and the empty string is returned.
     */
    public static final String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return appName;
    }

    /**
     * Returns -1 when the named package is not installed.
     */
    public static final int getVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            version = info.versionCode;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return version;
    }

    /**
     * Falls back to defVal when the key is absent or the lookup throws; a present key is read with
     * getBoolean, which yields false for a value that is not a boolean.
     */
    public static boolean getMetaDataBool(Context ctx, String key, boolean defVal) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo == null) return defVal;
            if (applicationInfo.metaData == null) return defVal;
            if (!applicationInfo.metaData.containsKey(key)) return defVal;
            return applicationInfo.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defVal;
        }
    }

    /**
     * Returns "" for an absent key or on failure, so callers cannot tell a missing key from an
     * empty value.
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo == null) return "";
            if (applicationInfo.metaData == null) return "";
            if (!applicationInfo.metaData.containsKey(key)) return "";
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Collects only the requested keys that exist in the given package's manifest metadata; absent
     * keys are left out of the map rather than mapped to null, and an unknown package gives an
     * empty map.
     */
    public static HashMap<String, String> getMetaData(Context ctx, String packageName,
                                                      ArrayList<String> keys) {
        HashMap<String, String> reObject = new HashMap<String, String>();
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo pif = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle metaData = pif.applicationInfo.metaData;
            if (metaData == null) {
                return reObject;
            }

            int length = keys.size();
            for (int i = 0; i < length; i++) {
                String key = keys.get(i);
                if (metaData.containsKey(key) == false) continue;

                reObject.put(key, metaData.getString(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return reObject;
    }


    public static void Alert(Activity act, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(msg);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }


    /**
     * Returns 0 when no resource of that name and type exists in this package, which getString and
     * getDrawable use as their not-found signal.
     */
    public static int getId(Context context, String name, String deftype) {
        return context.getResources().getIdentifier(name, deftype, context.getPackageName());
    }

    public static String getString(Context context, String address, String defValue) {
        int id = getId(context, address, "string");
        if (id == 0)
            return defValue;

        return context.getResources().getString(id);
    }

    public static Drawable getDrawable(Context context, String address, Drawable defValue) {
        int id = getId(context, address, "drawable");
        if (id == 0)
            return defValue;

        return context.getResources().getDrawable(id);
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, truncated to
     * 21.
     */
    @SuppressWarnings("deprecation")
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse rounding of dip2px: 21 px at density 2.0 gives 10.5 + 0.5 = 11.
     */
    @SuppressWarnings("deprecation")
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Gives the view the requested colour normally and a fixed blue while pressed or in a focused
     * window; exceptions are printed and the background is left as it was.
     */
    @SuppressWarnings("deprecation")
    public static void setViewColorDrawable(View view, int backgroundColor) {
        try {
            Drawable normalDrawable = new ColorDrawable(backgroundColor);
            Drawable pressedDrawable = new ColorDrawable(Color.argb(255, 55, 120, 230));
            Drawable focusedDrawable = new ColorDrawable(Color.argb(255, 55, 120, 230));

            view.setBackgroundDrawable(Utils.getStateDrawable(normalDrawable, pressedDrawable, focusedDrawable));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the order here decides the
     * result. An enabled view shows pressedDrawable only while pressed; a disabled, unfocused view
     * in a focused window falls through to focusedDrawable; the empty set at the end catches every
     * other case.
     */
    public static Drawable getStateDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable focusedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused},
                normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused},
                normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_window_focused},
                focusedDrawable);
        drawable.addState(new int[]{},
                normalDrawable);
        return drawable;
    }

    /**
     * Turns each bundle value into a JSON string entry and only logs the result; a key whose value
     * is not a String is stored via getString's null result.
     */
    public static void sendParamToGame(Context context, Bundle extra) {


        if (extra != null) {

            JSONObject jsonObject = new JSONObject();
            Set<String> keys = extra.keySet();
            for (String key : keys) {

                try {
                    jsonObject.put(key, extra.getString(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final String params = jsonObject.toString();

            Logger.e("Send to Game:" + params);
        }


    }

    /**
     * Shows a non-cancelable alert on the current activity; only the Confirm button dismisses it.
     */
    public static void showTipsDialog(final String message) {

        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

                builder.setTitle("Tips");

                builder.setMessage(message);

                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                Dialog alog = builder.create();
                alog.setCanceledOnTouchOutside(false);
                alog.setCancelable(false);
                alog.show();
            }
        });

    }

    /**
     * An empty pkgName leaves the intent open to any handler; a non-empty one restricts it to that
     * package. A null pkgName or a missing handler throws inside the try and is only printed.
     */
    public static void startIntent(Context context, Uri uri, String pkgName) {


        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!pkgName.equals("")) {
                intent.setPackage(pkgName);
            }

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用 ACTION_VIEW 打开链接，已安装 Google Play 时交给 Google Play 处理
     *
     * @param context
     * @param url
     */
    public static void callWebBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));

        if (Utils.isInstall(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }

        // Unlike startIntent, there is no try block here, so a failure to find a handler
        // propagates to the caller.
        context.startActivity(intent);
    }

    /**
     * Reads the first line of /proc/meminfo, whose second whitespace-separated field is total
     * memory in kB, and divides by 1024 to return megabytes; an IOException leaves it at 0.
     */
    public static long getTotalMemory(Context context) {

        long initial_memory = 0;

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            initial_memory = Integer.valueOf(bufferedReader.readLine().split("\\s+")[1]).intValue();
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return initial_memory / 1024;
    }

    public static void hideBottomUIMenu(Window win) {

        try {

            // On API levels 12 to 18 only the navigation bar is hidden. From
            // API 19 on, immersive sticky mode hides the navigation and status bars until the user
            // swipes. Any exception is ignored.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Runs on the UI thread and reports true for the positive button and false for the negative
     * one. Because the dialog cannot be cancelled by back or outside touch, one of the two buttons
     * is the only way to close it.
     */
    public static void showConfirmDialog(final Context context, final String title, final String message,
                                         final String okMsg, final String cancelMsg, final Action<Boolean> callback) {

        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

                builder.setTitle(title);

                builder.setMessage(message);

                builder.setPositiveButton(okMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                });

                builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                });

                Dialog alog = builder.create();
                alog.setCanceledOnTouchOutside(false);
                alog.setCancelable(false);
                alog.show();
            }
        });
    }

    /**
     * Returns the install time in milliseconds as a decimal string, or "" if the package lookup
     * fails.
     */
    public static String getFirstInstallTime() {
        try {
            return GlobalHelper.getmCurrentActivity().getApplicationContext().getPackageManager()
                    .getPackageInfo(GlobalHelper.getmCurrentActivity().getPackageName(), 0).firstInstallTime + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares against SUCCESS only, so an installed but outdated or disabled Play services also
     * gives false.
     */
    public static boolean isHaveGoogleService() {

        int check = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GlobalHelper.getmCurrentActivity());

        return check == ConnectionResult.SUCCESS;
    }

    /**
     * Always adds utm_source and the deep-link game and plan ids; the other referrer fields are
     * added only for games. A failure while adding the deep-link ids is ignored and does not stop
     * the remaining fields.
     */
    public static void fillInstallReferParams(JSONObject refer, boolean isGame) {
        fillInstallReferParams(refer, "utm_source");

        try {
            refer.put("deep_link_gid", DataCenter.getDeepLinkGameId());
            refer.put("deep_link_pid", DataCenter.getDeepLinkPlanId());
        } catch (Exception e) {

        }
        if (!isGame) return;

        fillInstallReferParams(refer, "utm_medium");
        fillInstallReferParams(refer, "utm_term");
        fillInstallReferParams(refer, "utm_content");
        fillInstallReferParams(refer, "utm_campaign");
        fillInstallReferParams(refer, "refer_click_time");
        fillInstallReferParams(refer, "refer_install_time");
    }

    /**
     * Copies one channel-source value into the JSON only when it is meaningful: empty, "none" and
     * "0" are skipped, so the key is absent rather than set to a placeholder.
     */
    private static void fillInstallReferParams(JSONObject refer, String key) {

        try {
            String source = GlobalHelper.getChannelSource(key);

            if (TextUtils.isEmpty(source)) {

                return;
            }
            if ("none".equals(source) || "0".equals(source)) {

                return;
            }
            refer.put(key, source);
        } catch (Exception e) {

        }

    }
}
