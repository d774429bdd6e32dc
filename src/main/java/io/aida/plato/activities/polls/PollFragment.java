/*
 * Fills in QuestionSetFragment's hooks for polls; the base class drives the flow. Polls load
 * through PollRepository. The user's answer sheets are read and sent through a
 * PollAnswerRepository built afresh on each use.
 */
package io.aida.plato.activities.polls;

import org.json.JSONObject;

import io.aida.plato.activities.surveys.QuestionSetFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.PollAnswerRepository;
import io.aida.plato.data.PollRepository;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Poll;
import io.aida.plato.model.UserPollAnswer;

/**
 * One poll: the vote is stored in UserPollAnswerRepository and sent through PollAnswerRepository;
 * once taken, the poll shows the vote.
 */
public class PollFragment extends QuestionSetFragment<Poll> {

    @Override
    protected ContentFetcher<Poll> createLoader() {
        return new PollRepository(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "poll";
    }

    @Override
    protected AnswerSheet sheet(JSONObject json) {
        return new UserPollAnswer(json);
    }

    @Override
    protected AnswerSheet stored() {
        // Looked up by the poll's itemId in the answer repository.
        return answers().findById(itemId);
    }

    @Override
    protected void send(AnswerSheet answers, Callback<String> done) {
        // The cast holds for sheets made by sheet, which always builds a UserPollAnswer.
        answers().markAndSend((UserPollAnswer) answers, done);
    }

    @Override
    protected String resultText(AnswerSheet answers) {
        // The translated label is joined straight to the summary of the given answers, with no
        // separator added here.
        return translator.translate("poll.labels.your_vote") + summary(given(answers));
    }

    private PollAnswerRepository answers() {
        // A new repository on each call, for the current feature and level.
        return new PollAnswerRepository(getActivity(), featureId, level);
    }
}
