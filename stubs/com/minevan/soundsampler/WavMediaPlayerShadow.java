// Test stand-in for the phone's media decoder, which does not exist under Robolectric: a shadow
// of android.media.MediaPlayer that learns a sound's length from its WAV header, keeps the
// playback params and starts playback from setPlaybackParams as Android does. Used by the tests
// only.
package com.minevan.soundsampler;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class WavMediaPlayerShadow extends ShadowMediaPlayer {

    /**
     * Reads the WAV header of a local file, or of an http(s) URL's body, registers its duration
     * as the source's media info and then lets Robolectric set the source. A missing file, a
     * failed download or a file that is not WAV throws IOException, as on a device.
     */
    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        HttpURLConnection connection = null;
        InputStream stream;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + path);
            }
            stream = connection.getInputStream();
        } else {
            stream = new FileInputStream(path);
        }

        long byteRate = 0;
        long dataBytes;
        try (DataInputStream in = new DataInputStream(stream)) {
            byte[] id = new byte[4];
            in.readFully(id);
            String riff = new String(id, "US-ASCII");
            in.readInt();
            in.readFully(id);
            if (!riff.equals("RIFF") || !new String(id, "US-ASCII").equals("WAVE")) {
                throw new IOException("Not a WAV file: " + path);
            }
            // Chunks follow one another as id, little-endian size, body padded to an even size.
            // Reaching the end without a data chunk throws EOFException.
            while (true) {
                in.readFully(id);
                String chunk = new String(id, "US-ASCII");
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                if (chunk.equals("data")) {
                    dataBytes = size;
                    break;
                }
                if (chunk.equals("fmt ") && size >= 16) {
                    in.readShort(); // format tag
                    in.readShort(); // channels, already counted in the block align
                    long sampleRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    int blockAlign = Short.toUnsignedInt(Short.reverseBytes(in.readShort()));
                    if (byteRate == 0) {
                        byteRate = sampleRate * blockAlign;
                    }
                    size -= 14;
                }
                in.skipNBytes(size + (size & 1));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (byteRate <= 0) {
            throw new IOException("No usable fmt chunk before the data: " + path);
        }

        addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) (dataBytes * 1000 / byteRate), 0));
        super.setDataSource(path);
    }

    private PlaybackParams playbackParams = new PlaybackParams();

    /**
     * As on Android, the player keeps the params, and a speed above 0 starts a prepared, paused or
     * completed player.
     */
    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
        State state = getState();
        if (params.getSpeed() > 0
                && (state == State.PREPARED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED)) {
            start();
        }
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }
}
