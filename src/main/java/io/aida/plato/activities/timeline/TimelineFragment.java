/*
 * Shows a feature's timeline in a RecyclerView and keeps it in step with network loads, paging,
 * EventBus messages and the post composer in the header row. loadData fetches the first page
 * through TimelineService and then fills the adapter from loadAsync, sorted newest first; reaching
 * the last row calls loadNextPage, which asks for the page keyed by the last item's id and appends
 * only items not already shown. The fields pageLoading and hasMore, with the base class's loading
 * state, gate both paths so a page request never starts while another page or a full reload is
 * pending. New posts go through PostRepository with the picture held in pickedImage, and edits and
 * deletes change the adapter in place. EventBus registration spans onViewCreated to onDestroyView.
 */
package io.aida.plato.activities.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostChangedEvent;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.PostRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.TimelineService;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.CommentableList;
import io.aida.plato.model.PlatoNotification;
import io.aida.plato.model.TimelineHeader;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The Timeline tab: the feature's posts and notifications, newest first, refreshed by pulling
 * down, with older pages loaded when the end of the list is reached. Its header row writes a post
 * with an optional picture; a long press on one's own post edits or deletes it.
 */
public class TimelineFragment extends BaseFragment {
    /**
     * Request code that links onActivityResult back to the picker started from the header's photo
     * button.
     */
    private static final int PICK_IMAGE = RequestCodes.pickImage;

    private String featureId;
    private TimelineService loader;
    private PostRepository posts;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private TimelineAdapter adapter;
    /**
     * True from sending a next-page request until its callback runs, so repeated scroll events at
     * the end of the list do not send the same request again.
     */
    private boolean pageLoading;
    /**
     * False until the first load finishes; it becomes true only after a full page (at least
     * AppConfig.getDefaultPageSize() items), so a short page stops further paging.
     */
    private boolean hasMore;
    /**
     * Local copy of the chosen picture, sent with the next post; cleared after a successful post
     * or a failed copy.
     */
    private File pickedImage;
    /**
     * Preview in the header row; it stays null until bindHeader runs, which is why showPickedImage
     * checks it.
     */
    private ImageView headerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "feature_id"; the loader, the repository and the adapter are
        // all built for this one feature.
        featureId = getArguments().getString("feature_id");
        loader = new TimelineService(getActivity(), featureId, level);
        posts = new PostRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before super.onViewCreated so the fragment is already subscribed for anything
        // the base class does in that call; onEvent still checks the adapter for null.
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new TimelineAdapter(this, level, featureId);
        list.setLayoutManager(layoutManager);
        // The unwrapped adapter stays in the field because paging, duplicate checks and event
        // updates read and change it directly.
        list.setAdapter(wrapAdapter(adapter));
    }

    @Override
    protected void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running is ignored; startLoading is also what submitPost
                // calls to reload the timeline after posting.
                if (!isLoading()) {
                    startLoading();
                }
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only when more exist, no page or full reload is pending, and the last
                // visible position reaches the adapter's last index. With 20 items, position 19
                // satisfies 19 >= 19 and loads; position 18 does not.
                if (hasMore && !pageLoading && !isLoading() && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.applyTo(getView());
    }

    /** Fetches the first page; what is stored shows whether or not the fetch worked. */
    @Override
    protected void loadData() {
        loader.load(new Callback<CommentableList>() {
            @Override
            public void onResult(final boolean success, final CommentableList fetched) {
                // The fragment may have been detached while the request ran, so the result is
                // dropped rather than touching views.
                if (!isActive()) {
                    return;
                }
                loader.loadAsync(new ResultHandler<CommentableList>(TimelineFragment.this) {
                    @Override
                    protected void onResult(boolean ok, CommentableList content) {
                        adapter.setItems(newestFirst(content));
                        // hasMore comes from the network result, not from the content shown: with
                        // a page size of 20, fetching 20 items allows paging, 7 stops it, and a
                        // failed fetch always stops it.
                        hasMore = success && fetched != null && fetched.size() >= AppConfig.getDefaultPageSize();
                        // Stops the pull spinner and clears the base loading state, which lets
                        // pulls and paging start again.
                        swipeRefresh.setRefreshing(false);
                        finishLoading();
                        if (!success) {
                            ToastHelper.showToast(getActivity(), translator.get("connection.message.error"));
                        }
                    }
                });
            }
        });
    }

    /** The page after the last item shown: list_key names the feature, item_key that item. */
    private void loadNextPage() {
        List<Commentable> shown = adapter.getItems();
        final Commentable last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        // An empty list, or the header in last place, leaves no item id to page from, so paging
        // stops until the next full load.
        if (last == null || last instanceof TimelineHeader) {
            hasMore = false;
            return;
        }
        // Set before the request so scroll events arriving meanwhile fail the pageLoading check.
        pageLoading = true;
        loader.loadWithKeys(featureId, last.getId(), new Callback<CommentableList>() {
            @Override
            public void onResult(boolean success, CommentableList page) {
                // Cleared before the isActive check so the flag never stays set after a dropped
                // result.
                pageLoading = false;
                if (!isActive()) {
                    return;
                }
                // Items from the new page that match one already shown by type and id are skipped.
                List<Commentable> added = new ArrayList<>();
                if (success && page != null) {
                    for (Commentable item : page) {
                        if (!contains(item)) {
                            added.add(item);
                        }
                    }
                }
                // Also requires something new: a full page made only of items already shown would
                // otherwise request the same page on every scroll. With page size 20, 20 returned
                // items that are all duplicates leave added empty, so hasMore becomes false.
                hasMore = success && page != null && page.size() >= AppConfig.getDefaultPageSize() && !added.isEmpty();
                if (!added.isEmpty()) {
                    // Only the new items are sorted and appended; items already shown keep their
                    // order.
                    adapter.addItems(newestFirst(added));
                }
            }
        });
    }

    /**
     * Linear scan over every shown item for each candidate, so a page costs shown-count times
     * page-size comparisons. An item with a null id never matches and is always added.
     */
    private boolean contains(Commentable item) {
        for (Commentable shown : adapter.getItems()) {
            if (shown.getType().equals(item.getType()) && item.getId() != null && item.getId().equals(shown.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Newest first by time (the header's time is now, so it stays first); items without a time go last. */
    private static List<Commentable> newestFirst(List<? extends Commentable> items) {
        // Sorts a copy, so the list passed in keeps its order.
        List<Commentable> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<Commentable>() {
            @Override
            public int compare(Commentable a, Commentable b) {
                Date x = a.getTime();
                Date y = b.getTime();
                // Later dates first, because y is compared to x; items without a time sort after
                // every dated one. Times 10:00, none and 12:00 come out as 12:00, 10:00, none.
                return x == null ? (y == null ? 0 : 1) : y == null ? -1 : y.compareTo(x);
            }
        });
        return sorted;
    }

    /** Counts of a post or notification liked or commented on elsewhere. */
    public void onEvent(PostEvent event) {
        // Events can arrive before bindViews creates the adapter; empty payloads carry nothing to
        // parse.
        if (adapter == null || event.data == null || event.data.isEmpty()) {
            return;
        }
        // The event type picks the model built from the JSON payload; any other type is ignored,
        // and the parsed copy goes to adapter.replace.
        if ("Post".equals(event.type)) {
            adapter.replace(new TimelinePostLike(JsonUtils.parseObject(event.data)));
        } else if ("Notification".equals(event.type)) {
            adapter.replace(new PlatoNotification(JsonUtils.parseObject(event.data)));
        }
    }

    /** Wires the header row (built by the adapter) that writes a post. */
    void bindHeader(View header) {
        final EditText text = (EditText) header.findViewById(R.id.post_text);
        Button photo = (Button) header.findViewById(R.id.add_photo);
        // Final so submitPost can disable it while a post is being sent.
        final Button post = (Button) header.findViewById(R.id.post_button);
        headerImage = (ImageView) header.findViewById(R.id.post_image);
        theme.styleCard(header, Arrays.asList((TextView) text));
        theme.styleButtons(Arrays.asList(photo, post));
        text.setHint(translator.get("post.labels.write_post"));
        photo.setText(translator.get("post.labels.add_photo"));
        post.setText(translator.get("post.labels.post"));
        // Rebinding the header reapplies the preview, so a picture already picked stays visible.
        showPickedImage();
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        // The chosen content comes back in onActivityResult under PICK_IMAGE.
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                    }
                });
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        submitPost(text, post);
                    }
                });
            }
        });
    }

    private void submitPost(final EditText text, final Button post) {
        // Disabled to block double submissions; it is enabled again on either outcome, but only if
        // the fragment is still active.
        post.setEnabled(false);
        // pickedImage is null for a text-only post.
        posts.createPost(text.getText().toString(), pickedImage, false, null, new Callback<TimelinePostLike>() {
            @Override
            public void onResult(boolean success, TimelinePostLike result) {
                if (!isActive()) {
                    return;
                }
                post.setEnabled(true);
                if (success) {
                    // On success the composer and the preview are cleared, and startLoading
                    // reloads the timeline so the new post appears.
                    text.setText("");
                    pickedImage = null;
                    showPickedImage();
                    ToastHelper.showToast(getActivity(), translator.get("post.message.success"));
                    startLoading();
                } else {
                    ToastHelper.showToast(getActivity(), translator.get("post.message.error"));
                }
            }
        });
    }

    /** Copies the chosen picture into the user images folder, to go with the next post. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without a URI leave the current pick as
        // it is.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // Named from the current time in milliseconds with a .png extension whatever the
            // source format, inside the level's user images folder.
            File file = new File(FileStorage.getUserImagesDir(getActivity(), level), System.currentTimeMillis() + ".png");
            FileStorage.copy(getActivity(), data.getData(), file);
            pickedImage = file;
        } catch (Exception e) {
            // A failed copy also drops any earlier pick, so the next post goes without a picture.
            pickedImage = null;
            ToastHelper.showToast(getActivity(), translator.get("post.message.image_error"));
        }
        showPickedImage();
    }

    private void showPickedImage() {
        if (headerImage != null) {
            // The preview is visible exactly when a picture is picked.
            headerImage.setVisibility(pickedImage == null ? View.GONE : View.VISIBLE);
            if (pickedImage == null) {
                headerImage.setImageDrawable(null);
            } else {
                Picasso.with(getActivity()).load(pickedImage).into(headerImage);
            }
        }
    }

    /** One's own post: save its edited text, or delete it. */
    void editPost(final TimelinePostLike post) {
        // The dialog's field starts with the post's current text.
        final EditText input = new EditText(getActivity());
        input.setText(post.getText());
        new AlertDialog.Builder(getActivity())
                .setView(input)
                .setPositiveButton(translator.get("post.labels.save"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        posts.updatePost(input.getText().toString(), post, new Callback<TimelinePostLike>() {
                            @Override
                            public void onResult(boolean success, TimelinePostLike updated) {
                                if (!isActive()) {
                                    return;
                                }
                                if (success) {
                                    // The adapter takes the server's updated copy, and a
                                    // PostChangedEvent with its string form and type "Post" tells
                                    // other screens.
                                    adapter.replace(updated);
                                    EventBus.getDefault().post(new PostChangedEvent(updated.toString(), "Post"));
                                } else {
                                    ToastHelper.showToast(getActivity(), translator.get("post.message.error"));
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(translator.get("post.labels.delete"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button deletes at once, with no further confirmation.
                        posts.deletePost(post, new Callback<TimelinePostLike>() {
                            @Override
                            public void onResult(boolean success, TimelinePostLike result) {
                                if (!isActive()) {
                                    return;
                                }
                                if (success) {
                                    // Removes the same post object that was passed to editPost.
                                    adapter.remove(post);
                                } else {
                                    ToastHelper.showToast(getActivity(), translator.get("post.message.error"));
                                }
                            }
                        });
                    }
                })
                .create().show();
    }
}
