package io.aida.plato.components.gcm;

/**
 * A push message that arrived while the app is in the foreground; the home screen shows it.
 */
public class PushEvent {

    private final String title, text, actionUrl, imageUrl, type, id;

    /**
     * Values are stored as given, with no null checks; the event cannot change once built.
     */
    public PushEvent(String title, String text, String actionUrl, String imageUrl, String type, String id) {
        this.title = title;
        this.text = text;
        this.actionUrl = actionUrl;
        this.imageUrl = imageUrl;
        this.type = type;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
