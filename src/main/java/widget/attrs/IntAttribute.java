/*
 * Reads the maxEmojiCount integer from a view's EmojiEditText styled attributes once, at
 * construction.
 */
package widget.attrs;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class IntAttribute {

    private int value;

    public IntAttribute(View view, AttributeSet set, int defStyleAttr, int defStyleRes) {
        if (set != null) {
            TypedArray array = view.getContext().obtainStyledAttributes(
                    set, com.obdero.allavel.R.styleable.EmojiEditText, defStyleAttr, defStyleRes);

            // Integer.MAX_VALUE is used when the attribute is absent. With a null AttributeSet the
            // field keeps its default of 0.
            this.value = array.getInteger(com.obdero.allavel.R.styleable.EmojiEditText_maxEmojiCount, Integer.MAX_VALUE);
            // The TypedArray must be recycled once it has been read.
            array.recycle();
        }
    }

    public int getValue() {
        return value;
    }
}
