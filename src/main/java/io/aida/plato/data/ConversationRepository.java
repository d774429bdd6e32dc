/*
 * Calls the server's chat endpoints for the current user and mirrors each fetched chat into a
 * per-attendee UserConversationRepository, which holds the unread count. Every fetch or update of
 * a chat goes through keep, which adds new unread messages to the stored count; markRead sets the
 * count back to zero. Network calls need a current user from UserService and report failure at
 * once without one. The store is keyed by the attendee identity in PrefsHelper.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.connects.ConversationEvent;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.model.CommentList;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserConversationRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

/**
 * The signed-in user's chats: fetched from the server and kept with their unread counts in the
 * local conversation store.
 */
public class ConversationRepository {

    private final Context context;
    private final Level level;
    /**
     * Supplies the user whose credentials sign each request and whose id builds the chats URL.
     */
    private final UserService userService;

    public ConversationRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.userService = new UserService(context, level);
    }

    /**
     * A new store is made on each call, so it follows whatever attendee identity is stored at that
     * moment.
     */
    private UserConversationRepository store() {
        return new UserConversationRepository(context, level, PrefsHelper.getAttendeeIdentity(context));
    }

    /**
     * Stores the chat, keeping its unread count, and adds the given number of new unread messages.
     */
    private Chat keep(UserConversationRepository store, Chat chat, int newUnread) {
        // The old count is read before the save so that it is kept: a stored 2 plus a newUnread of
        // 1 gives 3, which is written to the store and onto the returned chat. A chat not yet
        // stored starts from 0.
        Chat stored = store.findById(chat.getId());
        int unread = (stored == null ? 0 : stored.getUnreadCount()) + newUnread;
        store.save(chat);
        store.setUnread(chat, unread);
        chat.setUnreadCount(unread);
        return chat;
    }

    public void fetchChats(final Callback<ChatList> callback) {
        User user = userService.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        String url = level.getDefaultJsonUrl(String.format("users/%s/chats", user.getId()));
        RequestBuilder.create(context.getApplicationContext(), user).newRequest(url)
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                // Each chat is stored with no new unread messages, so counts already stored carry
                // over onto the returned list.
                ChatList chats = new ChatList(JsonUtils.parseArray(json));
                UserConversationRepository store = store();
                for (Chat chat : chats) {
                    keep(store, chat, 0);
                }
                callback.onResult(true, chats);
            }
        });
    }

    /**
     * The stored chat with its unread count, or null when it is not stored or nobody is signed in.
     */
    public Chat findChat(String chatId) {
        // Checked first because the store is keyed by that identity.
        if (PrefsHelper.getAttendeeIdentity(context) == null) {
            return null;
        }
        return store().findById(chatId);
    }

    /**
     * A new message arrived for this chat: the chat is fetched, stored with one more unread
     * message, and a ConversationEvent tells open screens.
     */
    public void syncConversation(final String chatId) {
        // Passes one new unread message and no callback, so the result shows only in the store and
        // through the ConversationEvent.
        fetchChat(chatId, 1, null);
    }

    public void fetchChat(String chatId, Callback<Chat> callback) {
        fetchChat(chatId, 0, callback);
    }

    /**
     * Shared by both public entry points: newUnread is 1 for an incoming message and 0 for a plain
     * fetch.
     */
    private void fetchChat(final String chatId, final int newUnread, final Callback<Chat> callback) {
        User user = userService.getCurrentUser();
        if (user == null) {
            if (callback != null) callback.onResult(false, null);
            return;
        }
        RequestBuilder.create(context.getApplicationContext(), user)
                .newRequest(level.getDefaultJsonUrl(String.format("chats/%s", chatId)))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                if (callback != null) callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                Chat chat = keep(store(), new Chat(JsonUtils.parseObject(json)), newUnread);
                // Posted after the store holds the new count, so screens that reload on this event
                // read the updated chat.
                de.greenrobot.event.EventBus.getDefault().post(new ConversationEvent(chatId));
                if (callback != null) callback.onResult(true, chat);
            }
        });
    }

    public void fetchMessages(String chatId, final Callback<CommentList> callback) {
        User user = userService.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        RequestBuilder.create(context.getApplicationContext(), user)
                .newRequest(level.getDefaultJsonUrl(String.format("chats/%s/messages", chatId)))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                callback.onResult(true, new CommentList(JsonUtils.parseArray(json)));
            }
        });
    }

    /**
     * Blank messages fail without a request; on success the callback gets the raw message JSON.
     */
    public void sendMessage(String chatId, String text, final Callback<String> callback) {
        User user = userService.getCurrentUser();
        // A text of only spaces counts as blank. The text sent is trimmed, so "  hi " goes out as
        // "hi".
        if (user == null || text == null || text.trim().isEmpty()) {
            callback.onResult(false, null);
            return;
        }
        RequestBuilder.create(context.getApplicationContext(), user)
                .postRequest(level.getDefaultJsonUrl(String.format("chats/%s/messages", chatId)))
                .setMultipartParameter("text", text.trim())
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                callback.onResult(true, json);
            }
        });
    }

    public void setMuted(String chatId, boolean muted, final Callback<Chat> callback) {
        User user = userService.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        RequestBuilder.create(context.getApplicationContext(), user)
                .postRequest(level.getDefaultJsonUrl(String.format("chats/%s/%s", chatId, muted ? "mute" : "unmute")))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                // The chat in the server's reply is stored with no new unread messages, so its
                // local unread count is kept.
                callback.onResult(true, keep(store(), new Chat(JsonUtils.parseObject(json)), 0));
            }
        });
    }

    /**
     * Clears only the local count, in the store and on the given chat; no request is sent. Without
     * a signed-in attendee nothing changes.
     */
    public void markRead(Chat chat) {
        if (PrefsHelper.getAttendeeIdentity(context) != null) {
            store().setUnread(chat, 0);
            chat.setUnreadCount(0);
        }
    }
}
