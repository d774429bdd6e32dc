package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A file to download, e.g. a splash image, saved under its file name.
 */
public class ResourceFile extends JsonModel {
    private final String url;
    private final String fileName;

    public ResourceFile(JSONObject json) {
        super(json.toString());
        url = JsonUtils.getString(json, "url");
        // The name a downloaded copy is saved under; ResourceFileList looks files up by it.
        fileName = JsonUtils.getString(json, "file_name");
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
