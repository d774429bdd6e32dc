/*
 * Turns one input into one output; Functional.map calls it once per item.
 */
package io.aida.plato.util.functional;

public interface Mapper<I, O> {

    O apply(I input);
}
