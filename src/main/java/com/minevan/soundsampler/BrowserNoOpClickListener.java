package com.minevan.soundsampler;

import android.content.DialogInterface;

/**
 * OK of the unreadable-folder message, which only closes the message.
 */
class BrowserNoOpClickListener implements DialogInterface.OnClickListener {
    final Browser browser;

    BrowserNoOpClickListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
