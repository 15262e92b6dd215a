/*
 * Swaps the briefing image to resId, then posts a BriefingEndTask on the given handler with the
 * same listener, image and editor; that task finishes the briefing. The editor is only passed
 * along, and this task writes nothing itself.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;

import com.selrazo.navbarninjas.NinjaService;

public final class SpriteSwapTask implements Runnable
{
    public final NinjaService.BriefingAnimationListener owner;
    public final ImageView imageView;
    public final int resId;
    public final Handler handler;
    public final SharedPreferences.Editor editor;

    public SpriteSwapTask(NinjaService.BriefingAnimationListener owner, ImageView imageView,
        int resId, Handler handler, SharedPreferences.Editor editor)
    {
        this.owner = owner;
        this.imageView = imageView;
        this.resId = resId;
        this.handler = handler;
        this.editor = editor;
    }

    @Override
    public void run()
    {
        imageView.setImageResource(resId);
        // Ends the briefing one second after the new frame is shown
        handler.postDelayed(new BriefingEndTask(owner, imageView, editor), 1000);
    }
}
