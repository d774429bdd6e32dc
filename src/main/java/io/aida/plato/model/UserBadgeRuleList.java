package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The organisation's badge rules, kept as read.
 */
public class UserBadgeRuleList extends ArrayList<JsonModel> {
    public UserBadgeRuleList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Each element, object or not, is turned into text for JsonModel. A JSON null element
            // becomes the text "null".
            add(new JsonModel(String.valueOf(array.opt(i))));
        }
    }
}
