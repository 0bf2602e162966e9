/*
 * Holds one lazily created, process-wide instance of each app service and the Application they are
 * built from. init must run exactly once before getDeviceId and before any getter that passes the
 * application's context, which includes getChatRepository through ChatSessionManager's
 * constructor. A second init throws IllegalStateException. Each getter uses double-checked locking
 * on the shared lock over a volatile field, so at most one instance is built and other threads see
 * it fully constructed.
 */
package app.chat2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.provider.Settings;

import com.obdero.allavel.authentication.AuthRepository;

import app.allavel.LocationCache;
import app.allavel.ChatRepository;
import app.allavel.SettingsManager;
import app.allavel.SharedPrefsLocationCache;
import app.location.LocationTracker;
import app.messaging.DeviceService;
import notify.NotificationDispatcher;
import notify.NotificationQueue;
import repository.cache.TaskService;

public class ServiceLocator {

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Reads ANDROID_ID on each call, outside the lock. When the platform returns null, a fixed
        // string is returned instead, so callers never receive null.
        String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (deviceId == null) {
            return "n0-d3vic3-id";
        }
        return deviceId;
    }

    private static volatile AuthRepository accountManager;

    public static AuthRepository getAccountManager() {
        // The first null check runs without the lock, so later calls skip synchronization. The
        // second check, inside the lock, stops two threads that both saw null from each building
        // an instance.
        if (accountManager == null) {
            synchronized (lock) {
                if (accountManager == null) {
                    accountManager = new AuthRepository();
                }
            }
        }
        return accountManager;
    }

    private static volatile ChatRepository chatRepository;

    public static ChatRepository getChatRepository() {
        if (chatRepository == null) {
            synchronized (lock) {
                if (chatRepository == null) {
                    // ChatSessionManager's constructor calls getSettingsManager,
                    // getLocationTracker and the other getters while this thread holds lock. Java
                    // monitors are reentrant, so those nested locks do not deadlock.
                    chatRepository = ChatSessionManager.create();
                }
            }
        }
        return chatRepository;
    }

    private static volatile LocationCache locationCache;

    public static LocationCache getLocationCache() {
        if (locationCache == null) {
            synchronized (lock) {
                if (locationCache == null) {
                    locationCache = new SharedPrefsLocationCache(application.getApplicationContext());
                }
            }
        }
        return locationCache;
    }

    private static volatile LocationTracker locationTracker;

    public static LocationTracker getLocationTracker() {
        if (locationTracker == null) {
            synchronized (lock) {
                if (locationTracker == null) {
                    locationTracker = new LocationTracker(application.getApplicationContext());
                }
            }
        }
        return locationTracker;
    }

    private static volatile NotificationQueue notificationQueue;

    public static NotificationQueue getNotificationQueue() {
        if (notificationQueue == null) {
            synchronized (lock) {
                if (notificationQueue == null) {
                    notificationQueue = new NotificationDispatcher(application.getApplicationContext());
                }
            }
        }
        return notificationQueue;
    }

    private static volatile TaskService chatDatabase;

    public static TaskService getChatDatabase() {

        if (chatDatabase == null) {
            synchronized (lock) {
                if (chatDatabase == null) {
                    chatDatabase = new TaskService(application.getApplicationContext());
                }
            }
        }
        return chatDatabase;
    }

    private static volatile DeviceService chatClient;

    public static DeviceService getChatClient() {

        if (chatClient == null) {
            synchronized (lock) {
                if (chatClient == null) {
                    chatClient = new DeviceService();
                }
            }
        }
        return chatClient;
    }

    private static volatile SettingsManager settingsManager;

    public static SettingsManager getSettingsManager() {

        if (settingsManager == null) {
            synchronized (lock) {
                if (settingsManager == null) {
                    settingsManager = new SettingsManager(application.getApplicationContext());
                }
            }
        }
        return settingsManager;
    }

    /**
     * Declared below the getters that lock on it, but static field initializers run when the class
     * is initialized, before any of its static methods, so lock is never null there.
     */
    private static final Object lock = new Object();
    /**
     * Set only by init, inside the lock. The getters that build services read it while holding the
     * same lock.
     */
    private static Application application;

    public static void init(Application application) {
        synchronized (lock) {
            // Rejects a second init even with the same Application, so the application every
            // service was built from cannot change.
            if (ServiceLocator.application != null) {
                throw new IllegalStateException("Already initialized!");
            }
            ServiceLocator.application = application;
        }
    }
}
