/*
 * Account creation screen that collects a name, email and password and calls UserService.signUp
 * behind the overlay, launching the app on success. The sign-up button and the password field's
 * done action both route to attemptSignUp. The login button goes back to
 * EmailPasswordLoginActivity with isChild set to true. That makes the login screen show its
 * sign-up button, so the two screens can switch back and forth. This screen has no skip option.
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
import io.aida.plato.model.User;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.app.R;

import java.util.Arrays;

public class EmailPasswordSignupActivity extends BaseLoginActivity {
    private Button signUpButton;
    private Button loginButton;
    private UserService serviceClient;
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    private EditText emailField;
    private EditText nameField;
    private EditText passwordField;

    @Override
    public void initViews() {
        setContentView(R.layout.email_password_signup);
        this.serviceClient = new UserService(this, level);

        this.signUpButton = (Button) findViewById(R.id.sign_up);
        this.loginButton = (Button) findViewById(R.id.login);
        this.emailField = (EditText) findViewById(R.id.email);
        this.nameField = (EditText) findViewById(R.id.name);
        this.passwordField = (EditText) findViewById(R.id.password);
        this.overlay = findViewById(R.id.overlay);
        this.overlayText = (TextView) findViewById(R.id.overlay_text);
        this.loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void setupListeners() {
        this.signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });

        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptSignUp();
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // behaviour still applies.
                return false;
            }
        });
        
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailPasswordSignupActivity.this,
                        EmailPasswordLoginActivity.class);
                // isChild true makes the login screen show its sign-up button and hide skip, so
                // the user can return here.
                new IntentBuilder(intent).put("level", level).put("isChild", true).start();
                startActivity(intent);
                // This screen is finished, so only the login screen remains on the back stack.
                finish();
            }
        });
    }

    /**
     * All three fields must be non-blank after trimming, and the trimmed email must pass
     * StringUtils.isValidEmail. Example: a name of a single space fails, shows the sign-up
     * validation toast and sends nothing. Messages use the sign_up string keys, which are separate
     * from the login keys.
     */
    private void attemptSignUp() {
        String name = this.nameField.getText().toString();
        String email = this.emailField.getText().toString();
        String password = this.passwordField.getText().toString();

        if (email.trim().isEmpty() || password.trim().isEmpty() ||
                name.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, strings.get("sign_up.message.validation"));
            return;
        }

        // The overlay shows only once the form passes and is hidden again on failure.
        this.overlay.setVisibility(View.VISIBLE);
        this.serviceClient.signUp(name, email, password, new Callback<User>() {
            @Override
            public void onResult(boolean success, User result) {
                if (success) {
                    launchApp();
                } else {
                    overlay.setVisibility(View.GONE);
                    // A failed sign-up also logs out the Facebook SDK session, as the login
                    // screens do.
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(
                            EmailPasswordSignupActivity.this, strings.get("sign_up.message.error")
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

        // Sign-up is the primary themed button here, and the login button is styled like a field.
        this.themeHelper.applyButtonTheme(Arrays.asList(signUpButton));
        this.themeHelper.applyFieldTheme(loginContainer, Arrays.asList(new TextView[] {
                emailField, passwordField, nameField, loginButton
        }));
        this.emailField.setHint(strings.get("sign_up.labels.email"));
        this.passwordField.setHint(strings.get("sign_up.labels.password"));
        this.loginButton.setText(strings.get("login.labels.login"));
        this.signUpButton.setHint(strings.get("sign_up.labels.sign_up"));
        this.nameField.setHint(strings.get("sign_up.labels.name"));
    }
}
