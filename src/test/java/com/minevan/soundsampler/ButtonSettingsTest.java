/*
 * Tests ButtonSettings as the user reaches it. open stores pad 1 with a 12 s file and its
 * settings, taps the pad in edit mode, and builds the editor from the intent MainActivity started.
 * The tests then read the fields and drive the preview player. They also check what OK, CANCEL and
 * CLEAR leave in SharedPreferences, whose per-pad keys end in the pad's index.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The pad editor, opened by a tap on a pad in edit mode.
 */
public class ButtonSettingsTest extends AppCase {
    ActivityController<ButtonSettings> settingsController;
    ButtonSettings settings;
    /**
     * Kept so a test can hand the editor's result back to MainActivity under the same intent.
     */
    Intent editorIntent;

    /** Pad 1 with a 12 s file and every setting, opened in edit mode as the user opens it. */
    ButtonSettings open() throws Exception {
        // Keys end in _0, the index of the pad shown as 1. Crop positions and the media length are
        // stored as strings, while pitch and speed are stored as floats.
        storeButton(0, wav("intro.wav", 12000).getPath(), "TYPE3");
        prefs().edit().putString("name_0", "Intro").putInt("volume_0", 80).putInt("balance_0", -30)
                .putFloat("pitch_0", 1.25f).putFloat("speed_0", 0.75f).putBoolean("usecrop_0", true)
                .putString("startposition_0", "1.5").putString("endposition_0", "9.0").putString("medialength_0", "12.0")
                .putBoolean("softstop_0", true).putString("softstoplength_0", "1.0").commit();
        start();
        MainActivity.editMode = true;
        tap(button(0));
        editorIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ButtonSettings.class.getName(), editorIntent.getComponent().getClassName());
        // Building from the captured intent gives the editor the extras that MainActivity put in
        // it.
        settingsController = Robolectric.buildActivity(ButtonSettings.class, editorIntent).setup();
        settings = settingsController.get();
        idle();
        return settings;
    }

    <T extends View> T view(int id) {
        return settings.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    ShadowMediaPlayer preview() {
        return Shadow.extract(settings.player);
    }

    @Test
    public void theFieldsShowThePadsValues() throws Exception {
        open();
        // Position 2 holds the stored TYPE3.
        assertEquals(2, ((Spinner) view(R.id.buttontypespinner)).getSelectedItemPosition());
        assertEquals(settings.localizedResources.getString(R.string.buttoncolor3), text(R.id.buttondetails));
        assertEquals(folder.getPath() + "/intro.wav", text(R.id.soundfile));
        assertEquals("Intro", text(R.id.buttonname));
        assertEquals("80", ((Spinner) view(R.id.volume_spinner)).getSelectedItem());
        assertEquals("-30", ((Spinner) view(R.id.balance_spinner)).getSelectedItem());
        // Shows the pad's on-screen number, which is index 0 plus 1.
        assertEquals("1", ((Spinner) view(R.id.position_spinner)).getSelectedItem());
        // A fractional time shows three decimals and a whole one none: 1.5 appears as 1.500 and
        // 9.0 as 9.
        assertEquals("1.500", text(R.id.starttime));
        assertEquals("9", text(R.id.endtime));
        assertEquals("1.25", text(R.id.pitch));
        assertTrue(((CheckBox) view(R.id.usecrop)).isChecked());
        assertTrue(((CheckBox) view(R.id.softstop)).isChecked());
        assertFalse(((CheckBox) view(R.id.usefade)).isChecked());
        assertEquals("12", text(R.id.tvmedialength));
        // 3605 s is 1 h, 0 min and 5 s.
        assertEquals("1:00:05", settings.formatTime(3605));

        // With loading set, a touch down alone starts an activity whose extras carry the pad's
        // name, pitch and speed.
        MainActivity.loading = true;
        touch(button(0), MotionEvent.ACTION_DOWN);
        Intent whileLoading = shadowOf(activity).getNextStartedActivity();
        assertEquals("Intro", whileLoading.getStringExtra("name"));
        assertEquals(1.25f, whileLoading.getFloatExtra("pitch", 1), 0.001);
        assertEquals(0.75f, whileLoading.getFloatExtra("speed", 1), 0.001);
    }

    @Test
    public void aFileChosenWithSelectFillsThePathAndTheName() throws Exception {
        open();
        String chosen = wav("outro.wav", 3000).getPath();
        click(R.id.button_select);
        Intent browse = shadowOf(settings).getNextStartedActivity();
        assertEquals(Browser.class.getName(), browse.getComponent().getClassName());
        // The editor sends the on-screen number 1, not the index 0.
        assertEquals("the pad's number on screen", "1", browse.getStringExtra("key"));
        shadowOf(settings).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("selectedfile", chosen));
        idle();
        assertEquals(chosen, text(R.id.soundfile));
        // The name comes from the file name without its extension, and the length of 3000 ms shows
        // as 3.
        assertEquals("outro", text(R.id.buttonname));
        assertEquals("3", text(R.id.tvmedialength));
    }

    @Test
    public void playPausesAndStopsAtTheCropEnd() throws Exception {
        open();
        click(R.id.button_play);
        assertEquals("PAUSE", text(R.id.button_play));
        assertEquals(ShadowMediaPlayer.State.STARTED, preview().getState());
        // The crop start of 1.5 s becomes 1500 ms, with 20 ms allowed.
        assertEquals("playback starts at the crop start", 1500, settings.player.getCurrentPosition(), 20);
        assertEquals(0.75, settings.player.getPlaybackParams().getSpeed(), 0.001);
        // Pausing and resuming the editor sets the button label back to PLAY.
        settingsController.pause().resume();
        idle();
        assertEquals("the screen came back", "PLAY", text(R.id.button_play));
        click(R.id.button_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, preview().getState());
        click(R.id.button_play);
        assertEquals("PLAY", text(R.id.button_play));
        assertEquals(ShadowMediaPlayer.State.PAUSED, preview().getState());

        click(R.id.button_play);
        // The progress task runs until the crop end at 9 s. The player then stops and is prepared
        // again, ready to replay.
        runTasks();
        assertEquals("PLAY", text(R.id.button_play));
        assertEquals("stopped at the crop end, ready again", ShadowMediaPlayer.State.PREPARED, preview().getState());
    }

    @Test
    public void skipButtonsStayWithinTheFileAndSetCurrentCopiesThePosition() throws Exception {
        open();
        // For the 12 s file the 10 s skips are shown and the one-minute skips are hidden.
        assertEquals(View.VISIBLE, view(R.id.plus10sec2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.plus1min2).getVisibility());
        click(R.id.plus10sec2);
        assertEquals(10000, settings.player.getCurrentPosition());
        // Adding one minute to 10000 ms would reach 70000 ms, but the position is held at the
        // 12000 ms end.
        click(R.id.plus1min2);
        assertEquals(12000, settings.player.getCurrentPosition());
        // Taking one minute off 12000 ms is held at 0.
        click(R.id.minus1min2);
        assertEquals(0, settings.player.getCurrentPosition());

        ((SeekBar) view(R.id.seekbarplay)).setProgress(250);
        // A progress of 250 maps to 3 s of the 12 s file, so the bar spans 1000 steps; 875
        // likewise gives 10.5 s.
        assertEquals("3", text(R.id.tvcurrentposition));
        click(R.id.setcurrentstart);
        assertEquals("3", text(R.id.starttime));
        ((SeekBar) view(R.id.seekbarplay)).setProgress(875);
        click(R.id.setcurrentend);
        assertEquals("10.500", text(R.id.endtime));
    }

    @Test
    public void okWarnsAboutBadValuesSavesEverythingAndMovesThePad() throws Exception {
        open();
        ((EditText) view(R.id.buttonname)).setText("Opening");
        ((EditText) view(R.id.starttime)).setText("10");
        ((Spinner) view(R.id.position_spinner)).setSelection(2);
        // Selection 2 is pad 3, so the settings move to keys ending in _2.
        idle();
        click(R.id.button_ok);
        // The start of 10 lies past the crop end of 9. The warning comes as a toast, and OK still
        // saves and closes.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(settings.localizedResources.getString(R.string.warningcrop1)));
        assertTrue(settings.isFinishing());
        assertEquals("Opening", prefs().getString("name_2", ""));
        assertEquals(folder.getPath() + "/intro.wav", prefs().getString("button_2", ""));
        // The typed start is saved in a double's string form.
        assertEquals("10.0", prefs().getString("startposition_2", ""));
        assertEquals(80, prefs().getInt("volume_2", 0));
        // The old slot is emptied.
        assertEquals("", prefs().getString("button_0", ""));

        // Once MainActivity gets the result, pad 3 shows its number and the file name and pad 1
        // shows only its number.
        shadowOf(activity).receiveResult(editorIntent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("3\nintro", button(2).getText().toString());
        assertEquals("1", button(0).getText().toString());
    }

    @Test
    public void cancelKeepsTheOldValuesAndClearEmptiesThePad() throws Exception {
        open();
        ((EditText) view(R.id.buttonname)).setText("Changed");
        click(R.id.button_cancel);
        assertTrue(settings.isFinishing());
        // Cancel saved nothing, so the typed name is lost.
        assertEquals("Intro", prefs().getString("name_0", ""));

        // A second open stores pad 1 again and starts a fresh MainActivity.
        open();
        click(R.id.button_clear);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text(R.id.soundfile));
        assertEquals("", text(R.id.buttonname));
        click(R.id.button_ok);
        // The default x tells an empty stored string apart from a missing key.
        assertEquals("", prefs().getString("button_0", "x"));
        assertEquals("", prefs().getString("name_0", "x"));
    }

    @Test
    public void thePreviewFadesAndSwingsWithPingPong() throws Exception {
        open();
        ((EditText) view(R.id.endtime)).setText("2.505");
        ((EditText) view(R.id.fadeinlength)).setText("2");
        // An end of 2.505 s after the crop start of 1.5 s leaves about one second of playback for
        // the background task to run through.
        click(R.id.usefade);
        click(R.id.button_play);
        // The expected gains are about 0.346 on the left and 0.2 on the right: the 0.5 fade gain ×
        // 0.8 volume × the cosine or sine of 30°.
        background.runAll();
        // One second into a two-second fade in, at 80 % and balance -30.
        assertEquals(0.5 * 0.8 * Math.cos(Math.toRadians(30)), preview().getLeftVolume(), 0.01);
        assertEquals(0.5 * 0.8 * Math.sin(Math.toRadians(30)), preview().getRightVolume(), 0.01);

        // Runs what the ended task posted before the next play.
        idle();
        click(R.id.usefade);
        ((EditText) view(R.id.pingpongperiod)).setText("4");
        click(R.id.usepingpong);
        click(R.id.button_play);
        // A quarter of the 4 s period is the same one second, and at 0.8 volume the right side
        // gets all of it.
        background.runAll();
        // A quarter period in, the swing stands at its right end, whatever the balance.
        assertEquals(0, preview().getLeftVolume(), 0.01);
        assertEquals(0.8, preview().getRightVolume(), 0.01);
    }
}
