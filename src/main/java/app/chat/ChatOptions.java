package app.chat;

/**
 * Display options for the chat rows; the adapter passes none and the factory reads none.
 */
public class ChatOptions {
}
