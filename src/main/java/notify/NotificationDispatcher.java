/*
 * Posts reply notifications for the stored notification messages and withdraws them again. enqueue
 * adds one message to the list read from the chat database and reposts the whole list, flush
 * reposts the stored list as it is, and clear drops entries by tag, distance and age before
 * cancelling the shown notifications. Posting goes through sendNotifications, which chooses
 * between one combined notification and one notification per quoted message plus a group summary.
 * ReplyNotificationBuilder then chooses the layout. Each method reads the list afresh, and no list
 * is kept in a field between calls.
 */
package notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.Location;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.chat.db.ConversationMessage;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.allavel.LocationState;
import app.allavel.ReplyNotificationChannel;
import app.allavel.SettingsManager;
import app.location.LocationTracker;
import app.location.LocationUtils;
import repository.cache.TaskService;

import com.obdero.allavel.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NotificationDispatcher implements NotificationQueue {

    private final Context context;
    private final NotificationManagerCompat notifier;

    public NotificationDispatcher(Context context) {
        this.context = context;
        notifier = NotificationManagerCompat.from(context);
    }

    /**
     * Classifier for grouping: messages that quote the same message share a key, so they end up in
     * one notification. Every message must carry a non-null quote.
     */
    public static String groupKey(ConversationMessage message) {
        return quoteIdOf(message);
    }

    private static String quoteIdOf(ConversationMessage m) {
        return m.quote.getId();
    }

    /**
     * Needs a non-empty list, since the builder throws on an empty one. On Oreo and later the
     * reply channel is created first, so the notifications below have a channel to post to. All
     * single-notification cases reuse id 1000, so each call replaces the previous combined
     * notification.
     */
    @SuppressLint("MissingPermission")
    private void sendNotifications(List<ConversationMessage> messages) {

        if (ReplyNotificationChannel.isOreoOrLater()) {
            SettingsManager settings = ServiceLocator.getSettingsManager();
            String channelName = context.getString(StringIds.notification_channel_name);
            settings.getNotifications().createReplyChannel(channelName);
        }

        // Before Nougat there are no bundled groups, so all messages go into one notification,
        // which the builder shows as a single message or as an inbox list.
        if(!ReplyNotificationChannel.isNougatOrLater()) {
            Notification notification = new ReplyNotificationBuilder(context, "REPLY_NOTIFICATION_MESSAGE_CHANNEL")
                    .setMessages(messages)
                    .build();

            notifier.notify(1000, notification);
            return;
        }

        // One message on Nougat or later becomes a single messaging-style notification.
        if(messages.size() == 1) {
            Notification notification = new ReplyNotificationBuilder(context, "REPLY_NOTIFICATION_MESSAGE_CHANNEL")
                    .setMessages(messages)
                    .build();

            notifier.notify(1000, notification);
            return;
        }

        // Example: messages quoting A, A and B give two groups, one with two messages for A and
        // one with a single message for B.
        Map<String, List<ConversationMessage>> grouped = messages.stream().collect(Collectors.groupingBy(NotificationDispatcher::groupKey));

        // All messages quote the same message, so one messaging-style notification holds the whole
        // thread.
        if(grouped.size() == 1) {
            Notification notification = new ReplyNotificationBuilder(context, "REPLY_NOTIFICATION_MESSAGE_CHANNEL")
                    .setMessages(messages)
                    .build();

            notifier.notify(1000, notification);
            return;
        }

        for(Map.Entry<String, List<ConversationMessage>> grouping: grouped.entrySet()) {
            String groupKey = grouping.getKey();
            // Each quote gets its own id, derived from its key; the int addition wraps around if
            // the hash is near the maximum.
            int id = 1000 + groupKey.hashCode();

            // With GROUP_ALERT_SUMMARY the children post silently, and only the summary below
            // makes sound or vibration.
            notifier.notify(id, new ReplyNotificationBuilder(context, "REPLY_NOTIFICATION_MESSAGE_CHANNEL")
                    .setMessages(grouping.getValue())
                    .setGroup("allavel.quote.group")
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                    .build());
        }

        // The summary is built from all messages after its children and reuses id 1000.
        // setGroupSummary(true) switches it to the inbox layout.
        notifier.notify(1000, new ReplyNotificationBuilder(context, "REPLY_NOTIFICATION_MESSAGE_CHANNEL")
                .setMessages(messages)
                .setGroup("allavel.quote.group")
                .setGroupSummary(true)
                .build());
    }

    @Override
    public void enqueue(ConversationMessage message) {
        TaskService taskService = ServiceLocator.getChatDatabase();
        List<ConversationMessage> notifiedMessages = taskService.getNotifications();

        // The list from getNotifications must be mutable. The new message is only added in memory;
        // nothing here stores it.
        notifiedMessages.add(message);
        // The list cannot be empty after the add, so the builder's empty check cannot fail here.
        sendNotifications(notifiedMessages);
    }

    @Override
    public void flush() {
        TaskService taskService = ServiceLocator.getChatDatabase();
        List<ConversationMessage> notifiedMessages = taskService.getNotifications();

        // Returns early because sendNotifications must not be given an empty list.
        if (notifiedMessages.size() == 0) {
            return;
        }

        sendNotifications(notifiedMessages);

    }


    /**
     * Sorts the stored messages into two key lists and applies both at the end, so the loop itself
     * only reads the list.
     */
    @Override
    public synchronized void clear() {
        TaskService taskService = ServiceLocator.getChatDatabase();
        SettingsManager settings = ServiceLocator.getSettingsManager();
        List<ConversationMessage> notifiedMessages = taskService.getNotifications();

        if (notifiedMessages.size() == 0) {
            return;
        }

        final List<String> deleteKeys = new ArrayList<>(notifiedMessages.size());
        final List<String> touchKeys = new ArrayList<>(notifiedMessages.size());
        final LocationState locationState = settings.getLocationState();


        // A null tag becomes an empty string so the equals calls below have a value to compare
        // against; message.tag itself must be non-null.
        String locationTag = locationState.getTag();

        if (locationTag == null) {
            locationTag = "";
        }

        // With location on, only messages that have a location and the current tag are considered.
        // With location off but a tag set, every message is considered. Otherwise nothing changes.
        for (ConversationMessage message : notifiedMessages) {
            if (locationState.isLocationOn()) {
                if (message.location != null && message.tag.equals(locationTag)) {
                    Location currentLocation = LocationTracker.getCurrentLocation();

                    // With no current fix, the message is left as it is.
                    if(currentLocation == null) {
                        continue;
                    }

                    // A message near the current position is removed from the notification list.
                    // One that is far away and older than 24 hours is deleted by id. One that is
                    // far away but newer is kept.
                    if (!LocationUtils.isFarApart(currentLocation.getLatitude(), currentLocation.getLongitude(), message.location.getLatitude(), message.location.getLongitude())) {
                        touchKeys.add(message.id);
                    } else if (AppUtils.DateUtils.isOlderThanHours(message.timestamp, 24L)) {
                        deleteKeys.add(message.id);
                    }
                }
            } else if (locationState.hasTag()) {
                // A message without a location that matches the current tag is treated like a
                // nearby one. Any other message older than 24 hours is deleted.
                if (message.tag.equals(locationTag) && message.location == null) {
                    touchKeys.add(message.id);
                } else if (AppUtils.DateUtils.isOlderThanHours(message.timestamp, 24L)) {
                    deleteKeys.add(message.id);
                }
            }
        }

        if (touchKeys.size() > 0) {
            taskService.deleteNotifications(touchKeys.toArray(new String[0]));
        }

        if (deleteKeys.size() > 0) {
            taskService.deleteByIds(deleteKeys.toArray(new String[0]));
        }

        // Shown notifications are cancelled only when something was removed, so an unchanged list
        // keeps its notifications.
        if (touchKeys.size() > 0 || deleteKeys.size() > 0) {
            notifier.cancelAll();
        }
    }
}
