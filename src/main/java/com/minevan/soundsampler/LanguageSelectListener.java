package com.minevan.soundsampler;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LanguageSelectListener implements DialogInterface.OnClickListener {
    final MainActivity owner;
    final String[] languages;

    /**
     * Constructor of the dialog listener class.
     * @param mainActivity reference to the creator MainActivity.
     * @param languages reference to the languages array.
     */
    LanguageSelectListener(MainActivity mainActivity, String[] languages) {
        owner = mainActivity;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped item, so languages must have the same order as the
        // items shown.
        owner.languageCode = languages[which];
        dialog.dismiss();
        // The choice is committed under "language" before the labels are reloaded, so it persists
        // across restarts.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("language", owner.languageCode);
        prefsEditor.commit();
        //reload ui labels and contents
        owner.applyLanguage(owner.languageCode);
    }
}
