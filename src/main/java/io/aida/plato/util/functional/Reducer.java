package io.aida.plato.util.functional;

/**
 * Folds one input into the value so far and returns the new value.
 */
public interface Reducer<I, O> {

    /**
     * input is the next item and output the value so far, starting from reduce's initial value.
     */
    O apply(I input, O output);
}
