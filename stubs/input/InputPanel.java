// Stand-in for the text-field panel that AdOrClearListener's callers hand in.
package input;

import android.widget.EditText;

public abstract class InputPanel {
    public EditText editText;

    public abstract void refresh();
}
