/*
 * Action callback that asks the held MainActivity to load an ad each time onAction is called.
 */
package app.ui;

import com.selrazo.navbarninjas.MainActivity;

import actions.ActionCallback;

public final class RefreshCallback implements ActionCallback
{
    public final MainActivity activity;

    public RefreshCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction()
    {
        activity.loadAd();
    }
}
