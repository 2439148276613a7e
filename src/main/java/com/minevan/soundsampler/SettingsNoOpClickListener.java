package com.minevan.soundsampler;

import android.content.DialogInterface;

/**
 * CANCEL of the "clear this button" dialog, which only closes the dialog.
 */
class SettingsNoOpClickListener implements DialogInterface.OnClickListener {
    final ButtonSettings settings;

    SettingsNoOpClickListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
