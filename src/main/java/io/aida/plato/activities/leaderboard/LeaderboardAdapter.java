/*
 * Renders a leaderboard of users in a RecyclerView. Each row shows a rank taken from its list
 * position, a display name and an avatar. A user with a standing also gets a coloured chip with
 * the standing's image and title, plus optional points. The full UserList is kept as source while
 * rows holds what is displayed; filter swaps rows between all users and the query matches, then
 * redraws. Whether points appear is decided once from the feature's LeaderboardSettings, which are
 * found by name in the level's cached app config. For a logged-in viewer, their own row is
 * highlighted, and tapping any row opens UserModalActivity for that user.
 */
package io.aida.plato.activities.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.UserList;
import io.aida.plato.model.Standing;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    private final Context context;
    private Level level;
    /**
     * Unfiltered list that every filter call starts from; rows is what the adapter currently
     * displays.
     */
    private final UserList source;
    private UserList rows;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final PlatoApp app;
    private final LeaderboardSettings settings;
    private final boolean showPoints;
    /**
     * Set only inside the login callback in the constructor.
     */
    private User currentUser;

    public LeaderboardAdapter(Context context, UserList leaderboard, Level level, String featureId) {
        this.context = context;
        this.source = leaderboard;
        this.rows = leaderboard.getUsers();
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ThemeHelper(context, level);
        this.app = level.createStore(context).getCachedConfig();
        // The feature id is looked up by name. A feature without config is passed on as null,
        // which LeaderboardSettings replaces with an empty config.
        Feature feature = app.findFeatureByName(featureId);
        this.settings = new LeaderboardSettings(feature.getConfig());
        // Read once, so a change to the config takes effect only when a new adapter is built.
        this.showPoints = settings.shouldShowPoints();
        LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
            @Override
            public void run() {
                currentUser = new UserService(LeaderboardAdapter.this.context, LeaderboardAdapter.this.level).getCurrentUser();
            }
        });
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(inflater.inflate(R.layout.leaderboard_card, parent, false));
    }


    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        User user = rows.get(position);

        //Styling
        if(LoginGuard.isLoggedIn(context)){
            // The viewer's own row gets the highlight background and text colours.
            if(user.getId().equals(currentUser.getId())){
                holder.view.setBackgroundColor(theme.getHighlightColor());
                holder.nameView.setTextColor(theme.getHighlightTextColor());
                holder.rankView.setTextColor(theme.getHighlightTextColor());
            }else if(holder.user != null && holder.user.getId().equals(currentUser.getId())){
               theme.styleViews(holder.view, Arrays.asList(new TextView[]{holder.nameView, holder.rankView}));
            }
        }

        // The click listener reads this field, so it always opens the user now shown.
        holder.user = user;

        Standing standing = user.getStanding();

        holder.nameView.setText(user.getDisplayName());
        // The rank is the position within the current rows, so after filtering the matches are
        // renumbered from 1. For example, if two users match, they show ranks 1 and 2.
        holder.rankView.setText(String.valueOf(position + 1));

        if(StringUtils.isNotEmpty(user.getAvatarUrl())){
            // RGB_565 uses 16 bits per pixel and no alpha, half the memory of ARGB_8888.
            Picasso.with(context).load(user.getAvatarUrl()).config(Bitmap.Config.RGB_565).into(holder.avatarView);
        } else {
            Picasso.with(context).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(holder.avatarView);
        }

        // Without a standing the whole chip is hidden, including points and separator.
        if(standing == null){
            holder.container.setVisibility(View.GONE);
        }else{
            holder.container.setVisibility(View.VISIBLE);
            // The chip background is a GradientDrawable from the layout, mutated so that each row's
            // chip is recoloured on its own for this standing.
            GradientDrawable shape = (GradientDrawable) holder.container.getBackground().mutate();
            shape.setColor(theme.parseHexColor(standing.getColor()));
            Picasso.with(context).load(standing.getImageUrl()).config(Bitmap.Config.RGB_565).into(holder.standingImage);
            holder.standingTitle.setText(standing.getName());

            // The points view, its shadow and the separator are shown or hidden together, so a
            // recycled row never keeps another setting's state.
            if(showPoints){
                holder.pointsView.setVisibility(View.VISIBLE);
                holder.pointsShadowContainer.setVisibility(View.VISIBLE);
                holder.pointsView.setText(user.getPoints());
                holder.separator.setVisibility(View.VISIBLE);
            }else{
                holder.separator.setVisibility(View.GONE);
                holder.pointsView.setVisibility(View.GONE);
                holder.pointsShadowContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    /**
     * Views are looked up and styled once per holder; onBindViewHolder fills in the per-user
     * content.
     */
    public class LeaderboardViewHolder extends BaseViewHolder {
        public final TextView nameView;
        public final TextView rankView;
        public final ImageView avatarView;
        private final TextView pointsView;
        private final ImageView standingImage;
        private final TextView standingTitle;
        private final RelativeLayout container;
        private final View standingImageCard;
        private final View pointsShadowContainer;
        private final View separator;
        private final View cardSeparator;
        private final View view;
        public User user;

        public LeaderboardViewHolder(View view) {
            super(view);
            this.view = view;
            nameView = (TextView) this.view.findViewById(R.id.name);
            rankView = (TextView) this.view.findViewById(R.id.rank);
            pointsView = (TextView) this.view.findViewById(R.id.points);
            avatarView = (ImageView) this.view.findViewById(R.id.image);
            pointsShadowContainer = this.view.findViewById(R.id.points_shadow_container);
            cardSeparator = this.view.findViewById(R.id.card_separator);
            separator = this.view.findViewById(R.id.separator);
            standingImageCard = this.view.findViewById(R.id.standing_image_card);
            container = (RelativeLayout) this.view.findViewById(R.id.container);
            standingImage = (ImageView) this.view.findViewById(R.id.standing_image);
            standingTitle = (TextView) this.view.findViewById(R.id.standing_title);

            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, UserModalActivity.class);
                    // The user is passed to the modal as its toString form, together with the
                    // level.
                    new IntentBuilder(i).putExtra("level", level).putExtra("user", user.toString())
                            .apply();
                    context.startActivity(i);

                }
            });
            bindStyling();
        }

        public void bindStyling(){
            theme.styleViews(view, Arrays.asList(this.nameView, this.rankView));
            separator.setBackgroundColor(theme.getPrimaryColor());
            cardSeparator.setBackgroundColor(theme.getHighlightColor());
            pointsView.setTextColor(theme.getPrimaryColor());
            // The points shadow and standing image card take their fill colour from the theme and
            // are drawn at 20% opacity.
            GradientDrawable shape = (GradientDrawable) pointsShadowContainer.getBackground();
            shape.setColor(theme.getSecondaryColor());
            pointsShadowContainer.setAlpha(0.2f);
            GradientDrawable standingImageCardShape = (GradientDrawable) standingImageCard.getBackground();
            standingImageCardShape.setColor(theme.getPrimaryColor());
            standingImageCard.setAlpha(0.2f);
            standingTitle.setTextColor(theme.getPrimaryColor());
            pointsView.setAlpha(1.0f);
            // Gives the chip container the circle_chip drawable. onBindViewHolder later mutates
            // and recolours it per standing.
            container.setBackground(context.getResources().getDrawable(R.drawable.circle_chip));

        }

    }

    /**
     * An empty query restores all users from source; any other query shows
     * source.filterUsers(query). The whole list is redrawn because any number of rows may change.
     */
    public void filter(String query){
        if(StringUtils.isEmpty(query)){
            this.rows = source.getUsers();
        }else {
            this.rows = source.filterUsers(query);
        }
        notifyDataSetChanged();
    }

}
