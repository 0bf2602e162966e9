/*
 * Sets up app-wide services at startup and ties the chat repository to both the session and
 * whether the app is in the foreground. onCreate initializes the service locator, registers this
 * class on the process lifecycle and observes session updates, which updateTracking turns into
 * starting or stopping the chat repository. Process onStart and onStop begin and end session
 * listening, and onStop also halts the chat repository. Emoji rendering and the map renderer are
 * configured last.
 */
package com.obdero.allavel;

import android.app.Application;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.maps.MapsInitializer;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.googlecompat.GoogleCompatEmojiProvider;

import app.chat2.AnimIds;
import app.chat2.ServiceLocator;
import app.allavel.AppLogger;
import app.allavel.ChatRepository;
import app.allavel.SettingsManager;

import com.obdero.allavel.authentication.AuthRepository;

public class BaseApplication extends Application implements DefaultLifecycleObserver {

    private ChatRepository chatRepository;
    private AuthRepository authManager;

    private static void logLegacyRenderer(MapsInitializer.Renderer renderer) {
        if (renderer == MapsInitializer.Renderer.LEGACY) {
            AppLogger.logMessage("The legacy version of the renderer is used.");
        }
    }

    private void updateTracking(AuthRepository.SessionState state) {
        // All four conditions must hold; for example a logged-in, unbanned user whose state
        // reports isCanProceed false gets stop rather than start.
        boolean shouldTrack = state.isLoggedIn() && state.isCanProceed() &&
                !state.hasBanInfo() && !state.isBanned();
        if (shouldTrack) {
            chatRepository.start();
        } else {
            chatRepository.stop();
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Session listening is started here and stopped in onStop below.
        authManager.startListening();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        authManager.stopListening();
        chatRepository.stop();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The locator is initialized before any getter runs, and both fields are assigned before
        // the observer is added because the lifecycle callbacks use them.
        ServiceLocator.init(this);
        chatRepository = ServiceLocator.getChatRepository();
        authManager = ServiceLocator.getAccountManager();

        LifecycleOwner processOwner = ProcessLifecycleOwner.get();
        processOwner.getLifecycle().addObserver(this);

        // Bound to the process owner, this observer gets session changes only while the app is
        // started, and on return it receives the latest value it has not yet seen.
        authManager.getSessionLiveData().observe(processOwner, state -> updateTracking(state));

        SettingsManager settings = ServiceLocator.getSettingsManager();

        EmojiCompat.Config emojiConfig = new FontRequestEmojiCompatConfig(
                this,
                new FontRequest(
                        "com.google.android.gms.fonts",
                        "com.google.android.gms",
                        "Noto Color Emoji Compat",
                        AnimIds.font_certs)).setReplaceAll(!settings.isEmojiSystemEnabled());

        EmojiManager.install(new GoogleCompatEmojiProvider(EmojiCompat.init(emojiConfig)));

        // Asks for the latest renderer; the callback reports the renderer actually granted, and
        // only a legacy result is logged.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, renderer -> logLegacyRenderer(renderer));
    }
}
