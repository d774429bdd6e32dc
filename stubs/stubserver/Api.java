// Stand-in for the app's JSON server (the server replacement): see StubServer.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;

import static stubserver.Data.array;
import static stubserver.Data.copy;
import static stubserver.Data.find;
import static stubserver.Data.findBy;
import static stubserver.Data.now;
import static stubserver.Data.obj;
import static stubserver.Data.put;
import static stubserver.Data.ref;

/** The server's paths: each answer is built from the seed and what was kept. */
final class Api {

    private interface H {
        Object run(Req r) throws Exception;
    }

    /** The content list each feature type serves at features/ID/NAME(.json). */
    private static final Map<String, String> LISTS = new LinkedHashMap<>();

    static {
        String[] pairs = {"infos", "Info", "timeline_items", "Timeline", "posts", "Timeline", "blogs", "Blogs", "faqs", "Faqs",
                "galleries", "Gallery", "sponsor_categories", "Sponsors", "exhibitors", "Exhibitors", "polls", "Polls",
                "web_views", "WebViews", "sessions", "Agenda", "event_calendars", "EventCalendar", "connects", "Connect",
                "speakers", "Speakers", "catalogues", "Documents", "spinwheels", "Spinwheel", "great_hunts", "GreatHunt",
                "quizzes", "Quiz", "assessments", "Assessments", "surveys", "Surveys", "social", "Social",
                "presentations", "Presentations", "leaderboards", "Leaderboard", "lessons", "LearningModule", "jobs", "Workforce"};
        for (int i = 0; i < pairs.length; i += 2) LISTS.put(pairs[i], pairs[i + 1]);
    }

    private static final String LIKEABLE = "notifications|private_messages|blogs|posts|presentations";

    private final Data d;
    private final List<Object[]> routes = new ArrayList<>();

    Api(Data d) {
        this.d = d;
        routes();
    }

    String handle(Req r) throws Exception {
        List<String> segs = r.segs;
        boolean scoped = segs.size() > 2 && segs.get(0).equals("organisations");
        if (scoped && !segs.get(1).equals(d.org.optString("id"))) throw new Fail(404, "No organisation " + segs.get(1));
        List<String> rest = scoped ? segs.subList(2, segs.size()) : segs;
        for (Object[] route : routes) {
            if ((Boolean) route[0] != scoped || !Arrays.asList(((String) route[1]).split("\\|")).contains(r.method)) continue;
            Map<String, String> vars = match((String) route[2], rest);
            if (vars != null) {
                r.vars = vars;
                return String.valueOf(d.out(((H) route[3]).run(r)));
            }
        }
        throw new Fail(404, "No route for " + r.method + " " + r.path);
    }

    private static Map<String, String> match(String pattern, List<String> segs) {
        String[] p = pattern.split("/");
        if (p.length != segs.size()) return null;
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith(":")) vars.put(p[i].substring(1), segs.get(i));
            else if (p[i].startsWith("(")) {
                if (!Arrays.asList(p[i].substring(1, p[i].length() - 1).split("\\|")).contains(segs.get(i))) return null;
                vars.put("$" + i, segs.get(i));
            } else if (!p[i].equals(segs.get(i))) return null;
        }
        return vars;
    }

    private void top(String methods, String pattern, H h) {
        routes.add(new Object[]{false, methods, pattern, h});
    }

    private void on(String methods, String pattern, H h) {
        routes.add(new Object[]{true, methods, pattern, h});
    }

    private void routes() {
        top("GET", "organisations/:org", r -> {
            if (!r.var("org").equals(d.org.optString("id"))) throw new Fail(404, "No organisation " + r.var("org"));
            return d.org;
        });
        top("POST", "authors/auth", this::authorAuth);
        top("GET", "authors/:id/organisations", r -> {
            if (r.author == null || !r.author.optString("id").equals(r.var("id"))) throw unauthorized(r);
            return new JSONArray().put(d.org);
        });

        // users and sign-in
        on("POST", "users", this::signUp);
        on("POST", "users/email_password_auth", r -> login(r, "email_password",
                secretUser(r, "_password", r.p("password"), "Invalid email or password")));
        on("POST", "users/email_auth", r -> login(r, "email_pin", secretUser(r, "_pin", r.p("pin"), "Invalid email or PIN")));
        on("POST", "users/external_auth", r -> {
            JSONObject u = blank(r.p("external_id")) ? null : findBy(d.list("users"), "_external_id", r.p("external_id"));
            if (u == null) throw new Fail(401, "Unknown external id");
            return login(r, "external", u);
        });
        on("POST", "users/ad_auth", this::adAuth);
        on("POST", "users/request_reset_password", this::requestReset);
        on("POST", "users/reset_password", r -> reset(r, "password", "_password"));
        on("POST", "users/reset_pin", r -> reset(r, "pin", "_pin"));
        on("GET", "users/:uid", r -> {
            JSONObject u = userVar(r);
            return r.user == u ? d.selfUser(u) : u;
        });
        on("PUT|POST", "users/:uid/profile", this::updateProfile);
        on("POST", "users/:uid/badge", this::pickBadge);
        on("POST", "users/:uid/assign_badge", this::assignBadge);
        on("GET", "badges/list", r -> d.list("badges"));
        on("POST", "users/:uid/user_interests", r -> {
            JSONObject u = self(r);
            List<String> ids = new ArrayList<>();
            for (String id : r.p("interests", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
            put(u, "_interests", new JSONArray(ids));
            d.keep("interests", rec(r, "user_id", u.optString("id")));
            return obj("interests", new JSONArray(ids));
        });
        on("GET", "users/:uid/activity_log", this::activityLog);
        on("GET", "users/:uid/quizzes", this::userQuizzes);
        on("POST", "locations/:lid/location_users", this::locationUsers);

        // slots and meetings
        on("GET", "users/:uid/slots", r -> {
            me(r);
            JSONObject owner = userVar(r);
            JSONArray slots = new JSONArray();
            for (JSONObject s : items(d.list("slots"))) if (s.optString("_user").equals(owner.optString("id"))) slots.put(s);
            return slots;
        });
        on("GET", "users/:uid/slot_requests", this::slotRequests);
        on("POST", "users/:uid/slots/:sid/slot_requests", this::requestSlot);
        on("POST", "users/:uid/slots/:sid/slot_requests/:rid/(cancel|reconfirm)", this::slotRequestAction);

        // chats and private messages
        on("GET", "users/:uid/chats", r -> {
            JSONObject me = self(r);
            JSONArray chats = new JSONArray();
            for (JSONObject c : items(d.list("chats"))) if (member(c, me)) chats.put(chat(c, me));
            return chats;
        });
        on("GET", "chats/:id", r -> chat(chatVar(r), me(r)));
        on("GET", "chats/:id/messages", r -> {
            String id = chatVar(r).optString("id");
            return newestFirst(select(d.list("chat_messages"), m -> m.optString("_chat").equals(id)));
        });
        on("POST", "chats/:id/messages", r -> {
            JSONObject c = chatVar(r);
            if (blank(r.p("text"))) throw new Fail(422, "Text is required");
            JSONObject m = obj("_chat", c.optString("id"), "id", d.newId("m"), "text", r.p("text").trim(),
                    "user", ref(r.user), "time", now());
            d.list("chat_messages").put(m);
            d.keep("chat_messages", rec(r, "chat_id", c.optString("id"), "message_id", m.optString("id"), "user_id", r.user.optString("id")));
            return m;
        });
        on("POST", "chats/:id/(mute|unmute)", r -> {
            JSONObject c = chatVar(r);
            JSONArray muted = array(c, "_muted");
            boolean mute = r.var("$2").equals("mute");
            removeString(muted, r.user.optString("id"));
            if (mute) muted.put(r.user.optString("id"));
            d.keep("chat_mutes", rec(r, "chat_id", c.optString("id"), "user_id", r.user.optString("id"), "muted", mute));
            return chat(c, r.user);
        });
        on("GET", "users/:uid/private_messages", r -> threads(self(r)));
        on("GET", "private_messages", r -> threads(me(r)));
        on("POST", "private_messages", this::newThread);

        // notifications
        on("GET", "notifications", r -> {
            if (r.user == null && r.author == null) throw unauthorized(r);
            boolean published = !"false".equals(r.q("is_published"));
            return newestFirst(select(d.list("notifications"), n -> n.optBoolean("_published", true) == published));
        });
        on("POST", "notifications/crublish", r -> {
            editor(r);
            if (blank(r.p("text"))) throw new Fail(422, "Text is required");
            JSONObject n = obj("id", d.newId("n"), "type", "Notification", "title", r.p("title", ""), "text", r.p("text").trim(),
                    "time", now(), "likes", obj("count", 0), "comments", obj("count", 0), "_published", true);
            d.list("notifications").put(n);
            d.keep("notifications", rec(r, "notification_id", n.optString("id"), "by", editorId(r)));
            return n;
        });
        on("POST", "notifications/:id/publish", r -> {
            editor(r);
            JSONObject n = find(d.list("notifications"), r.var("id"));
            if (n == null) throw new Fail(404, "No notification " + r.var("id"));
            put(n, "_published", true);
            put(n, "time", now());
            d.keep("notification_publishes", rec(r, "notification_id", n.optString("id"), "by", editorId(r)));
            return n;
        });

        // likes and comments
        on("POST|GET", "(notifications|private_messages)/:id/(like|unlike|comment|comments)",
                r -> social(r, r.var("$0"), null, r.var("id"), r.var("$2")));
        on("POST|GET", "features/:f/(blogs|posts|presentations)/:id/(like|unlike|comment|comments)",
                r -> social(r, r.var("$2"), r.var("f"), r.var("id"), r.var("$4")));

        // analytics and records the app syncs
        on("POST", "analytics", r -> {
            d.keep("analytics", rec(r, "user_id", r.user == null ? null : r.user.optString("id")));
            return obj("received", r.json == null ? 0 : r.json.optJSONArray("data_points") == null ? 0 : r.json.optJSONArray("data_points").length());
        });
        on("POST", "albums/:album/gallery_items/:item/finish", r -> record(r, "finishes", "item_type", "gallery_item",
                "album_id", r.var("album"), "item_id", r.var("item")));
        on("POST", "features/:f/blogs/:id/view", r -> record(r, "views", "item_type", "blog", "feature_id", featureVar(r), "item_id", r.var("id")));
        on("POST", "features/:f/presentations/:id/finish", r -> record(r, "finishes", "item_type", "presentation", "feature_id", featureVar(r), "item_id", r.var("id")));
        on("POST", "features/:f/presentations/:id/schedule", r -> record(r, "schedules", "feature_id", featureVar(r), "item_id", r.var("id")));
        on("POST", "features/:f/documents/:id/download", r -> record(r, "downloads", "feature_id", featureVar(r), "document_id", r.var("id")));
        on("POST", "features/:f/spinwheels/leads", r -> record(r, "spinwheel_leads", "feature_id", featureVar(r)));
        on("POST", "features/:f/sessions/:id/ratings", r -> record(r, "session_ratings", "feature_id", featureVar(r), "session_id", r.var("id")));
        on("POST", "features/:f/sessions/:id/rsvps", r -> record(r, "rsvps", "item_type", "session", "feature_id", featureVar(r), "session_id", r.var("id")));
        on("POST", "features/:f/event_calendars/:id/rsvps", this::eventRsvp);
        on("POST", "features/:f/jobs/:id/call", r -> record(r, "job_calls", "feature_id", featureVar(r), "job_id", job(r).optString("id")));
        on("POST", "features/:f/jobs/:id/job_ratings", r -> record(r, "job_ratings", "feature_id", featureVar(r), "job_id", job(r).optString("id")));
        on("POST", "features/:f/polls/:id/poll_answers", this::pollAnswer);
        on("POST", "features/:f/polls/:id/publish", r -> {
            editor(r);
            JSONObject poll = item(r, "polls");
            put(poll, "_published", true);
            d.keep("poll_publishes", rec(r, "feature_id", featureVar(r), "poll_id", r.var("id"), "by", editorId(r)));
            return poll;
        });
        on("POST", "features/:f/(quizzes|surveys|assessments)/:id/(quiz_results|survey_results|assessment_results)", this::results);

        // feature content
        on("GET", "features/:f/blogs/:id", r -> item(r, "blogs"));
        on("GET", "features/:f/presentations/:id", r -> item(r, "presentations"));
        on("GET", "features/:f/posts/:id", r -> item(r, "posts"));
        on("POST", "features/:f/posts", this::createPost);
        on("PUT|POST", "features/:f/posts/:id", this::editPost);
        on("DELETE", "features/:f/posts/:id", this::deletePost);
        on("GET", "features/:f/sessions/:sid/questions", r -> questions(r));
        on("POST", "features/:f/sessions/:sid/questions", this::askQuestion);
        on("GET", "features/:f/connects/:cid/connect_groups/:gid/users", this::groupUsers);
        on("GET", "features/:f/social/tags", r -> {
            featureVar(r);
            JSONObject tags = d.content(r.var("f")).optJSONObject("tags");
            return tags == null ? new JSONObject() : tags;
        });
        on("GET", "features/:f/social/list", r -> {
            me(r);
            return socialPosts(r, r.q("feed_id"), r.q("tag"), false);
        });
        on("DELETE", "features/:f/social/:sid/(instagram_tags|twitter_tags)/:tid/(instagram_posts|tweets)/:pid", r -> moderate(r, false));
        on("POST", "features/:f/social/:sid/(instagram_tags|twitter_tags)/:tid/(instagram_posts|tweets)/:pid/publish", r -> moderate(r, true));
        on("GET", "features/:f/jobs/configuration", r -> {
            featureVar(r);
            JSONObject config = d.content(r.var("f")).optJSONObject("configuration");
            if (config == null) throw new Fail(404, "No job configuration for " + r.var("f"));
            return config;
        });
        on("POST", "features/:f/jobs", this::createJob);
        on("GET", "features/:f/jobs/:id", r -> {
            me(r);
            return job(r);
        });
        on("POST", "features/:f/jobs/:id/job_logs", this::jobLog);
        on("GET", "features/:f/:list", this::list);
    }

    // ---- callers

    private Fail unauthorized(Req r) {
        return r.token != null ? new Fail(401, "revoked") : new Fail(401, "Sign in required");
    }

    private JSONObject me(Req r) {
        if (r.user == null) throw unauthorized(r);
        return r.user;
    }

    /** The caller, who must be the user of the path. */
    private JSONObject self(Req r) {
        JSONObject me = me(r);
        if (!me.optString("id").equals(r.var("uid"))) throw new Fail(403, "Not your account");
        return me;
    }

    /** Admins and authors may publish. */
    private void editor(Req r) {
        if (r.author == null && r.user == null) throw unauthorized(r);
        if (r.author == null && !r.user.optBoolean("is_admin")) throw new Fail(403, "Only admins and authors may publish");
    }

    private static String editorId(Req r) {
        return r.author != null ? r.author.optString("id") : r.user.optString("id");
    }

    private JSONObject userVar(Req r) {
        JSONObject u = d.user(r.var("uid"));
        if (u == null) throw new Fail(404, "No user " + r.var("uid"));
        return u;
    }

    private String featureVar(Req r) {
        if (d.feature(r.var("f")) == null) throw new Fail(404, "No feature " + r.var("f"));
        return r.var("f");
    }

    private JSONObject item(Req r, String list) {
        featureVar(r);
        JSONObject o = find(d.content(r.var("f")).optJSONArray(list), r.var("id"));
        if (o == null) throw new Fail(404, "No " + list + " item " + r.var("id"));
        return o;
    }

    private JSONObject rec(Req r, Object... kv) {
        JSONObject o = r.sent();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private Object record(Req r, String collection, Object... kv) {
        JSONObject me = me(r);
        JSONObject rec = rec(r, kv);
        if (!rec.has("user_id")) put(rec, "user_id", me.optString("id"));
        d.keep(collection, rec);
        return rec;
    }

    // ---- sign-in

    private Object authorAuth(Req r) {
        JSONObject a = findBy(d.list("authors"), "email", r.p("email"));
        if (a == null || blank(r.p("password")) || !r.p("password").equals(a.optString("_password"))) {
            throw new Fail(401, "Invalid email or password");
        }
        return put((JSONObject) d.out(a), "auth_token", a.optString("_token"));
    }

    private JSONObject secretUser(Req r, String field, String given, String error) {
        JSONObject u = findBy(d.list("users"), "email", r.p("email"));
        if (u == null || blank(given) || !given.equals(u.optString(field, null))) throw new Fail(401, error);
        return u;
    }

    private JSONObject login(Req r, String method, JSONObject u) {
        if (!u.has("_token")) put(u, "_token", Data.token());
        d.keep("logins", obj("user_id", u.optString("id"), "method", method, "device_id", r.p("device_id")));
        JSONObject self = d.selfUser(u);
        Map<String, JSONObject> answers = new LinkedHashMap<>();
        for (JSONObject a : d.keptList("poll_answers")) {
            if (a.optString("user_id").equals(u.optString("id"))) {
                answers.put(a.optString("poll_id"), obj("poll_id", a.optString("poll_id"), "poll_answers", a.opt("poll_answers")));
            }
        }
        return put(self, "poll_answers", new JSONArray(answers.values()));
    }

    private Object signUp(Req r) {
        String email = r.p("email");
        if (blank(email) || !email.contains("@")) throw new Fail(422, "A valid email is required");
        JSONObject u = findBy(d.list("users"), "email", email.trim());
        boolean withPassword = r.has("password");
        if (withPassword) {
            if (blank(r.p("first_name")) || blank(r.p("password"))) throw new Fail(422, "Name and password are required");
            if (u != null) throw new Fail(422, "Email has already been taken");
        }
        if (u == null) {
            u = obj("id", d.newId("u"), "first_name", r.p("first_name", ""), "last_name", r.p("last_name", ""),
                    "email", email.trim(), "image_url", r.p("profile_pic"), "points", 0, "is_admin", false, "is_worker", false,
                    "badges", new JSONArray(), "additional_fields", new JSONObject(), "_token", Data.token());
            if (withPassword) put(u, "_password", r.p("password"));
            for (String k : new String[]{"gender", "fb_id", "fb_token", "linked_in_id"}) if (!blank(r.p(k))) put(u, "_" + k, r.p(k));
            d.list("users").put(u);
            d.keep("sign_ups", rec(r, "user_id", u.optString("id")));
        }
        return login(r, withPassword ? "sign_up" : "social", u);
    }

    private Object adAuth(Req r) {
        if (blank(r.p("ad_id")) || blank(r.p("ad_token"))) throw new Fail(401, "Azure AD sign-in was not accepted");
        JSONObject u = findBy(d.list("users"), "_ad_id", r.p("ad_id"));
        if (u == null && !blank(r.p("email"))) u = findBy(d.list("users"), "email", r.p("email"));
        if (u == null) {
            u = obj("id", d.newId("u"), "first_name", r.p("first_name", ""), "last_name", r.p("last_name", ""),
                    "email", r.p("email"), "points", 0, "badges", new JSONArray(), "additional_fields", new JSONObject(),
                    "_token", Data.token());
            d.list("users").put(u);
            d.keep("sign_ups", rec(r, "user_id", u.optString("id")));
        }
        put(u, "_ad_id", r.p("ad_id"));
        return login(r, "ad", u);
    }

    private Object requestReset(Req r) {
        JSONObject u = findBy(d.list("users"), "email", r.p("email"));
        if (u == null) throw new Fail(404, "No account with that email");
        JSONObject code = obj("email", u.optString("email"), "code", Data.code(), "device_id", r.p("device_id"), "used", false);
        d.keep("reset_codes", code);
        return obj("email", u.optString("email"));
    }

    private Object reset(Req r, String kind, String field) {
        JSONObject u = findBy(d.list("users"), "email", r.p("email"));
        JSONObject match = null;
        for (JSONObject c : d.keptList("reset_codes")) {
            if (u != null && !c.optBoolean("used") && c.optString("email").equalsIgnoreCase(u.optString("email"))
                    && c.optString("code").equals(r.p("code", "").trim())) match = c;
        }
        if (match == null) throw new Fail(422, "Invalid or expired code");
        String secret = r.p(kind);
        if (blank(secret)) throw new Fail(422, "A new " + kind + " is required");
        put(u, field, secret);
        put(match, "used", true);
        d.keep("resets", rec(r, "kind", kind, "user_id", u.optString("id")));
        return obj("email", u.optString("email"));
    }

    // ---- profile and badges

    private Object updateProfile(Req r) throws Exception {
        JSONObject u = self(r);
        for (String k : new String[]{"first_name", "last_name", "phone", "status", "about", "designation", "company"}) {
            if (r.has(k)) put(u, k, r.p(k));
        }
        if (!blank(r.p("additional_fields"))) {
            JSONObject given = new JSONObject(r.p("additional_fields"));
            JSONObject fields = u.optJSONObject("additional_fields");
            if (fields == null) put(u, "additional_fields", fields = new JSONObject());
            for (String k : keys(given)) put(fields, k, given.opt(k));
        }
        JSONObject rec = rec(r, "user_id", u.optString("id"));
        if (r.files.containsKey("photo")) {
            String url = upload(r, "photo");
            put(u, "image_url", url);
            put(rec, "photo", url);
        }
        d.keep("profile_updates", rec);
        return d.selfUser(u);
    }

    private Object pickBadge(Req r) {
        JSONObject u = self(r);
        JSONObject badge = find(u.optJSONArray("badges"), r.p("badge_id"));
        if (badge == null) throw new Fail(422, "You do not hold badge " + r.p("badge_id"));
        put(u, "badge", badge);
        d.keep("badge_selections", rec(r, "user_id", u.optString("id")));
        return d.selfUser(u);
    }

    private Object assignBadge(Req r) {
        JSONObject me = me(r);
        if (!me.optBoolean("is_admin")) throw new Fail(403, "Only admins assign badges");
        JSONObject u = userVar(r);
        JSONObject badge = find(d.list("badges"), r.p("badge_id"));
        if (badge == null) throw new Fail(422, "No badge " + r.p("badge_id"));
        JSONArray held = array(u, "badges");
        if (find(held, badge.optString("id")) == null) held.put(copy(badge));
        d.keep("badge_assignments", rec(r, "user_id", u.optString("id"), "assigned_by", me.optString("id")));
        return u;
    }

    // ---- lists

    private Object list(Req r) {
        String f = featureVar(r), name = r.var("list");
        if (!LISTS.containsKey(name)) throw new Fail(404, "No list " + name);
        if (!LISTS.get(name).equals(d.feature(f).optString("feature_type"))) throw new Fail(404, "Feature " + f + " has no " + name);
        JSONObject content = d.content(f);
        boolean paged = r.q("count") != null;
        String published = r.q("is_published");
        List<JSONObject> items;
        switch (name) {
            case "timeline_items":
                items = items(array(content, "posts"));
                items.addAll(items(d.list("notifications")));
                items = newestFirst(items);
                break;
            case "posts":
                items = newestFirst(items(array(content, "posts")));
                break;
            case "leaderboards":
                items = new ArrayList<>();
                for (Object ref : items(array(content, name), Object.class)) items.add((JSONObject) d.out(ref));
                items.sort(Comparator.comparingInt((JSONObject u) -> u.optInt("points")).reversed());
                break;
            case "jobs":
                items = jobs(r, content);
                break;
            case "social":
                return socialPosts(r, r.q("list_key"), r.q("item_key"), true);
            default:
                items = new ArrayList<>();
                for (Object o : items(array(content, name), Object.class)) items.add(o instanceof JSONObject ? (JSONObject) o : obj("$", o));
        }
        // a next page starts after item_key, the last item the app shows
        String after = r.q("item_key");
        int start = 0;
        for (int i = 0; !blank(after) && i < items.size(); i++) if (after.equals(items.get(i).optString("id"))) start = i + 1;
        items = items.subList(start, items.size());
        JSONArray result = new JSONArray();
        for (JSONObject o : items) {
            boolean isPublished = o.optBoolean("_published", true);
            // a content list (with a page size) shows authors drafts too; without one the filter is exact
            boolean shown = "false".equals(published) ? (paged || !isPublished) : isPublished;
            if (shown) result.put(o.has("$") && o.length() == 1 ? o.opt("$") : o);
        }
        return limit(result, r.q("count"));
    }

    private static JSONArray limit(JSONArray a, String count) {
        try {
            int n = Integer.parseInt(count);
            if (n <= 0 || a.length() <= n) return a;
            JSONArray r = new JSONArray();
            for (int i = 0; i < n; i++) r.put(a.opt(i));
            return r;
        } catch (RuntimeException noCount) {
            return a;
        }
    }

    private Object questions(Req r) {
        featureVar(r);
        JSONObject all = d.content(r.var("f")).optJSONObject("questions");
        if (all == null) put(d.content(r.var("f")), "questions", all = new JSONObject());
        if (find(d.content(r.var("f")).optJSONArray("sessions"), r.var("sid")) == null) throw new Fail(404, "No session " + r.var("sid"));
        return array(all, r.var("sid"));
    }

    private Object askQuestion(Req r) {
        JSONObject me = me(r);
        JSONArray qs = (JSONArray) questions(r);
        if (blank(r.p("title"))) throw new Fail(422, "A question is required");
        JSONObject q = obj("id", d.newId("q"), "title", r.p("title").trim(), "description", (me.optString("first_name") + " " + me.optString("last_name")).trim(),
                "position", qs.length() + 1, "_user", me.optString("id"));
        qs.put(q);
        d.keep("session_questions", rec(r, "feature_id", r.var("f"), "session_id", r.var("sid"), "question_id", q.optString("id"), "user_id", me.optString("id")));
        return qs;
    }

    private Object groupUsers(Req r) {
        featureVar(r);
        JSONObject connect = find(d.content(r.var("f")).optJSONArray("connects"), r.var("cid"));
        JSONObject group = connect == null ? null : find(connect.optJSONArray("connect_groups"), r.var("gid"));
        if (group == null) throw new Fail(404, "No connect group " + r.var("gid"));
        return limit(array(group, "_users"), r.q("count"));
    }

    private Object activityLog(Req r) {
        JSONObject me = self(r);
        Set<String> types = new HashSet<>();
        for (String t : r.qs("types[]")) types.add(t.toLowerCase(Locale.US));
        for (String t : r.qs("types")) for (String s : t.split(",")) types.add(s.trim().toLowerCase(Locale.US));
        types.retainAll(Arrays.asList("post", "comment", "notification"));
        List<JSONObject> log = new ArrayList<>();
        for (JSONObject content : d.features.values()) {
            for (JSONObject p : items(content.optJSONArray("posts"))) if (p.optString("user").equals(ref(me))) log.add(p);
        }
        for (JSONObject c : items(d.list("comments"))) {
            if (c.optString("user").equals(ref(me)) && !c.optString("_root").equals("private_messages")) {
                log.add(put(copy(c), "type", "Comment"));
            }
        }
        long after = number(r.q("after"), Long.MIN_VALUE), before = number(r.q("before"), Long.MAX_VALUE);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject o : newestFirst(log)) {
            String type = o.optString("type", "Post").toLowerCase(Locale.US);
            long t = o.optLong("time");
            if ((types.isEmpty() || types.contains(type)) && t > after && t < before) shown.add(o);
        }
        return limit(new JSONArray(shown), r.q("count"));
    }

    private Object userQuizzes(Req r) {
        JSONObject me = self(r);
        Map<String, JSONObject> taken = new LinkedHashMap<>();
        for (JSONObject result : d.keptList("quiz_results")) {
            if (!result.optString("user_id").equals(me.optString("id"))) continue;
            JSONObject quiz = find(d.content(result.optString("feature_id")).optJSONArray("quizzes"), result.optString("quiz_id"));
            if (quiz != null) taken.put(quiz.optString("id"), quiz);
        }
        return new JSONArray(taken.values());
    }

    private Object locationUsers(Req r) {
        JSONObject me = me(r);
        JSONObject location = find(d.org.optJSONArray("locations"), r.var("lid"));
        if (location == null) throw new Fail(404, "No location " + r.var("lid"));
        JSONObject states = location.optJSONObject("_states");
        if (states == null) put(location, "_states", states = new JSONObject());
        put(states, me.optString("id"), r.p("state", ""));
        d.keep("location_users", rec(r, "location_id", r.var("lid"), "user_id", me.optString("id")));
        JSONArray here = new JSONArray();
        for (String uid : keys(states)) if (!"exit".equalsIgnoreCase(states.optString(uid))) here.put("$user:" + uid);
        return obj("location_id", r.var("lid"), "state", r.p("state", ""), "users", here);
    }

    // ---- likes and comments

    private JSONObject likeable(String root, String feature, String id) {
        JSONArray list;
        if (feature == null) list = d.list(root);
        else {
            if (d.feature(feature) == null) throw new Fail(404, "No feature " + feature);
            list = d.content(feature).optJSONArray(root);
        }
        JSONObject o = find(list, id);
        if (o == null) throw new Fail(404, "No " + root + " item " + id);
        return o;
    }

    private Object social(Req r, String root, String feature, String id, String action) {
        JSONObject item = likeable(root, feature, id);
        boolean pm = root.equals("private_messages");
        if (action.equals("comments")) {
            if (pm && !member(item, me(r))) throw new Fail(403, "Not your conversation");
            return newestFirst(select(d.list("comments"), c -> c.optString("_root").equals(root)
                    && c.optString("_item").equals(id) && String.valueOf(c.opt("_feature")).equals(String.valueOf(feature))));
        }
        if (!r.method.equals("POST")) throw new Fail(405, "Use POST for " + action);
        JSONObject me = me(r);
        JSONObject rec = rec(r, "item_type", root, "feature_id", feature, "item_id", id, "user_id", me.optString("id"));
        if (action.equals("comment")) {
            if (pm && !member(item, me)) throw new Fail(403, "Not your conversation");
            if (blank(r.p("text"))) throw new Fail(422, "A comment needs text");
            JSONObject c = obj("_root", root, "_item", id, "_feature", String.valueOf(feature), "id", d.newId("c"),
                    "text", r.p("text").trim(), "user", ref(me), "time", now());
            d.list("comments").put(c);
            put(rec, "comment_id", c.optString("id"));
            d.keep("comments", rec);
            count(item, root, "comments", 1);
            return item;
        }
        if (pm) throw new Fail(404, "Private messages cannot be liked");
        JSONArray likers = array(item, "_likers");
        boolean liked = removeString(likers, me.optString("id"));
        if (action.equals("like")) {
            likers.put(me.optString("id"));
            if (!liked) count(item, root, "likes", 1);
            d.keep("likes", rec);
        } else {
            if (liked) count(item, root, "likes", -1);
            d.keep("unlikes", rec);
        }
        return item;
    }

    /** Blogs count in likes_count and comments_count, the rest in likes.count and comments.count. */
    private static void count(JSONObject item, String root, String what, int by) {
        if (root.equals("private_messages")) return;
        if (root.equals("blogs")) {
            put(item, what + "_count", Math.max(0, item.optInt(what + "_count") + by));
        } else {
            JSONObject c = item.optJSONObject(what);
            if (c == null) put(item, what, c = obj("count", 0));
            put(c, "count", Math.max(0, c.optInt("count") + by));
        }
    }

    // ---- posts

    private Object createPost(Req r) {
        JSONObject me = me(r);
        String f = featureVar(r);
        String text = r.p("text", "").trim();
        if (text.isEmpty() && !r.files.containsKey("image")) throw new Fail(422, "A post needs text or an image");
        JSONObject post = obj("id", d.newId("p"), "type", "Post", "feature_id", f, "text", text, "identity", r.p("identity"),
                "user", ref(me), "time", now(), "likes", obj("count", 0), "comments", obj("count", 0),
                "post_to_fb", "true".equals(r.p("post_to_fb")));
        JSONObject rec = rec(r, "feature_id", f, "post_id", post.optString("id"), "user_id", me.optString("id"));
        if (r.files.containsKey("image")) {
            put(post, "image_url", upload(r, "image"));
            put(rec, "image", post.optString("image_url"));
        }
        array(d.content(f), "posts").put(post);
        d.keep("posts", rec);
        return post;
    }

    private JSONObject ownPost(Req r) {
        JSONObject me = me(r);
        JSONObject post = item(r, "posts");
        if (!post.optString("user").equals(ref(me)) && !me.optBoolean("is_admin")) throw new Fail(403, "Not your post");
        return post;
    }

    private Object editPost(Req r) {
        JSONObject post = ownPost(r);
        if (blank(r.p("text"))) throw new Fail(422, "A post needs text");
        put(post, "text", r.p("text").trim());
        d.keep("post_edits", rec(r, "feature_id", r.var("f"), "post_id", post.optString("id"), "user_id", r.user.optString("id")));
        return post;
    }

    private Object deletePost(Req r) {
        JSONObject post = ownPost(r);
        Data.remove(d.content(r.var("f")).optJSONArray("posts"), post);
        d.keep("post_deletes", obj("feature_id", r.var("f"), "post_id", post.optString("id"), "user_id", r.user.optString("id")));
        return obj("id", post.optString("id"));
    }

    private String upload(Req r, String part) {
        String name = d.newId("up") + "-" + r.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        d.uploads.put("uploads/" + name, r.files.get(part));
        return d.base + "/files/uploads/" + name;
    }

    // ---- private messages and chats

    private Object threads(JSONObject me) {
        JSONArray threads = new JSONArray();
        for (JSONObject t : items(d.list("private_messages"))) if (member(t, me)) threads.put(t);
        return threads;
    }

    private Object newThread(Req r) {
        JSONObject me = me(r);
        String text = r.p("text", "").trim();
        if (text.isEmpty() && !r.files.containsKey("image")) throw new Fail(422, "A message needs text or an image");
        String identity = r.p("identity");
        if (blank(identity) || find(d.list("private_messages"), identity) != null) identity = d.newId("pm");
        JSONArray users = new JSONArray().put(ref(me));
        for (JSONObject u : items(d.list("users"))) if (u.optBoolean("is_admin") && u != me) users.put(ref(u));
        JSONObject thread = obj("identity", identity, "type", "PrivateMessage",
                "title", text.length() > 40 ? text.substring(0, 40) : text, "unread_count", 0, "users", users);
        d.list("private_messages").put(thread);
        JSONObject first = obj("_root", "private_messages", "_item", identity, "_feature", "null", "id", d.newId("c"),
                "text", text, "user", ref(me), "time", now());
        JSONObject rec = rec(r, "identity", identity, "user_id", me.optString("id"));
        if (r.files.containsKey("image")) {
            put(first, "image_url", upload(r, "image"));
            put(rec, "image", first.optString("image_url"));
        }
        d.list("comments").put(first);
        d.keep("private_messages", rec);
        return thread;
    }

    private JSONObject chatVar(Req r) {
        JSONObject me = me(r);
        JSONObject c = find(d.list("chats"), r.var("id"));
        if (c == null) throw new Fail(404, "No chat " + r.var("id"));
        if (!member(c, me)) throw new Fail(403, "Not your chat");
        return c;
    }

    private static JSONObject chat(JSONObject c, JSONObject me) {
        JSONArray muted = c.optJSONArray("_muted");
        boolean isMuted = false;
        for (int i = 0; muted != null && i < muted.length(); i++) isMuted |= muted.optString(i).equals(me.optString("id"));
        return put(copy(c), "is_muted", isMuted);
    }

    private static boolean member(JSONObject conversation, JSONObject user) {
        JSONArray users = conversation.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) if (users.optString(i).equals(ref(user))) return true;
        return false;
    }

    // ---- meetings

    private JSONObject meeting(JSONObject req, JSONObject me) {
        boolean mine = req.optString("_requester").equals(me.optString("id"));
        JSONObject view = copy(req);
        put(view, "user_id", req.optString("_owner"));
        put(view, "user", "$user:" + (mine ? req.optString("_owner") : req.optString("_requester")));
        return view;
    }

    private Object slotRequests(Req r) {
        JSONObject me = me(r);
        String other = userVar(r).optString("id"), my = me.optString("id");
        JSONArray result = new JSONArray();
        for (JSONObject q : items(d.list("slot_requests"))) {
            String owner = q.optString("_owner"), requester = q.optString("_requester");
            boolean mine = owner.equals(my) || requester.equals(my);
            if (mine && (other.equals(my) || owner.equals(other) || requester.equals(other))) result.put(meeting(q, me));
        }
        return result;
    }

    private JSONObject slot(Req r) {
        JSONObject owner = userVar(r);
        for (JSONObject s : items(d.list("slots"))) {
            if (s.optString("id").equals(r.var("sid")) && s.optString("_user").equals(owner.optString("id"))) return s;
        }
        throw new Fail(404, "No slot " + r.var("sid"));
    }

    private Object requestSlot(Req r) {
        JSONObject me = me(r);
        JSONObject slot = slot(r);
        if (slot.optString("_user").equals(me.optString("id"))) throw new Fail(422, "You cannot book your own slot");
        if (slot.optBoolean("is_booked")) throw new Fail(422, "This slot is already booked");
        JSONObject req = obj("id", d.newId("r"), "slot_id", slot.optString("id"), "status", 1,
                "title", slot.optString("title", null), "start_time", slot.optString("start_time", null),
                "end_time", slot.optString("end_time", null), "_owner", slot.optString("_user"), "_requester", me.optString("id"));
        put(slot, "is_booked", true);
        d.list("slot_requests").put(req);
        d.keep("slot_requests", rec(r, "request_id", req.optString("id"), "slot_id", slot.optString("id"),
                "owner_id", slot.optString("_user"), "requester_id", me.optString("id")));
        return meeting(req, me);
    }

    private Object slotRequestAction(Req r) {
        JSONObject me = me(r);
        JSONObject slot = slot(r);
        JSONObject req = find(d.list("slot_requests"), r.var("rid"));
        if (req == null || !req.optString("slot_id").equals(slot.optString("id"))) throw new Fail(404, "No slot request " + r.var("rid"));
        if (!req.optString("_requester").equals(me.optString("id")) && !req.optString("_owner").equals(me.optString("id"))) {
            throw new Fail(403, "Not your meeting");
        }
        String action = r.var("$6");
        if (req.optInt("status") == 2) throw new Fail(422, "This meeting was cancelled");
        if (action.equals("cancel")) {
            put(req, "status", 2);
            put(slot, "is_booked", false);
        } else {
            put(req, "status", 1);
            put(req, "reconfirmed", true);
        }
        d.keep("slot_request_actions", obj("action", action, "request_id", req.optString("id"), "slot_id", slot.optString("id"),
                "user_id", me.optString("id")));
        return meeting(req, me);
    }

    // ---- answers

    private Object pollAnswer(Req r) {
        JSONObject me = me(r);
        JSONObject poll = item(r, "polls");
        JSONObject rec = rec(r, "feature_id", r.var("f"), "poll_id", poll.optString("id"), "user_id", me.optString("id"));
        d.keep("poll_answers", rec);
        return rec;
    }

    private Object results(Req r) {
        JSONObject me = me(r);
        String kind = r.var("$2"), id = r.var("id");
        String single = kind.equals("quizzes") ? "quiz" : kind.substring(0, kind.length() - 1);
        if (!r.var("$4").equals(single + "_results")) throw new Fail(404, "No route for " + r.path);
        JSONObject set = item(r, kind);
        JSONObject answers = r.json == null ? null : r.json.optJSONObject(single + "_answers");
        if (answers == null) throw new Fail(422, "No answers sent");
        int score = 0, total = 0;
        for (JSONObject q : items(set.optJSONArray("questions"))) {
            JSONArray correct = q.optJSONArray("correct_answers");
            if (correct == null || correct.length() == 0) continue;
            total++;
            Set<String> want = new HashSet<>(), given = new HashSet<>();
            for (int i = 0; i < correct.length(); i++) want.add(correct.optString(i));
            JSONArray g = answers.optJSONArray(q.optString("id"));
            for (int i = 0; g != null && i < g.length(); i++) given.add(g.optString(i));
            if (g == null && answers.has(q.optString("id"))) given.add(answers.optString(q.optString("id")));
            if (want.equals(given)) score++;
        }
        d.keep(single + "_results", rec(r, "feature_id", r.var("f"), single + "_id", id, "user_id", me.optString("id"),
                "score", score, "total", total));
        return obj(single + "_id", id, "score", score, "total", total);
    }

    private Object eventRsvp(Req r) {
        JSONObject me = me(r);
        JSONObject event = item(r, "event_calendars");
        JSONObject states = event.optJSONObject("_rsvps");
        if (states == null) put(event, "_rsvps", states = new JSONObject());
        put(states, me.optString("id"), r.p("status", ""));
        JSONArray going = new JSONArray();
        for (String uid : keys(states)) if ("yes".equals(states.optString(uid))) going.put(obj("user", "$user:" + uid));
        put(event, "event_rsvps", obj("total", going.length(), "rsvps", going));
        d.keep("rsvps", rec(r, "item_type", "event_calendar", "feature_id", r.var("f"), "event_id", r.var("id"), "user_id", me.optString("id")));
        return event;
    }

    // ---- social feed

    private Object socialPosts(Req r, String feedId, String tag, boolean publishedOnly) {
        featureVar(r);
        JSONArray result = new JSONArray();
        for (JSONObject p : newestFirst(items(d.content(r.var("f")).optJSONArray("social"), JSONObject.class), "created_at")) {
            if (publishedOnly && !p.optBoolean("_published", true)) continue;
            if (!blank(feedId) && !feedId.equals(p.optString("social_id"))) continue;
            if (!blank(tag) && !tag.equals(p.optString("tag_id"))) continue;
            result.put(p);
        }
        return limit(result, r.q("count"));
    }

    private Object moderate(Req r, boolean publish) {
        JSONObject me = me(r);
        if (!me.optBoolean("is_admin")) throw new Fail(403, "Only admins moderate the social feed");
        featureVar(r);
        JSONArray posts = d.content(r.var("f")).optJSONArray("social");
        JSONObject post = find(posts, r.var("pid"));
        String provider = r.var("$4").startsWith("instagram") ? "instagram" : "twitter";
        if (post == null || !post.optString("social_id").equals(r.var("sid")) || !post.optString("tag_id").equals(r.var("tid"))
                || !post.optString("provider", "twitter").equals(provider)) {
            throw new Fail(404, "No social post " + r.var("pid"));
        }
        if (publish) put(post, "_published", true);
        else Data.remove(posts, post);
        d.keep("social_moderation", obj("action", publish ? "publish" : "delete", "feature_id", r.var("f"), "social_id", r.var("sid"),
                "tag_id", r.var("tid"), "post_id", r.var("pid"), "provider", provider,
                "user_id", me.optString("id")));
        return obj("id", r.var("pid"));
    }

    // ---- workforce jobs

    private List<JSONObject> jobs(Req r, JSONObject content) {
        JSONObject me = me(r);
        boolean provider = "true".equals(r.q("service_provider"));
        String state = r.q("job_state_id");
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject job : newestFirst(items(content.optJSONArray("jobs")), "created_at")) {
            String worker = job.optString("worker", "");
            boolean visible = me.optBoolean("is_admin")
                    || (provider && me.optBoolean("is_worker") ? worker.isEmpty() || worker.equals(ref(me))
                    : job.optString("_customer").equals(me.optString("id")));
            JSONObject s = job.optJSONObject("job_state");
            if (visible && (blank(state) || (s != null && state.equals(s.optString("id"))))) shown.add(job);
        }
        return shown;
    }

    private JSONObject job(Req r) {
        return item(r, "jobs");
    }

    private JSONObject jobState(JSONObject config, String id) {
        JSONObject s = find(config.optJSONArray("job_states"), id);
        if (s == null) throw new IllegalStateException("Seed job configuration lacks state " + id);
        return copy(s);
    }

    private Object createJob(Req r) throws Exception {
        JSONObject me = me(r);
        String f = featureVar(r);
        JSONObject body = r.json;
        JSONObject config = d.content(f).optJSONObject("configuration");
        if (body == null || config == null) throw new Fail(422, body == null ? "A JSON body is required" : "No job configuration");
        JSONObject category = body.optJSONObject("job_category");
        JSONObject type = category == null ? null : find(config.optJSONArray("job_types"), category.optString("id"));
        if (type == null) throw new Fail(422, "Unknown job category");
        JSONObject initial = config.optJSONObject("initial_state");
        String description = body.optJSONObject("localised_description") == null ? ""
                : body.optJSONObject("localised_description").optString("default_ln", "");
        JSONObject job = obj("id", d.newId("j"), "title", description, "description", description,
                "localised_description", body.optJSONObject("localised_description"), "created_at", now(),
                "scheduled_time", body.optString("scheduled_time", null), "job_category", copy(type),
                "job_state", jobState(config, initial != null ? initial.optString("id") : config.getJSONArray("job_states").getJSONObject(0).optString("id")),
                "customer_name", body.optString("customer_name", null), "customer_phone", body.optString("customer_phone", null),
                "customer_email", body.optString("customer_email", null), "job_location", body.optJSONObject("job_location"),
                "additional_fields", body.optJSONObject("additional_fields") == null ? new JSONObject() : body.optJSONObject("additional_fields"),
                "_customer", me.optString("id"));
        put(job, "job_id", job.optString("id"));
        array(d.content(f), "jobs").put(job);
        d.keep("jobs", rec(r, "feature_id", f, "job_id", job.optString("id"), "user_id", me.optString("id")));
        return job;
    }

    private Object jobLog(Req r) throws Exception {
        JSONObject me = me(r);
        JSONObject job = job(r);
        JSONObject config = d.content(r.var("f")).optJSONObject("configuration");
        JSONObject sent = r.json == null ? null : r.json.optJSONObject("job_transition");
        if (sent == null) throw new Fail(422, "No job_transition sent");
        JSONObject from = job.optJSONObject("job_state");
        JSONObject transition = find(jobState(config, from.optString("id")).optJSONArray("job_transitions"), sent.optString("id"));
        if (transition == null) throw new Fail(422, "Transition " + sent.optString("id") + " is not open from " + from.optString("name"));
        boolean allowed = me.optBoolean("is_admin") || (me.optBoolean("is_worker")
                ? transition.optBoolean("for_worker", true) : transition.optBoolean("for_customer", false));
        if (!allowed) throw new Fail(403, "This transition is not yours to make");
        JSONObject given = r.json.optJSONObject("job");
        if (given != null) {
            JSONObject fields = given.optJSONObject("additional_fields");
            JSONObject current = job.optJSONObject("additional_fields");
            if (current == null) put(job, "additional_fields", current = new JSONObject());
            if (fields != null) for (String k : keys(fields)) put(current, k, fields.opt(k));
            for (String k : new String[]{"amount", "customer_name", "customer_phone", "customer_email", "job_location", "scheduled_time"}) {
                if (given.has(k) && !given.isNull(k)) put(job, k, given.opt(k));
            }
        }
        if (me.optBoolean("is_worker") && !job.has("worker")) put(job, "worker", ref(me));
        put(job, "job_state", jobState(config, transition.optString("_to_state")));
        d.keep("job_logs", obj("feature_id", r.var("f"), "job_id", job.optString("id"), "transition_id", transition.optString("id"),
                "from_state", from.optString("id"), "to_state", transition.optString("_to_state"), "user_id", me.optString("id"),
                "additional_fields", given == null ? null : given.optJSONObject("additional_fields")));
        return job;
    }

    // ---- helpers

    private static List<JSONObject> items(JSONArray a) {
        return items(a, JSONObject.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(JSONArray a, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (type.isInstance(a.opt(i))) l.add((T) a.opt(i));
        return l;
    }

    private interface Test {
        boolean ok(JSONObject o);
    }

    private static List<JSONObject> select(JSONArray a, Test test) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : items(a)) if (test.ok(o)) l.add(o);
        return l;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> l) {
        return newestFirst(l, "time");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> l, String field) {
        List<JSONObject> sorted = new ArrayList<>(l);
        sorted.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(field)).reversed());
        return sorted;
    }

    private static List<String> keys(JSONObject o) {
        List<String> k = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) k.add(it.next());
        Collections.sort(k);
        return k;
    }

    private static boolean removeString(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.optString(i))) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long number(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
