/*
 * Reads downloadable files from a JSON array and, for a given level, picks out those whose file is
 * already present in that level's splash folder.
 */
package io.aida.plato.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.JsonUtils;

public class ResourceFileList extends ArrayList<ResourceFile> {
    public ResourceFileList() {
    }

    public ResourceFileList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new ResourceFile(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * The files already downloaded to the level's splash folder, in list order; none when the
     * folder can't be had.
     */
    public ResourceFileList getForLevel(Context context, Level level) {
        ResourceFileList files = new ResourceFileList();
        // Any exception while getting the folder or checking the files returns the files found
        // before it.
        try {
            File dir = FileStorage.getSplashDir(context, level);
            for (ResourceFile file : this) {
                // A file without a name is skipped, since no path can be built for it.
                if (file.getFileName() != null && new File(dir, file.getFileName()).exists()) {
                    files.add(file);
                }
            }
        } catch (Exception e) {
            return files;
        }
        return files;
    }
}
