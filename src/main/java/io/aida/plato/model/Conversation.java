/*
 * The common view of a conversation that ConversationList uses for its lookups by id and by user.
 */
package io.aida.plato.model;

public interface Conversation {
    User findUser(String userId);
    String getId();
    int getUnreadCount();
    String getTitle();
    UserList getUsers();
}
