/*
 * Shows a list of badges, each row with its image and name, and can let the user give one of them
 * to another user. When the adapter is built with assignable set to true, tapping a row opens a
 * dialog that asks for a reason. On confirmation, BadgeService assigns the row's badge to the
 * assignee, shows a toast with the result and, on success, posts a PostEvent on the EventBus. The
 * holder constructor reads assignable and assignee, so both must be set before RecyclerView
 * creates the first holder; the five-argument constructor sets them right after the base
 * constructor returns.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.BadgeService;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Badge;
import io.aida.plato.model.BadgeList;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    /**
     * Rows map one-to-one to positions in this list, and getItemCount reports its size.
     */
    private BadgeList items;
    private Level level;
    private final LayoutInflater inflater;
    private final LocalizedStrings translator;
    private final ThemeHelper viewStyler;
    private Context context;
    private final UserService service;

    /**
     * Read only inside the holder constructor, where it decides once per holder whether the row
     * gets a click listener.
     */
    private boolean assignable;

    /**
     * The user who receives the badge. The three-argument constructor leaves it null, which works
     * only while assignable is false, because the dialog reads its name.
     */
    private User assignee;

    /**
     * Builds an adapter with no click handling. The translator, styler and user service all share
     * this context and level.
     */
    public BadgeAdapter(Context context, BadgeList data, Level level) {
        this.translator = new LocalizedStrings(context, level);
        this.items = data;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewStyler = new ThemeHelper(context, level);
        this.service = new UserService(context, level);
        this.assignable = false;
        this.assignee = null;
    }

    /**
     * Chains to the base constructor and then turns on tap-to-assign for the given user.
     */
    public BadgeAdapter(Context context, BadgeList data, Level level, boolean assignable, User assignee) {
        this(context, data, level);
        this.assignable = assignable;
        this.assignee = assignee;
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int i) {
        bindBadge(holder, i);
    }

    /**
     * Passes false for attachToRoot, because RecyclerView attaches the row itself.
     */
    public BadgeViewHolder createHolder(ViewGroup parent, int i) {
        return new BadgeViewHolder(inflater.inflate(R.layout.badge_item, parent, false));
    }

    /**
     * Storing the badge on the holder matters because holders are recycled: the click handler
     * assigns whichever badge was last bound to that holder, not the one it was first created for.
     */
    public void bindBadge(BadgeViewHolder holder, int i) {

        holder.badge = items.get(i);

        // A URL with no text falls back to the bundled sponsors image. RGB_565 uses 2 bytes per
        // pixel instead of 4 and has no alpha channel.
        if (StringUtils.hasText(holder.badge.getImageUrl())) {
            com.squareup.picasso.Picasso.with(context).load(holder.badge.getImageUrl()).config(Bitmap.Config.RGB_565).into(holder.image);
        } else {
            com.squareup.picasso.Picasso.with(context).load(R.drawable.sponsors).config(Bitmap.Config.RGB_565).into(holder.image);
        }
        holder.title.setText(holder.badge.getName());

        // Theme styling of the row and title is applied again on every bind, not just once when
        // the holder is created.
        holder.bindViews();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BadgeViewHolder extends BaseViewHolder {

        public Badge badge;
        private final ImageView image;
        private final TextView title;

        public View root;

        public BadgeViewHolder(View itemView) {

            super(itemView);

            root = itemView;

            image = (ImageView) root.findViewById(R.id.badge_image);
            title = (TextView) root.findViewById(R.id.title);


            // Tapping a badge asks for confirmation before assigning it to the user
            if (assignable) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog and a freshly inflated layout are built on every tap, so
                        // no earlier text in the reason field carries over.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_badge_assign, null);
                        builder.setView(view);

                        final TextView message = (TextView) view.findViewById(R.id.message);
                        // The view is cast to EditText but kept as a TextView; getText still
                        // returns whatever the user typed.
                        final TextView comment = (EditText) view.findViewById(R.id.comment);
                        comment.setHint(translator.translate("badge_assignment.labels.reason"));

                        viewStyler.styleViews(view, Arrays.asList(message));
                        viewStyler.styleInputs(Arrays.asList(comment));

                        // The message is the translated confirm text, a space, then the assignee's
                        // name, e.g. the confirm text followed by " " and the user's name.
                        message.setText(translator.translate("badge_assignment.message.confirm")+" "+assignee.getName());

                        comment.setAlpha(0.8f);

                        builder.setPositiveButton(translator.translate("badge_assignment.labels.yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String reason = comment.getText().toString();

                                // The reason may be an empty string if nothing was typed. A new
                                // BadgeService is created for each confirmation.
                                new BadgeService(context, level).assignBadge(assignee, badge, reason, new Callback<User>() {
                                    @Override
                                    public void onResult(boolean success, User result) {
                                        if (success) {
                                            ToastHelper.showToast(context, translator.translate("badge_assignment.message.success"));
                                            // The event carries the returned user's toString() and
                                            // the type "User", so subscribers can react to the
                                            // updated user.
                                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result.toString(), "User"));
                                        } else {
                                            ToastHelper.showToast(context, translator.translate("badge_assignment.message.error"));
                                        }
                                    }
                                });
                            }
                        });

                        // The "No" handler does nothing, so the dialog simply closes and nothing
                        // is assigned.
                        builder.setNegativeButton(translator.translate("badge_assignment.labels.no"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.create().show();

                        // Focus is requested after show() so that the reason field is the one that
                        // gets input focus.
                        comment.requestFocus();
                    }
                });
            }
        }

        @Override
        public void bindViews() {
            viewStyler.styleListItem(root, Arrays.asList(title));
        }

    }
}
