/*
 * Drives one sound button while it plays, polling its player from a background thread every
 * pollInterval ms and applying fade, ping-pong panning and stereo levels. Reaching the crop end
 * posts 0, and the UI-thread handler turns that into a stop, a replay for TYPE3 buttons, or a
 * fresh restart when looping is set. Polling also ends on cancel, on an exception, or once elapsed
 * passes the media length plus two seconds.
 */
package com.minevan.soundsampler;

import android.os.AsyncTask;
import android.os.SystemClock;

class PlaybackLoopTask extends AsyncTask<Void, Integer, String> {

    private SoundButton soundButton = null;

    boolean cancelled = false;
    double position = -1;
    boolean looping = false;

    /**
     * Times are in seconds. remaining starts large so that no fade-out fires before the first
     * position is read.
     */
    double elapsed = 0, remaining = 100000, played = 0, endTime = 0;
    int interval = 10;

    public PlaybackLoopTask(SoundButton soundButton) {
        this.soundButton = soundButton;
        interval = MainActivity.pollInterval;

        soundButton.volumeScale = 1;

        // endTime is the crop end only when cropping is on and the start is not after the end;
        // otherwise it is the media length. It drives the fade-out, while the stop check below
        // uses endPosition directly.
        if (this.soundButton.useCrop && !(this.soundButton.startPosition > this.soundButton.endPosition))
            endTime = this.soundButton.endPosition;
        else
            endTime = this.soundButton.mediaLength;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            elapsed = 0;
            remaining = 100000;
            played =  0;

            while(true) {
                if (cancelled)
                    return null;

                position = soundButton.player.getCurrentPosition();
                publishProgress(1);

                // position is in milliseconds and endPosition is in seconds, hence the * 1000.
                if (soundButton.useCrop && soundButton.endPosition > 0 && position >= soundButton.endPosition * 1000) {
                    publishProgress(0);
                    return null;
                }

                remaining = endTime - position / 1000.0;
                played = position / 1000.0 - soundButton.startPosition;
                if (played < 0)
                    played = 0;

                if (soundButton.fade && played <= soundButton.fadeInLength)
                    applyFade(0);

                if (soundButton.fade && remaining <= soundButton.fadeOutLength)
                    applyFade(1);

                if (soundButton.pingPong && soundButton.pingPongPeriod > 0)
                    updateRotation();

                soundButton.updateStereoPan();
                soundButton.player.setVolume(soundButton.leftVolume, soundButton.rightVolume);

                SystemClock.sleep(interval);
                elapsed = elapsed + interval / 1000.0;
                // elapsed adds up the nominal sleeps, for example 100 passes at 10 ms make 1 s.
                // This stops polling a little past the media length even without a crop end.
                if (elapsed > soundButton.mediaLength + 2)
                    return null;
            }
        } catch (Exception e) {
        }

        return null;
    }

    void updateRotation() {
        // Phase is the fraction of the current period. For example, 1.5 s into a 2 s period gives
        // 0.75, and the sine there is near -1, so the offset comes out at about -balance - 90.
        double phase = (float) elapsed % (float) soundButton.pingPongPeriod / (float) soundButton.pingPongPeriod;

        // sine sweep over one period; 0.017444... converts degrees to radians with pi taken as 3.14
        soundButton.panAngle = -soundButton.balance + (float) Math.sin(phase * 0.017444444444444446 * 360.0) * 90.0F;
        // balance + panAngle is the absolute pan. When it would leave -90..90, the offset itself
        // is set to ±90.
        if (soundButton.balance + soundButton.panAngle > 90)
            soundButton.panAngle = 90;

        if (soundButton.balance + soundButton.panAngle < -90)
            soundButton.panAngle = -90;
    }

    void applyFade(int direction) {
        // Fade-in scales with the time played since startPosition, and fade-out with the time left
        // before endTime. For example, 0.5 s into a 2 s fade-in gives 0.25. The result is clamped
        // to 0..1.
        if (direction == 0)
            soundButton.volumeScale = (float)played / (float)soundButton.fadeInLength;
        else
            soundButton.volumeScale = (float)remaining / (float)soundButton.fadeOutLength;

        if (soundButton.volumeScale < 0)
            soundButton.volumeScale = 0;

        if (soundButton.volumeScale > 1)
            soundButton.volumeScale = 1;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            elapsed = 0;
            remaining = 100000;
            // Restores full volume so a fade that stopped part way does not carry into the next
            // play.
            soundButton.volumeScale = 1;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        try {
            // Only 0 is acted on; the 1 posted on every pass is ignored here.
            if (progress[0] == 0) {
                if (!looping) {
                    soundButton.stopSound();
                    if (soundButton.buttonType.equals("TYPE3")) {
                        soundButton.playSound();
                    }
                }
                else {
                    soundButton.stopSound();
                    soundButton.playFresh();
                }
            }
        } catch (Exception ex) {
        }
    }
}
