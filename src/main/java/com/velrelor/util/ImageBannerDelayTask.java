package com.velrelor.util;

/**
 * Runs twice: first on a worker thread, where it waits delayMs and posts itself to the UI thread;
 * there it gives the banner's animations, set to 0 by enable(), their running length again.
 */
final class ImageBannerDelayTask implements Runnable {

    final ImageBanner banner;
    int delayMs;
    /**
     * Switches the sleeping phase to the UI phase; one task serves one cycle only.
     */
    boolean waited = false;

    ImageBannerDelayTask(ImageBanner banner, int delayMs) {
        this.banner = banner;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        if (!waited) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // An interrupt cuts the wait short, but the durations are still restored.
                e.printStackTrace();
            }
            waited = true;
            banner.activity.runOnUiThread(this);
        } else {
            banner.inAnimation.setDuration(Const.IMAGE_BANNER_FLIPPING_DURATION);
            banner.outAnimation.setDuration(Const.IMAGE_BANNER_FLIPPING_DURATION);
        }
    }

}
