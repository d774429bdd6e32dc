/*
 * Wraps a result callback so that it runs only while its owning fragment reports itself active. A
 * null owner is rejected with IllegalStateException when the handler is constructed. Results that
 * arrive after the owner has become inactive are dropped without notice.
 */
package io.aida.plato.data;

import io.aida.plato.activities.common.BaseFragment;

public abstract class ResultHandler<T> {

    private BaseFragment owner;

    public ResultHandler(BaseFragment owner) {
        if (owner == null) {
            throw new IllegalStateException();
        }
        this.owner = owner;
    }

    public void deliver(boolean success, T result) {
        if (owner.isActive()) {
            onResult(success, result);
        }
    }

    protected abstract void onResult(boolean success, T result);

    public BaseFragment getOwner() {
        return owner;
    }
}
