package io.aida.plato.activities.common;

import io.aida.plato.data.Callback;

/**
 * A fragment that offers its host modal an action for the modal's action icon.
 */
public interface ModalFragment {
    /**
     * Runs the fragment's action (check the mute state, save, share ...) and reports its result.
     */
    void runAction(Callback<Object> callback);

    /**
     * The drawable of the action icon, or -1 for none.
     */
    int getMenuId();
}
