/*
 * Composes the chat input bar: a MessageEditText, a send button, an emoji toggle and an optional
 * quote preview over a rounded background. Typing enables send only while the text is non-empty.
 * Tapping send or the keyboard's send action goes through trySend, which hands the text and
 * current quote to the InputListener; only when that returns true are the field and the quote
 * cleared. setQuote and clearQuote keep the quote field, the preview's visibility and the
 * background's corner shape in step, and refresh re-applies the emoji settings.
 */
package com.obdero.allavel.components.chat;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.allavel.components.QuoteView;
import com.vanniktech.emoji.EmojiPopup;

import chat.model.MessagePayload;

import app.chat2.ColorIds;
import app.chat2.DimenIds;
import app.chat2.DrawableIds;
import app.chat2.LayoutIds;
import app.chat2.ServiceLocator;
import app.chat2.ViewIds;

public class MessageInputView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Returns true when the message was accepted; only then is the input cleared.
     */
    public interface InputListener {
        boolean onSend(String text, MessagePayload quote);
    }

    private final int cornerRadius;
    private final int topCornerRadius;

    private final MessageEditText editText;
    private final ImageButton sendButton;
    private final QuoteView quoteView;
    private final ImageButton toggleButton;
    private final GradientDrawable background;
    private EmojiPopup emojiPopup;
    private InputListener inputListener;
    /**
     * Quote attached to the next send; null means no quote preview is showing.
     */
    private MessagePayload quote;

    public MessageInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutIds.messageInputView, this);
        cornerRadius = getResources().getDimensionPixelSize(DimenIds.inputCornerRadius);
        topCornerRadius = getResources().getDimensionPixelSize(DimenIds.inputTopCornerRadius);

        editText = findViewById(ViewIds.message);

        sendButton = findViewById(ViewIds.send);
        quoteView = findViewById(ViewIds.quote);
        toggleButton = findViewById(ViewIds.emojiToggle);

        background = new GradientDrawable();
        background.setCornerRadius(cornerRadius);
        background.setColor(getResources().getColor(ColorIds.inputBackground, getContext().getTheme()));

        findViewById(ViewIds.inputContainer).setBackground(background);

        sendButton.setEnabled(false);
        // In the layout editor the popup, listeners and layout transition are skipped, leaving
        // only the inflated, styled views.
        if (isInEditMode()) {
            return;
        }

        getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // The popup swaps the toggle's icon as it opens and closes, so the icon offers the input
        // mode not currently shown.
        emojiPopup = EmojiPopup.Builder.fromRootView(getRootView())
                .setOnEmojiPopupShownListener(this::showKeyboardIcon)
                .setOnEmojiPopupDismissListener(this::showEmojiIcon)
                .build(editText);

        sendButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        editText.addTextChangedListener(this);

        editText.setOnEditorActionListener(this::onEditorAction);
        quoteView.setOnDismissListener(this::onDismiss);
    }

    private void showKeyboardIcon() {
        toggleButton.setImageResource(DrawableIds.keyboardIcon);
    }

    private void showEmojiIcon() {
        toggleButton.setImageResource(DrawableIds.emojiIcon);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Routes the keyboard's send action through the same click path as the button.
            sendButton.performClick();
            return true;
        }

        return false;
    }

    private void onDismiss(View v) {
        clearQuote();
    }

    private boolean trySend() {
        CharSequence text = editText.getText();
        // Short-circuits to false without a listener or text, so nothing is cleared in those
        // cases.
        return inputListener != null && text != null && inputListener.onSend(text.toString(), quote);
    }

    public void clearQuote() {
        // The early return makes a second call a no-op.
        if (quote == null) {
            return;
        }

        quote = null;
        // if quote was showing then reset the corner radii
        background.setCornerRadius(cornerRadius);
        // and hide the input quote view
        quoteView.setVisibility(GONE);
    }

    public void refresh() {
        boolean emojiEnabled = ServiceLocator.getSettingsManager().isEmojiSystemEnabled();

        // The toggle is hidden when the emoji system setting is on and shown otherwise.
        toggleButton.setVisibility(emojiEnabled ? GONE : VISIBLE);
        editText.configureInput();
    }

    public void setQuote(MessagePayload quote, String currentUserId) {
        this.quote = quote;

        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners take topCornerRadius; clearQuote's
        // setCornerRadius(cornerRadius) restores one uniform radius.
        background.setCornerRadii(new float[] { topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
        quoteView.setQuote(quote, currentUserId);
        quoteView.setVisibility(VISIBLE);
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.send) {
            if (trySend()) {
                editText.setText("");
                clearQuote();
            }

        } else if (id == ViewIds.emojiToggle) {
            emojiPopup.toggle();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text disables send; for example, deleting the last character gives length 0 and
        // disables it again.
        sendButton.setEnabled(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
