/*
 * Builds its own children in code: a vertical column of author and text lines that takes the spare
 * width, then a close button kept hidden until a dismiss listener is set. setQuote fills the
 * column from a MessagePayload, and setOnDismissListener makes the button usable.
 */
package com.obdero.allavel.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.R;

import app.chat2.ColorIds;
import chat.model.MessageAuthor;
import chat.model.MessagePayload;

/**
 * A quoted message: its author, in the author's colour ("You" for the current user), its text and,
 * in the composer, a button that removes the quote.
 */
public class QuoteView extends LinearLayout {

    private final TextView authorView;
    private final TextView textView;
    private final ImageButton dismissButton;

    public QuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        authorView = new TextView(context);
        textView = new TextView(context);
        textView.setMaxLines(2);
        column.addView(authorView);
        column.addView(textView);
        // Width 0 with weight 1 lets the column fill whatever space the button leaves, so long
        // text doesn't push the button off.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        dismissButton = new ImageButton(context);
        dismissButton.setImageResource(R.drawable.ic_close);
        dismissButton.setContentDescription(context.getString(R.string.remove_quote));
        dismissButton.setVisibility(GONE);
        addView(dismissButton);
        setPadding(8, 4, 8, 4);
    }

    public void setQuote(MessagePayload quote, String currentUserId) {
        MessageAuthor author = quote.getUser();
        String userId = author.getId();
        // An author id that AppUtils.isNullUuid accepts gets the default sender colour; any other
        // id is passed to AppUtils.parseColorFromString for its colour.
        int color = AppUtils.isNullUuid(userId) ? getContext().getColor(ColorIds.defaultSender) : AppUtils.parseColorFromString(userId);
        authorView.setTextColor(color);
        // userId is dereferenced here, so a quote's author needs a non-null id.
        authorView.setText(userId.equals(currentUserId) ? getContext().getString(R.string.quote_you) : author.getName());
        textView.setText(quote.getText());
    }

    /**
     * Shows the remove button, which calls the listener.
     */
    public void setOnDismissListener(View.OnClickListener listener) {
        dismissButton.setOnClickListener(listener);
        dismissButton.setVisibility(VISIBLE);
    }
}
