/*
 * Holds Chat objects parsed from a JSON array in array order. findById is a linear scan that
 * returns the first chat with an equal id, or null.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ChatList extends ArrayList<Chat> {
    public ChatList() {
    }

    public ChatList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Chat(JsonUtils.getObjectAt(array, i)));
        }
    }

    public Chat findById(String chatId) {
        for (Chat c : this) {
            if (c.getId().equals(chatId))
                return c;
        }

        return null;
    }
}
