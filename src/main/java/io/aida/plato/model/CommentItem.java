/*
 * Parses a private-message thread from JSON and serves it as a Conversation, with its identity
 * string as the id. The type defaults to "PrivateMessage" and the unread count to 0. Participants
 * come from the "users" array.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A private message thread, listed with chats; its comments are fetched by identity and type.
 */
public class CommentItem extends JsonModel implements Conversation {
    private final String identity;
    private final String type;
    private final String title;
    private final int unreadCount;
    private final UserList users;

    public CommentItem(JSONObject json) {
        super(json.toString());
        identity = JsonUtils.getString(json, "identity");
        type = JsonUtils.getStringOr(json, "type", "PrivateMessage");
        title = JsonUtils.getString(json, "title");
        unreadCount = JsonUtils.getIntegerOr(json, "unread_count", 0);
        users = new UserList(JsonUtils.getArray(json, "users"));
    }

    public String getIdentity() {
        return identity;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return identity;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public UserList getUsers() {
        return users;
    }

    /**
     * The first participant other than the given user, or null.
     */
    @Override
    public User findUser(String userId) {
        // For users [A, B] and userId A this returns B. With only A listed, or no users, it
        // returns null. With three or more users, only the first one that differs is returned.
        for (User u : users) {
            if (!u.getId().equals(userId)) {
                return u;
            }
        }
        return null;
    }
}
