package com.minevan.soundsampler;

import android.content.DialogInterface;

/**
 * Cancel of the "Select ... ?" dialog: the browser stays in the folder it shows.
 */
class BrowserCancelClickListener implements DialogInterface.OnClickListener {
    final Browser browser;

    BrowserCancelClickListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser.currentPath = browser.previousPath;
    }
}
