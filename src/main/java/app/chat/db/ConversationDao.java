package app.chat.db;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import chat.model.ChatMessage;

/**
 * Queries on the ConversationMessages table. Chat rows and notification rows (IsNotification) are
 * kept apart: only getNotifications, insert and deleteNotifications touch notification rows.
 */
public interface ConversationDao {

    /** Deletes the chat rows of every other tag and returns how many. */
    int deleteOtherTags(String tag);

    /** The chat rows that have a location. */
    List<ConversationMessage> getLocationMessages();

    /** Deletes the rows with these ids and returns how many. */
    int removeByIds(String... ids);

    /** Ids of the chat's rows by this user in this status. */
    List<String> queryMessageIds(boolean hasLocation, String tag, String uid, String status);

    Long getTimestamp(String id);

    /** Runs a SELECT of the columns Id, Text, Timestamp, Uid, Uname, Status, Qtext, Quid, Quname. */
    List<ChatMessage> queryMessages(SupportSQLiteQuery query);

    /** Id of the chat's newest row, null when it has none. */
    String findMessageId(boolean hasLocation, String tag);

    LiveData<ChatMessage> observeMessage(String id);

    /** The notification rows, oldest first; the list may be changed. */
    List<ConversationMessage> getNotifications();

    /** Keeps a row already there and returns -1 then, else the new row id. */
    long insert(ConversationMessage message);

    /** Replaces the rows already there. */
    void insertAll(ConversationMessage... messages);

    /** Deletes the notification rows with these ids. */
    void deleteNotifications(String... ids);

    /** Sets the status of the message with this id. */
    void updateStatus(String id, String status);

    /** Puts the app's welcome message at this location, with this status. */
    void updateLocation(double latitude, double longitude, String status);
}
