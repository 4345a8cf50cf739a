package com.velrelor.util;

/**
 * While auto scroll is enabled, scrolls one child to the right (wrapping when circular) and posts
 * itself again after autoScrollInterval.
 */
final class HorizontalScrollAutoTask implements Runnable {

    final HorizontalScrollImgView view;

    HorizontalScrollAutoTask(HorizontalScrollImgView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Clearing the flag ends the loop: the task simply stops reposting itself.
        if (view.autoScrollEnabled) {
            view.scrollToView(view.getNeighborChild(1, view.circular));
            // Reposted only after scrolling, so each step waits one full interval.
            view.handler.postDelayed(this, view.autoScrollInterval);
        }
    }

}
