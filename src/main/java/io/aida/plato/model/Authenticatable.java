package io.aida.plato.model;

/**
 * Anyone whose token signs server requests.
 */
public interface Authenticatable {
    /**
     * The token that requests are signed with.
     */
    String getAuthToken();
}
