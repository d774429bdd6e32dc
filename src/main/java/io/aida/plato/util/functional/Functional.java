/*
 * Filter, map and reduce over any Iterable. Each walks the items once in iteration order; filter
 * and map collect into a new ArrayList and leave the input as it was.
 */
package io.aida.plato.util.functional;

import java.util.ArrayList;
import java.util.List;

public class Functional {

    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            // The kept items stay in their order; an empty input gives an empty list.
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <I, O> List<O> map(Iterable<I> items, Mapper<? super I, ? extends O> mapper) {
        List<O> result = new ArrayList<>();
        for (I item : items) {
            // One output per input, nulls included.
            result.add(mapper.apply(item));
        }
        return result;
    }

    /**
     * Left fold from the initial value, in iteration order.
     */
    public static <I, O> O reduce(Iterable<I> items, Reducer<? super I, O> reducer, O initial) {
        O result = initial;
        for (I item : items) {
            // The item comes first and the value so far second, e.g. summing 1, 2, 3 from 0 gives
            // 1, then 3, then 6; an empty input returns the initial value.
            result = reducer.apply(item, result);
        }
        return result;
    }
}
