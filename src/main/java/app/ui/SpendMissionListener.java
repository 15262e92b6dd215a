/*
 * Spends one mission of the type checked in missionTypeGroup and starts the briefing service for
 * it. A normal mission raises missionLevel by 0.25 and a secret one by 1, and the matching scroll
 * drawables are passed as extras. The new level and counts are saved before the service starts.
 * The extras are removed afterward, so the shared serviceIntent carries none into later uses.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

public final class SpendMissionListener implements View.OnClickListener
{
    public final MainActivity activity;

    public SpendMissionListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        MainActivity activity = this.activity;
        boolean selectedNormal =
            activity.missionTypeGroup.getCheckedRadioButtonId() == R.id.radioButton_normal;
        int[] counts = activity.missionCounts;
        // Index 0 holds normal missions and index 1 secret ones. With none of the chosen kind,
        // only a toast is shown and nothing is saved or started.
        int missions = selectedNormal ? counts[0] : counts[1];
        RadioButton radioButton = activity.missionDialog.findViewById(
            activity.missionTypeGroup.getCheckedRadioButtonId());
        if (missions > 0)
        {
            activity.serviceIntent.putExtra("brief", 1);
            String s;
            if (selectedNormal)
            {
                activity.serviceIntent.putExtra("mission", R.drawable.scroll);
                activity.serviceIntent.putExtra("missionHalf", R.drawable.scroll_half);
                counts[0]--;
                // Example: from level 1.0, one normal mission gives 1.25, while one secret mission
                // gives 2.0.
                activity.missionLevel += .25f;
                s = activity.getResources().getString(R.string.normal_mission,
                    counts[0]);
            }
            else
            {
                activity.serviceIntent.putExtra("mission", R.drawable.scroll_secret);
                activity.serviceIntent.putExtra("missionHalf", R.drawable.scroll_secret_half);
                activity.missionLevel += 1f;
                counts[1]--;
                s = activity.getResources().getString(R.string.secret_mission,
                    counts[1]);
            }
            radioButton.setText(s);

            SharedPreferences.Editor editor = activity.prefs.edit();

            editor.putFloat("currentMissionLevel", activity.missionLevel);
            editor.apply();
            activity.saveMissionCounts();

            activity.startService(activity.serviceIntent);
            // startService has already received the intent, so removing the extras here keeps them
            // out of any later stopService or startService that uses the same intent object.
            activity.serviceIntent.removeExtra("brief");
            activity.serviceIntent.removeExtra("mission");
            activity.serviceIntent.removeExtra("missionHalf");
        }
        else
        {
            Toast.makeText(activity, "Not enough missions", Toast.LENGTH_SHORT)
                .show();
        }
    }
}
