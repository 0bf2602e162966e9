package com.obdero.allavel.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A mask with a spinner over the message list while the chat loads; it fades in and out.
 */
public class LoadingMask extends FrameLayout {

    public LoadingMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCCFFFFFF);
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        animate().cancel();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f);
    }

    public void hide() {
        animate().cancel();
        animate().alpha(0f).withEndAction(() -> setVisibility(GONE));
    }
}
