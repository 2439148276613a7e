package com.minevan.soundsampler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of the "Select ... ?" dialog: hands the chosen file, and for call reason 10 its folder, back
 * to the caller and closes the browser.
 */
class BrowserSelectClickListener implements DialogInterface.OnClickListener {
    final Browser browser;

    BrowserSelectClickListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent result = new Intent();
        result.putExtra("selectedfile", browser.currentPath);
        if (browser.callReason == 10) {
            result.putExtra("selectedfolder", browser.selectedParentPath);
        }
        browser.setResult(Activity.RESULT_OK, result);
        browser.finish();
    }
}
