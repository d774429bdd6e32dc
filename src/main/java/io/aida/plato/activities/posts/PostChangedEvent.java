package io.aida.plato.activities.posts;

/**
 * Posted on the EventBus when a post was edited: data is the post's new JSON, type its kind.
 */
public class PostChangedEvent {
    /**
     * The edited post's JSON.
     */
    public final String data;
    public final String type;

    public PostChangedEvent(String data, String type) {
        this.data = data;
        this.type = type;
    }
}
