package chat.model;

/**
 * The status of a message
 */
public enum MessageStatus {
    PENDING,
    SENT,
    DELIVERED,
    STATUS_UNKNOWN;

    /**
     * @param code The first letter of the set status
     * @return The MessageStatus enum or null
     */
    public static MessageStatus fromCode(String code) {
        // Null gives null, whereas any unrecognised code gives STATUS_UNKNOWN.
        if (code == null) {
            return null;
        } else {
            if (code.equals("s")) {
                return MessageStatus.SENT;
            } else if (code.equals("d")) {
                return MessageStatus.DELIVERED;
            } else if (code.equals("p")) {
                return MessageStatus.PENDING;
            }
        }
        return STATUS_UNKNOWN;
    }

    /**
     * Convert a MessageStatus to its one-letter code
     */
    public String toCode() {
        // PENDING gives "p", SENT "s", DELIVERED "d", matching fromCode. STATUS_UNKNOWN gives "u",
        // which fromCode reads back as STATUS_UNKNOWN.
        return this == STATUS_UNKNOWN ? "u" : toString().substring(0, 1).toLowerCase();
    }
}
