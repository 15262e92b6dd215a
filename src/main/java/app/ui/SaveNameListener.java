/*
 * Saves the name typed in the rename dialog and shows it on screen once OK is pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrazo.navbarninjas.MainActivity;
import com.selrazo.navbarninjas.R;

public final class SaveNameListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;
    public final EditText nameInput;

    public SaveNameListener(MainActivity activity, EditText nameInput)
    {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @SuppressWarnings({"ConstantValue", "DataFlowIssue"})
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MainActivity activity = this.activity;
        String name = nameInput.getText().toString();
        SharedPreferences.Editor editor = activity.prefs.edit();

        // The name is stored only for ninja type 1. For other types, apply still runs with an
        // empty edit.
        if (activity.ninjaType == 1)
        {
            editor.putString("ninja_name", name);
        }
        editor.apply();

        // Skipped while the activity has no ninja image. Otherwise the image is reset to the idle2
        // frame and the label shows the stored name, or Ninja if none was ever saved. An empty
        // field stores an empty string, which then shows as a blank label.
        ImageView img = activity.ninjaImage;
        if (img != null)
        {
            TextView textView = activity.findViewById(R.id.textView_name);

            activity.ninjaImage.setImageResource(R.drawable.idle2);
            textView.setText(activity.prefs.getString("ninja_name", "Ninja"));
        }
    }
}
