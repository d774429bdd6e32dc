/*
 * Signs a user in with only an external ID and no password, or lets them skip login when the
 * cached app config allows it. initViews builds the views and decides the skip button's visibility
 * from that config. Tapping login or pressing Done calls attemptLogin, which sends the ID to
 * UserService.authenticateExternal. Both a successful login and a skip end in launchApp, inherited
 * from BaseLoginActivity. A failed login hides the overlay, logs out of the Facebook LoginManager
 * and shows an error toast.
 */
package io.aida.plato.activities.login;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.DeviceInfo;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.AppModel;
import io.aida.plato.model.User;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class ExternalLoginNoPassActivity extends BaseLoginActivity {

    private UserService externalLoginService;
    private EditText externalIdField;
    private Button loginButton;
    private Button skipButton;
    private TextView overlayText;
    private View overlay;
    private View loginContainer;

    @Override
    public void initViews() {
        setContentView(R.layout.external_login_no_pin);
        externalLoginService = new UserService(this, level);
        loginButton = (Button) findViewById(R.id.login);
        externalIdField = (EditText) findViewById(R.id.external_id);
        skipButton = (Button) findViewById(R.id.skip_login);
        overlay = findViewById(R.id.overlay);
        loginContainer = findViewById(R.id.login_container);
        overlayText = (TextView) findViewById(R.id.overlay_text);

        // Reads the config already cached in the level's store, not a fresh copy. The calls below
        // assume the cache and its app config are present.
        AppModel appModel = level.getStore(this).getCachedConfig();
        // GONE, rather than INVISIBLE, hides the skip button and frees its space in the layout.
        skipButton.setVisibility(appModel.getAppConfig().isSkipLoginEnabled() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        externalIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action logs in; returning false leaves the event to default
                // handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay label is switched to the skipping text before the overlay is shown,
                // so the user sees why the form is covered while launchApp runs.
                overlayText.setText(translations.get("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                launchApp();
            }
        });
    }

    private void attemptLogin() {
        String externalId = externalIdField.getText().toString();
        // Only a blank or whitespace-only ID is rejected, and only with a toast. Any other text is
        // sent untrimmed, and the server decides whether it matches.
        if (externalId.trim().isEmpty()) {
            ToastHelper.showToast(this, translations.get("login.external.message_validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        // The returned User is not used here; on success the flow just moves on via
        // launchApp.
        externalLoginService.authenticateExternal(externalId, new Callback<User>() {
            @Override
            public void onResult(boolean success, User data) {
                if (success) {
                    launchApp();

                } else {
                    // On failure the overlay is lifted so the user can retry, and the Facebook
                    // LoginManager session is logged out before the error toast.
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(ExternalLoginNoPassActivity.this, translations.get("login.external.message_error"));
                }
            }
        });

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        if (DeviceInfo.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        // The skip button and ID field get the typeface set directly, while the login button gets
        // its look from theme.styleButtons.
        skipButton.setTypeface(getTypeface());
        externalIdField.setTypeface(getTypeface());
        theme.styleButtons(Arrays.asList(loginButton));
        theme.styleFields(loginContainer, Arrays.<TextView>asList(externalIdField));

        externalIdField.setHint(translations.get("login.external.id_hint"));
        loginButton.setText(translations.get("login.labels.login"));
        // The skip button's label is set as a hint rather than as text.
        skipButton.setHint(translations.get("login.labels.skip"));
    }

    @Override
    protected void onSetupDone() {

    }
}
