/*
 * Parses one comment object: a missing text becomes "", a missing user becomes a User built from
 * an empty object, and the time is read as a Date. It implements Commentable with a constant type
 * name, no subtitle and a default profile drawable. Its compareTo sorts later comments first,
 * which CommentList relies on.
 */
package io.aida.plato.model;

import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Comment extends JsonModel implements Commentable {
    private final String text;
    private final String id;
    private final User user;
    private final Date time;

    public Comment(JSONObject object) {
        super(object.toString());
        text = JsonUtils.getStringOr(object, "text", "");
        id = JsonUtils.getString(object, "id");
        // Falling back to an empty object means user is never null, so getUserName can call
        // user.getName() without a check.
        user = new User(JsonUtils.getObjectOr(object, "user", new JSONObject()));
        time = JsonUtils.getDate(object, "time");
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public String getPlainText() {
        return text;
    }

    @Override
    public String getUserName() {
        return user.getName();
    }

    @Override
    public int getPlaceholderRes() {
        return R.drawable.profile_default;
    }

    @Override
    public String getType() {
        return "Comment";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof Comment) {
            Comment other = (Comment) another;

            // A result of 1 when this comment is earlier puts later times first. For comments at
            // 10:00 and 11:00, sorting yields 11:00 and then 10:00. Any argument that is not a
            // Comment throws a RuntimeException.
            return getTime().equals(other.getTime())
                    ? 0
                    : getTime().before(other.getTime()) ? 1 : -1;


        } else {
            throw new RuntimeException("Incompatible comparison");
        }
    }
}
