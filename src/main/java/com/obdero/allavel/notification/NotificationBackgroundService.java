/*
 * Receives push messages and tokens for the signed-in user. onMessageReceived drops the message
 * when there is no user, when the user has ban info, or when notifications are off or blocked.
 * Otherwise buildMessage turns the data payload into a ConversationMessage, which is inserted into
 * the chat database. After a successful insert the queue is flushed and the message is marked read
 * with a location state derived from it. onNewToken stores a new token in the user's profile.
 */
package com.obdero.allavel.notification;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obdero.allavel.authentication.AuthRepository;

import app.allavel.LocationState;
import app.allavel.SettingsManager;

import chat.model.MessagePayload;
import chat.model.MessageAuthor;
import chat.model.GeoPoint;

import java.util.Map;

import app.chat.db.ConversationMessage;

import app.messaging.Base64Codec;
import app.messaging.DeviceService;

import notify.NotificationQueue;

import repository.cache.TaskService;

import app.chat2.ServiceLocator;

public class NotificationBackgroundService extends FirebaseMessagingService {

    private ConversationMessage buildMessage(RemoteMessage message) {
      Map<String, String> data = message.getData();
      String key = data.get("key");
      String userId = data.get("uid");
      String userName = data.get("uname");
      // A missing or non-numeric timestamp makes parseLong throw, so the message is not built.
      long timestamp = Long.parseLong(data.get("timestamp"));

      ConversationMessage result = new ConversationMessage(key, new MessageAuthor(userId, userName), timestamp);
      result.text = data.get("text");

      // mark the message as coming from a notification
      result.notification = true;

      String tag = data.get("tag");
      // An absent or empty tag is stored as empty; any other is Base64-decoded.
      result.tag = TextUtils.isEmpty(tag) ? "" : Base64Codec.decodeBase64(tag);

      String quoteKey = data.get("qkey");
      // A quote is built only when qkey is present; its text and author fields may then be null if
      // missing.
      if (quoteKey != null) {
          String quoteText = data.get("qtext");
          String quoteUid = data.get("quid");
          String quoteUser = data.get("quname");

          result.quote = new MessagePayload(quoteKey, quoteText, new MessageAuthor(quoteUid, quoteUser));
      }

      if (data.containsKey("latitude")) {
          // Presence of latitude alone selects this branch, so longitude must be present too or
          // parsing throws.
          double latitude = Double.parseDouble(data.get("latitude"));
          double longitude = Double.parseDouble(data.get("longitude"));
          result.location = new GeoPoint(latitude, longitude);
      }

      return result;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AuthRepository.UserProfile sessionUser = ServiceLocator.getAccountManager().getCurrentUser();
        if (sessionUser == null || sessionUser.getBanInfo() != null) {
            // no user or banned, ignore
            return;
        }

        SettingsManager settingsManager = ServiceLocator.getSettingsManager();
        if (!settingsManager.areNotificationsEnabled()) {
            return;
        }
        if (settingsManager.getNotifications().areNotificationsBlocked()) {
            return;
        }

        ConversationMessage pending = buildMessage(remoteMessage);
        NotificationQueue notificationQueue = ServiceLocator.getNotificationQueue();
        TaskService chatDatabase = ServiceLocator.getChatDatabase();

        // When insert returns -1 nothing else runs, and the message is queued only while the chat
        // repository is not running.
        if (chatDatabase.insert(pending) == -1) {
            if (!ServiceLocator.getChatRepository().isRunning()) {
                notificationQueue.enqueue(pending);
            }

            return;
        }

        notificationQueue.flush();

        DeviceService deviceService = ServiceLocator.getChatClient();

        // Reverses buildMessage's normalisation: an empty tag is sent as null, and the location
        // flag is true only when the message carries a location.
        LocationState locationState = new LocationState(pending.location != null, pending.tag.isEmpty() ? null : pending.tag);
        deviceService.markMessageRead(pending.id, locationState);
    }

    @Override
    public void onNewToken(String token) {
        AuthRepository.UserProfile sessionUser = ServiceLocator.getAccountManager().getCurrentUser();

        if (sessionUser != null) {
            DeviceService deviceService = ServiceLocator.getChatClient();
            deviceService.updateUserProfile(sessionUser.getUid(), token, null);
        }
    }
}
