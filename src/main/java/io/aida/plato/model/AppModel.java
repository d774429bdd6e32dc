package io.aida.plato.model;

/**
 * The organisation's app as the login screens read it; PlatoApp is the one kind.
 */
public interface AppModel {
    /**
     * Returns the language and login settings the login screens read.
     */
    AppLanguages getAppConfig();
}
