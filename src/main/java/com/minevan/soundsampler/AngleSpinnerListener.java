package com.minevan.soundsampler;

import android.view.View;
import android.widget.AdapterView;

class AngleSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    AngleSpinnerListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> argSpin, View arg1, int position, long arg3) {
        this.settings.balance = Integer.parseInt(argSpin.getItemAtPosition(position).toString());
        this.settings.updateVolumes();
        this.settings.player.setVolume(this.settings.leftVolume, this.settings.rightVolume);
    }

    @Override
    public void onNothingSelected(AdapterView<?> argNothing) {
    }
}
