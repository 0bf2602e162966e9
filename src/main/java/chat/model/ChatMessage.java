package chat.model;

import java.time.LocalDateTime;
import java.util.Objects;

public class ChatMessage {
    /**
     * This is a special id that we can check for in order to place date labels between items in the chat view list
     */
    public static String DATE_MARKER = "{DATE_ID}";

    private final String messageId;
    private final MessageAuthor author;
    private final String text;
    private final LocalDateTime timestamp;
    private final String statusCode;
    private final MessagePayload payload;

    public ChatMessage(String messageId,
                       MessageAuthor author,
                       String text,
                       LocalDateTime timestamp,
                       String status,
                       MessagePayload payload) {
        this.messageId = messageId;
        this.author = author;
        this.text = text;
        this.timestamp = timestamp;
        this.statusCode = status;
        this.payload = payload;
    }

    /**
     * Not symmetric: a null status here returns true, but a null status only on the other side
     * returns false.
     */
    public boolean sameStatusAs(ChatMessage other) {
        if (statusCode == null) {
            //By default, make the message appear to have the same status
            return true;
        }
        // Compares the raw codes, so an unknown code equals only the same unknown code.
        return statusCode.equals(other.statusCode);
    }

    /**
     * Same text, time and status: a row showing the other message need not be redrawn.
     */
    public boolean hasSameContent(ChatMessage other) {
        return Objects.equals(text, other.text) && Objects.equals(timestamp, other.timestamp)
                && Objects.equals(statusCode, other.statusCode);
    }

    public LocalDateTime getTimestamp() {
        return timestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public MessagePayload getPayload() {
        return payload;
    }

    public MessageStatus getStatus() {
        // Parsed on every call; a null code gives null, not STATUS_UNKNOWN.
        return MessageStatus.fromCode(statusCode);
    }

    public String getText() {
        return text;
    }

    public ItemType getType() {
        // messageId must not be null or this throws; a marker id makes the item a date separator
        // row.
        if (!messageId.equals(DATE_MARKER)) return ItemType.MESSAGE;
        return ItemType.DATE_SEPARATOR;
    }

    public MessageAuthor getAuthor() {
        return author;
    }

    @Override
    public String toString() {
        return getText();
    }

    public enum ItemType {
        MESSAGE,
        DATE_SEPARATOR
    }
}
