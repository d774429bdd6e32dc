/*
 * Shows one blog post in full and lets the user like it, open its comments, open its author or
 * open its location. onCreate builds the loader, like store and labels; bindViews tints icons and
 * finds views, and setupListeners wires the taps. loadData looks up the post in the cached list
 * and falls back to a network fetch through loadJob; both paths end in bindBlogDetails, which
 * renders the HTML content in a WebView with theme-coloured CSS. While its view exists the
 * fragment listens on the EventBus, so Blog PostEvents from the list or from this screen rebind
 * the shown post. It also stores, once per post, that the signed-in user has viewed it.
 */
package io.aida.plato.activities.blog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.PrefsHelper;
import io.aida.plato.model.ItemList;
import io.aida.plato.model.UserItem;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.model.Location;
import io.aida.plato.model.User;
import io.aida.plato.model.BlogPost;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.Callback;
import io.aida.plato.data.BlogLikeService;
import io.aida.plato.data.BlogViewService;
import io.aida.plato.data.BlogLoader;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class BlogDetailFragment extends io.aida.plato.activities.base.BaseFeatureFragment {

    protected io.aida.plato.activities.common.LocalizedStrings labels;
    /**
     * The post on screen: null until loadData or loadJob sets it, replaced by onEvent when a
     * matching PostEvent arrives, and read by every click listener at tap time.
     */
    public BlogPost blog;

    private Bitmap likeBitmap;
    private Bitmap commentBitmap;
    private Bitmap likeFilledBitmap;
    private Bitmap locationBitmap;

    private PrettyTime timeFormatter;
    private BlogLikeService likeStore;
    /**
     * Reads the cached blog list for loadData and fetches a single post by id for loadJob.
     */
    private BlogLoader blogLoader;

    public View contentContainer;

    public CoverImageView coverImage;
    public TextView titleText;
    private WebView contentWebView;
    public TextView shortDesc;
    public TextView authorName;
    public TextView timeText;
    public ImageView authorImage;
    private ImageView likeButton;
    private TextView likeCount;
    private ImageView commentButton;
    private TextView commentsCount;
    private ImageView locationIcon;
    private View locationContainer;
    private TextView locationTitle;
    private View bottomSeparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is taken from AppConfig once, when the fragment is created.
        timeFormatter = new PrettyTime().setLocale(io.aida.plato.AppConfig.getLocale(getActivity()));

        blogLoader = new BlogLoader(getActivity(), featureId, level);
        // Built with the same level and featureId as BlogAdapter's store, so likes saved from the
        // list are found here for that feature and level.
        likeStore = new BlogLikeService(getActivity(), level, featureId);
        labels = new io.aida.plato.activities.common.LocalizedStrings(getActivity(), level);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so events arrive only while the views
        // that bindBlogDetails writes to exist.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    // Refreshes this post when it was changed elsewhere (e.g. liked from the list).
    public void onEvent(PostEvent event) {
        // Only Blog events are handled; their payload is the JSON string the like service returned
        // for the post.
        if (event.type.equals("Blog")) {
            BlogPost blog = new BlogPost(JsonUtils.parseObject(event.payload));
            // Posts are matched by id rather than by reference, because the payload is always
            // parsed into a fresh BlogPost. Until this.blog is loaded, events are ignored.
            if (this.blog != null && blog.getId().equals(this.blog.getId())) {
                this.blog = blog;
                bindBlogDetails();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super ends delivery before the views are torn down.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void bindViews() {

        // All four icons are tinted with the theme icon colour before any view is bound. The like
        // handlers swap between likeBitmap and likeFilledBitmap, so both must exist before
        // setupListeners runs.
        likeBitmap = BitmapUtils.tint(getActivity(), R.drawable.like, theme.getIconColor());
        commentBitmap = BitmapUtils.tint(getActivity(), R.drawable.comments, theme.getIconColor());
        likeFilledBitmap = BitmapUtils.tint(getActivity(), R.drawable.like_filled, theme.getIconColor());
        locationBitmap = BitmapUtils.tint(getActivity(), R.drawable.location_black_filled, theme.getIconColor());

        // Every lookup goes through getView(), so this needs the fragment's view to be created
        // already.
        contentContainer = getView().findViewById(R.id.container);

        coverImage = (CoverImageView) getView().findViewById(R.id.image);
        titleText = (TextView) getView().findViewById(R.id.title);
        contentWebView = (WebView) getView().findViewById(R.id.content);
        shortDesc = (TextView) getView().findViewById(R.id.short_desc);
        authorName = (TextView) getView().findViewById(R.id.name);
        timeText = (TextView) getView().findViewById(R.id.time);
        authorImage = (ImageView) getView().findViewById(R.id.author);
        likeButton = (ImageView) getView().findViewById(R.id.like);
        likeCount = (TextView) getView().findViewById(R.id.like_count);
        commentButton = (ImageView) getView().findViewById(R.id.comment);
        commentsCount = (TextView) getView().findViewById(R.id.comments_count);
        locationIcon = (ImageView) getView().findViewById(R.id.location);
        locationContainer = getView().findViewById(R.id.location_container);
        locationTitle = (TextView) getView().findViewById(R.id.location_title);
        bottomSeparator = getView().findViewById(R.id.bottom_separator);

        // Only the like icon changes afterwards; the comment and location icons stay fixed.
        commentButton.setImageBitmap(commentBitmap);
        likeButton.setImageBitmap(likeBitmap);
        locationIcon.setImageBitmap(locationBitmap);

    }

    @Override
    public void setupListeners() {
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        // The post is captured when the tap is handled; its id goes into the
                        // record and into the like or unlike call.
                        final FeedItem feedItem = blog;
                        JSONObject data = new JsonBuilder()
                                .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                                .put("item_id", feedItem.getId())
                                .build();
                        final LikeRecord record = new LikeRecord(data);
                        // A stored record means the user already likes this post, so the tap
                        // unlikes; no record means the tap likes.
                        LikeRecord existing = likeStore.findById(feedItem.getId());
                        if (existing == null) {
                            // Show the liked state right away; reverted if the request fails.
                            showLikedIcon();
                            // Half alpha marks the request in flight until the callback restores
                            // alpha 1.
                            likeButton.setAlpha(0.5f);
                            likeStore.likeItem(feedItem, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String result) {
                                    // If the fragment has detached, the callback leaves the views
                                    // alone; the local store is still updated when the server
                                    // accepted the like.
                                    if (!isActive()) {
                                        if (success) likeStore.saveLocally(record);
                                        return;
                                    }
                                    likeButton.setAlpha(1f);

                                    if (!success || !isActive()) {
                                        ToastHelper.showToast(getActivity(), labels.get("connection.message.error"));
                                        // Puts back the outline icon that replaced the optimistic
                                        // filled one.
                                        likeButton.setImageBitmap(likeBitmap);
                                        return;
                                    }
                                    likeStore.saveLocally(record);
                                    showLikedIcon();
                                    // The result is parsed as the updated post so both counts come
                                    // from the server, e.g. a likes count going from 3 to 4 shows
                                    // "4".
                                    BlogPost blog = new BlogPost(JsonUtils.parseObject(result));
                                    likeCount.setText(formatCount(blog.getLikesCount()));
                                    commentsCount.setText(formatCount(blog.getCommentsCount()));
                                    // This fragment is registered too, so its own onEvent receives
                                    // this event and rebinds the whole post, WebView included.
                                    de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result, "Blog"));
                                }
                            });
                        } else {
                            // Unlike waits for success before switching to the outline icon.
                            likeButton.setAlpha(0.5f);
                            likeStore.unlikeItem(feedItem, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String result) {
                                    if (!isActive()) {
                                        // A detached fragment still removes the local record when
                                        // the server accepted the unlike, but touches no views.
                                        if (success) likeStore.remove(record);
                                        return;
                                    }

                                    likeButton.setAlpha(1f);
                                    if (!success || !isActive()) {
                                        ToastHelper.showToast(getActivity(), labels.get("connection.message.error"));
                                        return;
                                    }
                                    // Removal uses the record built from the current attendee id
                                    // and post id.
                                    likeStore.remove(record);
                                    showUnlikedIcon();

                                    BlogPost blog = new BlogPost(JsonUtils.parseObject(result));
                                    likeCount.setText(formatCount(blog.getLikesCount()));
                                    commentsCount.setText(formatCount(blog.getCommentsCount()));
                                    de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result, "Blog"));

                                }
                            });
                        }
                    }
                });
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CommentsModalActivity.class);
                // The comments screen receives the post's string form, its id, the feature id, the
                // level and the type Blog.
                new io.aida.plato.util.IntentBuilder(intent)
                        .put("level", level)
                        .put("data", blog.toString())
                        .put("identity", blog.getId())
                        .put("feature_id", featureId)
                        .put("type", "Blog")
                        .build();
                getActivity().startActivity(intent);
            }
        });

        authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A post without an author ignores the tap.
                User author = blog.getAuthor();
                if (author != null) {
                    openAuthorProfile(author);
                }
            }
        });

        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no location the tap does nothing; a location with neither an address nor
                // coordinates is also ignored below.
                Location location = blog.getLocation();
                if (location == null) {
                    return;
                }

                if (location.hasAddress() || location.hasCoordinates()) {
                    Intent intent = new Intent(getActivity(), LocationModalActivity.class);
                    new io.aida.plato.util.IntentBuilder(intent)
                            .put("level", level)
                            .put("location", location.toString())
                            .build();
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        // Content and error views stay hidden and progress stays shown until the fetch answers.
        contentContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        loadingIndicator.spin();
        blogLoader.fetch(itemId, new Callback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                // On failure the error view replaces the progress view only while the fragment is
                // active; a detached fragment drops the result.
                if (!success || !isActive()) {
                    if (isActive()) {
                        ToastHelper.showToast(getActivity(), labels.get("blog.message.error"));
                        progressView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // The fetched JSON becomes the current post, and it is bound before the content
                // container is made visible.
                blog = new BlogPost(JsonUtils.parseObject(result));
                bindBlogDetails();

                progressView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindBlogDetails() {

        // Returns early when the fragment is no longer active, since the fetch callback that calls
        // this can arrive late.
        if (!isActive()) {
            return;
        }

        titleText.setText(blog.getTitle());
        // shortDesc receives the raw content but is hidden; the WebView shows the rendered HTML
        // instead.
        shortDesc.setText(blog.getContent());
        shortDesc.setVisibility(View.GONE);

        // Both branches set visibility, so a rebind from onEvent follows the new post's cover
        // state.
        if (blog.hasCover()) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(blog.getCover());
        } else {
            coverImage.setVisibility(View.GONE);
        }

        User author = blog.getAuthor();

        if (author != null) {
            if (StringUtils.isNotBlank(author.getImageUrl())) {
                Picasso.with(getActivity())
                        .load(author.getImageUrl())
                        .into(authorImage);
            } else {
                Picasso.with(getActivity())
                        .load(R.drawable.profile_default)
                        .into(authorImage);
            }
            authorName.setText(author.getName());
        }
        timeText.setText(timeFormatter.format(blog.getCreatedAt()));

        // Wraps the post's HTML in a page whose CSS sets the theme text colour, a RobotoLight font
        // and images capped to the page width.
        final StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        // The mask drops the alpha byte so %06X gives exactly six hex digits, e.g. 0xFF333333
        // becomes #333333.
        sb.append("<style>body{color: ").append(String.format("#%06X", 0xFFFFFF & theme.getTextColor())).append("}");
        // The relative font URL resolves against the base URL given to loadDataWithBaseURL, which
        // is the assets folder.
        sb.append("@font-face{" +
                "font-family: RobotoLight;" +
                "src: url(\'Roboto-Light.ttf\')" +
                "}");
        sb.append("body{font-family: RobotoLight;}");

        // Figures and images are capped at full width with a 1em top gap; an image in a figure
        // that is its parent's first child gets no gap.
        sb.append("figure{margin:0;display:block}");
        sb.append("figure img{max-width:100%;margin-top:1em;vertical-align:top}");
        sb.append("img{max-width:100%;margin-top:1em;vertical-align:top}");
        sb.append("figure:first-child img{margin-top:0}");

        sb.append("</style></head>");

        sb.append("<body>");
        // The content is inserted as raw HTML without escaping.
        sb.append(blog.getContent());
        sb.append("</body>")
                .append("</html>");

        contentWebView.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html", "UTF-8", null);

        commentsCount.setText(formatCount(blog.getCommentsCount()));
        likeCount.setText(formatCount(blog.getLikesCount()));

        // For a logged-in user the icon is chosen from the local store, filled when a record for
        // this post id exists.
        LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                LikeRecord likeRecord = likeStore.findById(blog.getId());
                if (likeRecord != null) {
                    showLikedIcon();
                } else {
                    showUnlikedIcon();
                }
            }
        });

        // Visibility is set in both branches so a rebind follows the new post's location state.
        if (blog.getLocation() != null) {
            locationContainer.setVisibility(View.VISIBLE);
            locationTitle.setText(blog.getLocation().getTitle());
        } else {
            locationContainer.setVisibility(View.GONE);
        }
    }

    private void openAuthorProfile(User author) {
        Intent intent = new Intent(getActivity(), UserModalActivity.class);
        // The profile screen receives the author's string form and the level.
        new io.aida.plato.util.IntentBuilder(intent)
                .put("level", level)
                .put("user", author.toString())
                .build();
        getActivity().startActivity(intent);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // The page background comes from the theme; the WebView is made transparent below so that
        // background shows through.
        theme.applyBackground(getView());

        // The WebView is not in this list; its text colour comes from the CSS built in
        // bindBlogDetails.
        theme.applyTextColors(
                contentContainer,
                Arrays.asList(new TextView[]{titleText, shortDesc, authorName, timeText, likeCount, commentsCount, locationTitle})
        );

        contentWebView.setBackgroundColor(Color.TRANSPARENT);

        bottomSeparator.setBackgroundColor(theme.getSeparatorColor());

    }

    private void showLikedIcon() {
        likeButton.setImageBitmap(likeFilledBitmap);
    }

    private void showUnlikedIcon() {
        likeButton.setImageBitmap(likeBitmap);
    }

    private String formatCount(Integer count) {
        // Zero becomes an empty string, e.g. 0 gives "" and 7 gives "7"; a null count throws
        // NullPointerException when unboxed.
        return (count == 0) ? "" : String.valueOf(count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blog;
    }

    @Override
    protected void loadData() {
        // If itemId is found in the cached list the post binds at once with no network request;
        // otherwise loadJob(true) fetches it.
        blogLoader.loadCached(new ResultHandler<ItemList>(this) {
            @Override
            public void onResult(boolean success, ItemList result) {
                // findById yields null when the post is not in the cached list.
                blog = result.findById(itemId);
                if (blog == null) {
                    loadJob(true);
                } else {
                    bindBlogDetails();
                }
                // The view record and finishLoading run on both paths, even while the network fetch
                // is still pending.
                recordView();
                finishLoading();
            }
        });
    }

    // Stores a record that the signed-in user has opened this post, once.
    private void recordView() {
        // Runs only for a logged-in user, since the record needs the attendee identity.
        LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                BlogViewService blogViewService = new BlogViewService(getActivity(), featureId, level);
                // An existing record for itemId means the view is already stored, so opening the
                // post again stores nothing.
                UserItem record = blogViewService.findById(itemId);
                if (record == null) {
                    JSONObject data = new JsonBuilder()
                            .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                            .put("item_id", itemId)
                            .build();

                    // The record pairs the attendee id with the item id, the same shape as a like
                    // record.
                    blogViewService.saveRecord(new UserItem(data));
                }
            }
        });
    }
}
