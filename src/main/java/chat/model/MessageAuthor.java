package chat.model;

/**
 * The author of a message or of a quoted message: user id and display name.
 */
public class MessageAuthor {

    private final String id;
    private final String name;

    public MessageAuthor(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return id;
    }

    public String getUname() {
        return name;
    }
}
