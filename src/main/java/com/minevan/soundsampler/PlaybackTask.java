/*
 * Plays a button's script on a background thread as a tick loop, where each tick lasts 1000 /
 * progressDivisor milliseconds. A cue whose time matches the current tick is published as a
 * single-string update, which runs on the UI thread through owner.runCommand. Once per second, a
 * two-string update shows the elapsed seconds in the script label. The loop ends at the latest cue
 * time or when the cancelled flag is seen. onPostExecute then hides the label and either restarts
 * a TYPE4 button that reached the end or stops the sound.
 */
package com.minevan.soundsampler;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

/**
 * PlaybackTask
 * Runs the script cues of a sound button in the background.
 */
class PlaybackTask extends AsyncTask<Void, String, String> {
    private SoundButton owner = null;
    boolean cancelled = false;
    int tickCounter = 0;
    double maxTime = 100000d;
    boolean running = false;
    double maxValue = 0;
    long lastTickTime = 0;

    /**
     * Constructor
     * @param owningButton the sound button that is the creator and owner of the task
     */
    public PlaybackTask(SoundButton owningButton) {
        owner = owningButton;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            //initialize
            running = true;
            tickCounter = 0;
            maxValue = 0;

            //the script ends with its latest cue time
            maxValue = Collections.max(owner.cueTimes).doubleValue();
            double currTime = 0;

            //TYPE5 buttons resume from the last reached position
            if (owner.buttonType.equals("TYPE5")) {
                if (owner.achievedPosition > 0)
                    currTime = owner.achievedPosition / 1000.0;
                if (currTime >= maxValue)
                    currTime = 0;
                tickCounter = (int) Math.round(currTime * owner.progressDivisor);
            }

            // The bound is inclusive, so a cue at the end time still fires; with maxValue 2.0 and
            // progressDivisor 10, ticks 0 to 20 run.
            while (currTime <= maxValue) {
                if (cancelled) {
                    running = false;
                    owner.loading = false;
                    if (owner.buttonType.equals("TYPE5")) {
                        //store the reached position in milliseconds, as a sound pad does
                        owner.achievedPosition = tickCounter * 1000 / owner.progressDivisor;
                    }
                    return null;
                }
                // A cue fires only when its time equals the tick time; with progressDivisor 10, a
                // cue at 2.5 fires on tick 25.
                for (int i = 0; i < owner.cueTimes.size(); i++)
                    if (owner.cueTimes.get(i).doubleValue() == (double) tickCounter / owner.progressDivisor)
                        publishProgress(owner.cueCommands.get(i));

                //sleep for the rest of the tick interval
                long sleepTime = 0;
                if (lastTickTime != 0) {
                    // This subtracts the time spent since the previous sleep ended, capped at one
                    // interval. With a 100 ms tick and 30 ms of work, the next sleep is 70 ms; the
                    // first tick sleeps the full interval because lastTickTime is still 0.
                    sleepTime = System.currentTimeMillis() - lastTickTime;
                    if (sleepTime >= (1000 / owner.progressDivisor))
                        sleepTime = (1000 / owner.progressDivisor);
                }
                SystemClock.sleep((1000 / owner.progressDivisor) - sleepTime);
                lastTickTime = System.currentTimeMillis();

                //report the elapsed time once per second
                if (tickCounter % owner.progressDivisor == 0)
                    publishProgress("time", String.valueOf(tickCounter / owner.progressDivisor));

                currTime = (double) (tickCounter + 1) / owner.progressDivisor;
                ++tickCounter;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            //playback finished or interrupted
            final TextView tvscript = (TextView) SoundButton.mainActivity.findViewById(R.id.tvscript);
            tvscript.setText("");
            tvscript.setVisibility(View.GONE);
            maxTime = 100000d;
            running = false;
            owner.loading = false;
            if (!owner.buttonType.equals("TYPE4"))
                owner.stopRequested = true;
            else if ((tickCounter / owner.progressDivisor) >= maxValue) {
                owner.startLoader();
                owner.setFadeBackground();
                return;
            }
            else
                owner.stopRequested = true;
            owner.stopSound();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try {
            // A cue command is always published alone, while the elapsed-time update carries the
            // "time" marker plus the seconds, so the number of values tells the two apart.
            if (values.length == 1) { //cue
                //run command using string
                owner.runCommand(values[0]);
            }
            else {
                final TextView tvscript = (TextView) SoundButton.mainActivity.findViewById(R.id.tvscript);
                tvscript.setText("Script is running...  " + values[1]);
            }
        } catch (Exception ex) {
            //never mind
        }
    }

    @Override
    protected void onPreExecute() {
        final TextView tvscript = (TextView) SoundButton.mainActivity.findViewById(R.id.tvscript);
        tvscript.setText("Script is running...");
        tvscript.setVisibility(View.VISIBLE);
    }
}
