/*
 * Tests the settings screen and the effect each preference has on the main screen. changeSettings
 * opens SettingsActivity from the menu, writes the given keys straight to the preferences, and
 * delivers a cancelled result so the activity reacts as it does on return from settings. The tests
 * check localized preference titles, grid sizes in density pixels, slider visibility and ranges,
 * theme colours, and the input type of the pad editor's time fields.
 */
package com.minevan.soundsampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The settings screen and what each setting does.
 */
public class SettingsTest extends AppCase {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: at xxhdpi density 3.0, 80 dp gives
     * 240 px.
     */
    int pixels(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Opens the settings from the menu, changes them as the user would, and comes back. */
    void changeSettings(String... keysAndValues) {
        shadowOf(activity).clickMenuItem(7);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        android.content.SharedPreferences.Editor editor = prefs().edit();
        // Arguments come in key, value pairs. "true" and "false" are stored as booleans and
        // everything else as strings, so numbers such as "6" are stored as text.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1].equals("true") || keysAndValues[i + 1].equals("false")) {
                editor.putBoolean(keysAndValues[i], Boolean.parseBoolean(keysAndValues[i + 1]));
            } else {
                editor.putString(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        editor.commit();
        // The result carries RESULT_CANCELED and no data, so what changes on screen must come from
        // the activity rereading preferences on return.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    public void theSettingsScreenShowsItsTitlesInTheChosenLanguage() {
        prefs().edit().putString("language", "de").commit();
        start();
        // Built on its own next to the main activity, with the preference fragment found under
        // android.R.id.content. With "de", titles, summaries, list entries and dialog titles come
        // from resources, while entry values such as "dark" stay unchanged.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        String title = activity.resources.getString(R.string.numberofbuttons);
        assertTrue(!title.equals("Number of buttons"));
        assertEquals(title, fragment.findPreference("numberbuttons").getTitle());
        assertEquals(activity.resources.getString(R.string.maxspeedlegend), fragment.findPreference("maxspeed").getSummary());
        ListPreference theme = (ListPreference) fragment.findPreference("nightmode");
        assertEquals(activity.resources.getStringArray(R.array.themenames)[1], theme.getEntries()[1]);
        assertEquals("dark", theme.getEntryValues()[1]);
        assertEquals(activity.resources.getString(R.string.theme), theme.getDialogTitle());
        assertEquals(activity.resources.getString(R.string.defaultbuttontype), ((ListPreference) fragment.findPreference("importfolderdefaultbuttontype")).getDialogTitle());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void thePadSettingsChangeTheGrid() throws Exception {
        // The xxhdpi qualifier fixes the density, so every dp size below converts to a known pixel
        // count.
        storeButton(0, wav("kick.wav", 100).getPath(), "TYPE1");
        prefs().edit().putString("name_0", "Bass drum").commit();
        start();
        // Sets six pads of 80 dp with 12 dp spacing both ways and 20 sp text, adds the stored name
        // to the labels, and turns on a scroll zone 50 dp wide.
        changeSettings("numberbuttons", "6", "usecustombuttonsize", "true", "buttonsize", "80", "distancesize", "12",
                "buttonfontsize", "20", "useadditionalname", "true", "usescroll", "true", "scrollzonesize", "50");
        assertEquals(6, MainActivity.buttons.size());
        assertEquals(pixels(80), button(0).getMeasuredWidth());
        CustomGridView grid = (CustomGridView) activity.findViewById(R.id.gridview);
        assertEquals(pixels(12), grid.getRequestedHorizontalSpacing());
        assertEquals(pixels(12), grid.getVerticalSpacing());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()), button(0).getTextSize(), 0.5);
        // The label lines are the number, the file's base name, and then the stored name once
        // additional names are on.
        assertEquals("1\nkick\nBass drum", button(0).getText().toString());
        View zone = activity.findViewById(R.id.scrollzone);
        assertEquals(View.VISIBLE, zone.getVisibility());
        assertEquals(pixels(50), zone.getLayoutParams().width);
    }

    @Test
    public void theControlSettingsChangeTheSlidersAndTheTheme() {
        start();
        // maxspeed 4 makes the top of the speed slider 4.00, and maxpitch 3 makes the bottom of
        // the pitch slider 1/3 ≈ 0.33. The dark theme gives a #222222 background with white text,
        // and switching to light turns the background white.
        changeSettings("showvolumecontrol", "false", "showbalancecontrol", "false", "maxspeed", "4", "maxpitch", "3", "nightmode", "dark");
        assertEquals(View.GONE, activity.findViewById(R.id.volumerow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.balancerow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedrow).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbarspeed)).setProgress(100);
        assertEquals("Speed: 4.00", ((TextView) activity.findViewById(R.id.tvspeed)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekbarpitch)).setProgress(0);
        assertEquals("Pitch: 0.33", ((TextView) activity.findViewById(R.id.tvpitch)).getText().toString());
        assertEquals(Color.parseColor("#222222"), ((ColorDrawable) activity.findViewById(R.id.mainlayout).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvspeed)).getCurrentTextColor());

        changeSettings("nightmode", "light");
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.mainlayout).getBackground()).getColor());
    }

    @Test
    public void keyboardDateGivesTheEditorsTimeFieldsANumberKeyboard() throws Exception {
        storeButton(0, wav("kick.wav", 100).getPath(), "TYPE1");
        start();
        // With keyboarddate on, the pad editor's start time and soft stop length fields use
        // TYPE_CLASS_DATETIME.
        changeSettings("keyboarddate", "true");
        MainActivity.editMode = true;
        tap(button(0));
        ButtonSettings settings = Robolectric.buildActivity(ButtonSettings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(InputType.TYPE_CLASS_DATETIME, ((EditText) settings.findViewById(R.id.starttime)).getInputType());
        assertEquals(InputType.TYPE_CLASS_DATETIME, ((EditText) settings.findViewById(R.id.softstoplength)).getInputType());
    }
}
