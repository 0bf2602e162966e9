/*
 * Keeps an EditText holding at most groupSize entered characters, pads the remaining positions
 * with copies of the separator, and reports through CompletionListener whether the group is full.
 * On every change it strips spaces and separators, truncates, rewrites the text with padding and
 * puts the cursor after the entered characters. It detaches itself during that rewrite so its own
 * setText does not re-enter onTextChanged.
 */
package app.verify;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Collections;

final class GroupingTextWatcher implements TextWatcher {

    interface CompletionListener {

        void onComplete();

        void onIncomplete();
    }

    private final EditText editText;

    private final int groupSize;

    private final String separator;

    private final String[] maskPrefixes;

    private final CompletionListener listener;

    GroupingTextWatcher(EditText editText, int groupSize, String separator, CompletionListener listener) {
        this.editText = editText;
        this.groupSize = groupSize;
        maskPrefixes = buildMasks(separator, groupSize);
        this.listener = listener;
        this.separator = separator;
    }

    private static String[] buildMasks(CharSequence separator, int groupSize) {
        // masks[k] holds k separators; with groupSize 6 and "-" the entries run from "" at index 0
        // to "------" at index 6.
        String[] masks = new String[groupSize + 1];
        for (int i = 0; i <= groupSize; i++) {
            masks[i] = TextUtils.join("", Collections.nCopies(i, separator));
        }
        return masks;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // ignored
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignored
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clean entered text
        String source = s.toString().replaceAll(" ", "");
        // replaceAll reads the separator as a regular expression pattern.
        source = source.replaceAll(separator, "");

        // Cap the entered length at the group size
        int groupEnd = Math.min(source.length(), groupSize);
        String noMask = source.substring(0, groupEnd);

        // Update view with the entered text padded by the mask
        editText.removeTextChangedListener(this);
        // Example with groupSize 6: typing 3 into "12----" cleans to "123", groupEnd is 3, and the
        // text becomes "123" plus masks[3], that is "123---".
        editText.setText(noMask + maskPrefixes[groupSize - groupEnd]);
        // The cursor sits at groupEnd so the next typed character goes before the padding rather
        // than after it.
        editText.setSelection(groupEnd);
        editText.addTextChangedListener(this);

        // Report completion status
        if (groupEnd == groupSize && listener != null) {
            listener.onComplete();
        }
        else if (listener != null) {
            listener.onIncomplete();
        }
    }
}
