/*
 * Dialog button handler for a retry that issues a permission request built from the short name
 * given to the constructor.
 */
package com.minevan.soundsampler;

import android.app.Activity;
import android.content.DialogInterface;

class PermissionRequestRetryClickListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    final String permission;
    PermissionRequestRetryClickListener(MainActivity activity, String permission){ this.activity = activity; this.permission = permission; }
    @Override
    public void onClick(DialogInterface dialog, int which){
        // The stored name must omit the android.permission. prefix added here, so RECORD_AUDIO
        // becomes android.permission.RECORD_AUDIO; the result goes to the Activity stored as
        // baseContext with permissionRequestCode.
        androidx.core.app.ActivityCompat.requestPermissions((Activity) activity.baseContext, new String[]{"android.permission."+ permission}, activity.permissionRequestCode);
    }
}
