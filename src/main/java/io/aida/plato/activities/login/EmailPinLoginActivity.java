/*
 * Email and PIN sign-in screen. initViews shows the skip button only when the cached app config
 * enables it. The login button and the PIN field's done action both go through attemptLogin.
 * attemptLogin checks the fields, then calls UserService.authenticateWithEmail behind the overlay.
 * It launches the app on success, and on failure hides the overlay and shows an error toast. Reset
 * replaces this screen with the PIN request screen, and skip launches the app directly.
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

public class EmailPinLoginActivity extends BaseLoginActivity {
    private Button skipButton;
    private Button resetButton;
    private Button loginButton;
    private UserService serviceClient;
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    private EditText emailField;
    private EditText pinField;

    @Override
    public void initViews() {
        setContentView(R.layout.email_pin_login);
        this.serviceClient = new UserService(this, level);

        this.loginButton = (Button) findViewById(R.id.login);
        this.emailField = (EditText) findViewById(R.id.email);
        this.pinField = (EditText) findViewById(R.id.pin);
        this.resetButton = (Button) findViewById(R.id.reset);
        this.skipButton = (Button) findViewById(R.id.skip_login);
        this.overlay = findViewById(R.id.overlay);
        this.overlayText = (TextView) findViewById(R.id.overlay_text);
        this.loginContainer = findViewById(R.id.login_container);

        PlatoApp config = level.createStore(this).getCachedConfig();

        // There is no isChild flag on this screen, so skip visibility depends on the config alone.
        this.skipButton.setVisibility(config.getAppConfig().isSkipLoginEnabled() ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void setupListeners() {
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        this.pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });

        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailPinLoginActivity.this,
                        EmailRequestResetPinActivity.class);
                new IntentBuilder(intent).put("level", level).start();
                startActivity(intent);
                // Finishing means the reset-PIN screen replaces this one in the back stack.
                finish();
            }
        });

        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayText.setText(strings.get("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                launchApp();
            }
        });
    }

    /**
     * Both fields must be non-blank after trimming and the trimmed email must pass isValidEmail;
     * no length or format check is applied to the PIN. Example: a valid email with a PIN of spaces
     * trims to empty and shows the validation toast.
     */
    private void attemptLogin() {
        String email = this.emailField.getText().toString();
        String pin = this.pinField.getText().toString();

        if (email.trim().isEmpty() || pin.trim().isEmpty() ||
                !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, strings.get("login.message.validation"));
            return;
        }

        this.overlay.setVisibility(View.VISIBLE);
        // The PIN is sent as the credential where the other screen sends a password.
        this.serviceClient.authenticateWithEmail(email, pin, new Callback<User>() {
            @Override
            public void onResult(boolean success, User result) {
                if (success) {
                    launchApp();
                } else {
                    overlay.setVisibility(View.GONE);
                    // Failure also logs out the Facebook SDK session.
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(
                            EmailPinLoginActivity.this, strings.get("login.message.error")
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
        if (AppConfig.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(themeHelper.getStatusBarColor());
        }

        // Both input fields get the base class typeface before theming.
        this.emailField.setTypeface(getTypeface());
        this.pinField.setTypeface(getTypeface());
        this.themeHelper.applyButtonTheme(Arrays.asList(loginButton));
        this.themeHelper.applyFieldTheme(loginContainer, Arrays.asList(new TextView[] {
                emailField, pinField, skipButton, resetButton
        }));
        this.emailField.setHint(strings.get("login.labels.email"));
        this.pinField.setHint(strings.get("login.labels.pin"));
        this.loginButton.setText(strings.get("login.labels.login"));
        this.skipButton.setHint(strings.get("login.labels.skip"));
        // The reset button is labelled as a PIN request, which matches its target,
        // EmailRequestResetPinActivity.
        this.resetButton.setHint(strings.get("login.labels.request_pin"));
        this.overlayText.setText(strings.get("login.labels.logging_in"));
    }
}
