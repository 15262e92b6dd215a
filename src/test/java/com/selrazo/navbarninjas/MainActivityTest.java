/*
 * Drives MainActivity through Robolectric. The cases are: launch with and without overlay
 * permission, the missions dialog, sending missions, watching an ad, the daily reward, renaming,
 * help, stopping the service, and prefs that cannot be decrypted. Each click is followed by checks
 * on what was saved in the activity's prefs, which dialog or toast appeared, and which service the
 * shadow application recorded as started or stopped.
 */
package com.selrazo.navbarninjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.LocalDate;

import security.KeyScheme;
import security.MasterKeyHelper;
import security.SecurePreferences;
import security.ValueScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants overlay permission before setup, so launch goes straight to starting the service
     * instead of showing the permission dialog.
     */
    private MainActivity launch() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Presses a button on the most recent AlertDialog and idles the main looper, so work posted by
     * the click runs before the test checks. It fails if no dialog has been shown.
     */
    private static AlertDialog clickInDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsPrefsAndAsksForOverlayPermission() {
        // Without permission, launch shows a dialog and starts no service until the permission
        // result comes back.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A fresh install shows the name Ninja, a mission count of 0 and a rating of 0.
        assertEquals("Ninja", text(activity, R.id.textView_name));
        assertEquals("0", text(activity, R.id.textView11));
        assertEquals(0f, ((RatingBar) activity.findViewById(R.id.foodLevel)).getRating(), 0f);
        assertNull(shadowOf(app).getNextStartedService());

        // The positive button opens the system overlay-permission settings for a result.
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Permission is granted before the result is delivered, so the activity's result handling
        // sees it and starts NinjaService.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals(NinjaService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Pressing negative on the latest dialog finishes the activity.
        clickInDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missionDialogShowsSavedCountsAndCancels() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_missions).performClick();
        assertTrue(activity.missionDialog.isShowing());
        // A fresh install offers 15 normal and 5 secret missions.
        assertEquals("Normal missions: 15",
                ((RadioButton) activity.missionDialog.findViewById(R.id.radioButton_normal)).getText().toString());
        assertEquals("Secret missions: 5",
                ((RadioButton) activity.missionDialog.findViewById(R.id.radioButton_secret)).getText().toString());
        activity.missionDialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(activity.missionDialog.isShowing());
    }

    @Test
    public void sendOnMissionSpendsOneAndStartsBriefing() {
        MainActivity activity = launch();
        // Cleared so that only the start caused by send is seen below.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.button_missions).performClick();
        // Sending a normal mission spends one (15 to 14) and raises the level by 0.25, from 0 to
        // 0.25. It also starts the service with serviceIntent.
        activity.missionDialog.findViewById(R.id.button_send).performClick();
        assertEquals(14, activity.prefs.getInt("normal_missions", 0));
        assertEquals(0.25f, activity.prefs.getFloat("currentMissionLevel", 0f), 0f);
        assertEquals(activity.serviceIntent, shadowOf(app).getNextStartedService());
        // No brief extra is left on the shared intent after the start.
        assertFalse(activity.serviceIntent.hasExtra("brief"));

        // A secret mission spends one secret mission (5 to 4) and raises the level by 1.0, from
        // 0.25 to 1.25. The radio label updates to match.
        activity.missionTypeGroup.check(R.id.radioButton_secret);
        activity.missionDialog.findViewById(R.id.button_send).performClick();
        assertEquals(4, activity.prefs.getInt("secret_missions", 0));
        assertEquals(1.25f, activity.prefs.getFloat("currentMissionLevel", 0f), 0f);
        assertEquals("Secret missions: 4",
                ((RadioButton) activity.missionDialog.findViewById(R.id.radioButton_secret)).getText().toString());
    }

    @Test
    public void noMissionsLeftStartsNothing() {
        MainActivity activity = launch();
        // With zero normal missions, send shows a toast, starts nothing and leaves the level at 0.
        activity.prefs.edit().putInt("normal_missions", 0).apply();
        activity.findViewById(R.id.button_missions).performClick();
        // Cleared after the dialog opens, so that any start seen afterwards can only come from
        // send.
        shadowOf(app).clearStartedServices();
        activity.missionDialog.findViewById(R.id.button_send).performClick();
        assertEquals("Not enough missions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0f, activity.prefs.getFloat("currentMissionLevel", 0f), 0f);
    }

    @Test
    public void watchingAnAdAddsMissions() {
        MainActivity activity = launch();
        activity.missionTypeGroup.check(R.id.radioButton_secret);
        activity.missionDialog.findViewById(R.id.button_ad).performClick();
        // The ad offers 2 secret missions. Accepting it raises secret_missions from 5 to 7 and
        // shows a toast.
        assertEquals("Watch an Ad for 2 Secret mission(s)?",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, activity.prefs.getInt("secret_missions", 0));
        assertEquals("Missions received from HQ!", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.adProvider);
    }

    @Test
    public void withoutAnAdLoadedAskToTryAgain() {
        MainActivity activity = launch();
        // With no provider, the button shows a toast and adProvider is non-null afterwards.
        activity.adProvider = null;
        activity.missionDialog.findViewById(R.id.button_ad).performClick();
        assertEquals("No Ads to show. Try again", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.adProvider);
    }

    @Test
    public void dailyRewardIsClaimedOncePerDay() {
        MainActivity activity = launch();
        // Claiming adds 5 normal missions (15 to 20), stores today's date in ISO form and disables
        // the button. A second launch on the same day also finds the button disabled.
        activity.findViewById(R.id.button_claim).performClick();
        assertEquals(20, activity.prefs.getInt("normal_missions", 0));
        assertEquals(LocalDate.now().toString(), activity.prefs.getString("LAST_CLAIM_DATE", null));
        assertFalse(activity.findViewById(R.id.button_claim).isEnabled());
        assertFalse(launch().findViewById(R.id.button_claim).isEnabled());
    }

    @Test
    public void renameSavesTheNameAndCancelSavesNothing() {
        MainActivity activity = launch();
        activity.findViewById(R.id.textView_name).performClick();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("Kage");
        // Negative discards the typed name and leaves ninja_name unset. Positive below saves it
        // and updates the label.
        clickInDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(activity.prefs.getString("ninja_name", null));

        activity.findViewById(R.id.textView_name).performClick();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("Kage");
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kage", activity.prefs.getString("ninja_name", null));
        assertEquals("Kage", text(activity, R.id.textView_name));
    }

    @Test
    public void helpShowsTheHelpText() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_help).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The help dialog shows help_text, and its negative button is labelled gotit and dismisses
        // it.
        assertEquals(activity.getString(R.string.help_text), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.gotit),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        clickInDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stopAsksThenStopsTheService() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_stop).performClick();
        // Confirming the stop dialog stops the service with the same serviceIntent.
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.serviceIntent, shadowOf(app).getNextStoppedService());
    }

    @Test
    public void prefsThatCannotBeOpenedCloseTheAppAndStopTheService() throws Exception {
        // Keysets made under another master key cannot be read with the app's own.
        new SecurePreferences(app, KeyScheme.AES256_SIV, ValueScheme.AES256_GCM,
                MasterKeyHelper.getOrCreate("another_master_key"));
        // With those keysets in place, launch finishes the activity and the service stops itself
        // on create. startCommand and destroy must still run afterwards without throwing.
        assertTrue(launch().isFinishing());
        ServiceController<NinjaService> service = Robolectric.buildService(NinjaService.class).create();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.startCommand(0, 1).destroy();
    }
}
