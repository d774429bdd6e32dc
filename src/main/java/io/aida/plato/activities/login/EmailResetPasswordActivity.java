/*
 * Completes a password reset. The user supplies the emailed code, their email and a new password,
 * and these are sent to UserService.resetPassword. initViews reads the "email" extra forwarded by
 * the request screen, and setupListeners prefills the email field with it. The reset button and
 * the Done key on the password field both lead to submitReset. Success opens
 * EmailPasswordLoginActivity and closes this screen; failure hides the overlay and shows an error.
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

import io.aida.plato.DeviceInfo;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

public class EmailResetPasswordActivity extends BaseActivity {

    private UserService resetService;
    private EditText emailField;
    private EditText codeField;
    private EditText passwordField;
    private Button resetButton;
    private TextView overlayText;
    private View overlay;
    private View loginContainer;
    /**
     * Email forwarded by the request screen. It may be empty when the user tapped enter-code with
     * a blank field.
     */
    private String savedEmail;

    @Override
    public void initViews() {
        setContentView(R.layout.email_reset_password);
        // getExtras() is null for an intent with no extras, so this screen must be started with
        // extras; the request screen always puts level and email.
        savedEmail = getIntent().getExtras().getString("email");
        resetService = new UserService(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        codeField = (EditText) findViewById(R.id.code);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    public void setupListeners() {
        // Prefill runs only for a non-empty forwarded email, leaving the field's hint visible
        // otherwise. It works here because initViews has already assigned emailField.
        if (StringUtils.isNotEmpty(savedEmail)) {
            emailField.setText(savedEmail);
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });

        // Done on the password field, the last input, submits the form.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submitReset();
                }
                return false;
            }
        });
    }

    private void submitReset() {
        String code = codeField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // All three trimmed values must be non-empty and the trimmed email must pass isValidEmail,
        // so " " as a code is rejected. The untrimmed values are what get sent.
        if (code.trim().isEmpty() || password.trim().isEmpty() || email.trim().isEmpty()
                || !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, translations.get("reset_password.message.validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        resetService.resetPassword(code, email, password, new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void data) {
                // Success moves straight to login with no toast; the overlay stays up because this
                // screen is finished.
                if (success) {
                    openLoginScreen();
                } else {
                    overlay.setVisibility(View.GONE);
                    // On failure the form is uncovered again and any Facebook LoginManager session
                    // is logged out before the error toast.
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(EmailResetPasswordActivity.this, translations.get("reset_password.message.error"));
                }
            }
        });
    }

    private void openLoginScreen() {
        Intent login = new Intent(this, EmailPasswordLoginActivity.class);
        new IntentBuilder(login).put("level", level)
                .put("isChild", true)
                .build();
        startActivity(login);
        // finish removes the reset screen, so Back from login does not return to a used code.
        finish();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        // Status bar coloring needs API 21, with system bar backgrounds drawn and translucent
        // status cleared.
        if (DeviceInfo.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleButtons(Arrays.asList(resetButton));
        // All three inputs share the field style within loginContainer; only the reset button gets
        // button styling.
        theme.styleFields(loginContainer, Arrays.<TextView>asList(codeField, emailField, passwordField));

        emailField.setHint(translations.get("reset_password.labels.email"));
        codeField.setHint(translations.get("reset_password.labels.code"));
        passwordField.setHint(translations.get("reset_password.labels.new_password"));
        resetButton.setText(translations.get("reset_password.labels.reset"));
    }
}
