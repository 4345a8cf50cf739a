package com.velrelor.util;

import android.graphics.Bitmap;

/**
 * Downloads one image into the cache on a worker thread; when it loaded, tells the main handler
 * so the category rows redraw with it.
 */
final class ImageCacheLoadTask implements Runnable {

    final ImageCache cache;
    String url;

    ImageCacheLoadTask(ImageCache cache, String url) {
        this.cache = cache;
        this.url = url;
    }

    @Override
    public final void run() {
        Bitmap bitmap = Common.getURLBitmap(url);
        // Called even when the download returned null.
        ImageCache.addBitmapToCache(url, bitmap);
        if (bitmap != null) {
            // No redraw is requested when the download failed.
            ImageCache.mainHandler.sendEmptyMessage(Const.HANDLER_UPDATE_CATA_LIST);
        }
    }

}
