package com.obdero.allavel.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;
import com.google.android.material.progressindicator.IndeterminateDrawable;

/**
 * A button that shows it is working: while loading, a spinner takes the place of its label and
 * clicks are ignored.
 */
public class ButtonProgress extends MaterialButton {

    /** The label hidden while loading; null when not loading. */
    private CharSequence label;

    public ButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        if (loading == (label != null)) return;
        if (loading) {
            label = getText();
            setText(null);
            setIconGravity(ICON_GRAVITY_TEXT_START);
            setIcon(IndeterminateDrawable.createCircularDrawable(getContext(),
                    new CircularProgressIndicatorSpec(getContext(), null)));
        } else {
            setIcon(null);
            setText(label);
            label = null;
        }
        setEnabled(!loading);
    }
}
