/*
 * Stores the channel picked in a spinner as the settings' position index, parsing the item text as
 * an integer. Unlike the balance spinner, nothing is sent to the player here.
 */
package com.minevan.soundsampler;

import android.view.View;
import android.widget.AdapterView;

class ChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ChannelSpinnerListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        settings.positionIndex = Integer.parseInt(parent.getItemAtPosition(position).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
