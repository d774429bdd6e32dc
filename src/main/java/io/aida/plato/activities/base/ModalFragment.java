package io.aida.plato.activities.base;

/**
 * The modal fragment contract under the name this package gives it.
 */
public interface ModalFragment extends io.aida.plato.activities.common.ModalFragment {
}
