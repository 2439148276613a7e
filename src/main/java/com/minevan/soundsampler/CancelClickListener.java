package com.minevan.soundsampler;

import android.content.DialogInterface;

/**
 * Listener class for the Cancel button of the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    /**
     * Constructor of the dialog listener class.
     * @param mainActivity reference to the MainActivity that launched the dialog.
     */
    CancelClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so an OnCancelListener on the dialog still runs.
        dialog.cancel();
    }
}
