/*
 * Holds a target user's block state and sends block requests for it. The constructor starts
 * fetchBanStatus at once and posts a successful result into blocked; a failed fetch leaves blocked
 * without a value. Factory supplies the user id and the chat client from ServiceLocator.
 */
package com.obdero.allavel.report;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Task;

import java.util.Objects;

import app.messaging.DeviceService;

import entities.BanData;

import app.chat2.ServiceLocator;

class BlockUserViewModel extends ViewModel {

    private final String userId;
    private final DeviceService repository;
    private final MutableLiveData<Boolean> blocked;

    BlockUserViewModel(String userId, DeviceService repository) {
        this.userId = userId;
        this.blocked = new MutableLiveData<>();
        this.repository = repository;

        repository.fetchBanStatus(userId).addOnSuccessListener(blocked::setValue);
    }

    LiveData<Boolean> getBlocked() {
        return blocked;
    }

    Task<Void> blockUser(String message, String appUserId) {
        BanData banData = new BanData(message, appUserId);
        // The BanData carries the reason message and the requesting user's id, and is applied to
        // the target userId held here.
        return repository.banUser(userId, banData);
    }

    static final class Factory implements ViewModelProvider.Factory {

        private final String userId;

        Factory(String userId) {
            this.userId = userId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // create the repository to be used
            DeviceService repository = ServiceLocator.getChatClient();
            // cast throws if another ViewModel class is requested.
            return Objects.requireNonNull(modelClass.cast(new BlockUserViewModel(userId, repository)));
        }
    }
}
