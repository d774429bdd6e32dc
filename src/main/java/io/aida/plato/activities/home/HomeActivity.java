/*
 * Builds the home screen from the cached app configuration. It has a pager with one fragment per
 * enabled feature, tabs bound to that pager, and a drawer list of the same features. When no
 * configuration is cached, onCreate hands off to Navigator and skips setContentView, so each later
 * hook checks app for null before touching views. Drawer positions match pager positions because
 * both are filled in the same loop. On resume the visible tab's fragment is refreshed, and a
 * PushEvent is shown as a snackbar whose action opens the push's target.
 */
package io.aida.plato.activities.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.Plato;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.activities.splash.Navigator;
import io.aida.plato.components.fragments.NavItemAdapter;
import io.aida.plato.components.fragments.TabFactory;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.fragments.TabViewPager;
import io.aida.plato.components.gcm.PushEvent;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.NamedBitmap;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.PlatoNotification;
import io.aida.plato.model.PlatoUri;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

/**
 * The home screen: one tab per enabled feature of the configuration, and a drawer listing them.
 */
public class HomeActivity extends BaseActivity {

    private PlatoApp app;
    private FeatureList features;
    private TabPagerAdapter adapter;
    private TabViewPager pager;
    private TabLayout tabs;
    private DrawerLayout drawer;
    private ListView navList;
    private View toolbar;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the stored copy is used here; null means none has been saved yet.
        app = level.createStore(this).getCachedConfig();
        if (app == null) {
            // opened (from a reminder or a notification) before the configuration was stored
            Navigator.navigate(Navigator.HOME, this, level);
            // Returning before setContentView leaves no views, and the guards in initViews,
            // setupListeners and applyStyle rely on app staying null.
            return;
        }
        Plato.setCurrentLevel(level);
        setContentView(R.layout.home);
    }

    @Override
    protected void initViews() {
        if (app == null) return;
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        navList = (ListView) findViewById(R.id.nav_list);
        toolbar = findViewById(R.id.home_toolbar);
        titleText = (TextView) findViewById(R.id.home_title);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (TabViewPager) findViewById(R.id.pager);

        features = app.getEnabledFeatures();
        adapter = new TabPagerAdapter(getSupportFragmentManager(), features);
        List<NamedBitmap> items = new ArrayList<>();
        for (Feature feature : features) {
            // The fragment and the nav item are added in the same order as features, so index i is
            // the same feature in the pager, the tabs and the drawer.
            adapter.addFragment(TabFactory.createFragment(this, level, feature), feature.getName());
            items.add(new NamedBitmap(TabFactory.createTabIcon(this, theme, feature, false), feature.getName()));
        }
        pager.setAdapter(adapter);
        // More than four tabs scroll: five features give MODE_SCROLLABLE, and four give
        // MODE_FIXED.
        tabs.setTabMode(features.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabs.setupWithViewPager(pager);
        navList.setAdapter(new NavItemAdapter(this, R.layout.nav_item, items,
                new io.aida.plato.activities.common.ThemeHelper(this, level)));
        titleText.setText(app.getName());
    }

    @Override
    protected void setupListeners() {
        if (app == null) return;
        findViewById(R.id.home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(navList);
            }
        });
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This works because the drawer's row position equals the pager index.
                pager.setCurrentItem(position);
                drawer.closeDrawer(navList);
            }
        });
    }

    @Override
    protected void applyStyle() {
        if (app == null) return;
        theme.applyPrimary(toolbar, Arrays.asList(titleText));
        theme.styleTabs(tabs);
        theme.applyBackground(navList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null when onCreate bailed out, and hasFragments guards an empty feature list
        // before getFragment is asked for the current item.
        if (adapter != null && adapter.hasFragments()) adapter.getFragment(pager.getCurrentItem()).refresh();
    }

    /** A push that arrives while the app is open is shown here, with an action to open its target. */
    public void onEventMainThread(final PushEvent event) {
        // The snackbar text is the title and text joined by ": "; onEventMainThread is EventBus's
        // naming for delivery on the main thread.
        Snackbar.make(pager, event.getTitle() + ": " + event.getText(), Snackbar.LENGTH_LONG)
                .setAction(translator.get("notifications.labels.open"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no action url the uri is null and is passed on as is; when
                        // getIntentForTarget returns null, the tap starts nothing.
                        PlatoUri uri = StringUtils.isNotEmpty(event.getActionUrl()) ? new PlatoUri(event.getActionUrl()) : null;
                        Intent intent = PlatoNotification.getIntentForTarget(HomeActivity.this, uri, level);
                        if (intent != null) startActivity(intent);
                    }
                }).show();
    }
}
