package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Meeting requests, as the server or the request store gives them.
 */
public class SlotRequest extends ArrayList<MeetingRequest> {
    public SlotRequest() {
    }

    /**
     * One MeetingRequest is built per element, in array order.
     */
    public SlotRequest(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new MeetingRequest(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * The request with this id, or null.
     */
    public MeetingRequest findById(String id) {
        for (MeetingRequest request : this) {
            // A request with a null id never matches, so findById(null) returns null. The first
            // match wins.
            if (request.getId() != null && request.getId().equals(id)) {
                return request;
            }
        }
        return null;
    }
}
