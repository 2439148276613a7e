/*
 * Applies the balance slider to the whole sampler. Each move stores the raw progress in
 * MainActivity and shows the converted balance in the label. It then writes that same balance into
 * every loaded button and passes the button's leftVolume and rightVolume to its player.
 */
package com.minevan.soundsampler;

import android.widget.SeekBar;
import android.widget.TextView;

class BalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity owner;
    final TextView valueView;

    /**
     * Constructor of the balance seek listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param balanceView reference to the Balance TextView label.
     */
    BalanceSeekListener(MainActivity mainActivity, TextView balanceView) {
        owner = mainActivity;
        valueView = balanceView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity.balanceProgress = progress;
        valueView.setText(owner.resources.getString(R.string.seekbarbalance) + ": " + String.valueOf(MainActivity.progressToBalance(MainActivity.balanceProgress)));

        // Null slots are skipped, and a button whose update throws is passed over so the others
        // still follow the slider.
        for (SoundButton button : MainActivity.buttons) {
            if (button != null) {
                try {
                    // This overwrites whatever balance the button held before, so after any move
                    // all buttons share one value.
                    button.balance = MainActivity.progressToBalance(MainActivity.balanceProgress);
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
