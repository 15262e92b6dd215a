/*
 * Cancels the activity's mission dialog when the bound view is clicked; missionDialog must already
 * exist.
 */
package app.ui;

import android.view.View;

import com.selrazo.navbarninjas.MainActivity;

public final class CancelDialogListener implements View.OnClickListener
{
    public final MainActivity activity;

    public CancelDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View p1)
    {
        activity.missionDialog.cancel();
    }
}
