/*
 * Configures an emoji-aware message field from the settings: configureInput switches the text
 * variation to short-message when the emoji system setting is on and always makes send the IME
 * action, while onCreateInputConnection lets that action replace Enter when enter-to-send is on.
 */
package com.obdero.allavel.components.chat;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.vanniktech.emoji.EmojiEditText;

import app.chat2.ServiceLocator;

public class MessageEditText extends EmojiEditText {

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureInput() {
        if (ServiceLocator.getSettingsManager().isEmojiSystemEnabled()) {
            // Clears only the variation bits before OR-ing, so the input class and flags already
            // set are kept.
            setInputType(getInputType() & ~(InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        }

        setImeOptions((getImeOptions() & ~(EditorInfo.IME_MASK_ACTION)) | EditorInfo.IME_ACTION_SEND);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (ServiceLocator.getSettingsManager().isEnterSendEnabled()) {
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return connection;
    }
}
