/*
 * Shows notification settings plus a warning row. The warning appears when the app's notification
 * switch is on but notifications are blocked or the reply channel is off, and tapping it opens the
 * system notification settings. notificationState is taken in onAttach. The warning is refreshed
 * in onCreatePreferences, in each onStart, and on each toggle of enable_notifications.
 */
package com.obdero.allavel.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.allavel.ReplyNotificationChannel;
import app.allavel.SettingsManager;

import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.chat2.StyleIds;

public class NotificationsPreferenceFragment extends PreferenceFragmentCompat {

  SettingsManager notificationState;

  /**
   * Blocked notifications take priority over a disabled reply channel; null means there is nothing
   * to warn about.
   */
  private String getWarningText() {
    Context c = requireContext();
    ReplyNotificationChannel channel = notificationState.getNotifications();
    if (channel.areNotificationsBlocked()) {
      return c.getString(StringIds.z0);
    } else if (!channel.isReplyChannelEnabled()) {
      return c.getString(StringIds.A0);
    } else {
      return null;
    }
  }

  /**
   * The warning is visible only when notifications are enabled and getWarningText returns text;
   * every other case hides it.
   */
  private void updateWarning(boolean enableNotifications) {
    Preference warning = findPreference("warning_notifications");
    if (enableNotifications) {
      String warningStr = getWarningText();
      if (warningStr != null) {
        warning.setSummary(warningStr);
        warning.setVisible(true);
      } else {
        warning.setVisible(false);
      }
    } else {
      warning.setVisible(false);
    }
  }

  private boolean openNotificationSettings(Preference preference) {
    Context c = requireContext();
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // From Oreo on, the platform action and package extra are used; earlier versions get the same
    // action string with app_package and app_uid extras.
    if (ReplyNotificationChannel.isOreoOrLater()) {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, c.getPackageName());
    } else {
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra("app_package", c.getPackageName());
      intent.putExtra("app_uid", c.getApplicationInfo().uid);
    }
    c.startActivity(intent);
    return true;
  }

  private boolean onNotificationsToggled(Preference preference, Object newValue) {
    // The stored value is not yet updated while the listener runs, so the new value is passed
    // directly instead of being read back from settings.
    boolean enabled = (Boolean) newValue;
    updateWarning(enabled);
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on each start, so the warning follows changes the user makes in system settings before
    // returning.
    updateWarning(notificationState.areNotificationsEnabled());
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(StyleIds.f, rootKey);

    Preference enableNotifications = findPreference("enable_notifications");
    enableNotifications.setOnPreferenceChangeListener(this::onNotificationsToggled);

    Preference warning = findPreference("warning_notifications");
    warning.setOnPreferenceClickListener(this::openNotificationSettings);

    // When notifications are off, this leaves the warning's visibility alone; the onStart call
    // that follows hides it.
    if (notificationState.areNotificationsEnabled()) {
      String warningStr = getWarningText();
      if (warningStr != null) {
        warning.setSummary(warningStr);
        warning.setVisible(true);
      } else {
        warning.setVisible(false);
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    notificationState = ServiceLocator.getSettingsManager();
  }

}
