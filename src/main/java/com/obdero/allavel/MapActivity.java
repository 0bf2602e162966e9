/*
 * Shows the device position on a map as a marker with a fixed-size circle, red for a live fix and
 * gray for a last known or lost one. The map arrives asynchronously in onMapReady, and location
 * updates before that are dropped, so onMapReady reads the tracker directly to draw the first
 * position. Later LiveData locations move the marker and circle. Error statuses clear the drawing,
 * and a recenter flag defers a camera move only while no map exists yet.
 */
package com.obdero.allavel;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.chat2.BaseAuthActivity;
import app.chat2.LayoutIds;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.chat2.ViewIds;
import app.location.LocationTracker;
import chat.model.ErrorCode;
import chat.model.OperationResult;

public class MapActivity extends BaseAuthActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; updateAccuracyCircle checks it before drawing.
     */
    private GoogleMap map;
    /**
     * Created together with accuracyCircle in showLocation and nulled together in resetMap, so
     * updateLocation can use it whenever the circle exists.
     */
    private Marker marker;
    private Circle accuracyCircle;
    private final float defaultZoom = 17F;
    /**
     * Set by onLocationStatus and consumed by onMapReady, which then only moves the camera.
     */
    private boolean pendingRecenter;

    private void resetMap() {
        if (map != null) {
            // clear removes the drawn objects, so the references are nulled to make the next
            // location redraw through showLocation.
            map.clear();

            accuracyCircle = null;
            marker = null;
            pendingRecenter = false;
        }
    }

    private void showLocation(LatLng position, boolean lastKnownLocation) {
        marker = map.addMarker(new MarkerOptions()
                .position(position)
                .title(getString(StringIds.map_marker_title)));

        accuracyCircle = map.addCircle(new CircleOptions()
                .center(position)
                .radius(100d)
                .strokeWidth(3.f)
                .strokeColor(lastKnownLocation ? Color.GRAY : Color.RED)
                .fillColor(lastKnownLocation ? ColorUtils.setAlphaComponent(Color.GRAY, 70) : Color.argb(70, 150, 50, 50))
        );

        float zoomLevel = currentZoom();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
    }

    private float currentZoom() {
        // Zoom never drops below 17: a camera at zoom 4 moves to 17, while one at 19 stays at 19.
        return Math.max(map.getCameraPosition().zoom, defaultZoom);
    }

    private void moveToLastKnownLocation() {
        // Prefers the current fix and falls back to the last known one; if both are null the
        // camera stays put, and no marker is drawn either way.
        Location location = LocationTracker.getCurrentLocation();

        if (location == null) {
            location = LocationTracker.getLastKnownLocation();
        }
        if (location == null) {
            return;
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        float zoomLevel = currentZoom();

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    private void updateLocation(LatLng latLng) {
        marker.setPosition(latLng);
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        accuracyCircle.setCenter(latLng);
    }

    private void updateAccuracyCircle(Location location) {
        if (map == null) return;

        // A null location means the fix was lost: the existing circle is grayed in place and the
        // marker stays where it was.
        if (location == null) {
            if (accuracyCircle != null) {
                accuracyCircle.setStrokeColor(Color.GRAY);
                accuracyCircle.setFillColor(ColorUtils.setAlphaComponent(Color.GRAY, 70));
            }
            return;
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // No circle means nothing is drawn yet or the map was reset, so a full redraw; otherwise
        // both move and the circle returns to red.
        if (accuracyCircle == null) {
            showLocation(latLng, false);
        } else {
            updateLocation(latLng);
            accuracyCircle.setStrokeColor(Color.RED);
            accuracyCircle.setFillColor(Color.argb(70, 150, 50, 50));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // A status error arrived before the map existed, so only the camera is centered and the
        // marker waits for the next location update.
        if (pendingRecenter) {
            moveToLastKnownLocation();
            pendingRecenter = false;
        } else {
            Location location = LocationTracker.getCurrentLocation();

            if (location != null) {
                showLocation(new LatLng(location.getLatitude(),
                        location.getLongitude()), false);
            } else {
                // A last known position is drawn in gray; with neither location the map stays
                // empty until an update arrives.
                location = LocationTracker.getLastKnownLocation();
                if (location == null) return;

                showLocation(new LatLng(location.getLatitude(),
                        location.getLongitude()), true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_map);

        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(ViewIds.map);
        // onMapReady runs later, after this method returns.
        mapFragment.getMapAsync(this);

        LocationTracker locationTracker = ServiceLocator.getLocationTracker();
        locationTracker.getErrorState().observe(this, this::onLocationStatus);

        locationTracker.getLocationLiveData().observe(this, location ->
                updateAccuracyCircle(location));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onLocationStatus(OperationResult result) {
        // Null results and low-accuracy warnings leave the map untouched; every other code resets
        // it.
        if (result == null || result.getCode().equals(ErrorCode.LOCATION_LOW_ACCURACY)) {
            return;
        }
        // If the map already exists, resetMap clears this flag again, so it survives only until
        // onMapReady runs.
        pendingRecenter = true;
        resetMap();
    }
}
