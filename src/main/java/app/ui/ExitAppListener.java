/*
 * Finishes the held MainActivity when a dialog button is pressed, ignoring the dialog and which
 * button fired.
 */
package app.ui;

import android.content.DialogInterface;

import com.selrazo.navbarninjas.MainActivity;

public final class ExitAppListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public ExitAppListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        activity.finish();
    }
}
