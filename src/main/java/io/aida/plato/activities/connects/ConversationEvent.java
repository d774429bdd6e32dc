/*
 * Holds one conversation id that ConversationsFragment receives from the event bus.
 */
package io.aida.plato.activities.connects;

public class ConversationEvent {
    private String id;

    public ConversationEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
