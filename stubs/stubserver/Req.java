// Stand-in for the app's JSON server (the server replacement): see StubServer.
package stubserver;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: its path segments (a last ".json" dropped), query, body parameters and caller. */
final class Req {
    final String method;
    final String path;
    final List<String> segs = new ArrayList<>();
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    JSONObject json;
    Map<String, String> vars;
    JSONObject user;
    JSONObject author;
    String token;

    Req(String method, String path, String rawQuery, String contentType, byte[] body) throws Exception {
        this.method = method;
        this.path = path;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segs.add(decode(s));
        }
        if (!segs.isEmpty()) {
            String last = segs.get(segs.size() - 1);
            if (last.endsWith(".json")) segs.set(segs.size() - 1, last.substring(0, last.length() - 5));
        }
        form(rawQuery, query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            multipart(body, boundary(contentType));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, List<String>> m = new LinkedHashMap<>();
            form(new String(body, StandardCharsets.UTF_8), m);
            for (Map.Entry<String, List<String>> e : m.entrySet()) params.put(e.getKey(), e.getValue().get(0));
        } else if (type.contains("json") && body.length > 0) {
            json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    void authorize(Data d, String header) {
        if (header == null || header.trim().isEmpty()) return;
        token = header.trim();
        if (token.contains(" ")) token = token.substring(token.lastIndexOf(' ') + 1);
        user = Data.findBy(d.list("users"), "_token", token);
        author = Data.findBy(d.list("authors"), "_token", token);
    }

    String var(String name) {
        return vars.get(name);
    }

    /** A body parameter (form, multipart or JSON), else a query parameter, else null. */
    String p(String name) {
        if (params.containsKey(name)) return params.get(name);
        if (json != null && json.has(name) && !json.isNull(name)) return String.valueOf(json.opt(name));
        return q(name);
    }

    String p(String name, String fallback) {
        String v = p(name);
        return v == null ? fallback : v;
    }

    boolean has(String name) {
        return params.containsKey(name) || (json != null && json.has(name));
    }

    String q(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> qs(String name) {
        List<String> v = query.get(name);
        return v == null ? new ArrayList<>() : v;
    }

    /** What the app sent, as one JSON object (multipart JSON texts read back as JSON). */
    JSONObject sent() {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            Object value = v;
            if (v != null && (v.startsWith("{") || v.startsWith("["))) {
                try {
                    value = v.startsWith("{") ? new JSONObject(v) : new org.json.JSONArray(v);
                } catch (Exception notJson) {
                    value = v;
                }
            }
            Data.put(o, e.getKey(), value);
        }
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                Data.put(o, k, json.opt(k));
            }
        }
        return o;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void form(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private void multipart(byte[] b, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, gap, start);
            if (headEnd < 0) break;
            int next = indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
