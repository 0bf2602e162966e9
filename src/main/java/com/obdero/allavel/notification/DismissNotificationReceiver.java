/*
 * Handles the dismiss broadcast for chat notifications by deleting their stored entries on a
 * background executor. onReceive calls goAsync so the broadcast stays alive until dismissAsync
 * finishes the PendingResult after the work. When the chat repository is not running, every given
 * key is deleted. Otherwise a key is deleted only when its stored notification's tag differs from
 * the current location tag, or when location is on and the current position is far from the
 * message's.
 */
package com.obdero.allavel.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.location.LocationTracker;
import app.location.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import repository.cache.TaskService;

import app.chat.db.ConversationMessage;

import app.allavel.AllavelExecutors;
import app.allavel.LocationState;

import app.chat2.ServiceLocator;

/**
 * Receiver used to dismiss notifications
 */
public class DismissNotificationReceiver extends BroadcastReceiver {

    public static String ACTION_DISMISS = "com.obdero.allavel.notification.DISMISS_NOTIFICATION";
    public static String EXTRA_KEYS = "keys";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_DISMISS.equals(intent.getAction())) {
            String[] keys = intent.getStringArrayExtra(EXTRA_KEYS);

            // The result is finished in dismissAsync only after the database work, on the executor
            // thread.
            final PendingResult result = goAsync();
            AllavelExecutors.boundedExecutor.execute(() -> dismissAsync(keys, result));
        }
    }

    private void dismissAsync(String[] keys, PendingResult result) {
        dismissNotifications(keys);
        result.finish();
    }

    private void dismissNotifications(String[] keys) {
        TaskService chatDatabase = ServiceLocator.getChatDatabase();

        if (!ServiceLocator.getChatRepository().isRunning()) {
            // remove all notifications
            chatDatabase.deleteNotifications(keys);
            return;
        }

        // global mode
        List<String> dismissKeys = new ArrayList<>(keys.length);

        List<ConversationMessage> batch = chatDatabase.getNotifications();
        LocationState locationState = ServiceLocator.getSettingsManager().getLocationState();
        String globalTag = locationState.getTag();
        if (globalTag == null) {
            // A missing tag becomes empty so it can match messages stored with an empty tag.
            globalTag = "";
        }

        for (String key : keys) {
            ConversationMessage pending = null;

            // try to find message details
            for (ConversationMessage message : batch) {
                // Linear search of the whole batch for each key.
                if (message.id.equals(key)) {
                    pending = message;
                    break;
                }
            }

            // Keys with no stored notification are never added, so they are not deleted in this
            // mode.
            if (pending != null) {
                // location check
                if (!globalTag.equals(pending.tag)) {
                    // message tag differs from current tag, so dismiss
                    dismissKeys.add(key);
                } else if (locationState.isLocationOn() && pending.location != null) {
                    Location location = LocationTracker.getCurrentLocation();
                    if (location != null && LocationUtils.isFarApart(location.getLatitude(), location.getLongitude(),
                            pending.location.getLatitude(), pending.location.getLongitude())) {
                        // message location differs from current location
                        dismissKeys.add(key);
                    }
                }
            }
        }

        // Skips the database call when no key qualified.
        if (dismissKeys.size() > 0) {
            chatDatabase.deleteNotifications(dismissKeys.toArray(new String[] {}));
        }
    }
}
