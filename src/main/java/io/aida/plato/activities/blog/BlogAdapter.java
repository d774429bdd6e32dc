/*
 * Binds blog posts from an ItemList into RecyclerView rows and wires each row's taps to the
 * detail, comments, author and location screens. The constructor tints four icon bitmaps and
 * builds one BlogLikeService, ThemeHelper and PrettyTime, and every BlogViewHolder shares them
 * through the outer instance. onCreateViewHolder inflates a holder whose constructor finds its
 * views and sets its click listeners once. onBindViewHolder then calls bindBlog, which stores the
 * post in the holder's blog field, so those listeners act on whichever post the row shows at click
 * time. Like taps go through LoginGuard, call the like service, update the local like store and
 * post a Blog PostEvent on the EventBus.
 */
package io.aida.plato.activities.blog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.model.ItemList;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.model.Location;
import io.aida.plato.model.User;
import io.aida.plato.model.BlogPost;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.FeatureFragmentFactory;
import io.aida.plato.data.BlogLikeService;
import io.aida.plato.data.Callback;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class BlogAdapter extends io.aida.plato.components.list.BaseItemAdapter {

    private final LayoutInflater inflater;
    /**
     * The four bitmaps are tinted once per adapter and shared by every holder, so binding a row
     * never re-tints; only likeIcon and likeFilledIcon are swapped later to show like state.
     */
    private final Bitmap likeIcon;
    private final Bitmap commentIcon;
    private final Bitmap likeFilledIcon;
    private final Bitmap locationIcon;
    /**
     * Local store of the signed-in user's likes, scoped by level and feature id; a post id found
     * here means the filled like icon is shown and the next tap unlikes.
     */
    private final BlogLikeService likeStore;
    private final ThemeHelper themeHelper;
    private final Level level;
    private final String featureId;
    protected io.aida.plato.activities.common.LocalizedStrings labels;

    /**
     * Formats each post's creation time as text relative to now; it is built once, so every row
     * uses the locale read in the constructor.
     */
    private PrettyTime timeFormatter;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the blog_item layout; viewType is passed on but createBlogViewHolder does
        // not use it.
        return createBlogViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BlogViewHolder instances.
        bindBlog((BlogViewHolder) holder, position);
    }

    public BlogAdapter(Context context,
                       ItemList blogList,
                       io.aida.plato.components.list.AdapterListener listener,
                       View emptyView,
                       Level level,
                       String featureId) {
        super(blogList, listener, emptyView);

        // The locale is taken from AppConfig once, when the adapter is built.
        timeFormatter = new PrettyTime().setLocale(io.aida.plato.AppConfig.getLocale(context));

        this.level = level;
        this.featureId = featureId;

        inflater = LayoutInflater.from(context);

        this.context = context;

        this.themeHelper = new ThemeHelper(context, level);

        // All four icons use the same theme icon colour, so the filled and outline like icons
        // match the comment and location icons.
        likeIcon = BitmapUtils.tint(context, R.drawable.like, themeHelper.getIconColor());
        commentIcon = BitmapUtils.tint(context, R.drawable.comments, themeHelper.getIconColor());
        likeFilledIcon = BitmapUtils.tint(context, R.drawable.like_filled, themeHelper.getIconColor());
        locationIcon = BitmapUtils.tint(context, R.drawable.location_black_filled, themeHelper.getIconColor());
        // The store is created with the same context, level and featureId as BlogDetailFragment's,
        // so a like saved from a row is found on the detail screen for that feature and level.
        likeStore = new BlogLikeService(context, level, featureId);
        labels = new io.aida.plato.activities.common.LocalizedStrings(context, level);
    }

    public BlogViewHolder createBlogViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; parent is still
        // passed so the layout's own parameters are resolved against it.
        return new BlogViewHolder(inflater.inflate(R.layout.blog_item, parent, false));
    }

    public void bindBlog(BlogViewHolder holder, int position) {
        // Every item in the list must be a BlogPost; any other type makes this cast throw
        // ClassCastException.
        holder.bindBlog((BlogPost) getItems().get(position));
    }

    /**
     * Holds one row's views and the post it currently shows. Listeners are created once per holder
     * and read the blog field when clicked, so after recycling they act on the newly bound post,
     * not the one shown when the holder was made.
     */
    public class BlogViewHolder extends BaseViewHolder {

        public View itemView;
        /**
         * Set by bindBlog; it is null until the first bind, and every click listener reads it.
         */
        public BlogPost blog;
        public View contentContainer;

        public CoverImageView coverImage;
        public TextView titleText;
        public TextView shortDesc;
        public TextView authorName;
        public TextView timeText;
        public ImageView authorImage;
        private final ImageView likeButton;
        private final TextView likeCount;
        private final ImageView commentButton;
        private final TextView commentsCount;
        /**
         * This field shadows the adapter's locationIcon bitmap, which is why the constructor
         * reaches the bitmap through BlogAdapter.this.
         */
        private final ImageView locationIcon;
        private final View locationContainer;
        private final TextView locationTitle;
        private final TextView contentText;
        public View bottomSeparator;

        public BlogViewHolder(final View itemView) {
            super(itemView);

            this.itemView = itemView;

            contentContainer = this.itemView.findViewById(R.id.container);
            coverImage = (CoverImageView) this.itemView.findViewById(R.id.image);
            titleText = (TextView) this.itemView.findViewById(R.id.title);
            shortDesc = (TextView) this.itemView.findViewById(R.id.short_desc);
            authorName = (TextView) this.itemView.findViewById(R.id.name);
            timeText = (TextView) this.itemView.findViewById(R.id.time);
            authorImage = (ImageView) this.itemView.findViewById(R.id.author);
            likeButton = (ImageView) this.itemView.findViewById(R.id.like);
            likeCount = (TextView) this.itemView.findViewById(R.id.like_count);
            commentButton = (ImageView) this.itemView.findViewById(R.id.comment);
            commentsCount = (TextView) this.itemView.findViewById(R.id.comments_count);
            locationIcon = (ImageView) this.itemView.findViewById(R.id.location);
            locationContainer = this.itemView.findViewById(R.id.location_container);
            locationTitle = (TextView) this.itemView.findViewById(R.id.location_title);
            contentText = (TextView) this.itemView.findViewById(R.id.content);
            bottomSeparator = this.itemView.findViewById(R.id.bottom_separator);

            // These icons are set once per holder; afterwards only the like icon changes, through
            // showLikedIcon and showUnlikedIcon.
            commentButton.setImageBitmap(commentIcon);
            likeButton.setImageBitmap(likeIcon);
            this.locationIcon.setImageBitmap(BlogAdapter.this.locationIcon);
            // The cover starts hidden; bindBlog shows it only for posts that have a cover.
            coverImage.setVisibility(View.GONE);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the post bound at click time, using the
                    // adapter's level and feature id with that post's id.
                    Intent intent = FeatureFragmentFactory.buildFeatureIntent(context, level, featureId, blog.getId());
                    context.startActivity(intent);
                }
            });

            // Theme colours do not depend on the post, so they are applied once per holder rather
            // than on every bind.
            applyTheme();

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentsModalActivity.class);
                    // The comments screen receives the post's string form, its id, the feature id,
                    // the level and the type Blog.
                    new io.aida.plato.util.IntentBuilder(intent)
                            .put("level", level)
                            .put("data", blog.toString())
                            .put("identity", blog.getId())
                            .put("feature_id", featureId)
                            .put("type", "Blog")
                            .build();
                    context.startActivity(intent);
                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginGuard.runIfLoggedIn(context, level, new LoginCallback() {
                        @Override
                        public void run() {
                            // Captures the post at tap time; the callbacks compare it with blog to
                            // tell whether the holder has since been rebound to another post.
                            final FeedItem fBlog = blog;
                            JSONObject data = new JsonBuilder()
                                    .put("user_id", PrefsHelper.getAttendeeIdentity(context))
                                    .put("item_id", fBlog.getId())
                                    .build();
                            // Pairs the attendee id with the post id; this record is saved after a
                            // successful like or passed to remove after a successful unlike.
                            final LikeRecord record = new LikeRecord(data);
                            // A stored record means the user already likes this post, so the tap
                            // unlikes; no record means the tap likes.
                            LikeRecord existing = likeStore.findById(fBlog.getId());
                            if (existing == null) {
                                // Half alpha marks the button busy while the request runs; each
                                // callback restores alpha 1.
                                likeButton.setAlpha(0.5f);
                                // Show the liked state right away; reverted if the request fails.
                                showLikedIcon();
                                likeStore.likeItem(fBlog, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean success, String result) {
                                        // The icon is set only while the holder still shows the
                                        // tapped post; a recycled holder keeps its own post's icon.
                                        likeButton.setAlpha(1f);

                                        if (!success) {
                                            ToastHelper.showToast(context, labels.get("connection.message.error"));
                                            if (blog == fBlog) showUnlikedIcon();
                                            return;
                                        }
                                        // The record is saved only after the server reports
                                        // success, so the next bind's findById matches what the
                                        // server accepted.
                                        likeStore.saveLocally(record);
                                        if (blog == fBlog) showLikedIcon();
                                        // BlogDetailFragment's onEvent parses this result and
                                        // rebinds its post when the ids match.
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result, "Blog"));
                                    }
                                });
                            } else {
                                // Unlike shows no change up front; the outline icon is set only
                                // once the server reports success.
                                likeButton.setAlpha(0.5f);
                                likeStore.unlikeItem(fBlog, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean success, String result) {
                                        likeButton.setAlpha(1f);
                                        if (!success) {
                                            ToastHelper.showToast(context, labels.get("connection.message.error"));
                                            return;
                                        }
                                        // Removal uses the record built from the current attendee
                                        // id and post id.
                                        likeStore.remove(record);
                                        if (blog == fBlog) showUnlikedIcon();
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result, "Blog"));

                                    }
                                });
                            }
                        }
                    });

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

                    // With no location the tap does nothing; a location with neither an address
                    // nor coordinates is also ignored below.
                    Location location = blog.getLocation();
                    if (location == null) {
                        return;
                    }

                    if (location.hasAddress() || location.hasCoordinates()) {
                        Intent intent = new Intent(context, LocationModalActivity.class);
                        // The location travels as its string form together with the level.
                        new io.aida.plato.util.IntentBuilder(intent)
                                .put("level", level)
                                .put("location", location.toString())
                                .build();
                        context.startActivity(intent);
                    }
                }
            });


        }

        public void applyTheme() {
            themeHelper.applyTextColors(contentContainer, Arrays.asList(new TextView[]{titleText, shortDesc, authorName, timeText, likeCount, commentsCount, locationTitle, contentText}));
            bottomSeparator.setBackgroundColor(themeHelper.getSeparatorColor());
        }

        public void bindBlog(final BlogPost blog) {
            this.blog = blog;

            titleText.setText(blog.getTitle());
            // shortDesc receives the raw content but is hidden on every bind; contentText below
            // shows the rendered HTML instead.
            shortDesc.setText(blog.getContent());
            shortDesc.setVisibility(View.GONE);

            // Both branches set visibility because holders are recycled; otherwise a previous
            // post's cover could stay visible on a post without one.
            if (blog.hasCover()) {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setCover(blog.getCover());
            } else {
                coverImage.setVisibility(View.GONE);
            }

            User author = blog.getAuthor();

            // With no author, the default image and no name are shown, not a recycled row's.
            if (author != null) {
                if (StringUtils.isNotBlank(author.getImageUrl())) {
                    Picasso.with(context).load(author.getImageUrl()).into(authorImage);
                } else {
                    Picasso.with(context).load(R.drawable.profile_default).into(authorImage);
                }
                authorName.setText(author.getName());
            } else {
                Picasso.with(context).load(R.drawable.profile_default).into(authorImage);
                authorName.setText("");
            }
            // Shows the creation time relative to now, using the shared formatter and its locale.
            timeText.setText(timeFormatter.format(blog.getCreatedAt()));

            // A count of zero shows as an empty label rather than 0; see formatCount.
            commentsCount.setText(formatCount(blog.getCommentsCount()));
            likeCount.setText(formatCount(blog.getLikesCount()));

            // runIfLoggedInOnly takes no level; for a logged-in user the icon is chosen from the
            // local store, filled when a record for this post id exists.
            LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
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

            // Visibility is set in both branches for the same recycling reason as the cover.
            if (blog.getLocation() != null) {
                locationContainer.setVisibility(View.VISIBLE);
                locationTitle.setText(blog.getLocation().getTitle());
            } else {
                locationContainer.setVisibility(View.GONE);
            }

            // The content is parsed as HTML, with images resolved by an image getter bound to
            // contentText and unsupported tags handled by HtmlTagHandler; END ellipsis trims text
            // the layout cannot fit.
            HtmlImageGetter imageGetter = new HtmlImageGetter(contentText, context);
            contentText.setText(Html.fromHtml(blog.getContent(), imageGetter, new HtmlTagHandler()));
            contentText.setEllipsize(TextUtils.TruncateAt.END);
        }

        private void openAuthorProfile(User author) {
            // The profile screen receives the author's string form and the level.
            Intent intent = new Intent(context, UserModalActivity.class);
            new IntentBuilder(intent)
                    .put("level", level)
                    .put("user", author.toString())
                    .build();
            context.startActivity(intent);
        }

        private String formatCount(Integer count) {
            // Zero becomes an empty string so zero counts leave the label blank, e.g. 0 gives ""
            // and 12 gives "12"; count is unboxed for the comparison, so a null value throws
            // NullPointerException.
            return (count == 0) ? "" : String.valueOf(count);
        }

        public void showLikedIcon() {
            likeButton.setImageBitmap(likeFilledIcon);
        }

        public void showUnlikedIcon() {
            likeButton.setImageBitmap(likeIcon);
        }
    }
}
