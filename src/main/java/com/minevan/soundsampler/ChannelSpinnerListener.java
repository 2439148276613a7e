package com.minevan.soundsampler;

import android.view.View;
import android.widget.AdapterView;

class ChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ChannelSpinnerListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> argSpin, View arg1, int position, long arg3) {
        settings.positionIndex = Integer.parseInt(argSpin.getItemAtPosition(position).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> argNothing) {
    }
}
