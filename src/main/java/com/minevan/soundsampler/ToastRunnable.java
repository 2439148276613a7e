package com.minevan.soundsampler;

import android.app.Activity;
import android.widget.Toast;

/**
 * ToastRunnable
 * Runnable that shows a short toast message.
 */
class ToastRunnable implements Runnable {
    final MainActivity owner;
    final Activity activity;
    final String message;

    /**
     * Constructor of the toast message runnable class.
     * @param mainActivity reference to the owner of the message.
     * @param context MainActivity context.
     * @param toastMessage the message itself.
     */
    ToastRunnable(MainActivity mainActivity, Activity context, String toastMessage) {
        owner = mainActivity;
        activity = context;
        message = toastMessage;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so this must run on the UI thread, e.g.
        // through runOnUiThread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
