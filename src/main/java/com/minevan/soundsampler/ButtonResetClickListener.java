package com.minevan.soundsampler;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the "clear this button" dialog: empties the sound file and the name and stops the
 * preview. ButtonOK then saves the cleared button.
 */
class ButtonResetClickListener implements DialogInterface.OnClickListener {
    final ButtonSettings settings;

    ButtonResetClickListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.Stop(null);
        settings.soundFilePath = "";
        settings.buttonName = "";
        ((EditText) settings.findViewById(R.id.soundfile)).setText("");
        ((EditText) settings.findViewById(R.id.buttonname)).setText("");
    }
}
