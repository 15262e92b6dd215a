/*
 * Runs a foreground service that draws an animated ninja in a touch-through strip along the bottom
 * of the screen and keeps it walking. onCreate posts the notification and opens encrypted prefs
 * for the mission count and level. It then adds the overlay and starts the first walk. A change
 * callback on busy starts the next walk each time one ends, which forms the loop. onStartCommand
 * either runs a briefing, which places a scroll overlay, walks the ninja to it and hands off to
 * SpriteSwapTask, or reloads the sprites for the stored ninja id.
 */
package com.selrazo.navbarninjas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.CallbackRegistry;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.PropertyChangeRegistry;

import app.ui.NinjaSprites;
import app.ui.ServiceFlushTask;
import app.ui.SpriteSwapTask;

import com.google.android.gms.internal.ads.SecurePreferencesFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.ThreadLocalRandom;

import pl.droidsonroids.gif.GifImageView;

import security.KeyScheme;
import security.MasterKeyHelper;
import security.SecurePreferences;
import security.ValueScheme;

public class NinjaService extends Service {
    public NinjaSprites ninjaSet;
    public GifImageView ninjaView;
    /**
     * Full physical width in pixels. It is the range for random walk targets and sets the strip
     * height at a fifteenth of it.
     */
    public int screenWidth;
    public final String tag = "Ninja Service";
    /**
     * True while a walk is running; changes to it drive the next walk through the callback set up
     * in onCreate.
     */
    public final ObservableBoolean busy = new ObservableBoolean();
    /**
     * Set during a briefing; it blocks both the automatic next walk and the self-stop check in
     * moveNinja.
     */
    public boolean briefing = false;
    public SecurePreferences prefs;
    public int missionCount;
    /**
     * Loaded from "currentMissionLevel" and lowered by 0.25 for every 15 minutes of walking.
     */
    public float missionLevel = 0f;
    /**
     * Milliseconds of planned walking since the mission level was last lowered.
     */
    public long elapsedTime = 0L;
    /**
     * The state value in moveNinja that selects the half-duration walk.
     */
    public final int targetMode = 1;
    public WindowManager windowManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.e(tag, "onCreate: ");

        Log.e(tag, "startMyOwnForeground: ");
        String NOTIFICATION_CHANNEL_ID = "com.selrazo.navbarNinjas";
        String channelName = "Navbar Ninja Overlay";
        // Notification channels only exist from API 26, so older versions post without creating
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager service = getSystemService(NotificationManager.class);
            if (service != null) {
                service.createNotificationChannel(channel);
            }
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength("Your ninja is on a mission");
        notificationBuilder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Tap to open app and assign mission");
        notificationBuilder.mNotification.icon = R.drawable.star;
        notificationBuilder.mColor = ContextCompat.getColor(this, R.color.white);
        notificationBuilder.mContentIntent = contentIntent;
        // The service goes foreground before the slower key, prefs and window setup below.
        startForeground(1, notificationBuilder.build());




        try {
            // Keys are encrypted deterministically with SIV so they can be looked up by name, and
            // values with GCM, both under this master key.
            String masterKeyAlias = MasterKeyHelper.getOrCreate(MasterKeyHelper.DEFAULT_SPEC);

            // Open the encrypted preferences
            prefs = SecurePreferencesFactory.create(
                    this,
                    KeyScheme.AES256_SIV,
                    ValueScheme.AES256_GCM,
                    masterKeyAlias
            );
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            // Without its prefs the ninja cannot run, so the service stops.
            stopSelf();
            return;
        }
        // A fresh install reads level 0, which is below 0.25, so the first moveNinja stops the
        // service unless the activity is running or a briefing is under way.
        missionCount = prefs.getInt("missionCount", 0);
        missionLevel = prefs.getFloat("currentMissionLevel", 0);
        int ninjaId = prefs.getInt("ninjaID",1);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        Point screenSize = new Point();
        // getRealSize includes the system bars, so this is the full width in the current
        // orientation.
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        screenWidth = screenSize.x;




        ninjaSet = new NinjaSprites();
        // Starts with sprite set 1. The stored ninjaID is applied when a start command takes the
        // changeNinja path, whose default is 1.
        ninjaSet.setupSprites(1);

        int overlayType;
        // TYPE_PHONE is not allowed for overlays from API 26, which need TYPE_APPLICATION_OVERLAY.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else {
            overlayType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The strip spans the full width and is screenWidth/15 tall, e.g. 1080 px wide gives a 72
        // px strip. NOT_TOUCHABLE and NOT_FOCUSABLE let touches and keys pass to the apps beneath.
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                screenWidth/15,
                overlayType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        parms.gravity = Gravity.BOTTOM ;

        ninjaView = new GifImageView(this);
        // FIT_START keeps the sprite at the left edge of its view, so translationX places the
        // sprite itself.
        ninjaView.setScaleType(ImageView.ScaleType.FIT_START);
        windowManager.addView(ninjaView, parms);




        // Only the first walk starts here; later walks start from the busy callback.
        moveNinja();

        // Move again whenever the busy flag changes and no briefing is running
        Observable.OnPropertyChangedCallback busyCallBack = new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(Observable sender, int propertyId) {

                // busy turns false when a walk's animation ends, and that change starts the next
                // walk. The false-to-true change at the start of moveNinja also fires this
                // callback, but busy is true then, so nothing happens.
                if (!busy.mValue && !briefing){
                    moveNinja();
                }
            }
        };
        // The registry is created lazily under a lock on busy. The callback is then added under
        // the registry's own lock, only if it is not already live there, so a repeated
        // registration adds it once.
        synchronized(busy) {
            if (busy.mCallbacks == null) {
                busy.mCallbacks = new PropertyChangeRegistry();
            }
        }
        CallbackRegistry registry = busy.mCallbacks;
        synchronized(registry) {
            int index = registry.mCallbacks.lastIndexOf(busyCallBack);
            if (index < 0 || registry.isRemoved(index)) {
                registry.mCallbacks.add(busyCallBack);
            }
        }
        
    }

    /**
     * Picks a random x and a sprite, then walks there at 70 ms per pixel. busy.mValue marks that a
     * walk is running.
     */
    public final void moveNinja(){
        // Notifies only on a real change, so each walk fires the callback once when it starts and
        // once when it ends.
        if (!busy.mValue) {
            busy.mValue = true;
            busy.notifyChange();
        }
        int out;
        float outX = ninjaView.getX();
        out = ThreadLocalRandom.current().nextInt(0, screenWidth);
        // The cast truncates the pixel distance before it is multiplied by 70 ms. For example,
        // going from x 500 to 200 gives 300 * 70 = 21000 ms, which is positive, so the direction
        // is 0 (left). A zero distance gives direction 1.
        long duration = (long) (outX - out) * 70L;

        int direction = duration>0?0:1;


        // Both operands are booleans, so & gives the same result as &&. stopSelf only requests the
        // stop, and the rest of this call still picks a sprite and starts the walk.
        if (missionLevel < 0.25f && !MainActivity.isRunning & !briefing) {
            Log.e(tag, "Suicide function called");
            stopForeground(false);
            stopSelf();
        }
        // The absolute duration is added even for moves that never animate. Once more than 900000
        // ms has built up, the counter restarts at zero and the level drops, e.g. from 1.0 to
        // 0.75. The time past the threshold is not carried over.
        elapsedTime += Math.abs(duration);
        if (elapsedTime>15*60*1000){

            elapsedTime = 0;

                // -= updates the field and passes the new value to putFloat in one step.
                prefs.edit().putFloat("currentMissionLevel", missionLevel -= 0.25f).apply();

        }
        // Pick a random sprite that has a frame for the walking direction
        ninjaSet.spriteIndex = ninjaSet.random.nextInt(ninjaSet.leftSprites.length);
        if (direction == 0) {
            while(true) {
                int i = this.ninjaSet.spriteIndex;
                int[] leftSprites = this.ninjaSet.leftSprites;
                if(leftSprites[i] != 0) break;
                this.ninjaSet.spriteIndex = ninjaSet.random.nextInt(leftSprites.length);
            }
            ninjaView.setImageResource(ninjaSet.leftSprites[ninjaSet.spriteIndex]);
        } else {
            while(true) {
                int i = this.ninjaSet.spriteIndex;
                int[] rightSprites = this.ninjaSet.rightSprites;
                if(rightSprites[i] != 0) break;
                this.ninjaSet.spriteIndex = ninjaSet.random.nextInt(rightSprites.length);
            }
            ninjaView.setImageResource(ninjaSet.rightSprites[ninjaSet.spriteIndex]);

        }
        int state;
        // The sprite index sets the move style. Indexes 0, 4 and 5 walk for the full duration, and
        // index 1 takes half of it, e.g. 10500 ms instead of 21000. Any other index posts a
        // ServiceFlushTask instead of animating.
        switch (ninjaSet.spriteIndex){
            case 0:state = 0;
            break;

            case 1:state = 1;
            break;

            case 4:
            case 5:state = 0;
            break;

            default:state = 3;
            break;
        }

        if (state == 0){
        ninjaView.animate()
                .translationX(out)
                .setDuration(Math.abs(duration))
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clearing busy fires the callback, which starts the next walk unless a
                        // briefing is running.
                        if (busy.mValue) {
                            busy.mValue = false;
                            busy.notifyChange();
                        }
                    }
                });
        } else if (state == targetMode) {
            ninjaView.animate()
                    .translationX(out)
                    .setDuration(Math.abs(duration/2))
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (busy.mValue) {
                                busy.mValue = false;
                                busy.notifyChange();
                            }
                        }
                    });
        } else {
            // busy stays true through this wait, so the callback does not start another walk. The
            // handler runs its task on the looper of the thread that called moveNinja.
            Handler handler = new Handler();
            handler.postDelayed(new ServiceFlushTask(this), 6000);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It is only started.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The overlay window must be removed, or it stays on screen after the service ends. It
        // was never added when the prefs could not be opened.
        if (ninjaView != null) {
            ninjaView.clearAnimation();
            // The view added in onCreate is removed through the same window manager.
            windowManager.removeView(ninjaView);
        }
        Log.e(tag, "onDestroy: ");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The default start result lets the system restart the service with a null intent, which
        // skips all of this, as do prefs that could not be opened.
        if (intent != null && prefs != null) {
            // Only brief equal to 1 starts a briefing. Any other value, or none, takes the
            // changeNinja path.
            int brief = intent.getIntExtra("brief", 0);
            if (brief == 1) {
                briefing = true;
                int missionRes = intent.getIntExtra("mission", R.drawable.scroll);
                int missionHalfRes = intent.getIntExtra("missionHalf", R.drawable.scroll_half);
                int out = ThreadLocalRandom.current().nextInt(0,screenWidth);
                float outX = ninjaView.getX();
                // Uses the same 70 ms per pixel as moveNinja, but multiplies before the cast, so
                // fractions of a pixel still count.
                long duration = (long) ((outX - out) * 70f);


                int direction = duration>0?0:1;
                ImageView missionView = new ImageView(this);
                int overlayType;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                else {
                    overlayType = WindowManager.LayoutParams.TYPE_PHONE;
                }

                WindowManager.LayoutParams parms = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        screenWidth/15,
                        overlayType,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,                        PixelFormat.TRANSPARENT);
                parms.gravity = Gravity.BOTTOM ;
                // The scroll gets its own strip with the same size and flags as the ninja's, shown
                // at the walk target x.
                windowManager.addView(missionView,parms);
                missionView.setImageResource(missionRes);
                missionView.setScaleType(ImageView.ScaleType.FIT_START);
                missionView.setX(out);


                SharedPreferences.Editor editor = prefs.edit();
                // The briefing is saved to prefs as well as held in the field.
                editor.putBoolean("briefing", true);
                editor.apply();

                if (direction == 1) {
                    ninjaView.setImageResource(ninjaSet.rightSprites[0]);
                }
                else {
                    ninjaView.setImageResource(ninjaSet.leftSprites[0]);
                }
                ninjaView.clearAnimation();
                // The ninja stops one strip height short of the scroll, on the side it comes from.
                // With width 1080 and out 400, moving right (direction 1) stops at 328 and moving
                // left stops at 472.
                float entryPos = out + screenWidth * (direction==1 ? (-1f): 1f) / 15f;
                ninjaView.animate()
                        .translationX(entryPos)
                        .setDuration(Math.abs(duration))
                        .setInterpolator(new LinearInterpolator())
                        .setListener(new BriefingAnimationListener() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);


                                Handler handler = new Handler();
                                ninjaView.setImageResource(ninjaSet.leftSprites[2]);
                                // After arrival the ninja shows leftSprites[2]. After 1000 ms,
                                // SpriteSwapTask receives the scroll view, the half-scroll
                                // resource, this same handler and the editor.
                                handler.postDelayed(new SpriteSwapTask(this,missionView,missionHalfRes,handler,editor),1000);



                            }
                        });

            }
            else {
                // changeNinja defaults to 1, so a start without the extra reloads the sprites from
                // the stored ninjaID.
                int changeNinja = intent.getIntExtra("changeNinja", 1);
                if (changeNinja==1){
                    int ninjaId = prefs.getInt("ninjaID", 1);

                    ninjaSet.setupSprites(ninjaId);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Listens to the briefing walk; the swap and end tasks reach the service through it.
     */
    public class BriefingAnimationListener extends AnimatorListenerAdapter {
        public final NinjaService service = NinjaService.this;
    }
}
