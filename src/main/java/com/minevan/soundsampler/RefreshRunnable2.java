package com.minevan.soundsampler;

/**
 * Reloads the activity's buttons when run, for example when posted to a handler.
 */
class RefreshRunnable2 implements Runnable {
    final MainActivity activity;

    RefreshRunnable2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadButtons();
    }
}
