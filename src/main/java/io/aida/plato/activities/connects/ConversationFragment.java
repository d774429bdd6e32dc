/*
 * Shows one chat's messages and sends new ones, keeping the list, the read state and the mute flag
 * in step with ConversationRepository. loadData covers the list with an overlay and fetches the
 * messages. Every later reload goes through the same loadMessages, which rebuilds the adapter and
 * marks the chat read; a reload follows a successful send or a ConversationRequestEvent from the
 * EventBus. While resumed, the fragment publishes toId in Plato.openConversationId. runAction
 * reads the server's mute state into the muted field, and toggleMute inverts that field.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.Plato;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.activities.posts.PostsAdapter;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConversationRepository;
import io.aida.plato.model.Chat;
import io.aida.plato.model.CommentList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

/**
 * One chat: its messages, newest first, a field that sends one with the keyboard's Done key, and its mute state
 * for the modal's action icon.
 */
public class ConversationFragment extends BaseFragment implements ModalFragment {

    private String chatId;
    private String toId;
    private ConversationRepository repository;
    /**
     * Last mute state reported by a successful runAction or toggleMute; it starts false, so a
     * toggleMute before any runAction asks to mute.
     */
    private boolean muted;
    private RecyclerView list;
    private View overlay;
    private View editContainer;
    private EditText input;
    private ProgressWheel postingProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // chatId keys every repository call and event match, while toId is the value published as
        // the open conversation.
        chatId = getArguments().getString("conversation_id");
        toId = getArguments().getString("to_id");
        repository = new ConversationRepository(getActivity(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.post_comments;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregistration in onDestroyView, so onEventMainThread fires only while
        // the views it reloads exist.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** While the chat shows, a push for it only reloads the messages (see PlatoNotification). */
    @Override
    public void onResume() {
        super.onResume();
        // Publishes toId, not chatId, as the conversation on screen.
        Plato.openConversationId = toId;
    }

    @Override
    public void onPause() {
        // Clears the shared id only if it still holds this chat's toId, so a conversation opened
        // over this one keeps its own entry.
        if (toId != null && toId.equals(Plato.openConversationId)) Plato.openConversationId = null;
        super.onPause();
    }

    public void onEventMainThread(ConversationRequestEvent event) {
        // Pushes for other chats are ignored, and an inactive fragment skips the reload because
        // loadMessages would touch its views.
        if (chatId.equals(event.getId()) && isActive()) loadMessages();
    }

    @Override
    public void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        overlay = getView().findViewById(R.id.overlay);
        editContainer = getView().findViewById(R.id.edit_container);
        input = (EditText) getView().findViewById(R.id.comment_edit);
        postingProgress = (ProgressWheel) getView().findViewById(R.id.posting_progress);
    }

    @Override
    public void setupListeners() {
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the view handles them as usual; Done is
                // consumed and sends the current text.
                if (actionId != EditorInfo.IME_ACTION_DONE) return false;
                send(input.getText().toString());
                return true;
            }
        });
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleView(editContainer);
        themeHelper.styleTexts(Arrays.asList(input));
        postingProgress.setBarColor(themeHelper.getProgressColor());
        input.setHint(translator.get("connect_message.labels.hint"));
    }

    @Override
    protected void loadData() {
        // Only the first load shows the overlay; reloads after a send or a push leave the current
        // messages visible until they are replaced.
        overlay.setVisibility(View.VISIBLE);
        loadMessages();
    }

    private void loadMessages() {
        repository.fetchMessages(chatId, new Callback<CommentList>() {
            @Override
            public void onResult(boolean success, CommentList messages) {
                if (!isActive()) return;
                overlay.setVisibility(View.GONE);
                finishLoading();
                if (!success) {
                    ToastHelper.showToast(getActivity(), translator.get("connect_message.message.load_error"));
                    return;
                }
                // A new layout manager and adapter are built on every successful load, so the list
                // always shows the latest fetch in full.
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                list.setAdapter(wrapAdapter(new PostsAdapter(getActivity(), level, messages)));
                // The chat counts as read only after its messages were shown; a failed load leaves
                // the unread count alone.
                markRead();
            }
        });
    }

    /** The chat's unread count drops to 0, and the conversations list hears of it. */
    private void markRead() {
        Chat chat = repository.findChat(chatId);
        // When the repository finds no chat for this id, nothing is marked and no
        // ConversationEvent is posted.
        if (chat != null) {
            repository.markRead(chat);
            de.greenrobot.event.EventBus.getDefault().post(new ConversationEvent(chatId));
        }
    }

    private void send(String text) {
        // Blank text never reaches the server; the validation toast explains why nothing happened.
        if (StringUtils.isBlank(text)) {
            ToastHelper.showToast(getActivity(), translator.get("comment.message.validation"));
            return;
        }
        postingProgress.setVisibility(View.VISIBLE);
        postingProgress.spin();
        repository.sendMessage(chatId, text, new Callback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                if (!isActive()) return;
                postingProgress.setVisibility(View.GONE);
                if (success) {
                    // The field is cleared only after success, so a failed send keeps the typed
                    // text for another try.
                    input.setText("");
                    loadMessages();
                } else {
                    ToastHelper.showToast(getActivity(), translator.get("connect_message.message.send_error"));
                }
            }
        });
    }

    /** Reports whether the chat is muted, as the server has it. */
    @Override
    public void runAction(final Callback<Object> callback) {
        repository.fetchChat(chatId, new Callback<Chat>() {
            @Override
            public void onResult(boolean success, Chat chat) {
                // On failure the cached flag keeps its last value and the callback receives null
                // instead of a Boolean.
                if (success) muted = chat.isMuted();
                callback.onResult(success, success ? muted : null);
            }
        });
    }

    /** Mutes the chat when it is not muted, and unmutes it when it is. */
    public void toggleMute(final Callback<Object> callback) {
        // On success the flag takes whatever the returned chat reports. On failure it stays as it
        // was, and the callback gets that unchanged value with success false.
        repository.setMuted(chatId, !muted, new Callback<Chat>() {
            @Override
            public void onResult(boolean success, Chat chat) {
                if (success) {
                    muted = chat.isMuted();
                } else if (isActive()) {
                    ToastHelper.showToast(getActivity(), translator.get("connect_message.message.mute_error"));
                }
                callback.onResult(success, muted);
            }
        });
    }

    @Override
    public int getMenuId() {
        // The same unmuted drawable is returned whatever the muted field holds.
        return R.drawable.unmuted_black;
    }
}
