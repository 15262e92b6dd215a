// Plain stand-in for the ads SDK's start (the SDK is not served here): it is ready at once.
package ads;

import android.content.Context;

import actions.ActionCallback;

public final class AdsSdk {
    public static void initialize(Context context, ActionCallback callback) {
        callback.onAction();
    }
}
