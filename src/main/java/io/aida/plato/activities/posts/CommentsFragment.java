/*
 * Shows the comment thread of one item and lets the user add a comment to it. onCreate reads the
 * item's type, identity and feature id from the fragment arguments and picks the
 * SocialActionRepository implementation that serves that type. loadComments hides the list behind
 * a spinning overlay, fetches the comments for identity, and builds a fresh PostsAdapter from the
 * result. The editor's done action posts the text through the same repository, then reloads the
 * list and broadcasts a PostEvent so other screens can update their counts. bindViews must have
 * run before applyTheme, setupListeners or loadComments, since all three dereference the view
 * fields it sets.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.data.BlogLikeService;
import io.aida.plato.data.Callback;
import io.aida.plato.data.NotificationRepository;
import io.aida.plato.data.PostActions;
import io.aida.plato.data.PresentationActions;
import io.aida.plato.data.PrivateMessageActions;
import io.aida.plato.data.SocialActionRepository;
import io.aida.plato.model.CommentList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class CommentsFragment extends BaseFragment {

    /**
     * Chosen in onCreate from the "type" argument. It stays null when the type matches none of the
     * five cases, and then the first fetch or post throws NullPointerException.
     */
    private SocialActionRepository commentService;

    private PostsAdapter adapter;
    private EditText commentInput;
    private View editContainer;
    private RecyclerView list;
    private View overlay;
    private ProgressWheel postingProgress;
    private ProgressWheel overlayProgress;

    private LocalizedStrings strings;

    /**
     * Id of the item whose comments are shown; it is passed unchanged to both fetchComments and
     * postComment.
     */
    private String identity;
    private String type;
    private String featureId;

    @Override
    protected int getLayoutId() {
        return R.layout.post_comments;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        strings = new LocalizedStrings(getActivity(), level);
        type = arguments.getString("type");
        identity = arguments.getString("identity");
        featureId = arguments.getString("feature_id");
        // A switch on a String throws NullPointerException when the "type" argument is missing.
        switch (type) {
            case "Post":
                commentService = new PostActions(getActivity(), level, featureId);
                break;
            case "Notification":
                commentService = new NotificationRepository(getActivity(), level);
                break;
            case "Presentation":
                commentService = new PresentationActions(getActivity(), level, featureId);
                break;
            case "PrivateMessage":
                commentService = new PrivateMessageActions(getActivity(), level);
                break;
            case "Blog":
                commentService = new BlogLikeService(getActivity(), level, featureId);
                break;
        }
    }

    @Override
    public void refresh() {
        startLoading();
    }

    @Override
    protected void loadData() {
        loadComments();
    }

    /**
     * Each call re-shows the overlay, so the list is hidden until the reply arrives. The callback
     * ignores failures, so on an unsuccessful fetch the overlay and its spinner stay on screen.
     */
    private void loadComments() {
        list.setVisibility(View.GONE);
        overlay.setVisibility(View.VISIBLE);
        overlayProgress.spin();
        commentService.fetchComments(identity, new Callback<CommentList>() {
            @Override
            public void onResult(boolean success, CommentList data) {
                // Views are touched only when the fetch succeeded and isActive() returns true.
                if (success && isActive()) {
                    list.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.GONE);
                    showComments(data);
                }
            }
        });
    }

    /**
     * Each load builds a new layout manager and adapter instead of updating the old ones, so every
     * reload replaces the whole list. The adapter is passed through the base class's wrapAdapter
     * before it is set.
     */
    private void showComments(CommentList items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(CommentsFragment.this.getActivity());

        adapter = new PostsAdapter(getActivity(), level, items);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(wrapAdapter(adapter));
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleView(editContainer);
        themeHelper.styleTexts(Arrays.asList(commentInput));
        postingProgress.setBarColor(themeHelper.getProgressColor());
        commentInput.setHint(strings.get("comment.labels.comments_hint"));
    }

    @Override
    public void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        overlay = getView().findViewById(R.id.overlay);
        commentInput = (EditText) getView().findViewById(R.id.comment_edit);
        postingProgress = (ProgressWheel) getView().findViewById(R.id.posting_progress);
        overlayProgress = (ProgressWheel) getView().findViewById(R.id.overlay_progress);
        editContainer = getView().findViewById(R.id.edit_container);
    }

    @Override
    public void setupListeners() {
        postingProgress.setVisibility(View.GONE);

        // Only IME_ACTION_DONE is acted on; every other action returns false and is left to the
        // default handling.
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final String text = commentInput.getText().toString();
                    // Blank input shows the validation toast and returns true, consuming the
                    // action. Non-empty input leaves handled false even though it starts the post.
                    if (StringUtils.isEmpty(text)) {
                        ToastHelper.showToast(getActivity(), strings.get("comment.message.validation"));
                        handled = true;
                    } else {
                        postingProgress.setVisibility(View.VISIBLE);
                        postingProgress.spin();
                        commentService.postComment(identity, text, new Callback<String>() {
                            @Override
                            public void onResult(boolean success, String data) {
                                // The spinner is hidden before either outcome is reported, and the
                                // reply is dropped entirely if isActive() returns false.
                                if (isActive()) {
                                    postingProgress.setVisibility(View.GONE);
                                    if (success) {
                                        commentInput.setText("");
                                        loadComments();
                                        // update the posts item count
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(data, type));
                                        Snackbar.make(getView(), strings.get("comment.message.success"), Snackbar.LENGTH_LONG).show();

                                    } else {
                                        Snackbar.make(getView(), strings.get("comment.message.error"), Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }
                return handled;

            }

        });

        // Without an attendee identity, the input is disabled, so the done action above can never
        // fire. The hint is also replaced with the login prompt.
        if (!PrefsHelper.hasAttendeeIdentity(getActivity())) {
            commentInput.setEnabled(false);
            commentInput.setHint(strings.get("comment.message.login_to_post"));

        }
    }

}
