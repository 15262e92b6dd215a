package com.selrazo.navbarninjas;

import androidx.activity.result.c_2;

public final class FullScreenCallback extends c_2 {
    public final MainActivity.AdLoadHandler owner;

    public FullScreenCallback(MainActivity.AdLoadHandler owner) {
        this.owner = owner;
    }

    /**
     * Clears the stored ad, then loads the next one.
     */
    @Override
    public final void b() {
        MainActivity activity = this.owner.outer;
        activity.adProvider = null;
        activity.loadAd();
    }

    /**
     * Only clears the stored ad; the next one loads once this one is dismissed.
     */
    @Override
    public final void d() {
        this.owner.outer.adProvider = null;
    }
}
