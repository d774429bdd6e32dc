package io.aida.plato.activities.posts;

/**
 * Posted on the EventBus when an item was liked, commented on or saved: data (also payload) is the
 * item's JSON as the server returned it, type its kind ("Post", "Notification", "Blog", ...).
 */
public class PostEvent {
    public final String data;
    /**
     * Holds the same JSON as data, so subscribers can read either field.
     */
    public final String payload;
    public final String type;

    public PostEvent(String data, String type) {
        this.data = data;
        this.payload = data;
        this.type = type;
    }
}
