/*
 * Adapts the MobiGame ad calls to the bidding base class through one shared instance. Init reports
 * success at once. loadAd sends an AD (interstitial) or Video item to a creator that registers a
 * listener with MobiGame. That listener turns each MobiGame event into the inherited load,
 * display, play and close reports for the same item. showAd then calls MobiGame's show method for
 * the item's type, so an item's events are reported only if loadAd registered its listener first.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.models.PushType;

public class GMGController extends BaseBid {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static GMGController _instance = new GMGController();

    public static GMGController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String appSecret) {
        // No MobiGame setup happens here; the id, key and secret are ignored and a successful init
        // is reported straight away.
        sendInitResult(true);
    }


    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }


    /**
     * 加载广告
     */
    @Override
    public void loadAd(final BiddingItem item) {
        switch (item.type) {
            case AD:
                createScreen(item);
                break;
            case Video:
                createVideo(item);
                break;
            default:
                break;
        }
    }


    /**
     * Load results pass a code with the item: 1 when ready, 0 on failure with MobiGame's message,
     * -1 for no fill and -2 with download error when an image failed to load.
     */
    private void createScreen(final BiddingItem item) {
        MobiGame.InitAd(GPSDK.staIshorizontal, new MobiGame.MobiAdListener() {
            @Override
            public void OnAdReady() {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void OnAdFail(String msg) {
                sendLoadResult(false, 0, msg, item);
            }

            @Override
            public void OnNoFill() {
                sendLoadResult(false, -1, "no fill", item);
            }

            @Override
            public void OnAdStart() {
                sendDisplayEvent(item);
            }

            @Override
            public void OnAdClick() {
            }

            @Override
            public void OnAdClose() {
                // A closed interstitial counts as a completed play, so a successful play result is
                // sent before the close event.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }


            @Override
            public void ImageNotLoaded() {
                sendLoadResult(false, -2, "download error", item);
            }
        });
    }

    private void createVideo(final BiddingItem item) {
        MobiGame.InitVideo(GPSDK.staIshorizontal, new MobiGame.MobiVideoListener() {

            @Override
            public void OnVideoReady() {
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void OnVideoFail(String msg) {
                sendLoadResult(false, 0, msg, item);
            }

            @Override
            public void OnNoFill() {
                sendLoadResult(false, -1, "no fill", item);
            }

            @Override
            public void OnVideoStart() {
                sendDisplayEvent(item);
            }

            @Override
            public void OnVideoClick() {
            }

            @Override
            public void OnVideoClose() {
                sendCloseEvent(item);
            }

            @Override
            public void OnVideoEnd(boolean isSkip) {
                // Video play success depends on skipping: a skipped video reports a failed play
                // with reason skip, otherwise success; the close event is sent separately from
                // OnVideoClose.
                if (isSkip) {
                    sendPlayResult(false, "skip", item);
                } else {
                    sendPlayResult(true, "", item);
                }
            }
        });
    }

    /**
     * 显示广告类型
     */
    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case AD:
                MobiGame.ShowAd();
                break;
            case Video:
                MobiGame.ShowVideo();
                break;
            default:
                break;
        }
    }
}
