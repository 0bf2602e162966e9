/*
 * Routes from app start by observing the session and opening the wall screen for a logged-in user
 * or the login screen otherwise.
 */
package com.obdero.allavel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat2.ServiceLocator;

import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.authentication.LoginActivity;

public class MainActivity extends AppCompatActivity {

    private void onAuthStateChanged(AuthRepository.SessionState state) {
        if (state.isLoggedIn()) {
            AppUtils.startActivity(this, WallActivity.class, true);
        } else {
            AppUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The current session value arrives once the activity starts, and each later change opens
        // the matching screen again.
        ServiceLocator.getAccountManager().getSessionLiveData().observe(this, state ->
                onAuthStateChanged(state));
    }
}
