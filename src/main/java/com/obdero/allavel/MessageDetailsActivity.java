/*
 * Shows one chat message in detail: body, time, a delivery icon and label, the full sent date and
 * an optional quote. onCreate binds views inside the included message layout, reads the message id
 * from the intent and observes the ViewModel's message. showMessage redraws on each emission whose
 * status differs from the last one drawn.
 */
package com.obdero.allavel;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.chat2.BaseAuthActivity;
import app.chat2.DrawableIds;
import app.chat2.LayoutIds;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import chat.model.ChatMessage;
import chat.model.MessageStatus;
import chat.model.MessagePayload;
import viewmodel.MessageDetailsViewModel;

import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.components.QuoteView;

public class MessageDetailsActivity extends BaseAuthActivity {

    /**
     * Last status drawn, starting at STATUS_UNKNOWN; showMessage compares each new status against
     * it before redrawing.
     */
    private MessageStatus status = MessageStatus.STATUS_UNKNOWN;

    private TextView bodyView;
    private TextView timeView;
    private QuoteView quoteView;
    private TextView dateView;
    private TextView statusLabel;

    private AuthRepository authManager;

    private void showMessage(ChatMessage info) {
        MessageStatus newStatus = info.getStatus();
        // An emission with the same status as the last drawn one leaves every view unchanged, even
        // if its text or timestamp differ.
        if (newStatus == status) return;
        status = newStatus;

        bodyView.setText(info.getText());

        timeView.setText(AppUtils.DateUtils.formatDateTime(info.getTimestamp(), AppUtils.DateFormat.TIME));
        dateView.setText(String.format(getString(StringIds.sent_at_format),
                AppUtils.DateUtils.formatDateTime(info.getTimestamp(), AppUtils.DateFormat.ALL_DATE_TEXT)));

        // Only DELIVERED gets the delivered icon and label; every other status, including unknown,
        // shows not delivered.
        if (status == MessageStatus.DELIVERED) {
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    DrawableIds.ic_status_delivered, 0);
            statusLabel.setText(getString(StringIds.status_delivered));
        } else {
            timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    DrawableIds.ic_status_not_delivered, 0);
            statusLabel.setText(getString(StringIds.status_not_delivered));
        }

        MessagePayload payload = info.getPayload();

        if (payload != null) {
            AuthRepository.UserProfile user = authManager.getCurrentUser();
            // With no current user the method returns before touching the quote view, so it keeps
            // its previous visibility while the other views are already updated.
            if (user == null) return;
            quoteView.setQuote(payload, user.getUid());
            quoteView.setVisibility(View.VISIBLE);
        } else {
            quoteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_message_details);

        authManager = ServiceLocator.getAccountManager();

        View messageItemView = findViewById(ViewIds.message_item);

        quoteView = messageItemView.findViewById(ViewIds.quote_view);
        timeView = messageItemView.findViewById(ViewIds.message_time);
        bodyView = messageItemView.findViewById(ViewIds.message_text);

        View bubble = messageItemView.findViewById(ViewIds.message_bubble);
        // Removing the tint lets the bubble show its background drawable's own colors.
        bubble.setBackgroundTintList(null);

        dateView = findViewById(ViewIds.message_date);
        statusLabel = findViewById(ViewIds.message_status);

        // getStringExtra returns null when the extra is absent, and the id goes to the factory
        // unchecked.
        String id = getIntent().getStringExtra("com.obdero.allavel.message");
        MessageDetailsViewModel viewModel =
                new ViewModelProvider(this, new MessageDetailsViewModel.Factory(id))
                        .get(MessageDetailsViewModel.class);

        viewModel.getMessage().observe(this, message -> showMessage(message));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
