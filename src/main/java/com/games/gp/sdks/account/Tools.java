/*
 * Static helpers for the account SDK: hex MD5 of a string, checking for and launching installed
 * packages, opening a URL in a browser dialog on the current activity, unpacking a zipped web page
 * to local storage, and building a per-install UUID. getUuid caches its result both in mUUID and
 * in the package-named SharedPreferences, so the derivation runs only until one value has been
 * stored. Both getUuid and openUrlWithDialog depend on GlobalHelper's current activity being set.
 * The two web-page methods share WebPageDownLoader's extraction directory and re-extract the
 * archive only when the requested HTML file is missing or a re-unpack is forced.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.games.gp.sdks.FileUtil;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class Tools {
    private static String mUUID = "";
    public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

    /**
     * Returns the lowercase hex MD5, or "" when the digest algorithm is unavailable. Each char is
     * narrowed to its low byte before hashing rather than being encoded through a charset.
     */
    public static String MD5(String strObj) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        // md.digest() 该函数返回值为存放哈希值结果的byte数组
        byte[] bytes = new byte[strObj.toCharArray().length];
        for (int n = 0; n < strObj.toCharArray().length; n++) {
            bytes[n] = (byte) strObj.toCharArray()[n];
        }
        return getMd5(md.digest(bytes));
    }

    /**
     * Writes two hex digits per byte. Masking with 0xff maps a negative byte into 0..255, and
     * values below 16 get a leading zero, so 0x0A becomes "0a" and -1 becomes "ff". A 16-byte MD5
     * digest therefore always yields 32 characters.
     */
    static String getMd5(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xff;
            if (value < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(value));
        }
        return stringBuffer.toString();
    }

    /**
     * Strips any "&" suffix first. The NameNotFoundException thrown for an absent package is
     * treated, like any other failure, as not installed.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            packageName = getRealPackageName(packageName);
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return pi != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: "com.x.game&ref=1" becomes "com.x.game", and a name with no "&" comes back
     * unchanged. A null name throws from contains.
     */
    public static String getRealPackageName(String packageName) {
        //去掉包名中“&”及其后面的部分
        if (packageName.contains("&"))
            packageName = packageName.substring(0, packageName.indexOf("&"));
        return packageName;
    }

    /**
     * Starts the package's launch intent from the given context. The overload below differs only
     * in copying the bundle's extras onto that intent first.
     */
    public static void openApp(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent it = packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(it);
    }


    public static void openApp(String packageName, Context mContext, Bundle bundle) {
        PackageManager packageManager = mContext.getPackageManager();
        Intent it = packageManager.getLaunchIntentForPackage(packageName);
        it.putExtras(bundle);
        mContext.startActivity(it);
    }

    /**
     * Only the first optional bundle is used and any others are ignored; the dialog always opens
     * without an exit button.
     */
    public static void showWebViewByDialog(String url, HashMap<String, String> param, Bundle... bundles) {
        Bundle bundle = (bundles != null && bundles.length > 0 ? bundles[0] : null);
        openUrlWithDialog(url, param, bundle, false);
    }

    /**
     * Packs the URL, the parameter map and the bundle into an Intent that the dialog reads.
     * Nothing is shown unless the current activity is an Activity, so a null or non-activity
     * context drops the request without any error.
     */
    private static void openUrlWithDialog(String pageUrl, HashMap<String, String> param, Bundle bundle, boolean isNeedExitButton) {
        final Context context = GlobalHelper.getmCurrentActivity();
        final Intent intent = new Intent();
        if (param != null && !param.isEmpty()) {
            ArrayList<String> arrKeys = new ArrayList<>();
            ArrayList<String> arrValues = new ArrayList<>();
            Set<String> keys = param.keySet();
            Iterator<String> iterator = keys.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        String value = param.get(key);
                        // Entries with a null key or value are skipped so the two lists stay
                        // index-aligned, with key i always pairing with value i.
                        if (key != null && value != null) {
                            arrKeys.add(key);
                            arrValues.add(value);
                        }
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            }
            if (arrKeys.size() > 0 && arrValues.size() > 0) {
                intent.putStringArrayListExtra("param_key", arrKeys);
                intent.putStringArrayListExtra("param_values",
                        arrValues);
            }
        }

        intent.putExtra("home_page_url", pageUrl);
        // Bundle extras are merged after home_page_url, so a bundle entry under that same key
        // replaces the URL.
        if (bundle != null)
            intent.putExtras(bundle);
        // The dialog is built and shown on the UI thread because this method may be called from
        // any thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewBrowserDialog dialog = new NewBrowserDialog(context,
                            intent, isNeedExitButton);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Loads the HTML file from the extracted web-page directory into the WebView. When the file is
     * absent or needDlReUnpackage is set, the stored web-page record is removed and the archive at
     * path is unzipped first.
     */
    public static void openWebPage(Context context, WebView webView, String path, String htmlName, boolean needDlReUnpackage) {
        String basePath = WebPageDownLoader.getWebPagePath(context);
        String urlPath = basePath + htmlName;
        File file = new File(urlPath);
        try {
            MD5Util.getFileMD5String(file);
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
        if (!file.exists() || needDlReUnpackage) {
            //删除数据库中当前的网页记录
            ImageLoadBiz biz = new ImageLoadBiz();
            biz.removeWebPageRecord(context);
            FileUtil.unZip(context, path, WebPageDownLoader.getWebPagePath(context));
            Logger.d("unpkg " + path);
        }
        urlPath = "file:///" + urlPath;
        webView.loadUrl(urlPath);
    }

    /**
     * Applies the same extraction rule as openWebPage but returns the URL instead of loading it.
     */
    public static String getLocalUrl(Context context, String path, String htmlName, boolean needDlReUnpackage) {
        String basePath = WebPageDownLoader.getWebPagePath(context);
        String urlPath = basePath + htmlName;
        File file = new File(urlPath);
        if (!file.exists() || needDlReUnpackage) {
            //删除数据库中当前的网页记录
            ImageLoadBiz biz = new ImageLoadBiz();
            biz.removeWebPageRecord(context);
            FileUtil.unZip(context, path, WebPageDownLoader.getWebPagePath(context));
        }
        return "file://" + urlPath;
    }

    /**
     * Derives the UUID once per install and saves it under "_game_uuid___". DEFAULT_UUID is
     * returned without being cached when there is no current activity or the derivation throws, so
     * a later call tries again.
     */
    public static String getUuid() {
        if ("".equals(mUUID)) {
            Context context = GlobalHelper.getmCurrentActivity();
            if (context == null)
                return DEFAULT_UUID;
            String pkgName = context.getPackageName();
            SharedPreferences sp = context.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
            mUUID = sp.getString("_game_uuid___", "");
            if (!"".equals(mUUID))
                return mUUID;
            // Records only once whether an earlier login existed: 1 if getLastLoginRecord finds a
            // user, otherwise 2. A positive stored value is left untouched.
            long type = RecordUtil.readLong(context,"spv_temp","__type__");
            if(type<=0){
                User lastUser = UserAPI.getLastLoginRecord(GlobalHelper.getmCurrentActivity());
                if(lastUser!=null || type==1){
                    RecordUtil.writeRecord(context,"spv_temp","__type__",1);
                }else{
                    RecordUtil.writeRecord(context,"spv_temp","__type__",2);
                }
            }

            try {
                // The random part is reused from RecordUtil when present; otherwise a fresh random
                // UUID with its dashes removed is stored there.
                String readId = RecordUtil.readRecord(context,"spv_temp","abc_124");
                if(TextUtils.isEmpty(readId)){
                    readId = UUID.randomUUID().toString().replace("-", "");
                    RecordUtil.writeRecord(context,"spv_temp","abc_124",readId);
                }
                long randomInt = readId.hashCode();
                String channel = Utils.getChannelId(context);
                // String concatenation turns a null android_id into the text "null", so hashCode
                // never runs on null.
                String androidId = ""
                        + Settings.Secure.getString(GlobalHelper.getmCurrentActivity().getContentResolver(),
                        "android_id");
                long androidIdInt = androidId.hashCode();
                long channelInt = channel.hashCode();
                // The upper 32 bits come from the random ID's hash and the lower 32 from the
                // channel hash. The mask is needed because the int hash is sign-extended: a
                // channel hash of -1 would become 0xFFFFFFFFFFFFFFFF and wipe out the random half,
                // whereas masked it is 0x00000000FFFFFFFF.
                long leastBits =  (randomInt<<32) |(channelInt & 0xFFFFFFFFL);
                // The android_id hash fills the most significant 64 bits. Because it is a
                // sign-extended int, its top 32 bits are either all zeros or all ones.
                String uuid = new UUID(androidIdInt, leastBits).toString();
                sp.edit().putString("_game_uuid___", uuid).apply();
                mUUID = uuid;
            } catch (Exception e) {
                return DEFAULT_UUID;
            }
        }
       return mUUID;
    }
}
