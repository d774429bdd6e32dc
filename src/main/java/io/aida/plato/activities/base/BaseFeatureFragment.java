package io.aida.plato.activities.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Arrays;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * The base of a fragment that shows one item ("item_id") of a feature ("feature_id"). Over its layout it keeps a
 * progress view (with loadingIndicator) and an error view, both hidden until the subclass shows
 * them; tapping the error view calls loadJob(true) to fetch the item again.
 */
public abstract class BaseFeatureFragment extends BaseFragment {
    protected String featureId;
    protected String itemId;
    protected View progressView;
    protected View errorView;
    protected ProgressWheel loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, featureId and itemId stay null.
        if (getArguments() != null) {
            featureId = getArguments().getString("feature_id");
            itemId = getArguments().getString("item_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A FrameLayout draws its children in the order they are added. The content goes first,
        // and the progress and error views are stacked over it.
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(super.onCreateView(inflater, root, savedInstanceState));

        FrameLayout progress = new FrameLayout(getActivity());
        // The opaque background hides the content under the wheel while loading.
        progress.setBackgroundColor(theme.getBackgroundColor());
        loadingIndicator = new ProgressWheel(getActivity());
        loadingIndicator.setBarColor(theme.getProgressColor());
        // This converts 48 dp to pixels; at a density of 2.0 it gives 96 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        progress.addView(loadingIndicator, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        progress.setVisibility(View.GONE);
        progressView = progress;
        root.addView(progressView);

        // The view is inflated with root only for its layout params and is not attached. Attaching
        // it here would make the addView below throw, because the view would already have a
        // parent.
        errorView = inflater.inflate(R.layout.error_view, root, false);
        errorView.setVisibility(View.GONE);
        // It is styled only when the layout's root is a TextView.
        if (errorView instanceof TextView) {
            theme.styleBackground(errorView, Arrays.asList((TextView) errorView));
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadJob(true);
            }
        });
        root.addView(errorView);
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager's visibility hint is passed on to subclasses through setUserVisible.
        setUserVisible(isVisibleToUser);
    }

    /**
     * Fetches the item from the server; refresh is true when it replaces what is shown. By
     * default the content is loaded again.
     */
    protected void loadJob(boolean refresh) {
        startLoading();
    }

    /** Told when the fragment's page becomes visible to the user or stops being so. */
    protected void setUserVisible(boolean visible) {
    }
}
