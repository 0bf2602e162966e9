/*
 * Receives initial messages in batches, later ones singly, status changes and the end of the
 * initial load.
 */
package app.messaging;

import java.util.List;

import entities.ChatMessage;

public interface MessageListener {

    void onMessages(List<ChatMessage> messages);

    void onMessageAdded(ChatMessage message);

    void onStatusChanged(String messageKey, String status);

    void onComplete();
}
