package chat.model;

/**
 * A quoted message: its id (the key of the remote message), its text and its author.
 */
public class MessagePayload {

    private final String id;
    private final String text;
    private final MessageAuthor user;

    public MessagePayload(String id, String text, MessageAuthor user) {
        this.id = id;
        this.text = text;
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return id;
    }

    public String getText() {
        return text;
    }

    public MessageAuthor getUser() {
        return user;
    }
}
