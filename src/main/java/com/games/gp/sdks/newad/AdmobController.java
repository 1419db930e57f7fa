/*
 * Adapts the Google Mobile Ads SDK to the BaseBid flow for three ad kinds: interstitials (PushType
 * AD), rewarded video and banners. BaseBid.load holds loadAd back until doInitSDK reports a
 * result. Load callbacks store interstitial and rewarded ads in BaseBid's shared cache under the
 * unit id, and banners register their AdView and loaded flag with BannerManager. showAd reads
 * those entries back, and the full-screen callbacks report display, play and close events through
 * BaseBid's static senders and clear the cache entry, so a second show needs a new load. A show
 * with no cached ad reports 'cache error'.
 */
package com.games.gp.sdks.newad;

import android.view.View;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseBid {
    /**
     * Single eagerly created instance, returned by getInstance and by BaseBid.getBid for the admob
     * channel.
     */
    private static AdmobController _instance = new AdmobController();

    public static AdmobController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String appSecret) {
        // Only an exact empty appId fails fast; a null appId passes this check. The failure still
        // opens BaseBid's init latch, so loads waiting on it then report 'init fail'.
        if ("".equals(appId)) {
            sendInitResult(false);
            return;
        }
        ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);

        // Success is reported from the completion callback whatever the status object says, which
        // opens BaseBid's latch and releases any waiting loads.
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                sendInitResult(true);
            }
        });
    }

    /**
     * Every load uses a plain request with no extras or targeting.
     */
    private AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // Any PushType other than these three does nothing and sends no load result; hasType
        // reports exactly these three types.
        switch (item.type) {
            case AD:
                createAd(item);
                break;
            case Video:
                createVideo(item);
                break;
            case Banner:
                createBanner(item);
                break;
        }
    }

    /**
     * Creates a full-width, 50 dp high AdView and registers it with BannerManager right after
     * starting the load, so the view is cached before any result arrives. The listener later
     * reports the load result and records the loaded flag that configBanner checks before
     * reporting play success.
     */
    private void createBanner(final BiddingItem item) {
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(item.appUnit);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.i("admob banner load failed error code is " + loadAdError.getCode());
                // A failed load reports the SDK error code and marks the unit not loaded, but the
                // view stays cached, so showBanner reuses it rather than creating a new one.
                sendLoadResult(false, loadAdError.getCode(), "", item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                // Code 1 with an empty message is the success form used by every successful load
                // result here.
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }
        });
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 50));
        adView.loadAd(getRequest());
        BannerManager.setBannerView(item.appUnit, adView);
    }

    /**
     * Only a successful load puts the rewarded ad into the shared cache under the bare unit id,
     * which showVideo reads; a failed load leaves any earlier entry as it was.
     */
    private void createVideo(final BiddingItem item) {
        RewardedAd.load(getActivity(), item.appUnit,
                getRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Cached before the success event goes out, so the ad is already available
                        // when that event is handled.
                        setCache(item.appUnit, rewardedAd);
                        sendLoadResult(true, 1, "", item);
                        super.onAdLoaded(rewardedAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
                    }
                });
    }

    private void createAd(final BiddingItem item) {
        InterstitialAd.load(getActivity(), item.appUnit,
                getRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The content callback is attached before caching, so the ad carries it
                        // whenever showScreenAd shows it.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // On dismissal the order is play success, then the cache entry
                                // cleared, then the close event.
                                sendPlayResult(true, "", item);
                                setCache(item.appUnit, null);
                                sendCloseEvent(item);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // A failed show reports a message such as 'fail_3' for SDK code 3,
                                // and no close event follows from this callback.
                                sendPlayResult(false, "fail_" + adError.getCode(), item);
                                setCache(item.appUnit, null);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                sendDisplayEvent(item);
                                // The entry is cleared as soon as the ad appears, so another
                                // showScreenAd before a new load reports 'cache error'.
                                setCache(item.appUnit, null);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                        setCache(item.appUnit, interstitialAd);
                        sendLoadResult(true, 1, "", item);
                        super.onAdLoaded(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
                    }
                });
    }

    @Override
    public void showAd(BiddingItem item) {
        // No init check happens here: interstitial and video shows depend on cache entries left by
        // an earlier load, while a banner show can create its view itself.
        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;
            case Video:
                showVideo(item);
                break;
            case Banner:
                showBanner(item);
                break;
        }
    }

    private void showBanner(BiddingItem item) {
        Logger.i(" 广告请求播放Admob Banner[" + item.appUnit + "] " + item.bottom);
        // Hides a banner still showing from a different channel before this one is shown.
        resetBanner(ChannelType.admob);

        View view = BannerManager.getBannerView(item.appUnit);
        // createBanner caches its view synchronously, so the second lookup finds it even though
        // that load is still pending.
        if (view == null) {
            createBanner(item);
            view = BannerManager.getBannerView(item.appUnit);
        }
        AdView adView = (AdView) view;

        // Only a detached view is added to the container, so repeated shows of one unit do not add
        // it twice.
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
            adView.requestFocus();
        }

        // configBanner edits the RelativeLayout params that the view received when it was added to
        // the container.
        configBanner(item);
    }

    private void showScreenAd(final BiddingItem item) {
        // The entry holds an InterstitialAd after a successful load and null once that ad was
        // shown, dismissed or failed to show.
        InterstitialAd screenAd = (InterstitialAd) getCache(item.appUnit);
        if (screenAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        screenAd.show(getActivity());
    }

    private void showVideo(final BiddingItem item) {
        // Resets the reward flag kept under 'r_' plus the unit (unit 'u1' gives 'r_u1'), so a
        // reward from an earlier show cannot count for this one.
        setCache("r_" + item.appUnit, false);
        RewardedAd rewardedAd = (RewardedAd) getCache(item.appUnit);
        if (rewardedAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // Unlike interstitials, the rewarded ad stays cached while showing and is cleared only on
        // dismissal or a failed show.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.i("onRewardedAdFailedToShow:" + adError.getCode());
                sendPlayResult(false, "fail:" + adError.getCode(), item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                super.onAdShowedFullScreenContent();
                sendDisplayEvent(item);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                Logger.i("onRewardedAdClosed");
                // If the reward listener did not set the flag before dismissal, the play result is
                // a 'skip' failure; the close event follows in both cases.
                if (!((boolean) getCache("r_" + item.appUnit, false))) {
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                // The flag is set before reporting success, so the later dismissal does not also
                // report 'skip'.
                setCache("r_" + item.appUnit, true);
                sendPlayResult(true, "", item);
            }
        });
    }

    @Override
    public boolean hasType(PushType type) {
        // Matches the three cases that loadAd and showAd handle.
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
        }
        return false;
    }
}
