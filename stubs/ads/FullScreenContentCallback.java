// Stand-in for the ads SDK's full-screen content callback: told when the ad is dismissed and when it is shown.
package ads;

public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdShowedFullScreenContent();
}
