/*
 * Remembers a banner show request and replays it when a banner finishes loading. The request stays
 * active until cancelReplaceLogic clears it.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.Action;

public class BannerController {
    private static AdDetail mCurrentBannerItem;

    public static void doCheckReplace(AdDetail item) {
        mCurrentBannerItem = item;
    }
    private static boolean isBannerShowRequest;

    private static int mCurrentPosition;
    private static String bgColor;
    private static boolean bottom;

    private static boolean autoShowWhenLoaded = true;
    private static Action<Boolean> mCallback;

    /**
     * Does nothing until request has been called. autoShowWhenLoaded is never changed in this
     * class, so every load after a request shows the banner with the stored position, colour, side
     * and callback.
     */
    public static void onBannerLoaded() {
        if (!isBannerShowRequest) return;

        if (autoShowWhenLoaded) {
            LAdsAPI.ShowBanner(mCurrentPosition, bgColor, bottom, mCallback);
        }
    }

    public static void request(int position, String color, boolean isBottom, Action<Boolean> cb) {
        isBannerShowRequest = true;
        mCurrentPosition = position;
        bgColor = color;
        bottom = isBottom;
        mCallback = cb;
    }

    public static void cancelReplaceLogic() {
        isBannerShowRequest = false;
    }
}
