package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * A list of users (speakers, participants, leaderboard rows).
 */
public class UserList extends ArrayList<User> {
    public UserList() {
    }

    /**
     * The new list holds the same User objects as the collection.
     */
    public UserList(Collection<? extends User> users) {
        super(users);
    }

    public UserList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new User(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * A copy of this list, so callers can filter without changing it.
     */
    public UserList getUsers() {
        return new UserList(this);
    }

    /**
     * Users whose name, company or designation contains the keyword, ignoring case.
     */
    public UserList findUsers(String keyword) {
        UserList found = new UserList();
        for (User user : this) {
            // getName is never null here, but a null company or designation simply does not match.
            if (contains(user.getName(), keyword) || contains(user.getCompany(), keyword)
                    || contains(user.getDesignation(), keyword)) {
                found.add(user);
            }
        }
        return found;
    }

    /**
     * Users whose display name contains the query, ignoring case, in list order.
     */
    public UserList filterUsers(String query) {
        UserList found = new UserList();
        for (User user : this) {
            if (contains(user.getDisplayName(), query)) {
                found.add(user);
            }
        }
        return found;
    }

    private static boolean contains(String text, String part) {
        // A null text never matches, and a null part throws. An empty part matches any non-null
        // text. Both sides are lowercased in the default locale.
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }
}
