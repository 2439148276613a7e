package com.minevan.soundsampler;

import android.content.DialogInterface;

/**
 * Listener class for the OK button of the reset dialog.
 */
class ResetClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    /**
     * Constructor of the reset click listener class.
     * @param mainActivity reference to the MainActivity that launched this dialog.
     */
    ResetClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button is reset before loadButtons runs, so the reloaded grid shows only default
        // values.
        for (SoundButton button: MainActivity.buttons) {
            button.resetToDefaults();
        }
        activity.loadButtons();
    }
}
