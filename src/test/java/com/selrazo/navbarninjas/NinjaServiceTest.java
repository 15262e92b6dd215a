/*
 * Tests NinjaService started the way the app starts it: setUp launches MainActivity with overlay
 * permission and creates the service from the intent the activity sent. The tests inspect the
 * image views added to the service's WindowManager, the foreground notification, the busy
 * observable, the mission level and the prefs. Time is advanced with the main looper's clock. The
 * cases are walking, the level draining to zero, a briefing with its scroll, and sprite reloads.
 */
package com.selrazo.navbarninjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;

import app.ui.NinjaSprites;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NinjaServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> activityController;
    private MainActivity activity;
    private ServiceController<NinjaService> controller;
    private NinjaService service;

    @Before
    public void startFromTheActivity() {
        ShadowSettings.setCanDrawOverlays(true);
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        // The service is only created here, not started; tests call onStartCommand themselves when
        // they need it.
        controller = Robolectric.buildService(NinjaService.class, shadowOf(app).getNextStartedService());
        service = controller.create().get();
    }

    /**
     * Only ImageViews count as overlay views, so any other view in the window is ignored.
     */
    private List<View> overlay() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().stream()
                .filter(view -> view instanceof ImageView).collect(Collectors.toList());
    }

    @Test
    public void serviceShowsTheNinjaAndKeepsItWalking() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Your ninja is on a mission", notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(List.of(service.ninjaView), overlay());
        // The ninja view is anchored to the bottom of the screen.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) service.ninjaView.getLayoutParams()).gravity);

        int[] changes = {0};
        // Registers directly in busy's callback list in order to count change notifications.
        service.busy.mCallbacks.mCallbacks.add(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changes[0]++;
            }
        });
        // Thirty seconds of simulated time must leave busy true and produce at least two change
        // notifications.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(service.busy.mValue);
        assertTrue(changes[0] >= 2);

        // Destroying the service removes the ninja from the window.
        controller.destroy();
        assertTrue(overlay().isEmpty());
    }

    @Test
    public void levelFallsWhileWalkingAndTheNinjaGoesHomeAtZero() {
        // Just over 15 minutes elapsed at level 1 with busy false, so one move drops the level by
        // 0.25, to 0.75, and saves it.
        service.missionLevel = 1f;
        service.elapsedTime = 15 * 60 * 1000 + 1;
        service.busy.mValue = false;
        service.moveNinja();
        assertEquals(0.75f, activity.prefs.getFloat("currentMissionLevel", 0f), 0f);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // At level 0 the service keeps running while the activity is visible. Only after the
        // activity pauses and stops does the next move stop the service.
        service.missionLevel = 0f;
        service.moveNinja();
        assertFalse(shadowOf(service).isStoppedBySelf());
        activityController.pause().stop();
        service.moveNinja();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void briefingWalksToTheScrollAndCountsTheMission() {
        // The activity takes the mission extras off its intent right after startService.
        List<Intent> sent = new ArrayList<>();
        // Overriding removeExtra captures a copy of the intent before each extra is removed, so
        // the extras that were sent can be inspected.
        activity.serviceIntent = new Intent(activity.serviceIntent) {
            @Override
            public void removeExtra(String name) {
                sent.add(new Intent(this));
                super.removeExtra(name);
            }
        };
        activity.findViewById(R.id.button_missions).performClick();
        activity.missionDialog.findViewById(R.id.button_send).performClick();
        // The first copy carries missionHalf set to scroll_half.
        assertEquals(R.drawable.scroll_half, sent.get(0).getIntExtra("missionHalf", 0));
        // Delivering that copy by hand adds the scroll beside the ninja, giving two image views.
        service.onStartCommand(sent.get(0), 0, 2);
        assertEquals(2, overlay().size());
        shadowOf(Looper.getMainLooper()).idle();
        // The missions button is disabled while the briefing runs.
        assertFalse(activity.findViewById(R.id.button_missions).isEnabled());

        // The ninja walks to the scroll; a second after it arrives the scroll turns to its second half.
        ImageView scroll = (ImageView) overlay().get(1);
        // Polls in 100 ms steps, for at most 60 seconds, until the scroll shows scroll_half, so
        // the test does not depend on an exact walking time.
        for (int i = 0; i < 600 && shadowOf(scroll.getDrawable()).getCreatedFromResId() != R.drawable.scroll_half; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(R.drawable.scroll_half, shadowOf(scroll.getDrawable()).getCreatedFromResId());
        assertTrue(service.briefing);
        // One more second ends the briefing. The scroll is removed, missionCount becomes 1, the
        // level is 0.25 and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(service.ninjaView), overlay());
        assertFalse(service.briefing);
        assertEquals(1, activity.prefs.getInt("missionCount", 0));
        assertEquals(0.25f, service.missionLevel, 0f);
        assertEquals("1", ((TextView) activity.findViewById(R.id.textView11)).getText().toString());
        assertTrue(activity.findViewById(R.id.button_missions).isEnabled());
    }

    @Test
    public void startWithoutBriefReloadsTheSprites() {
        // A blank NinjaSprites has 0 in leftSprites[0]. After a start with changeNinja it is still
        // 0, and a start with no extras reloads the sprites and sets it nonzero.
        service.ninjaSet = new NinjaSprites();
        service.onStartCommand(new Intent(app, NinjaService.class).putExtra("changeNinja", 0), 0, 2);
        assertEquals(0, service.ninjaSet.leftSprites[0]);
        service.onStartCommand(new Intent(app, NinjaService.class), 0, 3);
        assertNotEquals(0, service.ninjaSet.leftSprites[0]);
    }
}
