/*
 * Lets the user toggle interests on and off and then save them. onCreate reads the level argument,
 * opens its config store and a UserInterestService for the current user, and fills
 * selectedInterests from that service. loadData draws one tappable chip per interest in the
 * level's cached config into a FlowLayout, styled as selected or not, and each tap flips both the
 * style and the chip's membership in selectedInterests. The hosting modal calls runAction to save
 * that list and gets the result passed through.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.data.UserInterestService;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Interest;
import io.aida.plato.model.InterestList;
import io.aida.plato.model.LevelConfig;

import java.util.Arrays;

import org.apmem.tools.layouts.FlowLayout;

public class InterestsFragment extends BaseFragment implements ModalFragment {

    private FlowLayout flowLayout;
    private Level level;
    private ConfigRepository configStore;
    private UserInterestService interestsLoader;
    /**
     * The one selection state: rendering reads it, taps change it and runAction saves it; the
     * empty list set here is replaced in onCreate.
     */
    private InterestList selectedInterests = new InterestList();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = getArguments().getParcelable("level");
        configStore = level.createStore(getActivity());
        UserService userService = new UserService(getActivity(), level);
        interestsLoader = new UserInterestService(getActivity(), level, userService.getCurrentUser());
        selectedInterests = interestsLoader.getInterests();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindViews() {
        flowLayout = (FlowLayout) getView().findViewById(R.id.list);
    }

    @Override
    public void setupListeners() {

    }

    protected void renderInterests() {
            LevelConfig config = configStore.getCachedConfig();
            // With no cached config no chips are drawn, and loadData still calls finishLoading.
            if (config != null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (final Interest interest : config.getLevelInterests()) {
                    // Inflated against the FlowLayout so its layout params apply, but not attached
                    // until addView below.
                    final View view = inflater.inflate(R.layout.interests_selection, flowLayout, false);
                    final TextView title = (TextView) view.findViewById(R.id.title);
                    if (selectedInterests.contains(interest)) {
                        theme.applySelectedStyle(view, Arrays.asList(title));
                    } else {
                        theme.applyStyle(view, Arrays.asList(title));
                    }
                    title.setText(interest.getName());
                    flowLayout.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: tapping an unselected chip styles it as selected and adds
                            // the interest; tapping it again restores the plain style and removes
                            // it. Nothing is saved until runAction.
                            if (selectedInterests.contains(interest)) {
                                theme.applyStyle(view, Arrays.asList(title));
                                selectedInterests.remove(interest);
                            } else {
                                theme.applySelectedStyle(view, Arrays.asList(title));
                                selectedInterests.add(interest);
                            }
                        }
                    });
                }

            }
    }

    @Override
    public void runAction(final Callback<Object> callback) {
        // make save interests call
        interestsLoader.saveInterests(selectedInterests, new Callback<Void>() {
            @Override
            public void onResult(boolean ok, Void result) {
                // The Void result is passed on as an Object, so the caller learns only whether the
                // save succeeded.
                callback.onResult(ok, result);
            }
        });
    }

    @Override
    public int getMenuId() {
        // -1: no action icon of its own.
        return -1;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.get_interests;
    }

    @Override
    protected void loadData() {
        renderInterests();
        finishLoading();
    }
}
