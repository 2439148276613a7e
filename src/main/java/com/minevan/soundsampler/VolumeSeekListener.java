/*
 * Applies the volume slider. The raw percentage is kept in MainActivity and shown in the label.
 * Every loaded button then runs updateStereoPan and passes its leftVolume and rightVolume to its
 * player.
 */
package com.minevan.soundsampler;

import android.widget.SeekBar;
import android.widget.TextView;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity owner;
    final TextView valueView;

    /**
     * Constructor of the volume seek listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param volumeView reference to the Volume TextView label.
     */
    VolumeSeekListener(MainActivity mainActivity, TextView volumeView) {
        owner = mainActivity;
        valueView = volumeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity.volumeProgress = progress;
        valueView.setText(owner.resources.getString(R.string.seekbarvolume) + ": " + String.valueOf(progress) + "%");

        // The static progress is written before this loop. Each button is handled on its own, so a
        // null slot or a player that throws does not stop the others.
        for (SoundButton button : MainActivity.buttons) {
            if (button != null) {
                try {
                    button.updateStereoPan();
                    button.player.setVolume(button.leftVolume, button.rightVolume);
                } catch(Exception e) {}
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
