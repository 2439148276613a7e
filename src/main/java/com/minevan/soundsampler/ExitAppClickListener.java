/*
 * Dialog button handler that shuts the app down, turning off keep-screen-on and stopping the
 * activity's players before ending the process.
 */
package com.minevan.soundsampler;

import android.content.DialogInterface;
import android.view.WindowManager;

class ExitAppClickListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    ExitAppClickListener(MainActivity activity){ this.activity = activity; }
    @Override
    public void onClick(DialogInterface dialog, int which){
        // Each step has its own empty catch, so a failure here or in stopping players still lets
        // the process exit.
        try{ activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }catch (Exception e){}
        try{activity.stopAllPlayers();} catch (Exception e){}
        try{System.exit(0);} catch (Exception e){}
    }
}
