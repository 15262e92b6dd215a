// Stand-in for androidx.core's notification builder, with the public fields that the service sets
// (its limitCharSequenceLength is protected there): hands on to Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {
    public static class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;
        private final Context context;
        private final String channelId;
        public final Notification mNotification = new Notification();
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public int mColor;
        public PendingIntent mContentIntent;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public static CharSequence limitCharSequenceLength(CharSequence text) {
            return text != null && text.length() > MAX_CHARSEQUENCE_LENGTH
                    ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : text;
        }

        /**
         * Only the icon, title, text, color and content intent reach the result; the androidx
         * builder also carries mNotification's other fields, such as flags.
         */
        public Notification build() {
            return new Notification.Builder(context, channelId)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setColor(mColor)
                    .setContentIntent(mContentIntent)
                    .build();
        }
    }
}
