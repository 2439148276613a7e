package com.minevan.soundsampler;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveConfigClickListener implements View.OnClickListener {
    final MainActivity owner;
    final Dialog dialog;
    final MainActivity activity;

    /**
     * Constructor of the save config click listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param saveDialog reference to the save config dialog.
     * @param activity activity used for the export.
     */
    SaveConfigClickListener(MainActivity mainActivity, Dialog saveDialog, MainActivity activity) {
        owner = mainActivity;
        this.dialog = saveDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText saveAsEditText = (EditText) dialog.findViewById(R.id.saveastext);
        String saveAs = saveAsEditText.getText().toString();
        // A blank or whitespace-only name does nothing and leaves the dialog open so a name can be
        // typed.
        if (!saveAs.trim().equals("")) {
            //save file
            PreferencesIo pio = new PreferencesIo(activity);
            // The name is used as typed, without trimming.
            pio.exportBaseName = saveAs;
            if (pio.exportPreferences())
                owner.showToast(owner.resources.getString(R.string.toastconfigexportedsuccess));
            else
                owner.showToast(owner.resources.getString(R.string.toasterrorexportconfig));
            // The dialog closes after success or failure; the toast tells which.
            dialog.dismiss();
        }
    }
}
