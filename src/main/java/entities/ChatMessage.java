package entities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import chat.model.GeoPoint;
import database.binding.Column;
import database.binding.Exposed;
import database.binding.Model;
import database.binding.ServerValues;

/**
 * A chat message as the remote database holds it under its chat's path. The key is the message's
 * own child name and the location comes from the geo query, so neither is read as a property.
 */
@Model
public class ChatMessage {

    private String key;
    private String uid;
    private String uname;
    private String message;
    private long timestamp;
    private String status;
    private GeoPoint location;
    private Quote quote;

    public ChatMessage() {
    }

    public ChatMessage(String uid, String uname, String message) {
        this.uid = uid;
        this.uname = uname;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    @Exposed
    public void setKey(String key) {
        this.key = key;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** "s" sent, "d" delivered. */
    public String getStatus() {
        return status;
    }

    @Column("s")
    public void setStatus(String status) {
        this.status = status;
    }

    public GeoPoint getLocation() {
        return location;
    }

    @Exposed
    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    /**
     * The value written for a new message: status "s", the server's time and, for a message sent
     * with a location, "l" = [latitude, longitude], which the geo query reads.
     */
    public Map<String, Object> prepareForSend() {
        Map<String, Object> values = new HashMap<>();
        values.put("uid", uid);
        values.put("uname", uname);
        values.put("message", message);
        values.put("timestamp", ServerValues.TIMESTAMP);
        values.put("s", "s");
        if (location != null) {
            values.put("l", Arrays.asList(location.getLatitude(), location.getLongitude()));
        }
        if (quote != null) {
            Map<String, Object> quoted = new HashMap<>();
            quoted.put("key", quote.getKey());
            quoted.put("text", quote.getText());
            quoted.put("uid", quote.getUid());
            quoted.put("uname", quote.getUname());
            values.put("quote", quoted);
        }
        return values;
    }
}
