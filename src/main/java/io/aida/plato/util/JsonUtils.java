/*
 * Wraps org.json lookups so callers need no checked exceptions. Each reader treats a missing key
 * and an explicit JSON null alike and returns null or the given default. Any other problem, such
 * as a value of the wrong type, is rethrown as a RuntimeException that wraps the original. Parsing
 * and putting follow the same wrapping rule.
 */
package io.aida.plato.util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static String getString(JSONObject json, String field) {
        try {
            // Non-string values are coerced to text by getString, so a number 5 comes back as "5".
            return json.isNull(field) ? null : json.getString(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getStringOr(JSONObject json, String field, String defaultValue) {
        try {
            return json.isNull(field) ? defaultValue : json.getString(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null rather than 0 when the value is absent, so callers can tell missing apart from
     * zero.
     */
    public static Double getDouble(JSONObject json, String field) {
        try {
            return json.isNull(field) ? null : json.getDouble(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static String getStringAt(JSONArray json, int index) {
        try {
            // isNull also counts an index past the end, so such an index returns null instead of
            // throwing.
            return json.isNull(index) ? null : json.getString(index);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject getObjectAt(JSONArray json, int index) {
        try {
            return json.isNull(index) ? null : json.getJSONObject(index);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject getObjectOr(JSONObject json, String field, JSONObject defaultValue) {
        try {
            return json.isNull(field) ? defaultValue : json.getJSONObject(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Integer getInteger(JSONObject json, String field) {
        try {
            return json.isNull(field) ? null : json.getInt(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Integer getIntegerOr(JSONObject json, String field, Integer defaultValue) {
        try {
            return json.isNull(field) ? defaultValue : json.getInt(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Boolean getBooleanOr(JSONObject json, String field, boolean defaultValue) {
        try {
            return json.isNull(field) ? defaultValue : json.getBoolean(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONArray getArray(JSONObject json, String field) {
        try {
            // An absent array comes back as a new empty JSONArray, so callers can loop without a
            // null check; that empty array is not put into json.
            return json.isNull(field) ? new JSONArray() : json.getJSONArray(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Date getDate(JSONObject json, String field) {
        try {
            // The field holds seconds; a missing or null value yields the current time, not null.
            Long secondsSinceEpoch = getLong(json, field);

            if (secondsSinceEpoch == null) {
                 return new Date();
            }

            // Seconds times 1000 gives milliseconds, so 90 becomes 90000.
            return new Date(secondsSinceEpoch * 1000);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Long getLong(JSONObject json, String field) {
        try {
            return json.isNull(field) ? null : json.getLong(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Long getLongOr(JSONObject json, String field, long defaultValue) {
        try {
            return json.isNull(field) ? defaultValue : json.getLong(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject parseObject(String value) {
        try {
            // Malformed text ends in a RuntimeException whose cause is the parser's exception.
            return new JSONObject(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONArray parseArray(String value) {
        try {
            return new JSONArray(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void putObject(JSONObject parent, String field, JSONObject value) {
        try {
            // On Android's org.json, a null value removes field from parent instead of storing it.
            parent.put(field, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
