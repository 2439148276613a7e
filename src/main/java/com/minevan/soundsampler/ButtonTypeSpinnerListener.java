/*
 * Keeps the settings screen's button type in step with a five-entry spinner. Each selection shows
 * a localized title and description for that entry and stores the matching type string in the
 * settings, from TYPE1 for position 0 up to TYPE5 for position 4.
 */
package com.minevan.soundsampler;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ButtonTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ButtonTypeSpinnerListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null item means there is nothing to describe, so the labels and the stored type are
        // left as they were.
        if (parent.getItemAtPosition(position) == null) {
            return;
        }

        TextView buttonDetails = (TextView) settings.findViewById(R.id.buttondetails);
        TextView buttonDetails2 = (TextView) settings.findViewById(R.id.buttondetails2);
        // The spinner position picks the type, not the item's text, so the branches depend on the
        // spinner's entries staying in this order. A position past 4 changes nothing.
        if (position == 0) {
            buttonDetails.setText(settings.localizedResources.getString(R.string.buttoncolor1));
            buttonDetails2.setText(settings.localizedResources.getString(R.string.buttoncolor1details));
            settings.buttonType = "TYPE1";
        } else if (position == 1) {
            buttonDetails.setText(settings.localizedResources.getString(R.string.buttoncolor2));
            buttonDetails2.setText(settings.localizedResources.getString(R.string.buttoncolor2details));
            settings.buttonType = "TYPE2";
        } else if (position == 2) {
            buttonDetails.setText(settings.localizedResources.getString(R.string.buttoncolor3));
            buttonDetails2.setText(settings.localizedResources.getString(R.string.buttoncolor3details));
            settings.buttonType = "TYPE3";
        } else if (position == 3) {
            buttonDetails.setText(settings.localizedResources.getString(R.string.buttoncolor4));
            buttonDetails2.setText(settings.localizedResources.getString(R.string.buttoncolor4details));
            settings.buttonType = "TYPE4";
        } else if (position == 4) {
            buttonDetails.setText(settings.localizedResources.getString(R.string.buttoncolor5));
            buttonDetails2.setText(settings.localizedResources.getString(R.string.buttoncolor5details));
            settings.buttonType = "TYPE5";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
