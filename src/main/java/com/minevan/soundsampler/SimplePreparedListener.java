package com.minevan.soundsampler;

/**
 * Prepared listener of a TYPE4 loop's fresh player: always starts playback.
 */
class SimplePreparedListener extends PlayerPreparedListener {

    SimplePreparedListener(SoundButton button) {
        super(button, true);
    }
}
