/*
 * Anything that exposes a string id.
 */
package io.aida.plato.model;

public interface Identifiable {
    String getId();
}
