/*
 * Follows the settings preview player from a background thread, polling its position every
 * pollInterval ms. Each pass posts 1 to move the seek bar, applies fade and ping-pong panning to
 * the settings' levels, and sets the player volumes. Polling stops when cancelled is set, when the
 * position passes endTime (posting 0 so the UI thread resets the player), or when the position is
 * still 0 after more than a second, in which case the player is reset directly.
 */
package com.minevan.soundsampler;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.SeekBar;

class PlaybackMonitorTask extends AsyncTask<Void, Integer, String> {
    private ButtonSettings settings = null;

    boolean cancelled = false;
    double position = -1, elapsed = 0, remaining = 100000, played = 0, endTime = 0;
    int interval = 10, counter = 0;

    public PlaybackMonitorTask(ButtonSettings settings) {
        this.settings = settings;
        // The poll period in ms is read once here, so later changes to MainActivity.pollInterval
        // do not affect a running task.
        interval = MainActivity.pollInterval;
        // Same rule as the loop task: the crop end when cropping is on and the start is not after
        // the end, otherwise the media length.
        if (this.settings.useCrop && !(this.settings.startSec > this.settings.endSec))
            endTime = this.settings.endSec;
        else
            endTime = this.settings.mediaLengthSec;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            elapsed = 0;
            remaining = 100000;
            counter = 0;
            played = 0;

            while(true) {
                if (cancelled)
                    return null;

                position = settings.player.getCurrentPosition();
                publishProgress(1);

                // An endTime of 0 turns this end check off.
                if (endTime > 0 && position > endTime * 1000) {
                    publishProgress(0);
                    cancelled = true;
                    return null;
                }

                // position is a double, so position / 1000 keeps the fractions of a second.
                remaining = endTime - position / 1000;
                played =  position / 1000 - settings.startSec;
                if (played < 0)
                    played = 0;

                if (settings.useFade && played <= settings.fadeInLength)
                    applyFade(0);

                if (settings.useFade && remaining <= settings.fadeOutLength)
                    applyFade(1);

                if (settings.usePingPong && settings.pingPongPeriod > 0)
                    updateRotation();

                settings.updateVolumes();
                settings.player.setVolume(settings.leftVolume, settings.rightVolume);

                SystemClock.sleep(interval);
                elapsed = elapsed + interval / 1000.0;

                // A player still at 0 after a second of polling is treated as not playing.
                if (elapsed > 1.00 && position == 0) {
                    settings.resetPlayer();
                    return null;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    void updateRotation() {
        // Phase runs from 0 up to 1 over each ping-pong period; for example, 3 s into a 2 s period
        // gives 0.5.
        double phase = (float) elapsed % (float) settings.pingPongPeriod / (float) settings.pingPongPeriod;

        // sine sweep over one period; 0.017444... converts degrees to radians with pi taken as 3.14
        settings.panOffset = -settings.balance + (float) Math.sin(phase * 0.017444444444444446 * 360.0) * 90.0F;
        // Caps the offset at ±90 when balance plus offset would leave -90..90.
        if (settings.balance + settings.panOffset > 90)
            settings.panOffset = 90;

        if (settings.balance + settings.panOffset < -90)
            settings.panOffset = -90;
    }

    void applyFade(int direction) {
        // Level is the fraction of the fade done, clamped to 0..1. For example, 1 s into a 4 s
        // fade-in gives 0.25.
        if (direction == 0)
            settings.fadeLevel = (float)played / (float)settings.fadeInLength;
        else
            settings.fadeLevel = (float)remaining / (float)settings.fadeOutLength;

        if (settings.fadeLevel < 0)
            settings.fadeLevel = 0;

        if (settings.fadeLevel > 1)
            settings.fadeLevel = 1;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(String result) {
        try {
            elapsed = 0;
            remaining = 100000;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        try {
            if (progress[0] == 0) {
                settings.resetPlayer();
            } else if (progress[0] == 1) {
                // Skipped once cancelled is set, so updates still queued after the end check do
                // not move the bar after the reset.
                if (!cancelled) {
                    ((SeekBar) settings.findViewById(R.id.seekbarplay)).setProgress((int) (position / settings.mediaLengthSec));
                }
            }
        }
        catch (Exception ex) {
        }
    }
}
