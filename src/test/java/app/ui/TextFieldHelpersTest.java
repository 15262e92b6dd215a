/*
 * Tests two click listeners. AdOrClearListener with kind 1 clears an InputPanel's editText and
 * refreshes the panel, and ButtonActionListener with kind 1 calls its ViewUpdater.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import input.InputPanel;
import input.ViewUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFieldHelpersTest {
    /**
     * Counts calls to refresh, so a test can see whether the listener refreshed the panel.
     */
    private static final class CountingPanel extends InputPanel {
        int refreshes;

        @Override
        public void refresh() {
            refreshes++;
        }
    }

    @Test
    public void clearEmptiesTextAndRefreshes() {
        CountingPanel panel = new CountingPanel();
        panel.editText = new EditText(RuntimeEnvironment.getApplication());
        panel.editText.setText("ninja");
        // onClick is given a null view; these tests rely on the listeners not reading it.
        new AdOrClearListener(1, panel).onClick(null);
        assertEquals("", panel.editText.getText().toString());
        assertEquals(1, panel.refreshes);
    }

    @Test
    public void clearWithoutEditTextDoesNothing() {
        CountingPanel panel = new CountingPanel();
        // With editText left unset, the clear action makes no refresh at all.
        new AdOrClearListener(1, panel).onClick(null);
        assertEquals(0, panel.refreshes);
    }

    @Test
    public void otherButtonActionCallsUpdate() {
        int[] updates = {0};
        ViewUpdater updater = () -> updates[0]++;
        new ButtonActionListener(1, updater).onClick(null);
        assertEquals(1, updates[0]);
    }
}
