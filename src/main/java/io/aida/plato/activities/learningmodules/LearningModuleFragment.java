/*
 * Shows a lesson in two steps. loadData looks for itemId in what loadAsync yields; on a miss,
 * loadJob fetches the module's lessons with load, showing progress and then an error view if the
 * lesson is still absent. Both paths end in bindLesson, which fills the views and sets the button
 * label. The button passes through LoginGuard before markCompleted writes a finish record, only
 * when none is stored for the lesson id, and relabels the button. showCompleted and markCompleted
 * both read the lesson field, which their callers set first.
 */
package io.aida.plato.activities.learningmodules;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.LessonRepository;
import io.aida.plato.data.PresentationFinishRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.Lesson;
import io.aida.plato.model.UserPresentationCompletion;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

/**
 * One lesson of a learning module ("item_id"): its title, description and page, and "complete",
 * which stores and sends the user's completion as a presentation finish under the module's
 * feature (the lesson's content is shown as a presentation is). Found in the cached lessons, or
 * else in the module's lessons fetched from the server.
 */
public class LearningModuleFragment extends BaseFeatureFragment {

    /**
     * The lesson on screen: null until found, and set back to null when a fetch misses it.
     */
    private FeatureEntry lesson;
    private LessonRepository lessonLoader;

    private View contentContainer;
    private TextView titleText;
    private TextView descriptionText;
    private WebView contentWebView;
    private TextView completeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, using featureId and level as they stand then.
        lessonLoader = new LessonRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lesson;
    }

    @Override
    public void bindViews() {
        contentContainer = getView().findViewById(R.id.container);
        titleText = (TextView) getView().findViewById(R.id.title);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        contentWebView = (WebView) getView().findViewById(R.id.content);
        completeButton = (TextView) getView().findViewById(R.id.complete);
    }

    @Override
    public void setupListeners() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // markCompleted runs only for a logged-in user, so the stored record carries that
                // user's identity from PrefsHelper.
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        markCompleted();
                    }
                });
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyBackground(getView());
        // The complete button is themed as text, like the title and description.
        theme.applyTextColors(contentContainer, Arrays.asList(titleText, descriptionText, completeButton));
        // Transparent, so the themed background applied above shows behind the lesson page.
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void loadData() {
        lessonLoader.loadAsync(new ResultHandler<Lesson>(this) {
            @Override
            public void onResult(boolean success, Lesson result) {
                // A null result is treated the same as an itemId that is not in the stored
                // lessons: both count as a miss.
                lesson = result == null ? null : result.findById(itemId);
                if (lesson == null) {
                    // On a miss, the module's lessons are fetched from the server.
                    loadJob(true);
                } else {
                    bindLesson();
                }
                // Called on both paths, so the loading state ends even while loadJob's fetch is
                // still running; loadJob's own progress view covers that wait.
                finishLoading();
            }
        });
    }

    @Override
    protected void loadJob(boolean refresh) {
        contentContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadingIndicator.spin();
        lessonLoader.load(new Callback<Lesson>() {
            @Override
            public void onResult(boolean success, Lesson result) {
                // The fragment may be gone by the time the fetch answers, and its views must not
                // be touched then.
                if (!isActive()) {
                    return;
                }
                progressView.setVisibility(View.GONE);
                // A failed fetch and a lesson missing from the fetched list both end on the error
                // toast and the error view.
                lesson = success ? result.findById(itemId) : null;
                if (lesson == null) {
                    ToastHelper.showToast(getActivity(), translator.get("lesson.message.error"));
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                bindLesson();
            }
        });
    }

    private void bindLesson() {
        contentContainer.setVisibility(View.VISIBLE);
        titleText.setText(lesson.getTitle());
        descriptionText.setText(lesson.getDescription());
        // A blank url leaves the web view as it was.
        if (StringUtils.isNotBlank(lesson.getUrl())) {
            contentWebView.loadUrl(lesson.getUrl());
        }
        showCompleted();
    }

    private void showCompleted() {
        // A logged-out user always reads as not completed, whatever finishes are stored.
        boolean completed = LoginGuard.isLoggedIn(getActivity())
                && new PresentationFinishRepository(getActivity(), featureId, level).findById(lesson.getId()) != null;
        completeButton.setText(translator.get(completed ? "lesson.labels.completed" : "lesson.labels.complete"));
    }

    /** Stores and sends the user's completion of this lesson, once. */
    private void markCompleted() {
        PresentationFinishRepository finishes = new PresentationFinishRepository(getActivity(), featureId, level);
        // Only the first tap stores a record, so repeated taps add nothing; the label is refreshed
        // either way.
        if (finishes.findById(lesson.getId()) == null) {
            finishes.saveRecord(new UserPresentationCompletion(new JsonBuilder()
                    .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                    .put("item_id", lesson.getId())
                    .build()));
        }
        showCompleted();
    }
}
