package io.aida.plato.util;

/**
 * Work run by LoginGuard and ErrorLogger.
 */
public interface LoginCallback {

    /**
     * Takes and returns nothing. Any outcome must be kept by the implementation.
     */
    void run();
}
