/*
 * Shows the current account's ban message full screen, with the action bar hidden, and a button
 * that finishes the hosting activity. It reads the message from the account manager when the view
 * is created, so the text is the one current at that moment.
 */
package com.obdero.allavel.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.chat2.LayoutIds;
import app.chat2.ServiceLocator;
import app.chat2.ViewIds;

/**
 * The fragment showing the info message of the current account,
 * with a button closing the activity.
 */

public class CloseInfoFragment extends Fragment {

    public CloseInfoFragment() {
        super(LayoutIds.u);
    }

    private static void onCloseClicked(AppCompatActivity activity, View view) {
        activity.finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity) requireActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }

        TextView infoText = view.findViewById(ViewIds.Q);
        // Requires a current user with ban info whenever this fragment is shown.
        infoText.setText(ServiceLocator.getAccountManager().getCurrentUser().getBanInfo().getMessage());

        View closeButton = view.findViewById(ViewIds.n);
        closeButton.setOnClickListener(v -> onCloseClicked(activity, v));
    }
}
