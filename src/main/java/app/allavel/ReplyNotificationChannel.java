/*
 * Reports whether the reply notification channel can show notifications and creates that channel,
 * using NotificationManagerCompat for the given context. On Oreo and later the answers come from
 * the channel's own importance, falling back to the app-level setting when the channel does not
 * exist yet. Below Oreo only the app-level setting is used.
 */
package app.allavel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class ReplyNotificationChannel {
  private static final String NOTIFICATION_CHANNEL_REPLY = "REPLY_NOTIFICATION_MESSAGE_CHANNEL";

  private final NotificationManagerCompat notificationManager;

  ReplyNotificationChannel(Context context) {
    notificationManager = NotificationManagerCompat.from(context);
  }

  /**
   * Blocked when notifications are off for the whole app, or when the reply channel exists with
   * importance NONE; a channel not yet created does not count as blocked.
   */
  private boolean isBlockedByChannel() {
    if (!notificationManager.areNotificationsEnabled()) {
      // Notifications are disabled globally.
      return true;
    }
    NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_REPLY);
    // Notifications on the reply-channel are disabled.
    return (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE);
  }

  private boolean isChannelVisible() {
    NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_REPLY);
    if (channel == null) {
      int importance = notificationManager.getImportance();
      return importance == NotificationManager.IMPORTANCE_UNSPECIFIED ||
          importance == NotificationManager.IMPORTANCE_HIGH;
    }
    // With a channel, only importance DEFAULT counts as enabled, so a channel the user raised to
    // HIGH or lowered to LOW reads as not enabled. Without one, an app importance of UNSPECIFIED
    // or HIGH counts as enabled.
    return channel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT;
  }

  public static boolean isTiramisuOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
  }

  public static boolean isOreoOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  public static boolean isNougatOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /** True when notifications are blocked globally or, from Oreo on, on the reply channel. */
  public boolean areNotificationsBlocked() {
    if (isOreoOrLater()) {
      return isBlockedByChannel();
    }
    return !notificationManager.areNotificationsEnabled();
  }

  public boolean isReplyChannelEnabled() {
    if (isOreoOrLater()) {
      return isChannelVisible();
    }
    int importance = notificationManager.getImportance();
    return importance == NotificationManager.IMPORTANCE_UNSPECIFIED ||
        importance == NotificationManager.IMPORTANCE_HIGH;
  }

  /**
   * NotificationChannel exists only from API 26, the level isOreoOrLater checks. Creating a
   * channel whose id already exists updates its name but keeps the importance the user set.
   */
  public void createReplyChannel(CharSequence name) {
    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_REPLY, name,
        NotificationManager.IMPORTANCE_DEFAULT);
    notificationManager.createNotificationChannel(channel);
  }
}
