// Stand-in for AdMob (com.google.android.gms.ads): a banner drawn as a plain coloured view that loads at once,
// or answers no fill for a unit that a test names in noFillUnits.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class AdView extends View {
    public static final Set<String> noFillUnits = new HashSet<>();

    private String mAdUnitId;
    private AdListener mAdListener;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF4285F4);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null && noFillUnits.contains(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = mAdSize.width == AdSize.FULL_WIDTH ? getResources().getDisplayMetrics().widthPixels
                : Math.round(mAdSize.width * density);
        int height = Math.round(mAdSize.height * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
