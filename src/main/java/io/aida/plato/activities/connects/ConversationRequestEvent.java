package io.aida.plato.activities.connects;

/**
 * A message arrived for the chat that is open (its id), while the app is in the foreground.
 */
public class ConversationRequestEvent {
    private final String id;

    public ConversationRequestEvent(String id) {
        // Matched against ConversationFragment's chat id, not its recipient id.
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
