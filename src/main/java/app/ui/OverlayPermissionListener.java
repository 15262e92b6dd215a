/*
 * Opens the system screen where the user grants this app permission to draw over other apps,
 * addressed by a package: URI built from the activity's package name. The activity starts it for a
 * result with request code 0, which its result handler receives on return.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selrazo.navbarninjas.MainActivity;

public final class OverlayPermissionListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public OverlayPermissionListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        MainActivity activity = this.activity;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 0);
    }
}
