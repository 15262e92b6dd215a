/*
 * Stops the service named by the activity's shared serviceIntent when a dialog button is pressed.
 * This is the same intent SpendMissionListener uses to start the briefing service.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.selrazo.navbarninjas.MainActivity;

public final class StopServiceListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public StopServiceListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MainActivity activity = this.activity;
        Intent service = activity.serviceIntent;
        activity.stopService(service);
    }
}
