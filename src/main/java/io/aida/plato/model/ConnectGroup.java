/*
 * Parses a named link to a group with an id, a nested group, an optional title and a position that
 * defaults to 0. Through OrderedModel, getPosition supplies the ordering that ConnectGroupList
 * uses when it sorts.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class ConnectGroup extends OrderedModel<ConnectGroup> {
    private final String id;
    private final Group group;
    private final String title;
    private final int position;

    public ConnectGroup(JSONObject object) {
        super(object.toString());
        id = JsonUtils.getString(object, "id");
        group = new Group(JsonUtils.getObjectOr(object, "group", new JSONObject()));
        title = JsonUtils.getString(object, "title");
        position = JsonUtils.getIntegerOr(object, "position", 0);
    }

    public String getId() {
        return id;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * If the title is null or empty, the group's name is shown instead. group is never null,
     * because a missing "group" key yields a Group built from an empty object.
     */
    public String getDisplayTitle() {
        return StringUtils.isNotEmpty(title) ? title : group.getName();
    }
}
