/*
 * Mirrors three preference keys into MainActivity fields and views whenever they change. A change
 * to briefing enables the button only while no briefing runs, missionCount updates the count text,
 * and currentMissionLevel sets the rating bar. Other keys are ignored.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

import per.wsj.library.AndRatingBar;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public final MainActivity activity;
    public final Button button;

    public PrefsChangeListener(MainActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        MainActivity activity = this.activity;
        switch (key)
        {
            case "briefing":
                activity.briefing = prefs.getBoolean("briefing", false);
                // The button is disabled while the stored flag is true, so it becomes usable again
                // when the flag is written false, as BriefingEndTask does at the end of a
                // briefing.
                button.setEnabled(!activity.briefing);
                break;
            case "missionCount":
                activity.missionCount = prefs.getInt("missionCount", 0);
                ((TextView) activity.findViewById(R.id.textView11)).setText(
                    String.valueOf(activity.missionCount));
                break;
            case "currentMissionLevel":
                // Defaults to 0 when the key is absent, which leaves the rating bar empty.
                activity.missionLevel = prefs.getFloat("currentMissionLevel", 0f);
                ((AndRatingBar) activity.findViewById(R.id.foodLevel)).setRating(
                    activity.missionLevel);
                break;
        }
    }
}
