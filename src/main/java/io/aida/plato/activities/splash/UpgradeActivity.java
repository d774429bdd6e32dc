/*
 * A screen asking the user to upgrade; its button opens the Google Play listing for the app's own
 * package in whatever app handles that URL. Views are found in initViews rather than in onCreate.
 * setupListeners and applyStyle use those views, so initViews must run before them.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

public class UpgradeActivity extends BaseActivity {

    private TextView messageText;

    private Button upgradeButton;

    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade);
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    public void initViews() {
        messageText = (TextView) findViewById(R.id.message);
        upgradeButton = (Button) findViewById(R.id.upgrade);
        container = findViewById(R.id.container);
    }

    @Override
    public void setupListeners() {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from getPackageName, so it always targets the installed app's
                // own listing.
                String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    public void applyStyle() {
        styler.styleTextViews(container, Arrays.asList(messageText));
        styler.styleButtons(Arrays.asList(upgradeButton));
    }
}
