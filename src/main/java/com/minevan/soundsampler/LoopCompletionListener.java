package com.minevan.soundsampler;

import android.media.MediaPlayer;

/**
 * Completion listener of a TYPE4 loop: the effect task of the finished run stops and the button
 * plays again, until it is toggled off.
 */
class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundButton owner;
    final SoundButton button;

    LoopCompletionListener(SoundButton owner, SoundButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            button.fadeTask.cancelled = true;
        } catch (Exception ex) {
        }
        button.playFresh();
    }
}
