/*
 * Keeps the location-on flag and the tag in the default shared preferences, mirrors them in one
 * LocationState, and pushes them to the crash-report context. The LocationState is rebuilt on load
 * and reset and is changed in place by updateLocation, which writes only the values that changed.
 * The other getters read preference flags directly, each with a fixed default.
 */
package app.allavel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class SettingsManager {

  private final ReplyNotificationChannel notifications;
  private final SharedPreferences prefs;
  private LocationState locationState;
  private static final String defaultTag = null;

  public SettingsManager(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    notifications = new ReplyNotificationChannel(context);
    loadState();
    // Set the crash context whenever this class is created.
    boolean hasLocation = locationState.isLocationOn();
    AppLogger.setCrashContext(hasLocation, locationState.getTag());
  }

  /**
   * A fresh install reads location on (true) and no tag (null).
   */
  private void loadState() {
    boolean locOn = prefs.getBoolean("locOn", true);
    String tag = prefs.getString("tag", defaultTag);
    locationState = new LocationState(locOn, tag);
  }

  public void reset() {
    // Clears every key in the default preferences, including the notification and input flags,
    // then rebuilds the state from defaults and resends the crash context.
    prefs.edit().clear().apply();
    loadState();
    AppLogger.setCrashContext(locationState.isLocationOn(), locationState.getTag());
  }

  public LocationState getLocationState() {
    return locationState;
  }

  public ReplyNotificationChannel getNotifications() {
    return notifications;
  }

  private void saveLocationOn(boolean locOn) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("locOn", locOn);
    editor.apply();
    AppLogger.setHasLocation(locOn);
  }

  private void saveTag(String tag) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("tag", tag);
    editor.apply();
    AppLogger.setTag(tag);
  }

  public LocationState updateLocation(boolean locationOn, String tag) {
    // The shared LocationState is changed and returned, so earlier references see the change.
    // Example: state (true, "a") followed by setTag("b") marks only the tag as changed, so only
    // the tag is saved and sent to the crash context. A null tag removes the stored key.
    locationState.update(locationOn, tag);
    if (locationState.isLocationChanged()) {
      saveLocationOn(locationOn);
    }
    if (locationState.isTagChanged()) {
      saveTag(tag);
    }
    return locationState;
  }

  public LocationState setLocationOn(boolean locOn) {
    return updateLocation(locOn, locationState.getTag());
  }

  public LocationState setTag(String tag) {
    return updateLocation(locationState.isLocationOn(), tag);
  }

  public boolean isSkipCoarseLocations() {
    return prefs.getBoolean("skip_coarse_locations", true);
  }

  public boolean isEnterSendEnabled() {
    return prefs.getBoolean("enter_send", false);
  }

  public boolean areNotificationsEnabled() {
    return prefs.getBoolean("enable_notifications", true);
  }

  public boolean isEmojiSystemEnabled() {
    return prefs.getBoolean("emoji_system", false);
  }
}
