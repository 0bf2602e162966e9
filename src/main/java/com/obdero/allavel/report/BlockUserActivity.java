/*
 * Lets a user ask to block another user over a given message, or go back if that user is already
 * blocked. onCreate reads the target user id, message text and message time from the intent extras
 * and gets a BlockUserViewModel keyed by that id. Its blocked LiveData drives onBlockStateChanged,
 * which hides the progress indicator and shows either the blocked title with a back button or the
 * message details. Submitting finishes when the user is already blocked, refuses a request too
 * close to the message time, or calls blockUser and finishes once the task succeeds.
 */
package com.obdero.allavel.report;

import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.components.ButtonProgress;

import app.allavel.AppLogger;

import java.time.LocalDateTime;

import app.chat2.BaseAuthActivity;
import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ServiceLocator;
import app.chat2.ViewIds;

public class BlockUserActivity extends BaseAuthActivity {

    private BlockUserViewModel viewModel;
    private AuthRepository authManager;

    private TextView titleView;
    private CircularProgressIndicator progressIndicator;
    private TextView errorView;
    private View detailsLayout;
    private TextView messageView;
    private TextView timeView;
    private ButtonProgress submitButton;

    private String blockMessage;
    private LocalDateTime blockTime;

    private void onSubmitClick(View view) {
        // Unboxes the LiveData value, so blocked must already hold one; onBlockStateChanged, which
        // makes the button visible, runs only once a value is set.
        if (viewModel.getBlocked().getValue()) {
            // blocked -> go back
            finish();
            return;
        }

        // not blocked, we must check if we can request a block
        if (AppUtils.DateUtils.isBeforeHours(blockTime, 24L)) {
            // within 24h we should not request another block
            errorView.setText(getString(StringIds.errorBlockTooSoon));
            errorView.setVisibility(View.VISIBLE);
            return;
        }

        AuthRepository.UserProfile sessionUser = authManager.getCurrentUser();

        submitButton.setLoading(true);
        errorView.setVisibility(View.INVISIBLE);
        viewModel.blockUser(blockMessage, sessionUser.getUid())
                .addOnCompleteListener(this, this::onBlockComplete);
    }

    private void onBlockComplete(Task<Void> task) {
        Exception error = task.getException();
        if (error == null) {
            finish();
        } else {
            // On failure the button becomes usable again, and the error view is shown with
            // whatever text it last held.
            submitButton.setLoading(false);
            errorView.setVisibility(View.VISIBLE);
            AppLogger.reportException(error);
        }
    }

    private void onBlockStateChanged(boolean blocked) {
        progressIndicator.hide();
        if (blocked) {
            titleView.setText(StringIds.blockedTitle);
            submitButton.setText(StringIds.back);
        } else {
            titleView.setMovementMethod(LinkMovementMethod.getInstance());

            // populate details
            messageView.setText(blockMessage);
            timeView.setText(AppUtils.DateUtils.formatDateTime(blockTime, AppUtils.DateFormat.TIME));

            detailsLayout.setVisibility(View.VISIBLE);
        }

        titleView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityBlockUser);

        authManager = ServiceLocator.getAccountManager();

        titleView = findViewById(ViewIds.title);
        progressIndicator = findViewById(ViewIds.progress);
        errorView = findViewById(ViewIds.error);
        detailsLayout = findViewById(ViewIds.details);
        messageView = findViewById(ViewIds.message);
        timeView = findViewById(ViewIds.time);
        submitButton = findViewById(ViewIds.submit);

        submitButton.setOnClickListener(this::onSubmitClick);

        Bundle args = getIntent().getExtras();
        String userId = args.getString("com.obdero.allavel.userId");
        blockMessage = args.getString("com.obdero.allavel.blockMessageText");
        // Android 13 (API 33) and later use the typed getSerializable; older versions cast the
        // untyped result.
        blockTime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                args.getSerializable("com.obdero.allavel.blockMessageTime", LocalDateTime.class) :
                (LocalDateTime) args.getSerializable("com.obdero.allavel.blockMessageTime");

        // The factory passes the user id; ViewModelProvider returns the same instance across
        // configuration changes, so the ban status is fetched once per owner scope.
        viewModel = new ViewModelProvider(this, new BlockUserViewModel.Factory(userId)).get(BlockUserViewModel.class);
        viewModel.getBlocked().observe(this, this::onBlockStateChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Treats the toolbar's up button as back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
