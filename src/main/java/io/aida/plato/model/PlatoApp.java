/*
 * Parses an app's configuration JSON into final sub-models: features, version limits, languages,
 * theme, resources, store settings, locations, user field definitions, badge rules and banner.
 * Queries run over these models. Feature lookups go to FeatureList, version checks to VersionInfo
 * and language checks to AppLanguages, and beacon lookups walk the locations through
 * Location.hasBeacon. getAllLanguages, getAllAdditionalUserFields and getAdditionalFieldGroups
 * build a new list on each call rather than returning a stored one.
 */
package io.aida.plato.model;

import android.graphics.Color;

import java.util.List;

import org.json.JSONObject;

import io.aida.plato.activities.theme.ResourceConfig;
import io.aida.plato.activities.theme.ThemeConfig;
import io.aida.plato.activities.timeline.TimelineSettings;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.functional.Functional;
import io.aida.plato.util.functional.Predicate;

public class PlatoApp extends OrderedModel<PlatoApp> implements LevelConfig, AppModel {

    private final String id;

    private final FeatureList features;

    private final VersionInfo pluginVersion;

    private final AppLanguages appConfig;

    private final InterestList levelInterests;

    private final ThemeConfig theme;

    private final ResourceFileList splashImages;

    private final String splashUrl;

    private final ResourceConfig resources;

    private final StoreConfig storeConfig;

    private final LocationFilter locations;

    private final String name;

    private final String domainId;

    private final Integer status;

    private final String statusText;

    private final CoverImages cover;

    private final UserFieldList additionalUserFields;

    private final ObjectList additionalFieldGroups;

    private final UserBadgeRuleList userBadgeRules;

    private final ProfileFieldList defaultUserFields;

    private final Banner banner;

    /**
     * Nested objects missing from the JSON are read as an empty JSONObject via getObjectOr, so the
     * version, language, theme, resource, store and banner models are still constructed. List
     * fields are built from JsonUtils.getArray.
     */
    public PlatoApp(JSONObject rawJson) {
        super(rawJson.toString());
        id = JsonUtils.getString(rawJson, "id");
        features = new FeatureList(JsonUtils.getArray(rawJson, "features"));
        pluginVersion = new VersionInfo(JsonUtils.getObjectOr(rawJson, "plato_version", new JSONObject()));
        appConfig = new AppLanguages(JsonUtils.getObjectOr(rawJson, "app_config", new JSONObject()));
        levelInterests = new InterestList(JsonUtils.getArray(rawJson, "level_interests"));
        theme = new ThemeConfig(JsonUtils.getObjectOr(rawJson, "theme", new JSONObject()));
        splashImages = new ResourceFileList(JsonUtils.getArray(rawJson, "splash_images"));
        splashUrl = JsonUtils.getString(rawJson, "splash_url");
        resources = new ResourceConfig(JsonUtils.getObjectOr(rawJson, "resources", new JSONObject()));
        storeConfig = new StoreConfig(JsonUtils.getObjectOr(rawJson, "store_config", new JSONObject()));
        locations = new LocationFilter(JsonUtils.getArray(rawJson, "locations"));
        name = JsonUtils.getString(rawJson, "name");
        domainId = JsonUtils.getString(rawJson, "domain_id");
        status = JsonUtils.getInteger(rawJson, "status");
        statusText = JsonUtils.getString(rawJson, "status_text");
        cover = new CoverImages(JsonUtils.getArray(rawJson, "cover"));
        additionalUserFields = new UserFieldList(JsonUtils.getArray(rawJson, "additional_user_fields"));
        additionalFieldGroups = new ObjectList(JsonUtils.getArray(rawJson, "additional_field_groups"));
        userBadgeRules = new UserBadgeRuleList(JsonUtils.getArray(rawJson, "user_badge_rules"));
        defaultUserFields = new ProfileFieldList(JsonUtils.getArray(rawJson, "default_user_fields"));
        banner = new Banner(JsonUtils.getObjectOr(rawJson, "banner", new JSONObject()));
    }

    public ProfileFieldList getDefaultUserFields() {
        return defaultUserFields;
    }

    public UserBadgeRuleList getUserBadgeRules() {
        return userBadgeRules;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Despite the name, returns the result of getRequiredVisibleFields() on the default fields;
     * hasDefaultUserFields counts this result, not the whole defaultUserFields list.
     */
    public ProfileFieldList getDefaultUserFieldsCopy() {
        return defaultUserFields.getRequiredVisibleFields();
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public LocationFilter getLocations() {
        return locations;
    }

    public StoreConfig getStoreConfig() {
        return storeConfig;
    }

    public ResourceConfig getResources() {
        return resources;
    }

    public ResourceFileList getSplashImages() {
        return splashImages;
    }

    public AppLanguages getAppConfig() {
        return appConfig;
    }

    public ThemeConfig getTheme() {
        return theme;
    }

    public String getId() {
        return id;
    }

    /**
     * The enabled and disabled splits both come from FeatureList; findFeatureById and getFeature
     * perform the same findById lookup.
     */
    public FeatureList getEnabledFeatures() {
        return features.getEnabled();
    }

    public FeatureList getDisabledFeatures() {
        return features.getDisabled();
    }

    public Feature findFeatureById(String id) {
        return features.findById(id);
    }

    public Feature findFeatureByName(String featureName) {
        return features.findByName(featureName);
    }

    /**
     * VersionInfo compares strictly: with minimum_version 5, version 4 is below minimum and
     * version 5 is not.
     */
    public boolean isBelowMinimumVersion(int version) {
        return pluginVersion.isBelowMinimum(version);
    }

    public boolean isDeprecatedVersion(int version) {
        return pluginVersion.isDeprecated(version);
    }

    public InterestList getLevelInterests() {
        return levelInterests;
    }

    /**
     * Counts only the additional languages held by AppLanguages, not the default language, so an
     * app with just a default language returns false.
     */
    public boolean hasAppConfigSections() {
        return appConfig.getLanguages().size() > 0;
    }

    @Override
    public int getDefaultPosition() {
        return 0;
    }

    /**
     * Checks the default language first, then each additional language in turn, and returns at the
     * first hasCode match.
     */
    public boolean hasLanguage(String code) {
        if (appConfig.getDefaultLanguage().hasCode(code)) {
            return true;
        }
        for (LanguageItem languageItem : appConfig.getLanguages()) {
            if (languageItem.hasCode(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default language comes first, followed by the additional languages in their stored
     * order.
     */
    public LanguageList getAllLanguages() {
        LanguageList languages = new LanguageList();
        languages.add(appConfig.getDefaultLanguage());
        languages.addAll(appConfig.getLanguages());
        return languages;
    }

    /**
     * Returns the first location in list order whose beacon list contains this id, or null when
     * none does, so callers must handle null.
     */
    public Location findLocation(String beaconId) {
        for (Location location : locations) {
            if (location.hasBeacon(beaconId)) {
                return location;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Maps status codes 0 to 4 onto five fixed hex colours; any other status returns 0, which as
     * an ARGB int is fully transparent. For example, status 4 parses "#00CC00".
     */
    public int getStatusColor() {
        return status == 0
                ? parseHexColor("#F7A611")
                : (status == 1)
                ? parseHexColor("#d2ac0e")
                : (status == 2)
                ? parseHexColor("#adb10c")
                : (status == 3)
                ? parseHexColor("#88b709")
                : (status == 4) ? parseHexColor("#00CC00") : 0;
    }

    /**
     * Adds a leading # when it is missing, so "F7A611" and "#F7A611" give the same colour;
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public int parseHexColor(String hex) {
        return hex.startsWith("#")
                ?  Color.parseColor(hex)
                : Color.parseColor("#" + hex);
    }

    public UserFieldList getAdditionalUserFields() {
        return additionalUserFields;
    }

    /**
     * The additional user fields followed by the items of each field group, in a new list.
     */
    public UserFieldList getAllAdditionalUserFields() {
        UserFieldList allAdditionFields = new UserFieldList();
        allAdditionFields.addAll(additionalUserFields);
        for (UserFieldGroup group : additionalFieldGroups) {
            allAdditionFields.addAll(group.getItems());
        }
        return allAdditionFields;
    }

    /**
     * Returns a new ObjectList holding just the groups with at least one item. The stored
     * additionalFieldGroups still holds the empty groups, which getAllAdditionalUserFields walks
     * too, though they add nothing there.
     */
    public ObjectList getAdditionalFieldGroups() {
        List list = Functional.filter(additionalFieldGroups, new Predicate<UserFieldGroup>() {
            @Override
            public boolean test(UserFieldGroup group) {
                return group.getItems().size() > 0;
            }
        });
        return new ObjectList(list);
    }

    public boolean hasAdditionalUserFields() {
        return additionalUserFields.size() > 0;
    }

    public boolean hasDefaultUserFields() {
        return getDefaultUserFieldsCopy().size() > 0;
    }

    /**
     * Matches a feature of the given type whether it is enabled or not. hasTimelineFeature also
     * requires the settings built from the Timeline feature's config to report enabled, and it
     * tries each Timeline feature until one does.
     */
    public boolean hasFeature(String type) {
        for (Feature feature : features) {
            if (feature.isFeatureType(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTimelineFeature() {
        for (Feature feature : features) {
            if (feature.isFeatureType("Timeline")) {
                TimelineSettings settings = new TimelineSettings(feature.getConfig());
                if (settings.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Feature getFeature(String id) {
        return features.findById(id);
    }
}
