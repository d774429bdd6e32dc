package io.aida.plato.activities.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.data.UserService;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * The base of the app's fragments. It reads the "level" argument, inflates
 * getLayoutId() and, once the view exists, calls bindViews, setupListeners and applyTheme, then
 * startLoading, which shows the layout's loading_container (if it has one) and calls loadData;
 * the subclass calls finishLoading when its content is shown. Hosts call refresh() in their
 * onResume, and an ActivityEvent posted on the EventBus reaches onRefreshEvent while the fragment
 * is started.
 */
public abstract class BaseFragment extends Fragment {
    protected Level level;
    /**
     * theme, themeHelper and styler are one ThemeHelper instance; translator and localizedStrings
     * are one LocalizedStrings.
     */
    protected ThemeHelper theme;
    protected ThemeHelper themeHelper;
    protected ThemeHelper styler;
    protected LocalizedStrings translator;
    protected LocalizedStrings localizedStrings;
    protected UserService userService;

    /**
     * The relay is what goes on the EventBus, from onStart to onStop.
     */
    private final RefreshRelay refreshRelay = new RefreshRelay(this);
    private View progressView;
    /**
     * starting is true only while loadData runs inside startLoading. loadedSinceResume is cleared
     * on pause, so the next refresh loads again.
     */
    private boolean loading, starting, loadedSinceResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getParcelable("level");
        }
        // Missing arguments or a missing "level" fall back to the current level.
        if (level == null) {
            level = Plato.getCurrentLevel();
        }
        theme = themeHelper = styler = new ThemeHelper(getActivity(), level);
        translator = localizedStrings = new LocalizedStrings(getActivity(), level);
        userService = new UserService(getActivity(), level);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = view.findViewById(R.id.loading_container);
        bindViews();
        setupListeners();
        applyTheme();
        startLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps the relay from being registered twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(refreshRelay)) {
            de.greenrobot.event.EventBus.getDefault().register(refreshRelay);
        }
    }

    @Override
    public void onStop() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(refreshRelay)) {
            de.greenrobot.event.EventBus.getDefault().unregister(refreshRelay);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Lets the refresh the host calls in onResume load again.
        loadedSinceResume = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        progressView = null;
        // A load still pending on the old view must not block the load the next view starts.
        loading = false;
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    /** Finds the views; getView() is set. */
    protected void bindViews() {
    }

    protected void setupListeners() {
    }

    protected void applyTheme() {
    }

    /** Loads and shows the content, then calls finishLoading. */
    protected void loadData() {
    }

    /**
     * Brings the content up to date; by default loads it again unless it was loaded since the
     * last resume. Safe to call before the fragment has a view.
     */
    public void refresh() {
        ensureLoaded();
    }

    /** The host's tab pager calls this when the fragment's tab is selected. */
    public void onTabSelected() {
        refresh();
    }

    /** Loads the content unless it is loading or was loaded since the last resume. */
    public void ensureLoaded() {
        // All three must hold. There is no load without a view, none on top of a running one, and
        // none twice between resumes.
        if (isActive() && !isLoading() && !loadedSinceResume) {
            startLoading();
        }
    }

    /**
     * Subclasses may override this to react to the event itself; by default it refreshes.
     */
    public void onRefreshEvent(ActivityEvent event) {
        refresh();
    }

    /** Shows the loading view and runs loadData. */
    protected void startLoading() {
        loading = true;
        // Set before loadData, so a refresh triggered from inside loadData does not start a second
        // load.
        loadedSinceResume = true;
        if (progressView != null) progressView.setVisibility(View.VISIBLE);
        // While loadData runs, isLoading() reports false. The finally clears the flag even if
        // loadData throws.
        starting = true;
        try {
            loadData();
        } finally {
            starting = false;
        }
    }

    /** Hides the loading view; the content is shown. */
    protected void finishLoading() {
        loading = false;
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    /** Whether a load started by startLoading, or by a refresh, has not finished yet. */
    protected boolean isLoading() {
        // A load counts as pending only once loadData has returned without calling finishLoading.
        return loading && !starting;
    }

    /** Whether the fragment is attached and has its view, so results may touch the views. */
    public boolean isActive() {
        // No view means results that arrive after onDestroyView are dropped.
        return isAdded() && getActivity() != null && getView() != null;
    }

    /** The activity, as later support libraries' Fragment.getContext gives it. */
    public Context getContext() {
        return getActivity();
    }

    /**
     * Returns the adapter unchanged; a subclass may return another adapter around it.
     */
    protected <A extends RecyclerView.Adapter> A wrapAdapter(A adapter) {
        return adapter;
    }

    /** Passes ActivityEvents from the EventBus on to the fragment while it is started. */
    public static class RefreshRelay {
        private final BaseFragment fragment;

        RefreshRelay(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public void onEventMainThread(ActivityEvent event) {
            // Events that come while the fragment has no view are dropped.
            if (fragment.isActive()) fragment.onRefreshEvent(event);
        }
    }
}
