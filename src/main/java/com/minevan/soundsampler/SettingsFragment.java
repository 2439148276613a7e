/*
 * Builds the settings screen from the preferences XML, then replaces the titles, summaries and
 * dialog titles of its entries with localized strings held in static MainActivity fields. The
 * strings are read only here in onCreate, so a label that changes later shows only when the
 * fragment is created again.
 */
package com.minevan.soundsampler;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * SettingsFragment
 * Settings screen with localized labels.
 */
@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment {

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        //preference labels/names
        EditTextPreference numberOfButtonsPref = (EditTextPreference) findPreference("numberbuttons");
        // Every key looked up here must exist in R.xml.preferences with the cast type;
        // findPreference returns null for an unknown key, and the setter call would then throw and
        // break the whole screen. This entry shows its label as both title and summary.
        numberOfButtonsPref.setTitle(MainActivity.numberOfButtonsLabel);
        numberOfButtonsPref.setSummary(MainActivity.numberOfButtonsLabel);
        // The dialog title is copied from the title just set, so the edit dialog shows the same
        // localized text; each EditTextPreference below repeats this copy-after-set order.
        numberOfButtonsPref.setDialogTitle(numberOfButtonsPref.getTitle());

        Preference uicategoryPref = findPreference("settingscategory_userinterface");
        // Categories get their own title and legend; the import-folder category below gets only a
        // title, so any summary it has comes from the XML.
        uicategoryPref.setTitle(MainActivity.uiCategoryTitle);
        uicategoryPref.setSummary(MainActivity.uiCategoryLegend);

        Preference importfoldercategoryPref = findPreference("settingscategory_importfolder");
        importfoldercategoryPref.setTitle(MainActivity.importFolderTitle);

        Preference controlscategoryPref = findPreference("settingscategory_controls");
        controlscategoryPref.setTitle(MainActivity.controlsCategoryTitle);
        controlscategoryPref.setSummary(MainActivity.controlsCategoryLegend);

        Preference showImageButtonSettingsPref = findPreference("usecustombuttonsize");
        // From here on, each preference takes its label as title and its legend as summary, unlike
        // the button-count entry above.
        showImageButtonSettingsPref.setTitle(MainActivity.customButtonSizeLabel);
        showImageButtonSettingsPref.setSummary(MainActivity.customSizeLegend);

        Preference useAdditionalNamePref = findPreference("useadditionalname");
        useAdditionalNamePref.setTitle(MainActivity.additionalNameLabel);
        useAdditionalNamePref.setSummary(MainActivity.additionalNameLegend);

        Preference usescrollonbuttonsPref = findPreference("usescroll");
        usescrollonbuttonsPref.setTitle(MainActivity.scrollZoneLabel);
        usescrollonbuttonsPref.setSummary(MainActivity.scrollLegend);

        Preference keyboardDatePref = findPreference("keyboarddate");
        keyboardDatePref.setTitle(MainActivity.keyboardDateLabel);
        keyboardDatePref.setSummary(MainActivity.keyboardDateLegend);

        // The size, distance, font-size and scroll-zone fields are edited as text; only their
        // labels are set here, and this fragment does not check what is typed.
        EditTextPreference buttonSizePref = (EditTextPreference) findPreference("buttonsize");
        buttonSizePref.setTitle(MainActivity.buttonSizeLabel);
        buttonSizePref.setSummary(MainActivity.buttonSizeLegend);
        buttonSizePref.setDialogTitle(buttonSizePref.getTitle());

        EditTextPreference distancePref = (EditTextPreference) findPreference("distancesize");
        distancePref.setTitle(MainActivity.distanceSizeLabel);
        distancePref.setSummary(MainActivity.distanceLegend);
        distancePref.setDialogTitle(distancePref.getTitle());

        EditTextPreference buttonFontSizePref = (EditTextPreference) findPreference("buttonfontsize");
        buttonFontSizePref.setTitle(MainActivity.buttonFontSizeLabel);
        buttonFontSizePref.setSummary(MainActivity.fontSizeLegend);
        buttonFontSizePref.setDialogTitle(buttonFontSizePref.getTitle());

        EditTextPreference scrollZoneSizePref = (EditTextPreference) findPreference("scrollzonesize");
        scrollZoneSizePref.setTitle(MainActivity.scrollZoneSizeLabel);
        scrollZoneSizePref.setSummary(MainActivity.scrollZoneLegend);
        scrollZoneSizePref.setDialogTitle(scrollZoneSizePref.getTitle());

        Preference showVolumeControlPref = findPreference("showvolumecontrol");
        // Relabeling the volume, pitch, speed and balance entries leaves their keys and stored
        // values untouched, so saved settings are never changed by a language switch.
        showVolumeControlPref.setTitle(MainActivity.volumeControlLabel);
        showVolumeControlPref.setSummary(MainActivity.volumeLegend);

        Preference showPitchControlPref = findPreference("showpitchcontrol");
        showPitchControlPref.setTitle(MainActivity.pitchControlLabel);
        showPitchControlPref.setSummary(MainActivity.pitchLegend);

        Preference showSpeedControlPref = findPreference("showspeedcontrol");
        showSpeedControlPref.setTitle(MainActivity.speedControlLabel);
        showSpeedControlPref.setSummary(MainActivity.speedLegend);

        Preference showBalanceControlPref = findPreference("showbalancecontrol");
        showBalanceControlPref.setTitle(MainActivity.balanceControlLabel);
        showBalanceControlPref.setSummary(MainActivity.balanceLegend);

        Preference usesemitonesPitchPref = findPreference("semitonespitch");
        usesemitonesPitchPref.setTitle(MainActivity.semitonesLabel);
        usesemitonesPitchPref.setSummary(MainActivity.semitonesLegend);

        EditTextPreference maxPitchPref = (EditTextPreference) findPreference("maxpitch");
        // Maximum pitch and speed are also free-text entries; no range is enforced in this
        // fragment.
        maxPitchPref.setTitle(MainActivity.maxPitchLabel);
        maxPitchPref.setSummary(MainActivity.maxPitchLegend);
        maxPitchPref.setDialogTitle(maxPitchPref.getTitle());

        EditTextPreference maxSpeedPref = (EditTextPreference) findPreference("maxspeed");
        maxSpeedPref.setTitle(MainActivity.maxSpeedLabel);
        maxSpeedPref.setSummary(MainActivity.maxSpeedLegend);
        maxSpeedPref.setDialogTitle(maxSpeedPref.getTitle());

        ListPreference nightModePref = (ListPreference) findPreference("nightmode");
        nightModePref.setTitle(MainActivity.themeLabel);
        nightModePref.setSummary(MainActivity.themeLegend);
        nightModePref.setDialogTitle(nightModePref.getTitle());
        // These calls replace the XML lists for the theme. themeNames and themeValues must have
        // the same length and match index by index, since ListPreference stores the value found at
        // the position of the chosen name.
        nightModePref.setEntries(MainActivity.themeNames);
        nightModePref.setEntryValues(MainActivity.themeValues);

        Preference backgroundPlaybackPref = findPreference("playsoundsinbackground");
        backgroundPlaybackPref.setTitle(MainActivity.backgroundLabel);
        backgroundPlaybackPref.setSummary(MainActivity.backgroundLegend);

        ListPreference buttonTypePref = (ListPreference) findPreference("importfolderdefaultbuttontype");
        // Only the titles and summary change here, so this list keeps its entries and values from
        // the XML.
        buttonTypePref.setTitle(MainActivity.defaultButtonTypeLabel);
        buttonTypePref.setSummary(MainActivity.defaultButtonTypeLegend);
        // The dialog title is set after setTitle, so the list dialog shows the localized title.
        buttonTypePref.setDialogTitle(buttonTypePref.getTitle());
    }
}
