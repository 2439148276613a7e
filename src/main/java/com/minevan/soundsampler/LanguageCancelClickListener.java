/*
 * Dialog button handler that cancels its dialog, which also fires any cancel listener set on that
 * dialog.
 */
package com.minevan.soundsampler;

import android.content.DialogInterface;

class LanguageCancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LanguageCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
