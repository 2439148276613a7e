package com.minevan.soundsampler;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener class for the Browse button of the dialog.
 */
class BrowseClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    /**
     * Constructor of the dialog listener class.
     * @param mainActivity reference to the MainActivity that launched the dialog.
     */
    BrowseClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        //start Activity browse
        try {
            Intent intent = new Intent(activity, Browser.class);
            // The request code doubles as the call reason, so Browser and the result handler both
            // know why the browser was opened.
            intent.putExtra("callreason",activity.importFolderRequest);
            activity.startActivityForResult(intent,activity.importFolderRequest);
        } catch (Exception exc) {
            //show nothing
        }
    }
}
