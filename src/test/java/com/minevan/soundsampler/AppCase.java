/*
 * Base for the Robolectric app tests. Each test starts MainActivity through start, drives it with
 * taps, touches and dialog answers, and moves the paused main looper on with idle or play.
 * AsyncTasks go to a paused executor, so a test decides when their background work runs by calling
 * runTasks or background.runAll.
 */
package com.minevan.soundsampler;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the app tests: storage granted, background tasks held until runTasks, the
 * app's statics as at a fresh start, and WAV files in the SoundSampler folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Holds every AsyncTask submitted through the overridden executor until runAll is called.
     */
    final PausedExecutorService background = new PausedExecutorService();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    File folder;

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These fields are statics, so values left by an earlier test would carry into the next
        // activity unless they are reset here.
        MainActivity.buttons = new ArrayList<SoundButton>();
        MainActivity.editMode = false;
        MainActivity.loading = false;
        MainActivity.volumeProgress = 100;
        MainActivity.balanceProgress = 90;
        MainActivity.speedProgress = 50;
        MainActivity.pitchProgress = 50;
        MainActivity.semitonesPitch = false;
        MainActivity.millisecondsAllowed = false;
        folder = new File(Environment.getExternalStorageDirectory(), "SoundSampler");
        folder.mkdirs();
    }

    MainActivity start() {
        // setup runs create, start and resume, and idle then runs what those steps posted to the
        // main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the queued background tasks to their end, then what they posted. */
    void runTasks() {
        // A finished task posts its onPostExecute to the main looper, and that step may queue new
        // tasks, so the loop repeats until the executor is empty.
        while (background.hasQueuedTasks()) {
            background.runAll();
            idle();
        }
    }

    /** Lets the fake clock run, as while sounds play. */
    static void play(long millis) {
        // Moves the fake clock forward and runs each delayed post that falls due, such as work
        // posted a second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores a button as ButtonSettings does, for the next loadButtons. */
    void storeButton(int index, String path, String type) {
        // commit writes synchronously, so the keys are present when start loads the buttons.
        prefs().edit().putString("button_" + index, path).putString("type_" + index, type).commit();
    }

    SoundButton button(int index) {
        return MainActivity.buttons.get(index);
    }

    static ShadowMediaPlayer player(SoundButton button) {
        return Shadow.extract(button.player);
    }

    static boolean playing(SoundButton button) {
        // A button without a player counts as not playing.
        return button.player != null && player(button).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** The latest dialog, which must be showing. */
    static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails when the latest dialog was already dismissed, instead of clicking a stale one.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void answer(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    SeekBar slider(int id) {
        return (SeekBar) activity.findViewById(id);
    }

    static void touch(View view, int action) {
        // The event has down time 0, x and y of 10 inside the view, and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
        idle();
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** A silent mono 8 kHz 8-bit WAV of the given length. */
    File wav(String name, int millis) throws IOException {
        // 8000 one-byte samples a second make 8 bytes a millisecond, so 100 ms gives 800 data
        // bytes.
        int dataBytes = millis * 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the file after its first 8 bytes: the 36 remaining header bytes
        // plus the data.
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        // A fmt chunk of 16 bytes, format 1 (PCM), one channel.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // Sample rate 8000, byte rate 8000 × 1 channel × 1 byte, block align 1, and 8 bits a
        // sample.
        header.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes()).putInt(dataBytes);
        File file = new File(folder, name);
        FileOutputStream output = new FileOutputStream(file);
        output.write(header.array());
        output.write(new byte[dataBytes]);
        output.close();
        return file;
    }

    File text(String name, String content) throws IOException {
        File file = new File(folder, name);
        FileOutputStream output = new FileOutputStream(file);
        output.write(content.getBytes());
        output.close();
        return file;
    }
}
