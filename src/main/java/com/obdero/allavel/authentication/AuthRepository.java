/*
 * Holds the signed-in user's profile and publishes a SessionState through LiveData. The profile is
 * built from the Firebase user and filled in with the server's device record. After
 * startListening, every Firebase auth change rebuilds currentUser. If there is no user, or the
 * username is empty, the session is reported as not logged in. Otherwise the server profile is
 * watched for ban data and for whether this device is the registered one. createUserSession,
 * updateUsername, registerDevice and deleteAccount return Tasks that update the shared
 * currentUser, and most need a signed-in user. Ban messages are cached locally so a known ban is
 * shown before the server answers.
 */
package com.obdero.allavel.authentication;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import app.chat2.ServiceLocator;
import app.allavel.AppLogger;
import app.allavel.LocationCache;
import app.allavel.SettingsManager;
import com.obdero.allavel.AppUtils;
import app.messaging.DeviceService;
import entities.BanData;
import entities.DeviceInfoRecord;
import repository.cache.TaskService;

import java.time.LocalDateTime;
import java.util.Objects;

import java.util.List;

public final class AuthRepository {

    /**
     * deviceId and banInfo start unset and are filled in later by the server record or by device
     * registration. Until then deviceId stays null.
     */
    public static class UserProfile {
        public static class ProviderInfo {
            private String email;
            private String phoneNumber;
            private String providerId;

            protected ProviderInfo() {}

            private void setEmail(String email) {
                this.email = email;
            }
            private void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }
            private void setProviderId(String providerId) {
                this.providerId = providerId;
            }
            public String getEmail() {
                return email;
            }
            public String getPhoneNumber() {
                return phoneNumber;
            }
            public String getProviderId() {
                return providerId;
            }
        }

        public static class BanInfo {
            private String message;

            private void setMessage(String message) {
                this.message = message;
            }
            public String getMessage() {
                return message;
            }
        }

        private String uid;
        private String username;
        private String deviceId;
        private ProviderInfo providerInfo;
        private LocalDateTime creationTime;
        private BanInfo banInfo;
        private boolean newUser;

        protected UserProfile() {
            // An empty username marks a user who has not finished setup; see onAuthStateChanged.
            username = "";
        }

        public BanInfo getBanInfo() {
            return banInfo;
        }
        public LocalDateTime getCreationTime() {
            return creationTime;
        }
        protected String getDeviceId() {
            return deviceId;
        }
        public String getUid() {
            return uid;
        }
        public String getUsername() {
            return username;
        }
        public ProviderInfo getProviderInfo() {
            return providerInfo;
        }
        public boolean isAnonymous() {
            // Throws if providerInfo is null, so this may only be called on profiles built with
            // provider info.
            return Objects.equals(providerInfo.getProviderId(), "anonymous");
        }
        public boolean isNewUser() {
            return newUser;
        }
        /**
         * username comes from the Firebase display name and can be null. creationTime is converted
         * from the Firebase creation timestamp, which is in milliseconds since the epoch.
         */
        protected UserProfile(String uid, String username, ProviderInfo providerInfo, long creationTime) {
            this.uid = uid;
            this.username = username;
            this.providerInfo = providerInfo;
            this.creationTime = AppUtils.DateUtils.toLocalDateTime(creationTime);
        }
    }

    /**
     * Examples from the callers: (false) means signed out or setup unfinished. (true, true, false,
     * hasBan) is a normal session. (true, true, true, false) means the server check failed. (true,
     * true) marks a missing server record as banned.
     */
    public static class SessionState {
        private final boolean loggedIn;
        private final boolean canProceed;
        private final boolean pending;
        private final boolean hasBanInfo;
        private final boolean banned;

        public boolean isLoggedIn() {
            return loggedIn;
        }
        public boolean hasBanInfo() {
            return hasBanInfo;
        }
        public boolean isPending() {
            return pending;
        }
        public boolean isCanProceed() {
            return canProceed;
        }
        public boolean isBanned() {
            return banned;
        }
        /**
         * A state that is cleared to proceed, with nothing pending, no ban info and no ban.
         */
        private SessionState(boolean loggedIn) {
            this.loggedIn = loggedIn;
            this.canProceed = true;
            this.pending = false;
            this.hasBanInfo = false;
            this.banned = false;
        }
        /**
         * banned is always false here; a ban is shown through hasBanInfo by the callers.
         */
        private SessionState(boolean loggedIn, boolean canProceed, boolean pending, boolean hasBanInfo) {
            this.loggedIn = loggedIn;
            this.canProceed = canProceed;
            this.pending = pending;
            this.hasBanInfo = hasBanInfo;
            this.banned = false;
        }

        /**
         * Used only when the server has no record for the user; canProceed stays true in that
         * case.
         */
        private SessionState(boolean loggedIn, boolean banned) {
            this.loggedIn = loggedIn;
            this.banned = banned;
            this.canProceed = true;
            this.pending = false;
            this.hasBanInfo = false;
        }
    }

    /**
     * Keeps the ban message between sessions, written by saveBanInfo and read by
     * loadCachedBanInfo.
     */
    private final LocationCache userStore;
    /**
     * Held as one field because Firebase removes an auth listener only by the same reference that
     * was added.
     */
    private final FirebaseAuth.AuthStateListener authListener;
    private final MutableLiveData<SessionState> liveState;

    /**
     * Null when no Firebase user exists. Each auth change and each createUserSession replaces it
     * with a new object, and the other methods then change fields on that object in place.
     */
    private UserProfile currentUser;

    /**
     * Seeds currentUser from a user who is already signed in, so getCurrentUser works before
     * startListening. Ban info comes only from the cache here.
     */
    public AuthRepository() {
        this.userStore = ServiceLocator.getLocationCache();
        var firebaseUser = FirebaseAuth.getInstance()
                .getCurrentUser();

        if (firebaseUser != null) {
            currentUser = new UserProfile(
                    firebaseUser.getUid(),
                    firebaseUser.getDisplayName(),
                    buildProviderInfo(firebaseUser),
                    firebaseUser.getMetadata().getCreationTimestamp());
            currentUser.banInfo = loadCachedBanInfo();
        }
        liveState = new MutableLiveData<>();
        authListener = this::onAuthStateChanged;
    }

    /**
     * A null result means no cached ban, and callers treat a null banInfo as not banned.
     */
    private UserProfile.BanInfo loadCachedBanInfo() {
        String banMessage = userStore.getBanMessage();

        if (banMessage == null) {
            return null;
        } else {
            var banInfo = new UserProfile.BanInfo();
            banInfo.setMessage(banMessage);
            return banInfo;
        }
    }

    /**
     * A null banInfo passes null to the store, which replaces any earlier cached message.
     */
    private void saveBanInfo(UserProfile.BanInfo banInfo) {
        String banMessage = null;

        if (banInfo != null) banMessage = banInfo.getMessage();
        userStore.setBanMessage(banMessage);
    }

    /**
     * For users who are not anonymous this reads index 1 of the provider data, so at least two
     * entries must be present.
     */
    private UserProfile.ProviderInfo buildProviderInfo(FirebaseUser user) {
        var providerInfo = new UserProfile.ProviderInfo();

        if (user.isAnonymous()) {
            providerInfo.setProviderId("anonymous");
        } else {
            // Entry 0 is Firebase itself, entry 1 the actual sign-in provider
            providerInfo.setProviderId(user.getProviderData().get(1).getProviderId());
        }
        providerInfo.setEmail(user.getEmail());
        providerInfo.setPhoneNumber(user.getPhoneNumber());
        return providerInfo;
    }

    /**
     * Firebase calls this once when the listener is registered and again on every sign-in state
     * change. Each call replaces currentUser, sets the logger user id, and then takes one of three
     * branches: setup unfinished, normal session, or signed out.
     */
    void onAuthStateChanged(FirebaseAuth auth) {
        FirebaseUser firebaseUser = auth.getCurrentUser();

        if (firebaseUser != null) {
            currentUser = new UserProfile(
                    firebaseUser.getUid(),
                    firebaseUser.getDisplayName(),
                    buildProviderInfo(firebaseUser),
                    firebaseUser.getMetadata().getCreationTimestamp());
            currentUser.banInfo = loadCachedBanInfo();
            AppLogger.setUserId(currentUser.getUid());

            // An empty username means setup is unfinished: listening stops and the session is
            // reported as not logged in, with the user marked new.
            if (TextUtils.isEmpty(currentUser.getUsername())) {
                stopListening();
                currentUser.newUser = true;
                liveState.setValue(new SessionState(false));
            } else {
                // The first state uses the cached ban. The server listener started next replaces
                // it through applyUserData or onValidationFailed.
                liveState.setValue(new SessionState(true, true, false, currentUser.banInfo != null));
                // The device id is read once, so every server update is compared against the same
                // value.
                String deviceId = ServiceLocator.getDeviceId();
                ServiceLocator.getChatClient()
                        .listenUserProfile(currentUser.getUid(), record -> applyUserData(deviceId, record),
                                this::onValidationFailed);
            }
        } else {
            // This must run while currentUser is still set, because stopListening needs its uid to
            // stop the server profile listener.
            stopListening();
            currentUser = null;
            liveState.setValue(new SessionState(false));
        }
    }

    public void startListening() {
        FirebaseAuth.getInstance()
                .addAuthStateListener(authListener);
    }

    /**
     * Stops both the Firebase auth listener and the server profile listener for the current uid.
     * The server part is skipped when no user is held.
     */
    public void stopListening() {
        FirebaseAuth.getInstance()
                .removeAuthStateListener(authListener);

        if (currentUser != null) {
            ServiceLocator.getChatClient()
                    .stopUserProfileListener(currentUser.getUid());
        }
    }

    /**
     * Keeps uid, username and deviceId, and replaces only provider info after an anonymous user
     * was linked to a credential.
     */
    void updateProviderInfo(FirebaseUser user) {
        currentUser.providerInfo = buildProviderInfo(user);
    }

    /**
     * Needs a signed-in Firebase user. The returned task fails when the Firebase profile update
     * fails, and currentUser is then left unchanged.
     */
    Task<UserProfile> updateUsername(String name) {
        var settings = new UserProfileChangeRequest.Builder().setDisplayName(name).build();

        return FirebaseAuth.getInstance()
                .getCurrentUser()
                .updateProfile(settings)
                .continueWith(task -> onUsernameUpdated(name, task));
    }

    /**
     * A new user gets a messaging token and registers this device straight away. A returning user
     * fetches the server profile and the token in parallel. whenAllComplete succeeds even if
     * either task fails, so onAccountValidated checks each result. The returned task completes
     * only through taskSource.
     */
    Task<UserProfile> createUserSession(FirebaseUser user, boolean isNewUser) {
        var taskSource = new TaskCompletionSource<UserProfile>();
        String deviceId = ServiceLocator.getDeviceId();
        DeviceService deviceService = ServiceLocator.getChatClient();

        currentUser = new UserProfile(user.getUid(), user.getDisplayName(), buildProviderInfo(user), user.getMetadata()
                .getCreationTimestamp());
        // This flag comes from Firebase's sign-in result. onAuthStateChanged sets it separately
        // from the empty-username check.
        currentUser.newUser = isNewUser;
        AppLogger.setUserId(currentUser.getUid());

        if (isNewUser) {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(s -> registerDeviceToken(deviceService, deviceId, taskSource, s))
                    .addOnFailureListener(taskSource::setException);
        } else {
            Tasks.whenAllComplete(deviceService.fetchUserProfile(currentUser.getUid()),
                            FirebaseMessaging.getInstance()
                                    .getToken())
                    .addOnSuccessListener(tasks -> onAccountValidated(taskSource, deviceId, deviceService, tasks))
                    .addOnFailureListener(taskSource::setException);
        }
        return taskSource.getTask();
    }

    /**
     * A record rewrites ban info, updates the ban cache and stores the registered device id, then
     * reports the session as logged in.
     */
    private void applyUserData(String deviceId, @Nullable DeviceInfoRecord record) {
        if (record == null) {
            // No server record: the account was removed on the server. The session is banned, and
            // BaseAuthActivity has the account deleted.
            liveState.setValue(new SessionState(true, true));
        } else {
            var banData = record.getBanData();

            currentUser.banInfo = toBanInfo(banData);
            saveBanInfo(currentUser.banInfo);
            currentUser.deviceId = record.getDeviceId();

            // Anonymous users can always proceed. Otherwise, if the server lists device "A" and
            // this is device "B", canProceed is false.
            boolean canProceed = currentUser.isAnonymous() || deviceId.equals(currentUser.deviceId);
            liveState.setValue(new SessionState(true, canProceed, false, currentUser.banInfo != null));
        }
    }

    /**
     * pending true tells observers that the server check could not finish. No ban is claimed.
     */
    private void onValidationFailed(Exception error) {
        liveState.setValue(new SessionState(true, true, true, false));
    }

    private UserProfile.BanInfo toBanInfo(@Nullable BanData banData) {
        if (banData != null) {
            var banInfo = new UserProfile.BanInfo();
            banInfo.setMessage(banData.getMessage());
            return banInfo;
        }
        return null;
    }


    /**
     * Sends the new token and this device id to the server, and the result decides whether
     * taskSource succeeds.
     */
    private void registerDeviceToken(DeviceService deviceService, String deviceId, TaskCompletionSource<UserProfile> taskSource, String token) {
        deviceService.updateUserProfile(currentUser.getUid(), token, deviceId)
                .addOnCompleteListener(task -> onDeviceRegistered(deviceId, taskSource, task));
    }

    /**
     * deviceId is recorded only after the server accepted it, so a failure leaves the field as it
     * was.
     */
    private void onDeviceRegistered(String deviceId, TaskCompletionSource<UserProfile> taskSource, Task<Void> task) {
        var error = task.getException();

        if (error == null) {
            currentUser.deviceId = deviceId;
            taskSource.setResult(currentUser);
        } else {
            taskSource.setException(error);
        }
    }

    /**
     * Index 0 is the profile fetch and index 1 the token, matching the order given to
     * whenAllComplete. The first failed result fails the session task and stops processing.
     */
    private void onAccountValidated(TaskCompletionSource<UserProfile> taskSource, String deviceId, DeviceService deviceService, List<Task<?>> tasks) {
        var recordTask = tasks.get(0);
        DeviceInfoRecord deviceRecord;

        try {
            deviceRecord = (DeviceInfoRecord) recordTask.getResult();
        } catch (Exception e) {
            taskSource.setException(e);
            return;
        }

        String token;
        Task<String> tokenTask = (Task<String>) tasks.get(1);

        try {
            token = tokenTask.getResult();
        } catch (Exception e) {
            taskSource.setException(e);
            return;
        }

        // A null record leaves deviceId null and clears both the in-memory and the cached ban.
        String registeredDeviceId = null;
        if (deviceRecord != null) registeredDeviceId = deviceRecord.getDeviceId();
        currentUser.deviceId = registeredDeviceId;

        BanData banData = null;
        if (deviceRecord != null) banData = deviceRecord.getBanData();
        currentUser.banInfo = toBanInfo(banData);
        saveBanInfo(currentUser.banInfo);

        // Refresh the messaging token only when this device is the registered one
        if (deviceId.equals(registeredDeviceId)) {
            deviceService.updateUserProfile(currentUser.getUid(), token, registeredDeviceId).addOnCompleteListener(task -> onRegistrationComplete(taskSource, task));
        } else {
            // Another device is registered, so the server is left untouched. The profile is
            // returned with that other device's id for callers to compare.
            taskSource.setResult(currentUser);
        }
    }

    private void onRegistrationComplete(TaskCompletionSource<UserProfile> taskSource, Task<Void> task) {
        var error = task.getException();

        if (error == null) {
            taskSource.setResult(currentUser);
        } else {
            taskSource.setException(error);
        }
    }

    /**
     * Rethrowing fails the continueWith task. The username therefore changes only when Firebase
     * accepted the new display name.
     */
    private UserProfile onUsernameUpdated(String name, Task<Void> task) throws Exception {
        try {
            var e = task.getException();

            if (e != null) throw e;
            // The name is stored as the username, which marks setup as done for the
            // empty-username check.
            currentUser.username = name;
            return currentUser;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Three steps run in a chain: get the token, send it with the device id, then record the id.
     * If the token task failed, getResult in sendDeviceToken throws and fails the whole chain.
     */
    Task<UserProfile> registerDevice(String deviceId) {
        return FirebaseMessaging.getInstance()
                .getToken()
                .continueWithTask(task -> sendDeviceToken(deviceId, task)).continueWith(task -> onDeviceTokenSent(deviceId, task));
    }

    private Task<Void> sendDeviceToken(String deviceId, Task<String> task) {
        return ServiceLocator.getChatClient()
                .updateUserProfile(currentUser.getUid(), task.getResult(), deviceId);
    }

    /**
     * Only a successful server update sets deviceId. Any error fails the returned task.
     */
    private UserProfile onDeviceTokenSent(String deviceId, Task<Void> task) throws Exception {
        try {
            var error = task.getException();
            if (error != null) throw error;
            currentUser.deviceId = deviceId;
            return currentUser;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The location cache and settings are cleared at once, before the database clear starts. The
     * returned task reports only the database step.
     */
    Task<Void> clearAccountData() {
        TaskService taskService = ServiceLocator.getChatDatabase();
        SettingsManager settings = ServiceLocator.getSettingsManager();

        userStore.clearCache();
        settings.reset();

        return taskService.clearAll();
    }

    private Task<Void> onAccountDeleted(Task<Void> task) throws Exception {
        try {
            var e = task.getException();

            // A FirebaseAuthInvalidUserException still clears local data, just as success does; any other error
            // is passed on.
            if (e == null || e instanceof FirebaseAuthInvalidUserException) {
                return clearAccountData();
            }
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The Firebase account is deleted first, and then local data is cleared. Any error other than
     * an invalid-user error leaves local data in place and fails the task.
     */
    Task<Void> deleteAccount() {
        return FirebaseAuth.getInstance()
                .getCurrentUser()
                .delete()
                .continueWithTask(task -> onAccountDeleted(task));
    }

    public LiveData<SessionState> getSessionLiveData() {
        return liveState;
    }
    public UserProfile getCurrentUser() {
        return currentUser;
    }
}
