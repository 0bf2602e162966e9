package entities;

import java.util.HashMap;
import java.util.Map;

import database.binding.Column;
import database.binding.ServerValues;

/**
 * A ban: written at bans/<uid> with the reporter and the time, and its message copied to the
 * user's record at users/<uid>/l/b.
 */
public class BanData {

    private String message;
    private String reporterUid;

    public BanData() {
    }

    public BanData(String message, String reporterUid) {
        this.message = message;
        this.reporterUid = reporterUid;
    }

    public String getMessage() {
        return message;
    }

    @Column("m")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The value written at bans/<uid>: its "t" tells that the user is banned.
     */
    public Map<String, Object> prepareForSend() {
        Map<String, Object> values = new HashMap<>();
        values.put("m", message);
        values.put("r", reporterUid);
        values.put("t", ServerValues.TIMESTAMP);
        return values;
    }
}
