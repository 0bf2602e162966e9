/*
 * Checks under Robolectric that IntAttribute reads maxEmojiCount from an attribute set, and that
 * it gives Integer.MAX_VALUE when the set lacks that attribute.
 */
package widget.attrs;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntAttributeTest {

    @Test
    public void readsMaxEmojiCountUnboundedWhenAbsent() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertEquals(5, new IntAttribute(view, Robolectric.buildAttributeSet()
                .addAttribute(com.obdero.allavel.R.attr.maxEmojiCount, "5").build(), 0, 0).getValue());
        // With no attributes at all, the value falls back to Integer.MAX_VALUE, that is, no limit.
        assertEquals(Integer.MAX_VALUE,
                new IntAttribute(view, Robolectric.buildAttributeSet().build(), 0, 0).getValue());
    }
}
