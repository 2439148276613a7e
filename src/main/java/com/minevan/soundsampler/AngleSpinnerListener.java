/*
 * Applies the stereo balance picked in a spinner to the settings player at once. The item text is
 * parsed as an integer balance, the volumes are recomputed from it, and the new left and right
 * levels are sent to the player.
 */
package com.minevan.soundsampler;

import android.view.View;
import android.widget.AdapterView;

class AngleSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    AngleSpinnerListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.settings.balance = Integer.parseInt(parent.getItemAtPosition(position).toString());
        this.settings.updateVolumes();
        this.settings.player.setVolume(this.settings.leftVolume, this.settings.rightVolume);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
