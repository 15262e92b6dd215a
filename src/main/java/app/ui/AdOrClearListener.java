/*
 * Handles clicks for two unrelated actions, chosen by actionType, and casts target to the type
 * that action needs. For action 0, target is a MainActivity. If its ad provider is ready, a dialog
 * asks whether to watch an ad for missions of the type checked in missionTypeGroup, and the answer
 * goes to WatchAdListener. If no provider is ready, a toast is shown and the activity is asked to
 * load an ad. Any other actionType treats target as an InputPanel, empties its text field and
 * refreshes the panel.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

import input.InputPanel;

public final class AdOrClearListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick: 0 means the ad offer, and every other value means clearing an
     * input panel.
     */
    public final int actionType;
    /**
     * Must be a MainActivity when actionType is 0 and an InputPanel otherwise, or the cast in
     * onClick throws ClassCastException.
     */
    public final Object target;

    public AdOrClearListener(int actionType, Object target)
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
                if (activity.adProvider != null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The amounts offered here match what MissionsReceivedCallback grants: 5
                    // normal missions, or 2 secret missions when any other button is checked.
                    boolean normal = activity.missionTypeGroup.getCheckedRadioButtonId()
                        == R.id.radioButton_normal;
                    String message =
                        "Watch an Ad for " + (normal ? "5" : "2") + " " + (normal ? "Normal"
                            : "Secret") + " mission(s)?";
                    builder.setMessage(message);
                    WatchAdListener watchAdListener = new WatchAdListener(activity);
                    builder.setPositiveButton("Watch Ad", watchAdListener);
                    DialogDismissListener dismissListener = new DialogDismissListener();
                    builder.setNegativeButton("Cancel", dismissListener);
                    builder.create().show();
                }
                else
                {
                    Toast.makeText(activity, "No Ads to show. Try again",
                        Toast.LENGTH_SHORT).show();
                    activity.loadAd();
                }
            }
            default ->
            {
                InputPanel inputPanel = (InputPanel) target;
                EditText editText = inputPanel.editText;
                // A panel without an edit text is left untouched; refresh runs only when there is
                // a field to clear.
                if (editText != null)
                {
                    Editable text = editText.getText();
                    if (text != null)
                    {
                        text.clear();
                    }

                    inputPanel.refresh();
                }
            }
        }
    }
}
