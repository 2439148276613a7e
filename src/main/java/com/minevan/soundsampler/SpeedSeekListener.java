/*
 * Applies the speed slider. The raw progress is kept in MainActivity, and the label shows the
 * converted speed to two decimals. On API level 23 and later, every loaded button's player also
 * gets new playback parameters.
 */
package com.minevan.soundsampler;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity owner;
    final TextView valueView;

    /**
     * Constructor of the speed seek listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param speedView reference to the Speed TextView label.
     */
    SpeedSeekListener(MainActivity mainActivity, TextView speedView) {
        owner = mainActivity;
        valueView = speedView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity.speedProgress = progress;
        valueView.setText(owner.resources.getString(R.string.seekbarspeed) + ": " + String.format("%.2f", MainActivity.progressToSpeed(MainActivity.speedProgress)));
        // Below API level 23, only the label and the stored progress change.
        if (MainActivity.sdkVersion >= Build.VERSION_CODES.M) {
            for (SoundButton button : MainActivity.buttons) {
                if (button != null) {
                    try {
                        // Speed is the global factor times the button's own factor; for example, a
                        // global 2.0 and a button speed of 0.5 give 1.0. A null slot or a player
                        // that throws is skipped so the other buttons still update.
                        PlaybackParams playbackParams = new PlaybackParams();
                        playbackParams.setSpeed(MainActivity.progressToSpeed(MainActivity.speedProgress) * button.speed);
                        button.player.setPlaybackParams(playbackParams);
                    } catch(Exception e) {}
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
