/*
 * Hosts the settings fragments in container ViewIds.o0. It starts with ProfilePreferenceFragment
 * and opens each sub-screen named by a clicked preference, pushing it onto the back stack. Back
 * stack changes update the title. A successful upgrade login with request code 5002 is passed to
 * the fragments as a fragment result under SETTINGS_RESULT_KEY.
 */
package com.obdero.allavel.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.chat2.BaseAuthActivity;
import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;

public class SettingsActivity extends BaseAuthActivity
    implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

  /**
   * ProfilePreferenceFragment listens under this same key on its parent fragment manager, which is
   * this activity's.
   */
  protected static String SETTINGS_RESULT_KEY = "settings_result";

  /**
   * The title follows the class of the fragment in the container; any other fragment, including
   * the profile screen, gets StringIds.Q0.
   */
  private void updateTitle() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.o0);
    if (fragment instanceof AccountPreferenceFragment) {
      setTitle(StringIds.a);
    } else if (fragment instanceof ChatsPreferenceFragment) {
      setTitle(StringIds.g);
    } else if (fragment instanceof HelpPreferenceFragment) {
      setTitle(StringIds.V);
    } else if (fragment instanceof LocationPreferenceFragment) {
      setTitle(StringIds.X);
    } else if (fragment instanceof NotificationsPreferenceFragment) {
      setTitle(StringIds.y0);
    } else {
      setTitle(StringIds.Q0);
    }
  }

  @Override
  public boolean onPreferenceStartFragment(
      @NonNull PreferenceFragmentCompat caller, @NonNull Preference pref) {

    // The preference's extras become the new fragment's arguments, and its fragment attribute
    // supplies the class name to instantiate.
    Bundle args = pref.getExtras();
    Fragment fragment = getSupportFragmentManager().getFragmentFactory()
        .instantiate(getClassLoader(), pref.getFragment());
    fragment.setArguments(args);

    getSupportFragmentManager()
        .beginTransaction()
        .replace(ViewIds.o0, fragment)
        .addToBackStack(null)
        .commit();

    // Returning true tells the preference library the navigation has been handled.
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 5002 is the request code of the account upgrade login
    if (requestCode == 5002 && resultCode == Activity.RESULT_OK) {
      Bundle res = new Bundle();
      res.putBoolean("upgrade", true);
      getSupportFragmentManager().setFragmentResult(SETTINGS_RESULT_KEY, res);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.e);

    FragmentManager fm = getSupportFragmentManager();

    // Only the first creation adds the profile fragment; on re-creation the manager restores the
    // fragments and only the title needs setting.
    if (savedInstanceState == null) {
      fm.beginTransaction().replace(ViewIds.o0, new ProfilePreferenceFragment()).commit();
    } else {
      updateTitle();
    }

    // Fires on each push or pop, which keeps the title in step with the visible screen.
    fm.addOnBackStackChangedListener(() -> updateTitle());

    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts like back, popping one screen, or finishing the activity when the back
    // stack is empty.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
