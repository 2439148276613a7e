package com.minevan.soundsampler;

import android.content.DialogInterface;

/**
 * Listener class for the cancel dialog.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    /**
     * Constructor of the cancel dialog listener class.
     * @param mainActivity reference to the MainActivity that launched the dialog.
     */
    CancelDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling rather than dismissing also runs any OnCancelListener set on the dialog.
        dialog.cancel();
    }
}
