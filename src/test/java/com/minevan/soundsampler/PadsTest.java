/*
 * Covers how a pad reacts to touches for each type from TYPE1 to TYPE5, and how per-pad settings
 * (volume, balance, pitch, speed, crop, fades, soft stop, ping-pong) reach its MediaPlayer. Each
 * test stores a pad that points at a generated WAV of a given length and starts the activity. It
 * then sends touch events, advances playback time or runs the background and main tasks, and
 * inspects the pad's player and fields. A group pad, whose path lists pad labels in braces, starts
 * and stops the pads it names.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing the pads of the main screen by type, their effects and group pads.
 */
public class PadsTest extends AppCase {

    @Test
    public void type1PlaysOnPressAndRestartsOnTheNextPress() throws Exception {
        // TYPE1 starts on ACTION_DOWN and keeps playing after release. A second press replaces the
        // player with a new one near position 0, and ACTION_CANCEL stops it. mediaLength is in
        // seconds, so the 2000 ms file gives 2.0.
        storeButton(0, wav("kick.wav", 2000).getPath(), "TYPE1");
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        assertTrue(playing(button(0)));
        assertEquals(2.0, button(0).mediaLength, 0.001);
        touch(button(0), MotionEvent.ACTION_UP);
        assertTrue(playing(button(0)));

        play(500);
        android.media.MediaPlayer first = button(0).player;
        touch(button(0), MotionEvent.ACTION_DOWN);
        assertNotSame(first, button(0).player);
        assertTrue(button(0).player.getCurrentPosition() < 100);

        touch(button(0), MotionEvent.ACTION_CANCEL);
        assertFalse(playing(button(0)));
    }

    @Test
    public void type2StartsOnOneReleaseAndStopsOnTheNext() throws Exception {
        // TYPE2 ignores the press and toggles on each release: the first release starts it and the
        // next tap stops it.
        storeButton(0, wav("loop.wav", 2000).getPath(), "TYPE2");
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        assertFalse(playing(button(0)));
        touch(button(0), MotionEvent.ACTION_UP);
        assertTrue(playing(button(0)));
        tap(button(0));
        assertFalse(playing(button(0)));
    }

    @Test
    public void type3PlaysWhileHeldAndSoftStopFadesOut() throws Exception {
        // TYPE3 plays only while held. With a 1.0 s soft stop, the release starts a fade instead:
        // the player runs until the background fade brings the left volume near zero, the main
        // tasks then stop it, and volumeScale is back at 1.
        storeButton(0, wav("hold.wav", 5000).getPath(), "TYPE3");
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        assertTrue(playing(button(0)));
        touch(button(0), MotionEvent.ACTION_UP);
        assertFalse(playing(button(0)));

        prefs().edit().putBoolean("softstop_0", true).putString("softstoplength_0", "1.0").commit();
        // loadButtons rereads the changed preferences without restarting the activity.
        activity.loadButtons();
        touch(button(0), MotionEvent.ACTION_DOWN);
        touch(button(0), MotionEvent.ACTION_UP);
        assertTrue("the fade runs first", playing(button(0)));
        background.runAll();
        assertTrue(player(button(0)).getLeftVolume() < 0.02);
        idle();
        assertFalse(playing(button(0)));
        assertEquals(1, button(0).volumeScale, 0);
    }

    @Test
    public void type4LoopsUntilPressedAgain() throws Exception {
        // TYPE4 loops: 1100 ms into a 1000 ms sound, a new player has replaced the first and is
        // still playing, until the next tap stops it.
        storeButton(0, wav("beat.wav", 1000).getPath(), "TYPE4");
        start();
        tap(button(0));
        assertTrue(playing(button(0)));
        android.media.MediaPlayer first = button(0).player;
        play(1100);
        assertNotSame("the loop starts again at the end", first, button(0).player);
        assertTrue(playing(button(0)));
        tap(button(0));
        assertFalse(playing(button(0)));
    }

    @Test
    public void type5ResumesWhereItStopped() throws Exception {
        // TYPE5 remembers where it stopped, both in memory and under "achievedposition_0". Stopped
        // after 1200 ms, it resumes near 1200. Playing the remaining 2000 ms runs past the 3000 ms
        // end, so the position goes back to 0.
        storeButton(0, wav("song.wav", 3000).getPath(), "TYPE5");
        storeButton(1, wav("part.wav", 3000).getPath(), "TYPE5");
        // Pad 1 is cropped to 0.5 s to 1.5 s. Once it has stopped at the crop end, the next tap
        // starts again at 500 ms instead of resuming beyond the end.
        prefs().edit().putBoolean("usecrop_1", true).putString("startposition_1", "0.5").putString("endposition_1", "1.5").commit();
        start();
        tap(button(0));
        play(1200);
        tap(button(0));
        assertFalse(playing(button(0)));
        assertEquals(1200, button(0).achievedPosition, 50);
        assertEquals(button(0).achievedPosition, prefs().getInt("achievedposition_0", 0));

        tap(button(0));
        assertTrue(playing(button(0)));
        assertEquals(1200, button(0).player.getCurrentPosition(), 50);
        play(2000);
        assertEquals("played to the end, it starts from the beginning", 0, button(0).achievedPosition);

        tap(button(1));
        runTasks();
        assertFalse("stopped at the crop end", playing(button(1)));
        tap(button(1));
        assertEquals("past the crop end, it starts again at the crop start", 500, button(1).player.getCurrentPosition(), 50);
    }

    @Test
    public void anEmptyPadShowsTheHintAndAMissingFileAToast() throws Exception {
        // Pad 0 has no sound, so a tap shows the edit-mode hint. Pad 1 points at a file that was
        // never written, so a press shows the missing-file toast and plays nothing.
        storeButton(1, folder.getPath() + "/gone.wav", "TYPE1");
        start();
        tap(button(0));
        assertEquals(MainActivity.editModeHint, ShadowToast.getTextOfLatestToast());
        touch(button(1), MotionEvent.ACTION_DOWN);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.resources.getString(R.string.missingfile)));
        assertFalse(playing(button(1)));
    }

    @Test
    public void padVolumeBalancePitchAndSpeedGoToThePlayer() throws Exception {
        storeButton(0, wav("a.wav", 2000).getPath(), "TYPE1");
        // A pad balance of 90 is fully right, so volume 50 gives right 0.5 and left 0. Pitch 1.5
        // and speed 0.5 go to the playback params unchanged.
        prefs().edit().putInt("volume_0", 50).putInt("balance_0", 90).putFloat("pitch_0", 1.5f).putFloat("speed_0", 0.5f).commit();
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        assertEquals(0.5, player(button(0)).getRightVolume(), 0.01);
        assertEquals(0, player(button(0)).getLeftVolume(), 0.01);
        assertEquals(1.5, button(0).player.getPlaybackParams().getPitch(), 0.001);
        assertEquals(0.5, button(0).player.getPlaybackParams().getSpeed(), 0.001);
    }

    @Test
    public void cropStartsAndEndsThePlayback() throws Exception {
        storeButton(0, wav("long.wav", 4000).getPath(), "TYPE1");
        // A crop start of 1.0 s puts the player at 1000 ms when it starts, and running the tasks
        // stops it at the 2.0 s crop end.
        prefs().edit().putBoolean("usecrop_0", true).putString("startposition_0", "1.0").putString("endposition_0", "2.0").putString("medialength_0", "4.0").commit();
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        assertEquals(1000, button(0).player.getCurrentPosition(), 20);
        runTasks();
        assertFalse("stopped at the crop end", playing(button(0)));
    }

    @Test
    public void fadeInAndOutScaleTheVolume() throws Exception {
        storeButton(0, wav("swell.wav", 4000).getPath(), "TYPE1");
        // A 2 s fade in, with playback cut at 1 s by the crop, ends halfway up the ramp. In the
        // second part the fade in is off and a 1 s fade out runs to the 4 s end, leaving the
        // volume at 0.
        prefs().edit().putBoolean("fade_0", true).putString("fadeinlength_0", "2.0").putString("medialength_0", "4.0")
                .putBoolean("usecrop_0", true).putString("endposition_0", "1.0").commit();
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        background.runAll();
        // Stopped at the crop end, one second into a two-second fade in: half volume.
        assertEquals(0.5 * 0.707, player(button(0)).getLeftVolume(), 0.02);

        prefs().edit().putBoolean("usecrop_0", false).putString("fadeinlength_0", "0").putString("fadeoutlength_0", "1.0").commit();
        activity.loadButtons();
        touch(button(0), MotionEvent.ACTION_DOWN);
        background.runAll();
        assertEquals("faded out at the end", 0, player(button(0)).getLeftVolume(), 0.001);
    }

    @Test
    public void pingPongSwingsTheBalance() throws Exception {
        storeButton(0, wav("pan.wav", 4000).getPath(), "TYPE1");
        // A ping-pong period of 1.0 s with the crop ending at 0.25 s stops playback exactly a
        // quarter period in.
        prefs().edit().putBoolean("pingpong_0", true).putString("pingpongperiod_0", "1.0").putString("medialength_0", "4.0")
                .putBoolean("usecrop_0", true).putString("endposition_0", "0.25").commit();
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        background.runAll();
        // A quarter period in, the sound stands fully right.
        assertTrue(player(button(0)).getRightVolume() > 0.95);
        assertTrue(player(button(0)).getLeftVolume() < 0.05);
    }

    @Test
    public void groupPadStartsAndStopsItsMembers() throws Exception {
        storeButton(0, wav("one.wav", 3000).getPath(), "TYPE1");
        storeButton(1, wav("two.wav", 3000).getPath(), "TYPE4");
        // Pad 2's path "{1,2}" names pads by their labels, so it drives pads 0 and 1. The TYPE2
        // group toggles both on and off with its taps, though its members are TYPE1 and TYPE4.
        storeButton(2, "{1,2}", "TYPE2");
        start();
        tap(button(2));
        assertTrue(playing(button(0)));
        assertTrue(playing(button(1)));
        tap(button(2));
        assertFalse(playing(button(0)));
        assertFalse(playing(button(1)));
    }
}
