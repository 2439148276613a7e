package com.minevan.soundsampler;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

/**
 * Prepared listener of a button's player. The media length is stored either way; with autoStart
 * the volumes, the start position, pitch and speed are set and playback begins.
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final SoundButton button;
    final boolean autoStart;

    PlayerPreparedListener(SoundButton button, boolean autoStart) {
        this.button = button;
        this.autoStart = autoStart;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // getDuration is in milliseconds and is stored as seconds.
        button.mediaLength = player.getDuration() / 1000.0;

        if (autoStart) {
            button.updateStereoPan();
            player.setVolume(button.leftVolume, button.rightVolume);

            if (button.useCrop && button.startPosition > 0) {
                player.seekTo((int) (button.startPosition * 1000));
            }

            // A TYPE5 button resumes where it stopped, which lies within the crop, until that
            // position reaches its end (the crop end with crop on); then it plays from its start.
            double end = button.useCrop && button.endPosition > 0 ? button.endPosition : button.mediaLength;
            if (button.buttonType.equals("TYPE5") && button.achievedPosition > 0 && button.achievedPosition < end * 1000) {
                player.seekTo(button.achievedPosition);
            }

            try {
                // On M and later, playback params with a speed above 0 start the player.
                if (MainActivity.sdkVersion >= Build.VERSION_CODES.M) {
                    PlaybackParams playbackParams = new PlaybackParams();
                    playbackParams.setPitch(MainActivity.progressToPitch(MainActivity.pitchProgress) * button.pitch);
                    playbackParams.setSpeed(MainActivity.progressToSpeed(MainActivity.speedProgress) * button.speed);
                    player.setPlaybackParams(playbackParams);
                } else
                    player.start();
            } catch (Exception ex) {
            }
        }
    }
}
