/*
 * Decides whether an item is kept; Functional.filter keeps the items for which it returns true.
 */
package io.aida.plato.util.functional;

public interface Predicate<T> {

    boolean test(T t);
}
