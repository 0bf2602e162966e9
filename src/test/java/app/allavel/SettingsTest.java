/*
 * Robolectric tests that values written through one SharedPrefsLocationCache or SettingsManager
 * are read back by a fresh instance over the same application. They also check that clearing the
 * cache, lifting a ban or resetting the settings is seen by instances built afterwards.
 */
package app.allavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps in preferences outlives the objects that wrote it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationCachePersistsAndForgets() {
        SharedPrefsLocationCache cache = new SharedPrefsLocationCache(app);
        Location location = new Location("gps");
        location.setLatitude(45.5);
        location.setLongitude(9.25);
        cache.setLastLocation(location);
        cache.setLastAddress("Via Roma 1");
        cache.setBanMessage("spam");

        SharedPrefsLocationCache again = new SharedPrefsLocationCache(app);
        // A delta of 0 requires the longitude to come back exactly as stored.
        assertEquals(9.25, again.getLastLocation().getLongitude(), 0);
        assertEquals("Via Roma 1", again.getLastAddress());
        assertEquals("spam", again.getBanMessage());

        // A ban lifted is gone after a restart too; clearing forgets everything.
        cache.setBanMessage(null);
        // A new instance is built for each check so the value is read by an object other than the
        // one that wrote it.
        assertNull(new SharedPrefsLocationCache(app).getBanMessage());
        // Clearing through a second instance still removes the location that the first instance
        // wrote, because both work over the same application.
        again.clearCache();
        assertNull(new SharedPrefsLocationCache(app).getLastLocation());
    }

    @Test
    public void settingsPersistAcrossInstances() {
        LocationState state = new SettingsManager(app).updateLocation(false, "cats");
        // Moving from the state the reset below restores (location on, no tag) to off with tag
        // "cats" marks both the location and the tag as changed.
        assertTrue(state.isLocationChanged() && state.isTagChanged());
        // The preference screens write the flags.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enter_send", true).apply();

        SettingsManager again = new SettingsManager(app);
        assertFalse(again.getLocationState().isLocationOn());
        assertEquals("cats", again.getLocationState().getTag());
        // Only enter_send is written above; skip-coarse and notifications read true, and the emoji
        // flag reads false, without being set.
        assertTrue(again.isEnterSendEnabled() && again.isSkipCoarseLocations() && again.areNotificationsEnabled());
        assertFalse(again.isEmojiSystemEnabled());

        // A reset (the account is deleted) brings back location on and no tag.
        again.reset();
        assertTrue(new SettingsManager(app).getLocationState().isLocationOn());
        assertNull(new SettingsManager(app).getLocationState().getTag());
    }
}
