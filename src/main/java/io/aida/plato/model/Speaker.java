package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * A list of users (speakers, participants, leaderboard rows).
 */
public class Speaker extends ArrayList<User> {
    public Speaker() {
    }

    public Speaker(Collection<? extends User> users) {
        super(users);
    }

    public Speaker(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new User(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * A copy of this list, so callers can filter without changing it.
     */
    public Speaker getUsers() {
        return new Speaker(this);
    }

    /**
     * Users whose name, company or designation contains the keyword, ignoring case.
     */
    public Speaker findUsers(String keyword) {
        Speaker found = new Speaker();
        for (User user : this) {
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
    public Speaker filterUsers(String query) {
        Speaker found = new Speaker();
        for (User user : this) {
            if (contains(user.getDisplayName(), query)) {
                found.add(user);
            }
        }
        return found;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }
}
