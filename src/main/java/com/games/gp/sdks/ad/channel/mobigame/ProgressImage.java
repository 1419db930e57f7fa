package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that reports no overlapping rendering
 */
public class ProgressImage extends AppCompatImageView {
    /**
     * @param context context of the application
     */
    public ProgressImage(Context context) {
        super(context);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
