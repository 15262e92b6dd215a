/*
 * On the Watch Ad button, shows an ad from the activity's adProvider and passes a
 * MissionsReceivedCallback that credits missions. adProvider must be non-null, which
 * AdOrClearListener checks before showing this dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.selrazo.navbarninjas.MainActivity;

public final class WatchAdListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public WatchAdListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MainActivity activity = this.activity;
        activity.adProvider.showAd(activity, new MissionsReceivedCallback(activity));
    }
}
