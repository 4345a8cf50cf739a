package com.velrelor.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes nothing, so the touch reaches the image and its click listener.
 */
final class ImageBannerTouchListener implements View.OnTouchListener {

    final ImageBanner banner;

    ImageBannerTouchListener(ImageBanner banner) {
        this.banner = banner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true here would swallow the touch and stop clicks on the images.
        return false;
    }

}
