/*
 * When the settings player finishes, resets the play button to PLAY, flags the monitor task to
 * stop and returns the seek bar to 0. Each later step is guarded separately, so one failure does
 * not skip the others.
 */
package com.minevan.soundsampler;

import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.SeekBar;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ButtonSettings settings;

    PlaybackCompletionListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ((Button) settings.findViewById(R.id.button_play)).setText("PLAY");
        try {
            settings.playbackTask.cancelled = true;
        } catch (Exception ex) {
        }
        try {
            ((SeekBar) settings.findViewById(R.id.seekbarplay)).setProgress(0);
        } catch (Exception ex) {}
    }
}
