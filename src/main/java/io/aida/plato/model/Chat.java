/*
 * Wraps one parsed chat object. The id, title, group flag and participant list are fixed at
 * construction, while the muted flag and unread count can be changed afterwards through setters.
 * As a Conversation it is what ConversationList searches by chat id and by participant id.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Chat extends Entity implements Conversation {
    /**
     * The unread count is not read from the JSON. It starts at zero and changes only through
     * setUnreadCount.
     */
    private int unreadCount = 0;
    private final String id;
    private final String title;
    private boolean muted;
    private final boolean group;
    private final UserList users;

    public Chat(JSONObject object) {
        super(object.toString());
        id = JsonUtils.getString(object, "id");
        title = JsonUtils.getString(object, "title");
        muted = JsonUtils.getBooleanOr(object, "is_muted", false);
        group = JsonUtils.getBooleanOr(object, "is_group", false);
        users = new UserList(JsonUtils.getArray(object, "users"));
    }

    // Returns the first participant whose id differs from the given one.
    @Override
    public User findUser(String userId) {
        // The scan stops at the first user in list order whose id differs from the argument. It
        // returns null when the list is empty or every participant has that id.
        for (User u : users) {
            if (!u.getId().equals(userId)) {
                return u;
            }
        }

        return null;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public UserList getUsers() {
        return users;
    }

    /**
     * The item id and the chat id are the same value as getId.
     */
    @Override
    public String getItemId() {
        return id;
    }


    public String getChatId() {
        return id;
    }
}
