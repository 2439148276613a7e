/*
 * Dialog button handler that asks the system for one permission, named by the short string given
 * to the constructor.
 */
package com.minevan.soundsampler;

import android.app.Activity;
import android.content.DialogInterface;

class PermissionRequestClickListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    final String permission;
    PermissionRequestClickListener(MainActivity activity, String permission){ this.activity = activity; this.permission = permission; }
    @Override
    public void onClick(DialogInterface dialog, int which){
        // The Activity stored as baseContext receives the result, tagged with the activity's
        // permissionRequestCode; the android.permission. prefix is added here, so the stored name
        // must omit it.
        androidx.core.app.ActivityCompat.requestPermissions((Activity) activity.baseContext, new String[]{"android.permission."+ permission}, activity.permissionRequestCode);
    }
}
