package com.velrelor.util;

/**
 * Posted by SupportingApk to the main looper; tells the listener the lookups are done.
 */
final class SupportingApkReadyRunnable implements Runnable {

    final SupportingApk.Listener listener;

    SupportingApkReadyRunnable(SupportingApk.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs once per SupportingApk, after its constructor has returned.
        listener.checkApkAvailabilityReady();
    }

}
