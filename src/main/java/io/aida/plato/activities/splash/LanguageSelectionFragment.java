/*
 * A modal page where the user picks a language and applies it. loadData fills the list from the
 * cached config's languages, with the stored language preselected, and then labels the apply
 * button. Pressing apply stores the selected code as the language preference, starts
 * RegistrationIntentService, navigates to the setup-complete screen and finishes the host
 * activity. With no selection, it only shows a toast. refresh and runAction do nothing, and
 * getMenuId returns -1.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ModalFragment;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

import android.support.v7.widget.RecyclerView;

public class LanguageSelectionFragment extends BaseFragment implements ModalFragment {

    private Level level;

    private ConfigRepository dataSource;

    private RecyclerView recyclerView;

    private LanguageAdapter adapter;

    private Button applyButton;

    private LinearLayout container;

    private TextView titleText;

    private LocalizedStrings translator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level must arrive in the arguments under "level", which is how
        // LanguageSelectionModalActivity sets it.
        level = getArguments().getParcelable("level");
        dataSource = level.createStore(getActivity());
        translator = new LocalizedStrings(getActivity(), level);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void runAction(Callback<Object> callback) {

    }

    @Override
    public int getMenuId() {
        return -1;
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        applyButton = (Button) getView().findViewById(R.id.apply);
        container = (LinearLayout) getView().findViewById(R.id.container);
        titleText = (TextView) getView().findViewById(R.id.choose_language);
    }

    @Override
    public void setupListeners() {

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // adapter is created only when loadLanguages found a cached config, so this click
                // relies on that having happened.
                if (StringUtils.isNotEmpty(adapter.getSelectedCode())) {
                    PrefsHelper.setLanguage(getActivity(), adapter.getSelectedCode());

                    // The registration service is started only after the new language has been
                    // stored.
                    Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
                    getActivity().startService(intent);

                    Navigator.navigate(Navigator.SETUP_COMPLETE, getActivity(), level);

                    // Finishing the host activity closes the modal after navigation has been
                    // requested.
                    getActivity().finish();

                } else {
                    ToastHelper.showToast(getActivity(), translator.translate("language_selection.labels.select_language"));
                }
            }
        });

    }

    protected void loadLanguages() {
        PlatoApp platoApp = dataSource.getCachedConfig();
        // Without a cached config, the list gets no adapter and adapter stays null, but the button
        // still gets its label below.
        if (platoApp != null) {
            LinearLayoutManager recyclerLayout = new LinearLayoutManager(getActivity());
            adapter = new LanguageAdapter(getActivity(), level, platoApp.getAllLanguages(), PrefsHelper.getLanguage(getActivity()));
            recyclerView.setLayoutManager(recyclerLayout);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(wrapAdapter(adapter));
        }

        applyButton.setText(translator.translate("language_selection.labels.apply"));
    }

    @Override
    public void applyTheme() {
        styler.styleContainer(container);
        styler.styleButtons(Arrays.asList(applyButton));
        styler.styleCard(titleText, Arrays.asList(titleText));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.get_languages;
    }

    @Override
    protected void loadData() {
        loadLanguages();
        finishLoading();
    }
}
