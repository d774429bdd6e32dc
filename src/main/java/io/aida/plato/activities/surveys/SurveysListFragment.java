package io.aida.plato.activities.surveys;

/**
 * The Surveys tab: the list that SurveysFragment shows.
 */
public class SurveysListFragment extends SurveysFragment {
}
