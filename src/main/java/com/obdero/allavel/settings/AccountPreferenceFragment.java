/*
 * Builds the account settings screen from a preference resource and tints the delete entry's icon.
 * For an anonymous user it shows an upgrade entry that starts LoginActivity with an upgrade flag
 * and request code 5002, which SettingsActivity watches for. The delete entry starts LoginActivity
 * with a delete flag. authManager is set in onAttach, which runs before onCreatePreferences and
 * onResume read the current user.
 */
package com.obdero.allavel.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.authentication.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import app.chat2.ColorIds;
import app.chat2.ServiceLocator;
import app.chat2.StyleIds;

public class AccountPreferenceFragment extends PreferenceFragmentCompat {

  AuthRepository authManager;

  private boolean onUpgradeClick(Preference preference) {
    Map<String, Boolean> data = new HashMap<>(1);
    data.put("com.obdero.allavel.upgrade", Boolean.TRUE);
    // Request code 5002 is the one SettingsActivity.onActivityResult checks before posting the
    // upgrade result to the fragments.
    AppUtils.startActivityWithSerializableExtras(
        requireActivity(), LoginActivity.class, false, data, 5002);
    return true;
  }

  private boolean onDeleteClick(Preference preference) {
    Map<String, Integer> data = new HashMap<>(1);
    data.put("com.obdero.allavel.delete_account", 1);
    // Passes -1 where the upgrade passes 5002, so SettingsActivity does not treat this launch as
    // an upgrade.
    AppUtils.startActivityWithSerializableExtras(
        requireActivity(), LoginActivity.class, false, data, -1);
    return true;
  }

  private void tintDeleteIcon() {
    Drawable icon = findPreference("account_delete").getIcon();
    icon.setTint(requireContext().getColor(ColorIds.d));
  }

  @Override
  public void onResume() {
    super.onResume();
    AuthRepository.UserProfile user = authManager.getCurrentUser();
    if (user == null) {
      return;
    }

    // After a successful upgrade the user is no longer anonymous, so the entry that
    // onCreatePreferences showed is hidden again when the screen resumes.
    if (!user.isAnonymous()) {
      Preference upgrade = findPreference("account_upgrade");
      upgrade.setVisible(false);
    }
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(StyleIds.a, rootKey);
    tintDeleteIcon();

    AuthRepository.UserProfile user = authManager.getCurrentUser();
    if (user == null) {
      return;
    }

    // Only anonymous users get the listener and the visible flag; for other users the entry stays
    // as the resource defines it.
    if (user.isAnonymous()) {
      Preference upgrade = findPreference("account_upgrade");
      upgrade.setOnPreferenceClickListener(this::onUpgradeClick);
      upgrade.setVisible(true);
    }

    Preference delete = findPreference("account_delete");
    delete.setOnPreferenceClickListener(this::onDeleteClick);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    authManager = ServiceLocator.getAccountManager();
  }

}
