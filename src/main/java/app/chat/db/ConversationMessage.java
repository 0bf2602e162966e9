package app.chat.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import chat.model.GeoPoint;
import chat.model.MessageAuthor;
import chat.model.MessagePayload;

/**
 * A message kept on the device: a chat message, or one that came as a notification. The tag is ""
 * for no tag; the location is null outside the location chat.
 */
@Entity(tableName = "ConversationMessages")
public class ConversationMessage {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "Id")
    public String id;

    @ColumnInfo(name = "Text")
    public String text;

    /** Milliseconds since the epoch. */
    @ColumnInfo(name = "Timestamp")
    public long timestamp;

    /** "p" pending, "s" sent, "d" delivered, null for others' messages. */
    @ColumnInfo(name = "Status")
    public String status;

    @ColumnInfo(name = "Tag")
    public String tag;

    @ColumnInfo(name = "IsNotification")
    public boolean notification;

    @Embedded(prefix = "U")
    public MessageAuthor user;

    @Embedded(prefix = "G")
    public GeoPoint location;

    /** Columns Qid, Qtext and the quoted author as Quid, Quname. */
    @Embedded(prefix = "Q")
    public MessagePayload quote;

    public ConversationMessage(@NonNull String id, MessageAuthor user, long timestamp) {
        this.id = id;
        this.user = user;
        this.timestamp = timestamp;
    }
}
