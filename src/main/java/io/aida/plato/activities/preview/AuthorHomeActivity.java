/*
 * Lists the organisations fetched for the signed-in author and opens the one that is tapped. The
 * fetch callback replaces the apps list and builds the adapter's names from it in the same order,
 * so a list position is also an index into apps. Opening an organisation turns publish mode off,
 * caches the chosen app for the download screen, makes its Level current and starts
 * FirstTimeDownloadActivity with the level and a reload flag.
 */
package io.aida.plato.activities.preview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.app.R;
import io.aida.plato.data.AuthorService;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ObjectCache;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.PlatoAppList;
import io.aida.plato.util.IntentBuilder;

/**
 * Lists the signed-in author's organisations; the chosen one is downloaded afresh and opened
 * with its drafts (publish mode off).
 */
public class AuthorHomeActivity extends BaseActivity {
    private ListView list;
    private TextView message;
    /**
     * Starts empty and is replaced only when a fetch succeeds, so a failed fetch leaves no rows to
     * click.
     */
    private PlatoAppList apps = new PlatoAppList();

    @Override
    protected void initViews() {
        setContentView(R.layout.author_home);
        list = (ListView) findViewById(R.id.list);
        message = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void setupListeners() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apps directly; this works because the names list is built
                // by iterating apps in order.
                openOrganisation(apps.get(position));
            }
        });
    }

    @Override
    protected void applyStyle() {
        theme.applyStyle(findViewById(R.id.login_container), Arrays.asList(message));
        // This loading text stays until the fetch callback replaces it with an error, empty or
        // list label.
        message.setText(strings.get("author.labels.loading"));
    }

    @Override
    protected void onSetupDone() {
        new AuthorService(this).fetchOrganisations(new Callback<PlatoAppList>() {
            @Override
            public void onResult(boolean success, PlatoAppList result) {
                // On failure no adapter is set, so the list stays blank and only the error message
                // is shown.
                if (!success) {
                    message.setText(strings.get("author.message.error"));
                    return;
                }
                apps = result;
                List<String> names = new ArrayList<>();
                for (PlatoApp app : apps) {
                    names.add(app.getName());
                }
                // An empty result still gets an (empty) adapter, and the label switches to the
                // no-organisations text.
                message.setText(strings.get(apps.isEmpty() ? "author.labels.no_organisations" : "author.labels.organisations"));
                list.setAdapter(new ArrayAdapter<>(AuthorHomeActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    private void openOrganisation(PlatoApp app) {
        // Publish mode is switched off before the organisation loads, so it opens with its drafts.
        PrefsHelper.setPublishMode(this, false);
        // the download screen shows the chosen organisation's splash while it reloads
        ObjectCache.getInstance().put(ObjectCache.CONFIG_KEY, app);
        // The Level is built from the app's id and made current before the download screen starts,
        // so that screen works against the chosen organisation.
        Level chosen = new Level(app.getId());
        Plato.setCurrentLevel(chosen);
        Intent intent = new Intent(this, FirstTimeDownloadActivity.class);
        // Passes the chosen level and a reload flag of true to the download screen.
        new IntentBuilder(intent).put("level", chosen).put("reload", true);
        startActivity(intent);
    }
}
