/*
 * A list of Conversation values that can be copied from any collection of a Conversation subtype.
 * It is searched either by conversation id or by participant id.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

public class ConversationList extends ArrayList<Conversation> {
    public ConversationList() {
    }

    public ConversationList(Collection<? extends Conversation> collection) {
        super(collection);
    }

    public Conversation findById(String chatId) {
        for (Conversation c : this) {
            if (c.getId().equals(chatId))
                return c;
        }

        return null;
    }

    /**
     * Returns the first conversation in list order that has a participant with an equal id, or
     * null. Unlike Chat.findUser, this matches the given id rather than skipping it.
     */
    public Conversation findByUserId(String id) {
        for (Conversation c : this) {
            for (User u : c.getUsers()) {
                if (u.getId().equals(id))
                    return c;
            }
        }

        return null;
    }
}
