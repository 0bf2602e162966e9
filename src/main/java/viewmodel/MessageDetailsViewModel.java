/*
 * Exposes one stored chat message as the LiveData that the chat database returns for its id, so a
 * screen sees the row whenever it changes. The nested Factory carries the id into the
 * package-private constructor, because ViewModelProvider cannot pass arguments to the constructor
 * itself.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.chat2.ServiceLocator;
import chat.model.ChatMessage;

/**
 * One message of the local database, followed as its status changes.
 */
public class MessageDetailsViewModel extends ViewModel {

    private final LiveData<ChatMessage> message;

    MessageDetailsViewModel(String messageId) {
        message = ServiceLocator.getChatDatabase().observeMessage(messageId);
    }

    public LiveData<ChatMessage> getMessage() {
        return message;
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final String messageId;

        public Factory(String messageId) {
            this.messageId = messageId;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and builds this model every time, so the factory must only be
            // asked for a MessageDetailsViewModel; any other class fails at the caller's use of
            // the unchecked cast.
            return (T) new MessageDetailsViewModel(messageId);
        }
    }
}
