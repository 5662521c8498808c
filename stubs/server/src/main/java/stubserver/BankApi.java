/*
 * Stand-in backend written for this project: the question-bank and article side of the stub server
 * (banks, subjects, chapters, practice judged against the stored answers, wrong-answer list, exams with
 * scoring and saved time, articles by category and tag).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

final class BankApi {
    static final String[] TYPE_NAME = {"", "单选题", "多选题", "不定项选择题", "判断题", "填空题", "简答题"};

    static final class Ans { int user, qid; String answer; boolean right; long time; }
    static final class Rec {
        int id, user, ref, useTime; String kind; boolean finished; long created; JsonObject result;
        final Map<Integer, Ans> answers = new LinkedHashMap<>();
    }

    private final StubServer s;
    final Map<Integer, Map<Integer, Ans>> answers = new HashMap<>();      // practice state per user
    final Map<Integer, LinkedHashSet<Integer>> wrong = new HashMap<>();   // wrong-answer list per user
    final List<Ans> corrections = new ArrayList<>();                      // answers given on the wrong-answer page
    final Map<Integer, Rec> records = new LinkedHashMap<>();
    final Set<String> myExams = new LinkedHashSet<>();
    final Map<Integer, Integer> lastSubject = new HashMap<>();
    final Map<Integer, Integer> articleViews = new HashMap<>();
    final Map<String, byte[]> pdfs = new HashMap<>();

    BankApi(StubServer s) {
        this.s = s;
        routeBank(); routePractice(); routeExams(); routeArticles();
    }

    // ================================================================== model

    JsonObject q(int id) { return s.find("questions", "id", id); }

    JsonObject subject(int id) { return s.find("subjects", "id", id); }

    JsonObject bankOf(JsonObject subject) { return s.find("banks", "id", num(subject, "bank_id")); }

    /** The top-level chapter holding a chapter or section id. */
    JsonObject chapter(int id) {
        for (JsonObject c : list(s.seed, "chapters")) {
            if (num(c, "id") == id) return c;
            for (JsonObject sec : list(c, "sections")) if (num(sec, "id") == id) return c;
        }
        return null;
    }

    String nodeTitle(int id) {
        for (JsonObject c : list(s.seed, "chapters")) {
            if (num(c, "id") == id) return str(c, "title");
            for (JsonObject sec : list(c, "sections")) if (num(sec, "id") == id) return str(sec, "title");
        }
        return "";
    }

    /** Questions of a chapter (with its sections) or of one section. */
    List<JsonObject> questionsIn(int id) {
        JsonObject c = chapter(id);
        List<JsonObject> out = new ArrayList<>();
        if (c == null) return out;
        boolean whole = num(c, "id") == id;
        for (JsonObject qq : list(s.seed, "questions")) {
            int cid = num(qq, "chapter_id");
            if (cid == id || (whole && chapter(cid) == c)) out.add(qq);
        }
        return out;
    }

    List<JsonObject> questionsOfSubject(int sid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(s.seed, "chapters")) if (num(c, "subject_id") == sid) out.addAll(questionsIn(num(c, "id")));
        return out;
    }

    int subjectOfQuestion(JsonObject qq) { JsonObject c = chapter(num(qq, "chapter_id")); return c == null ? 0 : num(c, "subject_id"); }

    Map<Integer, Ans> practice(User u) { return u == null ? new HashMap<>() : answers.computeIfAbsent(u.id, k -> new HashMap<>()); }

    LinkedHashSet<Integer> wrongOf(User u) { return wrong.computeIfAbsent(u.id, k -> new LinkedHashSet<>()); }

    int done(User u, List<JsonObject> qs) {
        Map<Integer, Ans> m = practice(u);
        int n = 0;
        for (JsonObject qq : qs) if (m.containsKey(num(qq, "id"))) n++;
        return n;
    }

    /** Judges an answer against the stored one, as the app's own keys are built (A-D joined, blanks joined by "；"). */
    static boolean judge(JsonObject qq, String answer) {
        String a = answer == null ? "" : answer.trim(), c = str(qq, "correct_option").trim();
        switch (num(qq, "type_id")) {
            case 2: case 3: char[] x = a.toUpperCase().toCharArray(), y = c.toUpperCase().toCharArray(); Arrays.sort(x); Arrays.sort(y); return Arrays.equals(x, y);
            case 5: {
                String[] p = a.split("；"), w = c.split("；");
                if (p.length != w.length) return false;
                for (int i = 0; i < p.length; i++) if (!p[i].trim().equals(w[i].trim())) return false;
                return true;
            }
            case 6: return !a.isEmpty();
            default: return a.equalsIgnoreCase(c);
        }
    }

    JsonObject qView(JsonObject qq, Ans a) {
        JsonObject o = s.pubObj(qq);
        JsonObject c = chapter(num(qq, "chapter_id"));
        JsonObject sub = c == null ? null : subject(num(c, "subject_id"));
        o.addProperty("question_id", num(qq, "id"));
        o.addProperty("qb_id", num(qq, "id"));
        o.add("image_ids", new JsonArray());
        o.addProperty("answer", a == null ? "" : a.answer);
        o.addProperty("userAnswer", a == null ? "" : a.answer);
        o.addProperty("is_done", a == null ? 0 : 1);
        o.addProperty("isRight", a != null && a.right ? 1 : 0);
        o.addProperty("subject_id", c == null ? 0 : num(c, "subject_id"));
        o.addProperty("show_title", sub == null ? "" : str(sub, "title"));
        o.add("chapter_list", arrOf(obj("mode", 1, "title", c == null ? "" : str(c, "title"), "chapter_id", num(qq, "chapter_id"))));
        return o;
    }

    static JsonArray arrOf(JsonElement... es) { JsonArray a = new JsonArray(); for (JsonElement e : es) a.add(e); return a; }

    static String typeName(int t) { return t > 0 && t < TYPE_NAME.length ? TYPE_NAME[t] : "其他"; }

    /** Sections by question type, as the practice pages show them. */
    JsonArray byType(List<JsonObject> qs, Map<Integer, Ans> shown) {
        Map<Integer, JsonArray> m = new LinkedHashMap<>();
        for (JsonObject qq : qs) m.computeIfAbsent(num(qq, "type_id"), k -> new JsonArray()).add(qView(qq, shown == null ? null : shown.get(num(qq, "id"))));
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : m.entrySet())
            out.add(obj("title", typeName(e.getKey()), "summary", "共" + e.getValue().size() + "题", "questionList", e.getValue()));
        return out;
    }

    // ---- sellable chapters and exams (goods_type 9)

    JsonObject sellable(String sn) {
        for (JsonObject c : list(s.seed, "chapters")) if (sn.equals(str(c, "goods_sn"))) return goodsOf(c, num(c, "id"), 1, str(c, "title"));
        for (JsonObject e : list(s.seed, "exams")) if (sn.equals(str(e, "goods_sn"))) return goodsOf(e, num(e, "id"), num(e, "mode"), str(e, "title"));
        return null;
    }

    private JsonObject goodsOf(JsonObject src, int id, int mode, String title) {
        JsonObject sub = subject(num(src, "subject_id")), bank = bankOf(sub);
        return obj("goods_sn", str(src, "goods_sn"), "goods_type", 9, "id", id, "title", title, "goods_name", str(sub, "title") + "·" + title,
                "price", str(src, "price"), "thumb", str(bank, "thumb"), "mode", mode, "subject_id", num(sub, "id"), "subject_title", str(sub, "title"), "is_alone", 1);
    }

    boolean chapterLocked(User u, JsonObject c) {
        return dec(c, "price").signum() > 0 && !s.shop.owns(u, str(c, "goods_sn"));
    }

    JsonObject chapterView(User u, JsonObject c) {
        JsonObject sub = subject(num(c, "subject_id"));
        List<JsonObject> qs = questionsIn(num(c, "id"));
        JsonArray secs = new JsonArray();
        for (JsonObject sec : list(c, "sections")) {
            List<JsonObject> sq = questionsIn(num(sec, "id"));
            secs.add(obj("id", num(sec, "id"), "title", str(sec, "title"), "question_number", sq.size(), "done_question_number", done(u, sq),
                    "mode", 1, "subject_id", num(c, "subject_id"), "state", 0));
        }
        return obj("id", num(c, "id"), "title", str(c, "title"), "price", str(c, "price"), "goods_sn", str(c, "goods_sn"), "mode", 1, "state", 0,
                "is_must_buy", chapterLocked(u, c) ? 1 : 0, "question_number", qs.size(), "done_question_number", done(u, qs),
                "subject_id", num(c, "subject_id"), "subject_title", str(sub, "title"), "bank_id", num(sub, "bank_id"), "section", secs, "children", secs);
    }

    /** A package's question bank, shaped like a course item. */
    JsonObject subjectGoods(int sid) {
        JsonObject sub = subject(sid), bank = bankOf(sub);
        return obj("id", sid, "subject_id", sid, "bank_id", num(sub, "bank_id"), "goods_name", str(bank, "title") + "·" + str(sub, "title"), "title", str(sub, "title"),
                "thumb", str(bank, "thumb"), "goods_type", 9, "goods_type_text", "题库", "question_count", questionsOfSubject(sid).size(),
                "price", money(dec(bank, "price")));
    }

    JsonArray questionHits(String kw) {
        JsonArray out = new JsonArray();
        for (JsonObject qq : list(s.seed, "questions")) if (!kw.isEmpty() && str(qq, "title").toLowerCase().contains(kw)) {
            JsonObject sub = subject(subjectOfQuestion(qq));
            out.add(obj("id", num(qq, "id"), "chapter_id", num(qq, "chapter_id"), "title", str(qq, "title"), "mode", 1, "type_id", num(qq, "type_id"),
                    "subject_id", num(sub, "id"), "subject_title", str(sub, "title")));
        }
        return out;
    }

    // ================================================================== banks, subjects, menus, my bank

    private void routeBank() {
        s.on("/v1/getBankCategoryList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list(s.seed, "bank_categories")) {
                JsonArray banks = new JsonArray();
                for (int bid : ints(c, "_banks")) {
                    JsonObject b = s.find("banks", "id", bid);
                    List<Integer> subs = ints(b, "_subjects");
                    banks.add(obj("id", bid, "title", str(b, "title"), "cate_id", num(c, "id"), "thumb", str(b, "thumb"), "subject_id", subs.isEmpty() ? 0 : subs.get(0)));
                }
                out.add(obj("id", num(c, "id"), "title", str(c, "title"), "bank", banks));
            }
            return out;
        });
        s.on("/v1/getSubjectListByBank", r -> {
            JsonObject b = s.find("banks", "id", r.i("bank_id", 0));
            if (b == null) throw new ApiError(404, "题库不存在");
            JsonArray subs = new JsonArray();
            for (int sid : ints(b, "_subjects")) subs.add(obj("id", sid, "title", str(subject(sid), "title"), "bank_id", num(b, "id")));
            return obj("detail", obj("id", num(b, "id"), "title", str(b, "title"), "icon", str(b, "thumb")), "subjectList", subs);
        });
        s.on("/v1/getSubjectDetail", r -> {
            User u = r.user();
            int sid = r.i("subject_id", 0);
            JsonObject sub = subject(sid);
            if (sub == null) throw new ApiError(404, "科目不存在");
            if (u != null) lastSubject.put(u.id, sid);
            List<JsonObject> chapters = new ArrayList<>();
            for (JsonObject c : list(s.seed, "chapters")) if (num(c, "subject_id") == sid) chapters.add(chapterView(u, c));
            List<JsonObject> all = questionsOfSubject(sid);
            int d = done(u, all);
            return obj("subject_id", sid, "subject_title", str(sub, "title"), "question_number", all.size(), "done_question_number", d,
                    "percentage", all.isEmpty() ? "0" : new BigDecimal(d * 100).divide(new BigDecimal(all.size()), 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                    "chapterList", pagedObj(chapters, r),
                    "share", obj("share_url", str(s.seed.getAsJsonObject("config"), "share_base") + "?subject_id=" + sid, "subject_title", str(sub, "title"),
                            "share_icon_path", str(bankOf(sub), "thumb")));
        });
        s.on("/v1/getCustomMenuList", r -> {
            User u = r.user();
            int sid = r.i("subject_id", 0);
            if (subject(sid) == null) throw new ApiError(404, "科目不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : list(s.seed, "menus")) {
                int id = num(m, "id"), n = 0;
                if (id == -1) { if (u != null) for (int qid : wrongOf(u)) if (subjectOfQuestion(q(qid)) == sid) n++; }
                else for (JsonObject e : list(s.seed, "exams")) if (num(e, "subject_id") == sid && num(e, "menu_id") == id) n++;
                out.add(obj("id", id, "name", str(m, "name"), "mode", num(m, "mode"), "num", n));
            }
            return pagedList(out, r);
        });
        s.on("/v1/myChapterList", r -> {
            User u = r.need();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : list(s.seed, "chapters")) {
                boolean bought = dec(c, "price").signum() > 0 && s.shop.owns(u, str(c, "goods_sn"));
                if (bought || done(u, questionsIn(num(c, "id"))) > 0) items.add(chapterView(u, c));
            }
            for (JsonObject e : list(s.seed, "exams")) {
                int eid = num(e, "id");
                Rec open = openRecord(u.id, eid);
                boolean touched = open != null || myExams.contains(u.id + "|" + eid) || (dec(e, "price").signum() > 0 && s.shop.owns(u, str(e, "goods_sn")));
                for (Rec rec : records.values()) touched |= rec.user == u.id && "exam".equals(rec.kind) && rec.ref == eid;
                if (touched) {
                    JsonObject o = examItem(u, e);
                    o.addProperty("exam_id", open == null ? 0 : open.id);
                    items.add(o);
                }
            }
            int sid = lastSubject.getOrDefault(u.id, items.isEmpty() ? 1 : num(items.get(0), "subject_id"));
            JsonObject sub = subject(sid);
            List<JsonObject> all = questionsOfSubject(sid);
            JsonObject o = pagedObj(items, r);
            o.addProperty("wrong_number", wrongOf(u).size());
            o.add("subject", obj("id", sid, "title", str(sub, "title"), "done_question_number", done(u, all), "question_number", all.size(), "bank_id", num(sub, "bank_id")));
            return o;
        });
    }

    // ================================================================== practice, wrong answers

    Rec practiceRecord(User u, int chapterId) {
        for (Rec rec : records.values()) if (rec.user == u.id && "practice".equals(rec.kind) && rec.ref == chapterId && !rec.finished) return rec;
        Rec rec = new Rec(); rec.id = s.nextId(); rec.user = u.id; rec.kind = "practice"; rec.ref = chapterId; rec.created = s.now();
        records.put(rec.id, rec);
        return rec;
    }

    List<JsonObject> filtered(User u, int id, int typeId, int cate) {
        List<JsonObject> out = new ArrayList<>();
        Map<Integer, Ans> m = practice(u);
        for (JsonObject qq : questionsIn(id)) {
            int qid = num(qq, "id");
            if (typeId != 0 && num(qq, "type_id") != typeId) continue;
            if (cate == 1 && m.containsKey(qid)) continue;
            if (cate == 2 && !m.containsKey(qid)) continue;
            if (cate == 3 && (u == null || !wrongOf(u).contains(qid))) continue;
            out.add(qq);
        }
        return out;
    }

    private void routePractice() {
        s.on("/v1/getPracticeNumber", r -> {
            User u = r.user();
            int id = r.i("id", 0), cate = r.i("cate", 0);
            if (chapter(id) == null) throw new ApiError(404, "章节不存在");
            JsonArray cates = new JsonArray();
            String[] names = {"全部题目", "未做题目", "已做题目", "错题"};
            for (int i = 0; i < names.length; i++) cates.add(obj("cate", i, "title", names[i], "question_number", filtered(u, id, 0, i).size()));
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (JsonObject qq : questionsIn(id)) counts.put(num(qq, "type_id"), 0);
            for (JsonObject qq : filtered(u, id, 0, cate)) counts.merge(num(qq, "type_id"), 1, Integer::sum);
            JsonArray kinds = new JsonArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) kinds.add(obj("id", e.getKey(), "title", typeName(e.getKey()), "question_number", e.getValue()));
            return obj("cateList", cates, "data", kinds, "limitList", Arrays.asList("5", "10", "20", "50"));
        });
        s.on("/v1/getPracticeList", r -> {
            User u = r.need();
            int id = r.i("id", 0);
            JsonObject c = chapter(id);
            if (c == null) throw new ApiError(404, "章节不存在");
            if (chapterLocked(u, c)) throw new ApiError(400, "请先购买该章节");
            lastSubject.put(u.id, num(c, "subject_id"));
            List<JsonObject> qs = filtered(u, id, r.i("type_id", 0), r.i("cate", 0));
            Object[] p = page(qs, r);
            @SuppressWarnings("unchecked") List<JsonObject> pageItems = (List<JsonObject>) p[0];
            JsonObject o = (JsonObject) p[1];
            o.addProperty("exam_id", practiceRecord(u, id).id);
            o.add("data", byType(pageItems, null));
            return o;
        });
        s.on("/v1/getQuestionDetail", r -> {
            JsonObject qq = q(r.i("id", 0));
            if (qq == null) throw new ApiError(404, "试题不存在");
            User u = r.user();
            JsonObject c = chapter(num(qq, "chapter_id"));
            if (u != null && c != null && chapterLocked(u, c)) throw new ApiError(400, "请先购买该章节");
            return qView(qq, practice(u).get(num(qq, "id")));
        });
        s.on("/v1/doPracticeQuestion", r -> {
            User u = r.need();
            JsonObject qq = q(r.i("id", 0));
            if (qq == null) throw new ApiError(404, "试题不存在");
            String answer = r.req("answer", "答案");
            Ans a = answer(u, qq, answer);
            Rec rec = records.get(r.i("exam_id", 0));
            if (rec != null && rec.user == u.id && "exam".equals(rec.kind)) {
                if (rec.finished) throw new ApiError(400, "考试已交卷");
                if (!examQuestions(s.find("exams", "id", rec.ref)).contains(num(qq, "id"))) throw new ApiError(400, "试题不属于该试卷");
                rec.answers.put(a.qid, a);
            } else {
                if (rec != null && rec.user == u.id) rec.answers.put(a.qid, a);
                practice(u).put(a.qid, a);
            }
            Reply rp = new Reply(a.right ? "回答正确" : "回答错误", a.right ? "回答正确" : "回答错误");
            rp.extra.addProperty("is_right", a.right ? 1 : 0);
            return rp;
        });
        s.on("/v1/doPracticeErrorQuestion", r -> {
            User u = r.need();
            JsonObject qq = q(r.i("id", 0));
            if (qq == null) throw new ApiError(404, "试题不存在");
            Ans a = answer(u, qq, r.req("answer", "答案"));
            corrections.add(a);
            Reply rp = new Reply(a.right ? "回答正确" : "回答错误", a.right ? "回答正确" : "回答错误");
            rp.extra.addProperty("is_right", a.right ? 1 : 0);
            return rp;
        });
        s.on("/v1/errorList", r -> {
            User u = r.need();
            int sid = r.i("subject_id", -1);
            List<JsonObject> qs = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(wrongOf(u));
            for (int i = ids.size() - 1; i >= 0; i--) { JsonObject qq = q(ids.get(i)); if (sid == -1 || subjectOfQuestion(qq) == sid) qs.add(qq); }
            Object[] p = page(qs, r);
            @SuppressWarnings("unchecked") List<JsonObject> items = (List<JsonObject>) p[0];
            JsonArray list = new JsonArray();
            for (JsonObject qq : items) {
                JsonObject v = qView(qq, null);
                int tries = 0, rights = 0;
                for (Ans a : corrections) if (a.user == u.id && a.qid == num(qq, "id")) { tries++; if (a.right) rights++; }
                v.addProperty("error_count", tries - rights);
                v.addProperty("right_count", rights);
                list.add(v);
            }
            JsonObject o = (JsonObject) p[1];
            o.addProperty("exam_id", 0);
            o.add("data", items.isEmpty() ? new JsonArray() : arrOf(obj("title", "错题本", "summary", "共" + qs.size() + "题", "questionList", list)));
            return o;
        });
        s.on("/v1/delError", r -> {
            User u = r.need();
            if (!wrongOf(u).remove(r.i("question_id", 0))) throw new ApiError(404, "错题不存在");
            return msg("移除成功");
        });
        s.on("/v1/clearRecord", r -> {
            User u = r.need();
            int id = r.i("id", 0);
            if (chapter(id) == null) throw new ApiError(404, "章节不存在");
            for (JsonObject qq : questionsIn(id)) practice(u).remove(num(qq, "id"));
            for (Rec rec : records.values()) if (rec.user == u.id && "practice".equals(rec.kind) && rec.ref == id) rec.finished = true;
            return msg("清除记录成功");
        });
        s.on("/v1/pdfError", r -> {
            User u = r.need();
            int sid = r.i("subject_id", 0);
            List<String> lines = new ArrayList<>();
            JsonObject sub = subject(sid);
            lines.add("Wrong questions - subject " + sid + " - user " + u.id + " - " + fmt(s.now(), "yyyy-MM-dd HH:mm"));
            int n = 0;
            for (int qid : wrongOf(u)) {
                JsonObject qq = q(qid);
                if (subjectOfQuestion(qq) != sid) continue;
                Ans last = practice(u).get(qid);
                lines.add(++n + ". Q" + qid + " (type " + num(qq, "type_id") + ")  yours: " + (last == null ? "-" : last.answer) + "  correct: " + str(qq, "correct_option"));
            }
            if (sub == null || n == 0) throw new ApiError(400, "暂无错题");
            String key = "pdf/wrong_" + u.id + "_" + sid + "_" + s.nextId() + ".pdf";
            pdfs.put(key, pdf(lines));
            return obj("data", "files/" + key, "count", n);
        });
    }

    Ans answer(User u, JsonObject qq, String answer) {
        Ans a = new Ans(); a.user = u.id; a.qid = num(qq, "id"); a.answer = answer; a.right = judge(qq, answer); a.time = s.now();
        if (!a.right) wrongOf(u).add(a.qid);
        return a;
    }

    /** A one-page PDF (Helvetica) listing the lines; characters outside ASCII are shown as '?'. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 16 TL\n");
        for (String l : lines) {
            StringBuilder e = new StringBuilder();
            for (char ch : l.toCharArray()) e.append(ch > 126 || ch < 32 ? '?' : ch == '(' || ch == ')' || ch == '\\' ? "\\" + ch : String.valueOf(ch));
            text.append('(').append(e).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int at = out.size();
        write(out, xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + at + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) { byte[] b = s.getBytes(StandardCharsets.ISO_8859_1); out.write(b, 0, b.length); }

    // ================================================================== exams

    static List<Integer> examQuestions(JsonObject e) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject sec : list(e, "sections")) out.addAll(ints(sec, "questions"));
        return out;
    }

    static int totalScore(JsonObject e) {
        int t = 0;
        for (JsonObject sec : list(e, "sections")) t += num(sec, "score") * ints(sec, "questions").size();
        return t;
    }

    Rec openRecord(int user, int examId) {
        for (Rec rec : records.values()) if (rec.user == user && "exam".equals(rec.kind) && rec.ref == examId && !rec.finished) return rec;
        return null;
    }

    JsonObject exam(Req r) {
        JsonObject e = s.find("exams", "id", r.i("id", 0));
        if (e == null) throw new ApiError(404, "试卷不存在");
        return e;
    }

    Rec record(User u, Req r, int examId) {
        Rec rec = records.get(r.i("exam_id", 0));
        if (rec == null || rec.user != u.id || !"exam".equals(rec.kind) || rec.ref != examId) throw new ApiError(404, "考试记录不存在");
        return rec;
    }

    JsonObject examItem(User u, JsonObject e) {
        Rec open = u == null ? null : openRecord(u.id, num(e, "id"));
        return obj("id", num(e, "id"), "title", str(e, "title"), "goods_sn", str(e, "goods_sn"), "price", str(e, "price"), "mode", num(e, "mode"),
                "is_must_buy", dec(e, "price").signum() > 0 && !s.shop.owns(u, str(e, "goods_sn")) ? 1 : 0,
                "question_count", examQuestions(e).size(), "question_number", examQuestions(e).size(), "answer_time", num(e, "answer_time"),
                "total_score", totalScore(e), "no_end_exam", open != null ? 1 : 0, "do_question_number", open == null ? 0 : open.answers.size(),
                "done_question_number", open == null ? 0 : open.answers.size(), "subject_id", num(e, "subject_id"), "subject_title", str(subject(num(e, "subject_id")), "title"),
                "bank_id", num(subject(num(e, "subject_id")), "bank_id"), "state", 0);
    }

    JsonObject paper(JsonObject e, Rec rec) {
        JsonArray secs = new JsonArray();
        for (JsonObject sec : list(e, "sections")) {
            JsonArray qs = new JsonArray();
            for (int qid : ints(sec, "questions")) qs.add(qView(q(qid), rec.answers.get(qid)));
            secs.add(obj("title", str(sec, "title"), "summary", str(sec, "summary"), "questionList", qs));
        }
        int at = num(e, "answer_time");
        return obj("exam_id", rec.id, "id", num(e, "id"), "title", str(e, "title"), "last_page", 1, "total", examQuestions(e).size(),
                "exam_time", obj("answer_time", at, "remaining_time", Math.max(0, at - rec.useTime)), "data", secs);
    }

    private void routeExams() {
        s.on("/v1/getExamList", r -> {
            User u = r.user();
            int sid = r.i("subject_id", 0), menu = r.i("menu_id", 0), mode = r.i("mode", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : list(s.seed, "exams"))
                if (num(e, "subject_id") == sid && (menu > 0 ? num(e, "menu_id") == menu : mode == 0 || num(e, "mode") == mode)) l.add(examItem(u, e));
            return pagedList(l, r);
        });
        s.on("/v1/getExamDetail", r -> {
            User u = r.need();
            JsonObject e = exam(r);
            if (dec(e, "price").signum() > 0 && !s.shop.owns(u, str(e, "goods_sn"))) throw new ApiError(400, "请先购买该试卷");
            Rec rec = openRecord(u.id, num(e, "id"));
            if (rec == null) {
                rec = new Rec(); rec.id = s.nextId(); rec.user = u.id; rec.kind = "exam"; rec.ref = num(e, "id"); rec.created = s.now();
                records.put(rec.id, rec);
            }
            lastSubject.put(u.id, num(e, "subject_id"));
            return paper(e, rec);
        });
        s.on("/v1/saveUserExamTime", r -> {
            User u = r.need();
            Rec rec = record(u, r, num(exam(r), "id"));
            if (rec.finished) throw new ApiError(400, "考试已交卷");
            rec.useTime = Math.max(0, r.i("use_time", 0));
            return msg("保存成功");
        });
        s.on("/v1/saveUserRecordExam", r -> {
            User u = r.need();
            JsonObject e = exam(r);
            Rec rec = record(u, r, num(e, "id"));
            if (rec.finished) throw new ApiError(400, "考试已交卷");
            rec.useTime = Math.max(rec.useTime, r.i("use_time", 0));
            int total = 0, right = 0, wrongN = 0, score = 0;
            JsonArray main = new JsonArray();
            for (JsonObject sec : list(e, "sections")) {
                int sr = 0, se = 0, per = num(sec, "score");
                for (int qid : ints(sec, "questions")) {
                    Ans a = rec.answers.get(qid);
                    if (a != null && a.right) sr++; else se++;
                }
                total += sr + se; right += sr; wrongN += se; score += sr * per;
                main.add(obj("title", str(sec, "title"), "right_number", sr, "error_number", se, "right_score", sr * per, "total_score", per * (sr + se)));
            }
            rec.finished = true;
            rec.result = obj("id", num(e, "id"), "exam_id", rec.id, "total_question_number", total, "right_question_number", right, "error_question_number", wrongN,
                    "total_score", totalScore(e), "right_score", score, "use_time", rec.useTime, "main_list", main);
            return ok(rec.result, "交卷成功");
        });
        s.on("/v1/clearExamRecord", r -> {
            User u = r.need();
            int eid = num(exam(r), "id");
            boolean redo = r.i("is_redo", 0) == 1;
            int n = 0;
            for (Rec rec : new ArrayList<>(records.values()))
                if (rec.user == u.id && "exam".equals(rec.kind) && rec.ref == eid && (!rec.finished || !redo)) { records.remove(rec.id); n++; }
            if (n == 0) throw new ApiError(404, "没有可清除的考试记录");
            return msg(redo ? "已清除作答记录，请重新开始" : "考试记录已清除");
        });
        s.on("/v1/readParse", r -> {
            User u = r.need();
            JsonObject e = exam(r);
            Rec rec = record(u, r, num(e, "id"));
            if (!rec.finished) throw new ApiError(400, "交卷后才能查看解析");
            return paper(e, rec);
        });
        s.on("/v1/addExam", r -> {
            User u = r.need();
            JsonObject e = exam(r);
            if (r.i("subject_id", num(e, "subject_id")) != num(e, "subject_id")) throw new ApiError(400, "试卷不属于该科目");
            if (!myExams.add(u.id + "|" + num(e, "id"))) throw new ApiError(400, "已添加到我的题库");
            return msg("添加成功");
        });
    }

    // ================================================================== articles

    List<JsonObject> articlesNewest() {
        List<JsonObject> l = list(s.seed, "articles");
        l.sort(Comparator.comparingInt(a -> num(a, "days_ago")));
        return l;
    }

    JsonObject articleItem(JsonObject a) {
        String t = fmt(s.t0 - num(a, "days_ago") * 86400L, "yyyy-MM-dd");
        return obj("id", num(a, "id"), "title", str(a, "title"), "thumb", str(a, "thumb"), "cate_id", num(a, "cate_id"),
                "views", num(a, "views") + articleViews.getOrDefault(num(a, "id"), 0), "update_time_text", t, "wap_update_time_text", t);
    }

    List<JsonObject> articleHits(String kw, int tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articlesNewest())
            if (tag != 0 ? ints(a, "_tags").contains(tag) : !kw.isEmpty() && (str(a, "title") + str(a, "seo_description")).toLowerCase().contains(kw)) out.add(articleItem(a));
        return out;
    }

    private void routeArticles() {
        s.on("/v1/cateLists", r -> pub(s.seed.get("article_categories")));
        s.on("/v1/articleTagList", r -> pub(s.seed.get("article_tags")));
        s.on("/v1/articleList", r -> {
            int cate = r.i("cate_id", -1);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : articlesNewest()) if (cate == -1 || num(a, "cate_id") == cate) l.add(articleItem(a));
            JsonObject o = pagedObj(l, r);
            o.add("banner", pub(s.seed.get("info_banner")));
            o.add("categorys", pub(s.seed.get("article_categories")));
            return o;
        });
        s.on("/v1/tagArticleList", r -> {
            int tag = r.i("id", 0);
            JsonObject t = s.find("article_tags", "id", tag);
            if (t == null) throw new ApiError(404, "标签不存在");
            JsonObject o = pagedObj(articleHits("", tag), r);
            for (Map.Entry<String, JsonElement> e : s.shop.search(r.user(), "", tag).entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("title", str(t, "title"));
            return o;
        });
        s.on("/v1/articleLine", r -> {
            int id = r.i("id", 0);
            List<JsonObject> all = articlesNewest();
            int idx = -1;
            for (int i = 0; i < all.size(); i++) if (num(all.get(i), "id") == id) idx = i;
            if (idx < 0) throw new ApiError(404, "资讯不存在");
            JsonObject a = all.get(idx);
            articleViews.merge(id, 1, Integer::sum);
            JsonObject o = s.pubObj(a);
            o.remove("days_ago");
            for (Map.Entry<String, JsonElement> e : articleItem(a).entrySet()) o.add(e.getKey(), e.getValue());
            JsonArray tags = new JsonArray();
            for (int tid : ints(a, "_tags")) tags.add(pub(s.find("article_tags", "id", tid)));
            o.add("tags", tags);
            o.add("pro_article", idx > 0 ? obj("id", num(all.get(idx - 1), "id"), "title", str(all.get(idx - 1), "title")) : obj("id", 0));
            o.add("next_article", idx + 1 < all.size() ? obj("id", num(all.get(idx + 1), "id"), "title", str(all.get(idx + 1), "title")) : obj("id", 0));
            JsonArray others = new JsonArray();
            for (JsonObject x : all) if (num(x, "cate_id") == num(a, "cate_id") && num(x, "id") != id) others.add(articleItem(x));
            o.add("other_articles", others);
            o.addProperty("h5_link", str(s.seed.getAsJsonObject("config"), "share_base") + "?article_id=" + id);
            return o;
        });
    }

    /** Merge of accounts: practice, wrong answers and exam records move from `from` to `to`. */
    void moveUser(int from, int to) {
        Map<Integer, Ans> a = answers.remove(from);
        if (a != null) for (Map.Entry<Integer, Ans> e : a.entrySet()) { e.getValue().user = to; answers.computeIfAbsent(to, k -> new HashMap<>()).putIfAbsent(e.getKey(), e.getValue()); }
        LinkedHashSet<Integer> w = wrong.remove(from);
        if (w != null) wrong.computeIfAbsent(to, k -> new LinkedHashSet<>()).addAll(w);
        for (Ans c : corrections) if (c.user == from) c.user = to;
        for (Rec rec : records.values()) if (rec.user == from) rec.user = to;
        for (String k : new ArrayList<>(myExams)) if (k.startsWith(from + "|")) { myExams.remove(k); myExams.add(to + k.substring(k.indexOf('|'))); }
        Integer ls = lastSubject.remove(from);
        if (ls != null) lastSubject.putIfAbsent(to, ls);
    }
}
