/*
 * Edits the settings of one sound button: it reads the button's values from the launching Intent,
 * shows them in the form, lets the user preview the sound with a MediaPlayer and a
 * PlaybackMonitorTask, and on OK writes them to the default SharedPreferences under keys ending in
 * the button's index. The fields mirror the form. onCreate copies fields into views, readInputs
 * copies views back into fields, and saveSettings and the warnings read the fields. prepareMedia
 * replaces the shared player each time a single file is loaded. setContentView must run before
 * setLanguage, and setLanguage before setupTypeSpinner, because the label and spinner code need
 * both the views and localizedResources. ButtonOK can also move the button within
 * MainActivity.buttons and renumber every button.
 */
package com.minevan.soundsampler;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ButtonSettings extends AppCompatActivity {

    /**
     * Holds the button's index in MainActivity.buttons as a decimal string. It is parsed with
     * Integer.parseInt wherever a list position is needed and forms the suffix of every preference
     * key in saveSettings. ButtonOK replaces it with the new index after a move.
     */
    String buttonKey = "";
    String browseRoot = "/";
    String soundFilePath = ""; 
    String buttonType = "";
    String buttonName = "";
    /**
     * One-based, to match the labels of the position spinner. onCreate sets it to the button's
     * index plus 1, and ButtonOK subtracts 1 to get the target list index. It stays -1 if no
     * spinner label matched.
     */
    int positionIndex = -1;
    float pitch = 1.00f;
    float speed = 1.00f;
    int seekProgress = 0;
    /**
     * Seekbar scale: a progress p stands for p/1000 of the media length, so 250 on a 40 s file
     * means 10 s, or 10000 ms.
     */
    int maxProgress = 1000;
    String language = "";
    /**
     * Passed to startActivityForResult in ButtonSelect. onActivityResult checks the literal 2, so
     * the two must stay equal.
     */
    int requestCode = 2;
    /**
     * prepareMedia releases and replaces this player whenever a single file is loaded. The
     * instance created here is never given a data source.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * The times in this group are seconds held as doubles. formatTime and parseTime convert them
     * to and from the text in the form.
     */
    double mediaLengthSec = 0;
    double startSec = 0;
    double endSec = 0;
    int volume = 100;
    int balance = 0;
    boolean useCrop = false;
    /**
     * Output gains computed by updateVolumes, each kept within 0..1, and passed to
     * player.setVolume in startPlayback.
     */
    float leftVolume = 1f;
    float rightVolume = 1f;
    boolean useFade = false;
    double fadeInLength = 0d;
    double fadeOutLength = 0d;
    /**
     * Multiplies both gains in updateVolumes. onCheckboxFade sets it back to 1.
     */
    float fadeLevel = 1f;
    boolean usePingPong = false;
    double pingPongPeriod = 0;
    /**
     * Offset in degrees that updateVolumes adds to balance. onCheckboxPingPong clears it when
     * ping-pong is turned off.
     */
    float panOffset = 0;
    boolean softStop = true;
    double softStopLength = 2;
    /**
     * Created by startPlayback. Each stop request sets its cancelled flag inside a try, because
     * the field is null until the first play.
     */
    PlaybackMonitorTask playbackTask;
    /**
     * Set when onPause releases the player, and cleared by prepareMedia.
     */
    boolean playerReleased = false;
    private Locale locale;
    /**
     * Resources for the chosen language, assigned by setLanguage. It stays null when the language
     * string is empty, and every getString on it then throws.
     */
    Resources localizedResources;

    /**
     * Builds the form in three independent try blocks: language, settings and seekbar. An
     * exception in the settings block skips everything after the failing line in that block, but
     * the seekbar is still set up.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buttonsettings);
        try {
                                                                                                    // set language from preferences, defaulting to the current locale
            language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", Locale.getDefault().getLanguage());
            // setLanguage ends in applyLabels, which looks up views, so it must come after
            // setContentView. setupTypeSpinner below reads localizedResources, so this call must
            // come first.
            setLanguage(language);
        } catch (Exception e) { }
        try {

                                                                                                    // retrieve settings
            Intent intent = getIntent();
            // When an extra is absent, the default in each get...Extra call decides the value, not
            // the field initializer. So softStop becomes false and softStopLength 0, even though
            // the fields start at true and 2.
            buttonKey = intent.getStringExtra("key");
            buttonType = intent.getStringExtra("buttontype");
            soundFilePath = intent.getStringExtra("soundfilepath");
            try { buttonName = intent.getStringExtra("name"); } catch (Exception e) {buttonName = ""; }
            try { volume = intent.getIntExtra("volume", 100); } catch (Exception e) {volume = 100; }
            try { balance = intent.getIntExtra("balance", 0); } catch (Exception e) {balance = 0; }
            try { pitch = intent.getFloatExtra("pitch", 1.00f); } catch (Exception e) {pitch = 1.00f; }
            try { speed = intent.getFloatExtra("speed", 1.00f); } catch (Exception e) {speed = 1.00f; }
            try { startSec = intent.getDoubleExtra("startposition", 0); } catch (Exception e) {startSec = 0; }
            try { endSec = intent.getDoubleExtra("endposition", 0); } catch (Exception e) {endSec = 0; }
            try { mediaLengthSec = intent.getDoubleExtra("medialength", 0); } catch (Exception e) {mediaLengthSec = 0; }
            try { useCrop = intent.getBooleanExtra("usecrop", false); } catch (Exception e) {useCrop = false; }
            try { useFade = intent.getBooleanExtra("fade", false); } catch (Exception e) {useFade = false; }
            try { fadeInLength = intent.getDoubleExtra("fadeinlength", 0d); } catch (Exception e) {fadeInLength = 0d; }
            try { fadeOutLength = intent.getDoubleExtra("fadeoutlength", 0d); } catch (Exception e) {fadeOutLength = 0d; }
            try { usePingPong = intent.getBooleanExtra("pingpong", false); } catch (Exception e) {usePingPong = false; }
            try { pingPongPeriod = intent.getDoubleExtra("pingpongperiod", 0); } catch (Exception e) {pingPongPeriod = 0; }
            try { softStop = intent.getBooleanExtra("softstop", false); } catch (Exception e) {softStop = false; }
            try { softStopLength = intent.getDoubleExtra("softstoplength", 0); } catch (Exception e) {softStopLength = 0; }

                                                                                                    // spinner for button type selection
            setupTypeSpinner();

            ((TextView)findViewById(R.id.tvmedialength)).setText(formatTime(mediaLengthSec));
            ((EditText)findViewById(R.id.soundfile)).setText(soundFilePath);

                                                                                                    // update sound volume spinner

            Spinner volume_spinner = (Spinner) findViewById(R.id.volume_spinner);
            // The adapter and the array compared below come from the same resource, so index i in
            // one matches index i in the other. The entry equal to String.valueOf(volume), for
            // example "100", is selected. If nothing matches, the spinner stays on its first
            // entry.
            ArrayAdapter<CharSequence> volume_adapter = ArrayAdapter.createFromResource(this, R.array.percentagerange_arrayvalues, android.R.layout.simple_spinner_item);
            volume_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            volume_spinner.setAdapter(volume_adapter);
            volume_spinner.setOnItemSelectedListener(new ButtonItemSelectedListener(this));
            String[] volumeValues = this.getResources().getStringArray(R.array.percentagerange_arrayvalues );
            for (int i=0; i<volumeValues.length; i++) {
                if (volumeValues[i].equals(String.valueOf(volume))) {
                    volume_spinner.setSelection(i);
                    break;
                }
            }

                                                                                                    // update sound balance spinner

            Spinner balance_spinner = (Spinner) findViewById(R.id.balance_spinner);
            ArrayAdapter<CharSequence> balance_adapter = ArrayAdapter.createFromResource(this, R.array.balance_arrayvalues, android.R.layout.simple_spinner_item);
            balance_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            balance_spinner.setAdapter(balance_adapter);
            // Same matching as for volume, comparing String.valueOf(balance), such as "0", against
            // the balance array.
            balance_spinner.setOnItemSelectedListener(new AngleSpinnerListener(this));
            String[] balanceValues = this.getResources().getStringArray(R.array.balance_arrayvalues );
            for (int i=0; i<balanceValues.length; i++) {
                if (balanceValues[i].equals(String.valueOf(balance))) {
                    balance_spinner.setSelection(i);
                    break;
                }
            }

                                                                                                    // setup button position spinner - one position for each existing button

            Spinner position_spinner = (Spinner) findViewById(R.id.position_spinner);
            List<String> spinnerArray = new ArrayList<>();
            // One entry per existing button, labelled 1 to size, so label i+1 stands for list
            // index i.
            for (int i=0; i<MainActivity.buttons.size(); i++) { spinnerArray.add(String.valueOf(i+1)); }
            ArrayAdapter<String> position_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
            position_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            position_spinner.setAdapter(position_adapter);
            position_spinner.setOnItemSelectedListener(new ChannelSpinnerListener(this));
            for (int i=0; i<spinnerArray.size(); i++) {
                // A buttonKey of "2" matches label "3" at index 2 and sets positionIndex to 3. A
                // non-numeric key makes parseInt throw, and the outer catch then skips the rest of
                // this block.
                if (spinnerArray.get(i).equals(String.valueOf(Integer.parseInt(buttonKey)+1)) ) { position_spinner.setSelection(i);
                    positionIndex = i+1;                                                            // start counting from 1 (not 0)
                    break; }
            }

                                                                                                    // setup checkboxes

            CheckBox checkbox = (CheckBox) findViewById(R.id.usecrop);
            // The checkboxes start from the four flags. The onCheckbox handlers keep the flags in
            // step when the user clicks.
            if (useCrop) { checkbox.setChecked(true); } else { checkbox.setChecked(false);  }

            checkbox = (CheckBox) findViewById(R.id.usefade);
            if (useFade) { checkbox.setChecked(true); } else { checkbox.setChecked(false);  }

            checkbox = (CheckBox) findViewById(R.id.usepingpong);
            if (usePingPong) { checkbox.setChecked(true); } else { checkbox.setChecked(false);  }

            checkbox = (CheckBox) findViewById(R.id.softstop);
            if (softStop) { checkbox.setChecked(true); } else { checkbox.setChecked(false);  }

            // Only a single file is handed to the player, and without autostart. An empty path, a
            // bracketed list or a .txt list gets no preparation here.
            if (!soundFilePath.equals("") && !isBracketedList() && !isTextList()) { prepareMedia(false); }

            ((EditText)findViewById(R.id.buttonname)).setText(buttonName);

            EditText et = ((EditText)findViewById(R.id.starttime));
            // Times are shown through formatTime, the same format parseTime reads back in
            // readInputs. With milliseconds disabled, the fractions are dropped on display.
            et.setText(formatTime(startSec));

            et = ((EditText)findViewById(R.id.endtime));
            et.setText(formatTime(endSec));

            et = ((EditText)findViewById(R.id.fadeinlength));
            et.setText(formatTime(fadeInLength));

            et = ((EditText)findViewById(R.id.fadeoutlength));
            et.setText(formatTime(fadeOutLength));

            et = ((EditText)findViewById(R.id.pingpongperiod));
            et.setText(formatTime(pingPongPeriod));

            et = ((EditText)findViewById(R.id.softstoplength));
            et.setText(formatTime(softStopLength));

            ((EditText)findViewById(R.id.pitch)).setText(String.valueOf(pitch));
            ((EditText)findViewById(R.id.speed)).setText(String.valueOf(speed));

                                                                                                    // keyboard input mode
            if (MainActivity.keyboardDateEnabled) {
                ((EditText)findViewById(R.id.starttime)).setRawInputType(InputType.TYPE_CLASS_DATETIME);
                ((EditText)findViewById(R.id.endtime)).setRawInputType(InputType.TYPE_CLASS_DATETIME);
                ((EditText)findViewById(R.id.fadeinlength)).setRawInputType(InputType.TYPE_CLASS_DATETIME);
                ((EditText)findViewById(R.id.fadeoutlength)).setRawInputType(InputType.TYPE_CLASS_DATETIME);
                ((EditText)findViewById(R.id.pingpongperiod)).setRawInputType(InputType.TYPE_CLASS_DATETIME);
                ((EditText)findViewById(R.id.softstoplength)).setRawInputType(InputType.TYPE_CLASS_DATETIME);
            }   // if

                                                                                                    // hide pitch settings for old versions of Android
            if (MainActivity.sdkVersion < Build.VERSION_CODES.M) { ((LinearLayout) findViewById(R.id.controlpitch)).setVisibility(View.GONE); }

        } catch (Exception e) { }

                                                                                                    // setup seekBar properties programmatically

        try {
            // The maximum is maxProgress (1000), the scale that startPlayback and the skip buttons
            // use to convert between progress and milliseconds.
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            seek_bar.setMax(maxProgress);
            seek_bar.getProgressDrawable().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN );

            try {
                // getThumb requires API 16, hence the version check. The inner try keeps a tinting
                // failure from skipping the listener setup below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { seek_bar.getThumb().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN ); }
            } catch (Exception e) { }

            final TextView tvtime = (TextView)(findViewById(R.id.tvcurrentposition));
            tvtime.setText("0");

            seekProgress = seek_bar.getProgress();

            // The listener receives tvtime, the same view whose text SetCurrentStart and
            // SetCurrentEnd copy into the crop fields.
            seek_bar.setOnSeekBarChangeListener(new SeekBarTimeListener(this, tvtime));
        } catch (Exception e) { }

    }   // onCreate


                                                                                                    // show warnings about incorrect settings related to crop, fade and pingpong
    void showWarnings() {

        // Checks the stored fields, not the form. ButtonOK calls readInputs first so they are
        // current. Each problem appends a localized line to the header, and a long toast appears
        // only if at least one line was added.
        String msg = "WARNING!";

        if (useCrop) {
            // Start at or after end counts only when end is above 0. With start 30 and end 20 this
            // warns; with start 5 and end 0 it does not, and the both-zero case below also stays
            // silent.
            if (startSec >= endSec && endSec > 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop1); }
            if (startSec == 0 && endSec == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop2); }
            if (startSec > mediaLengthSec) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop3); }
            if (endSec > mediaLengthSec) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop4); }
        }   // if useCrop
        // Warns only when both fade lengths are 0. One non-zero length is enough to pass.
        if (useFade && fadeInLength == 0 && fadeOutLength == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningfade1); }
        if (softStop && softStopLength == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningfade2); }
        if (usePingPong && pingPongPeriod == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningpingpong); }

        // An unchanged header means no check failed.
        if (!msg.equals("WARNING!")) { Toast.makeText(this, msg, Toast.LENGTH_LONG).show(); }

    }   // showWarnings()


    void showWarningsQuick() {

        // Runs the same checks as showWarnings on values parsed straight from the text fields into
        // locals, so no field changes. parseTime turns unparsable text into 0. Play calls this
        // before startPlayback, and the result is shown as a short toast.
        String msg = "WARNING!";
        double startSec_ = 0;
        try { startSec_ = parseTime(((EditText)findViewById(R.id.starttime)).getText().toString()); }
        catch (Exception e) { }
        double endSec_ = 0;
        try { endSec_ = parseTime(((EditText)findViewById(R.id.endtime)).getText().toString()); }
        catch (Exception e) { }
        double fadeInLength_ = 0;
        try { fadeInLength_ = parseTime(((EditText)findViewById(R.id.fadeinlength)).getText().toString()); }
        catch (Exception e) { }
        double fadeOutLength_ = 0;
        try { fadeOutLength_ = parseTime(((EditText)findViewById(R.id.fadeoutlength)).getText().toString()); }
        catch (Exception e) { }
        double pingPongPeriod_ = 0;
        try { pingPongPeriod_ = parseTime(((EditText)findViewById(R.id.pingpongperiod)).getText().toString()); }
        catch (Exception e) { }
        double softStopLength_ = 0;
        try { softStopLength_ = parseTime(((EditText)findViewById(R.id.softstoplength)).getText().toString()); }
        catch (Exception e) { }

        if (useCrop) {
            if (startSec_ >= endSec_ && endSec_ > 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop1); }
            if (startSec_ == 0 && endSec_ == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop2); }
            // The length compared here is the stored mediaLengthSec, since the form has no length
            // field to read.
            if (startSec_ > mediaLengthSec) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop3); }
            if (endSec_ > mediaLengthSec) { msg = msg + "\n" + localizedResources.getString(R.string.warningcrop4); }
        }   // if useCrop
        if (useFade && fadeInLength_ == 0 && fadeOutLength_ == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningfade1); }
        if (softStop && softStopLength_ == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningfade2); }
        if (usePingPong && pingPongPeriod_ == 0) { msg = msg + "\n" + localizedResources.getString(R.string.warningpingpong); }

        if (!msg.equals("WARNING!")) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }

    }   // showWarningsQuick()


                                                                                                    // start the media player and the playback monitor task
    void startPlayback() {

        // readInputs runs first so the edited times, pitch, speed and path reach the fields. If
        // the path changed, readInputs has already swapped in a new player through
        // prepareMedia(true), and the calls below act on that player. updateVolumes then derives
        // the gains passed to setVolume.
        try {

            readInputs();
            updateVolumes();
            player.setVolume(leftVolume, rightVolume);

                                                                                                    // set new playback position when seekbar is used
            try {
                SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
                // A progress p from 1 to 999 seeks to p/1000 × length × 1000 ms; for example, p
                // 250 on a 40 s file gives 10000 ms. Progress 0 rewinds, and progress 1000 causes
                // no seek here.
                if (seek_bar.getProgress() > 0 && seek_bar.getProgress() < maxProgress) { player.seekTo((int)((double)seek_bar.getProgress()/maxProgress*mediaLengthSec*1000)); }
                if (seek_bar.getProgress() == 0) { player.seekTo(0); }
            } catch (Exception e) { }

            // The crop start takes precedence over the seekbar because it seeks last. A start of
            // 2.5 s seeks to 2500 ms.
            if (useCrop && startSec > 0) { player.seekTo((int) (startSec * 1000)); }

            try {
                // On Android 6 and later, setPlaybackParams with a non-zero speed on a prepared or
                // paused player is equivalent to start(), so start() is called only in the older
                // branch. A failure in either branch is swallowed, and the monitor still starts.
                if (MainActivity.sdkVersion >= Build.VERSION_CODES.M) {
                    PlaybackParams myPlayBackParams = new PlaybackParams();
                    myPlayBackParams.setPitch(pitch);
                    myPlayBackParams.setSpeed(speed);
                    player.setPlaybackParams(myPlayBackParams);
                }   // if Android 6+
                else { player.start(); }
            } catch (Exception e) { }

            try {                                                                                   // progress bar and current time simulation
                // From Honeycomb on, executeOnExecutor with the thread pool lets the task run
                // alongside other AsyncTasks instead of queuing behind them on the default serial
                // executor. Older versions use execute.
                playbackTask = new PlaybackMonitorTask(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { playbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); }
                else { playbackTask.execute(); }
            } catch (Exception e) { }

        } catch (Exception e) { e.printStackTrace(); }

    }   // startPlayback()


    void updateSkipButtons() {

        // Each pair appears only when the media is longer than its step. A 90 s file (90000 ms)
        // shows the 1 min and 10 s pairs but hides the 10 min pair. INVISIBLE keeps each button's
        // space, so the row does not reflow.
        try {
            Button minus10minButton = (Button) findViewById(R.id.minus10min2);
            Button minus1minButton = (Button) findViewById(R.id.minus1min2);
            Button minus10sButton = (Button) findViewById(R.id.minus10sec2);
            Button plus10sButton = (Button) findViewById(R.id.plus10sec2);
            Button plus1minButton = (Button) findViewById(R.id.plus1min2);
            Button plus10minButton = (Button) findViewById(R.id.plus10min2);

            if (mediaLengthSec*1000 > 600000) {
                minus10minButton.setVisibility(View.VISIBLE);
                plus10minButton.setVisibility(View.VISIBLE);
            } else {
                minus10minButton.setVisibility(View.INVISIBLE);
                plus10minButton.setVisibility(View.INVISIBLE);
            }

            if (mediaLengthSec*1000 > 60000) {
                minus1minButton.setVisibility(View.VISIBLE);
                plus1minButton.setVisibility(View.VISIBLE);
            } else {
                minus1minButton.setVisibility(View.INVISIBLE);
                plus1minButton.setVisibility(View.INVISIBLE);
            }

            if (mediaLengthSec*1000 > 10000) {
                minus10sButton.setVisibility(View.VISIBLE);
                plus10sButton.setVisibility(View.VISIBLE);
            } else {
                minus10sButton.setVisibility(View.INVISIBLE);
                plus10sButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) { }

    }   // updateSkipButtons()


                                                                                                    // prepare media player for playback
    void prepareMedia(boolean autostart) {

        // The old player is released before the new one is created. The flag is cleared so
        // onResume does not prepare a second time. prepareAsync returns at once, and
        // MediaPreparedListener receives autostart. If setDataSource or prepareAsync throws, a
        // toast shows the path and message, and the new player stays unprepared.
        try { player.release(); } catch (Exception e) { }
        playerReleased = false;
        player = new MediaPlayer();
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
        player.setOnPreparedListener(new MediaPreparedListener(this, autostart));
        player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));

        try {
            player.setDataSource(soundFilePath);
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, soundFilePath + "\n" + e.getMessage(), Toast.LENGTH_LONG).show(); }
        
    }   // prepareMedia()
    
    
    void saveSettings() {

        // Each setting is stored under its name plus "_" plus buttonKey, for example volume_3.
        // Doubles are stored as strings from String.valueOf, such as "2.5". commit writes
        // synchronously. Because the current buttonKey forms every key, ButtonOK changes buttonKey
        // before calling this a second time after a move.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        String currentKey = buttonKey;

        editor.putString("button_" + currentKey, soundFilePath);
        editor.putString("name_" + currentKey, buttonName);
        editor.putString("type_" + currentKey, buttonType);
        editor.putInt("volume_" + currentKey, volume);
        editor.putInt("balance_" + currentKey, balance);
        editor.putFloat("pitch_" + currentKey, pitch);
        editor.putFloat("speed_" + currentKey, speed);
        editor.putString("startposition_" + currentKey, String.valueOf(startSec));
        editor.putString("endposition_" + currentKey, String.valueOf(endSec));
        editor.putString("medialength_" + currentKey, String.valueOf(mediaLengthSec));
        editor.putBoolean("usecrop_" + currentKey, useCrop);
        editor.putBoolean("fade_" + currentKey, useFade);
        editor.putString("fadeinlength_" + currentKey, String.valueOf(fadeInLength));
        editor.putString("fadeoutlength_" + currentKey, String.valueOf(fadeOutLength));
        editor.putBoolean("pingpong_" + currentKey, usePingPong);
        editor.putString("pingpongperiod_" + currentKey, String.valueOf(pingPongPeriod));
        editor.putBoolean("softstop_" + currentKey, softStop);
        editor.putString("softstoplength_" + currentKey, String.valueOf(softStopLength));
        editor.commit();

    }   // saveSettings()


    void refreshButton() {

        try {
            // Looks up the SoundButton at the current index in the shared list and has it run
            // loadScript. A bad key or an out-of-range index is swallowed.
            SoundButton currentButton = MainActivity.buttons.get(Integer.parseInt(buttonKey));
            currentButton.loadScript();
        } catch (Exception e) { }

    }   // refreshButton()


    void resetPlayer() {

        ((Button)findViewById(R.id.button_play)).setText("PLAY");
        // After stop, a MediaPlayer must be prepared again before it can start. prepare is
        // synchronous and runs on the UI thread. ButtonSelect calls this before opening the
        // browser.
        try { player.stop(); player.prepare(); } catch (Exception e) { }

    }   // resetPlayer()


    void readInputs() {

        // If reading the name throws, buttonName keeps its previous value. The time fields fall
        // back to 0 on failure, and pitch and speed fall back to 1.
        try { buttonName = ((EditText)findViewById(R.id.buttonname)).getText().toString(); } catch (Exception ex) { }
        try { startSec = parseTime(((EditText)findViewById(R.id.starttime)).getText().toString()); } catch (Exception ex) { startSec = 0; }
        try { endSec = parseTime(((EditText)findViewById(R.id.endtime)).getText().toString()); } catch (Exception ex) { endSec = 0; }
        try { fadeInLength = parseTime(((EditText)findViewById(R.id.fadeinlength)).getText().toString()); } catch (Exception ex) { fadeInLength = 0; }
        try { fadeOutLength = parseTime(((EditText)findViewById(R.id.fadeoutlength)).getText().toString()); } catch (Exception ex) { fadeOutLength = 0; }
        try { pingPongPeriod = parseTime(((EditText)findViewById(R.id.pingpongperiod)).getText().toString()); } catch (Exception ex) { pingPongPeriod = 0; }
        try { softStopLength = parseTime(((EditText)findViewById(R.id.softstoplength)).getText().toString()); } catch (Exception ex) { softStopLength = 0; }
        // "1.5" gives 1.5, while empty text or "abc" throws and resets pitch to 1.
        try { pitch = Float.parseFloat(((EditText)findViewById(R.id.pitch)).getText().toString()); } catch (Exception ex) { pitch = 1; }
        try { speed = Float.parseFloat(((EditText)findViewById(R.id.speed)).getText().toString()); } catch (Exception ex) { speed = 1; }

        try {
            EditText et = (EditText) findViewById(R.id.soundfile);
            // A changed path builds a new player through prepareMedia, which starts it once it is
            // prepared, but only for single files.
            if (!soundFilePath.equals(et.getText().toString())) {                                   // if soundfile has changed
                soundFilePath = et.getText().toString();                                            // update soundfile path
                if (!isBracketedList() && !isTextList()) { prepareMedia(true); }
            }   // if
        } catch (Exception ex) { }

    }   // readInputs()
    
    
    /**
     * A path counts as local when it does not start with "http" and has a dot in its last five
     * characters; for example, "/sdcard/a.mp3" has ".mp3". A path shorter than five characters
     * makes substring throw, and Play's surrounding try then carries on without the existence
     * check.
     */
    boolean isLocalFileName() { return (!soundFilePath.startsWith("http") && soundFilePath.substring(soundFilePath.length()-5).contains(".")); }

    /**
     * Any path containing ".txt" anywhere counts as a text list.
     */
    boolean isTextList() { return soundFilePath.contains(".txt"); }
    /**
     * A path counts as a bracketed list only if it contains all three of "{", "}" and ",".
     */
    boolean isBracketedList() { return soundFilePath.contains("{") && soundFilePath.contains("}") && soundFilePath.contains(","); }

    /**
     * 12.5 s gives 12500 ms, and any fraction of a millisecond is truncated by the int cast.
     */
    int getLengthMillis() { return (int)(mediaLengthSec * 1000); }
    /**
     * Lower bound for the backward skips, fixed at 0.
     */
    int getMinPosition() { return 0; }

                                                                                                    // converts a time string e.g. 4:25.150 to seconds
                                                                                                    // drops the fractional seconds of h:m:s input when milliseconds are disabled
    double parseTime(String t) {
        // Worked cases: "" gives 0; "42.5" gives 42.5; "1:25.100" gives 85.1, or 85 without
        // milliseconds; "1:02:03" gives 3723; "2:x" gives 120; "1:x:5" gives 3600. "2:" splits to
        // a single part, since split drops trailing empty strings, and gives 0, as does any input
        // with four parts. Other parse errors also return 0.
        try {
            double result = 0;
            if (t.trim().equals("")) { return result; }
                                                                                                    // if it doesn't have minutes, just return the seconds
            if (!t.contains(":")) { result = Double.parseDouble(t); }
            else {
                String[] subtimes = t.split(":");            // 1:25.100 --> 1 and 25.100
                int mindigit = 0;                               // min part, doesn't accept fractional minutes
                double secdigit = 0;                            // sec part
                if (subtimes.length == 2) {                     // process if contains min:sec - mm:ss
                    mindigit = Integer.parseInt(subtimes[0]);
                    try { secdigit = Double.parseDouble(subtimes[1]); } catch (Exception e) { return 60 * mindigit; }
                }   // if
                if (subtimes.length == 3) {                                                  // process if contains hours:min:sec - hh:mm:ss
                    int hindigit = Integer.parseInt(subtimes[0]);
                    try { mindigit = Integer.parseInt(subtimes[1]); } catch (Exception e) { return 3600 * hindigit; }
                    try { secdigit = Double.parseDouble(subtimes[2]); } catch (Exception e) { return 3600 * hindigit + 60 * mindigit; }
                    // Hours are folded into minutes so that one formula below covers both forms:
                    // "1:02:03" makes mindigit 62, and 3720 + 3 = 3723.
                    mindigit = 60 * hindigit + mindigit;
                }   // if
                                                                                                    // drop the milliseconds, if they are not accepted
                if (!MainActivity.millisecondsAllowed) { secdigit = (int)secdigit; }
                result = 60 * mindigit + secdigit;
            }   // if
            return result;
        } catch (Exception e) { return 0; }
        
    }   // parseTime()
    
    
    /**
     * Worked cases: 3723.5 gives "1:02:03.500"; 65.25 gives "1:05.250"; 5 gives "5"; 0 gives "0".
     * The hour part appears only when it is above 0, and the minute part only when it is above 0
     * or an hour part precedes it.
     */
    String formatTime(double t) {
        try {
            int h = (int) (t / 3600);                                                               // in case file is lengthier than 1 hour
            double t1 = t - h * 3600;
            // The cast applies to t1 before the division, so this is integer division giving whole
            // minutes.
            int m = (int) t1 / 60;
            double t2 = t1 - (m * 60);
            int s = (int) t2;
            // Milliseconds are truncated, not rounded.
            int ms = (int) ((t2 - s) * 1000);
            String hour = "";
            if (h > 0) { hour = String.valueOf(h) + ":"; }
            String min = "";
            if (m > 0) { min = String.valueOf(m) + ":"; }
            // With an hour part, minutes are always shown as two digits, even when 0: 3605 gives
            // "1:00:05".
            if (h > 0) { min = "00" + m + ":"; min = min.substring(min.length()-3); }
            String sec = String.valueOf(s);
            // Seconds are zero-padded to two digits only when a minute or hour part precedes them.
            if (h > 0 || m > 0) { sec = "00" + sec; sec = sec.substring(sec.length()-2); }
            String mls = "000" + String.valueOf(ms);
            // A zero millisecond part produces no fraction at all, not ".000".
            if (ms > 0) { mls = "." + mls.substring(mls.length()-3); }
            else { mls = ""; }
            // Matches parseTime: milliseconds appear only when MainActivity.millisecondsAllowed is
            // set.
            if (!MainActivity.millisecondsAllowed) { mls = ""; }                                // do not show milliseconds if not allowed
            return hour + min + sec + mls;

        } catch (Exception e) { }
        // Reached only when the computation above throws.
        return "0";
        
    }   // formatTime()


    /**
     * Saves under the current key, then handles a move, then saves again under the new key. After
     * that it sets RESULT_OK, shows warnings from the stored fields, releases the player, stops
     * the monitor and closes. Any exception skips the remaining steps, including finish.
     */
    public void ButtonOK(View view) {

        try {

            String previousKey = buttonKey;
            readInputs();
            saveSettings();
            int thisIndex = positionIndex-1;

            if (thisIndex != Integer.parseInt(buttonKey)) {                                         // if order/position has changed, adjust the order of the buttons' list

                if (thisIndex < Integer.parseInt(buttonKey)) {                                      // if button is below in order and will go above in order
                    // Moving up, for example from key 3 to index 1: a reference is inserted at 1,
                    // which pushes the original to index 4, and index 4 is then removed.
                    MainActivity.buttons.add(thisIndex, MainActivity.buttons.get(Integer.parseInt(buttonKey)));
                    MainActivity.buttons.remove(Integer.parseInt(buttonKey)+1);
                } else {                                                                            // if button is above in order and will go below in order
                    // Moving down, for example from key 1 to index 3: the insert goes to index 4,
                    // one past the target, because the original still occupies index 1. Removing
                    // index 1 then leaves the button at 3.
                    MainActivity.buttons.add(thisIndex+1, MainActivity.buttons.get(Integer.parseInt(buttonKey)));
                    MainActivity.buttons.remove(Integer.parseInt(buttonKey));
                }   // else
                
                                                                                                    // updates id-s of the resorted buttons
                int id = 0;                                                                         // and save each buttons' info
                // Renumbers buttonId from 0 in list order, so each button's own saveSettings
                // writes under its new index.
                for (SoundButton item : MainActivity.buttons) { item.buttonId = (id++); item.saveSettings(); }
                // The moved button saved its old values, so this screen's values go to its new key.
                buttonKey = String.valueOf(thisIndex); saveSettings();

            }   // if order has changed

            // Returns an empty Intent, so the caller learns only that the settings were accepted.
            setResult(RESULT_OK, new Intent());
            showWarnings();
            
            // Releasing here stops the preview before the activity closes.
            try { player.release(); } catch (Exception e) { }
            try { playbackTask.cancelled = true; } catch (Exception e) { }
            finish();
            
        } catch (Exception e) { }
        
    }   // ButtonOK()


    public void ButtonCancel(View view) {

        // Nothing has been saved by this screen, so closing discards the form edits. Only the
        // player and the monitor are stopped.
        try { player.release(); } catch (Exception e) { }
        try { playbackTask.cancelled = true; } catch (Exception e) { }
        finish();
        
    }   // ButtonCancel()
    
    
    public void ButtonSelect(View view) {

        // Stops the preview before the browser opens. The key sent is one-based (buttonKey + 1),
        // and the chosen file comes back through onActivityResult under requestCode.
        resetPlayer();
        Intent intent = new Intent(this, Browser.class);
        intent.putExtra("key", String.valueOf(Integer.parseInt(buttonKey) + 1));
        startActivityForResult(intent, requestCode);
        
    }   // ButtonSelect()
    
    
    public void ButtonClear(View view) {
        
        // The buttons only forward to ButtonResetClickListener and SettingsNoOpClickListener.
        // Nothing is cleared in this method.
        new AlertDialog.Builder(this)
        .setTitle("Do you want to clear this button?")
        .setPositiveButton("OK", new ButtonResetClickListener(this))
        .setNegativeButton("CANCEL",new SettingsNoOpClickListener(this))
        .show();

    }   // ButtonClear()


    public void setupTypeSpinner() {

        // Builds five localized labels, so localizedResources must already be set. The button type
        // "TYPE3" selects index 2. A null or unparsable type leaves the spinner's default
        // selection.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(localizedResources.getString(R.string.spinnertype1));
        spinnerArray.add(localizedResources.getString(R.string.spinnertype2));
        spinnerArray.add(localizedResources.getString(R.string.spinnertype3));
        spinnerArray.add(localizedResources.getString(R.string.spinnertype4));
        spinnerArray.add(localizedResources.getString(R.string.spinnertype5));
        ArrayAdapter<String> adapter = new ColorSpinnerAdapter(this, this, R.layout.colorspinner, spinnerArray, spinnerArray);
        adapter.setDropDownViewResource(R.layout.colorspinner);
        Spinner spinner = (Spinner) findViewById(R.id.buttontypespinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new ButtonTypeSpinnerListener(this));
        try { spinner.setSelection(Integer.parseInt(buttonType.replace("TYPE", "")) - 1); } catch (Exception ex) {}

    }   // setupTypeSpinner()


                                                                                                    // copy the current playback position into the crop start field
    public void SetCurrentStart(View view) {

        // Copies the displayed position text as it is, so its format must be one parseTime
        // accepts. startSec changes only at the next readInputs.
        EditText et = (EditText) findViewById(R.id.starttime);
        et.setText(((TextView)findViewById(R.id.tvcurrentposition)).getText().toString());

    }   // setcurrentstart()


    public void SetCurrentEnd(View view) {

        // Like SetCurrentStart, but fills the crop end field.
        EditText et = (EditText) findViewById(R.id.endtime);
        et.setText(((TextView)findViewById(R.id.tvcurrentposition)).getText().toString());

    }   // setcurrentend()


    public void Back10min2(View view) {

        try {
            // Seeks 600000 ms back, clamped at getMinPosition: from 300000 ms the target of
            // -300000 becomes 0.
            int minposition = getMinPosition();
            int gotoposition = player.getCurrentPosition() - 600000;
            if (gotoposition >= minposition) { player.seekTo(gotoposition); }
            else { player.seekTo(minposition); }
        } catch (Exception e) { }

        try {
            // While the player is playing, the bar is left untouched. When paused, progress is
            // milliseconds divided by the length in seconds, which is the per-mille position:
            // 30000 ms on a 60 s file gives 500 of 1000.
            if (player.isPlaying()) { return; }
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            int posit = (int) (player.getCurrentPosition() / mediaLengthSec);
            seek_bar.setProgress(posit);
        } catch (Exception e) { }

    } // Back10min2


    public void Back1min2(View view) {

        try {
            int minposition = getMinPosition();
            // Same as Back10min2 with a 60000 ms step.
            int gotoposition = player.getCurrentPosition() - 60000;
            if (gotoposition >= minposition) { player.seekTo(gotoposition); }
            else { player.seekTo(minposition); }
        } catch (Exception e) { }

        try {
            if (player.isPlaying()) { return; }
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            int posit = (int) (player.getCurrentPosition() / mediaLengthSec);
            seek_bar.setProgress(posit);
        } catch (Exception e) { }

    }   // Back1min2


    public void Back10s2(View view) {

        try {
            int minposition = getMinPosition();
            // Same with a 10000 ms step: from 5000 ms the target of -5000 becomes 0.
            int gotoposition = player.getCurrentPosition() - 10000;
            if (gotoposition >= minposition) { player.seekTo(gotoposition); }
            else { player.seekTo(minposition); }
        } catch (Exception e) { }

        try {
            if (player.isPlaying()) { return; }
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            int posit = (int) (player.getCurrentPosition() / mediaLengthSec);
            seek_bar.setProgress(posit);
        } catch (Exception e) { }

    }   // Back10s2


    public void FF10s2(View view) {

        try {
            // Seeks 10000 ms forward, clamped at getLengthMillis: from 55000 ms on a 60 s file,
            // the target of 65000 becomes 60000.
            int maxlength = getLengthMillis();
            int gotoposition = player.getCurrentPosition() + 10000;
            if (gotoposition <= maxlength) { player.seekTo(gotoposition); }
            else { player.seekTo(maxlength); }
        } catch (Exception e) { }

        try {
            if (player.isPlaying()) { return; }
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            int posit = (int) (player.getCurrentPosition() / mediaLengthSec);
            seek_bar.setProgress(posit);
        } catch (Exception e) { }

    }   // FF10s2


    public void FF1min2(View view) {

        try {
            // Same as FF10s2 with a 60000 ms step.
            int maxlength = getLengthMillis();
            int gotoposition = player.getCurrentPosition() + 60000;
            if (gotoposition <= maxlength) { player.seekTo(gotoposition); }
            else { player.seekTo(maxlength); }
        } catch (Exception e) { }

        try {
            if (player.isPlaying()) { return; }
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            int posit = (int) (player.getCurrentPosition() / mediaLengthSec);
            seek_bar.setProgress(posit);
        } catch (Exception e) { }

    }   // FF1min2


    public void FF10min2(View view) {

        try {
            // Same with a 600000 ms step.
            int maxlength = getLengthMillis();
            int gotoposition = player.getCurrentPosition() + 600000;
            if (gotoposition <= maxlength) { player.seekTo(gotoposition); }
            else { player.seekTo(maxlength); }
        } catch (Exception e) { }

        try {
            if (player.isPlaying()) { return; }
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            int posit = (int) (player.getCurrentPosition() / mediaLengthSec);
            seek_bar.setProgress(posit);
        } catch (Exception e) { }

    }   //FF10min2


    public void Play(View view) {

        try {

            // The play/pause state lives only in the button text: "PAUSE" means playing. In that
            // case it pauses and flags the monitor to stop; otherwise it starts playback.
            Button button = (Button) findViewById(R.id.button_play);                                // switch to and from play and pause
            if (button.getText().equals("PAUSE")) { button.setText("PLAY"); player.pause(); playbackTask.cancelled = true; }
            else
            {

                try {
                    // Only local paths are checked, so http and list paths skip the check. A
                    // missing file returns before the text changes, so the button keeps its PLAY
                    // state.
                    if (isLocalFileName() && !new File(soundFilePath).exists()) {                   // check if local file exists
                        Toast.makeText(this,localizedResources.getString(R.string.missingfile) + "\n" + soundFilePath, Toast.LENGTH_SHORT).show();
                        return;
                    }   // if
                } catch (Exception e) { }

                button.setText("PAUSE");
                // The warnings parse the form text before startPlayback's readInputs stores it in
                // the fields.
                showWarningsQuick();
                startPlayback();

            }   // else

        } catch (Exception e) { }

    }   // Play()


    public void Stop(View view) {

        // Stops, then prepares synchronously so the next Play can start. The bar and label return
        // to their start state first.
        try {
            Button button = (Button) findViewById(R.id.button_play);
            button.setText("PLAY");
            SeekBar seek_bar = (SeekBar) findViewById(R.id.seekbarplay);
            seek_bar.setProgress(0);
            player.stop();
            player.prepare();
            playbackTask.cancelled = true;
        } catch (Exception e) { }

    }   // Stop()


    @Override
    public void onPause() {
        super.onPause();

        // When background play is off, the player is released here and the monitor is told to
        // stop. onResume prepares a new one.
        if (!MainActivity.playInBackground) {
            try { player.release(); playerReleased = true; } catch (Exception e) { }
            try { playbackTask.cancelled = true; } catch (Exception e) { }
        }
        
    }   // onPause()


    @Override
    public void onResume() {
        super.onResume();

        // A player that onPause released and no new file replaced is prepared again, as in
        // onCreate, and Play starts from the PLAY state.
        try {
            if (playerReleased && !soundFilePath.equals("") && !isBracketedList() && !isTextList()) {
                ((Button)findViewById(R.id.button_play)).setText("PLAY");
                prepareMedia(false);
            }
        } catch (Exception e) { }

    }   // onResume()


                                                                                                    // balance and pingpong offset are in degrees, turned into a pan angle around 45 degrees
    void updateVolumes() {

        // The pan angle is (balance + panOffset)/2 + 45 degrees, with right gain from the sine and
        // left from the cosine. For balance 0 both gains are about 0.707 at volume 100. For 90 the
        // right gain is about 1 and the left about 0, and -90 gives the reverse. Volume 50 halves
        // both gains.
        try { rightVolume = (float)(fadeLevel*(volume/100.0) * Math.sin(((balance+panOffset)/2f + 45f)*0.017444444444444446)); } catch (Exception e) { rightVolume = 1f; leftVolume = 1f; return; }
        try { leftVolume = (float)(fadeLevel*(volume/100.0) * Math.cos(((balance+panOffset)/2f + 45f)*0.017444444444444446)); } catch (Exception e) { rightVolume = 1f; leftVolume = 1f; return; }

        try {
            // Clamps each gain into 0..1, the range setVolume accepts.
            if (rightVolume > 1) { rightVolume = 1f; }
            if (leftVolume > 1) { leftVolume = 1f; }
            if (rightVolume < 0) { rightVolume = 0f; }
            if (leftVolume < 0) { leftVolume = 0f; }
        } catch (Exception e) { rightVolume = 1f; leftVolume = 1f; }

    }   // updateVolumes()


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to request 2 is handled. Its "selectedfile" extra becomes the
        // path, and the button name is set from MainActivity.fileBaseName.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 2) {

                if (resultCode == RESULT_OK) {                                                      // a new sound file was selected
                    soundFilePath = data.getStringExtra("selectedfile");
                    ((EditText) findViewById(R.id.soundfile)).setText(soundFilePath);
                    ((EditText) findViewById(R.id.buttonname)).setText(MainActivity.fileBaseName(soundFilePath));
                    // Text lists reload the button's script. Bracketed lists get no
                    // preparation. A single file resets the length to 0 so the previous file's
                    // length is not shown, then is prepared.
                    if (!isBracketedList()) {
                        if (isTextList()) { refreshButton(); }
                        else
                        {
                            try {
                                mediaLengthSec = 0;
                                ((TextView)findViewById(R.id.tvmedialength)).setText(String.valueOf(mediaLengthSec));
                                prepareMedia(false);
                                ((TextView)findViewById(R.id.tvcurrentposition)).setText("");
                                ((SeekBar)findViewById(R.id.seekbarplay)).setProgress(0);
                            } catch (Exception e) { }
                        }   // else
                    }   // if
                    // For a single file, mediaLengthSec was just set to 0, so this hides all six
                    // skip buttons. For list paths it uses the previous length.
                    updateSkipButtons();
                }   // if

            }   // if
        } catch (Exception e) { }

    }   // onActivityResult()


    /**
     * These four handlers change only their own flag. The form's time fields are read separately
     * by readInputs.
     */
    public void onCheckboxCrop(View view) { useCrop = ((CheckBox) view).isChecked(); }
    /**
     * Resets fadeLevel so updateVolumes scales by the full volume.
     */
    public void onCheckboxFade(View view) { useFade = ((CheckBox) view).isChecked(); fadeLevel = 1f; }
    public void onCheckboxPingPong(View view) {
        // Turning ping-pong off clears panOffset, so balance alone sets the pan angle.
        if (((CheckBox) view).isChecked()) { usePingPong = true; } else { usePingPong = false; panOffset = 0; }
    }   // onCheckboxPingPong
    public void onCheckboxSoftStop(View view) { softStop = ((CheckBox) view).isChecked(); }

                                                                                                    // switch the UI language and refresh the labels
    void setLanguage(String lang) {

        // An empty language returns early and leaves localizedResources unchanged, which is null
        // on first use. Locale.setDefault changes the process-wide default. On API 17 and later a
        // separate configuration context supplies the Resources; earlier versions update the
        // activity's own Resources in place.
        try {

            if (lang.equals("")) { return; }                                                     // only proceed if language is set

            locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = this.getResources().getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { config.setLocale(locale); localizedResources = this.getBaseContext().createConfigurationContext(config).getResources(); }
            else { config.locale = locale; localizedResources = this.getResources(); localizedResources.updateConfiguration(config, localizedResources.getDisplayMetrics()); }

            applyLabels();

        } catch (Exception e) { }

    }   // setLanguage()


                                                                                                    // this method refreshes labels for the current language
    void applyLabels() {
        
        // Every label here comes from localizedResources, except Play and Stop, which come from
        // MainActivity's label fields. A null localizedResources or a missing view throws at that
        // line, and the remaining labels keep their layout text.
        try {

            ((TextView)findViewById(R.id.buttontypetv)).setText(localizedResources.getString(R.string.buttontypetv));
            ((TextView)findViewById(R.id.buttonpositiontv)).setText(localizedResources.getString(R.string.buttonpositiontv));
            ((TextView)findViewById(R.id.filelocationtv)).setText(localizedResources.getString(R.string.filelocationtv));
            ((TextView)findViewById(R.id.filelocationoptionstv)).setText(localizedResources.getString(R.string.filelocationoptionstv) + " - http://...");
            ((Button)findViewById(R.id.button_select)).setText(localizedResources.getString(R.string.button_select));
            ((Button)findViewById(R.id.button_clear)).setText(localizedResources.getString(R.string.button_clear));
            ((TextView)findViewById(R.id.buttonnamelabel)).setText(localizedResources.getString(R.string.buttonnamelabel));
            ((TextView)findViewById(R.id.volumelabel)).setText(localizedResources.getString(R.string.volumelabel));
            ((TextView)findViewById(R.id.balancelabel)).setText(localizedResources.getString(R.string.balancelabel));
            ((TextView)findViewById(R.id.pitchlabel)).setText(localizedResources.getString(R.string.pitchlabel));
            ((TextView)findViewById(R.id.speedlabel)).setText(localizedResources.getString(R.string.speedlabel));
            ((TextView)findViewById(R.id.filecroplabel)).setText(localizedResources.getString(R.string.filecroplabel));
            ((CheckBox)findViewById(R.id.usecrop)).setText(localizedResources.getString(R.string.usecrop));
            ((TextView)findViewById(R.id.cropstartlabel)).setText(localizedResources.getString(R.string.cropstartlabel));
            ((TextView)findViewById(R.id.cropendlabel)).setText(localizedResources.getString(R.string.cropendlabel));
            ((TextView)findViewById(R.id.setcurrentstart)).setText(localizedResources.getString(R.string.setcurrentstart));
            ((TextView)findViewById(R.id.setcurrentend)).setText(localizedResources.getString(R.string.setcurrentend));
            ((TextView)findViewById(R.id.fadelabel)).setText(localizedResources.getString(R.string.fadelabel));
            ((CheckBox)findViewById(R.id.usefade)).setText(localizedResources.getString(R.string.usefade));
            ((TextView)findViewById(R.id.fadestart)).setText(localizedResources.getString(R.string.fadestart));
            ((TextView)findViewById(R.id.fadeout)).setText(localizedResources.getString(R.string.fadeout));
            ((TextView)findViewById(R.id.stopfadeoutlabel)).setText(localizedResources.getString(R.string.stopfadeoutlabel));
            ((TextView)findViewById(R.id.softstop)).setText(localizedResources.getString(R.string.softstop));
            ((TextView)findViewById(R.id.softstoplengthlabel)).setText(localizedResources.getString(R.string.softstoplengthlabel));
            ((TextView)findViewById(R.id.pingponglabel)).setText(localizedResources.getString(R.string.pingponglabel));
            ((CheckBox)findViewById(R.id.usepingpong)).setText(localizedResources.getString(R.string.usepingpong));
            ((TextView)findViewById(R.id.pingpongperiodlabel)).setText(localizedResources.getString(R.string.pingpongperiodlabel));
            ((TextView)findViewById(R.id.timinglabel)).setText("* " + localizedResources.getString(R.string.timinglabel));
            ((Button)findViewById(R.id.button_play)).setText(MainActivity.playLabel);
            ((Button)findViewById(R.id.button_stop)).setText(MainActivity.stopLabel);
            ((Button)findViewById(R.id.button_ok)).setText(localizedResources.getString(R.string.ok));
            ((Button)findViewById(R.id.button_cancel)).setText(localizedResources.getString(R.string.cancel));

        } catch (Exception e) { }
        
    }   // applyLabels()

}   // ButtonSettings
