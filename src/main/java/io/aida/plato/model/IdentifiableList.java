/*
 * The element type is fixed to Identifiable whatever T is, so T does not limit what can be added.
 * TimelineEntryList.filterByOwner relies on its equals-based contains.
 */
package io.aida.plato.model;

import java.util.ArrayList;

public class IdentifiableList<T extends Identifiable> extends ArrayList<Identifiable> {
}
