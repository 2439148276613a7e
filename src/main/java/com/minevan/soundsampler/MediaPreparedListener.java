/*
 * Runs once the settings player has prepared its media. It records the length in seconds and shows
 * it in bold. When autoStart is set it also applies the volumes, seeks and starts playback. In
 * every case it ends by refreshing the skip buttons.
 */
package com.minevan.soundsampler;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final ButtonSettings settings;
    final boolean autoStart;

    MediaPreparedListener(ButtonSettings settings, boolean autoStart) {
        this.settings = settings;
        this.autoStart = autoStart;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // getDuration returns milliseconds, so 95000 becomes 95.0 seconds.
        settings.mediaLengthSec = player.getDuration() / 1000.0;

        TextView tvMediaLength = (TextView) settings.findViewById(R.id.tvmedialength);
        tvMediaLength.setText(settings.formatTime(settings.mediaLengthSec));
        tvMediaLength.setTypeface(tvMediaLength.getTypeface(), Typeface.BOLD);

        if (autoStart) {
            settings.updateVolumes();
            player.setVolume(settings.leftVolume, settings.rightVolume);

            try {
                SeekBar seekbar = (SeekBar) settings.findViewById(R.id.seekbarplay);
                // A bar left part way resumes from there. For example, 250 of a maximum of 1000 on
                // an 80 s track gives 0.25 * 80 = 20 s, sent as 20000 ms. At 0 or at the maximum,
                // no seek is made.
                if (seekbar.getProgress() > 0 && seekbar.getProgress() < settings.maxProgress) {
                    double value = seekbar.getProgress();
                    value /= settings.maxProgress;
                    double seekPosition = value * settings.mediaLengthSec;
                    player.seekTo((int) (seekPosition * 1000));
                }
            } catch (Exception ex) {
            }

            // This runs after the seek-bar seek, so a crop start overrides it.
            if (settings.useCrop && settings.startSec > 0) {
                player.seekTo((int) (settings.startSec * 1000));
            }

            try {
                // From API 23, setting playback params with a non-zero speed also starts playback,
                // so start() is called only on older versions.
                if (MainActivity.sdkVersion >= Build.VERSION_CODES.M) {
                    PlaybackParams playbackParams = new PlaybackParams();
                    playbackParams.setPitch(settings.pitch);
                    playbackParams.setSpeed(settings.speed);
                    player.setPlaybackParams(playbackParams);
                } else
                    player.start();
            } catch (Exception ex) {
            }
        }

        try {
            settings.updateSkipButtons();
        } catch (Exception ex) {
        }
    }
}
