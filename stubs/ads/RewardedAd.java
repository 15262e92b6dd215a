// Plain stand-in for the ads SDK's rewarded ad (the SDK is not served here): every load gives an
// ad, and showing one plays nothing: shown, reward earned, dismissed.
package ads;

import android.app.Activity;
import android.content.Context;

import rewards.MissionCallback;

public final class RewardedAd {
    public interface LoadCallback {
        void onAdLoaded(RewardedAd ad);
    }

    public FullScreenContentCallback fullScreenCallback;

    public static void load(Context context, LoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenCallback = callback;
    }

    public void showAd(Activity activity, MissionCallback missionCallback) {
        fullScreenCallback.onAdShowedFullScreenContent();
        missionCallback.onComplete();
        fullScreenCallback.onAdDismissedFullScreenContent();
    }
}
