/*
 * Links the settings seek bar to its time label and to the player. Moving the bar updates the
 * shown time, and releasing it seeks the player.
 */
package com.minevan.soundsampler;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarTimeListener implements SeekBar.OnSeekBarChangeListener {
    final ButtonSettings settings;
    final TextView timeView;

    SeekBarTimeListener(ButtonSettings settings, TextView timeView) {
        this.settings = settings;
        this.timeView = timeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settings.seekProgress = progress;
        double value = progress;
        // For example, 500 of a maximum of 1000 on a 60 s track shows 30 s.
        value /= settings.maxProgress;
        value *= settings.mediaLengthSec;

        timeView.setText(settings.formatTime(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Progress times the length in seconds is used as milliseconds, for example 500 * 60 =
            // 30000 ms. Resetting elapsed restarts the task's timing from the new point.
            int newProgress = (int) (seekBar.getProgress() * settings.mediaLengthSec);
            settings.player.seekTo(newProgress);
            settings.playbackTask.elapsed = 0;
        } catch (Exception ex) {
        }
    }
}
