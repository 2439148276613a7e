/*
 * Turns touch gestures on a square button into audio playback, in one of five behaviours chosen by
 * the buttonType string. onTouch sends gestures to pressDown, releaseUp and cancelPress, or to
 * pressDownEdit and releaseEdit while MainActivity.loading is set. In edit mode it opens
 * ButtonSettings instead. The handlers dispatch on soundPath: a braced list of 1-based button
 * numbers drives other buttons, a ".txt" path runs a PlaybackTask, and anything else gets a new
 * MediaPlayer plus an optional PlaybackLoopTask. Shared state includes the static mainActivity,
 * MainActivity.buttons and the loading, playingGroup and stopRequested flags, and settings persist
 * in default SharedPreferences.
 */
package com.minevan.soundsampler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * The button is its own touch listener, so every gesture reaches onTouch. As traced through the
 * handlers, TYPE1 plays on press and ignores release, TYPE3 plays only while held, and TYPE2,
 * TYPE4 and TYPE5 toggle on release.
 */
public class SoundButton extends androidx.appcompat.widget.AppCompatButton implements View.OnTouchListener {
    /**
     * Current player. playSound, playFresh and prepareSource each replace it with a new instance,
     * and stopSound releases it without clearing the reference.
     */
    MediaPlayer player;
    /**
     * Loader for ".txt" sources. startLoader will not start a second one while this one reports
     * running, and cancelLoading signals it through its cancelled field.
     */
    PlaybackTask loadTask;
    /**
     * Started by playSound and playFresh only when fade, crop or ping-pong settings are active;
     * stopSound sets its cancelled flag.
     */
    PlaybackLoopTask fadeTask;
    /**
     * Created whenever a release or cancel takes the softStop route instead of calling stopSound
     * directly.
     */
    PlaybackProgressTask softStopTask;
    int index = 0;

    /**
     * Selects the playback route. Empty means unassigned, braces plus a comma mean a group, ".txt"
     * anywhere means a text list, and anything else is passed to MediaPlayer.setDataSource.
     */
    String soundPath = "";
    /**
     * Copied into the visible text on every onDraw.
     */
    public String label = "";
    /**
     * Suffix of every SharedPreferences key, and the value of the "key" extra sent to the settings
     * screen.
     */
    int buttonId = 0;
    /**
     * Edge length before density scaling; the constructor converts it to pixels.
     */
    int size = 100;
    /**
     * One of TYPE1 to TYPE5. Any other value leaves every press, release and background method
     * without effect.
     */
    String buttonType = "TYPE1";
    /**
     * Percentage level that updateStereoPan multiplies with volumeScale and the global
     * MainActivity.volumeProgress.
     */
    int volume = 100;
    double mediaLength = 0;
    /**
     * Crop bounds. Cropping starts a playback task only when useCrop is set, endPosition is
     * positive and endPosition exceeds startPosition.
     */
    double startPosition = 0;
    double endPosition = 0;
    /**
     * Added to panAngle in updateStereoPan; worked values are given there.
     */
    int balance = 0;
    boolean useCrop = false;
    /**
     * Per-channel gains computed by updateStereoPan and clamped to the range 0 to 1.
     */
    float leftVolume = 1;
    float rightVolume = 1;
    boolean fade = false;
    double fadeInLength = 0;
    double fadeOutLength = 0;
    float volumeScale = 1;
    boolean pingPong = false;
    double pingPongPeriod = 0;
    float panAngle = 0;
    String name = "";
    boolean softStop = false;
    /**
     * Starts at 2 here, but resetToDefaults sets it to 0 and stores 0.
     */
    double softStopLength = 2.00;
    float pitch = 1.00f;
    float speed = 1.00f;
    /**
     * Playback offset in milliseconds for TYPE5 buttons. It is taken from the player or from
     * loader ticks in stopSound, and written out by saveSettings.
     */
    int achievedPosition = 0;
    int lastPosition = 0;

    ArrayList<Double> cueTimes = new ArrayList<Double>();
    ArrayList<String> cueCommands = new ArrayList<String>();

    /**
     * Consumed by the text-list branch of stopSound, which does nothing unless this is true and
     * clears it after cancelling the loader. Callers therefore set it just before calling
     * stopSound.
     */
    boolean stopRequested = false;
    /**
     * True from a press until the matching release or cancel. runCommand reads this button's value
     * to decide how TYPE3 targets are driven.
     */
    boolean touchHeld = false;

    /**
     * Posted 600 ms after a touch-down in edit mode and removed on up, cancel or button release,
     * so it runs only when the touch is held.
     */
    Runnable longPressRunnable;

    /**
     * True from startLoader until cancelLoading. The text-list branches treat it as busy and stop
     * rather than start.
     */
    boolean loading = false;

    /**
     * Set by playGroup and cleared by stopGroup; the toggling types use it to choose between
     * starting and stopping a group.
     */
    boolean playingGroup = false;

    /**
     * Shared by all instances and set through setMainactivity. The constructor hands its current
     * value to ReorderDragListener, so that listener gets whatever is set at construction time.
     */
    static MainActivity mainActivity;

    /**
     * Loader ticks per second of position. With the default of 10, each tick counts as 100 ms in
     * the TYPE5 conversion in stopSound.
     */
    int progressDivisor = 10;

    /**
     * Touch coordinates recorded by onTouch on down, up and move.
     */
    float downX = 0;
    float downY = 0;
    float upX = 0;
    float upY = 0;

        /**
         * Bound to the thread that constructs the button, and used to post and remove
         * longPressRunnable.
         */
        final Handler handler = new Handler();


    /**
     * passedSize is converted to pixels with rounding. For example, size 100 at density 2.0 gives
     * 200.5, truncated to 200, and at density 1.5 it gives 150.
     */
    public SoundButton(Context context, int passedSize, String passedType) {
        super(context);
        this.setOnTouchListener(this);

        longPressRunnable = new DeferredDragStarter(this);

        buttonType = passedType;
        this.setMaxLines(4);

        size = passedSize;

        final float scale = getContext().getResources().getDisplayMetrics().density;
        int width  = (int) (passedSize * scale + 0.5f);
        int height = (int) (passedSize * scale + 0.5f);

        this.setWidth(width);
        this.setHeight(height);
        // Padding is given in raw pixels and is not scaled by density.
        this.setPadding(7, 7, 7, 7);
        this.setTextColor(Color.parseColor("#222222"));
        // buttonType is assigned above this call because setNormalBackground picks its drawable
        // from it.
        setNormalBackground();
        // Screens with density below 2 get a font two sp smaller than MainActivity.buttonFontSize.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, (scale >= 2) ? MainActivity.buttonFontSize : (MainActivity.buttonFontSize - 2));
        this.setGravity(Gravity.CENTER);

        // These listeners are registered, but onTouch returns true for every event, so the view's
        // own long-click detection never runs. In edit mode a held touch runs the delayed
        // longPressRunnable instead.
        this.setOnLongClickListener(new DragStartListener(this, this));
        this.setOnDragListener(new ReorderDragListener(mainActivity));

    }


    /**
     * Handles a cancelled gesture outside the loading state. TYPE1 stops at once, and TYPE3 stops
     * through a PlaybackProgressTask when softStop is set or directly otherwise. The other types
     * get no stop call, and every assigned button gets its normal background back. Unlike
     * releaseUp, this stops a TYPE1 sound.
     */
    public void cancelPress() {
        touchHeld = false;

        if (!(soundPath.equals(""))) {

            if (buttonType.equals("TYPE1")) {

                stopSound();

            } else if (buttonType.equals("TYPE2")) {



            } else if (buttonType.equals("TYPE3")) {

                if (softStop) {

                    softStopTask = new PlaybackProgressTask(this);
                    // executeOnExecutor on the thread pool lets this task run alongside other
                    // AsyncTasks instead of queuing behind them on the serial default executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        softStopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        softStopTask.execute();
                    }

                } else {

                    stopSound();

                }

            } else if (buttonType.equals("TYPE4")) {



            }

            setNormalBackground();

        }

    }

    /**
     * Interprets a command string. Exact upper- or lower-case keywords stop all players or click
     * MainActivity's reset buttons, KEY=value forms move a slider, and anything else is read as a
     * comma-separated list of 1-based button numbers. Mixed case such as "Stop" matches no keyword
     * and falls to the list branch, where parseInt fails and the entry is skipped. Exceptions in
     * the keyword branches are swallowed, so a bad value changes nothing.
     */
    void runCommand(String commands) {
        try {
            String[] separateCommands = new String[0];

            if (commands.equals("STOP") || commands.equals("stop")) {
                mainActivity.stopAllPlayers();
            } else if (commands.equals("RESET") || commands.equals("reset")) {

            } else if (commands.equals("END") || commands.equals("end")) {
                // END differs from STOP only by raising stopRequested on this button before
                // stopping all players.
                stopRequested = true;
                mainActivity.stopAllPlayers();
            } else if (commands.equals("RESET SPEED") || commands.equals("reset speed")) {
                Button resetSpeed = mainActivity.findViewById(R.id.resetspeed);
                resetSpeed.performClick();
            } else if (commands.equals("RESET PITCH") || commands.equals("reset pitch")) {
                Button resetPitch = mainActivity.findViewById(R.id.resetpitch);
                resetPitch.performClick();
            } else if (commands.equals("RESET BALANCE") || commands.equals("reset balance")) {
                Button resetBalance = mainActivity.findViewById(R.id.resetbalance);
                resetBalance.performClick();
            } else if (commands.equals("RESET VOLUME") || commands.equals("reset volume")) {
                Button resetVolume = mainActivity.findViewById(R.id.resetvolume);
                resetVolume.performClick();
            } else if (commands.contains("VOLUME=") || commands.contains("volume=")) {
                // The value is everything after the first seven characters, so "VOLUME=80" gives
                // slider progress 80 with no conversion.
                int value = Integer.parseInt(commands.substring(7));
                SeekBar slider = mainActivity.findViewById(R.id.seekbarvolume);
                slider.setProgress(value);
            } else if (commands.contains("SPEED=") || commands.contains("speed=")) {
                // "SPEED=1.5" yields 1.5, which speedToProgress maps to a slider position; PITCH=
                // below is handled the same way.
                double value = Double.parseDouble(commands.substring(6));
                int progress = MainActivity.speedToProgress(value);
                SeekBar slider = mainActivity.findViewById(R.id.seekbarspeed);
                slider.setProgress(progress);
            } else if (commands.contains("PITCH=") || commands.contains("pitch=")) {
                double value = Double.parseDouble(commands.substring(6));
                int progress = MainActivity.pitchToProgress(value);
                SeekBar slider = mainActivity.findViewById(R.id.seekbarpitch);
                slider.setProgress(progress);
            } else if (commands.contains("BALANCE=") || commands.contains("balance=")) {
                // "BALANCE=-20" parses as -20 after the eight-character prefix and is then mapped
                // by balanceToProgress.
                int value = Integer.parseInt(commands.substring(8));
                int progress = MainActivity.balanceToProgress(value);
                SeekBar slider = mainActivity.findViewById(R.id.seekbarbalance);
                slider.setProgress(progress);
            } else {
                // Each part is trimmed, so "3, 7" triggers buttons.get(2) and buttons.get(6). Each
                // entry has its own try, so a bad number or index skips only that entry.
                separateCommands = commands.split(",");

                for (int i = 0; i < separateCommands.length; i++) {
                    try {
                        SoundButton thisButton = MainActivity.buttons.get(Integer.parseInt(separateCommands[i].trim()) - 1);

                        if (thisButton.buttonType.equals("TYPE3")) {

                            // A held TYPE3 button only gets the release, otherwise only the press
                            if (!touchHeld) {
                                thisButton.pressDown();
                                continue;
                            }
                        } else {
                            // Targets that are not TYPE3 receive a full tap: a press followed by a
                            // release.
                            thisButton.pressDown();
                        }

                        thisButton.releaseUp();
                    } catch (Exception err) {
                    }
                }
            }
        } catch (Exception err) {
        }
    }


    /**
     * Builds a fresh MediaPlayer and starts asynchronous preparation, passing autoStart to the
     * prepared listener, which runs once preparation finishes. Errors from setDataSource or
     * prepareAsync are caught here, so playSound carries on and still sets the fade background.
     */
    void prepareSource(boolean autoStart) {
        player = new MediaPlayer();
        player.setOnCompletionListener(new PlayerCompletionListener(this));
        player.setOnPreparedListener(new PlayerPreparedListener(this, autoStart));

        try {
            player.setDataSource(soundPath);
            player.prepareAsync();
        } catch (Exception e) {
        }
    }


    /**
     * Press handler outside the loading state. It sets touchHeld even when no sound is assigned.
     * With a sound it shows the pressed background and acts only for TYPE1 and TYPE3. TYPE1
     * restarts on every press unless a text list is loading, in which case the press stops it.
     * TYPE3 starts, or turns off a running group or loader. TYPE2, TYPE4 and TYPE5 leave their
     * action to releaseUp.
     */
    public void pressDown() {
        touchHeld = true;

        if (!(soundPath.equals(""))) {

            setPressedBackground();

            if (buttonType.equals("TYPE1")) {

                if (isGroup()) {
                    // Groups are always restarted on press
                }
                else if (isTextList()) {

                    if (loading) {

                        // stopRequested has to be raised before stopSound, or its text-list branch
                        // would skip cancelling the loader.
                        stopRequested = true;
                        stopSound();
                        mainActivity.stopAllPlayers();

                        // The RefreshRunnable is posted on a Handler for this thread and runs one
                        // second after the stop.
                        Handler h = new Handler();
                        h.postDelayed(new RefreshRunnable(mainActivity), 1000);

                        return;

                    }

                }

                // Reached by plain sources, groups and idle text lists. playSound releases the
                // previous player first, so a repeated press restarts from the beginning.
                playSound();

            }
            else if (buttonType.equals("TYPE2")) {



            }
            else if (buttonType.equals("TYPE3")) {

                if (isGroup()) {

                    // The press toggles a group: a playing group is stopped and an idle one is
                    // started.
                    if (this.playingGroup) {

                        stopSound();

                    } else {

                        playSound();

                    }

                } else if (isTextList()) {

                    if (loading) {

                        stopRequested = true;
                        stopSound();
                        mainActivity.stopAllPlayers();

                    } else {

                        playSound();

                    }

                } else {

                    playSound();

                }

            }
            else if (buttonType.equals("TYPE4")) {



            }

        }

    }

    /**
     * Press handler used by onTouch while MainActivity.loading is set. Unlike pressDown, it sets
     * touchHeld only when a sound is assigned, does not change the background itself, and acts on
     * press for every type. TYPE2 and TYPE5 toggle with playSound, TYPE4 toggles with playFresh,
     * TYPE3 starts or toggles, and TYPE1 restarts.
     */
    public void pressDownEdit() {

        if (!(soundPath.equals(""))) {

            touchHeld = true;

            if (buttonType.equals("TYPE1")) {

                if (isGroup()) {
                    // Groups are always restarted on press
                }
                else if (isTextList()) {

                    if (loading) {

                        stopRequested = true;
                        stopSound();
                        mainActivity.stopAllPlayers();

                        Handler h = new Handler();
                        h.postDelayed(new RefreshRunnable(mainActivity), 1000);

                        return;

                    }

                }

                playSound();

            }
            else if ((buttonType.equals("TYPE2")) || (buttonType.equals("TYPE5"))) {

                // Each branch inside this try returns, except a single source that is not playing,
                // which falls through to the playSound below.
                try {

                    if (isGroup()) {

                        if (this.playingGroup) {

                            stopSound();
                            return;

                        } else {

                            playSound();
                            return;

                        }

                    }
                    else if (isTextList()) {

                        if (loading) {

                            stopRequested = true;
                            stopSound();
                            mainActivity.stopAllPlayers();
                            return;

                        } else {

                            playSound();
                            return;

                        }

                    }
                    else {

                        // The null check covers a button that has never played.
                        if (player != null && player.isPlaying()) {

                            stopSound();
                            return;

                        }
                    }

                    playSound();

                } catch (Exception e) {

                    // If any check throws, the press falls back to starting playback.
                    playSound();

                }

            }
            else if (buttonType.equals("TYPE3")) {

                if (isGroup()) {

                    if (this.playingGroup) {

                        stopSound();

                    } else {

                        playSound();

                    }

                } else if (isTextList()) {

                    if (loading) {

                        stopRequested = true;
                        stopSound();
                        mainActivity.stopAllPlayers();

                    } else {

                        playSound();

                    }

                } else {

                    playSound();

                }

            }
            else if (buttonType.equals("TYPE4")) {

                try {

                    if (isGroup()) {

                        if (this.playingGroup) {

                            stopSound();

                        } else {

                            playSound();

                        }

                    }
                    else if (isTextList()) {

                        if (loading) {

                            stopRequested = true;
                            stopSound();
                            mainActivity.stopAllPlayers();

                        } else {

                            playSound();

                        }

                    } else {

                        // TYPE4 stops a running player and otherwise starts with playFresh, whose
                        // PlaybackLoopTask has looping set.
                        if (player != null && player.isPlaying()) {

                            stopSound();

                        } else {

                            playFresh();

                        }

                    }

                } catch (Exception e) {

                    playFresh();

                }

            }

        }

    }


    /**
     * Release handler outside the loading state, and where the toggling types do their main work.
     * TYPE2 and TYPE5 stop a playing group, loader or player, and otherwise start playSound. TYPE3
     * stops whatever its press started, TYPE4 toggles with playFresh, and TYPE1 does nothing. With
     * no sound assigned it shows MainActivity.editModeHint as a toast.
     */
    public void releaseUp() {
        touchHeld = false;

        if (!(soundPath.equals(""))) {

            if (buttonType.equals("TYPE1")) {



            }
            else if ((buttonType.equals("TYPE2")) || (buttonType.equals("TYPE5"))) {

                try {

                    // A group that is not playing falls through to the playSound below.
                    if (isGroup()) {

                        if (this.playingGroup) {

                            stopSound();
                            return;

                        }

                    }
                    else if (isTextList()) {

                        if (loading) {

                            mainActivity.stopAllPlayers();
                            stopRequested = true;
                            stopSound();

                            if (buttonType.equals("TYPE5")) {

                                // A TYPE5 button also schedules a StopRunnable for itself one
                                // second after the stop.
                                Handler h = new Handler();
                                h.postDelayed(new StopRunnable(this), 1000);

                            }

                            return;

                        }

                    }
                    else {

                        if (player != null && player.isPlaying()) {

                            if (buttonType.equals("TYPE5")) {
                                // The position is read while the player is still running; with
                                // softStop the actual stop happens later in a separate task.
                                achievedPosition = player.getCurrentPosition();
                            }

                            if (!softStop) { stopSound(); }
                            else {
                                softStopTask = new PlaybackProgressTask(this);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    softStopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                else {
                                    softStopTask.execute();
                                }
                            }

                            if (buttonType.equals("TYPE5")) {
                                // Drawn after the stop call, so it replaces any background that
                                // stopSound set.
                                setPlayingBackground();
                            }

                            return;

                        }
                    }

                    // Reached by idle groups, idle text lists and single sources that are not
                    // playing.
                    playSound();

                } catch (Exception e) {

                    playSound();

                }



            }
            else if (buttonType.equals("TYPE3")) {

                if (isGroup()) {

                    // The press already toggled the group, so for a group that was idle at press
                    // time this release stops it again; the group plays only while held.
                    if (this.playingGroup) {

                        stopSound();

                    } else {

                        playSound();

                    }

                } else if (isTextList()) {

                    if (loading) {

                        stopRequested = true;
                        stopSound();
                        mainActivity.stopAllPlayers();

                    } else {

                        playSound();

                    }

                } else {

                    // A single TYPE3 source is stopped on release, through a PlaybackProgressTask
                    // when softStop is set and directly otherwise.
                    if (softStop) {

                        softStopTask = new PlaybackProgressTask(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            softStopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else {
                            softStopTask.execute();
                        }

                    }
                    else {

                        stopSound();

                    }

                }

            }
            else if (buttonType.equals("TYPE4")) {

                try {

                    if (isGroup()) {

                        if (this.playingGroup) {

                            stopSound();

                        } else {

                            playSound();

                        }

                    }
                    else if (isTextList()) {

                        if (loading) {

                            stopRequested = true;
                            stopSound();
                            mainActivity.stopAllPlayers();

                        } else {

                            playSound();

                        }

                    } else {

                        if (player != null && player.isPlaying()) {

                            if (softStop) {

                                softStopTask = new PlaybackProgressTask(this);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    softStopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                else {
                                    softStopTask.execute();
                                }

                            } else {

                                stopSound();

                            }

                        } else {

                            playFresh();

                        }

                    }

                } catch (Exception e) {

                    playFresh();

                }

            }

        }
        else {

            try {

                // Only an unassigned button reaches here. The hint appears on release, since
                // pressDown does nothing for an empty soundPath.
                Toast.makeText(mainActivity, MainActivity.editModeHint, Toast.LENGTH_SHORT).show();

            } catch (Exception err) {
            }

        }

    }


    /**
     * Release handler used while MainActivity.loading is set, and only TYPE3 acts here. An idle
     * group or idle text list is started and a loading text list is cancelled. Anything else,
     * including a playing group or a single source, goes to stopSound. There is no empty-path
     * check, so an unassigned TYPE3 button still calls stopSound.
     */
    public void releaseEdit() {
        touchHeld = false;



        if ((buttonType.equals("TYPE1")) || (buttonType.equals("TYPE2"))) {



        }
        else if (buttonType.equals("TYPE3")) {

            if (isGroup()) {

                if (!this.playingGroup) {

                    playSound();
                    return;

                }

            }
            else if (isTextList()) {

                if (loading) {

                    stopRequested = true;
                    stopSound();
                    mainActivity.stopAllPlayers();
                    return;

                } else {

                    playSound();
                    return;

                }

            }

            stopSound();

        }
        else if (buttonType.equals("TYPE4")) {



        }

    }


    /**
     * Equal-power pan. The angle in degrees is (balance + panAngle) / 2 + 45; the right gain uses
     * its sine and the left its cosine, both scaled by volumeProgress, volume and volumeScale. At
     * full levels, balance 0 gives 45 degrees and about 0.707 per side, and balance 90 gives right
     * 1 and left nearly 0. Balance -90 gives right 0 and left 1.
     */
    void updateStereoPan() {

        try {
            rightVolume = (MainActivity.volumeProgress / 100f) *
                    (float) ((volumeScale * (volume / 100.0)) * Math.sin(((balance + panAngle) / 2f + 45f) * 0.017444444444444446)); // degrees to radians, with pi taken as 3.14

            leftVolume = (MainActivity.volumeProgress / 100f) *
                    (float) ((volumeScale * (volume / 100.0)) * Math.cos(((balance + panAngle) / 2f + 45f) * 0.017444444444444446)); // degrees to radians, with pi taken as 3.14


            // Clamping keeps each gain within 0 to 1. Levels above 100 could push a gain past 1,
            // and angles beyond 0 to 90 degrees give a negative sine or cosine.
            if (rightVolume > 1) rightVolume = 1;
            if (leftVolume > 1) leftVolume = 1;
            if (rightVolume < 0) rightVolume = 0;
            if (leftVolume < 0) leftVolume = 0;
        } catch (Exception err) {
            // On any exception both channels fall back to full gain.
            rightVolume = 1;
            leftVolume = 1;
        }
    }

    /**
     * Returns the button to an unassigned TYPE1 in memory and immediately commits the same
     * defaults under this button's keys. The stored position comes from lastPosition, which is
     * zeroed just above, so 0 is written to achievedposition_.
     */
    void resetToDefaults() {
        try {
            soundPath = "";
            name = "";

            buttonType = "TYPE1";
            volume = 100;
            balance = 0;
            pitch = 1;
            speed = 1;
            startPosition = 0;
            endPosition = 0;
            mediaLength = 0;
            useCrop = false;
            fade = false;
            fadeInLength = 0;
            fadeOutLength = 0;
            pingPong = false;
            pingPongPeriod = 0;
            softStop = false;
            softStopLength = 0;
            lastPosition = 0;

            // The key scheme is the same as in saveSettings, so both write to the same entries.
            String key = String.valueOf(buttonId);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("button_" + key, soundPath);
            editor.putString("name_" + key, name);
            editor.putString("type_" + key, buttonType);
            editor.putInt("volume_" + key, volume);
            editor.putInt("balance_" + key, balance);
            editor.putFloat("pitch_" + key, pitch);
            editor.putFloat("speed_" + key, speed);
            editor.putString("startposition_" + key, String.valueOf(startPosition));
            editor.putString("endposition_" + key, String.valueOf(endPosition));
            editor.putString("medialength_" + key, String.valueOf(mediaLength));
            editor.putBoolean("usecrop_" + key, useCrop);
            editor.putBoolean("fade_" + key, fade);
            editor.putString("fadeinlength_" + key, String.valueOf(fadeInLength));
            editor.putString("fadeoutlength_" + key, String.valueOf(fadeOutLength));
            editor.putBoolean("pingpong_" + key, pingPong);
            editor.putString("pingpongperiod_" + key, String.valueOf(pingPongPeriod));
            editor.putBoolean("softstop_" + key, softStop);
            editor.putString("softstoplength_" + key, String.valueOf(softStopLength));
            editor.putInt("achievedposition_" + key, lastPosition);
            // commit writes synchronously before returning; any failure while building or writing
            // is swallowed by the catch.
            editor.commit();

        } catch (Exception err) {
        }

    }

    /**
     * All three characters must appear somewhere in the path. "{2,5}" is a group, while "{2}" has
     * no comma and is treated as a single source.
     */
    boolean isGroup() {

        if (!((soundPath.contains("{")) && (soundPath.contains("}")) && (soundPath.contains(",")))) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * True for paths that don't start with "http" and whose last five characters contain a dot.
     * "/a/b.mp3" qualifies, but "/a/bmp3x" does not. A path shorter than five characters makes
     * substring throw, and the callers catch that and skip the existence check.
     */
    boolean isFilePath() {

        if (!(soundPath.startsWith("http"))) {

            if ((soundPath.substring(soundPath.length() - 5).contains("."))) {

                return true;

            }
            else {

                return false;

            }

        }
        else {

            return false;

        }

    }

    /**
     * Matches ".txt" anywhere, not only at the end. Every caller in this class tests isGroup
     * first, so a group string takes priority.
     */
    boolean isTextList() {

        if (!(soundPath.contains(".txt"))) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * Starts a FileLoadTask for this button on the thread pool; any error while starting it is
     * ignored.
     */
    void loadScript() {

        try {

            AsyncTask<Void, Integer, String> importTask = new FileLoadTask(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                importTask.execute();
            }

        } catch (Exception err) {
        }

    }

    /**
     * Strips the braces, splits on commas and plays each 1-based member, so "{2, 5}" plays
     * buttons.get(1) and buttons.get(4). TYPE4 members start with playFresh and others with
     * playSound, and members that are groups themselves are skipped. One try surrounds the whole
     * loop, so a bad entry stops the later members from starting, unlike runCommand's per-entry
     * handling.
     */
    void playGroup() {
        try {

            playingGroup = true;

            String[] separateCommands = new String[0];

            String newString = soundPath.replace("{", "");
            newString = newString.replace("}", "");

            separateCommands = newString.split(",");

            for (int i = 0; i < separateCommands.length; i++) {

                SoundButton b = MainActivity.buttons.get(Integer.parseInt(separateCommands[i].trim()) - 1);

                if (!b.isGroup()) {

                    if (b.buttonType.equals("TYPE4")) {

                        b.playFresh();

                    } else {

                        b.playSound();

                    }

                }

            }

        } catch (Exception e) {
        }

    }

    /**
     * Starts this button's source from the beginning. The previous player is released first; on
     * the first call player is null and the exception is ignored. For a local file that no longer
     * exists it shows a toast, restores the normal background and returns. Otherwise it dispatches
     * by kind, and for a single source it also starts a PlaybackLoopTask when fade, crop or
     * ping-pong settings are active.
     */
    void playSound() {

        try {

            player.release();

        } catch (Exception e) {
        }

        try {

            if (isFilePath()) {

                File f = new File(soundPath);

                if (!f.exists()) {

                    Toast.makeText(mainActivity, mainActivity.resources.getString(R.string.missingfile) + "\n" + soundPath, Toast.LENGTH_SHORT).show();

                    setNormalBackground();

                    return;

                }

            }

        } catch (Exception e) {
        }

        if (isGroup()) {

            playGroup();

        } else if (isTextList()) {

            startLoader();

        } else {

            prepareSource(true);

            try {

                // The task is launched right after prepareAsync, so it may begin before the player
                // has finished preparing.
                if (((fade) && ((fadeInLength > 0) || (fadeOutLength > 0))) || ((useCrop) && (endPosition > 0) && (endPosition > startPosition)) || ((pingPong) && (pingPongPeriod > 0))) {

                    fadeTask = new PlaybackLoopTask(this);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        fadeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        fadeTask.execute();
                    }

                }

            } catch (Exception e) {
            }

        }

        // Set for groups, text lists and single sources alike, once the missing-file check has
        // passed.
        setFadeBackground();

    }

    /**
     * Starts a single source directly, without the group or text-list dispatch, using
     * LoopCompletionListener, SimplePreparedListener and a PlaybackLoopTask with looping set.
     * Every caller in this class uses it for TYPE4. Unlike playSound, a failing setDataSource or
     * prepareAsync restores the normal background instead of showing the fade one.
     */
    void playFresh() {

        try {

            if (player != null) {player.release();}

        } catch (Exception e) {
        }

        try {

            if (isFilePath()) {

                File f = new File(soundPath);

                if (!f.exists()) {

                    Toast.makeText(mainActivity, mainActivity.resources.getString(R.string.missingfile) + "\n" + soundPath, Toast.LENGTH_SHORT).show();

                    setNormalBackground();

                    return;

                }

            }

        } catch (Exception e) {
        }

        player = new MediaPlayer();
        player.setOnCompletionListener(new LoopCompletionListener(this, this));
        player.setOnPreparedListener(new SimplePreparedListener(this));

        try {
            player.setDataSource(soundPath);
            player.prepareAsync();

            try {

                if (((fade) && ((fadeInLength > 0) || (fadeOutLength > 0))) || ((useCrop) && (endPosition > 0) && (endPosition > startPosition)) || ((pingPong) && (pingPongPeriod > 0))) {

                    fadeTask = new PlaybackLoopTask(this);
                    fadeTask.looping = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        fadeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        fadeTask.execute();
                    }

                }

            } catch (Exception e) {
            }

            setFadeBackground();

        } catch (Exception e) {
            setNormalBackground();
            e.printStackTrace();
        }

    }

    /**
     * Does nothing while the previous PlaybackTask reports running, so repeated presses don't
     * stack loaders. loading is raised before the task starts, so the toggling handlers see it
     * straight away.
     */
    void startLoader() {

        try {

            if ((loadTask != null) && loadTask.running) {

                return;

            }

            loading = true;

            loadTask = new PlaybackTask(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                loadTask.execute();
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Copying label on each draw means a change to the public field shows up on the next
        // redraw without a separate setText call.
        this.setText(label);



    }

    /**
     * Uses two dispatch tables. When MainActivity.loading is false, gestures go to pressDown,
     * releaseUp and cancelPress; in edit mode a 600 ms hold runs longPressRunnable and the up
     * opens ButtonSettings even if that runnable already ran. When loading is true, gestures go to
     * pressDownEdit and releaseEdit, and in edit mode the settings screen opens on touch-down.
     * Returning true consumes every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        // Masking removes the pointer index bits, leaving only the action code.
        final int actionCode = action & MotionEvent.ACTION_MASK;

        if (!MainActivity.loading) {
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                {
                    v.setPressed(true);

                    if (MainActivity.editMode) {
                        handler.postDelayed(longPressRunnable, 600);
                    } else {
                        downX = ev.getX();
                        downY = ev.getY();
                        pressDown();
                    }

                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    if (MainActivity.editMode) {
                        try {
                            handler.removeCallbacks(longPressRunnable);
                        } catch (Exception err) {
                        }
                        // The extras carry every editable setting, and request code 1 identifies
                        // the result when the settings screen returns.
                        Intent intent = new Intent(mainActivity, ButtonSettings.class);
                        intent.putExtra("key", String.valueOf(buttonId));
                        intent.putExtra("folder", mainActivity.pathSeparator);
                        intent.putExtra("name", name);
                        intent.putExtra("soundfilepath", soundPath);
                        intent.putExtra("buttontype", buttonType);
                        intent.putExtra("volume", volume);
                        intent.putExtra("balance", balance);
                        intent.putExtra("pitch", pitch);
                        intent.putExtra("speed", speed);
                        intent.putExtra("medialength", mediaLength);
                        intent.putExtra("startposition", startPosition);
                        intent.putExtra("endposition", endPosition);
                        intent.putExtra("usecrop", useCrop);
                        intent.putExtra("fade", fade);
                        intent.putExtra("fadeinlength", fadeInLength);
                        intent.putExtra("fadeoutlength", fadeOutLength);
                        intent.putExtra("pingpong", pingPong);
                        intent.putExtra("pingpongperiod", pingPongPeriod);
                        intent.putExtra("softstop", softStop);
                        intent.putExtra("softstoplength", softStopLength);
                        mainActivity.startActivityForResult(intent, 1);
                    } else {
                        upX = ev.getX();
                        upY = ev.getY();
                        releaseUp();
                        v.setPressed(false);
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    if (!MainActivity.editMode) {
                        cancelPress();
                        v.setPressed(false);
                    } else {
                        try {
                            handler.removeCallbacks(longPressRunnable);
                        } catch (Exception err) {
                        }
                    }
                    break;

                // An outside touch counts as a release here, while CANCEL goes through
                // cancelPress.
                case MotionEvent.ACTION_OUTSIDE:
                    if (!MainActivity.editMode) {
                        releaseUp();
                        v.setPressed(false);
                    }

                    break;

                case MotionEvent.ACTION_BUTTON_RELEASE:
                    if (!MainActivity.editMode) {
                        releaseUp();
                        v.setPressed(false);
                    } else {
                        try {
                            handler.removeCallbacks(longPressRunnable);
                        } catch (Exception err) {
                        }
                    }

                    break;

                // Moves only update the last coordinates; sliding off the button doesn't stop
                // playback.
                case MotionEvent.ACTION_MOVE:
                {
                    upX = ev.getX();
                    upY = ev.getY();

                    break;

                }
            }
        } else {

            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);

                    if (MainActivity.editMode) {

                        // In this table the settings screen opens on touch-down, with the same
                        // extras and request code as the up handler above.
                        Intent intent = new Intent(mainActivity, ButtonSettings.class);
                        intent.putExtra("key", String.valueOf(buttonId));
                        intent.putExtra("folder", mainActivity.pathSeparator);
                        intent.putExtra("name", name);
                        intent.putExtra("soundfilepath", soundPath);
                        intent.putExtra("buttontype", buttonType);
                        intent.putExtra("volume", volume);
                        intent.putExtra("balance", balance);
                        intent.putExtra("pitch", pitch);
                        intent.putExtra("speed", speed);
                        intent.putExtra("medialength", mediaLength);
                        intent.putExtra("startposition", startPosition);
                        intent.putExtra("endposition", endPosition);
                        intent.putExtra("usecrop", useCrop);
                        intent.putExtra("fade", fade);
                        intent.putExtra("fadeinlength", fadeInLength);
                        intent.putExtra("fadeoutlength", fadeOutLength);
                        intent.putExtra("pingpong", pingPong);
                        intent.putExtra("pingpongperiod", pingPongPeriod);
                        intent.putExtra("softstop", softStop);
                        intent.putExtra("softstoplength", softStopLength);
                        mainActivity.startActivityForResult(intent, 1);

                    } else {
                        downX = ev.getX();
                        downY = ev.getY();
                        pressDownEdit();
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (!MainActivity.editMode) {
                        upX = ev.getX();
                        upY = ev.getY();
                        releaseEdit();
                        v.setPressed(false);
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (!MainActivity.editMode) {
                        releaseEdit();
                        v.setPressed(false);
                    }

                    break;

                case MotionEvent.ACTION_OUTSIDE:
                    if (!MainActivity.editMode) {
                        releaseEdit();
                        v.setPressed(false);
                    }

                    break;

                case MotionEvent.ACTION_BUTTON_RELEASE:
                    if (!MainActivity.editMode) {
                        releaseEdit();
                        v.setPressed(false);
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    upX = ev.getX();
                    upY = ev.getY();

                    break;
            }
        }

        return true;
    }


    /**
     * Writes every editable setting under keys suffixed with buttonId. Doubles are stored as
     * strings and achievedPosition as an int. stopSound calls it for TYPE5 when
     * MainActivity.saveAchievedPosition is set.
     */
    void saveSettings() {
        String key = String.valueOf(buttonId);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("button_" + key, soundPath);
        editor.putString("name_" + key, name);
        editor.putString("type_" + key, buttonType);
        editor.putInt("volume_" + key, volume);
        editor.putInt("balance_" + key, balance);
        editor.putFloat("pitch_" + key, pitch);
        editor.putFloat("speed_" + key, speed);
        editor.putString("startposition_" + key, String.valueOf(startPosition));
        editor.putString("endposition_" + key, String.valueOf(endPosition));
        editor.putString("medialength_" + key, String.valueOf(mediaLength));
        editor.putBoolean("usecrop_" + key, useCrop);
        editor.putBoolean("fade_" + key, fade);
        editor.putString("fadeinlength_" + key, String.valueOf(fadeInLength));
        editor.putString("fadeoutlength_" + key, String.valueOf(fadeOutLength));
        editor.putBoolean("pingpong_" + key, pingPong);
        editor.putString("pingpongperiod_" + key, String.valueOf(pingPongPeriod));
        editor.putBoolean("softstop_" + key, softStop);
        editor.putString("softstoplength_" + key, String.valueOf(softStopLength));
        editor.putInt("achievedposition_" + key, achievedPosition);
        editor.commit();
    }


    /**
     * Each call builds a new GradientDrawable with corner radius 14 and a 5-pixel stroke. TYPE3
     * and TYPE5 use the same values as in setNormalBackground, so pressing them shows no change,
     * and unknown types keep their current background.
     */
    public void setPressedBackground() {

        if (buttonType.equals("TYPE1")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#00AA00"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#008800"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE2")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#B3ECFF"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#008888"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE3")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FF0000"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#880000"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE4")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FFFFAA"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#888800"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE5")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#ff751a"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#993d00"));
            this.setBackgroundDrawable(sd);

        }

    }

    /**
     * Idle look for each type; the constructor also calls it.
     */
    public void setNormalBackground() {

        if (buttonType.equals("TYPE1")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#00C800"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#008800"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE2")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#00ACE6"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#008888"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE3")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FF0000"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#880000"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE4")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FFFF00"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#888800"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE5")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#ff751a"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#993d00"));
            this.setBackgroundDrawable(sd);

        }

    }

    /**
     * Only TYPE5 has this state: its normal fill with a 10-pixel stroke in the colour its fade
     * background uses as fill.
     */
    public void setPlayingBackground() {

        if (buttonType.equals("TYPE5")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#ff751a"));
            sd.setCornerRadius(14);
            sd.setStroke(10, Color.parseColor("#ffc299"));
            this.setBackgroundDrawable(sd);

        }

    }

    /**
     * Sets the static reference shared by every button.
     */
    public void setMainactivity(MainActivity passedActivity) {

        mainActivity = passedActivity;

    }

    /**
     * Shown once playSound or playFresh has started. TYPE2 uses the same values here as in its
     * pressed state.
     */
    public void setFadeBackground() {

        if (buttonType.equals("TYPE1")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#94FF94"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#008800"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE2")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#B3ECFF"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#008888"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE3")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FFCCCC"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#880000"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE4")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FFFFCC"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#888800"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE5")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#ffc299"));
            sd.setCornerRadius(14);
            sd.setStroke(5, Color.parseColor("#993d00"));
            this.setBackgroundDrawable(sd);

        }

    }

    /**
     * Keeps each type's normal fill and swaps in a 10-pixel stroke in the same colour as the text
     * set by the constructor.
     */
    public void setBorderBackground() {

        if (buttonType.equals("TYPE1")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#00C800"));
            sd.setCornerRadius(14);
            sd.setStroke(10, Color.parseColor("#222222"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE2")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#00ACE6"));
            sd.setCornerRadius(14);
            sd.setStroke(10, Color.parseColor("#222222"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE3")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FF0000"));
            sd.setCornerRadius(14);
            sd.setStroke(10, Color.parseColor("#222222"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE4")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#FFFF00"));
            sd.setCornerRadius(14);
            sd.setStroke(10, Color.parseColor("#222222"));
            this.setBackgroundDrawable(sd);

        } else if (buttonType.equals("TYPE5")) {

            GradientDrawable sd = new GradientDrawable();
            sd.setColor(Color.parseColor("#ff751a"));
            sd.setCornerRadius(14);
            sd.setStroke(10, Color.parseColor("#222222"));
            this.setBackgroundDrawable(sd);

        }

    }

    /**
     * Counterpart of playGroup. It clears playingGroup first, then calls stopSound on every listed
     * button, including members that are groups, whose own members are then stopped in turn. A bad
     * entry ends the loop and leaves later members playing.
     */
    void stopGroup() {

        try {

            playingGroup = false;

            String[] separateCommands = new String[0];

            String newString = soundPath.replace("{", "");
            newString = newString.replace("}", "");

            separateCommands = newString.split(",");

            for (int i = 0; i < separateCommands.length; i++) {

                SoundButton b = MainActivity.buttons.get(Integer.parseInt(separateCommands[i].trim()) - 1);
                b.stopSound();

            }

        } catch (Exception e) {
        }

    }

    /**
     * Stops by kind. A group stops its members. A text list cancels its loader only when
     * stopRequested is set, then clears the flag. A single source releases the player, first
     * recording and optionally saving the TYPE5 position. All steps share one try, so an
     * exception, such as player being null on a button that never played, skips the background
     * reset and the fadeTask flag.
     */
    void stopSound() {

        try {

            if (isGroup()) {

                stopGroup();
                setNormalBackground();

            } else if (isTextList()) {

                if (stopRequested) {

                    cancelLoading();

                    setNormalBackground();

                    stopRequested = false;

                    if (buttonType.equals("TYPE5")) {
                        // For TYPE5 the loader's tick count becomes a position in milliseconds.
                        // For example, 257 ticks / 10 gives 25700.
                        achievedPosition = loadTask.tickCounter * 1000 / progressDivisor;
                    }

                }

            } else {

                if (buttonType.equals("TYPE5")) {

                    // The position is read before release, since a released player can no longer
                    // report it.
                    achievedPosition = player.getCurrentPosition();

                    if (MainActivity.saveAchievedPosition) {
                        saveSettings();
                    }
                }

                player.release();

                setNormalBackground();

            }

            // Applied for every kind of source, so a group or text-list stop also flags a
            // PlaybackLoopTask left over from an earlier single-source play. A null fadeTask
            // simply ends in the catch.
            fadeTask.cancelled = true;

        } catch (Exception e) {
        }

    }

    /**
     * Flags the loader to stop and lowers loading. If no loader was ever created, the exception
     * leaves loading unchanged.
     */
    void cancelLoading() {

        try {

            loadTask.cancelled = true;

            loading = false;

        } catch (Exception e) {
        }

    }

}
