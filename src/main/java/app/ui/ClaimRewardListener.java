/*
 * Grants a reward when clicked: 5 normal missions if radioButton_normal2 is checked, otherwise one
 * secret mission. It then disables the button and stores lastClaimDate under LAST_CLAIM_DATE.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

public final class ClaimRewardListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final RadioGroup radioGroup;
    public final Button button;
    public final String lastClaimDate;

    public ClaimRewardListener(MainActivity activity, RadioGroup radioGroup, Button button,
        String lastClaimDate)
    {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.button = button;
        this.lastClaimDate = lastClaimDate;
    }

    @Override
    public void onClick(View v)
    {
        MainActivity activity = this.activity;
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // The activity's array is edited in place, so saveMissionCounts and updateMissionLabels
        // see the new totals; index 0 holds normal missions and index 1 secret ones.
        int[] tmp = activity.missionCounts;
        if (selectedId == R.id.radioButton_normal2)
        {
            tmp[0] += 5;
        }
        else
        {
            tmp[1]++;
        }
        activity.saveMissionCounts();
        activity.updateMissionLabels();
        button.setEnabled(false);
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("LAST_CLAIM_DATE", lastClaimDate);
        editor.apply();
    }
}
