package io.aida.plato.activities.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

/**
 * A screen over the app with a bar of close button, title (getTitleText) and an action icon.
 * The icon shows getMenuId's drawable, or a check mark once the subclass calls showContent;
 * tapping it calls loadContent, the modal's action. Closing calls closeModal.
 */
public abstract class BaseModalActivity extends BaseActivity {
    protected Bundle extras;
    protected ImageView actionIcon;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Missing extras become an empty Bundle, so subclasses read extras without a null check.
        if (extras == null) extras = new Bundle();
        setContentView(getLayoutId());
        View toolbar = findViewById(R.id.modal_toolbar);
        titleView = (TextView) findViewById(R.id.modal_title);
        actionIcon = (ImageView) findViewById(R.id.modal_action);
        View close = findViewById(R.id.modal_close);
        // Every bar view is optional. A layout without one skips its styling and listener.
        if (toolbar != null) {
            theme.applyPrimary(toolbar, titleView == null ? Arrays.<TextView>asList() : Arrays.asList(titleView));
        }
        if (close instanceof ImageView) {
            ((ImageView) close).setImageBitmap(BitmapUtils.tint(this, R.drawable.close_filled, theme.getPrimaryTextColor()));
        }
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeModal();
                }
            });
        }
        if (actionIcon != null) {
            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContent();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass's onCreate, so getTitleText and getMenuId can use fields it set.
        if (titleView != null) titleView.setText(getTitleText());
        int icon = getMenuId();
        // The default -1, or 0, leaves the icon as the layout has it.
        if (actionIcon != null && icon > 0) {
            showAction(icon);
        }
        // The icon stays disabled until finishSetup runs through updateMuteIcon. An override that
        // never calls finishSetup leaves it disabled.
        if (actionIcon != null) actionIcon.setEnabled(false);
        updateMuteIcon();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeModal, so it plays the same exit animation as the close button.
        closeModal();
    }

    protected abstract int getLayoutId();

    protected String getTitleText() {
        return null;
    }

    /** The drawable of the action icon, or -1 for none. */
    protected int getMenuId() {
        return -1;
    }

    /** Brings the action icon up to date, then calls finishSetup. */
    protected void updateMuteIcon() {
        finishSetup();
    }

    /** The action icon is ready to be tapped. */
    protected void finishSetup() {
        if (actionIcon != null) actionIcon.setEnabled(true);
    }

    /** Offers the modal's action: the check mark, unless getMenuId gives the icon. */
    protected void showContent() {
        // A subclass with its own icon keeps it; the check mark is used only when getMenuId gives
        // none.
        if (actionIcon != null && getMenuId() <= 0) showAction(R.drawable.modal_ok);
    }

    /** The modal's action, run when the action icon is tapped; by default it closes the modal. */
    protected void loadContent() {
        closeModal();
    }

    /** The action has finished: the action icon can be used again. */
    protected void resetView() {
        if (actionIcon != null) {
            actionIcon.setEnabled(true);
            // Also undoes a lowered alpha left while the action ran.
            actionIcon.setAlpha(1f);
        }
    }

    protected void closeModal() {
        finish();
        // Called right after finish, so it sets this modal's exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    private void showAction(int drawable) {
        actionIcon.setImageBitmap(BitmapUtils.tint(this, drawable, theme.getPrimaryTextColor()));
        actionIcon.setVisibility(View.VISIBLE);
    }
}
