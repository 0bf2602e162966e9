/*
 * Holds the sign-in client for one chosen provider and exposes its events as LiveData: provider
 * choices, UI states forwarded through AuthResultConsumer, and user profiles from the client's
 * result listener. On creation it reconnects to the provider saved in SavedStateHandle, or else to
 * the provider of the current user, who is also emitted as the first user value. Views get it from
 * the activity through FACTORY. getClient returns a client only after selectProvider or one of
 * those restores has connected.
 */
package com.obdero.allavel.authentication;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.ViewModelInitializer;

import app.chat2.ServiceLocator;

import app.allavel.SingleUseValue;

/**
 * The view model handling the auth provider selection and the state of
 * the login procedure. The auth provider can be preset or selected by
 * the user.
 */

public class AuthViewModel extends ViewModel {

    private final Application application;
    private final MutableLiveData<SingleUseValue<String>> providerLiveData;
    private final MutableLiveData<SingleUseValue<AuthProvider.AuthUiState>> resultLiveData;
    /**
     * Not final because the constructor replaces it with one that already holds the current user.
     */
    private MutableLiveData<SingleUseValue<AuthRepository.UserProfile>> userLiveData;
    private final SavedStateHandle savedState;
    private AuthProvider client;

    static final ViewModelInitializer<AuthViewModel> FACTORY =
            new ViewModelInitializer<>(AuthViewModel.class, extras -> createViewModel(extras));

    public AuthViewModel(Application application,
                  AuthRepository.UserProfile user,
                  SavedStateHandle savedState) {

        this.application = application;
        this.providerLiveData = new MutableLiveData<>();
        this.resultLiveData = new MutableLiveData<>();
        this.userLiveData = new MutableLiveData<>();
        this.savedState = savedState;

        // The saved provider takes precedence over the current user's provider, so after
        // recreation the client restored is the one last connected.
        String provider = savedState.get("provider");
        if (provider != null) {
            connect(provider);
        } else if (user != null) {
            userLiveData = new MutableLiveData<>(new SingleUseValue<>(user));
            connect(user.getProviderInfo().getProviderId());
        }
    }

    public static void setUser(AuthViewModel viewModel, AuthRepository.UserProfile user) {
        viewModel.postUser(user);
    }

    public static void setResult(AuthViewModel viewModel, AuthProvider.AuthUiState result) {
        viewModel.postResult(result);
    }

    /**
     * Each call builds a new client and points both of its listeners back at this view model.
     * Saving the id is what lets the constructor reconnect on recreation.
     */
    private void connect(String provider) {
        this.client = AuthProvider.create(provider, application.getApplicationContext());
        this.client.setResultListener(this::postUser);
        this.client.setStateListener(new AuthResultConsumer(this));
        this.savedState.set("provider", provider);
    }

    private void postUser(AuthRepository.UserProfile value) {
        // Uses setValue, not postValue, so postUser and postResult must run on the main thread, as
        // LiveData requires.
        userLiveData.setValue(new SingleUseValue<>(value));
    }

    private void postResult(AuthProvider.AuthUiState value) {
        resultLiveData.setValue(new SingleUseValue<>(value));
    }

    private static AuthViewModel createViewModel(CreationExtras creationExtras) {
        Application application = creationExtras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY);
        SavedStateHandle savedState = SavedStateHandleSupport.createSavedStateHandle(creationExtras);
        // The current user may be null. In that case the constructor connects only if a provider
        // was saved.
        AuthRepository.UserProfile user = ServiceLocator.getAccountManager().getCurrentUser();

        return new AuthViewModel(application, user, savedState);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (this.client != null) {
            this.client.onCleared();
        }
    }

    public AuthProvider getClient() {
        return this.client;
    }

    LiveData<SingleUseValue<String>> getProviderLiveData() {
        return this.providerLiveData;
    }

    LiveData<SingleUseValue<AuthProvider.AuthUiState>> getResultLiveData() {
        return this.resultLiveData;
    }

    String getDeviceId() {
        return ServiceLocator.getDeviceId();
    }

    LiveData<SingleUseValue<AuthRepository.UserProfile>> getUserLiveData() {
        return this.userLiveData;
    }

    /**
     * Connects first, so observers of the provider value already find the new client through
     * getClient.
     */
    void selectProvider(String provider) {
        connect(provider);
        this.providerLiveData.setValue(new SingleUseValue<>(provider));
    }
}
