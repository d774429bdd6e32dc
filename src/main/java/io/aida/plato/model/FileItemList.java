/*
 * List of local user images. copy() builds a new FileItemList holding this list's items, and
 * filterExisting() builds a new list with just the items whose file path exists on disk, leaving
 * this list unchanged.
 */
package io.aida.plato.model;

import java.io.File;

import io.aida.plato.components.list.CopyableList;

public class FileItemList extends CopyableList<LocalUserImage> {

    @Override
    public CopyableList<LocalUserImage> copy() {
        FileItemList copy = new FileItemList();
        copy.addAll(this);
        return copy;
    }

    public FileItemList filterExisting() {
        FileItemList items = new FileItemList();
        for (LocalUserImage item : this) {
            if (new File(item.getFilePath()).exists()) {
                items.add(item);
            }
        }
        return items;
    }
}
