package com.minevan.soundsampler;

import android.media.MediaPlayer;

/**
 * At the end of the file the button returns to its idle look and its effect task stops. A TYPE5
 * button that played to the end starts from the beginning next time.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundButton button;

    PlayerCompletionListener(SoundButton button) {
        this.button = button;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        button.setNormalBackground();
        try {
            button.fadeTask.cancelled = true;
        } catch (Exception ex) {
        }
        if (button.buttonType.equals("TYPE5")) {
            button.achievedPosition = 0;
            if (MainActivity.saveAchievedPosition) {
                button.saveSettings();
            }
        }
    }
}
