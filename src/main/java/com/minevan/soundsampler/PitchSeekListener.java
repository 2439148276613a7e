/*
 * Applies the pitch slider to every loaded button. The raw progress goes into MainActivity, and
 * the label is redrawn either as a two-decimal factor or as a semitone offset. On API level 23 and
 * later, each player also gets fresh playback parameters built from the global factors and the
 * button's own factors.
 */
package com.minevan.soundsampler;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

class PitchSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity owner;
    final TextView valueView;

    /**
     * Constructor of the pitch seek listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param pitchView reference to the Pitch TextView label.
     */
    PitchSeekListener(MainActivity mainActivity, TextView pitchView) {
        owner = mainActivity;
        valueView = pitchView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity.pitchProgress = progress;
        if (!MainActivity.semitonesPitch) {
            valueView.setText(owner.resources.getString(R.string.seekbarpitch) + ": " + String.format("%.2f", MainActivity.progressToPitch(MainActivity.pitchProgress)));
        } else {
            // Semitone mode shows progress minus 12, so progress 0 reads -12, 12 reads 0 and 19
            // reads 7.
            valueView.setText(owner.resources.getString(R.string.seekbarpitchsemitones) + ": " + String.valueOf(progress - 12));
        }
        // PlaybackParams exists only from API level 23, so older devices get the new label and
        // stored progress but no change in sound.
        if (MainActivity.sdkVersion >= Build.VERSION_CODES.M) {
            for (SoundButton button : MainActivity.buttons) {
                if (button != null) {
                    try {
                        // Both pitch and speed are set on the new params, each the global slider
                        // value times the button's own factor; for example, a global pitch of 1.5
                        // with a button pitch of 0.8 gives 1.2.
                        PlaybackParams playbackParams = new PlaybackParams();
                        playbackParams.setPitch(MainActivity.progressToPitch(MainActivity.pitchProgress) * button.pitch);
                        playbackParams.setSpeed(MainActivity.progressToSpeed(MainActivity.speedProgress) * button.speed);
                        button.player.setPlaybackParams(playbackParams);
                    } catch (Exception e) {}
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
