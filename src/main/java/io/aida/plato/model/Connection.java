/*
 * Pairs an identity string with the connect groups from the "connect_groups" array. That list
 * comes back already sorted, because ConnectGroupList sorts while it is being constructed.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Connection extends JsonModel {
    private final String identity;
    private final ConnectGroupList connectGroups;

    public Connection(JSONObject object) {
        super(object.toString());
        identity = JsonUtils.getString(object, "identity");
        connectGroups = new ConnectGroupList(JsonUtils.getArray(object, "connect_groups"));
    }

    public ConnectGroupList getConnectGroups() {
        return connectGroups;
    }

    public String getIdentity() {
        return identity;
    }
}
