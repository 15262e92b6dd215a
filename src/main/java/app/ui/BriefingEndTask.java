/*
 * Finishes a ninja briefing on the NinjaService reached through the animation listener. It takes
 * the briefing image off the window, clears the briefing flag in memory and in preferences, and
 * counts one more mission. It then reloads the mission level from preferences and sets the ninja
 * moving again.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.ImageView;

import com.selrazo.navbarninjas.NinjaService;

public final class BriefingEndTask implements Runnable
{
    public final NinjaService.BriefingAnimationListener owner;
    public final ImageView imageView;
    public final SharedPreferences.Editor editor;

    public BriefingEndTask(NinjaService.BriefingAnimationListener owner, ImageView imageView,
        SharedPreferences.Editor editor)
    {
        this.owner = owner;
        this.imageView = imageView;
        this.editor = editor;
    }

    @Override
    public void run()
    {
        NinjaService service = owner.service;
        service.windowManager.removeView(imageView);
        service.briefing = false;
        editor.putBoolean("briefing", false);
        service.missionCount++;
        editor.putInt("missionCount", service.missionCount);
        service.missionLevel = service.prefs.getFloat("currentMissionLevel",
            0f);
        editor.apply();
        service.moveNinja();
    }
}
