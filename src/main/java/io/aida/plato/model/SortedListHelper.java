/*
 * Returns a new list of the elements from the first one that compares greater than the given item
 * to the end of the list. The walk is from the front. The result is only "everything after the
 * item" if the list is sorted ascending; for [1, 3, 5] and 3 it gives [5]. An item at or beyond
 * the last element gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

public class SortedListHelper<T extends Comparable> {
    public ArrayList<T> subListAfter(List<T> items, T item) {
        ArrayList<T> newItems = new ArrayList<T>();

        for (int i = 0; i < items.size(); i++) {
            if (item.compareTo(items.get(i)) < 0) {
                newItems.addAll(items.subList(i, items.size()));
                break;
            }
        }

        return newItems;
    }
}
