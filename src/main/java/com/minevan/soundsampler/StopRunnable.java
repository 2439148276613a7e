package com.minevan.soundsampler;

/**
 * Posted a second after a loading TYPE5 text list is released: stops it and all players once more.
 */
class StopRunnable implements Runnable {
    final SoundButton button;

    StopRunnable(SoundButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        SoundButton.mainActivity.stopAllPlayers();
        button.stopRequested = true;
        button.stopSound();
    }
}
