/*
 * Lists conversations and keeps individual rows current as chats change. loadConversations fetches
 * the combined list, swaps it in and rebuilds the adapter. While the request runs it switches
 * between the loading overlay, the retry overlay and the list, and the retry button runs the same
 * load again. While the view exists the fragment is registered on the event bus; each
 * ConversationEvent looks up that chat and updates its row in place through the current adapter.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.CombinedListRepository;
import io.aida.plato.data.ConversationRepository;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ConversationList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.util.recycler.RecyclerStyler;

import java.util.Arrays;

public class ConversationsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ConversationsAdapter adapter;
    /**
     * Starts empty so loadData can build an empty list before any fetch finishes; each successful
     * fetch replaces it as a whole.
     */
    private ConversationList conversations = new ConversationList();
    private CombinedListRepository conversationsRepository;
    private ConversationRepository conversationRepository;
    protected View loadingOverlay;
    private View loadingContainer;
    private TextView loadingText;
    private View retryOverlay;
    private Button retryButton;
    private View retryContainer;
    private TextView retryText;
    private ProgressWheel progressWheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both repositories and the user service are created for the level passed in the fragment
        // arguments.
        Level level = getArguments().getParcelable("level");
        conversationsRepository = new CombinedListRepository(getActivity(), level);
        conversationRepository = new ConversationRepository(getActivity(), level);
        userService = new UserService(getActivity(), level);
    }

    @Override
    public void refresh() {
        loadConversations();
    }

    private void loadConversations() {
        // Retry is hidden and loading shown before the request, so each tap on retry restarts from
        // the loading state.
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel.spin();

        conversationsRepository.fetchCombinedList(new Callback<ConversationList>() {
            @Override
            public void onResult(boolean success, ConversationList response) {

                // Views are touched only while the fragment is active; a success while inactive
                // falls into the else branch, fails its isActive check there and does nothing.
                if (success && isActive()) {
                    conversations = response;
                    // Builds a new adapter around the new list, and the adapter field then points
                    // at it; this is the adapter onEvent updates.
                    setupRecyclerView();
                    loadingOverlay.setVisibility(View.GONE);
                } else {
                    if (isActive()) {
                        // On failure the previous list stays, and the retry overlay replaces the
                        // loading overlay.
                        ToastHelper.showToast(getActivity(), translator.translate("connect_message.message.load_error"));
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void onEvent(ConversationEvent conversationEvent) {
        // EventBus onEvent handlers run on the posting thread by default, so the work is moved to
        // the main looper because it touches the adapter and RecyclerView.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Chat chat = conversationRepository.findChat(conversationEvent.getId());

                // Nothing happens if the chat is not found or no adapter has been built yet.
                if (chat != null && adapter != null) {
                    adapter.updateConversation(chat);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleViews(retryContainer, Arrays.asList(retryText));
        themeHelper.styleViews(loadingContainer, Arrays.asList(loadingText));
        progressWheel.setBarColor(themeHelper.getPrimaryColor());
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        retryOverlay = getView().findViewById(R.id.retry_overlay);

        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);

        retryContainer = getView().findViewById(R.id.retry_container);
        retryText = (TextView) getView().findViewById(R.id.retry_text);

        retryButton = (Button) getView().findViewById(R.id.retry);

        // Both overlays start hidden; loadConversations shows them as the request progresses.
        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);

        progressWheel = (ProgressWheel) getView().findViewById(R.id.progress_wheel);
    }

    @Override
    public void setupListeners() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConversations();
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ConversationsAdapter(getActivity(), conversations, level);

        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes never change its own size, which lets it skip a
        // full relayout on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wrapAdapter(adapter));

        RecyclerStyler.style(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversations;
    }

    @Override
    protected void loadData() {
        // Builds the list from the current, initially empty, conversations and ends the base
        // loading state; refresh does the actual fetch.
        setupRecyclerView();
        finishLoading();
    }
}
