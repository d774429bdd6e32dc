package io.aida.plato.model;

import org.json.JSONObject;

/**
 * An attendee's votes in a poll.
 */
public class UserPollAnswer extends AnswerSheet {
    public UserPollAnswer(JSONObject json) {
        // The key is read from "poll_id" and the answers from "poll_answers".
        super(json, "poll_id", "poll_answers");
    }
}
