// Stand-in for the support library's NotificationCompat, under the short names that its callers use.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    @SuppressWarnings("deprecation")
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        // Ticker text.
        public Builder c(CharSequence text) {
            builder.setTicker(text);
            return this;
        }

        // Small icon.
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // Content title.
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // Content text.
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        // Content intent, sent on a tap.
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        // Auto cancel: a tap removes the notification.
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        // Defaults (sound, vibration, lights).
        public Builder b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        // Builds the notification.
        public Notification a() {
            return builder.build();
        }
    }

    public static class BigTextStyle {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        // Big text, shown when the notification is expanded.
        public BigTextStyle a(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
