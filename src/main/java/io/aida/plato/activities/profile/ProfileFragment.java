/*
 * Shows the profile tab: a logged-in user gets a three-page pager with tabs above a list of their
 * activity log, and anyone else sees only a login button. onCreate builds the activity-log
 * repository. bindViews and setupListeners wire the views, and applyTheme styles them and sets
 * translated labels. loadData picks what is visible, builds the pager and activity adapter once on
 * the first logged-in load and reuses them. The adapter gets this fragment as its AdapterListener,
 * and onLoadRequested fills it from the repository; refresh calls ensureLoaded and then refreshes
 * the active child pages.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.connects.ConversationsModalActivity;
import io.aida.plato.activities.login.LoginLauncher;
import io.aida.plato.components.list.AdapterListener;
import io.aida.plato.components.list.BaseItemAdapter;
import io.aida.plato.data.ActivityLogRepository;
import io.aida.plato.data.Callback;
import io.aida.plato.model.CommentableList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGuard;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Profile tab: pages for the profile, the calendar and the badges, then the user's activity;
 * a logged-out user is asked to log in.
 */
public class ProfileFragment extends BaseFragment implements AdapterListener {

    private ActivityLogRepository activityLog;
    private ProfilePagerAdapter pages;
    private AdaptiveCardAdapter activityAdapter;
    private View content;
    private View listContainer;
    private TabLayout tabs;
    private ViewPager pager;
    private RecyclerView list;
    private TextView noData;
    private ImageView conversationsButton;
    private Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository lasts as long as the fragment and serves every onLoadRequested call.
        activityLog = new ActivityLogRepository(getActivity(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    public void bindViews() {
        content = getView().findViewById(R.id.content);
        listContainer = getView().findViewById(R.id.list_container);
        tabs = (TabLayout) getView().findViewById(R.id.tabs);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        list = (RecyclerView) getView().findViewById(R.id.list);
        noData = (TextView) getView().findViewById(R.id.no_data_container);
        conversationsButton = (ImageView) getView().findViewById(R.id.conversations);
        loginButton = (Button) getView().findViewById(R.id.login);
    }

    @Override
    public void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only while logged out (see loadData).
                LoginLauncher.launch(getActivity(), level);
            }
        });
        conversationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConversationsModalActivity.class);
                // The conversations screen receives the current level under the "level" extra key.
                startActivity(new IntentBuilder(intent).put("level", level).build());
            }
        });
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleTabLayout(tabs);
        themeHelper.styleButtons(Arrays.asList(loginButton));
        themeHelper.styleTexts(Arrays.asList(noData));
        conversationsButton.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.comments, themeHelper.getIconColor()));
        loginButton.setText(translator.get("login.labels.login"));
        noData.setText(translator.get("profile.message.no_activity"));
    }

    @Override
    protected void loadData() {
        boolean loggedIn = LoginGuard.isLoggedIn(getActivity());
        // content and loginButton are always opposite, so exactly one of them is shown.
        content.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        // Logged out means there is nothing to fetch, so loading ends here and pages stays null;
        // the pager and list are not built.
        if (!loggedIn) {
            finishLoading();
            return;
        }
        // pages doubles as the built-once flag: the pager, tabs and activity list are set up on
        // the first logged-in load only and reused by later loads.
        if (pages == null) {
            pages = new ProfilePagerAdapter(level, getChildFragmentManager());
            pager.setAdapter(pages);
            // setupWithViewPager creates one tab per pager page, so the tab count follows
            // ProfilePagerAdapter.
            tabs.setupWithViewPager(pager);
            String[] titles = {"profile.labels.profile", "profile.labels.calendar", "profile.labels.badges"};
            // titles holds three keys, so this loop needs the adapter to have at most three pages;
            // a fourth tab would index past the array.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).setText(translator.get(titles[i]));
            }
            // The activity adapter starts with an empty CommentableList and gets its items later
            // through onLoadRequested.
            activityAdapter = new AdaptiveCardAdapter(getActivity(), level, new CommentableList(), this, listContainer,
                    (BottomSheetLayout) getView().findViewById(R.id.bottomsheet));
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(wrapAdapter(activityAdapter));
        }
        // This runs on every logged-in load, so the activity list is fetched again even when the
        // pager already exists.
        activityAdapter.reload();
    }

    /** Loads the user's activity log into the list. */
    @Override
    public void onLoadRequested(final BaseItemAdapter adapter) {
        // fetchLog answers asynchronously; an empty list is passed as its second argument.
        activityLog.fetchLog(new Callback<CommentableList>() {
            @Override
            public void onResult(boolean success, CommentableList result) {
                // The answer can arrive after the fragment is gone, and then no views are touched.
                if (!isActive()) return;
                // On failure the old items stay; finishLoading runs either way so the loading
                // state ends.
                if (success) adapter.setItems(result);
                finishLoading();
            }
        }, new ArrayList<String>());
    }

    @Override
    public void refresh() {
        // Child pages exist only after a logged-in load has built pages, so they are refreshed
        // after ensureLoaded, and only when pages is set.
        ensureLoaded();
        if (pages != null) {
            for (BaseFragment page : pages.getFragments()) {
                // Pages that are not currently active are skipped.
                if (page.isActive()) page.refresh();
            }
        }
    }
}
