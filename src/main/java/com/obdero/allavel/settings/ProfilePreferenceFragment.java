/*
 * Fills the profile header from the current user when the preferences are created. It then listens
 * for the settings result that SettingsActivity posts after a successful upgrade login. On that
 * result it refreshes the name, member-since date and provider label, but not the icon.
 */
package com.obdero.allavel.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.AuthRepository;

import app.chat2.ColorIds;
import app.chat2.ServiceLocator;
import app.chat2.StyleIds;
import app.icons.IconRenderer;

public class ProfilePreferenceFragment extends PreferenceFragmentCompat {

  private AuthRepository authManager;

  /**
   * Acts only when the upgrade flag is true, and reads the user again because the upgrade changes
   * the account's name and provider.
   */
  private void onFragmentResult(String requestKey, Bundle res) {
    if (res.getBoolean("upgrade")) {
      AuthRepository.UserProfile user = authManager.getCurrentUser();
      ProfilePreference profile = findPreference("profile");
      profile.setName(user.getUsername());
      profile.setMemberSince(user.getCreationTime());
      profile.setProviderLabel(user.getProviderInfo());
    }
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(StyleIds.c, rootKey);

    AuthRepository.UserProfile user = authManager.getCurrentUser();
    if (user == null) {
      return;
    }
    String userId = user.getUid();
    String name = user.getUsername();

    int iconColor;
    // A null-UUID user id gets the theme color ColorIds.c; any other id has its color parsed from
    // the id string.
    if (AppUtils.isNullUuid(userId)) {
      iconColor = getResources().getColor(ColorIds.c, getActivity().getTheme());
    } else {
      iconColor = AppUtils.parseColorFromString(userId);
    }

    ProfilePreference profile = findPreference("profile");
    profile.setName(name);
    profile.setProfileIcon(IconRenderer.renderIcon(name, iconColor));
    profile.setMemberSince(user.getCreationTime());
    profile.setProviderLabel(user.getProviderInfo());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    authManager = ServiceLocator.getAccountManager();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This fragment is the lifecycle owner, so the listener is delivered results only while the
    // fragment is started and is removed once it is destroyed.
    getParentFragmentManager().setFragmentResultListener(SettingsActivity.SETTINGS_RESULT_KEY, this, this::onFragmentResult);
  }

}
