// Stand-in for the app's JSON server (the server replacement): see StubServer.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's state: a working copy of the seed (changed by what the app sends) and the records
 * it kept. Keys starting with "_" are the server's own and never leave it; "$user:ID" stands for
 * that user's public JSON; "{base}", "{day:+N HH:MM}", "{secs:+N HH:MM}" and "{ago:MIN}" in the
 * seed are filled in when it loads.
 */
final class Data {
    private static final Pattern TEMPLATE = Pattern.compile("\\{(day|secs|ago):([+-]?\\d+)(?: (\\d\\d):(\\d\\d))?\\}");
    private static final SecureRandom RANDOM = new SecureRandom();

    final File seedDir;
    final String base;
    JSONObject org;
    final Map<String, JSONArray> lists = new HashMap<>();
    final Map<String, JSONObject> features = new HashMap<>();
    final Map<String, List<JSONObject>> kept = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int seq;

    Data(File seedDir, String base) {
        this.seedDir = seedDir;
        this.base = base;
    }

    void load() throws Exception {
        lists.clear();
        features.clear();
        kept.clear();
        uploads.clear();
        seq = 1000;
        org = (JSONObject) read(new File(seedDir, "organisation.json"));
        for (String name : new String[]{"users.json", "org.json"}) {
            JSONObject o = (JSONObject) read(new File(seedDir, name));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                lists.put(k, o.getJSONArray(k));
            }
        }
        File[] files = new File(seedDir, "features").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".json")) {
                    features.put(f.getName().substring(0, f.getName().length() - 5), (JSONObject) read(f));
                }
            }
        }
    }

    private Object read(File file) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Object v = text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text);
        return fill(v);
    }

    /** Fills the seed's templates in place. */
    private Object fill(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, fill(o.get(k)));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, fill(a.get(i)));
        } else if (v instanceof String) {
            String s = ((String) v).replace("{base}", base);
            Matcher m = TEMPLATE.matcher(s);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                int n = Integer.parseInt(m.group(2).replace("+", ""));
                if (m.group(1).equals("ago")) return now() - n * 60L;
                c.add(Calendar.DAY_OF_MONTH, n);
                if (m.group(3) != null) {
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
                    c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
                }
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                if (m.group(1).equals("secs")) return c.getTimeInMillis() / 1000;
                return iso(c.getTimeInMillis());
            }
            return s;
        }
        return v;
    }

    static String iso(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new java.util.Date(millis));
    }

    /** Wall-clock seconds, read through java.util.Date so that a test clock does not move it. */
    static long now() {
        return new java.util.Date().getTime() / 1000;
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    static String code() {
        return String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    void keep(String collection, JSONObject record) {
        kept.computeIfAbsent(collection, k -> new ArrayList<>()).add(record);
    }

    List<JSONObject> keptList(String collection) {
        List<JSONObject> l = kept.get(collection);
        return l == null ? new ArrayList<>() : l;
    }

    JSONArray list(String name) {
        return lists.computeIfAbsent(name, k -> new JSONArray());
    }

    /** The item whose "id" (or "identity") is id, or null. */
    static JSONObject find(JSONArray items, String id) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null && id != null && (id.equals(o.optString("id", null)) || id.equals(o.optString("identity", null)))) {
                return o;
            }
        }
        return null;
    }

    static JSONObject findBy(JSONArray items, String key, String value) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null && value != null && value.equalsIgnoreCase(o.optString(key, null))) return o;
        }
        return null;
    }

    static void remove(JSONArray items, JSONObject item) {
        for (int i = 0; i < items.length(); i++) {
            if (items.opt(i) == item) {
                items.remove(i);
                return;
            }
        }
    }

    JSONObject user(String id) {
        return find(list("users"), id);
    }

    /** The feature of the configuration (sub-features included) with this id, or null. */
    JSONObject feature(String id) {
        return feature(org.optJSONArray("features"), id);
    }

    private static JSONObject feature(JSONArray fs, String id) {
        for (int i = 0; fs != null && i < fs.length(); i++) {
            JSONObject f = fs.optJSONObject(i);
            if (id.equals(f.optString("id"))) return f;
            JSONObject sub = feature(f.optJSONArray("sub_features"), id);
            if (sub != null) return sub;
        }
        return null;
    }

    /** A feature's content, by endpoint name. */
    JSONObject content(String featureId) {
        return features.computeIfAbsent(featureId, k -> new JSONObject());
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(o, key, a);
        }
        return a;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** A user as others see them. */
    JSONObject publicUser(JSONObject u) {
        return (JSONObject) out(u);
    }

    /** A user as they see themselves after signing in: with their token. */
    JSONObject selfUser(JSONObject u) {
        return put(publicUser(u), "auth_token", u.optString("_token"));
    }

    /** What leaves the server: a deep copy without the server's own keys, users filled in. */
    Object out(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, r = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.startsWith("_")) put(r, k, out(o.opt(k)));
            }
            return r;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, r = new JSONArray();
            for (int i = 0; i < a.length(); i++) r.put(out(a.opt(i)));
            return r;
        }
        if (v instanceof java.util.Collection) {
            JSONArray r = new JSONArray();
            for (Object o : (java.util.Collection<?>) v) r.put(out(o));
            return r;
        }
        if (v instanceof String && ((String) v).startsWith("$user:")) {
            JSONObject u = user(((String) v).substring(6));
            return u == null ? JSONObject.NULL : out(u);
        }
        return v;
    }

    static String ref(JSONObject user) {
        return "$user:" + user.optString("id");
    }
}
