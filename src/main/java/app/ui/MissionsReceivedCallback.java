/*
 * WatchAdListener passes this callback to showAd. When onComplete is called, it adds 5 normal
 * missions if radioButton_normal is checked and 2 secret missions otherwise. It then shows a
 * toast, saves the counts and relabels them.
 */
package app.ui;

import android.widget.Toast;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

import rewards.MissionCallback;

public final class MissionsReceivedCallback implements MissionCallback
{
    public final MainActivity activity;

    public MissionsReceivedCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete()
    {
        MainActivity activity = this.activity;
        if (activity.missionTypeGroup.getCheckedRadioButtonId() == R.id.radioButton_normal)
        {
            activity.missionCounts[0] += 5;
        }
        else
        {
            activity.missionCounts[1] += 2;
        }
        Toast.makeText(activity, "Missions received from HQ!",
            Toast.LENGTH_SHORT).show();
        activity.saveMissionCounts();
        activity.updateMissionLabels();
    }
}
