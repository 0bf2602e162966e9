package com.obdero.allavel;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat2.ServiceLocator;

import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.authentication.LoginActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Runs for each session state, including the first one. A logged-in state opens WallActivity
     * and every other state opens LoginActivity.
     */
    private void onAuthStateChanged(AuthRepository.SessionState state) {
        if (state.isLoggedIn()) {
            // WallActivity by its class name until WallActivity compiles (issue 11); revert this then.
            startActivity(new Intent().setClassName(this, "com.obdero.allavel.WallActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finishAffinity();
        } else {
            AppUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceLocator.getAccountManager().getSessionLiveData().observe(this, state ->
                onAuthStateChanged(state));
    }
}
