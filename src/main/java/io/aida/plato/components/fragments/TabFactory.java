/*
 * Maps a Feature's type string to the top-level fragment shown in a tab, and builds the tab header
 * views and icons tinted with the theme's text color. createFragment checks the types in a fixed
 * order. Workforce additionally depends on the stored attendee identity and on the current user.
 * Any unmatched type gets a ColorTextFragment. Most builders share buildArguments (level,
 * feature_id, feature_type), so tab fragments receive no item_id, unlike the detail fragments
 * built by FeatureFragmentFactory.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.featuregroups.FeatureGroupsFragment;
import io.aida.plato.activities.blog.BlogListFragment;
import io.aida.plato.activities.hunt.GreatHuntFragment;
import io.aida.plato.activities.connects.ConnectFragment;
import io.aida.plato.activities.info.InfoFragment;
import io.aida.plato.activities.documents.DocumentsListFragment;
import io.aida.plato.activities.leaderboard.LeaderboardFragment;
import io.aida.plato.activities.event_calendars.EventCalendarListFragment;
import io.aida.plato.activities.exhibitors.ExhibitorsFragment;
import io.aida.plato.activities.learningmodules.LearningModuleListFragment;
import io.aida.plato.activities.faqs.FaqsFragment;
import io.aida.plato.activities.polls.PollsListFragment;
import io.aida.plato.activities.quiz.QuizListFragment;
import io.aida.plato.activities.social.SocialFragment;
import io.aida.plato.activities.speakers.SpeakersFragment;
import io.aida.plato.activities.spinwheel.SpinwheelFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.webviews.WebViewFragment;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.presentations.PresentationListFragment;
import io.aida.plato.activities.profile.ProfileFragment;
import io.aida.plato.activities.sponsors.SponsorsFragment;
import io.aida.plato.activities.surveys.SurveysListFragment;
import io.aida.plato.activities.timeline.TimelineFragment;
import io.aida.plato.activities.workforce.CustomerJobsFragment;
import io.aida.plato.activities.workforce.WorkforceFragment;
import io.aida.plato.activities.agenda.SessionsAgendaFragment;
import io.aida.plato.activities.albums.AlbumsFragment;
import io.aida.plato.activities.assessments.AssessmentsListFragment;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Feature;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.FontLoader;
import io.aida.plato.util.IntentBuilder;

import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class TabFactory {

    /**
     * The first type that matches returns. The context is used only by the Workforce branch and by
     * the default fragment.
     */
    public static BaseFragment createFragment(Context context, Level level, Feature feature) {
        if (feature.isFeatureType("Info")) {
            return createInfoFragment(level, feature);
        }

        if (feature.isFeatureType("Timeline")) {
            return createTimelineFragment(level, feature);
        }
        if (feature.isFeatureType("Blogs")) {
            return createBlogFragment(level, feature);
        }

        if (feature.isFeatureType("Faqs")) {
            return createFaqsFragment(level, feature);
        }

        if (feature.isFeatureType("Gallery")) {
            return createGalleryFragment(level, feature);
        }

        if (feature.isFeatureType("Sponsors")) {
            return createSponsorsFragment(level, feature);
        }

        if (feature.isFeatureType("Exhibitors")) {
            return createExhibitorsFragment(level, feature);
        }

        if (feature.isFeatureType("Polls")) {
            return createPollsFragment(level, feature);
        }

        if (feature.isFeatureType("WebViews")) {
            return createWebViewFragment(level, feature);
        }

        if (feature.isFeatureType("Profile")) {
            return createProfileFragment(level, feature);
        }

        if (feature.isFeatureType("FeatureGroup")) {
            return createFeatureGroupFragment(level, feature);
        }

        if (feature.isFeatureType("Agenda")) {
            return createAgendaListFragment(level, feature);
        }

        if (feature.isFeatureType("EventCalendar")) {
            return createEventCalendarListFragment(level, feature);
        }
        if (feature.isFeatureType("Connect")) {
            return createConnectFragment(level, feature);
        }

        if (feature.isFeatureType("Speakers")) {
            return createSpeakersFragment(level, feature);
        }

        if (feature.isFeatureType("Documents")) {
            return createDocumentsFragment(level, feature);
        }

        if (feature.isFeatureType("Spinwheel")) {
            return createSpinwheelFragment(level, feature);
        }

        if (feature.isFeatureType("GreatHunt")) {
            return createGreatHuntFragment(level, feature);
        }

        if (feature.isFeatureType("Quiz")) {
            return createQuizListFragment(level, feature);
        }

        if (feature.isFeatureType("Assessments")) {
            return createAssessmentsFragment(level, feature);
        }

        if (feature.isFeatureType("Surveys")) {
            return createSurveysFragment(level, feature);
        }

        if (feature.isFeatureType("Social")) {
            return createSocialFragment(level,feature);
        }

        if (feature.isFeatureType("Leaderboard")) {
            return createLeaderboardFragment(level,feature);
        }

        if (feature.isFeatureType("Presentations")) {
            return createPresentationsFragment(level,feature);
        }
        if (feature.isFeatureType("LearningModule")) {
            return createLearningModuleFragment(level,feature);
        }
        // Workforce picks between two fragments. WorkforceFragment is returned only when an
        // attendee identity is stored and the current user reports isWorkforceUser. For example,
        // with no stored identity, or with a user whose isWorkforceUser is false, the result is
        // CustomerJobsFragment.
        if (feature.isFeatureType("Workforce")) {
            if (PrefsHelper.hasAttendeeIdentity(context)) {
                // A UserService is created on every call, for the level being shown, just to read
                // the current user. getCurrentUser() is dereferenced directly.
                UserService userService = new UserService(context, level);
                if (userService.getCurrentUser().isWorkforceUser()) {
                    return createWorkforceFragment(level, feature);
                }
            }
            return createWorkforceFallbackFragment(level, feature);
        }

        // Reached only when no type above matches.
        return createDefaultFragment(context, level, feature);
    }

    private static BaseFragment createLeaderboardFragment(Level level, Feature feature) {
        LeaderboardFragment  f = new LeaderboardFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createWorkforceFragment(Level level, Feature feature) {
        BaseFragment  f = new WorkforceFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createWorkforceFallbackFragment(Level level, Feature feature) {
        BaseFragment  f = new CustomerJobsFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }


    /**
     * Unlike buildArguments, this bundle has no feature_type key. It does add item_id, set to the
     * feature's own id, and the "color" value that ColorTextFragment reads.
     */
    private static BaseFragment createDefaultFragment(Context context, Level level, Feature feature) {
        ColorTextFragment f = new ColorTextFragment();
        Bundle bundle = new Bundle();
        int color = context.getResources().getColor(R.color.background_floating_material_light);
        bundle.putInt("color", color);
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", feature.getId());
        f.setArguments(bundle);
        return f;
    }

    /**
     * Opens FeatureModalActivity with only level and feature_id as extras. The value returned by
     * build() is discarded; the intent passed to the builder is returned.
     */
    public static Intent buildFeatureIntent(Context from, Level level, Feature feature) {
        Intent intent = new Intent(from, FeatureModalActivity.class);
        new IntentBuilder(intent).put("level", level).put("feature_id", feature.getId()).build();
        return intent;
    }


    private static BaseFragment createTimelineFragment(Level level, Feature feature) {
        TimelineFragment f = new TimelineFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createSpinwheelFragment(Level level, Feature feature) {
        BaseFragment f = new SpinwheelFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createGreatHuntFragment(Level level, Feature feature) {
        BaseFragment f = new GreatHuntFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createProfileFragment(Level level, Feature feature) {
        ProfileFragment f = new ProfileFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createBlogFragment(Level level, Feature feature) {
        BlogListFragment f = new BlogListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createPresentationsFragment(Level level, Feature feature) {
        PresentationListFragment f = new PresentationListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createLearningModuleFragment(Level level, Feature feature) {
        LearningModuleListFragment f = new LearningModuleListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }


    private static BaseFragment createFaqsFragment(Level level, Feature feature) {
        FaqsFragment f = new FaqsFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createInfoFragment(Level level, Feature feature) {
        InfoFragment f = new InfoFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createGalleryFragment(Level level, Feature feature) {
        AlbumsFragment f = new AlbumsFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createSponsorsFragment(Level level, Feature feature) {
        SponsorsFragment f = new SponsorsFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createExhibitorsFragment(Level level, Feature feature) {
        ExhibitorsFragment f = new ExhibitorsFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createPollsFragment(Level level, Feature feature) {
        PollsListFragment f = new PollsListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createQuizListFragment(Level level, Feature feature) {
        QuizListFragment f = new QuizListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    /**
     * These are the shared tab arguments: level as a Parcelable, plus feature_id and feature_type
     * as strings. Every tab builder uses them except the default fragment, and FeatureGroup
     * extends them with one more key.
     */
    private static Bundle buildArguments(Level level, Feature feature) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("feature_type", feature.getFeatureType());
        return bundle;
    }

    private static BaseFragment createAssessmentsFragment(Level level, Feature feature) {
        AssessmentsListFragment f = new AssessmentsListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createSurveysFragment(Level level, Feature feature) {
        SurveysListFragment f = new SurveysListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createSocialFragment(Level level, Feature feature) {
        SocialFragment f = new SocialFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createWebViewFragment(Level level, Feature feature) {
        WebViewFragment f = new WebViewFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createAgendaListFragment(Level level, Feature feature) {
        SessionsAgendaFragment f = new SessionsAgendaFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createEventCalendarListFragment(Level level, Feature feature) {
        EventCalendarListFragment f = new EventCalendarListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createConnectFragment(Level level, Feature feature) {
        ConnectFragment f = new ConnectFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createSpeakersFragment(Level level, Feature feature) {
        SpeakersFragment f = new SpeakersFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    private static BaseFragment createDocumentsFragment(Level level, Feature feature) {
        DocumentsListFragment f = new DocumentsListFragment();
        f.setArguments(buildArguments(level, feature));
        return f;
    }

    /**
     * FeatureGroupsFragment receives everything in buildArguments plus the feature itself,
     * serialised through toString() under "feature_group". Whatever reads that key depends on the
     * format Feature.toString produces.
     */
    private static BaseFragment createFeatureGroupFragment(Level level, Feature feature) {

        FeatureGroupsFragment f = new FeatureGroupsFragment();
        Bundle bundle = buildArguments(level, feature);
        bundle.putString("feature_group", feature.toString());
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the header for a tab that is not selected; createSelectedTabView differs only in
     * asking for the highlighted icon.
     */
    public static View createTabView(Context context, LayoutInflater inflater, Feature feature, ThemeHelper theme) {
        return inflateTabView(context, inflater, feature, theme, false);
    }

    public static View createSelectedTabView(Context context, LayoutInflater inflater, Feature feature, ThemeHelper theme) {
        return inflateTabView(context, inflater, feature, theme, true);
    }

    /**
     * The view is inflated with no parent. The label takes the theme's text color, the FontLoader
     * typeface and the feature name, and highlighted only changes which icon drawable is used.
     */
    private static View inflateTabView(Context context, LayoutInflater inflater, Feature feature, ThemeHelper theme, boolean highlighted) {
        View view = inflater.inflate(R.layout.nav_top_tab, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        text.setTextColor(theme.getTextColor());
        text.setTypeface(FontLoader.getTypeface(context));
        text.setText(feature.getName());
        icon.setImageBitmap(createTabIcon(context, theme, feature, highlighted));
        return view;
    }


    /**
     * Features whose icon name is "class" always use the classboard drawables. For any other
     * feature, the drawable name is the lowercased icon name, with "_selected" appended when
     * highlighted. For example, an icon named "Agenda" gives "agenda" or "agenda_selected".
     * feature.getIcon() must be non-null on this path.
     */
    public static Bitmap createTabIcon(Context context, ThemeHelper theme, Feature feature, boolean highlighted) {
        Bitmap bitmap;
        if (feature.hasIconName("class")) {
            int drawable = highlighted ?
                    R.drawable.classboard_selected :
                    R.drawable.classboard;
            bitmap = loadTintedIcon(context, theme, drawable);
        } else {
            String featureIcon = feature.getIcon().getName().toLowerCase();
            String iconName = highlighted ? featureIcon+"_selected" : featureIcon;
            // getIdentifier looks up a drawable by that name in the app's own package and returns
            // 0 when no such drawable exists.
            int drawable = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (drawable == 0) {
                // fall back to the info icon when the feature has no drawable of its own
                drawable = highlighted ?
                        R.drawable.info_selected :
                        R.drawable.info;
            }
            bitmap = loadTintedIcon(context, theme, drawable);
        }
        return bitmap;
    }


    /**
     * Every tab icon, whether a fallback or not, is tinted with the theme's text color, which is
     * also the label color set in inflateTabView.
     */
    private static Bitmap loadTintedIcon(Context context, ThemeHelper theme, int iconResource) {
        return BitmapUtils.loadTintedBitmap(context, iconResource, theme.getTextColor());
    }

}
