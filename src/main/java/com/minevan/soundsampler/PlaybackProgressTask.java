/*
 * Fades a button out from a background thread: each poll interval it lowers the volume scale and
 * sends the new left and right volumes to the player. Once the loop ends, the main thread stops
 * the sound and resets the scale.
 */
package com.minevan.soundsampler;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Soft stop: lowers the button's volumeScale from 1 to 0 over softStopLength seconds, then stops
 * the button and restores volumeScale.
 */
class PlaybackProgressTask extends AsyncTask<Void, Integer, String> {
    private SoundButton soundButton = null;
    double elapsed = 0;
    int interval = 10;

    public PlaybackProgressTask(SoundButton soundButton) {
        this.soundButton = soundButton;
        interval = MainActivity.pollInterval;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            elapsed = 0;
            // Elapsed counts seconds. A 1.0 s stop with 10 ms steps scales 1, 0.99, 0.98 and so
            // on, and a length of 0 or less skips straight to the stop.
            while (elapsed < soundButton.softStopLength) {
                soundButton.volumeScale = (float) (1 - elapsed / soundButton.softStopLength);
                soundButton.updateStereoPan();
                soundButton.player.setVolume(soundButton.leftVolume, soundButton.rightVolume);

                SystemClock.sleep(interval);
                elapsed = elapsed + interval / 1000.0;
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        soundButton.stopSound();
        // The reset comes after the stop, so the button's next playback starts at full scale.
        soundButton.volumeScale = 1;
    }
}
