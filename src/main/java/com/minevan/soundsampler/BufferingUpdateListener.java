/*
 * Shows the player's buffering progress as a percentage in the settings screen's buffering label,
 * for example "Buffering - 40%", each time the player reports it.
 */
package com.minevan.soundsampler;

import android.media.MediaPlayer;
import android.widget.TextView;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final ButtonSettings settings;

    BufferingUpdateListener(ButtonSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        ((TextView) settings.findViewById(R.id.buffering)).setText("Buffering - " + String.valueOf(percent) + "%");
    }
}
