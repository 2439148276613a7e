package com.minevan.soundsampler;

import android.app.Dialog;
import android.view.View;

/**
 * View click listener for buttons inside a custom dialog layout, which closes the given dialog.
 */
class DismissClickListener implements View.OnClickListener {
    final MainActivity owner;
    final Dialog dialog;

    /**
     * Constructor of the button click listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param targetDialog reference to the dialog to dismiss.
     */
    DismissClickListener(MainActivity mainActivity, Dialog targetDialog) {
        owner = mainActivity;
        dialog = targetDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
