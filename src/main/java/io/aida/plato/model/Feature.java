/*
 * Feature describes one configurable app feature parsed from JSON: its type, name, color,
 * visibility, position, icon, config and a nested list of sub-features, so features form a tree.
 * Features sort by position. A feature can also be built from values; a JSON text is then
 * assembled so the JsonModel base still holds a matching representation. createFetcher maps the
 * feature type to the ContentFetcher that loads its content, passing along the feature id.
 */
package io.aida.plato.model;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.AssessmentsListService;
import io.aida.plato.data.BlogLoader;
import io.aida.plato.data.CatalogueService;
import io.aida.plato.data.ConnectService;
import io.aida.plato.data.EventCalendarService;
import io.aida.plato.data.ExhibitorService;
import io.aida.plato.data.FaqService;
import io.aida.plato.data.GalleryRepository;
import io.aida.plato.data.GreatHuntRepository;
import io.aida.plato.data.InfoRepository;
import io.aida.plato.data.PollRepository;
import io.aida.plato.data.PresentationRepository;
import io.aida.plato.data.QuizRepository;
import io.aida.plato.data.SessionService;
import io.aida.plato.data.SocialService;
import io.aida.plato.data.SpeakerService;
import io.aida.plato.data.SpinwheelService;
import io.aida.plato.data.SponsorCategoryService;
import io.aida.plato.data.SurveyService;
import io.aida.plato.data.TimelineService;
import io.aida.plato.data.WebViewService;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Feature extends JsonModel implements Comparable {
    private final String id;
    /**
     * Defaults to 0 when "position" is absent, so unpositioned features sort before any feature
     * with a positive position.
     */
    private final int position;
    private final String featureType;
    private final String name;
    private final String color;
    /**
     * Defaults to false, so a feature shows unless "hidden" is true.
     */
    private final boolean hidden;
    /**
     * Parsed through FeatureList from "sub_features", so nested entries are full Feature objects
     * that may have sub-features of their own.
     */
    private final FeatureList subFeatures;
    private final Icon icon;
    private final FeatureConfig config;

    @Override
    public int compareTo(final Object that) {
        return compareByPosition((Feature)that);
    }

    public Feature(final JSONObject json) {
        super(json.toString());

        id = JsonUtils.getString(json, "id");
        position = JsonUtils.getIntegerOr(json, "position", 0);
        featureType = JsonUtils.getString(json, "feature_type");
        name = JsonUtils.getString(json, "name");
        color = JsonUtils.getString(json, "color");
        hidden = JsonUtils.getBooleanOr(json, "hidden", false);
        subFeatures = new FeatureList(JsonUtils.getArray(json, "sub_features"));
        // Missing "icon" and "config" objects fall back to empty JSON objects, so both are always
        // constructed here.
        icon = new Icon(JsonUtils.getObjectOr(json, "icon", new JSONObject()));
        config = new FeatureConfig(JsonUtils.getObjectOr(json, "config", new JSONObject()));
    }

    public FeatureConfig getConfig() {
        return config;
    }

    public Feature(final String id, final int position, final String featureType,final String name,
                   final FeatureList subFeatures, final String color, final Icon icon, final boolean hidden,
                   final FeatureConfig config) {
        // The JSON text passed up is built from the arguments before the fields are set. The
        // config is not part of that text and is held only in the field.
        super(toJson(id, position, featureType, name, color, hidden, icon, subFeatures).toString());

        this.id = id;
        this.position = position;
        this.featureType = featureType;
        this.name = name;
        this.subFeatures= subFeatures;
        this.color = color;
        this.icon = icon;
        this.hidden = hidden;
        this.config = config;
    }

    /**
     * Rebuilds the feature as a JSON object by re-parsing icon.toString() and each sub-feature's
     * toString() as JSON object text. Icon and subFeatures must be non-null, and any exception,
     * including a parse failure, is rethrown unchecked as RuntimeException.
     */
    private static JSONObject toJson(final String id, final int position, final String featureType, final String name,
                                     final String color, final boolean hidden, final Icon icon, final FeatureList subFeatures) {
        try {
            final JsonBuilder builder = new JsonBuilder();
            builder.put("id", id);
            builder.put("position", position);
            builder.put("feature_type", featureType);
            builder.put("name", name);
            builder.put("color", color);
            builder.put("hidden", hidden);
            builder.put("icon", new JSONObject(icon.toString()));
            final JsonArrayBuilder subFeaturesBuilder = new JsonArrayBuilder();
            for (final Feature subFeature : subFeatures) {
                subFeaturesBuilder.put(new JSONObject(subFeature.toString()));
            }
            builder.put("sub_features", subFeaturesBuilder.build());
            return builder.build();
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds an empty feature without reading any JSON: blank strings, position 0, not hidden, and
     * an empty icon, config and sub-feature list. The base receives empty text.
     */
    private Feature() {
        super("");

        id = "";
        position = 0;
        featureType = "";
        name = "";
        color = "";
        hidden = false;
        icon = new Icon(new JSONObject());
        config = new FeatureConfig(new JSONObject());
        subFeatures = new FeatureList(new JSONArray());
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getFeatureType() {
        return featureType;
    }

    public String getName() {
        return name;
    }

    public FeatureList getSubFeatures() {
        return subFeatures;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public boolean isFeatureType(final String featureType) {
        // The match is exact and case-sensitive: "info" does not select the Info type.
        return this.featureType.equals(featureType);
    }

    public boolean hasIconName(final String iconName) {
        // Icon names match ignoring case, so "Home" and "home" are the same.
        return icon.getName().equalsIgnoreCase(iconName);
    }

    public int compareByPosition(Feature feature) {
        // Uses plain subtraction: positions 2 and 5 give -3, so 2 sorts first. Differences beyond
        // the int range would wrap and flip the sign.
        return this.getPosition() - feature.getPosition();
    }

    // Profile and FeatureGroup features, like unknown types, get no fetcher
    public ContentFetcher createFetcher(final Context context, final Level level) {
        // Types are tested in order and the first match decides. Every fetcher receives the same
        // context, this feature's id and the level. Unlisted types leave the result null, so
        // callers must check it.
        ContentFetcher fragment = null;
        if (isFeatureType("Info")) {
            fragment = new InfoRepository(context, id, level);
        } else if (isFeatureType("Timeline")) {
            fragment = new TimelineService(context, id, level);
        } else if (isFeatureType("Blogs")) {
            fragment = new BlogLoader(context, id, level);
        } else if (isFeatureType("Faqs")) {
            fragment = new FaqService(context, id, level);
        } else if (isFeatureType("Gallery")) {
            fragment = new GalleryRepository(context, id, level);
        } else if (isFeatureType("Sponsors")) {
            fragment = new SponsorCategoryService(context, id, level);
        } else if (isFeatureType("Exhibitors")) {
            fragment = new ExhibitorService(context, id, level);
        } else if (isFeatureType("Polls")) {
            fragment = new PollRepository(context, id, level);
        } else if (isFeatureType("WebViews")) {
            fragment = new WebViewService(context, id, level);
        } else if (!isFeatureType("Profile") && !isFeatureType("FeatureGroup")) {
            if (isFeatureType("Agenda")) {
                fragment = new SessionService(context, id, level);
            } else if (isFeatureType("EventCalendar")) {
                fragment = new EventCalendarService(context, id, level);
            } else if (isFeatureType("Connect")) {
                fragment = new ConnectService(context, id, level);
            } else if (isFeatureType("Speakers")) {
                fragment = new SpeakerService(context, id, level);
            } else if (isFeatureType("Documents")) {
                fragment = new CatalogueService(context, id, level);
            } else if (isFeatureType("Spinwheel")) {
                fragment = new SpinwheelService(context, id, level);
            } else if (isFeatureType("GreatHunt")) {
                fragment = new GreatHuntRepository(context, id, level);
            } else if (isFeatureType("Quiz")) {
                fragment = new QuizRepository(context, id, level);
            } else if (isFeatureType("Assessments")) {
                fragment = new AssessmentsListService(context, id, level);
            } else if (isFeatureType("Surveys")) {
                fragment = new SurveyService(context, id, level);
            } else if (isFeatureType("Social")) {
                fragment = new SocialService(context, id, level);
            } else if (isFeatureType("Presentations")) {
                fragment = new PresentationRepository(context, id, level);
            }
        }

        return fragment;
    }
}
