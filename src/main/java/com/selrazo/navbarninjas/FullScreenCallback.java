package com.selrazo.navbarninjas;

import androidx.activity.result.c_2;

public final class FullScreenCallback extends c_2 {
    public final MainActivity.AdLoadHandler owner;

    public FullScreenCallback(MainActivity.AdLoadHandler owner) {
        this.owner = owner;
    }

    /**
     * Clears the stored ad before continuing in the activity.
     */
    @Override
    public final void b() {
        MainActivity activity = this.owner.outer;
        activity.loadedAd = null;
        activity.continueAfterAd();
    }

    /**
     * Only clears the stored ad; the activity does not continue here.
     */
    @Override
    public final void d() {
        this.owner.outer.loadedAd = null;
    }
}
