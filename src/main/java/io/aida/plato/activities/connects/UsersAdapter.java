/*
 * Shows users as cards in a RecyclerView and narrows them by keyword. The full list given to the
 * constructor is kept in allUsers, while users holds what is currently shown. filterUsers switches
 * users between the full list and the matches from allUsers, then redraws everything. Each card
 * hides empty optional fields and the separator after the last card, and a tap opens
 * UserModalActivity with the user's toString text as an extra.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.UserList;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {

    private final LayoutInflater inflater;
    private final ThemeHelper themeHelper;
    /**
     * Never replaced, so filtering always starts from the complete list rather than from a
     * previous result.
     */
    private final UserList allUsers;

    /**
     * The list actually displayed; getItemCount and onBindViewHolder both read this one.
     */
    private UserList users;
    private Context context;
    private Level level;

    public UsersAdapter(Context context, UserList users, Level level) {
        this.context = context;
        this.allUsers = users;
        this.users = users.getUsers();
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.themeHelper = new ThemeHelper(context, level);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.user_card, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = users.get(position);
        holder.user = user;

        holder.nameView.setText(user.getName());

        if (StringUtils.isNotEmpty(user.getAvatarUrl())) {
            Picasso.with(context)
                    .load(user.getAvatarUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.avatarView);
        } else {
            Picasso.with(context)
                    .load(R.drawable.profile_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.avatarView);
        }

        // Status, designation and company each set visibility in both branches, since a recycled
        // card may carry a previous user's state; GONE also removes an empty field's space.
        if (StringUtils.isNotEmpty(user.getStatus())) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(user.getStatus());
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(user.getDesignation())) {
            holder.designationView.setVisibility(View.VISIBLE);
            holder.designationView.setText(user.getDesignation());
        } else {
            holder.designationView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(user.getCompany())) {
            holder.companyView.setVisibility(View.VISIBLE);
            holder.companyView.setText(user.getCompany());
        } else {
            holder.companyView.setVisibility(View.GONE);
        }

        // The separator follows every card but the last: with 3 users, positions 0 and 1 show it
        // and position 2 hides it.
        if (position == users.size() - 1) {
            holder.separatorView.setVisibility(View.GONE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserViewHolder extends BaseViewHolder {
        public final TextView nameView;
        public final TextView statusView;
        public final TextView designationView;
        public final TextView companyView;
        public final ImageView avatarView;
        public User user;
        private final View itemView;
        private final View separatorView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) this.itemView.findViewById(R.id.name);
            this.statusView = (TextView) this.itemView.findViewById(R.id.status);
            this.designationView = (TextView) this.itemView.findViewById(R.id.designation);
            this.companyView = (TextView) this.itemView.findViewById(R.id.company);
            this.avatarView = (ImageView) this.itemView.findViewById(R.id.image);

            this.separatorView = this.itemView.findViewById(R.id.card_separator);

            // The listener reads the holder's user field, which onBindViewHolder updates, so a
            // recycled card opens the user it now shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserModalActivity.class);

                    IntentBuilder builder = new IntentBuilder(intent);
                    builder.putExtra("level", level)
                            .putExtra("user", user.toString());
                    builder.apply();
                    context.startActivity(intent);
                }
            });

            setupTypefaces();
        }


        /**
         * Runs once from the constructor; the separator takes the theme's primary color.
         */
        public void setupTypefaces() {
            themeHelper.styleViews(itemView, Arrays.asList(nameView, statusView, designationView, companyView));
            separatorView.setBackgroundColor(themeHelper.getPrimaryColor());
        }
    }

    /**
     * An empty keyword restores the full list, and any other keyword shows
     * allUsers.findUsers(keyword). notifyDataSetChanged is used because the whole displayed list
     * may change.
     */
    public void filterUsers(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            this.users = allUsers.getUsers();
        } else {
            this.users = allUsers.findUsers(keyword);
        }

        notifyDataSetChanged();
    }
}
