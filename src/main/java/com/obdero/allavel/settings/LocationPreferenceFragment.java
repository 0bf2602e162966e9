/*
 * Shows the location settings screen by inflating the StyleIds.e preference resource, with no
 * listeners or state.
 */
package com.obdero.allavel.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.chat2.StyleIds;

public class LocationPreferenceFragment extends PreferenceFragmentCompat {

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(StyleIds.e, rootKey);
  }

}
