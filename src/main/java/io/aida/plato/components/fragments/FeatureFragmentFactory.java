/*
 * Builds the detail fragment for a single item of a feature, and the intents that open
 * FeatureItemModalActivity for such an item. The fragment class is picked either by a forced type
 * string or, when none is given, by the feature's own type. Every concrete builder packs the same
 * three arguments: level as a Parcelable, plus feature_id and item_id as strings. Any type that is
 * not matched gets a ColorTextFragment from createDefaultFragment.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.aida.plato.Level;
import io.aida.plato.activities.assessments.AssessmentFragment;
import io.aida.plato.activities.agenda.AgendaFragment;
import io.aida.plato.activities.blog.BlogDetailFragment;
import io.aida.plato.activities.documents.DocumentFragment;
import io.aida.plato.activities.event_calendars.EventCalendarFragment;
import io.aida.plato.activities.learningmodules.LearningModuleFragment;
import io.aida.plato.activities.polls.PollFragment;
import io.aida.plato.activities.quiz.QuizFragment;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.presentations.PresentationFragment;
import io.aida.plato.activities.surveys.SurveyFragment;
import io.aida.plato.activities.workforce.CustomerJobFragment;
import io.aida.plato.model.Feature;
import io.aida.plato.util.IntentBuilder;

import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class FeatureFragmentFactory {

    /**
     * A non-null forcedFeatureType overrides the feature's own type, and only "Assessments",
     * "Presentations" and "Surveys" are recognised there. Any other forced value, for example
     * "Blogs", skips the feature-type checks entirely and ends in the default fragment. The
     * comparison is a case-sensitive equals. The forced branches still call feature.getId(), so
     * feature must be non-null on every matched path.
     */
    public static BaseFeatureFragment createFragment(Context context, Level level, Feature feature, String itemId, String forcedFeatureType) {
        if (forcedFeatureType != null) {
            if (forcedFeatureType.equals("Assessments")) {
                return createAssessmentFragment(level, feature, itemId);
            } else if (forcedFeatureType.equals("Presentations")) {
                return createPresentationFragment(level, feature, itemId);
            } else if (forcedFeatureType.equals("Surveys")) {
                return createSurveyFragment(level, feature, itemId);
            }
        }
        else {
            // The checks run in a fixed order and the first type that matches returns. A new type
            // therefore needs its own branch here, or it reaches the default fragment.
            if (feature.isFeatureType("Blogs")) {
                return createBlogFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Documents")) {
                return createDocumentFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Agenda")) {
                return createAgendaFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("EventCalendar")) {
                return createEventCalendarFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Polls")) {
                return createPollFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Quiz")) {
                return createQuizFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Assessments")) {
                return createAssessmentFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Presentations")) {
                return createPresentationFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Surveys")) {
                return createSurveyFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("LearningModule")) {
                return createLearningModuleFragment(level, feature, itemId);
            }
            if (feature.isFeatureType("Workforce")) {
                return createWorkforceFragment(level, feature, itemId);
            }
        }
        // Reached in two cases: a forced type that is not one of the three recognised values, or a
        // feature whose type matches none of the checks above.
        return createDefaultFragment(context, level);
    }

    /**
     * Each builder below follows the same pattern: it creates the fragment, fills a fresh Bundle
     * with level, feature_id and item_id, and attaches it with setArguments before the fragment is
     * returned. Fragments created here expect to read those same keys. itemId is stored as given
     * and may be null.
     */
    private static BaseFeatureFragment createSurveyFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new SurveyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createAssessmentFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new AssessmentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createPresentationFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new PresentationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createDocumentFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new DocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createAgendaFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new AgendaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createEventCalendarFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new EventCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createPollFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new PollFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createQuizFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    private static BaseFeatureFragment createLearningModuleFragment(Level level, Feature feature, String itemId) {
        // The local variable is typed as LearningModuleFragment, but the method returns it as a
        // BaseFeatureFragment like the other builders.
        LearningModuleFragment bf = new LearningModuleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    /**
     * The "Workforce" type maps to CustomerJobFragment.
     */
    private static BaseFeatureFragment createWorkforceFragment(Level level, Feature feature, String itemId) {
        BaseFeatureFragment bf = new CustomerJobFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

    /**
     * This method is public, so it can be called without a feature. The context is used only to
     * resolve the background color. Because no feature is supplied, both feature_id and item_id
     * are set to the literal "xxx".
     */
    public static BaseFeatureFragment createDefaultFragment(Context context, Level level) {
        ColorTextFragment bf = new ColorTextFragment();
        Bundle bundle = new Bundle();
        // Resolves the color resource to an ARGB int. ColorTextFragment reads it back from the
        // "color" key in its onCreate.
        int color = context.getResources().getColor(R.color.background_floating_material_light);
        bundle.putInt("color", color);
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", "xxx");
        bundle.putString("item_id", "xxx");
        bf.setArguments(bundle);
        return bf;
    }

    /**
     * Targets FeatureItemModalActivity and stores level, feature_id and item_id under the same key
     * names the fragment bundles use. The value returned by build() is discarded; the method
     * returns the intent that was passed to the builder.
     */
    public static Intent buildFeatureIntent(Context from, Level level, String featureId, String itemId) {
        Intent intent = new Intent(from, FeatureItemModalActivity.class);
        new IntentBuilder(intent).put("level", level).put("feature_id", featureId).put("item_id", itemId).build();
        return intent;
    }

    /**
     * Identical to buildFeatureIntent, except that it also carries forcedFeatureType under the
     * "force_feature_type" extra, which matches the values createFragment recognises for forcing.
     */
    public static Intent buildForcedFeatureIntent(Context from, Level level, String featureId, String itemId, String forcedFeatureType) {
        Intent intent = new Intent(from, FeatureItemModalActivity.class);
        new IntentBuilder(intent).put("level", level).put("feature_id", featureId).put("item_id", itemId)
                .put("force_feature_type", forcedFeatureType).build();
        return intent;
    }

    /**
     * Creates the fragment for the "Blogs" type, reached only through the unforced branch of
     * createFragment.
     */
    private static BaseFeatureFragment createBlogFragment(Level level, Feature feature, String itemId) {
        BlogDetailFragment bf = new BlogDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        bf.setArguments(bundle);
        return bf;
    }

}
