/*
 * Lets the user request a password-reset token by email, then moves on to the screen where that
 * token is entered. initViews looks up the views that setupListeners and applyStyle later use, so
 * it must run before both. The reset button and the keyboard Done action both call requestReset,
 * which validates the email, covers the form and calls UserService. On success, or when the
 * enter-code button is tapped, openResetScreen forwards level and the typed email to
 * EmailResetPasswordActivity and closes this screen.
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
import android.widget.Toast;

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

public class EmailRequestResetPasswordActivity extends BaseActivity {

    private UserService resetService;
    private EditText emailField;
    private Button resetButton;
    private Button enterCodeButton;
    private TextView overlayText;
    /**
     * Covers the form while a request is pending. It is shown before the service call and hidden
     * again only on failure, because success leaves the screen.
     */
    private View overlay;
    private View loginContainer;

    @Override
    public void initViews() {
        setContentView(R.layout.email_request_reset_password);
        resetService = new UserService(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        enterCodeButton = (Button) findViewById(R.id.enter_code);
        emailField = (EditText) findViewById(R.id.email);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    protected void onSetupDone() {

    }

    @Override
    public void setupListeners() {
        resetButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requestReset();
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action sends the request. Returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    requestReset();
                }
                return false;
            }
        });

        enterCodeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Lets a user who already holds a token skip the request and go straight to the
                // code screen, carrying whatever email is typed, even none.
                openResetScreen();
            }
        });
    }

    private void requestReset() {
        String email = emailField.getText().toString();
        // The trimmed text must be non-empty and pass isValidEmail; for example, "   " fails the
        // first test. On failure only a toast is shown, and the untrimmed text is what is sent
        // below.
        if (email.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            ToastHelper.showToast(this, translations.get("forgot_password.message.validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        resetService.requestPasswordReset(email, new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void data) {
                if (success) {
                    Toast.makeText(EmailRequestResetPasswordActivity.this, translations.get("forgot_password.message.token_sent"), Toast.LENGTH_LONG).show();
                    openResetScreen();
                } else {
                    // Failure restores the form and logs out the Facebook LoginManager session
                    // before showing the error toast.
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    ToastHelper.showToast(EmailRequestResetPasswordActivity.this, translations.get("forgot_password.message.error"));
                }
            }
        });
    }

    private void openResetScreen() {
        Intent emailReset = new Intent(this, EmailResetPasswordActivity.class);
        // EmailResetPasswordActivity reads the "email" extra to prefill its field. The field is
        // re-read here, so both callers forward its current contents.
        new IntentBuilder(emailReset).put("level", level)
                .put("email", emailField.getText().toString())
                .build();
        startActivity(emailReset);
        // Finishing drops this screen from the back stack, so Back from the code screen does not
        // return here.
        finish();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStyle() {
        // setStatusBarColor exists only from API 21, and the color shows only when the window
        // draws system bar backgrounds and translucent status is cleared.
        if (DeviceInfo.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleButtons(Arrays.asList(resetButton));
        // The enter-code button is styled as a field alongside the email input and gets a hint
        // rather than button text.
        theme.styleFields(loginContainer, Arrays.<TextView>asList(emailField, enterCodeButton));

        emailField.setHint(translations.get("login.labels.email"));
        enterCodeButton.setHint(translations.get("forgot_password.labels.enter_code"));
        resetButton.setText(translations.get("forgot_password.labels.request"));
    }
}
