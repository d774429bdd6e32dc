/*
 * Fills in the assessment hooks of QuestionSetListFragment. Items come from
 * AssessmentsListService, and the answers kept for an assessment are looked up by its id through
 * AssessmentService.findById.
 */
package io.aida.plato.activities.assessments;

import io.aida.plato.activities.surveys.QuestionSetListFragment;
import io.aida.plato.data.AssessmentService;
import io.aida.plato.data.AssessmentsListService;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Assessment;

/**
 * The Assessments tab: the feature's assessments and whether the user sent each.
 */
public class AssessmentsListFragment extends QuestionSetListFragment<Assessment> {

    @Override
    protected ContentFetcher<Assessment> createLoader() {
        return new AssessmentsListService(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "assessment";
    }

    @Override
    protected AnswerSheet stored(String assessmentId) {
        return new AssessmentService(getActivity(), featureId, level).findById(assessmentId);
    }
}
