package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A finished presentation: a UserItem keyed by the presentation id.
 */
public class UserPresentationCompletion extends UserItem {
    public UserPresentationCompletion(JSONObject json) {
        // UserItem reads every field.
        super(json);
    }
}
