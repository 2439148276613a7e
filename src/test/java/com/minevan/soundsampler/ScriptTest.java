/*
 * Tests script pads, whose sound path is a text file of "seconds:command" lines. A bare number
 * presses the pad with that label, NAME=value sets a global slider, RESET name returns it, and
 * STOP ends pads. The tests check parsing into cue lists, that cues posted to the main looper
 * apply at their times while a status line shows, and how TYPE2, TYPE4 and TYPE5 scripts stop,
 * repeat and resume.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/**
 * Script pads: ".txt" files of "seconds:command" cues.
 */
public class ScriptTest extends AppCase {

    @Test
    public void cuesPressPadsAndMoveTheSlidersAtTheirTimes() throws Exception {
        storeButton(0, wav("kick.wav", 5000).getPath(), "TYPE1");
        // The blank line and "not a cue" are dropped, leaving five cues with times parsed as
        // doubles. runTasks lets the loading finish before the pad is pressed.
        storeButton(2, text("show.txt", "0.5:1\n\nnot a cue\n1:VOLUME=40\n1.5:SPEED=2\n2:PITCH=0.5\n2.3:BALANCE=-30\n").getPath(), "TYPE1");
        start();
        runTasks();
        assertEquals(Arrays.asList(0.5, 1.0, 1.5, 2.0, 2.3), button(2).cueTimes);
        assertEquals("1", button(2).cueCommands.get(0));

        touch(button(2), MotionEvent.ACTION_DOWN);
        TextView status = (TextView) activity.findViewById(R.id.tvscript);
        assertEquals(View.VISIBLE, status.getVisibility());
        // background.runAll lets the script post all its cues. The loop then runs the main tasks
        // one at a time so the status text can be caught at the moment each slider moves.
        background.runAll();
        // The status line counts the seconds after each second's cues: the cue at 1 s comes
        // before "1" is shown, the one at 2.3 s after "2".
        String statusAtVolume = null;
        String statusAtBalance = null;
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (statusAtVolume == null && slider(R.id.seekbarvolume).getProgress() == 40) {
                statusAtVolume = status.getText().toString();
            }
            // BALANCE=-30 lands at progress 60, that is balance plus 90.
            if (statusAtBalance == null && slider(R.id.seekbarbalance).getProgress() == 60) {
                statusAtBalance = status.getText().toString();
            }
        }
        assertEquals("Script is running...  0", statusAtVolume);
        assertEquals("Script is running...  2", statusAtBalance);
        // SPEED=2 and PITCH=0.5 sit at the ends of the default sliders, progress 100 and 0. Pad 0,
        // pressed by the first cue, takes both factors, and at the end the status line is hidden
        // and loading is false.
        assertEquals(100, slider(R.id.seekbarspeed).getProgress());
        assertEquals(0, slider(R.id.seekbarpitch).getProgress());
        assertTrue(playing(button(0)));
        assertEquals(0.5, button(0).player.getPlaybackParams().getPitch(), 0.001);
        assertEquals(2, button(0).player.getPlaybackParams().getSpeed(), 0.001);
        assertEquals(View.GONE, status.getVisibility());
        assertFalse(button(2).loading);
    }

    @Test
    public void resetCommandsReturnTheSlidersAndStopEndsEveryPad() throws Exception {
        storeButton(0, wav("kick.wav", 5000).getPath(), "TYPE1");
        // Volume and balance set at 0 s are reset at 0.2 s, so volume returns to 100 and balance
        // to progress 90. STOP at 0.3 s ends pad 0 but not this script, so the cue at 0.4 s still
        // starts the pad labelled 3.
        storeButton(1, text("reset.txt", "0:VOLUME=10\n0:BALANCE=40\n0.2:RESET VOLUME\n0.2:RESET BALANCE\n0.3:STOP\n0.4:3\n").getPath(), "TYPE2");
        storeButton(2, wav("snare.wav", 5000).getPath(), "TYPE1");
        start();
        runTasks();
        touch(button(0), MotionEvent.ACTION_DOWN);
        tap(button(1));
        background.runAll();
        // Main tasks run one by one only until pad 0 stops, so the script's task can be checked
        // right after the STOP cue.
        while (playing(button(0)) && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(playing(button(0)));
        assertFalse("the STOP cue leaves its own script running", button(1).loadTask.cancelled);
        idle();
        assertEquals(100, slider(R.id.seekbarvolume).getProgress());
        assertEquals(90, slider(R.id.seekbarbalance).getProgress());
        assertTrue("the cue after STOP starts its pad", playing(button(2)));
        assertFalse(button(1).loading);
    }

    @Test
    public void aType4ScriptStartsAgainAfterItsLastCueUntilPressed() throws Exception {
        // A TYPE4 script whose last cue is at 1 s gets a fresh PlaybackTask when it ends, and
        // keeps loading until the next tap.
        storeButton(0, text("again.txt", "0:2\n1:2\n").getPath(), "TYPE4");
        start();
        runTasks();
        tap(button(0));
        PlaybackTask first = button(0).loadTask;
        background.runAll();
        idle();
        assertNotSame(first, button(0).loadTask);
        assertTrue(button(0).loading);

        tap(button(0));
        runTasks();
        assertFalse(button(0).loading);
    }

    @Test
    public void aType5ScriptResumesAfterTheSecondItReached() throws Exception {
        storeButton(0, wav("kick.wav", 5000).getPath(), "TYPE1");
        storeButton(1, text("resume.txt", "0:1\n5:STOP\n").getPath(), "TYPE5");
        start();
        runTasks();
        tap(button(1));
        // Cancelling the task before it runs leaves achievedPosition at 0. Setting it to 3000 ms
        // then makes the next run skip cues before 3 s, so the cue at 0 s does not press pad 0.
        button(1).loadTask.cancelled = true;
        runTasks();
        assertEquals(0, button(1).achievedPosition);

        button(1).achievedPosition = 3000;
        tap(button(1));
        runTasks();
        assertFalse("the cue at 0 s lies before the resumed second", playing(button(0)));
    }
}
