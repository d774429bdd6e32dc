package io.aida.plato.activities.learningmodules;

import java.util.List;

import io.aida.plato.activities.presentations.PresentationListFragment;
import io.aida.plato.data.LessonRepository;
import io.aida.plato.data.PresentationFinishRepository;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.util.LoginGuard;

/**
 * The LearningModule tab: the module's lessons in order, listed as the Presentations tab lists
 * presentations; a row says whether the user completed it and opens it.
 */
public class LearningModuleListFragment extends PresentationListFragment {

    @Override
    protected ContentFetcher<? extends List<?>> createLoader() {
        // Rows come from the module's lessons, not from presentations.
        return new LessonRepository(getActivity(), featureId, level);
    }

    /** A lesson the logged-in user completed says so (LearningModuleFragment stores it). */
    @Override
    protected String state(FeatureEntry lesson) {
        // Reads the finish store LearningModuleFragment writes. A logged-out user sees no state.
        if (LoginGuard.isLoggedIn(getActivity())
                && new PresentationFinishRepository(getActivity(), featureId, level).findById(lesson.getId()) != null) {
            return translator.get("lesson.labels.completed");
        }
        // Not completed, or not logged in: the row shows no label.
        return "";
    }
}
