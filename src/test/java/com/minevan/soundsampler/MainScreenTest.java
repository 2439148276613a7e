/*
 * Tests the main activity's own screen: the pad grid and slider labels at start, the storage
 * permission dialogs, the menu actions and what leaving the app does to playing sounds. Each test
 * seeds preferences and sound files through the AppCase helpers and calls start. It then drives
 * touches, menu items, dialog answers and sliders, and reads back views, preferences and the pads'
 * players. Static MainActivity state such as buttons, editMode, maxSpeed and semitonesPitch is
 * read and set directly, so the conversion test sets its own limits before checking.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;

/**
 * The main screen: the start, the menu, the sliders, the drag and leaving the app.
 */
public class MainScreenTest extends AppCase {

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * FLAG_KEEP_SCREEN_ON is one bit among the window flags, so it is masked out rather than
     * compared with the whole value.
     */
    boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void theStartShowsPadsAndSlidersAndAsksForStorageUntilGranted() {
        // With WRITE_EXTERNAL_STORAGE denied before start, the activity shows its explanation
        // dialog, and agreeing requests that single permission with the activity's
        // permissionRequestCode.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // Without a "numberbuttons" preference the grid holds 24 pads, labelled from "1", and the
        // sliders start at volume 100%, balance 0, speed and pitch 1.00.
        assertEquals(24, MainActivity.buttons.size());
        assertEquals(24, ((CustomGridView) activity.findViewById(R.id.gridview)).getChildCount());
        assertEquals("1", button(0).getText().toString());
        assertEquals("Volume: 100%", text(R.id.tvvolume));
        assertEquals("Balance: 0", text(R.id.tvbalance));
        assertEquals("Speed: 1.00", text(R.id.tvspeed));
        assertEquals("Pitch: 1.00", text(R.id.tvpitch));
        assertEquals("Reset", text(R.id.resetpitch));
        assertTrue(keepsScreenOn());

        assertEquals(activity.resources.getString(R.string.permission_message), shadowOf(dialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.permissionRequestCode, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denied result brings a second dialog with an Exit button. Answering it positively must
        // request the same permission again with the same code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.resources.getString(R.string.permission_denied), shadowOf(dialog()).getMessage().toString());
        assertEquals("Exit", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(request.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * Static so that the anonymous SecurityManager can record the status passed to System.exit.
     */
    static Integer exitStatus;

    @Test
    public void exitStopsAllClearsKeepScreenOnAndEndsTheProcess() throws Exception {
        storeButton(0, wav("a.wav", 3000).getPath(), "TYPE1");
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        shadowOf(activity).clickMenuItem(8);
        // Installed only around the positive answer. checkPermission allows everything so the test
        // keeps running, and checkExit records the status and throws instead of ending the JVM.
        // The finally removes it before the asserts so later tests run without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit");
            }
        });
        try {
            answer(DialogInterface.BUTTON_POSITIVE);
        } finally {
            System.setSecurityManager(null);
        }
        // Besides exit status 0, the pad started before must be stopped and keep-screen-on
        // cleared.
        assertEquals(Integer.valueOf(0), exitStatus);
        assertFalse(playing(button(0)));
        assertFalse(keepsScreenOn());
    }

    @Test
    public void globalSlidersActOnEveryPadAndTheResetButtonsRestoreThem() throws Exception {
        storeButton(0, wav("a.wav", 3000).getPath(), "TYPE1");
        storeButton(1, wav("b.wav", 3000).getPath(), "TYPE1");
        // Pad 1 has its own speed of 0.5 and the global speed multiplies it: with the slider at
        // 2.00, pad 0 plays at 1 × 2 = 2 and pad 1 at 0.5 × 2 = 1.
        prefs().edit().putFloat("speed_1", 0.5f).commit();
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        touch(button(1), MotionEvent.ACTION_DOWN);

        // Balance is progress minus 90, so 180 is +90, fully right. With volume at 50%, each
        // playing pad's player gets right 0.5 and left 0.
        slider(R.id.seekbarvolume).setProgress(50);
        slider(R.id.seekbarbalance).setProgress(180);
        slider(R.id.seekbarspeed).setProgress(100);
        assertEquals("Volume: 50%", text(R.id.tvvolume));
        assertEquals("Balance: 90", text(R.id.tvbalance));
        assertEquals("Speed: 2.00", text(R.id.tvspeed));
        for (SoundButton pad : MainActivity.buttons.subList(0, 2)) {
            assertEquals(0.5, player(pad).getRightVolume(), 0.01);
            assertEquals(0, player(pad).getLeftVolume(), 0.01);
        }
        assertEquals(2, button(0).player.getPlaybackParams().getSpeed(), 0.001);
        assertEquals(1, button(1).player.getPlaybackParams().getSpeed(), 0.001);

        // The reset buttons return the volume slider to 100 and pad 0's speed factor to 1.
        activity.findViewById(R.id.resetvolume).performClick();
        activity.findViewById(R.id.resetspeed).performClick();
        assertEquals(100, slider(R.id.seekbarvolume).getProgress());
        assertEquals(1, button(0).player.getPlaybackParams().getSpeed(), 0.001);

        // In semitone mode the pitch slider spans 24 steps with 12 as the centre. Progress 19 is
        // +7 semitones, a factor of 2^(7/12) ≈ 1.498, and reset puts the slider back at 12.
        prefs().edit().putBoolean("semitonespitch", true).commit();
        activity.setupScreen();
        assertEquals(24, slider(R.id.seekbarpitch).getMax());
        assertEquals("Pitch (semitones): 0", text(R.id.tvpitch));
        touch(button(0), MotionEvent.ACTION_DOWN);
        slider(R.id.seekbarpitch).setProgress(19);
        assertEquals("Pitch (semitones): 7", text(R.id.tvpitch));
        assertEquals(Math.pow(2, 7 / 12.0), button(0).player.getPlaybackParams().getPitch(), 0.001);
        activity.findViewById(R.id.resetpitch).performClick();
        assertEquals(12, slider(R.id.seekbarpitch).getProgress());
    }

    @Test
    public void sliderPositionsAndFactorsConvertBothWays() {
        // With max speed 3 the scale is centred on progress 50: 0 gives 1/3, 50 gives 1 and 100
        // gives 3. With max pitch 2, progress 0 gives 0.5. The loops check that every integer
        // position from 0 to 100 survives a round trip to the factor and back.
        MainActivity.maxSpeed = 3;
        MainActivity.maxPitch = 2;
        assertEquals(1, MainActivity.progressToSpeed(50), 0);
        assertEquals(3, MainActivity.progressToSpeed(100), 0.0001);
        assertEquals(1 / 3.0, MainActivity.progressToSpeed(0), 0.0001);
        assertEquals(0.5, MainActivity.progressToPitch(0), 0.0001);
        for (int progress = 0; progress <= 100; progress++) {
            assertEquals(progress, MainActivity.speedToProgress(MainActivity.progressToSpeed(progress)));
            assertEquals(progress, MainActivity.pitchToProgress(MainActivity.progressToPitch(progress)));
        }
        // In semitone mode progress 24 is 12 semitones above the centre, one octave, so the factor
        // is 2. Each of the 25 positions must also round-trip.
        MainActivity.semitonesPitch = true;
        assertEquals(2, MainActivity.progressToPitch(24), 0.0001);
        for (int progress = 0; progress <= 24; progress++) {
            assertEquals(progress, MainActivity.pitchToProgress(MainActivity.progressToPitch(progress)));
        }
        // Balance is progress minus 90, so progress 0 gives -90 and balance 90 gives progress 180.
        assertEquals(-90, MainActivity.progressToBalance(0));
        assertEquals(180, MainActivity.balanceToProgress(90));
        // The replace leaves ".../kick.wav", and fileBaseName drops the folder and the extension
        // to give "kick". A group path "{1,2}" has neither and comes back unchanged.
        assertEquals("kick", MainActivity.fileBaseName("/sdcard/SoundSampler/kick.drum.wav".replace(".drum", "")));
        assertEquals("{1,2}", MainActivity.fileBaseName("{1,2}"));
    }

    @Test
    public void aLongPressInEditModeDragsAPadToAnotherPlace() throws Exception {
        storeButton(1, wav("second.wav", 100).getPath(), "TYPE2");
        start();
        // Menu item 1 turns on edit mode. Holding pad 1 for 600 ms of played time is enough for
        // the long press to select it.
        shadowOf(activity).clickMenuItem(1);
        assertTrue(MainActivity.editMode);
        touch(button(1), MotionEvent.ACTION_DOWN);
        play(600);
        assertEquals(1, MainActivity.selectedIndex);
        SoundButton dragged = button(1);
        // Dropping on pad 3 moves the same view object into that place, renumbers it to id 3 with
        // label "4", and moves the stored path and type from the "_1" keys to the "_3" keys,
        // leaving "button_1" empty.
        button(3).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
        idle();
        assertEquals(dragged, button(3));
        assertEquals(3, dragged.buttonId);
        assertEquals("4\nsecond", dragged.getText().toString());
        assertEquals(folder.getPath() + "/second.wav", prefs().getString("button_3", ""));
        assertEquals("TYPE2", prefs().getString("type_3", ""));
        assertEquals("", prefs().getString("button_1", ""));
    }

    @Test
    public void importFolderPutsTheFolderFilesOntoThePadsFromPadOne() throws Exception {
        // Only 2 pads exist, so of three sound files only a and b fit. The files are created out
        // of order, so pad 0 getting a.wav shows the names are sorted. "b-folder" sorts between
        // "a.wav" and "b.wav" because '-' comes before '.', so pad 1 getting "b" shows the folder
        // is skipped.
        prefs().edit().putString("importfolderdefaultbuttontype", "TYPE2").putString("numberbuttons", "2").commit();
        wav("c.wav", 100);
        wav("a.wav", 100);
        new java.io.File(folder, "b-folder").mkdir();
        wav("b.wav", 100);
        start();
        shadowOf(activity).clickMenuItem(2);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        // Import folder starts the browser with call reason 10 and expects the answer under
        // "selectedfolder".
        assertEquals(10, browse.getIntExtra("callreason", 0));
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("selectedfolder", folder.getPath()));
        idle();
        assertEquals(folder.getPath() + "/a.wav", button(0).soundPath);
        assertEquals("1\na", button(0).getText().toString());
        assertEquals("b", prefs().getString("name_1", ""));
        assertEquals("TYPE2", button(1).buttonType);
    }

    @Test
    public void resetButtonsEmptiesEveryPadAlsoAfterAReload() throws Exception {
        storeButton(0, wav("a.wav", 3000).getPath(), "TYPE5");
        // A stored position and name make the reset clear saved state as well. The second start
        // checks that a reload from preferences still finds the pad empty with position 0.
        prefs().edit().putInt("achievedposition_0", 1200).putString("name_0", "A").commit();
        start();
        shadowOf(activity).clickMenuItem(5);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", button(0).soundPath);
        assertEquals("TYPE1", button(0).buttonType);
        assertEquals("1", button(0).getText().toString());
        start();
        assertEquals("", button(0).soundPath);
        assertEquals(0, button(0).achievedPosition);
    }

    @Test
    public void aChosenLanguageIsStoredAndRelabelsEverything() throws Exception {
        storeButton(0, wav("a.wav", 1000).getPath(), "TYPE1");
        start();
        // Menu item 6 opens a language list whose item 1 stores "de". Slider labels, reset buttons
        // and the options menu must then use German resources, and after a restart so must the
        // ButtonSettings screen that a tap opens in edit mode.
        shadowOf(activity).clickMenuItem(6);
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("de", prefs().getString("language", ""));
        String volume = activity.resources.getString(R.string.seekbarvolume);
        assertFalse(volume.equals("Volume"));
        assertEquals(volume + ": 100%", text(R.id.tvvolume));
        assertEquals(activity.resources.getString(R.string.reset), text(R.id.resetvolume));
        // A fresh RoboMenu is filled by onCreateOptionsMenu to read the titles the menu would show
        // now, with item 7 being the settings.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.resources.getString(R.string.menu_settings), menu.findItem(7).getTitle());

        start();
        assertEquals(volume + ": 100%", text(R.id.tvvolume));
        MainActivity.editMode = true;
        tap(button(0));
        ButtonSettings settings = org.robolectric.Robolectric.buildActivity(ButtonSettings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.resources.getString(R.string.buttontypetv), ((TextView) settings.findViewById(R.id.buttontypetv)).getText().toString());
        assertEquals(MainActivity.playLabel, ((TextView) settings.findViewById(R.id.button_play)).getText().toString());
    }

    @Test
    public void leavingTheAppStopsTheSoundsUnlessPlayInBackgroundIsSet() throws Exception {
        storeButton(0, wav("a.wav", 3000).getPath(), "TYPE1");
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        // Pausing alone stops the pad by default. With "playsoundsinbackground" set, the pad keeps
        // playing even after pause and stop.
        controller.pause();
        assertFalse(playing(button(0)));

        prefs().edit().putBoolean("playsoundsinbackground", true).commit();
        start();
        touch(button(0), MotionEvent.ACTION_DOWN);
        controller.pause().stop();
        assertTrue(playing(button(0)));
    }
}
