/*
 * Stand-in backend written for this project: the shop side of the stub server (home, courses, teachers,
 * live, comments, favourites, study records, e-books, orders, points, VIP, messages, forms, uploads).
 * Orders are never paid here; only test code may mark one paid (billing stand-in).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;
import stubserver.StubServer.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

final class ShopApi {
    static final String[] TYPE_TEXT = {"", "视频课", "音频课", "直播课", "图文课", "系列课", "套餐", "会员卡", "", "题库", "电子书"};

    static final class Follow { int id, user, itemId; String type, goodsSn; long time; }
    static final class Comment { int id, user, libId, baseLikes; String goodsSn, nickname, avatar, content, reply = ""; long time; boolean approved; Set<Integer> likes = new HashSet<>(); }
    static final class Study { int user, annexId = -1, liveId = -1, seconds, current, isTry; String item, goodsSn, seriesSn; long updated; }
    static final class Order {
        String sn, goodsSn, coupon = ""; int user, goodsType, payType, points, buyPoint, status = 1; long created, expire, paidAt;
        BigDecimal price, couponMoney, pointMoney, pay; JsonObject goods;
    }
    static final class PointLog { int user, point, setType; String remark; long time; }
    static final class Msg { int id, user; String title, content; long time; }

    private final StubServer s;
    final List<Follow> follows = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Study> studies = new LinkedHashMap<>();
    final Map<Integer, Map<String, Integer>> studyDays = new HashMap<>();
    final Set<String> reminds = new HashSet<>();
    final Map<String, LinkedHashSet<Integer>> applies = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<PointLog> pointLogs = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Set<String> readMsgs = new HashSet<>(), readNotices = new HashSet<>();
    final Map<String, JsonArray> forms = new HashMap<>();
    final Set<String> qiniuTokens = new HashSet<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final List<JsonObject> annexFiles = new ArrayList<>();
    final Map<String, Integer> shares = new HashMap<>(), reads = new HashMap<>();

    ShopApi(StubServer s) {
        this.s = s;
        for (JsonObject x : list(s.seed, "goods")) if (!x.has("thumb")) x.addProperty("thumb", "https://img.example/goods/" + str(x, "goods_sn") + ".png");
        for (JsonObject c : list(s.seed, "comments")) {
            Comment m = new Comment(); m.id = s.nextId(); m.goodsSn = str(c, "goods_sn"); m.nickname = str(c, "nickname"); m.avatar = "https://img.example/avatar.png";
            m.content = str(c, "content"); m.reply = str(c, "reply"); m.baseLikes = num(c, "likes"); m.time = s.t0 - num(c, "days_ago") * 86400L; m.approved = true;
            comments.add(m);
        }
        for (User u : s.users.values()) if (u.points > 0) log(u, u.points, 1, "注册赠送");
        routeHome(); routeCourses(); routeLive(); routeSocial(); routeOrders(); routeUser(); routeForms();
    }

    // ================================================================== goods model

    JsonObject g(String sn) {
        JsonObject o = s.find("goods", "goods_sn", sn);
        return o != null ? o : s.bank.sellable(sn);
    }

    JsonObject mustGoods(String sn) {
        JsonObject o = g(sn);
        if (o == null) throw new ApiError(404, "课程不存在或已下架");
        return o;
    }

    /** Lessons of a series, in directory order (goods_sn strings and resource objects). */
    static List<JsonElement> lessons(JsonObject series) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : arr(series, "_lessons")) l.add(e);
        for (JsonObject sec : list(series, "_directory")) for (JsonElement e : arr(sec, "items")) l.add(e);
        return l;
    }

    /** Goods that contain sn: series holding the lesson, packages holding the series or the bank subject. */
    List<String> containers(String sn) {
        List<String> out = new ArrayList<>();
        JsonObject self = g(sn);
        for (JsonObject c : list(s.seed, "goods")) {
            for (JsonElement e : lessons(c)) if (e.isJsonPrimitive() && e.getAsString().equals(sn)) out.add(str(c, "goods_sn"));
            if (strs(c, "_series").contains(sn)) out.add(str(c, "goods_sn"));
            if (self != null && self.has("subject_id") && ints(c, "_subjects").contains(num(self, "subject_id")) && num(self, "goods_type") == 9) out.add(str(c, "goods_sn"));
        }
        return out;
    }

    boolean paid(User u, String sn) {
        if (u == null) return false;
        for (Order o : orders.values()) if (o.user == u.id && o.status == 2 && o.goodsSn.equals(sn)) return true;
        return false;
    }

    boolean owns(User u, String sn) {
        if (u == null) return false;
        if (paid(u, sn)) return true;
        for (String c : containers(sn)) if (owns(u, c)) return true;
        return false;
    }

    boolean vip(User u) { return u != null && u.vipUntil > s.now(); }

    BigDecimal effPrice(JsonObject g) {
        if (num(g, "is_alone") == 1 || g.has("subject_id")) return dec(g, "price");
        BigDecimal max = dec(g, "price");
        for (String c : containers(str(g, "goods_sn"))) max = max.max(effPrice(g(c)));
        return max;
    }

    boolean vipFree(JsonObject g) {
        if (num(g, "_vip_free") == 1) return true;
        for (String c : containers(str(g, "goods_sn"))) if (num(g(c), "_vip_free") == 1) return true;
        return false;
    }

    boolean needBuy(User u, JsonObject g) {
        if (num(g, "goods_type") == 7) return true;
        if (effPrice(g).signum() <= 0) return false;
        return !owns(u, str(g, "goods_sn")) && !(vipFree(g) && vip(u));
    }

    Order pending(User u, String sn) {
        if (u == null) return null;
        for (Order o : orders.values()) { expire(o); if (o.user == u.id && o.status == 1 && o.goodsSn.equals(sn)) return o; }
        return null;
    }

    int people(JsonObject g) {
        String sn = str(g, "goods_sn");
        int n = num(g, "_people");
        for (Order o : orders.values()) if (o.status == 2 && o.goodsSn.equals(sn)) n++;
        LinkedHashSet<Integer> a = applies.get(sn);
        return n + (a == null ? 0 : a.size());
    }

    static String typeText(int t) { return t > 0 && t < TYPE_TEXT.length ? TYPE_TEXT[t] : ""; }

    String shareUrl(JsonObject g) {
        return str(s.seed.getAsJsonObject("config"), "share_base") + "?goods_type=" + num(g, "goods_type") + "&goods_sn=" + str(g, "goods_sn");
    }

    JsonArray teachersOf(JsonObject g) {
        JsonArray a = new JsonArray();
        for (int id : ints(g, "_teachers")) { JsonObject t = s.find("teachers", "id", id); if (t != null) a.add(obj("id", id, "teacher_name", str(t, "teacher_name"), "thumb", str(t, "thumb"), "info", str(t, "info"))); }
        return a;
    }

    // ---- live sessions

    long start(JsonObject live) { return s.t0 + num(live, "start") * 60L; }

    long end(JsonObject live) { return start(live) + num(live, "length") * 60L; }

    int liveStatus(JsonObject live) {
        long now = s.now();
        if (now < start(live)) return 2;
        if (now < end(live)) return 1;
        return num(live, "playback") == 1 ? 4 : 3;
    }

    int joinOpen(JsonObject live) { long now = s.now(); return now >= start(live) - 1800 && now < end(live) ? 1 : 0; }

    String liveTime(JsonObject live) {
        int st = liveStatus(live);
        return st == 1 ? "直播中" : st == 2 ? fmt(start(live), "MM月dd日 HH:mm") + " 开播" : st == 4 ? "可回放" : "已结束";
    }

    /** The session a live goods shows: the first that has not ended, else the last one. */
    JsonObject currentLive(JsonObject g) {
        List<JsonObject> ls = list(g, "_lives");
        if (ls.isEmpty()) return null;
        for (JsonObject l : ls) if (s.now() < end(l)) return l;
        return ls.get(ls.size() - 1);
    }

    JsonObject session(JsonObject g, int liveId) {
        for (JsonObject l : list(g, "_lives")) if (num(l, "live_id") == liveId) return l;
        return null;
    }

    int applyStatus(JsonObject g) {
        JsonObject a = g.getAsJsonObject("_apply");
        if (a == null) return 1;
        long now = s.now();
        if (now < s.t0 + num(a, "start") * 60L) return 2;
        LinkedHashSet<Integer> ap = applies.get(str(g, "goods_sn"));
        if (now > s.t0 + num(a, "end") * 60L || (num(g, "course_people") > 0 && ap != null && ap.size() >= num(g, "course_people"))) return 3;
        return 1;
    }

    boolean applied(User u, String sn) { return u != null && applies.containsKey(sn) && applies.get(sn).contains(u.id); }

    // ---- views

    JsonObject view(User u, JsonObject g, boolean detail) {
        JsonObject o = s.pubObj(g);
        String sn = str(g, "goods_sn");
        int type = num(g, "goods_type");
        BigDecimal price = dec(g, "price");
        o.addProperty("goods_type_text", typeText(type));
        o.addProperty("price", money(price));
        o.addProperty("price_text", price.signum() == 0 ? "免费" : "¥" + money(price));
        o.addProperty("price_del_text", g.has("price_del") ? "¥" + str(g, "price_del") : "");
        o.addProperty("people_number", people(g));
        o.addProperty("is_alone", num(g, "is_alone"));
        o.addProperty("is_try", num(g, "is_try"));
        if (!o.has("title")) o.addProperty("title", str(g, "goods_name"));
        if (type == 5) o.addProperty("course_count", lessons(g).size());
        if (type == 6) o.addProperty("course_count", strs(g, "_series").size());
        if (type == 10) { o.addProperty("read_count", num(g, "_reads") + reads.getOrDefault(sn, 0)); o.addProperty("h5_link", str(s.seed.getAsJsonObject("config"), "share_base") + "?ebook_id=" + num(g, "id")); }
        if (type == 3) liveFields(u, g, o);
        o.addProperty("is_must_buy", needBuy(u, g) ? 1 : 0);
        if (!detail) return o;
        o.add("teachers", teachersOf(g));
        o.addProperty("is_follow", followOf(u, type == 10 ? "ebook" : "goods", sn, 0) != null ? 1 : 0);
        o.addProperty("is_has_order", pending(u, sn) != null ? 1 : 0);
        o.addProperty("is_bind_phone", u != null && u.mobile.isEmpty() && num(s.seed.getAsJsonObject("config"), "buy_need_phone") == 1 ? 1 : 0);
        o.addProperty("is_show_vip", vipFree(g) && !vip(u) ? 1 : 0);
        o.addProperty("comment_number", commentCount(sn, 0));
        o.addProperty("wx_qrcode", shareUrl(g));
        o.addProperty("share_icon_path", str(g, "thumb").isEmpty() ? "https://img.example/share-icon.png" : str(g, "thumb"));
        o.addProperty("is_ware_down", needBuy(u, g) ? 0 : 1);
        JsonObject an = g.getAsJsonObject("_annex");
        if (an != null) annex(u, o, an, type == 1, sn, -1);
        if (type == 5) seriesFields(u, g, o);
        JsonArray rel = new JsonArray(); Set<Integer> relTypes = new LinkedHashSet<>();
        for (JsonObject x : list(s.seed, "goods")) {
            String xs = str(x, "goods_sn");
            boolean related = containers(sn).contains(xs) || (num(x, "cate_id") == num(g, "cate_id") && num(x, "is_alone") == 1 && !xs.equals(sn));
            if (related && num(x, "goods_type") <= 6 && rel.size() < 4) { rel.add(view(u, x, false)); relTypes.add(num(x, "goods_type")); }
        }
        o.add("related_goods", rel);
        JsonArray rt = new JsonArray();
        for (int t : relTypes) rt.add(obj("goods_type", t, "text", typeText(t)));
        o.add("related_types", rt);
        return o;
    }

    void annex(User u, JsonObject o, JsonObject an, boolean encrypt, String sn, int annexId) {
        o.addProperty("annex_id", num(an, "annex_id"));
        o.addProperty("annex_path", encrypt ? aes(str(an, "path")) : str(an, "path"));
        o.addProperty("annex_secret", encrypt && an.has("secret") ? aes(str(an, "secret")) : "");
        o.addProperty("duration", num(an, "duration"));
        Study st = u == null ? null : studies.get(u.id + "|" + (sn.isEmpty() ? "annex:" + num(an, "annex_id") : sn));
        o.addProperty("current_time", st == null ? 0 : st.current);
    }

    void liveFields(User u, JsonObject g, JsonObject o) {
        String sn = str(g, "goods_sn");
        JsonObject l = currentLive(g);
        o.addProperty("course_mode", num(g, "course_mode") == 0 ? 1 : num(g, "course_mode"));
        o.addProperty("course_number", list(g, "_lives").size());
        if (l != null) {
            o.addProperty("live_id", num(g, "course_mode") == 2 ? num(l, "live_id") : -1);
            o.addProperty("live_status", liveStatus(l));
            o.addProperty("live_join_open", joinOpen(l));
            o.addProperty("live_time_text", liveTime(l));
        }
        o.addProperty("is_remind", u != null && reminds.contains(u.id + "|" + sn) ? 1 : 0);
        if (num(g, "course_mode") == 2) {
            JsonObject a = g.getAsJsonObject("_apply");
            LinkedHashSet<Integer> ap = applies.get(sn);
            o.addProperty("is_apply", applied(u, sn) ? 1 : 0);
            o.addProperty("apply_number", ap == null ? 0 : ap.size());
            o.addProperty("has_number", num(g, "course_people") - (ap == null ? 0 : ap.size()));
            o.addProperty("apply_start_time", a == null ? s.t0 : s.t0 + num(a, "start") * 60L);
            o.addProperty("apply_end_time", a == null ? s.t0 : s.t0 + num(a, "end") * 60L);
            o.addProperty("status", applyStatus(g));
        }
    }

    void seriesFields(User u, JsonObject g, JsonObject o) {
        String sn = str(g, "goods_sn");
        JsonObject tryData = null;
        for (JsonElement e : lessons(g)) {
            JsonObject it = lessonItem(u, g, e);
            if (tryData == null && num(it, "is_try") == 1) tryData = obj("id", num(it, "id"), "goods_sn", str(it, "goods_sn"), "lib_type", num(it, "lib_type"));
        }
        o.addProperty("is_try", tryData != null ? 1 : 0);
        if (tryData != null) o.add("try_data", tryData);
        Study last = null;
        if (u != null) for (Study st : studies.values()) if (st.user == u.id && sn.equals(st.seriesSn) && (last == null || st.updated >= last.updated)) last = st;
        if (last != null) {
            JsonObject it = null;
            for (JsonElement e : lessons(g)) {
                JsonObject x = lessonItem(u, g, e);
                if ((last.annexId != -1 && num(x, "_annex_id") == last.annexId) || (!last.goodsSn.isEmpty() && str(x, "goods_sn").equals(last.goodsSn) && num(x, "lib_type") < 5)) it = x;
            }
            if (it != null) o.add("study_data", obj("id", num(it, "id"), "title", str(it, "title"), "lib_type", num(it, "lib_type"), "goods_sn", str(it, "goods_sn")));
        }
    }

    /** One directory row: a lesson goods (lib_type = its goods_type) or a resource (lib_type 5/6). */
    JsonObject lessonItem(User u, JsonObject series, JsonElement e) {
        boolean seriesLocked = needBuy(u, series);
        JsonObject o;
        if (e.isJsonPrimitive()) {
            JsonObject l = g(e.getAsString());
            int t = num(l, "goods_type");
            o = obj("id", num(l, "id"), "goods_sn", str(l, "goods_sn"), "lib_type", t, "title", str(l, "goods_name"), "is_try", num(l, "is_try"),
                    "is_has_ware", num(l, "is_ware") > 0 ? 1 : 0);
            boolean locked = needBuy(u, l);
            o.addProperty("is_show", !locked || num(l, "is_try") == 1 ? 1 : 0);
            JsonObject an = l.getAsJsonObject("_annex");
            if (an != null) { o.addProperty("time_text", clock(num(an, "duration"))); o.addProperty("_annex_id", num(an, "annex_id")); o.addProperty("_duration", num(an, "duration")); }
            if (t == 3) { JsonObject lv = currentLive(l); if (lv != null) { o.addProperty("live_status", liveStatus(lv)); o.addProperty("time_text", liveTime(lv)); } }
            if (t == 4) o.addProperty("time_text", "图文");
            Study st = u == null ? null : studies.get(u.id + "|" + str(l, "goods_sn"));
            o.addProperty("study_text", st == null ? "" : an != null && num(an, "duration") > 0 ? "已学" + Math.min(100, st.current * 100 / num(an, "duration")) + "%" : "已学");
        } else {
            JsonObject r = e.getAsJsonObject(), an = r.getAsJsonObject("_annex");
            o = obj("id", num(r, "id"), "goods_sn", str(series, "goods_sn"), "lib_type", num(r, "lib_type"), "title", str(r, "title"), "is_try", num(r, "is_try"),
                    "is_show", !seriesLocked || num(r, "is_try") == 1 ? 1 : 0, "is_has_ware", 0, "time_text", clock(num(an, "duration")), "_annex_id", num(an, "annex_id"),
                    "_duration", num(an, "duration"));
            Study st = u == null ? null : studies.get(u.id + "|annex:" + num(an, "annex_id"));
            o.addProperty("study_text", st == null ? "" : "已学" + Math.min(100, st.current * 100 / Math.max(1, num(an, "duration"))) + "%");
        }
        return o;
    }

    static String clock(int sec) { return String.format("%02d:%02d", sec / 60, sec % 60); }

    JsonObject resource(JsonObject series, int id) {
        for (JsonElement e : lessons(series)) if (e.isJsonObject() && num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    List<JsonObject> goodsWhere(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : list(s.seed, "goods")) if (p.test(x)) l.add(x);
        return l;
    }

    List<JsonObject> views(User u, List<JsonObject> gs) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : gs) l.add(view(u, x, false));
        return l;
    }

    // ================================================================== home, micro pages, categories

    private void routeHome() {
        s.on("/v1/shopIndex", r -> obj("list", modules(r.user(), arr(s.seed, "home"))));
        s.on("/v1/shopMicroPageLine", r -> {
            JsonObject p = s.find("micro_pages", "id", r.req("id", "id"));
            if (p == null) throw new ApiError(404, "页面不存在");
            return obj("title", str(p, "title"), "list", modules(r.user(), arr(p, "list")));
        });
        s.on("/v1/about", r -> str(s.seed.getAsJsonObject("config"), "about"));
        s.on("/v1/cateCourse", r -> {
            User u = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject c : list(s.seed, "categories")) out.add(cate(u, c));
            Reply rp = ok(out, "success");
            rp.extra.addProperty("type", num(s.seed.getAsJsonObject("config"), "cate_course_type"));
            return rp;
        });
        s.on("/v1/cateGoodList", r -> {
            int cate = r.i("cate_id", 0);
            List<Integer> ids = cateIds(cate);
            List<JsonObject> l = views(r.user(), goodsWhere(x -> num(x, "is_alone") == 1 && num(x, "goods_type") <= 6 && (cate == 0 || ids.contains(num(x, "cate_id")))));
            String sort = r.s("sort");
            if ("popularity".equals(sort)) l.sort(Comparator.comparingInt((JsonObject x) -> num(x, "people_number")).reversed());
            if ("lowest".equals(sort)) l.sort(Comparator.comparing((JsonObject x) -> dec(x, "price")));
            if ("highest".equals(sort)) l.sort(Comparator.comparing((JsonObject x) -> dec(x, "price")).reversed());
            return pagedList(l, r);
        });
        s.on("/v1/packageList", r -> pagedList(views(r.user(), goodsWhere(x -> num(x, "goods_type") == 6)), r));
        s.on("/v1/packageSeriesList", r -> {
            JsonObject p = mustGoods(r.req("goods_sn", "goods_sn"));
            List<JsonObject> items = new ArrayList<>();
            if (r.i("type", 1) == 2) for (int sid : ints(p, "_subjects")) items.add(s.bank.subjectGoods(sid));
            else for (String sn : strs(p, "_series")) items.add(view(r.user(), g(sn), false));
            return pagedObj(items, r);
        });
    }

    JsonObject cate(User u, JsonObject c) {
        JsonObject o = obj("id", num(c, "id"), "title", str(c, "title"));
        JsonArray ch = new JsonArray();
        for (JsonObject x : list(c, "children")) ch.add(cate(u, x));
        o.add("children", ch);
        List<Integer> ids = cateIds(num(c, "id"));
        o.add("goods", obj("data", views(u, goodsWhere(x -> num(x, "is_alone") == 1 && num(x, "goods_type") <= 6 && ids.contains(num(x, "cate_id"))))));
        return o;
    }

    List<Integer> cateIds(int id) {
        List<Integer> out = new ArrayList<>();
        out.add(id);
        for (JsonObject c : list(s.seed, "categories")) if (num(c, "id") == id) for (JsonObject x : list(c, "children")) out.add(num(x, "id"));
        return out;
    }

    JsonArray modules(User u, JsonArray mods) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mods) {
            JsonObject m = e.getAsJsonObject(), v = m.getAsJsonObject("value");
            JsonObject pv = s.pubObj(v);
            if (v.has("_goods")) {
                JsonArray items = new JsonArray();
                for (String sn : strs(v, "_goods")) {
                    JsonObject x = g(sn), gv = view(u, x, false);
                    gv.addProperty("title", str(x, "goods_name"));
                    gv.addProperty("goods_type_name", typeText(num(x, "goods_type")));
                    gv.addProperty("menu_type", "goods");
                    items.add(gv);
                }
                pv.add("items", items);
            }
            if (v.has("_articles")) {
                JsonArray items = new JsonArray();
                for (JsonObject a : s.bank.articlesNewest()) if (items.size() < num(v, "_articles")) items.add(s.bank.articleItem(a));
                pv.add("items", items);
            }
            if (!pv.has("items")) pv.add("items", new JsonArray());
            out.add(obj("type", num(m, "type"), "value", pv));
        }
        return out;
    }

    // ================================================================== course detail, directory, resources, search, teachers, e-books

    private void routeCourses() {
        s.on("/v1/goodsDetail", r -> {
            User u = r.user();
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            String series = r.s("series_goods_sn");
            if (!series.isEmpty() && !containers(str(x, "goods_sn")).contains(series)) throw new ApiError(404, "课程不在该系列课中");
            return view(u, x, true);
        });
        s.on("/v1/annexDetail", r -> {
            User u = r.user();
            JsonObject series = mustGoods(r.req("goods_sn", "goods_sn"));
            JsonObject res = resource(series, r.i("id", -1));
            if (res == null) throw new ApiError(404, "资料不存在");
            JsonObject o = view(u, series, true), an = res.getAsJsonObject("_annex");
            int lib = num(res, "lib_type");
            o.addProperty("id", num(res, "id"));
            o.addProperty("goods_name", str(res, "title"));
            o.addProperty("title", str(res, "title"));
            o.addProperty("goods_type", lib == 5 ? 1 : 2);
            o.addProperty("goods_type_text", typeText(lib == 5 ? 1 : 2));
            o.addProperty("lib_type", lib);
            o.addProperty("is_try", num(res, "is_try"));
            o.addProperty("is_alone", 0);
            o.addProperty("is_follow", followOf(u, "goods_lib_details", str(series, "goods_sn"), num(res, "id")) != null ? 1 : 0);
            o.addProperty("comment_number", commentCount(str(series, "goods_sn"), num(res, "id")));
            o.remove("try_data"); o.remove("study_data");
            annex(u, o, an, lib == 5, "", num(an, "annex_id"));
            return o;
        });
        s.on("/v1/goodsLibDetails", r -> {
            User u = r.user();
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            boolean desc = "desc".equalsIgnoreCase(r.s("orderby"));
            List<JsonObject> rows = new ArrayList<>();
            boolean sections = !list(x, "_directory").isEmpty();
            int sec = 0;
            if (sections) for (JsonObject d : list(x, "_directory")) {
                JsonArray items = new JsonArray();
                List<JsonElement> es = new ArrayList<>();
                for (JsonElement e : arr(d, "items")) es.add(e);
                if (desc) java.util.Collections.reverse(es);
                for (JsonElement e : es) items.add(pub(lessonItem(u, x, e)));
                rows.add(obj("id", ++sec, "title", str(d, "title"), "goods_sn", str(x, "goods_sn"), "lib_type", 0, "is_show", 1, "goods_list", items));
            }
            else for (JsonElement e : lessons(x)) rows.add(pub(lessonItem(u, x, e)).getAsJsonObject());
            if (desc) java.util.Collections.reverse(rows);
            JsonObject o = pagedObj(rows, r);
            o.addProperty("is_have_lib", sections ? 1 : 0);
            o.addProperty("class_count", lessons(x).size());
            for (JsonElement e : lessons(x)) {
                JsonObject l = e.isJsonPrimitive() ? g(e.getAsString()) : null;
                JsonObject lv = l == null ? null : currentLive(l);
                if (lv != null && liveStatus(lv) <= 2) {
                    o.add("is_have_live", obj("live_text", (liveStatus(lv) == 1 ? "直播中：" : liveTime(lv) + "：") + str(l, "goods_name"),
                            "is_show", needBuy(u, l) ? 0 : 1, "goods_sn", str(l, "goods_sn"), "lib_type", 3));
                    break;
                }
            }
            return o;
        });
        s.on("/v1/searchCourse", r -> {
            String kw = r.s("keyword").toLowerCase();
            int tag = r.i("tag_id", 0);
            if (kw.isEmpty() && tag == 0) throw new ApiError(400, "搜索内容不能为空");
            return search(r.user(), kw, tag);
        });
        s.on("/v1/teacherList", r -> pagedList(list(s.seed, "teachers").stream().map(this::teacher).collect(java.util.stream.Collectors.toList()), r));
        s.on("/v1/teacherDetail", r -> {
            JsonObject t = s.find("teachers", "id", r.i("id", 0));
            if (t == null) throw new ApiError(404, "讲师不存在");
            JsonObject o = teacher(t);
            o.addProperty("content", str(t, "content"));
            o.addProperty("h5_link", str(s.seed.getAsJsonObject("config"), "share_base") + "?teacher_id=" + num(t, "id"));
            return o;
        });
        s.on("/v1/teacherByGoods", r -> {
            int tid = r.i("teacher_id", r.i("id", 0));
            if (s.find("teachers", "id", tid) == null) throw new ApiError(404, "讲师不存在");
            return pagedList(views(r.user(), goodsWhere(x -> num(x, "is_alone") == 1 && num(x, "goods_type") <= 6 && ints(x, "_teachers").contains(tid))), r);
        });
        s.on("/v1/ebookDetail", r -> {
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            if (num(x, "goods_type") != 10) throw new ApiError(404, "电子书不存在");
            reads.merge(str(x, "goods_sn"), 1, Integer::sum);
            return view(r.user(), x, true);
        });
        s.on("/v1/ebookMenu", r -> pub(arr(mustGoods(r.req("goods_sn", "goods_sn")), "_menu")));
        s.on("/v1/ebookShareNum", r -> {
            String sn = str(mustGoods(r.req("goods_sn", "goods_sn")), "goods_sn");
            int n = shares.merge(sn, 1, Integer::sum);
            return ok(String.valueOf(n), "分享成功");
        });
    }

    JsonObject teacher(JsonObject t) {
        int id = num(t, "id");
        return obj("id", id, "teacher_name", str(t, "teacher_name"), "thumb", str(t, "thumb"), "info", str(t, "info"),
                "course_count", goodsWhere(x -> num(x, "is_alone") == 1 && ints(x, "_teachers").contains(id)).size());
    }

    JsonObject search(User u, String kw, int tag) {
        List<JsonObject> course = new ArrayList<>(), live = new ArrayList<>(), pkg = new ArrayList<>();
        for (JsonObject x : list(s.seed, "goods")) {
            if (num(x, "is_alone") != 1) continue;
            boolean hit = tag != 0 ? ints(x, "_tags").contains(tag) : (str(x, "goods_name") + " " + str(x, "summary")).toLowerCase().contains(kw);
            if (!hit) continue;
            int t = num(x, "goods_type");
            if (t == 3) live.add(view(u, x, false)); else if (t == 6) pkg.add(view(u, x, false)); else if (t <= 5) course.add(view(u, x, false));
        }
        JsonObject o = obj("course", course, "live", live, "package_app", pkg, "article", s.bank.articleHits(kw, tag));
        o.add("question", tag != 0 ? new JsonArray() : s.bank.questionHits(kw));
        return o;
    }

    // ================================================================== live

    private void routeLive() {
        s.on("/v1/indexLiveList", r -> {
            List<Object[]> rows = new ArrayList<>();
            for (JsonObject x : list(s.seed, "goods")) for (JsonObject l : list(x, "_lives")) if (liveStatus(l) <= 2) rows.add(new Object[]{start(l), x, l});
            rows.sort(Comparator.comparingLong(a -> (Long) a[0]));
            JsonArray out = new JsonArray();
            for (Object[] row : rows) {
                JsonObject x = (JsonObject) row[1], l = (JsonObject) row[2];
                JsonObject o = obj("id", num(x, "id"), "goods_sn", str(x, "goods_sn"), "goods_type", 3, "goods_name", str(x, "goods_name"), "title", str(l, "title"),
                        "thumb", str(x, "thumb"), "live_id", num(l, "live_id"), "live_status", liveStatus(l), "live_time_text", liveTime(l), "course_mode", Math.max(1, num(x, "course_mode")));
                if (num(x, "is_alone") == 0) for (String c : containers(str(x, "goods_sn")))
                    if (num(g(c), "goods_type") == 5) o.add("seriesCourse", obj("goods_sn", c, "series_goods_name", str(g(c), "goods_name")));
                out.add(o);
            }
            return out;
        });
        s.on("/v1/liveList", r -> {
            int mode = r.i("course_mode", 0);
            return pagedList(views(r.user(), goodsWhere(x -> num(x, "goods_type") == 3 && num(x, "is_alone") == 1 && (mode == 0 || Math.max(1, num(x, "course_mode")) == mode))), r);
        });
        s.on("/v1/classLiveList", r -> {
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            JsonArray out = new JsonArray();
            JsonArray ts = teachersOf(x);
            JsonObject t = ts.size() > 0 ? ts.get(0).getAsJsonObject() : new JsonObject();
            for (JsonObject l : list(x, "_lives"))
                out.add(obj("live_id", num(l, "live_id"), "title", str(l, "title"), "actual_start_time", start(l), "actual_end_time", end(l),
                        "live_status", liveStatus(l), "live_join_open", joinOpen(l), "teacher_name", str(t, "teacher_name"), "thumb", str(t, "thumb")));
            return out;
        });
        s.on("/v1/liveTable", r -> {
            User u = r.need();
            long from = 0, to = Long.MAX_VALUE;
            try {
                JsonArray range = JsonParser.parseString(r.req("live_time", "live_time")).getAsJsonArray();
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                from = f.parse(range.get(0).getAsString()).getTime() / 1000;
                to = f.parse(range.get(1).getAsString()).getTime() / 1000;
            } catch (Exception e) { throw new ApiError(400, "live_time 格式错误"); }
            JsonArray out = new JsonArray();
            for (JsonObject x : list(s.seed, "goods")) {
                String sn = str(x, "goods_sn");
                boolean mine = (effPrice(x).signum() > 0 && owns(u, sn)) || applied(u, sn) || reminds.contains(u.id + "|" + sn) || followOf(u, "goods", sn, 0) != null;
                if (!mine) continue;
                JsonArray ts = teachersOf(x);
                JsonObject t = ts.size() > 0 ? ts.get(0).getAsJsonObject() : new JsonObject();
                for (JsonObject l : list(x, "_lives")) if (start(l) >= from && start(l) <= to)
                    out.add(obj("goods_sn", sn, "goods_type", 3, "goods_name", str(x, "goods_name"), "title", str(l, "title"), "live_id", num(l, "live_id"),
                            "actual_start_time", start(l), "actual_end_time", end(l), "live_status", liveStatus(l), "course_mode", Math.max(1, num(x, "course_mode")),
                            "course_people", num(x, "course_people"), "teacher_name", str(t, "teacher_name"), "teacher_thumb", str(t, "thumb"), "thumb", str(x, "thumb")));
            }
            return out;
        });
        s.on("/v1/livePath", r -> {
            User u = r.need();
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            if (num(x, "goods_type") != 3) throw new ApiError(400, "不是直播课程");
            boolean small = num(x, "course_mode") == 2;
            boolean allowed = small ? applied(u, str(x, "goods_sn")) || (effPrice(x).signum() > 0 && owns(u, str(x, "goods_sn"))) : !needBuy(u, x);
            if (!allowed)
                throw new ApiError(400, small ? "请先报名该课程" : "请先购买课程");
            JsonObject l = r.i("live_id", -1) != -1 ? session(x, r.i("live_id", -1)) : currentLive(x);
            if (l == null) throw new ApiError(404, "直播不存在");
            int st = liveStatus(l);
            if (st == 2 && joinOpen(l) == 0) throw new ApiError(400, "直播还未开始，请耐心等待！");
            if (st == 3) throw new ApiError(400, "直播已结束");
            return obj("live_cloud", 0, "room_id", str(l, "room_id"), "access_token", hex(md5((str(l, "room_id") + ":" + u.id + ":" + s.t0).getBytes(StandardCharsets.UTF_8))),
                    "student_code", "S" + u.id + str(l, "room_id"), "live_status", st);
        });
        s.on("/v1/liveRemind", r -> {
            User u = r.need();
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            JsonObject l = currentLive(x);
            if (l == null || liveStatus(l) != 2) throw new ApiError(400, "直播已开始或已结束");
            if (!reminds.add(u.id + "|" + str(x, "goods_sn"))) throw new ApiError(400, "已设置过开播提醒");
            return msg("设置成功，开播前将提醒您");
        });
        s.on("/v1/freeApply", r -> {
            User u = r.need();
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            String sn = str(x, "goods_sn");
            if (num(x, "course_mode") != 2 || dec(x, "price").signum() > 0) throw new ApiError(400, "该课程不支持免费报名");
            if (u.mobile.isEmpty() && num(s.seed.getAsJsonObject("config"), "buy_need_phone") == 1) throw new ApiError(400, "必须绑定手机号才能购买");
            if (applied(u, sn)) throw new ApiError(400, "您已报名该课程");
            int st = applyStatus(x);
            if (st == 2) throw new ApiError(400, "报名未开始");
            if (st == 3) throw new ApiError(400, "报名已截止");
            applies.computeIfAbsent(sn, k -> new LinkedHashSet<>()).add(u.id);
            return msg("报名成功");
        });
    }

    // ================================================================== comments, favourites, study

    int commentCount(String sn, int lib) {
        int n = 0;
        for (Comment c : comments) if (c.approved && c.goodsSn.equals(sn) && c.libId == lib) n++;
        return n;
    }

    Follow followOf(User u, String type, String sn, int item) {
        if (u == null) return null;
        for (Follow f : follows) if (f.user == u.id && f.type.equals(type) && f.goodsSn.equals(sn) && (item == 0 || f.itemId == item)) return f;
        return null;
    }

    private void routeSocial() {
        s.on("/v1/commentList", r -> {
            User u = r.user();
            String sn = r.req("goods_sn", "goods_sn");
            int lib = r.i("lib_details_id", 0);
            List<JsonObject> l = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment c = comments.get(i);
                if (!c.goodsSn.equals(sn) || c.libId != lib || !(c.approved || (u != null && c.user == u.id))) continue;
                l.add(obj("id", c.id, "avatar", c.avatar, "nickname", c.nickname, "content", c.content, "create_time", fmt(c.time, "yyyy-MM-dd HH:mm"),
                        "is_like", u != null && c.likes.contains(u.id) ? 1 : 0, "likes", c.baseLikes + c.likes.size(), "reply", c.reply, "status", c.approved ? 1 : 0));
            }
            return pagedList(l, r);
        });
        s.on("/v1/commentAdd", r -> {
            User u = r.need();
            String sn = str(mustGoods(r.req("goods_sn", "goods_sn")), "goods_sn");
            String content = r.req("content", "评论内容");
            if (content.length() > 100) throw new ApiError(400, "评论内容不能超过100字");
            Comment c = new Comment(); c.id = s.nextId(); c.user = u.id; c.goodsSn = sn; c.libId = r.i("lib_details_id", 0);
            c.nickname = u.nickname; c.avatar = u.avatar; c.content = content; c.time = s.now();
            comments.add(c);
            return msg("评论成功，请耐心等待老师审核通过");
        });
        s.on("/v1/commentLike", r -> {
            User u = r.need();
            Comment c = null;
            for (Comment x : comments) if (x.id == r.i("comment_id", 0)) c = x;
            if (c == null) throw new ApiError(404, "评论不存在");
            if ("addLike".equals(r.s("operation_type"))) {
                if (!c.likes.add(u.id)) throw new ApiError(400, "已经点过赞了");
                return msg("点赞成功");
            }
            if ("delLike".equals(r.s("operation_type"))) {
                if (!c.likes.remove(u.id)) throw new ApiError(400, "还没有点赞");
                return msg("取消点赞成功");
            }
            throw new ApiError(400, "operation_type 错误");
        });
        s.on("/v1/userFollowAdd", r -> {
            User u = r.need();
            String type = r.s("type");
            JsonObject x = mustGoods(r.req("goods_sn", "goods_sn"));
            int item = r.i("item_id", 0);
            if ("goods_lib_details".equals(type) && resource(x, item) == null) throw new ApiError(404, "资料不存在");
            if (!"goods".equals(type) && !"goods_lib_details".equals(type) && !"ebook".equals(type)) throw new ApiError(400, "收藏类型错误");
            Follow f = followOf(u, type, str(x, "goods_sn"), "goods_lib_details".equals(type) ? item : 0);
            boolean book = "ebook".equals(type);
            if (f != null) { follows.remove(f); return msg(book ? "移除成功" : "取消收藏成功"); }
            f = new Follow(); f.id = s.nextId(); f.user = u.id; f.type = type; f.itemId = item; f.goodsSn = str(x, "goods_sn"); f.time = s.now();
            follows.add(f);
            return msg(book ? "加入成功" : "收藏成功");
        });
        s.on("/v1/userFollow", r -> {
            User u = r.need();
            int type = r.i("type", 0);
            JsonArray out = new JsonArray();
            for (int i = follows.size() - 1; i >= 0; i--) {
                Follow f = follows.get(i);
                if (f.user != u.id || "ebook".equals(f.type)) continue;
                JsonObject x = g(f.goodsSn), o;
                if ("goods_lib_details".equals(f.type)) {
                    JsonObject res = resource(x, f.itemId);
                    int gt = num(res, "lib_type") == 5 ? 1 : 2;
                    o = view(u, x, false);
                    o.addProperty("goods_name", str(res, "title")); o.addProperty("goods_type", gt); o.addProperty("goods_type_text", typeText(gt));
                    o.addProperty("lib_type", num(res, "lib_type")); o.addProperty("directory_id", f.itemId); o.addProperty("is_alone", 0);
                } else o = view(u, x, false);
                if (type != 0 && num(o, "goods_type") != type) continue;
                o.addProperty("item_id", num(o, "id"));
                o.addProperty("id", f.id);
                out.add(o);
            }
            return out;
        });
        s.on("/v1/userFollowDel", r -> {
            User u = r.need();
            Set<Integer> ids = new HashSet<>();
            try { for (JsonElement e : JsonParser.parseString(r.req("followIds", "followIds")).getAsJsonArray()) ids.add(e.getAsInt()); }
            catch (RuntimeException e) { throw new ApiError(400, "followIds 格式错误"); }
            int before = follows.size();
            follows.removeIf(f -> f.user == u.id && ids.contains(f.id));
            if (before == follows.size()) throw new ApiError(404, "收藏不存在");
            return msg("删除成功");
        });
        s.on("/v1/studyAdd", r -> {
            User u = r.need();
            String sn = r.s("goods_sn"), series = r.s("series_goods_sn");
            int annexId = r.i("annex_id", -1), liveId = r.i("live_id", -1), secs = r.i("study_time", -1);
            if (sn.isEmpty() && series.isEmpty()) throw new ApiError(400, "缺少课程编号");
            if (secs < 0) throw new ApiError(400, "study_time 错误");
            mustGoods(sn.isEmpty() ? series : sn);
            String item = !sn.isEmpty() ? sn : annexId != -1 ? "annex:" + annexId : "live:" + liveId;
            Study st = studies.computeIfAbsent(u.id + "|" + item, k -> new Study());
            st.user = u.id; st.item = item; st.goodsSn = sn; st.seriesSn = series; st.annexId = annexId; st.liveId = liveId;
            st.seconds += secs; st.current = Math.max(0, r.i("current_time", 0)); st.isTry = r.i("is_try", 0); st.updated = s.now();
            studyDays.computeIfAbsent(u.id, k -> new HashMap<>()).merge(fmt(s.now(), "yyyy-MM-dd"), secs, Integer::sum);
            return msg("学习记录已保存");
        });
        s.on("/v1/getStudyRecords", r -> {
            User u = r.need();
            int type = r.i("goods_type", r.i("type", 0));
            List<JsonObject> rows = studyRows(u);
            if (type != 0) rows.removeIf(o -> num(o, "goods_type") != type);
            Map<String, Integer> days = studyDays.getOrDefault(u.id, new HashMap<>());
            int total = 0; for (int v : days.values()) total += v;
            int streak = 0;
            for (long d = s.now(); days.containsKey(fmt(d, "yyyy-MM-dd")) || (streak == 0 && d == s.now()); d -= 86400) if (days.containsKey(fmt(d, "yyyy-MM-dd"))) streak++;
            return obj("cumulative", total / 60, "today", days.getOrDefault(fmt(s.now(), "yyyy-MM-dd"), 0) / 60, "continuous", streak, "list", pagedObj(rows, r));
        });
    }

    /** One row per studied course (a series groups its lessons), newest first. */
    List<JsonObject> studyRows(User u) {
        Map<String, List<Study>> byCourse = new LinkedHashMap<>();
        for (Study st : studies.values()) if (st.user == u.id) byCourse.computeIfAbsent(st.seriesSn.isEmpty() ? st.goodsSn : st.seriesSn, k -> new ArrayList<>()).add(st);
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<Study>> e : byCourse.entrySet()) {
            JsonObject x = g(e.getKey());
            if (x == null) continue;
            Study last = e.getValue().get(0);
            for (Study st : e.getValue()) if (st.updated >= last.updated) last = st;
            JsonObject o = view(u, x, false);
            int type = num(x, "goods_type");
            o.addProperty("update_time", last.updated);
            o.addProperty("expire_time", "");
            o.addProperty("is_try", last.isTry);
            o.addProperty("status", 1);
            if (type == 5) {
                int total = lessons(x).size();
                JsonObject cur = null;
                for (JsonElement le : lessons(x)) {
                    JsonObject it = lessonItem(u, x, le);
                    if ((last.annexId != -1 && num(it, "_annex_id") == last.annexId && num(it, "lib_type") >= 5) || (!last.goodsSn.isEmpty() && last.goodsSn.equals(str(it, "goods_sn")) && num(it, "lib_type") < 5)) cur = it;
                }
                o.addProperty("learningNum", e.getValue().size());
                o.addProperty("coursesNum", total);
                o.addProperty("percent", total == 0 ? 0 : Math.min(1.0, e.getValue().size() / (double) total));
                if (cur != null) o.add("lib", obj("lib_type", num(cur, "lib_type"), "details_id", num(cur, "id"), "goods_sn", str(cur, "goods_sn"), "name", str(cur, "title"),
                        "is_try", last.isTry, "percent", fraction(last, cur)));
            } else {
                JsonObject an = x.getAsJsonObject("_annex");
                o.addProperty("percent", an == null ? 1.0 : Math.min(1.0, last.current / (double) Math.max(1, num(an, "duration"))));
                if (type == 3) {
                    int done = 0; for (Study st : e.getValue()) if (st.liveId != -1 || st.goodsSn.equals(e.getKey())) done++;
                    o.addProperty("study_count", done);
                    o.addProperty("live_count", list(x, "_lives").size());
                    JsonObject l = currentLive(x);
                    if (l != null) o.addProperty("title", str(l, "title"));
                }
            }
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("update_time").getAsLong()).reversed());
        return rows;
    }

    static double fraction(Study st, JsonObject item) {
        int lib = num(item, "lib_type"), dur = num(item, "_duration");
        return lib == 3 || lib == 4 || dur <= 0 ? 1.0 : Math.min(1.0, st.current / (double) dur);
    }

    // ================================================================== orders (billing stand-in: unpaid unless test code marks them paid)

    JsonObject config() { return s.seed.getAsJsonObject("config"); }

    /** The price of goods_sn for u with an optional coupon and points (is_check = 1). */
    JsonObject quote(User u, JsonObject x, String coupon, boolean usePoints) {
        BigDecimal price = effPrice(x).max(BigDecimal.ZERO);
        int flag = 1, dtype = 0; String cmsg = ""; BigDecimal cmoney = BigDecimal.ZERO;
        if (!coupon.isEmpty()) {
            JsonObject c = s.find("coupons", "code", coupon);
            if (c == null) cmsg = "优惠码不存在";
            else if (num(c, "expired") == 1) cmsg = "优惠码已过期";
            else if (c.has("goods") && !strs(c, "goods").contains(str(x, "goods_sn"))) cmsg = "该优惠码不适用于此商品";
            else if (couponUsed(u, coupon)) cmsg = "优惠码已使用";
            else {
                flag = 2; dtype = num(c, "discount_type");
                cmoney = dtype == 1 ? dec(c, "value").min(price) : dtype == 2 ? price.multiply(dec(c, "value")).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP) : price;
                cmsg = "优惠码可用";
            }
        }
        BigDecimal after = price.subtract(cmoney).max(BigDecimal.ZERO);
        int rate = Math.max(1, num(config(), "points_per_yuan"));
        int maxPoints = after.multiply(new BigDecimal(num(config(), "point_max_percent"))).divide(new BigDecimal(100), 2, RoundingMode.DOWN).multiply(new BigDecimal(rate)).intValue();
        int usable = Math.min(u == null ? 0 : u.points, maxPoints);
        usable -= usable % rate;
        int used = usePoints ? usable : 0;
        BigDecimal pmoney = new BigDecimal(used).divide(new BigDecimal(rate), 2, RoundingMode.DOWN);
        BigDecimal pay = after.subtract(pmoney).max(BigDecimal.ZERO);
        return obj("price", money(pay), "coupon_flag", flag, "coupon_msg", cmsg, "discount_type", dtype, "coupon_money", money(cmoney),
                "is_enable", price.signum() > 0 ? 1 : 0, "point_flag", usable > 0 ? 2 : 1,
                "point_msg", usable > 0 ? "可用" + usable + "积分抵扣" + money(new BigDecimal(usable).divide(new BigDecimal(rate), 2, RoundingMode.DOWN)) + "元" : "积分不足，当前" + (u == null ? 0 : u.points) + "积分",
                "use_point", used, "point_money", money(pmoney), "buy_point", pay.multiply(new BigDecimal(num(config(), "buy_points_per_yuan"))).intValue(),
                "original_price", money(price));
    }

    boolean couponUsed(User u, String code) {
        if (u == null) return false;
        for (Order o : orders.values()) if (o.user == u.id && o.status == 2 && code.equalsIgnoreCase(o.coupon)) return true;
        return false;
    }

    JsonObject buyable(User u, String sn) {
        JsonObject x = mustGoods(sn);
        if (!needBuy(u, x)) throw new ApiError(400, owns(u, sn) ? "您已购买过该商品" : "该商品无需购买");
        return x;
    }

    JsonObject confirmInfo(User u, JsonObject x, JsonObject q) {
        int type = num(x, "goods_type");
        q.addProperty("id", num(x, "id"));
        q.addProperty("goods_sn", str(x, "goods_sn"));
        q.addProperty("goods_type", type);
        q.addProperty("goods_type_text", typeText(type));
        q.addProperty("goods_name", str(x, "goods_name"));
        q.addProperty("title", x.has("title") ? str(x, "title") : str(x, "goods_name"));
        q.addProperty("thumb", str(x, "thumb"));
        q.addProperty("price_text", "¥" + str(q, "original_price"));
        q.addProperty("over_time_text", type == 7 ? "有效期" + num(x, "_days") + "天" : "永久有效");
        q.addProperty("course_mode", Math.max(1, num(x, "course_mode")));
        q.addProperty("course_people", num(x, "course_people"));
        q.addProperty("mode", num(x, "mode"));
        q.addProperty("subject_id", num(x, "subject_id"));
        q.addProperty("subject_title", str(x, "subject_title"));
        return q;
    }

    void expire(Order o) {
        if (o.status == 1 && s.now() > o.expire) close(o, "订单超时关闭，积分已退还");
    }

    void close(Order o, String remark) {
        o.status = 3;
        if (o.points > 0) { User u = s.users.get(o.user); if (u != null) { u.points += o.points; log(u, o.points, 1, remark); } }
    }

    void log(User u, int points, int type, String remark) {
        PointLog l = new PointLog(); l.user = u.id; l.point = points; l.setType = type; l.remark = remark; l.time = s.now();
        pointLogs.add(l);
    }

    void message(int user, String title, String content) {
        Msg m = new Msg(); m.id = s.nextId(); m.user = user; m.title = title; m.content = content; m.time = s.now();
        msgs.add(m);
    }

    Order order(User u, String sn) {
        Order o = orders.get(sn);
        if (o == null || o.user != u.id) throw new ApiError(404, "订单不存在");
        expire(o);
        return o;
    }

    JsonObject orderView(Order o) {
        JsonObject x = o.goods;
        JsonObject v = obj("order_sn", o.sn, "order_status", o.status, "goods_sn", o.goodsSn, "goods_type", o.goodsType, "goods_type_text", typeText(o.goodsType),
                "goods_name", str(x, "goods_name"), "thumb", str(x, "thumb"), "price", money(o.price), "coupon_deducted", money(o.couponMoney),
                "point_deducted", money(o.pointMoney), "pay_price", money(o.pay), "pay_type_text", o.payType == 2 ? "支付宝" : "微信支付",
                "pay_time", o.paidAt == 0 ? "" : fmt(o.paidAt, "yyyy-MM-dd HH:mm:ss"), "create_time", fmt(o.created, "yyyy-MM-dd HH:mm:ss"),
                "wap_expire_time_text", fmt((o.paidAt == 0 ? o.created : o.paidAt) + (o.goodsType == 7 ? num(x, "_days") : 36500L) * 86400L, "yyyy-MM-dd"), "mode", num(x, "mode"),
                "subject_id", num(x, "subject_id"), "subject_title", str(x, "subject_title"), "chapter_id", num(x, "id"), "buy_point", o.buyPoint);
        long left = o.expire - s.now();
        v.addProperty("over_time_text", o.status == 1 ? "剩余<font color='#ff0000'>" + left / 60 + "分" + left % 60 + "秒</font>自动关闭" : "");
        v.addProperty("no_end_exam", o.goodsType == 9 && num(x, "mode") > 1 ? s.bank.openRecord(o.user, num(x, "id")) != null ? 1 : 0 : 0);
        return v;
    }

    void markPaid(String sn) {
        Order o = orders.get(sn);
        if (o == null) throw new IllegalArgumentException("no order " + sn);
        if (o.status != 1) throw new IllegalStateException("order " + sn + " is not unpaid (status " + o.status + ")");
        grant(o);
    }

    void grant(Order o) {
        o.status = 2; o.paidAt = s.now();
        User u = s.users.get(o.user);
        if (u == null) return;
        if (o.goodsType == 7) u.vipUntil = Math.max(u.vipUntil, s.now()) + num(o.goods, "_days") * 86400L;
        if (o.buyPoint > 0) { u.points += o.buyPoint; log(u, o.buyPoint, 1, "购买" + str(o.goods, "goods_name") + "获得积分"); }
        message(u.id, "支付成功", "您已成功购买《" + str(o.goods, "goods_name") + "》，订单号 " + o.sn);
    }

    private void routeOrders() {
        s.on("/v1/orderConfirm", r -> {
            User u = r.need();
            JsonObject x = buyable(u, r.req("goods_sn", "goods_sn"));
            return confirmInfo(u, x, quote(u, x, "", false));
        });
        s.on("/v1/orderCheckCoupon", r -> {
            User u = r.need();
            JsonObject x = buyable(u, r.req("goods_sn", "goods_sn"));
            return confirmInfo(u, x, quote(u, x, r.s("coupon_code"), r.i("is_check", 0) == 1));
        });
        s.on("/v1/orderAdd", r -> {
            User u = r.need();
            String sn = r.req("goods_sn", "goods_sn");
            JsonObject x = buyable(u, sn);
            if (u.mobile.isEmpty() && num(config(), "buy_need_phone") == 1) throw new ApiError(400, "必须绑定手机号才能购买");
            int payType = r.i("pay_type", 1);
            if (payType != 1 && payType != 2) throw new ApiError(400, "支付方式错误");
            String coupon = r.s("coupon_code");
            JsonObject q = quote(u, x, coupon, r.i("is_check", 0) == 1);
            if (!coupon.isEmpty() && num(q, "coupon_flag") != 2) throw new ApiError(400, str(q, "coupon_msg"));
            Order old = pending(u, sn);
            if (old != null) close(old, "重新下单，原订单积分已退还");
            Order o = new Order();
            o.sn = "O" + fmt(s.now(), "yyyyMMddHHmmss") + s.nextId(); o.user = u.id; o.goodsSn = sn; o.goodsType = num(x, "goods_type"); o.goods = x;
            o.price = dec(q, "original_price"); o.coupon = num(q, "coupon_flag") == 2 ? coupon : ""; o.couponMoney = dec(q, "coupon_money");
            o.points = num(q, "use_point"); o.pointMoney = dec(q, "point_money"); o.pay = dec(q, "price"); o.buyPoint = num(q, "buy_point");
            o.payType = payType; o.created = s.now(); o.expire = s.now() + num(config(), "order_expire_minutes") * 60L;
            orders.put(o.sn, o);
            if (o.points > 0) { u.points -= o.points; log(u, o.points, 2, "订单" + o.sn + "积分抵扣"); }
            message(u.id, "订单待支付", "订单 " + o.sn + " 待支付 ¥" + money(o.pay) + "，请在" + num(config(), "order_expire_minutes") + "分钟内完成支付");
            return obj("is_pay", 0, "order_sn", o.sn, "goods_sn", sn, "goods_type", o.goodsType,
                    "mweb_url", "http://" + (r.host == null ? "127.0.0.1:" + s.port() : r.host) + "/appApi/pay/h5?order_sn=" + o.sn + "&pay_type=" + payType);
        });
        s.on("/pay/h5", r -> {
            Order o = orders.get(r.s("order_sn"));
            String state = o == null ? "订单不存在" : o.status == 2 ? "已支付" : o.status == 3 ? "已关闭" : "待支付 ¥" + money(o.pay) + "（测试环境不接入真实支付）";
            return ("<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单 " + r.s("order_sn") + "</h3><p>" + state + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        });
        s.on("/v1/orderStatus", r -> orderView(order(r.need(), r.req("order_sn", "order_sn"))));
        s.on("/v1/orderDetail", r -> orderView(order(r.need(), r.req("order_sn", "order_sn"))));
        s.on("/v1/orderList", r -> {
            User u = r.need();
            int status = r.i("status", r.i("order_status", r.i("type", 0)));
            List<JsonObject> l = new ArrayList<>();
            List<Order> all = new ArrayList<>(orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Order o = all.get(i);
                if (o.user != u.id) continue;
                expire(o);
                if (status == 0 || o.status == status) l.add(orderView(o));
            }
            return pagedList(l, r);
        });
        s.on("/v1/orderClose", r -> {
            Order o = order(r.need(), r.req("order_sn", "order_sn"));
            if (o.status != 1) throw new ApiError(400, o.status == 2 ? "订单已支付，无法取消" : "订单已关闭");
            close(o, "取消订单，积分已退还");
            return msg("订单已取消");
        });
    }

    // ================================================================== user centre, points, VIP, messages

    private void routeUser() {
        s.on("/v1/userCenter", r -> {
            User u = r.need();
            List<JsonObject> recent = studyRows(u);
            return obj("id", u.id, "avatar", u.avatar, "nickname", u.nickname, "mobile", u.mobile, "point", u.points, "is_vip", vip(u) ? 1 : 0,
                    "expire_time", u.vipUntil == 0 ? "" : fmt(u.vipUntil, "yyyy-MM-dd"), "is_expired", u.vipUntil != 0 && !vip(u) ? 1 : 0,
                    "is_show_vip", num(config(), "is_show_vip"), "is_sign", u.signDays.contains(fmt(s.now(), "yyyy-MM-dd")) ? 1 : 0,
                    "list", obj("data", recent.subList(0, Math.min(3, recent.size()))));
        });
        s.on("/v1/signin", r -> {
            User u = r.need();
            if (!u.signDays.add(fmt(s.now(), "yyyy-MM-dd"))) throw new ApiError(400, "今天已经签到过了");
            int p = num(config(), "sign_in_points");
            u.points += p;
            log(u, p, 1, "每日签到");
            return ok(String.valueOf(p), "签到成功");
        });
        s.on("/v1/userPointList", r -> {
            User u = r.need();
            String type = r.s("point_type");
            List<JsonObject> l = new ArrayList<>();
            int earned = 0;
            for (int i = pointLogs.size() - 1; i >= 0; i--) {
                PointLog p = pointLogs.get(i);
                if (p.user != u.id) continue;
                if (p.setType == 1) earned += p.point;
                if (("send".equals(type) && p.setType != 1) || ("reduce".equals(type) && p.setType != 2)) continue;
                l.add(obj("point", p.point, "remark", p.remark, "set_type", p.setType, "wap_create_time", fmt(p.time, "yyyy-MM-dd HH:mm")));
            }
            return obj("total_point", earned, "point", u.points, "list", pagedObj(l, r));
        });
        s.on("/v1/userPointRule", r -> pub(s.seed.get("point_rules")));
        s.on("/v1/vipInfo", r -> {
            User u = r.need();
            boolean pendingCard = false;
            List<JsonObject> cards = goodsWhere(x -> num(x, "goods_type") == 7);
            for (JsonObject c : cards) pendingCard |= pending(u, str(c, "goods_sn")) != null;
            return obj("is_vip", vip(u) ? 1 : 0, "expire_time", u.vipUntil == 0 ? "" : fmt(u.vipUntil, "yyyy-MM-dd"), "is_expired", u.vipUntil != 0 && !vip(u) ? 1 : 0,
                    "list", views(u, cards), "vip_text", str(config(), "vip_text"), "is_has_order", pendingCard ? 1 : 0, "h5_link", str(config(), "vip_h5_link"));
        });
        s.on("/v1/shopMessage", r -> {
            User u = r.need();
            List<Object[]> all = new ArrayList<>();
            for (JsonObject m : list(s.seed, "messages")) all.add(new Object[]{"s" + num(m, "id"), str(m, "title"), str(m, "content"), s.t0 - num(m, "days_ago") * 86400L});
            for (Msg m : msgs) if (m.user == u.id) all.add(new Object[]{"u" + m.id, m.title, m.content, m.time});
            all.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
            int unread = 0;
            List<JsonObject> l = new ArrayList<>();
            for (Object[] m : all) {
                boolean read = readMsgs.contains(u.id + "|" + m[0]);
                if (!read) unread++;
                l.add(obj("id", m[0], "title", m[1], "content", m[2], "create_time", fmt((Long) m[3], "yyyy-MM-dd HH:mm"), "is_read", read ? 1 : 0));
            }
            JsonObject o = pagedObj(l, r);
            for (JsonElement e : o.getAsJsonArray("data")) readMsgs.add(u.id + "|" + str(e.getAsJsonObject(), "id"));
            o.addProperty("has_new", String.valueOf(unread));
            o.addProperty("last_page", str(o, "last_page"));
            return o;
        });
        s.on("/v1/shopAnnouncement", r -> {
            User u = r.need();
            List<JsonObject> l = new ArrayList<>();
            int unread = 0;
            List<JsonObject> ns = list(s.seed, "notices");
            ns.sort(Comparator.comparingInt(n -> num(n, "days_ago")));
            for (JsonObject n : ns) {
                boolean read = readNotices.contains(u.id + "|" + num(n, "id"));
                if (!read) unread++;
                l.add(obj("id", str(n, "id"), "title", str(n, "title"), "publish_time", fmt(s.t0 - num(n, "days_ago") * 86400L, "yyyy-MM-dd HH:mm"), "is_read", read ? 1 : 0));
            }
            JsonObject o = pagedObj(l, r);
            o.addProperty("has_new_at", String.valueOf(unread));
            o.addProperty("last_page", str(o, "last_page"));
            return o;
        });
        s.on("/v1/announcementLine", r -> {
            JsonObject n = s.find("notices", "id", r.i("id", 0));
            if (n == null) throw new ApiError(404, "公告不存在");
            User u = r.user();
            if (u != null) readNotices.add(u.id + "|" + num(n, "id"));
            return obj("id", str(n, "id"), "title", str(n, "title"), "content", str(n, "content"), "is_read", 1,
                    "publish_time", fmt(s.t0 - num(n, "days_ago") * 86400L, "yyyy-MM-dd HH:mm"));
        });
        // The update package named by android_download_path: a stand-in file (installing is the device's part).
        JsonObject pub = s.seed.getAsJsonObject("public");
        s.on(java.net.URI.create(str(pub, "android_download_path")).getPath(),
                r -> ("stand-in package V" + str(pub, "android_version_name")).getBytes(StandardCharsets.UTF_8));
    }

    /** Every picture the data names (thumbs, banners, avatars, the QR code): a plain grey placeholder PNG. */
    Object image(Req r) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xCCCCCC));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ================================================================== info-collection forms and uploads

    JsonObject formFor(String sn) {
        for (JsonObject c : list(s.seed, "collections")) if (strs(c, "_goods").contains(sn)) return c;
        return null;
    }

    private void routeForms() {
        s.on("/v1/getCollection", r -> {
            User u = r.user();
            String sn = r.req("goods_sn", "goods_sn");
            mustGoods(sn);
            JsonObject c = formFor(sn);
            if (c == null) return obj("collection_id", 0, "collection_title", "", "goods_sn", sn, "is_relation", 0, "is_required", 0, "info", new JsonArray(), "content", new JsonArray(), "show_summary", 0, "summary", "");
            JsonArray content = new JsonArray();
            JsonArray saved = u == null ? null : forms.get(u.id + "|" + num(c, "id") + "|" + sn);
            if (saved != null) for (JsonElement e : saved) {
                JsonObject it = e.getAsJsonObject();
                JsonElement v = it.get("value");
                content.add(obj("key", str(it, "key"), "value", v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v));
            }
            JsonObject o = s.pubObj(c);
            o.addProperty("collection_id", num(c, "id"));
            o.addProperty("goods_sn", sn);
            o.addProperty("is_relation", 1);
            o.add("content", content);
            return o;
        });
        s.on("/v1/createCollection", r -> {
            User u = r.need();
            String sn = r.req("goods_sn", "goods_sn");
            JsonObject c = s.find("collections", "id", r.i("collection_id", 0));
            if (c == null || !strs(c, "_goods").contains(sn)) throw new ApiError(404, "信息收集表不存在");
            JsonArray content;
            try { content = JsonParser.parseString(r.req("content", "content")).getAsJsonArray(); } catch (RuntimeException e) { throw new ApiError(400, "content 格式错误"); }
            Map<String, JsonObject> byKey = new HashMap<>();
            for (JsonElement e : content) if (e.isJsonObject()) byKey.put(str(e.getAsJsonObject(), "key"), e.getAsJsonObject());
            JsonArray saved = new JsonArray();
            for (JsonObject f : list(c, "info")) {
                JsonObject it = byKey.get(str(f, "key"));
                JsonElement v = it == null ? null : it.get("value");
                boolean empty = v == null || v.isJsonNull() || (v.isJsonPrimitive() && v.getAsString().trim().isEmpty()) || (v.isJsonArray() && v.getAsJsonArray().size() == 0);
                if (empty && "true".equals(str(f, "isRequire"))) throw new ApiError(400, str(f, "label") + "必须填写");
                JsonObject rp = f.getAsJsonObject("renderProps");
                if (!empty && rp != null && "phone".equals(str(rp, "validateType"))) {
                    String phone = v.getAsString().trim();
                    if (!phone.matches("1\\d{10}")) throw new ApiError(400, str(f, "label") + "格式不正确");
                    if ("true".equals(str(rp, "isCodeCheck")) && !s.smsMatches(phone, str(it, "code"))) throw new ApiError(400, "验证码错误或已失效");
                }
                saved.add(obj("key", str(f, "key"), "int_type", num(f, "int_type"), "value", v));
            }
            forms.put(u.id + "|" + num(c, "id") + "|" + sn, saved);
            return msg("提交成功");
        });
        s.on("/v1/qiniuInfo", r -> {
            r.need();
            String policy = Base64.getUrlEncoder().encodeToString(obj("scope", "stub-bucket", "deadline", s.now() + 3600).toString().getBytes(StandardCharsets.UTF_8));
            // The token's middle part is the URL-safe Base64 of an MD5 over the encoded policy
            // plus a fresh id, and the access key is the fixed text stubak. Qiniu instead signs
            // the encoded policy with HMAC-SHA1 keyed by the account's secret key, so tokens
            // issued here cannot be checked by signature; they are only remembered in qiniuTokens.
            String token = "stubak:" + Base64.getUrlEncoder().encodeToString(md5((policy + s.nextId()).getBytes(StandardCharsets.UTF_8))) + ":" + policy;
            qiniuTokens.add(token);
            return ok(token, "success");
        });
        s.on("/v1/createAnnexFile", r -> {
            User u = r.need();
            String path = r.req("file_path", "file_path"), hash = r.s("hash");
            Upload f = files.get(path);
            if (f != null && !hash.isEmpty() && !hash.equalsIgnoreCase(hex(md5(f.bytes)))) throw new ApiError(400, "文件校验失败");
            String url = "http://" + (r.host == null ? "127.0.0.1:" + s.port() : r.host) + "/files/" + path;
            JsonObject o = obj("id", s.nextId(), "user_id", u.id, "title", r.req("title", "title"), "file_path", path, "file_type", r.s("file_type"), "hash", hash,
                    "uploaded", f != null ? 1 : 0, "thumb", url, "thumb_url", url);
            annexFiles.add(o);
            return o;
        });
    }

    /** Qiniu-style form upload (multipart: token, key, file): answers {hash, key} like the storage service. */
    Object qiniuUpload(Req r) {
        // Any token issued by /v1/qiniuInfo is accepted for as long as the server runs; its
        // deadline and scope are never checked. Qiniu answers 401 to an upload whose put policy
        // deadline has passed.
        if (!qiniuTokens.contains(r.s("token"))) throw new ApiError(401, "invalid upload token");
        // Whichever file part the map yields first is taken, whatever its field name. Qiniu's form
        // upload reads the part named file.
        Upload f = r.files.values().iterator().next();
        // With no key given, this stub stores the upload under the hex MD5 of its bytes. Qiniu
        // uses its own SHA-1 based etag of the file as the key.
        String key = r.s("key").isEmpty() ? hex(md5(f.bytes)) : r.s("key");
        files.put(key, f);
        // The hash here is the hex MD5 of the bytes, not the URL-safe Base64 SHA-1 based etag that
        // Qiniu returns. The fsize field is added to the default hash and key reply.
        return obj("__raw", obj("hash", hex(md5(f.bytes)), "key", key, "fsize", f.bytes.length));
    }

    Object file(Req r) {
        String key = r.path.substring(r.path.indexOf("/files/") + 7);
        Upload f = files.get(key);
        if (f == null) { byte[] pdf = s.bank.pdfs.get(key); if (pdf != null) return pdf; throw new ApiError(404, "文件不存在"); }
        return f.bytes;
    }

    /** Merge of accounts: everything owned by `from` moves to `to`. */
    void moveUser(int from, int to) {
        for (Follow f : follows) if (f.user == from) f.user = to;
        for (Comment c : comments) { if (c.user == from) c.user = to; if (c.likes.remove(from)) c.likes.add(to); }
        for (Study st : new ArrayList<>(studies.values())) if (st.user == from) { studies.remove(from + "|" + st.item); st.user = to; studies.putIfAbsent(to + "|" + st.item, st); }
        Map<String, Integer> d = studyDays.remove(from);
        if (d != null) for (Map.Entry<String, Integer> e : d.entrySet()) studyDays.computeIfAbsent(to, k -> new HashMap<>()).merge(e.getKey(), e.getValue(), Integer::sum);
        for (String k : new ArrayList<>(reminds)) if (k.startsWith(from + "|")) { reminds.remove(k); reminds.add(to + k.substring(k.indexOf('|'))); }
        for (LinkedHashSet<Integer> a : applies.values()) if (a.remove(from)) a.add(to);
        for (Order o : orders.values()) if (o.user == from) o.user = to;
        for (PointLog p : pointLogs) if (p.user == from) p.user = to;
        for (Msg m : msgs) if (m.user == from) m.user = to;
        for (String k : new ArrayList<>(forms.keySet())) if (k.startsWith(from + "|")) forms.put(to + k.substring(k.indexOf('|')), forms.remove(k));
    }
}
