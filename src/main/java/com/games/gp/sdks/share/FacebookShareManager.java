/*
 * Opens a URL in one specific app. jumpToFBPage does nothing unless that package is installed;
 * otherwise it sends a VIEW intent restricted to that package. Both event methods are empty.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

public class FacebookShareManager {
    public static void sendCompletedRegistrationEvent() {
    }

    public static void sendAppActivatedEvent() {
    }

    public static void jumpToFBPage(String url) {
        try {
            final Activity act = AdSDKApi.GetContext();
            if (!Utils.isInstall(act, "com.facebook.katana")) {
                return;
            }

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse(url));
            act.startActivity(intent);
        } catch (Exception ex) {
            // Any exception, such as no activity handling the intent, is printed and swallowed.
            ex.printStackTrace();
        }
    }
}
