/*
 * Boots MainActivity with overlay permission granted and starts NinjaService from the intent the
 * activity sent. It then runs queued main-looper work and prints the ninja's name, the mission
 * count, the mission level and the title of the foreground notification. It makes no assertions.
 */
package com.selrazo.navbarninjas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Starts the app in its host, Robolectric, as Android would, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Granted first, so setup starts the service rather than showing the permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The activity started the service during setup. That intent is replayed here into a
        // created and started service instance.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        NinjaService service = Robolectric.buildService(NinjaService.class, started).create()
                .startCommand(0, 1).get();
        // Idling lets posted work finish before the views and the notification are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Name: " + ((TextView) activity.findViewById(R.id.textView_name)).getText());
        System.out.println("Missions: " + ((TextView) activity.findViewById(R.id.textView11)).getText());
        System.out.println("Mission level: " + ((RatingBar) activity.findViewById(R.id.foodLevel)).getRating());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
