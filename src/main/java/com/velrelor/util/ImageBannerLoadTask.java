package com.velrelor.util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Runs twice: first on a worker thread, where it downloads the image and, when it decoded, posts
 * itself to the UI thread; there, with the bitmap set, it adds the image to the banner.
 */
final class ImageBannerLoadTask implements Runnable {

    final ImageBanner banner;
    String url;
    View.OnClickListener listener;
    /**
     * Null doubles as the phase marker: a failed download leaves it null and nothing is posted.
     */
    Bitmap bitmap = null;

    ImageBannerLoadTask(ImageBanner banner, String url, View.OnClickListener listener) {
        this.banner = banner;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (bitmap == null) {
            bitmap = ImageBanner.getBitmapFromURL(url);
            if (bitmap != null) {
                banner.activity.runOnUiThread(this);
            }
        } else {
            // Runs on the UI thread, where adding views is allowed.
            banner.addImage(bitmap, listener);
        }
    }

}
