/*
 * Shows the current user's ban message and makes links in the rules text clickable. On exit it
 * finishes this activity and the ones below it in the task with the same affinity.
 */
package com.obdero.allavel.report;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdero.allavel.authentication.AuthRepository;

import app.chat2.LayoutIds;
import app.chat2.ServiceLocator;
import app.chat2.ViewIds;

public class BanUserActivity extends AppCompatActivity {

    private void onExitClick(View view) {
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityBanUser);

        // set ban message
        AuthRepository.UserProfile user = ServiceLocator.getAccountManager().getCurrentUser();
        TextView mainText = findViewById(ViewIds.message);
        // Assumes a signed-in user whose ban info is set; otherwise this line throws.
        mainText.setText(user.getBanInfo().getMessage());

        // clickable rules
        TextView rulesText = findViewById(ViewIds.rules);
        rulesText.setMovementMethod(LinkMovementMethod.getInstance());

        View exitButton = findViewById(ViewIds.exit);
        exitButton.setOnClickListener(this::onExitClick);
    }
}
