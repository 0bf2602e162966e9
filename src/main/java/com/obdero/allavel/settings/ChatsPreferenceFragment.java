/*
 * Asks for confirmation before the emoji_system switch changes. The change listener rejects the
 * first change and shows a dialog whose text depends on the new value. On the positive button,
 * applyEmojiChange sets the switch and sends the same change through the listener again, and
 * skipNextChange lets that one pass.
 */
package com.obdero.allavel.settings;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.chat2.StringIds;
import app.chat2.StyleIds;

public class ChatsPreferenceFragment extends PreferenceFragmentCompat {

  /**
   * Set just before the re-sent change and cleared by the next listener call, so exactly one
   * change skips the dialog.
   */
  private boolean skipNextChange;

  private void applyEmojiChange(Preference preference, boolean newVal, Object newValue, DialogInterface dialogInterface, int which) {
    // let the re-sent change pass the listener without asking again
    skipNextChange = true;
    ((SwitchPreference) preference).setChecked(newVal);
    preference.callChangeListener(newValue);
  }

  private boolean onEmojiSystemChange(Preference preference, Object newValue) {
    if (skipNextChange) {
      skipNextChange = false;
      return true;
    }
    boolean newVal = (Boolean) newValue;

    String title = getString(StringIds.V0);
    String message = getString(StringIds.U0);

    // The V0/U0 texts cover turning the switch on; turning it off swaps in T0/S0.
    if (!newVal) {
      title = getString(StringIds.T0);
      message = getString(StringIds.S0);
    }

    AlertDialog dialog = new AlertDialog.Builder(requireActivity())
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(StringIds.E0, (dialogInterface, which) -> applyEmojiChange(preference, newVal, newValue, dialogInterface, which))
        .setNegativeButton(StringIds.e, null)
        .create();
    dialog.show();
    // Returning false keeps the old switch value until the user confirms in the dialog.
    return false;
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(StyleIds.b, rootKey);

    Preference emojiSystem = findPreference("emoji_system");
    emojiSystem.setOnPreferenceChangeListener(this::onEmojiSystemChange);
  }

}
