/*
 * Contract for posting, reposting and clearing queued reply notifications.
 */
package notify;

import app.chat.db.ConversationMessage;

public interface NotificationQueue {
    void enqueue(ConversationMessage message);

    void flush();

    void clear();
}
