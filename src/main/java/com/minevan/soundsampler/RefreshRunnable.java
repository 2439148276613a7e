/*
 * Reloads the main activity's buttons when run, so the reload can be posted to run later.
 */
package com.minevan.soundsampler;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadButtons();
    }
}
