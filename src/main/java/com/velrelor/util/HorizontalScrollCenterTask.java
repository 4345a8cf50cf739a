package com.velrelor.util;

/**
 * Snaps the view back so its nearest child sits centered.
 */
final class HorizontalScrollCenterTask implements Runnable {

    final HorizontalScrollImgView view;

    HorizontalScrollCenterTask(HorizontalScrollImgView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Can run any number of times; each run snaps to the nearest child.
        view.positionCenterChild();
    }

}
