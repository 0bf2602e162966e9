/*
 * Base for the object that starts message listening. Callers set a message task and a keys task
 * with the chainable setters, then call start with a MessageListener, and subclasses read all
 * three through the protected getters. PendingMessage carries a message built for sending together
 * with either an error code or the database reference it will be written to.
 */
package app.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;

import chat.model.ErrorCode;

import java.util.List;

import entities.ChatMessage;

public abstract class MessageQuery {
    private Task<String> messageTask;
    private MessageListener callback;
    private Task<List<String>> keysTask;

    protected Task<String> getMessageTask() {
        return messageTask;
    }

    protected MessageListener getCallback() {
        return callback;
    }

    protected Task<List<String>> getKeysTask() {
        return keysTask;
    }

    protected void setCallback(MessageListener callback) {
        this.callback = callback;
    }

    public final MessageQuery setMessageTask(Task<String> messageTask) {
        this.messageTask = messageTask;
        return this;
    }

    public final MessageQuery setKeysTask(Task<List<String>> keysTask) {
        this.keysTask = keysTask;
        return this;
    }

    public abstract void start(MessageListener callback);

    public static class PendingMessage {
        private final ChatMessage message;
        private ErrorCode errorCode;
        private DatabaseReference reference;

        protected PendingMessage(ChatMessage message) {
            this.message = message;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        public ChatMessage getMessage() {
            return message;
        }

        /**
         * Writes message.prepareForSend() at the reserved reference. This needs setReference to
         * have run, which never happens for results that carry an error code.
         */
        public void send() {
            reference.setValue(message.prepareForSend());
        }

        protected void setErrorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        protected void setReference(DatabaseReference reference) {
            this.reference = reference;
        }
    }
}
