// Stand-in for the app's back end: the in-memory state and the answers StubServer serves from it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Users, bags, emojis and comments seeded from /stubserver/seed.json; every answer is built from
 * them. Callers hold the lock (StubServer synchronizes on this object).
 */
class StubState {

    static final String SEED = "/stubserver/seed.json";
    static final String FILES = "/stubserver/files/";
    static final String FAVOR = "favor";
    static final int DEFAULT_LIMIT = 32;

    /** An answer with a non-zero code: 4 = no valid session, 1 = bad parameter, 2 = unknown id, 3 = not allowed. */
    static class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String id;
        String nickname;
        String avatar;
        String gender;
        String number;
        String auth;
        @SerializedName("open_id")
        String openId;
        List<String> favor = new ArrayList<>();   // emojis of the user's "favor" bag, newest first
        List<String> diy = new ArrayList<>();     // DIY emojis, newest first
        List<String> bags = new ArrayList<>();    // favoured bags, newest first
        Set<String> unlocked = new HashSet<>();
    }

    static class Bag {
        String id;
        String name;
        String desc;
        String user;
        String category;
        long time;
        boolean locked;
        List<String> tags = new ArrayList<>();
        List<String> favorers = new ArrayList<>(); // newest first
        List<String> emojis = new ArrayList<>();
    }

    static class Emoji {
        String id;
        String file;
        String still;
        String desc;
        List<String> tags = new ArrayList<>();
        String user;
        String src;
        String format;
        int width;
        int height;
        int status = 1;
        int sends;
        long time;
    }

    static class Comment {
        String id;
        String type;
        String target;
        String user;
        String content;
        String reply;
        long time;
        List<String> ups = new ArrayList<>();
    }

    static class Slot {
        String filekey;
        String user;
        String bag;
        String src;
    }

    static class Seed {
        List<User> users;
        List<JsonObject> categories;
        List<String> head;
        List<JsonObject> bags;
        List<JsonObject> banners;
        JsonObject homeMore;
        List<Comment> comments;
        List<JsonObject> tagCategories;
        List<String> hits;
        List<JsonObject> outlines;
        List<JsonObject> faces;
        List<JsonObject> sentences;
        List<JsonObject> prices;
        Map<String, String> fonts;
        Map<String, String> config;
    }

    private final Gson gson = new Gson();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final List<String> head;
    final Map<String, Bag> bags = new LinkedHashMap<>();
    final Map<String, Bag> homeMore = new LinkedHashMap<>();   // listed only by /v2/home, after the public bags
    final Map<String, Emoji> emojis = new LinkedHashMap<>();
    final List<JsonObject> banners;
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<JsonObject> tagCategories;
    final Map<String, Integer> hits = new LinkedHashMap<>();
    final List<JsonObject> outlines;
    final List<JsonObject> faces;
    final List<JsonObject> sentences;
    final List<JsonObject> prices;
    final Map<String, String> fonts;
    final Map<String, String> config = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Boolean> vip = new HashMap<>();
    final Map<String, Slot> slots = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    private int seq = 1000;

    StubState() {
        Seed seed = gson.fromJson(new InputStreamReader(resource(SEED), StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) {
            users.put(u.id, u);
        }
        for (JsonObject c : seed.categories) {
            categories.put(c.get("id").getAsString(), c);
        }
        head = seed.head;
        for (JsonObject o : seed.bags) {
            JsonObject fields = o.deepCopy();
            fields.remove("emojis");
            Bag bag = gson.fromJson(fields, Bag.class);
            int i = 0;
            for (JsonElement e : o.getAsJsonArray("emojis")) {
                Emoji emoji = gson.fromJson(e, Emoji.class);
                emoji.user = bag.user;
                emoji.time = bag.time - i++;
                measure(emoji, file(emoji.file));
                emojis.put(emoji.id, emoji);
                bag.emojis.add(emoji.id);
            }
            bags.put(bag.id, bag);
            for (String uid : bag.favorers) {
                users.get(uid).bags.add(bag.id);
            }
        }
        banners = seed.banners;
        // the home list's later pages: copies of the public bags (same owner and emojis) under
        // ids h1, h2, ... and the seed's name pattern; no other list shows them
        List<Bag> templates = publicBags();
        for (int i = 0; seed.homeMore != null && i < seed.homeMore.get("count").getAsInt(); i++) {
            Bag t = templates.get(i % templates.size());
            Bag b = new Bag();
            b.id = "h" + (i + 1);
            b.name = String.format(seed.homeMore.get("name").getAsString(), i + 1);
            b.desc = t.desc;
            b.user = t.user;
            b.time = t.time;
            b.emojis.addAll(t.emojis);
            homeMore.put(b.id, b);
        }
        for (Comment c : seed.comments) {
            comments.put(c.id, c);
        }
        tagCategories = seed.tagCategories;
        for (String hit : seed.hits) {
            hits.put(hit, seed.hits.size() - hits.size());
        }
        outlines = seed.outlines;
        faces = seed.faces;
        sentences = seed.sentences;
        prices = seed.prices;
        fonts = seed.fonts;
        config.putAll(seed.config);
    }

    // ---- files ----

    static InputStream resource(String name) {
        InputStream in = StubState.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing resource " + name);
        }
        return in;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** An uploaded file, else a file of the data folder, else null. */
    byte[] file(String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("..")) {
            return null;
        }
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        InputStream in = StubState.class.getResourceAsStream(FILES + name);
        try {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Fills format, width and height of an emoji from its picture ("gif-1" for a GIF of one frame). */
    static void measure(Emoji emoji, byte[] bytes) {
        emoji.format = "png";
        if (bytes == null) {
            return;
        }
        try {
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                String name = reader.getFormatName().toLowerCase();
                if (name.equals("gif")) {
                    emoji.format = reader.getNumImages(true) > 1 ? "gif" : "gif-1";
                } else {
                    emoji.format = name.equals("jpeg") ? "jpg" : name;
                }
                emoji.width = reader.getWidth(0);
                emoji.height = reader.getHeight(0);
                reader.dispose();
            }
        } catch (IOException e) {
            // not a picture ImageIO knows: keep the defaults
        }
    }

    // ---- JSON of the beans ----

    String url(String base, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return name.startsWith("http://") || name.startsWith("https://") ? name : base + "/files/" + name;
    }

    JsonObject userJson(String base, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", url(base, u.avatar));
        o.addProperty("gender", u.gender);
        o.addProperty("number", u.number);
        return o;
    }

    boolean isFavorEmoji(User viewer, Emoji e) {
        if (viewer == null) {
            return false;
        }
        if (viewer.favor.contains(e.id)) {
            return true;
        }
        for (Bag bag : bags.values()) {
            if (viewer.id.equals(bag.user) && bag.emojis.contains(e.id)) {
                return true;
            }
        }
        return false;
    }

    JsonObject emojiJson(String base, Emoji e, User viewer) {
        JsonObject o = new JsonObject();
        String url = url(base, e.file);
        o.addProperty("id", e.id);
        o.addProperty("url", url);
        o.addProperty("small_url", url);
        o.addProperty("big_url", url);
        o.addProperty("static_url", e.still == null ? url : url(base, e.still));
        o.addProperty("width", e.width);
        o.addProperty("height", e.height);
        o.addProperty("format", e.format);
        o.addProperty("desc", e.desc);
        o.addProperty("status", e.status);
        o.addProperty("isfavor", isFavorEmoji(viewer, e));
        return o;
    }

    JsonArray emojisJson(String base, List<String> ids, User viewer) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            a.add(emojiJson(base, emojis.get(id), viewer));
        }
        return a;
    }

    private void addCover(String base, JsonObject o, List<String> emojiIds) {
        if (!emojiIds.isEmpty()) {
            Emoji first = emojis.get(emojiIds.get(0));
            o.addProperty("cover", url(base, first.file));
            o.addProperty("static_cover", url(base, first.still == null ? first.file : first.still));
        }
    }

    JsonObject bagJson(String base, Bag b, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("desc", b.desc);
        addCover(base, o, b.emojis);
        o.addProperty("isfavor", viewer != null && b.favorers.contains(viewer.id));
        User owner = users.get(b.user);
        if (owner != null) {
            o.add("user", userJson(base, owner));
        }
        JsonArray favorer = new JsonArray();
        for (String uid : b.favorers.subList(0, Math.min(10, b.favorers.size()))) {
            favorer.add(userJson(base, users.get(uid)));
        }
        o.add("favorer", favorer);
        o.addProperty("own", viewer != null && viewer.id.equals(b.user));
        o.addProperty("count", b.emojis.size());
        o.addProperty("locked", b.locked && (viewer == null || !viewer.unlocked.contains(b.id)));
        o.addProperty("favor_count", b.favorers.size());
        return o;
    }

    JsonArray bagsJson(String base, List<Bag> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Bag b : list) {
            a.add(bagJson(base, b, viewer));
        }
        return a;
    }

    /** The user's default bag "favor": the emojis the user likes or uploaded without a bag. */
    JsonObject favorBagJson(String base, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", FAVOR);
        o.addProperty("name", "收藏");
        o.addProperty("desc", "");
        addCover(base, o, u.favor);
        o.addProperty("isfavor", false);
        o.add("user", userJson(base, u));
        o.add("favorer", new JsonArray());
        o.addProperty("own", true);
        o.addProperty("count", u.favor.size());
        o.addProperty("locked", false);
        o.addProperty("favor_count", 0);
        return o;
    }

    JsonObject commentJson(String base, Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("atime", String.valueOf(c.time));
        o.addProperty("type", c.type);
        o.addProperty("content", c.content);
        Comment parent = c.reply == null ? null : comments.get(c.reply);
        if (parent != null && users.containsKey(parent.user)) {
            o.add("reply_user", userJson(base, users.get(parent.user)));
        }
        o.addProperty("favor_count", c.ups.size());
        User u = users.get(c.user);
        if (u != null) {
            o.add("user", userJson(base, u));
        }
        return o;
    }

    /** Copies a seed object with its "file" turned into an absolute "url" (and its size, when a picture). */
    JsonObject withUrl(String base, JsonObject seed) {
        JsonObject o = seed.deepCopy();
        if (o.has("file")) {
            String file = o.remove("file").getAsString();
            o.addProperty("url", url(base, file));
            Emoji probe = new Emoji();
            measure(probe, file(file));
            o.addProperty("width", probe.width);
            o.addProperty("height", probe.height);
        }
        return o;
    }

    // ---- helpers ----

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int skip = intParam(p, "skip", 0);
        int limit = intParam(p, "limit", DEFAULT_LIMIT);
        if (skip >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(skip, Math.min(list.size(), skip + limit)));
    }

    static int intParam(Map<String, String> p, String key, int def) {
        try {
            int v = Integer.parseInt(p.get(key));
            return v < 0 ? def : v;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException(1, "缺少参数 " + key);
        }
        return v.trim();
    }

    static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    User viewer(String session) {
        String uid = session == null ? null : sessions.get(session);
        return uid == null ? null : users.get(uid);
    }

    User login(String session) {
        User u = viewer(session);
        if (u == null) {
            throw new ApiException(4, "请先登录");
        }
        return u;
    }

    Bag bag(String id) {
        return found(bags.containsKey(id) ? bags.get(id) : homeMore.get(id), "表情包不存在");
    }

    Emoji emoji(String id) {
        return found(emojis.get(id), "表情不存在");
    }

    User user(String id) {
        return found(users.get(id), "用户不存在");
    }

    /** The value, or code 2 (unknown id) with the message when there is none. */
    private static <T> T found(T value, String message) {
        if (value == null) {
            throw new ApiException(2, message);
        }
        return value;
    }

    /**
     * The emoji lists a comma-joined bag_id names: "favor" (the user's favourites) or bags the user
     * created; all are checked before the caller changes any.
     */
    private List<List<String>> emojiLists(User u, String bagIds) {
        List<List<String>> lists = new ArrayList<>();
        for (String id : ids(bagIds)) {
            lists.add(id.equals(FAVOR) ? u.favor : ownBag(u, id).emojis);
        }
        return lists;
    }

    /** A bag the user created, checked for writing. */
    Bag ownBag(User u, String id) {
        Bag b = bag(id);
        if (!u.id.equals(b.user)) {
            throw new ApiException(3, "不是你的表情包");
        }
        return b;
    }

    List<Bag> publicBags() {
        List<Bag> out = new ArrayList<>();
        for (Bag b : bags.values()) {
            if (b.category != null) {
                out.add(b);
            }
        }
        return out;
    }

    List<Bag> createdBags(User u) {
        List<Bag> out = new ArrayList<>();
        for (Bag b : bags.values()) {
            if (u.id.equals(b.user)) {
                out.add(b);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    /** Emojis everyone sees: passed review and not DIY. */
    List<Emoji> publicEmojis() {
        List<Emoji> out = new ArrayList<>();
        for (Emoji e : emojis.values()) {
            if (e.status == 1 && !"sample_user".equals(e.src)) {
                out.add(e);
            }
        }
        return out;
    }

    int hotness(Emoji e) {
        int score = e.sends;
        for (User u : users.values()) {
            if (u.favor.contains(e.id)) {
                score++;
            }
        }
        for (Bag b : bags.values()) {
            if (b.emojis.contains(e.id)) {
                score++;
            }
        }
        return score;
    }

    static boolean matches(String keyword, String text, List<String> tags) {
        if (text != null && text.toLowerCase().contains(keyword)) {
            return true;
        }
        for (String tag : tags) {
            if (tag.toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static List<String> ids(List<Emoji> list) {
        List<String> out = new ArrayList<>();
        for (Emoji e : list) {
            out.add(e.id);
        }
        return out;
    }

    // ---- main API: answers res, or throws ApiException; null = no such endpoint ----

    JsonObject api(String base, String method, String path, Map<String, String> p, String session,
                   Map<String, String> outHeaders) {
        final User viewer = viewer(session);
        JsonObject res = new JsonObject();
        String[] m;

        if (get(method, path, "/v1/bag")) {
            List<Bag> list = publicBags();
            Collections.sort(list, (a, b) -> b.favorers.size() - a.favorers.size());
            res.add("data", bagsJson(base, page(list, p), viewer));
        } else if (get(method, path, "/v2/home")) {
            if (intParam(p, "skip", 0) == 0) {
                JsonArray headJson = new JsonArray();
                for (String id : head) {
                    headJson.add(categories.get(id));
                }
                res.add("head", headJson);
                JsonArray bannerJson = new JsonArray();
                for (JsonObject banner : banners) {
                    Bag b = bags.get(banner.get("bag").getAsString());
                    if (b != null) {
                        JsonObject o = banner.deepCopy();
                        o.add("bag", bagJson(base, b, viewer));
                        bannerJson.add(o);
                    }
                }
                res.add("banner", bannerJson);
            }
            List<Bag> list = publicBags();
            list.addAll(homeMore.values());
            res.add("data", bagsJson(base, page(list, p), viewer));
        } else if ((m = match(method, path, "GET", "/v1/bag/category/*")) != null) {
            if (!categories.containsKey(m[0])) {
                throw new ApiException(2, "分类不存在");
            }
            List<Bag> list = new ArrayList<>();
            for (Bag b : publicBags()) {
                if (m[0].equals(b.category)) {
                    list.add(b);
                }
            }
            res.add("data", bagsJson(base, page(list, p), viewer));
        } else if (get(method, path, "/v1/user/own/bag")) {
            User u = login(session);
            String rid = p.get("resource_id");
            JsonObject favor = favorBagJson(base, u);
            favor.addProperty("relate", rid != null && u.favor.contains(rid));
            res.add("favor", favor);
            JsonArray data = new JsonArray();
            for (Bag b : page(createdBags(u), p)) {
                JsonObject o = bagJson(base, b, u);
                o.addProperty("relate", rid != null && b.emojis.contains(rid));
                data.add(o);
            }
            res.add("data", data);
        } else if ((m = match(method, path, "GET", "/v1/user/*/bag")) != null) {
            User u = user(m[0]);
            List<Bag> list = createdBags(u);
            for (String id : u.bags) {
                list.add(bag(id));
            }
            res.add("data", bagsJson(base, page(list, p), viewer));
        } else if (match(method, path, "POST", "/v1/user/favor/bag") != null) {
            User u = login(session);
            Bag b = bag(need(p, "bag_id"));
            if (u.id.equals(b.user)) {
                throw new ApiException(3, "不能收藏自己的表情包");
            }
            if (!b.favorers.contains(u.id)) {
                b.favorers.add(0, u.id);
                u.bags.add(0, b.id);
            }
        } else if (match(method, path, "DELETE", "/v1/user/favor/bag") != null) {
            User u = login(session);
            for (String id : ids(need(p, "bag_id"))) {
                Bag b = bag(id);
                if (u.id.equals(b.user)) {
                    // removing a bag of one's own deletes it
                    bags.remove(id);
                    for (User other : users.values()) {
                        other.bags.remove(id);
                    }
                } else {
                    b.favorers.remove(u.id);
                    u.bags.remove(id);
                }
            }
        } else if (get(method, path, "/v2/search/bag")) {
            String keyword = search(p);
            List<Bag> list = new ArrayList<>();
            for (Bag b : bags.values()) {
                if (!b.emojis.isEmpty() && (matches(keyword, b.name, b.tags) || matches(keyword, b.desc, b.tags))) {
                    list.add(b);
                }
            }
            res.add("data", bagsJson(base, page(list, p), viewer));
        } else if (get(method, path, "/v2/search/resource")) {
            String keyword = search(p);
            List<Emoji> list = new ArrayList<>();
            for (Emoji e : publicEmojis()) {
                boolean hit = matches(keyword, e.desc, e.tags);
                for (Bag b : bags.values()) {
                    hit = hit || b.emojis.contains(e.id) && matches(keyword, b.name, b.tags);
                }
                if (hit) {
                    list.add(e);
                }
            }
            res.add("data", emojisJson(base, ids(page(list, p)), viewer));
        } else if (get(method, path, "/v2/search/hits")) {
            List<String> words = new ArrayList<>(hits.keySet());
            Collections.sort(words, (a, b) -> hits.get(b) - hits.get(a));
            JsonArray data = new JsonArray();
            for (String w : page(words, p)) {
                data.add(w);
            }
            res.add("data", data);
        } else if (match(method, path, "POST", "/v1/user/bag") != null) {
            User u = login(session);
            String name = need(p, "name");
            String id = p.get("_id");
            Bag b;
            if (id != null && !id.isEmpty()) {
                b = ownBag(u, id);
            } else {
                b = new Bag();
                b.id = nextId("b");
                b.user = u.id;
                b.time = now();
                bags.put(b.id, b);
            }
            b.name = name;
            b.desc = p.get("desc") == null ? "" : p.get("desc");
            JsonObject o = bagJson(base, b, u);
            o.addProperty("relate", false);
            res.add("data", o);
        } else if (match(method, path, "POST", "/v2/user/share") != null) {
            User u = login(session);
            for (String id : ids(need(p, "bag_id"))) {
                if (bags.containsKey(id)) {
                    u.unlocked.add(id);
                }
            }
        } else if (get(method, path, "/v1/resource")) {
            List<Emoji> list = publicEmojis();
            Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
            if ("hot".equals(p.get("order"))) {
                Collections.sort(list, (a, b) -> hotness(b) - hotness(a));
            }
            res.add("data", emojisJson(base, ids(page(list, p)), viewer));
        } else if ((m = match(method, path, "GET", "/v2/bag/*")) != null) {
            if (m[0].equals(FAVOR)) {
                User u = login(session);
                res.add("bag", favorBagJson(base, u));
                res.add("data", emojisJson(base, page(u.favor, p), u));
            } else {
                Bag b = bag(m[0]);
                res.add("bag", bagJson(base, b, viewer));
                res.add("data", emojisJson(base, page(b.emojis, p), viewer));
            }
        } else if ((m = match(method, path, "GET", "/v1/user/*/resource")) != null) {
            res.add("data", emojisJson(base, page(user(m[0]).favor, p), viewer));
        } else if ((m = match(method, path, "GET", "/v1/user/*/yy")) != null) {
            res.add("data", emojisJson(base, page(user(m[0]).diy, p), viewer));
        } else if (match(method, path, "POST", "/v1/user/favor/resource") != null) {
            User u = login(session);
            Emoji e = emoji(need(p, "resource_id"));
            for (List<String> list : emojiLists(u, need(p, "bag_id"))) {
                if (!list.contains(e.id)) {
                    list.add(0, e.id);
                }
            }
        } else if (match(method, path, "DELETE", "/v1/user/favor/resource") != null) {
            User u = login(session);
            Emoji e = emoji(need(p, "resource_id"));
            for (List<String> list : emojiLists(u, need(p, "bag_id"))) {
                list.remove(e.id);
            }
        } else if (match(method, path, "POST", "/v1/user/resource") != null) {
            User u = login(session);
            String bagId = p.get("bag_id") == null ? "" : p.get("bag_id");
            if (!bagId.isEmpty() && !bagId.equals(FAVOR)) {
                ownBag(u, bagId);
            }
            int count = intParam(p, "count", 1);
            if (count < 1 || count > 20) {
                throw new ApiException(1, "count 应在 1 到 20 之间");
            }
            JsonArray data = new JsonArray();
            for (int i = 0; i < count; i++) {
                Slot slot = new Slot();
                slot.filekey = nextId("up_" + u.id + "_");
                slot.user = u.id;
                slot.bag = bagId;
                slot.src = p.get("src");
                String token = uploadToken(slot.filekey);
                slots.put(token, slot);
                String url = url(base, slot.filekey);
                JsonObject o = new JsonObject();
                o.addProperty("id", slot.filekey);
                o.addProperty("token", token);
                o.addProperty("filekey", slot.filekey);
                o.addProperty("url", url);
                o.addProperty("small_url", url);
                o.addProperty("big_url", url);
                o.addProperty("static_url", url);
                data.add(o);
            }
            res.add("data", data);
        } else if (get(method, path, "/v1/diy/outline")) {
            res.add("data", seedList(base, page(outlines, p)));
        } else if (get(method, path, "/v1/diy/feature")) {
            res.add("data", seedList(base, page(faces, p)));
        } else if (get(method, path, "/v1/diy/sentence")) {
            res.add("data", seedList(base, page(sentences, p)));
        } else if ((m = match(method, path, "POST", "/v1/resource/*/send")) != null) {
            emoji(m[0]).sends++;
        } else if ((m = match(method, path, "POST", "/v1/user/up/*/comment")) != null) {
            User u = login(session);
            Comment c = comments.get(m[0]);
            if (c == null) {
                throw new ApiException(2, "评论不存在");
            }
            if (!c.ups.contains(u.id)) {
                c.ups.add(u.id);
            }
            res.add("data", commentJson(base, c));
        } else if ((m = match(method, path, "GET", "/v1/*/*/comment")) != null && isCommentType(m[0])) {
            checkTarget(m[0], m[1]);
            List<Comment> all = commentsOf(m[0], m[1]);
            if (intParam(p, "skip", 0) == 0) {
                List<Comment> hot = new ArrayList<>();
                for (Comment c : all) {
                    if (!c.ups.isEmpty()) {
                        hot.add(c);
                    }
                }
                Collections.sort(hot, (a, b) -> b.ups.size() - a.ups.size());
                res.add("hot", commentsJson(base, hot.subList(0, Math.min(3, hot.size()))));
            }
            res.add("new", commentsJson(base, page(all, p)));
        } else if ((m = match(method, path, "POST", "/v1/*/*/comment")) != null && isCommentType(m[0])) {
            User u = login(session);
            checkTarget(m[0], m[1]);
            Comment c = new Comment();
            c.content = need(p, "content");
            String replyTo = p.get("comment_id");
            if (replyTo != null && !replyTo.isEmpty()) {
                Comment parent = comments.get(replyTo);
                if (parent == null || !parent.target.equals(m[1])) {
                    throw new ApiException(2, "评论不存在");
                }
                c.reply = replyTo;
            }
            c.id = nextId("m");
            c.type = m[0];
            c.target = m[1];
            c.user = u.id;
            c.time = now();
            comments.put(c.id, c);
            res.add("data", commentsJson(base, Collections.singletonList(c)));
        } else if (match(method, path, "POST", "/v1/user/report") != null) {
            login(session);
            reports.add(new HashMap<>(p));
        } else if (get(method, path, "/v1/tag/category")) {
            res.add("data", seedList(base, page(tagCategories, p)));
        } else if (match(method, path, "POST", "/v1/user/social/login") != null) {
            String openId = need(p, "open_id");
            String auth = p.get("auth");
            User u = null;
            for (User candidate : users.values()) {
                if (openId.equals(candidate.openId) && (auth == null || auth.equals(candidate.auth))) {
                    u = candidate;
                }
            }
            if (u == null) {
                u = new User();
                u.id = nextId("u");
                u.number = String.valueOf(100000 + seq);
                u.auth = auth;
                u.openId = openId;
                u.nickname = p.get("nickname");
                u.avatar = p.get("avatar");
                u.gender = p.get("gender");
                users.put(u.id, u);
            }
            String newSession = UUID.randomUUID().toString().replace("-", "");
            sessions.put(newSession, u.id);
            outHeaders.put("X-Transmission-Session-Id", newSession);
            res.add("user", userJson(base, u));
        } else if (match(method, path, "POST", "/v1/user/logout") != null) {
            login(session);
            sessions.remove(session);
        } else if (match(method, path, "POST", "/v1/user/validate/login") != null) {
            res.add("user", userJson(base, login(session)));
        } else if ((m = match(method, path, "POST", "/v1/user/*")) != null) {
            User u = login(session);
            if (!u.id.equals(m[0])) {
                throw new ApiException(3, "只能修改自己的资料");
            }
            if (p.containsKey("nickname")) {
                u.nickname = need(p, "nickname");
            }
            if (p.containsKey("gender")) {
                u.gender = p.get("gender");
            }
            if (p.containsKey("avatar")) {
                u.avatar = need(p, "avatar");
            }
            res.add("user", userJson(base, u));
        } else {
            return null;
        }
        return res;
    }

    private static boolean get(String method, String path, String pattern) {
        return match(method, path, "GET", pattern) != null;
    }

    /** Matches "/a/*\/b" style patterns; answers the parts under the stars, or null. */
    static String[] match(String method, String path, String wantMethod, String pattern) {
        if (!method.equals(wantMethod)) {
            return null;
        }
        String[] have = path.split("/");
        String[] want = pattern.split("/");
        if (have.length != want.length) {
            return null;
        }
        List<String> stars = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) {
                if (have[i].isEmpty()) {
                    return null;
                }
                stars.add(have[i]);
            } else if (!want[i].equals(have[i])) {
                return null;
            }
        }
        return stars.toArray(new String[0]);
    }

    private String search(Map<String, String> p) {
        String keyword = need(p, "keyword");
        if ("input".equals(p.get("from"))) {
            Integer count = hits.get(keyword);
            hits.put(keyword, count == null ? 1 : count + 1);
        }
        return keyword.toLowerCase();
    }

    private static boolean isCommentType(String type) {
        return type.equals("bag") || type.equals("resource");
    }

    private void checkTarget(String type, String id) {
        if (type.equals("bag")) {
            bag(id);
        } else {
            emoji(id);
        }
    }

    /** Comments on one bag or emoji, newest first. */
    private List<Comment> commentsOf(String type, String id) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.type.equals(type) && c.target.equals(id)) {
                out.add(c);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    private JsonArray commentsJson(String base, List<Comment> list) {
        JsonArray a = new JsonArray();
        for (Comment c : list) {
            a.add(commentJson(base, c));
        }
        return a;
    }

    private JsonArray seedList(String base, List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(withUrl(base, o));
        }
        return a;
    }

    // ---- uploads (the Qiniu form upload) ----

    /** A token the Qiniu SDK accepts: "ak:sign:base64(policy)" with a scope and a deadline. */
    private String uploadToken(String key) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "stub-bucket:" + key);
        policy.addProperty("deadline", now() + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        // The token keeps Qiniu's "access key:signature:encoded policy" shape, but the access key
        // is a fixed "stub" and the middle part is a random UUID without dashes. A real Qiniu
        // upload token carries there the URL-safe Base64 HMAC-SHA1 of the encoded policy, made
        // with the secret key, and Qiniu's upload service checks it. Here only this class's own
        // slot lookup in upload ever validates the token.
        return "stub:" + UUID.randomUUID().toString().replace("-", "") + ":" + encoded;
    }

    /** Stores an uploaded file for its slot and files the new emoji where the slot asked. */
    Emoji upload(String token, String key, byte[] bytes) {
        Slot slot = slots.get(token);
        if (slot == null || (key != null && !key.equals(slot.filekey))) {
            return null;
        }
        slots.remove(token);
        uploads.put(slot.filekey, bytes);
        Emoji e = new Emoji();
        e.file = slot.filekey;
        if ("avatar".equals(slot.src)) {
            // a profile picture: kept as a file for the avatar URL, listed nowhere
            return e;
        }
        e.id = nextId("e");
        e.desc = "";
        e.user = slot.user;
        e.src = slot.src;
        if (!"sample_user".equals(slot.src)) {
            // an uploaded picture waits for review (status 0, "审核中") before everyone's lists show it
            e.status = 0;
        }
        e.time = now();
        measure(e, bytes);
        emojis.put(e.id, e);
        User u = users.get(slot.user);
        if ("sample_user".equals(slot.src)) {
            u.diy.add(0, e.id);
        } else if (!slot.bag.isEmpty() && bags.containsKey(slot.bag)) {
            bags.get(slot.bag).emojis.add(0, e.id);
        } else {
            u.favor.add(0, e.id);
        }
        return e;
    }

    // ---- VIP server (CustomBean data) ----

    User vipUser(Map<String, String> p, String session) {
        String openId = p.get("openid");
        for (User u : users.values()) {
            if (openId != null && openId.equals(u.openId)) {
                return u;
            }
        }
        return viewer(session);
    }

    JsonObject vipInfo(Map<String, String> p, String session) {
        User u = vipUser(p, session);
        String openId = p.get("openid");
        boolean isVip = Boolean.TRUE.equals(vip.get(openId))
                || u != null && (Boolean.TRUE.equals(vip.get(u.id)) || Boolean.TRUE.equals(vip.get(u.openId)));
        JsonObject o = new JsonObject();
        o.addProperty("is_vip", isVip);
        if (isVip) {
            Date end = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
            o.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd").format(end));
        }
        return o;
    }

    JsonElement priceList(String base) {
        return seedList(base, prices);
    }

    /** A signed-looking WeChat order that no payment ever completes. */
    JsonObject wxSign() {
        JsonObject o = new JsonObject();
        o.addProperty("appid", "wx_stub_app");
        o.addProperty("partnerid", "stub_partner");
        o.addProperty("prepayid", nextId("stub_prepay_"));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(now()));
        // The sign is a fixed string, and appid and partnerid are fixed too. WeChat Pay expects a
        // signature computed over the other fields with the merchant key, so the WeChat SDK's
        // payment call could never complete this order.
        o.addProperty("sign", "stub_sign");
        return o;
    }

    String aliSign() {
        // This order string has no app_id, biz_content, sign or sign_type, all of which an Alipay
        // app-payment order string carries. Alipay cannot pay it, and it only reports a zero
        // amount with an unpaid status.
        return "out_trade_no=" + nextId("stub_order_") + "&total_amount=0.00&status=unpaid";
    }
}
