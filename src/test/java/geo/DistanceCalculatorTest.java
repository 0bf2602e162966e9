package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.location.LocationUtils;

import org.junit.Test;

public class DistanceCalculatorTest {

    @Test
    public void distanceIsInMetres() {
        // One degree along the equator is 1/360 of the earth's circumference.
        assertEquals(111195.08, DistanceCalculator.distance(0, 0, 0, 1), 0.01);
        // A degree of longitude shrinks with the cosine of the latitude.
        assertEquals(55597.5, DistanceCalculator.distance(60, 0, 60, 1), 1);
        // The app's 100 m rule: 0.0009 degrees of latitude is about 100.08 m, 0.0008 about 88.96 m.
        assertTrue(LocationUtils.isFarApart(52.0, 4.0, 52.0009, 4.0));
        assertFalse(LocationUtils.isFarApart(52.0, 4.0, 52.0008, 4.0));
    }
}
