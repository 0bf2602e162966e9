package app.chat2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that the code reads as numbers resolve, under Robolectric, to the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("OK", context.getString(StringIds.string9));
        assertEquals("ic_dialog_info", context.getResources().getResourceEntryName(DrawableIds.drawable7));
        assertEquals(1, context.getResources().getStringArray(AnimIds.anim0).length);
    }
}
