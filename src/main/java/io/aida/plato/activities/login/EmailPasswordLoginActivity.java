/*
 * Email and password sign-in screen, with links to password reset and, when opened from sign-up,
 * back to sign-up. initViews reads the isChild extra and the cached config to decide whether the
 * sign-up and skip buttons appear. The login button and the keyboard's done action both go through
 * attemptLogin. attemptLogin validates locally, then calls UserService with the overlay shown,
 * launching the app on success. Reset and sign-up replace this activity with the target screen and
 * pass the level along.
 */
package io.aida.plato.activities.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.AppConfig;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.User;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.app.R;

import java.util.Arrays;

public class EmailPasswordLoginActivity extends BaseLoginActivity {
    private Button skipButton;
    private Button loginButton;
    private Button resetButton;
    private Button signUpButton;
    private UserService serviceClient;
    /**
     * Full-screen overlay shown while a login request is in flight or the app is launching. It is
     * hidden again on failure.
     */
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    private EditText emailField;
    private EditText passwordField;

    @Override
    public void initViews() {
        setContentView(R.layout.email_password_login);
        this.serviceClient = new UserService(this, level);

        this.loginButton = (Button) findViewById(R.id.login);
        this.resetButton = (Button) findViewById(R.id.reset);
        this.signUpButton = (Button) findViewById(R.id.sign_up);
        this.skipButton = (Button) findViewById(R.id.skip_login);
        this.emailField = (EditText) findViewById(R.id.email);
        this.passwordField = (EditText) findViewById(R.id.password);
        this.overlay = findViewById(R.id.overlay);
        this.overlayText = (TextView) findViewById(R.id.overlay_text);
        this.loginContainer = findViewById(R.id.login_container);

        PlatoApp config = level.createStore(this).getCachedConfig();
        // getExtras() is null when the intent carries no extras, so whoever starts this screen
        // must supply a bundle. A missing isChild key defaults to false;
        // EmailPasswordSignupActivity sets it to true.
        boolean isChild = getIntent().getExtras().getBoolean("isChild", false);

        // Example: when opened from sign-up (isChild true), sign-up is visible and skip is hidden
        // even if the config allows skipping. When launched with isChild false, sign-up is hidden
        // and skip follows the config.
        this.signUpButton.setVisibility(isChild ? View.VISIBLE : View.GONE);
        this.skipButton.setVisibility(isChild || !config.getAppConfig().isSkipLoginEnabled() ?
                View.GONE : View.VISIBLE);
    }

    @Override
    public void setupListeners() {
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the done action submits; other IME actions pass through.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailPasswordLoginActivity.this,
                        EmailRequestResetPasswordActivity.class);
                // IntentBuilder receives the level; its start() only returns the intent, which is
                // started here.
                new IntentBuilder(intent).put("level", level).start();
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back on the reset
                // screen does not return here.
                finish();
            }
        });

        this.signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailPasswordLoginActivity.this,
                        EmailPasswordSignupActivity.class);
                new IntentBuilder(intent).put("level", level).start();
                startActivity(intent);
                finish();
            }
        });

        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayText.setText(strings.get("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                // launchApp is called without any server request; the overlay covers the screen
                // meanwhile.
                launchApp();
            }
        });
    }

    /**
     * Validation uses trimmed copies, but the untrimmed strings are what get sent. For example, a
     * password of three spaces trims to empty, so the validation toast shows and nothing is sent.
     */
    private void attemptLogin() {
        String email = this.emailField.getText().toString();
        String password = this.passwordField.getText().toString();

        if (email.trim().isEmpty() || password.trim().isEmpty() ||
                !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, strings.get("login.message.validation"));
            return;
        }

        // The overlay goes up only after validation passes, so a rejected form never blocks the
        // screen.
        this.overlay.setVisibility(View.VISIBLE);
        this.serviceClient.authenticateWithEmailPassword(email, password, new Callback<User>() {
            @Override
            public void onResult(boolean success, User result) {
                if (success) {
                    launchApp();
                } else {
                    overlay.setVisibility(View.GONE);
                    // On failure the Facebook SDK LoginManager is also logged out, in addition to
                    // hiding the overlay and toasting the error.
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(
                            EmailPasswordLoginActivity.this, strings.get("login.message.error")
                    );
                }
            }
        });
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        // The status bar colour needs API 21, as on the other login screens.
        if (AppConfig.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(themeHelper.getStatusBarColor());
        }

        this.themeHelper.applyButtonTheme(Arrays.asList(loginButton));
        // The sign-up, reset and skip buttons are passed as fields, so they share the field
        // styling rather than the primary button theme.
        this.themeHelper.applyFieldTheme(loginContainer, Arrays.asList(new TextView[] {
                emailField, passwordField, signUpButton, resetButton, skipButton
        }));
        // Every button except login gets its label as a hint rather than as text.
        this.emailField.setHint(strings.get("login.labels.email"));
        this.passwordField.setHint(strings.get("login.labels.password"));
        this.loginButton.setText(strings.get("login.labels.login"));
        this.signUpButton.setHint(strings.get("login.labels.create_account"));
        this.skipButton.setHint(strings.get("login.labels.skip"));
        this.resetButton.setHint(strings.get("login.labels.forgot_password"));
        this.overlayText.setText(strings.get("login.labels.logging_in"));
    }
}
