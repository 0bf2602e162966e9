/*
 * Drives the fused location provider: start() checks the app's location switch, Play services and
 * fine-location permission, then asks once for location availability before registering for
 * updates. Each update is filtered for mock sources, tiny moves and coarse accuracy before it is
 * cached and published through a static LiveData, with problems published through a separate error
 * LiveData. stop() cancels work, moves the current fix into the static last-known location and
 * unregisters. The ComputingLocationState flag rises when updates begin and drops when a fix is
 * accepted or updates stop.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.CancellationTokenSource;

import app.chat2.ServiceLocator;
import app.allavel.AppLogger;
import app.allavel.DeviceChecks;
import app.allavel.LocationCache;
import app.allavel.SettingsManager;

import chat.model.ErrorCode;
import chat.model.OperationResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class LocationTracker {

    private final Context context;
    private final SettingsManager settings;
    private final LocationCache preferences;
    private final FusedLocationProviderClient fusedClient;
    /**
     * Null means no error; clearError writes null only when a value is present.
     */
    private final MutableLiveData<OperationResult> errorState;
    private final ComputingLocationState computingState;
    /**
     * Created for each one-shot current-location request so stop() can cancel it; null when none
     * is outstanding.
     */
    private CancellationTokenSource cancellationSource;
    private final Handler handler;
    /**
     * While false, settings-check failures are published as LOCATION_SETTINGS errors.
     */
    private boolean locationAvailable;
    
    /**
     * Static so getCurrentLocation works without an instance; each constructor call replaces it
     * with a fresh, empty LiveData.
     */
    private static MutableLiveData<Location> liveLocation;
    /**
     * While true, start() skips the availability query and goes straight to updates; stop() resets
     * it.
     */
    private boolean availabilityChecked;
    /**
     * Holds the fix before the published one, the cached fix at construction, or the current fix
     * after stop().
     */
    private static Location lastKnownLocation;

    /**
     * Non-null from registration until removeLocationUpdates succeeds; while set,
     * startLocationUpdates only asks for a one-shot fix.
     */
    private LocationCallback locationCallback;
    /**
     * Only ever set to true, so LOCATION_LOW_ACCURACY is published at most once per tracker.
     */
    private boolean lowAccuracyReported;

    public LocationTracker(Context context) {
        this.context = context;

        settings = ServiceLocator.getSettingsManager();
        preferences = ServiceLocator.getLocationCache();

        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        liveLocation = new MutableLiveData<>();
        errorState = new MutableLiveData<>();
        computingState = new ComputingLocationState();
        // The no-argument Handler binds to the calling thread's looper, so the tracker must be
        // built on a thread that has one, such as the main thread.
        handler = new Handler();
        lastKnownLocation = preferences.getLastLocation();
    }

    /**
     * Asks for high-accuracy fixes about every 20000 ms (20 s), delivered only after a move of at
     * least 50 m; the settings check uses the same request.
     */
    private LocationRequest createLocationRequest() {
        return LocationRequest.create()
                .setPriority(getRequestPriority())
                .setInterval(20000L)
                .setSmallestDisplacement(50f);
    }

    public static Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    private int getRequestPriority() {
        return LocationRequest.PRIORITY_HIGH_ACCURACY;
    }

    private void reportSettingsError(Exception e) {
        if (!locationAvailable)
            errorState.setValue(new OperationResult(ErrorCode.LOCATION_SETTINGS, e));
    }

    /**
     * Updates start in both branches; when unavailable, a settings check also runs 200 ms later so
     * a failure can surface as LOCATION_SETTINGS.
     */
    private void handleAvailability(LocationAvailability locationAvailability) {
        availabilityChecked = true;
        locationAvailable = locationAvailability.isLocationAvailable();

        if (locationAvailable) {
            startLocationUpdates();
        } else {
            // Updates start anyway, so a fix that comes later is published.
            startLocationUpdates();
            handler.postDelayed(this::checkLocationSettings, 200);
        }
    }

    /**
     * Runs after removal succeeds; nulling the callback lets the next startLocationUpdates
     * register a fresh one.
     */
    private void clearCallback(Void ignored) {
        locationCallback = null;
    }

    @SuppressLint("MissingPermission")
    private void requestCurrentLocation() {
        cancellationSource = new CancellationTokenSource();

        fusedClient
            .getCurrentLocation(getRequestPriority(), cancellationSource.getToken());
    }

    /**
     * Registers the callback on the main looper and raises the computing flag; when a callback
     * already exists it requests a one-shot fix instead of registering twice.
     */
    private void startLocationUpdates() {

        if (locationCallback != null) {
            requestCurrentLocation();
            return;
        }

        computingState.setComputing(true);

        locationCallback = new LocationCallback() {

            private static void requestOnAvailable(
                    LocationTracker tracker
            ) {
                tracker.checkLocationSettings();
            }

            private static void requestOnDelayed(
                    LocationTracker tracker
            ) {
                tracker.checkLocationSettings();
            }

            // Keeps locationAvailable current; when availability drops, a settings check runs
            // after 100 ms.
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                locationAvailable = locationAvailability.isLocationAvailable();

                if (locationAvailable) {
                    var r = new Runnable(){
                        public void run(){
                            requestOnAvailable(LocationTracker.this);
                        }
                    };

                    handler.removeCallbacks(r);
                } else {
                    var r = new Runnable(){
                        public void run(){
                            requestOnDelayed(LocationTracker.this);
                        }
                    };
                    handler.postDelayed(r,100);
                }
            }

            // Uses the newest fix of the batch, tested in order: null clears the error; a mock fix
            // or an emulator gives LOCATION_MOCK; a fix within 10 of the published one is ignored;
            // anything else is accepted if coarse skipping is off or accuracy is 50 m or better.
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                Location location = locationResult.getLastLocation();
                Location prevLocation = liveLocation.getValue();

                if (location == null) {
                    clearError();
                    return;
                }

                if (LocationUtils.isMockLocation(location) || DeviceChecks.isEmulator()) {
                    errorState.setValue(new OperationResult(ErrorCode.LOCATION_MOCK));
                    return;
                }

                if (LocationUtils.isNearby(location, prevLocation)) {
                    clearError();
                    return;
                }

                // Example: with coarse skipping on, accuracy 30 m is accepted, while 80 m falls
                // through to the low-accuracy branch.
                if (!settings.isSkipCoarseLocations() || location.getAccuracy() <= 50.0f) {
                    // The published fix becomes the last-known one before the new fix replaces it.
                    if (prevLocation != null) {
                        lastKnownLocation = prevLocation;
                    }

                    preferences.setLastLocation(location);
                    liveLocation.setValue(location);
                    computingState.setComputing(false);

                    clearError();
                    return;
                }

                // The first rejected coarse fix reports LOW_ACCURACY; later ones only clear any
                // error.
                if (!lowAccuracyReported) {
                    errorState.setValue(new OperationResult(ErrorCode.LOCATION_LOW_ACCURACY));
                    lowAccuracyReported = true;
                    return;
                }

                clearError();
            }
        };

        try {
            // The main looper lets the callbacks call LiveData.setValue, which must run on the
            // main thread.
            fusedClient
                    .requestLocationUpdates(createLocationRequest(), locationCallback,
                            Looper.getMainLooper());
        } catch (SecurityException ex) {
            // We lack the necessary permission.
            AppLogger.reportException(ex);
        }
    }

    /**
     * The computing flag drops at once, but the callback is cleared only after removal succeeds.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null) {
            computingState.setComputing(false);
            fusedClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(this::clearCallback);
        }
    }

    private void checkLocationSettings() {
        var requestBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest())
                .setAlwaysShow(true);
        var task = LocationServices.getSettingsClient(context)
                .checkLocationSettings(requestBuilder.build());

        task.addOnFailureListener(this::reportSettingsError);
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS; any other status is wrapped in an
     * ApiException and published as GOOGLE_SERVICES.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(context);

        if (status == ConnectionResult.SUCCESS) {
            return true;
        }

        errorState.setValue(new OperationResult(ErrorCode.GOOGLE_SERVICES, new ApiException(new Status(status))));
        return false;
    }

    private void clearError() {
        OperationResult currentError = errorState.getValue();

        if (currentError != null) {
            errorState.setValue(null);
        }
    }

    /**
     * Empties the LiveData so observers see null after stop; nothing changes when there is no
     * current fix.
     */
    private void promoteLastLocation() {
        final var currentLocation = getCurrentLocation();

        if (currentLocation != null) {
            lastKnownLocation = currentLocation;
            liveLocation.setValue(null);
        }
    }

    public static Location getCurrentLocation() {
        return liveLocation.getValue();
    }

    public ComputingLocationState getComputingState() {
        return computingState;
    }

    /**
     * Each failed check returns early: location switch off (silently), Play services missing, or
     * fine-location permission not granted.
     */
    public void start() {
        if (!settings.getLocationState().isLocationOn())
            return;

        if (!checkPlayServices())
            return;

        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            errorState.setValue(new OperationResult(ErrorCode.LOCATION_PERMISSION));
            return;
        }

        if (availabilityChecked) {
            startLocationUpdates();
            return;
        }
        
        fusedClient.getLocationAvailability()
                .addOnSuccessListener(this::handleAvailability)
                .addOnFailureListener(AppLogger::reportException);
    }

    /**
     * The current fix is promoted before updates are removed, and availabilityChecked is reset so
     * the next start queries availability again.
     */
    public void stop() {
        if (cancellationSource != null) {
            cancellationSource.cancel();
            cancellationSource = null;
        }

        clearError();
        promoteLastLocation();
        stopLocationUpdates();

        availabilityChecked = false;
    }

    /**
     * Asks Geocoder for at most one address for the current fix. It caches the first address line,
     * or clears the cache when none is found, and returns null with no fix or on IOException,
     * which leaves the cache unchanged.
     */
    public synchronized Address reverseGeocode() {
        Location location = getCurrentLocation();

        if (location == null) {
            return null;
        }

        android.location.Geocoder geocoder = new android.location.Geocoder(context, Locale.getDefault());

        // reverse geocode the location
        try {
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);

                preferences.setLastAddress(address.getAddressLine(0));
                return address;
            } else {
                preferences.setLastAddress(null);
                return null;
            }
        } catch (IOException ex) {
            return null;
        }
    }

    public LiveData<OperationResult> getErrorState() {
        return errorState;
    }

    /**
     * The rebuilt Address holds only the cached first line, with no coordinates or other fields;
     * null when nothing is cached.
     */
    public Address getCachedAddress() {
        String addressLine = preferences.getLastAddress();
        if (addressLine != null) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, addressLine);

            return address;
        }

        return null;
    }

    public LiveData<Location> getLocationLiveData() {
        return liveLocation;
    }
}
