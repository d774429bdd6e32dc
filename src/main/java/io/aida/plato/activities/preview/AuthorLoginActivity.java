/*
 * Signs an author in with email and password, reusing the regular email login layout with its
 * reset, sign-up and skip links hidden. The input is checked locally first, and an overlay covers
 * the form while AuthorService authenticates. On success it opens AuthorHomeActivity and finishes,
 * so Back does not return to the login form. On failure it hides the overlay and shows an error
 * toast.
 */
package io.aida.plato.activities.preview;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.app.R;
import io.aida.plato.data.AuthorService;
import io.aida.plato.data.Callback;
import io.aida.plato.model.Author;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

/**
 * Author sign-in with email and password (the email login form without its links), then the
 * author's organisations.
 */
public class AuthorLoginActivity extends BaseActivity {
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    @Override
    protected void initViews() {
        setContentView(R.layout.email_password_login);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
        // These three links belong to the end-user login flow, so they are hidden here. Each id
        // must exist in the layout, or findViewById returns null.
        for (int id : new int[]{R.id.reset, R.id.sign_up, R.id.skip_login}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        // The email is trimmed but the password is not, so spaces inside or around a password are
        // sent as typed.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // A password made only of whitespace, such as "  ", fails the check because of the trim,
        // and so does any email that StringUtils rejects; neither case reaches the server.
        if (password.trim().isEmpty() || !StringUtils.isValidEmail(email)) {
            ToastHelper.showToast(this, strings.get("login.message.validation"));
            return;
        }
        // The overlay blocks further taps while the request runs. It is hidden again only on
        // failure, because on success the activity finishes.
        overlay.setVisibility(View.VISIBLE);
        new AuthorService(this).authenticate(email, password, new Callback<Author>() {
            @Override
            public void onResult(boolean success, Author author) {
                if (success) {
                    Intent intent = new Intent(AuthorLoginActivity.this, AuthorHomeActivity.class);
                    // The current level is passed on to the author home screen.
                    new IntentBuilder(intent).put("level", level);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack.
                    finish();
                } else {
                    // Hiding the overlay makes the form usable again so the user can correct the
                    // input and retry.
                    overlay.setVisibility(View.GONE);
                    ToastHelper.showToast(AuthorLoginActivity.this, strings.get("login.message.error"));
                }
            }
        });
    }

    @Override
    protected void applyStyle() {
        // Only the login button and the two fields are styled, because the other controls are
        // hidden.
        theme.styleButtons(Arrays.asList(loginButton));
        theme.styleFields(loginContainer, Arrays.asList(emailField, passwordField));
        emailField.setHint(strings.get("login.labels.email"));
        passwordField.setHint(strings.get("login.labels.password"));
        loginButton.setText(strings.get("login.labels.login"));
        overlayText.setText(strings.get("login.labels.logging_in"));
    }
}
