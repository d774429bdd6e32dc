/*
 * Modal screen that shows one timeline post or notification as an AdaptiveCard. onCreate reads the
 * extras. For "Post", it parses the data JSON into a TimelinePostLike, or leaves post null when
 * only item_id is given, so that loadContent fetches it through PostActions behind loading and
 * retry overlays. Any other type parses data as a PlatoNotification. The EventBus handlers update
 * the like and comment counts from a PostEvent, and redraw when a PostChangedEvent carries the
 * same post. onDestroy unregisters from the default EventBus.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.components.cards.AdaptiveCard;
import io.aida.plato.model.CardItem;
import io.aida.plato.data.Callback;
import io.aida.plato.data.PostActions;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.PlatoNotification;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.AppBarUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class TimelineItemModalActivity extends BaseModalActivity {

    private AdaptiveCard<CardItem> itemCard;
    /**
     * Created only for type "Post". loadPost dereferences it, and loadPost runs only when post is
     * null, which happens only on the "Post" path.
     */
    private PostActions postService;
    private View container;
    private Commentable post;
    private String itemId;
    private String type;
    private String featureId;
    protected View loadingOverlay;
    protected View retryOverlay;

    protected Button retryButton;

    private View loadingContainer;
    private TextView loadingText;
    private ProgressWheel progressWheel;
    private View retryContainer;
    private TextView retryText;
    private FrameLayout frame;

    private TabLayout tabs;
    private ViewPager pager;
    private BaseFragment contentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_item;
    }

    @Override
    protected String getTitleText() {
        // An empty string gives the modal no title text.
        return "";
    }

    @Override
    protected void onSetupDone() {
        loadContent();
    }

    @Override
    public void applyStyle() {

        themeHelper.styleRoot(container);

        tabs.setBackgroundColor(themeHelper.getPrimaryColor());
        tabs.setSelectedTabIndicatorColor(themeHelper.getAccentColor());

        themeHelper.styleButtons(Arrays.asList(retryButton));

        themeHelper.styleContainer(retryContainer, Arrays.asList(retryText));
        themeHelper.styleContainer(loadingContainer, Arrays.asList(loadingText));
        progressWheel.setBarColor(themeHelper.getProgressColor());

    }

    @Override
    public void initViews() {

        container = findViewById(R.id.container);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        frame = (FrameLayout) findViewById(R.id.frame);

        loadingOverlay = findViewById(R.id.loading_overlay);
        loadingContainer = findViewById(R.id.loading_container);
        loadingText = (TextView) findViewById(R.id.loading_text);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        retryOverlay = findViewById(R.id.retry_overlay);
        retryContainer = findViewById(R.id.retry_container);
        retryText = (TextView) findViewById(R.id.retry_text);
        retryButton = (Button) findViewById(R.id.retry);


        // Both overlays start hidden; only loadPost shows them.
        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPost(true);
            }
        });

        AppBarUtils.setupAppBar((ViewGroup) findViewById(R.id.appbarlayout));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String data = extras.getString("data");
        itemId = extras.getString("item_id");
        featureId = extras.getString("feature_id");
        type = extras.getString("type");
        // type.equals throws NullPointerException when the "type" extra is missing.
        if (type.equals("Post")) {
            postService = new PostActions(this, level, featureId);
            if (data != null) {
                post = new TimelinePostLike(JsonUtils.parseObject(data));
            } else if(itemId == null) {
                throw new RuntimeException("Either data or item_id should be present");
            }
        } else {
            // Every type other than "Post" is treated as a notification and expects the data
            // extra.
            post = new PlatoNotification(JsonUtils.parseObject(data));
        }
        resetView();
    }

    @Override
    public void loadContent() {
        // A post parsed from the extras is shown directly. Otherwise it is fetched by itemId.
        if (post != null) {
            showPostView();
        } else {
            loadPost(true);
        }
    }

    /**
     * The card wraps the existing container view rather than inflating a new one. It is bound,
     * given the post at position 0, and its media is forced to a 1:1 aspect ratio, drawn from the
     * top-left with FIT_START.
     */
    private void showPostView() {
        level.createStore(this).getCachedConfig();

        itemCard = new AdaptiveCard<>(container, level, this, themeHelper,
                false,
                false,
                true,
                null);

        itemCard.bind();

        itemCard.setItem(0, post);
        itemCard.mediaView.setAspectRatio(1, 1);
        itemCard.mediaView.setScaleType(ImageView.ScaleType.FIT_START);
        itemCard.mediaView.requestLayout();

    }


    /**
     * Receives the JSON that CommentsFragment posts after a comment is added. It is parsed
     * according to this screen's type, so any other type leaves the counts unchanged. itemCard
     * must already exist from showPostView.
     */
    public void onEvent(PostEvent postEvent) {
        FeedItem feedItem = null;
       if (type.equals("Post")) {
            feedItem = new TimelinePostLike(JsonUtils.parseObject(postEvent.data));
        }
        if (type.equals("Notification")) {
            feedItem = new PlatoNotification(JsonUtils.parseObject(postEvent.data));
        }
        if (feedItem != null) {
            itemCard.likesText.setText(formatCount(feedItem.getLikesCount()));
            itemCard.commentsText.setText(formatCount(feedItem.getCommentsCount()));
        }
        // A content fragment, when one is set, is refreshed so it reloads its data.
        if(contentFragment != null) {
            contentFragment.refresh();
        }
    }


    /**
     * Reacts only when both the event and this screen are of type "Post" and a post is shown. The
     * post is replaced only when TimelinePostLike.equals matches it. Because post is then
     * non-null, loadContent rebuilds the card through showPostView.
     */
    public void onEvent(PostChangedEvent postChangedEvent) {
        if(postChangedEvent.type.equals("Post") && type.equals("Post")) {
            if (post != null) {
                TimelinePostLike updatedPost = new TimelinePostLike(JsonUtils.parseObject(postChangedEvent.data));
                if (updatedPost.equals(post)) {
                    post = updatedPost;
                    loadContent();
                }
            }
        }
    }


    /**
     * A count of 0 gives an empty label; 12 gives "12". A null Integer throws when unboxed.
     */
    private String formatCount(Integer count) {
        return count == 0 ? "" : String.valueOf(count);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no further events reach this activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Hides the content and the retry overlay, and shows the spinning loading overlay. It then
     * fetches the post by itemId. On success it parses and builds the card, then reveals the
     * container. On failure it shows a toast and the retry overlay, whose button calls this method
     * again.
     */
    protected void loadPost(boolean retrieveFromRemote) {

        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel.spin();

        postService.fetchItemDetails(itemId, new Callback<String>() {
            @Override
            public void onResult(boolean success, String data) {
                if (success) {
                    post = new TimelinePostLike(JsonUtils.parseObject(data));
                    showPostView();
                    loadingOverlay.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else {
                    ToastHelper.showToast(TimelineItemModalActivity.this, strings.get("post.message.loading_error"));
                    loadingOverlay.setVisibility(View.GONE);
                    retryOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
