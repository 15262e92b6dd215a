/*
 * Dispatches a click by actionType. For 0, it shows a help dialog on the MainActivity held in
 * target, using the help text from resources and a single button that closes the dialog. Any other
 * value casts target to ViewUpdater and calls update. The caller must pair each actionType with a
 * target of the matching type, or the cast throws.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

import input.ViewUpdater;

public final class ButtonActionListener implements View.OnClickListener
{
    public final int actionType;
    public final Object target;

    public ButtonActionListener(int actionType, Object target)
    {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View v)
    {
        switch (actionType)
        {
            case 0 ->
            {
                MainActivity activity = (MainActivity) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String helpText = activity.getResources().getString(R.string.help_text);
                builder.setMessage(helpText);
                String gotIt = activity.getResources().getString(R.string.gotit);
                DialogCloseListener closeListener = new DialogCloseListener();
                builder.setNegativeButton(gotIt, closeListener);
                builder.create().show();
            }
            default -> ((ViewUpdater) target).update();
        }
    }
}
