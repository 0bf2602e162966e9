package core.util;

/**
 * Formats the messages of failed checks.
 */
final class MessageFormatter {

    /**
     * Puts arg in place of the first %s of template, or after it in brackets when it has none; a
     * null template reads "null".
     */
    static String format(String template, Object arg) {
        return com.google.common.base.Strings.lenientFormat(template, arg);
    }

    private MessageFormatter() {
    }
}
