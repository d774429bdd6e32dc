package io.aida.plato.model;

import org.json.JSONArray;

/**
 * The same list of users as Speaker, under the name some callers use.
 */
public class UserList extends Speaker {
    public UserList() {
    }

    public UserList(JSONArray array) {
        super(array);
    }
}
