/*
 * Checks that the options menu saves the pads and settings to a named ".cfg" file in the test
 * folder and loads them back, with each test driving the real menu and dialogs through Robolectric
 * shadows. save fills in and submits the save dialog, and load answers the file browser with a
 * chosen path. The round-trip test saves, resets the pads, changes settings, then loads and
 * compares every value. A blank name, or a file that is not a configuration, must leave everything
 * as it was.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving the configuration under a name and loading it back.
 */
public class ConfigurationTest extends AppCase {

    /**
     * The dialog is returned after the click so callers can check whether it closed, and idle runs
     * before returning so the caller sees the outcome of the save.
     */
    Dialog save(String name) {
        shadowOf(activity).clickMenuItem(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.saveastext)).setText(name);
        dialog.findViewById(R.id.savebutton).performClick();
        idle();
        return dialog;
    }

    void load(String path) {
        shadowOf(activity).clickMenuItem(4);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, browse.getIntExtra("callreason", 0));
        // The browser never really runs: its result is delivered directly, with the chosen path
        // under "selectedfile".
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("selectedfile", path));
        idle();
    }

    @Test
    public void aSavedConfigurationLoadsBackThePadsAndSettings() throws Exception {
        storeButton(0, wav("kick.wav", 100).getPath(), "TYPE4");
        prefs().edit().putString("name_0", "Kick").putInt("volume_0", 70).putFloat("pitch_0", 1.5f).putBoolean("fade_0", true)
                .putString("numberbuttons", "12").putString("language", "de").commit();
        // The pad and preferences are stored before start so the activity reads them when it is
        // created.
        start();
        assertFalse(save("live").isShowing());
        assertEquals(activity.resources.getString(R.string.toastconfigexportedsuccess), ShadowToast.getTextOfLatestToast());
        File saved = new File(folder, "live.cfg");
        assertTrue(saved.exists());

        // Menu item 5, answered positively, resets the pads, and the settings are then changed
        // from 12 pads and "de" to 4 pads and "en". The asserts after the load can only pass if
        // the file restores them.
        shadowOf(activity).clickMenuItem(5);
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        prefs().edit().putString("numberbuttons", "4").putString("language", "en").commit();
        activity.setupScreen();
        assertEquals(4, MainActivity.buttons.size());

        load(saved.getPath());
        assertEquals(12, MainActivity.buttons.size());
        assertEquals("TYPE4", button(0).buttonType);
        assertEquals("Kick", button(0).name);
        assertEquals(70, button(0).volume);
        assertEquals(1.5f, button(0).pitch, 0);
        assertTrue(button(0).fade);
        assertEquals("de", activity.languageCode);
        assertEquals(activity.resources.getString(R.string.toastconfigimportedsuccess), ShadowToast.getTextOfLatestToast());
        // The success text must come from the localized resource, here German, and not from a
        // fixed English string.
        assertFalse(ShadowToast.getTextOfLatestToast().equals("Configuration loaded"));
    }

    @Test
    public void aBlankNameSavesNothingAndKeepsTheDialogOpen() {
        start();
        Dialog dialog = save("   ");
        assertTrue(dialog.isShowing());
        // An empty folder listing shows that a name made only of spaces wrote no file.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void aFileThatIsNoConfigurationChangesNothing() throws Exception {
        storeButton(0, wav("kick.wav", 100).getPath(), "TYPE2");
        start();
        // A text file and a sound file are both rejected with the same error toast.
        load(text("notes.txt", "just some words\nand more").getPath());
        assertEquals(activity.resources.getString(R.string.toasterrorimportconfig), ShadowToast.getTextOfLatestToast());
        load(folder.getPath() + "/kick.wav");
        assertEquals(activity.resources.getString(R.string.toasterrorimportconfig), ShadowToast.getTextOfLatestToast());
        // The stored type and the pad's path stay as they were before both failed loads.
        assertEquals("TYPE2", prefs().getString("type_0", ""));
        assertEquals(folder.getPath() + "/kick.wav", button(0).soundPath);
    }
}
