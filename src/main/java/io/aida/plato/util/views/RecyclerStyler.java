package io.aida.plato.util.views;

/**
 * The list set-up (util.recycler.RecyclerStyler) under the name some screens import.
 */
public class RecyclerStyler extends io.aida.plato.util.recycler.RecyclerStyler {
}
