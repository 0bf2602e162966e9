/*
 * Checks that every MessageStatus value comes back unchanged from fromCode after toCode.
 */
package chat.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageStatusTest {

    @Test
    public void eachStatusReadsBackFromItsCode() {
        for (MessageStatus status : MessageStatus.values()) {
            assertEquals(status, MessageStatus.fromCode(status.toCode()));
        }
    }
}
