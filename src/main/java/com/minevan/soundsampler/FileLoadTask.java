/*
 * Loads a button's cues on a background thread. onPreExecute runs first on the UI thread and gives
 * the button new empty lists, then doInBackground appends a time and a command for each line it
 * can parse, so every load replaces the earlier cues. Setting cancelled stops reading at the next
 * line. A file that cannot be opened leaves the lists empty.
 */
package com.minevan.soundsampler;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads "seconds:command" lines from soundPath into the button's cueTimes and cueCommands.
 */
class FileLoadTask extends AsyncTask<Void, Integer, String> {
    private SoundButton soundButton = null;
    boolean cancelled = false;

    public FileLoadTask(SoundButton soundButton) {
        this.soundButton = soundButton;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            File file = new File(soundButton.soundPath);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;

            while ((line = reader.readLine()) != null) {
                if (cancelled)
                    break;

                try {
                    line = line.replace("\n", "");
                    // Blank lines are skipped before parsing, so they never reach the catch below.
                    if (line.trim().equals(""))
                        continue;

                    // Only the first two colon-separated fields are used, so a command containing
                    // ":" is cut short. Lines that fail to parse are skipped by the inner catch.
                    double timeValue = Double.parseDouble(line.split(":")[0].trim());
                    // Truncates the time to a step of 1/progressDivisor. With a divisor of 10,
                    // 2.37 becomes (int)23.7 = 23, then 2.3. The 1e-9 keeps a product that lands
                    // just under a whole number from being cut one step down.
                    timeValue = (int)(timeValue * soundButton.progressDivisor + 1e-9) / (double)soundButton.progressDivisor;
                    String command = line.split(":")[1].trim();
                    soundButton.cueTimes.add(timeValue);
                    soundButton.cueCommands.add(command);
                }
                catch (Exception ex) {
                }
            }
            reader.close();

            publishProgress(1000000);
        } catch (Exception ex) {
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        soundButton.cueTimes = new ArrayList<Double>();
        soundButton.cueCommands = new ArrayList<String>();
    }

    @Override
    protected void onPostExecute(String result) {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }
}
