/*
 * Plugs polls into QuestionSetListFragment. Polls load through PollRepository, and a poll's stored
 * sheet, looked up by poll id in PollAnswerRepository, gives its voted state.
 */
package io.aida.plato.activities.polls;

import io.aida.plato.activities.surveys.QuestionSetListFragment;
import io.aida.plato.data.PollAnswerRepository;
import io.aida.plato.data.PollRepository;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Poll;

/**
 * The Polls tab: the feature's published polls and whether the user voted in each.
 */
public class PollsListFragment extends QuestionSetListFragment<Poll> {

    @Override
    protected ContentFetcher<Poll> createLoader() {
        return new PollRepository(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "poll";
    }

    @Override
    protected AnswerSheet stored(String pollId) {
        // A new repository is built for each lookup.
        return new PollAnswerRepository(getActivity(), featureId, level).findById(pollId);
    }
}
