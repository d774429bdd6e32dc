/*
 * Builds one conversation list from two sources fetched one after the other: chats from
 * ConversationRepository, then private message items from UserService. The second request starts
 * only after the first succeeds. The result therefore holds every chat first, followed by the
 * message items in the order they were received. A failure at either step reports (false, null)
 * and discards whatever was already gathered.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.model.CommentItem;
import io.aida.plato.model.ConversationList;
import io.aida.plato.model.PrivateMessage;

public class CombinedListRepository {

    private final ConversationRepository conversationRepository;
    private final UserService userService;

    public CombinedListRepository(Context context, Level level) {
        conversationRepository = new ConversationRepository(context, level);
        userService = new UserService(context, level);
    }

    public void fetchCombinedList(final Callback<ConversationList> callback) {

        conversationRepository.fetchChats(new Callback<ChatList>() {
            @Override
            public void onResult(boolean success, ChatList value) {
                if (success) {
                    final ConversationList result = new ConversationList();
                    for (Chat chat : value) {
                        result.add(chat);
                    }

                    userService.fetchPrivateMessages(new Callback<PrivateMessage>() {
                        @Override
                        public void onResult(boolean success, PrivateMessage value) {
                            if (success) {
                                for(CommentItem item : value) {
                                    result.add(item);
                                }
                                // Called once, only after both sources have been merged into
                                // result.
                                callback.onResult(true, result);
                            } else {
                                callback.onResult(false, null);
                            }
                        }
                    });
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }
}
