package com.velrelor.util;

/**
 * Posted by ImageCache after each lookup; empties both caches when it runs.
 */
final class ImageCacheCleanTask implements Runnable {

    @Override
    public final void run() {
        // Drops both caches, so later lookups miss until images load again.
        ImageCache.clearCaches();
    }

}
