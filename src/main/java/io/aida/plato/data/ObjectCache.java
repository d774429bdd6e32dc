/*
 * Shares one map of parsed objects by string key across the process; get and put both lock the
 * single instance.
 */
package io.aida.plato.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide memory cache of parsed objects, such as the organisation config.
 */
public class ObjectCache {

    public static final String CONFIG_KEY = "config";

    private static final ObjectCache instance = new ObjectCache();

    private final Map<String, Object> objects = new HashMap<>();

    public static ObjectCache getInstance() {
        return instance;
    }

    /**
     * Returns null for a key never put.
     */
    public synchronized Object get(String key) {
        return objects.get(key);
    }

    public synchronized void put(String key, Object value) {
        objects.put(key, value);
    }
}
