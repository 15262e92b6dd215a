package com.selrazo.navbarninjas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ads.AdsSdk;
import ads.RewardedAd;

import app.ui.AdOrClearListener;
import app.ui.ButtonActionListener;
import app.ui.CancelDialogListener;
import app.ui.ClaimRewardListener;
import app.ui.ExitAppListener;
import app.ui.OverlayPermissionListener;
import app.ui.PrefsChangeListener;
import app.ui.RefreshCallback;
import app.ui.RenameNinjaListener;
import app.ui.ShowMissionDialogListener;
import app.ui.SpendMissionListener;
import app.ui.StopServiceListener;

import com.google.android.gms.internal.ads.SecurePreferencesFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.LocalDate;

import per.wsj.library.AndRatingBar;

import security.KeyScheme;
import security.MasterKeyHelper;
import security.SecurePreferences;
import security.ValueScheme;

public class MainActivity extends Activity {
    public static boolean isRunning = false;
    public SecurePreferences prefs;
    // Normal and secret missions left.
    public final int[] missionCounts = new int[2];
    public Dialog missionDialog;
    public RadioGroup missionTypeGroup;
    public Intent serviceIntent;
    public boolean briefing;
    public int missionCount;
    public float missionLevel;
    public int ninjaType;
    public ImageView ninjaImage;
    public RewardedAd adProvider;
    // The prefs hold their listeners weakly.
    public PrefsChangeListener prefsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        serviceIntent = new Intent(this, NinjaService.class);
        try {
            String masterKeyAlias = MasterKeyHelper.getOrCreate(MasterKeyHelper.DEFAULT_SPEC);
            prefs = SecurePreferencesFactory.create(this, KeyScheme.AES256_SIV, ValueScheme.AES256_GCM, masterKeyAlias);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        briefing = prefs.getBoolean("briefing", false);
        missionCount = prefs.getInt("missionCount", 0);
        missionLevel = prefs.getFloat("currentMissionLevel", 0f);
        ninjaType = prefs.getInt("ninjaID", 1);
        missionCounts[0] = prefs.getInt("normal_missions", 15);
        missionCounts[1] = prefs.getInt("secret_missions", 5);

        ninjaImage = findViewById(R.id.ninjaImage);
        ninjaImage.setImageResource(R.drawable.idle2);
        TextView name = findViewById(R.id.textView_name);
        name.setText(prefs.getString("ninja_name", "Ninja"));
        name.setOnClickListener(new RenameNinjaListener(this));
        ((TextView) findViewById(R.id.textView11)).setText(String.valueOf(missionCount));
        ((AndRatingBar) findViewById(R.id.foodLevel)).setRating(missionLevel);
        findViewById(R.id.button_help).setOnClickListener(new ButtonActionListener(0, this));

        Button missionsButton = findViewById(R.id.button_missions);
        missionsButton.setEnabled(!briefing);
        missionsButton.setOnClickListener(new ShowMissionDialogListener(this));
        prefsListener = new PrefsChangeListener(this, missionsButton);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        missionDialog = new Dialog(this);
        missionDialog.setContentView(R.layout.dialog_mission);
        missionTypeGroup = missionDialog.findViewById(R.id.missionTypeGroup);
        missionDialog.findViewById(R.id.button_send).setOnClickListener(new SpendMissionListener(this));
        missionDialog.findViewById(R.id.button_cancel).setOnClickListener(new CancelDialogListener(this));
        missionDialog.findViewById(R.id.button_ad).setOnClickListener(new AdOrClearListener(0, this));
        updateMissionLabels();

        // The daily reward can be claimed once a day.
        String today = LocalDate.now().toString();
        Button claimButton = findViewById(R.id.button_claim);
        claimButton.setEnabled(!today.equals(prefs.getString("LAST_CLAIM_DATE", "")));
        claimButton.setOnClickListener(
                new ClaimRewardListener(this, findViewById(R.id.rewardGroup), claimButton, today));

        findViewById(R.id.button_stop).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("Call your ninja back from its mission?")
                .setPositiveButton("Stop", new StopServiceListener(this))
                .setNegativeButton("Cancel", null)
                .create().show());

        AdsSdk.initialize(this, new RefreshCallback(this));

        if (Settings.canDrawOverlays(this)) {
            startService(serviceIntent);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Your ninja walks over other apps. Allow it to draw over them?")
                    .setPositiveButton("Allow", new OverlayPermissionListener(this))
                    .setNegativeButton("Exit", new ExitAppListener(this))
                    .setCancelable(false)
                    .create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && Settings.canDrawOverlays(this)) {
            startService(serviceIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    public void loadAd() {
        RewardedAd.load(this, new AdLoadHandler(this));
    }

    public void saveMissionCounts() {
        prefs.edit()
                .putInt("normal_missions", missionCounts[0])
                .putInt("secret_missions", missionCounts[1])
                .apply();
    }

    public void updateMissionLabels() {
        ((RadioButton) missionDialog.findViewById(R.id.radioButton_normal)).setText(
                getResources().getString(R.string.normal_mission, missionCounts[0]));
        ((RadioButton) missionDialog.findViewById(R.id.radioButton_secret)).setText(
                getResources().getString(R.string.secret_mission, missionCounts[1]));
    }

    /** Keeps the loaded ad and follows it through FullScreenCallback. */
    public static final class AdLoadHandler implements RewardedAd.LoadCallback {
        public final MainActivity outer;

        public AdLoadHandler(MainActivity outer) {
            this.outer = outer;
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            outer.adProvider = ad;
            ad.setFullScreenContentCallback(new FullScreenCallback(this));
        }
    }
}
