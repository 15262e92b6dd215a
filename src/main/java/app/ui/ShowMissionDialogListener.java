/*
 * Reloads mission counts from preferences into the activity's array and writes them into the
 * labels of the mission dialog's two radio buttons. It then shows the dialog full width with a
 * transparent background.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

public final class ShowMissionDialogListener implements View.OnClickListener
{
    public final MainActivity activity;

    public ShowMissionDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        MainActivity activity = this.activity;
        int[] tmp = activity.missionCounts;
        // Defaults of 15 normal and 5 secret missions apply until counts are first saved.
        tmp[0] = activity.prefs.getInt("normal_missions", 15);
        tmp[1] = activity.prefs.getInt("secret_missions", 5);
        RadioButton radioButton = activity.missionDialog.findViewById(R.id.radioButton_normal);
        RadioButton radioButton2 = activity.missionDialog.findViewById(R.id.radioButton_secret);
        radioButton.setText(activity.getResources().getString(R.string.normal_mission,
            tmp[0]));
        radioButton2.setText(activity.getResources().getString(R.string.secret_mission,
            tmp[1]));
        activity.missionDialog.show();
        // The layout is set after show. Width fills the parent, and -2 is the WRAP_CONTENT value
        // for height.
        Window window = activity.missionDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, -2);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
