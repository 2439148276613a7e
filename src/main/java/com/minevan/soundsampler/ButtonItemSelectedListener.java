package com.minevan.soundsampler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Volume spinner listener: sets the volume in percent and applies it to the preview player.
 */
class ButtonItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ButtonItemSelectedListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.settings.volume = Integer.parseInt(parent.getItemAtPosition(position).toString());
        this.settings.updateVolumes();
        this.settings.player.setVolume(this.settings.leftVolume, this.settings.rightVolume);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
