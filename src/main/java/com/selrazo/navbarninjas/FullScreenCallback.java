package com.selrazo.navbarninjas;

import ads.FullScreenContentCallback;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final MainActivity.AdLoadHandler owner;

    public FullScreenCallback(MainActivity.AdLoadHandler owner) {
        this.owner = owner;
    }

    /**
     * Clears the stored ad, then loads the next one.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        MainActivity activity = this.owner.outer;
        activity.adProvider = null;
        activity.loadAd();
    }

    /**
     * Only clears the stored ad; the next one loads once this one is dismissed.
     */
    @Override
    public final void onAdShowedFullScreenContent() {
        this.owner.outer.adProvider = null;
    }
}
