/*
 * Shows a dialog with a fresh text field for a new ninja name. OK hands that field to
 * SaveNameListener, which reads it only when pressed. Cancel has no listener, so the dialog simply
 * closes. A new EditText is created on each click, so no earlier text carries over.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selrazo.navbarninjas.MainActivity;

public final class RenameNinjaListener implements View.OnClickListener
{
    public final MainActivity activity;

    public RenameNinjaListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @SuppressWarnings("ConstantValue")
    @Override
    public void onClick(View view)
    {
        MainActivity activity = this.activity;
        EditText nameInput = new EditText(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Name");
        builder.setMessage("Give your Ninja a new name!");
        builder.setView(nameInput);
        SaveNameListener saveListener = new SaveNameListener(activity, nameInput);
        builder.setPositiveButton("OK", saveListener);
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
}
