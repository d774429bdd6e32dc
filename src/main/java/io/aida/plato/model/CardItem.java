package io.aida.plato.model;

/**
 * Anything a card can show; every Commentable is one.
 */
public interface CardItem {
}
