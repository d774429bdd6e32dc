/*
 * Holds two version thresholds read from JSON, each defaulting to 0. A version is below minimum,
 * or deprecated, when it is strictly less than the matching threshold. With minimum_version 10,
 * version 9 is below minimum and 10 is not; with the defaults, any version of 0 or more passes
 * both checks.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class VersionInfo extends JsonModel {

    private final int deprecatedVersion;

    private final int minimumVersion;

    public VersionInfo(JSONObject rawJson) {
        super(rawJson.toString());
        deprecatedVersion = JsonUtils.getIntegerOr(rawJson, "deprecated_version", 0);
        minimumVersion = JsonUtils.getIntegerOr(rawJson, "minimum_version", 0);
    }

    public boolean isBelowMinimum(int version) {
        return version < minimumVersion;
    }

    public boolean isDeprecated(int version) {
        return version < deprecatedVersion;
    }
}
