/*
 * Stands in for the backend's quiz endpoints: the quiz units of a book, their questions, submitted
 * results and the result history, for the signed API (exerunit2, exerlist, submitjsontest,
 * getexerrecord) and the member API (get_quiz_units, get_quiz_items, add_user_quiz). The questions
 * are data/quiz.json: per unit its book, name and questions of every type. The first unit of a book is
 * free; the others open once the user has paid. Results are kept per unit while the server runs.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class QuizApi {
    /** The media host answers "download?...&filename=name" with a placeholder file. */
    private static final String MEDIA = "http://media.example/v3/Ufiles/download?unitid=";
    private static final String[] TYPE_NAMES = {"", "选择题", "图片选择题", "排序题", "听力选择题", "匹配题", "图片匹配题", "",
            "完形填空", "填空题", "翻译题", "提示填空题", "改写句子题", "完成句子题"};

    /** One submitted quiz. */
    static final class Result {
        final int id;
        final int userId;
        final String time;
        final int seconds;
        final int score;

        Result(int userId, int seconds, int score) {
            this.id = SEQUENCE.incrementAndGet();
            this.userId = userId;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.seconds = seconds;
            this.score = score;
        }
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    /** unit id -> results of every user, oldest first */
    private static final Map<Integer, List<Result>> RESULTS = new ConcurrentHashMap<>();

    private QuizApi() {
    }

    static void register() {
        // [unit id if open else 0, unit id, name, desc, question count, purchased, speed, accuracy,
        // progress, basic words]
        Backend.signed("v3/exerdata/exerunit2", p -> {
            Store.User user = Store.of(p);
            List<List<Object>> rows = new ArrayList<>();
            for (JSONObject unit : units(p.get("bookid"))) {
                int id = unit.getIntValue("id");
                List<Result> mine = results(id, user.id);
                double accuracy = 0;
                for (Result result : mine) {
                    accuracy += result.score / (double) mine.size();
                }
                rows.add(Arrays.asList(open(user, unit) ? id : 0, id, unit.getString("name"), "",
                        unit.getJSONArray("questions").size(), PayApi.paid(user) ? 1 : 0, "0.0%",
                        String.format("%.1f%%", accuracy), mine.isEmpty() ? "0.0%" : "100.0%", unit.getIntValue("basic")));
            }
            return rows;
        });
        // [id, type, question, items, itemsurl, answer, media names, media address, analysis,
        // explanation, meaning], count questions of the unit, shuffled when random is "1"
        Backend.signed("v3/exerdata/exerlist", p -> {
            Store.User user = Store.of(p);
            JSONObject unit = openUnit(user, p.get("unitid"));
            if (unit == null) {
                throw new Backend.Refused(1, "请先购买本课本");
            }
            List<List<Object>> rows = new ArrayList<>();
            JSONArray questions = unit.getJSONArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JSONObject q = questions.getJSONObject(i);
                rows.add(Arrays.asList(unit.getIntValue("id") * 100 + i, q.getIntValue("type"), text(q, "question", "\r\n"),
                        options(q, unit, "\r\n"), "", q.getString("answer"), text(q, "media", "\r\n"), MEDIA + unit.getIntValue("id"),
                        text(q, "analysis", ""), text(q, "explanation", ""), text(q, "translation", "")));
            }
            if ("1".equals(p.get("random"))) {
                // the same order for the same user's n-th set of the unit, so that a run can be repeated
                int n = user.get("exerlist" + unit.getIntValue("id"), AtomicInteger::new).getAndIncrement();
                Collections.shuffle(rows, new Random(31L * user.id + n));
            }
            int count = Backend.toInt(p.getOrDefault("count", "20"));
            return rows.subList(0, Math.min(count > 0 ? count : rows.size(), rows.size()));
        });
        Backend.signed("v3/exerdata/submitjsontest", p -> {
            Store.User user = Store.of(p);
            int unitId = Backend.toInt(p.get("unitid"));
            add(unitId, new Result(user.id, Backend.toInt(p.get("usetimes")), Backend.toInt(p.get("rightrate"))));
            return history(unitId, user.id);
        });
        Backend.signed("v3/exerdata/getexerrecord", p -> history(Backend.toInt(p.get("unitid")), Store.of(p).id));
        // units as Chapter {title, subtitle = unit id, score = unit id if open else 0, position = basic
        // words, items = question ids}
        Backend.form("get_nce/get_quiz_units", p -> {
            Store.User user = Store.of(p);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JSONObject unit : units(p.get("book_id"))) {
                int id = unit.getIntValue("id");
                List<Integer> items = new ArrayList<>();
                for (int i = 0; i < unit.getJSONArray("questions").size(); i++) {
                    items.add(id * 100 + i);
                }
                Map<String, Object> chapter = new LinkedHashMap<>();
                chapter.put("title", unit.getString("name"));
                chapter.put("subtitle", String.valueOf(id));
                chapter.put("score", open(user, unit) ? id : 0);
                chapter.put("position", unit.getIntValue("basic"));
                chapter.put("items", items);
                list.add(chapter);
            }
            return JSON.toJSONString(list);
        });
        // ExerciseData {sections: [{id = type, title = type name, exercises}]}, the texts as the
        // quiz page reads them; a locked unit has no sections
        Backend.form("get_nce/get_quiz_items", p -> {
            JSONObject unit = openUnit(Store.of(p), p.get("unit_id"));
            Map<Integer, Map<String, Object>> sections = new LinkedHashMap<>();
            JSONArray questions = unit == null ? new JSONArray() : unit.getJSONArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JSONObject q = questions.getJSONObject(i);
                int type = q.getIntValue("type") == 16 ? 8 : q.getIntValue("type");
                String question = text(q, "question", "\n");
                String answer = q.getString("answer");
                if (type == 4) {
                    question += "^" + text(q, "explanation", "");
                } else if (type == 9) {
                    question = question.replace("___", "____");
                } else if (type == 11 || type == 13) {
                    question = question.replace("___", "________");
                }
                Map<String, Object> exercise = new LinkedHashMap<>();
                exercise.put("id", String.valueOf(unit.getIntValue("id") * 100 + i));
                exercise.put("type", String.valueOf(type));
                exercise.put("question", question);
                exercise.put("options", options(q, unit, "\n"));
                exercise.put("answer", answer);
                exercise.put("keyword", answer == null ? null : answer.split("/")[0]);
                exercise.put("source", text(q, "media", "\r\n"));
                exercise.put("audioUrl", MEDIA + unit.getIntValue("id"));
                exercise.put("analysis", text(q, "analysis", ""));
                exercise.put("translation", text(q, "translation", ""));
                Map<String, Object> section = sections.computeIfAbsent(type, t -> {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("id", t);
                    s.put("title", TYPE_NAMES[t]);
                    s.put("exercises", new ArrayList<>());
                    return s;
                });
                ((List<Object>) section.get("exercises")).add(exercise);
            }
            return JSON.toJSONString(Map.of("sections", new ArrayList<>(sections.values())));
        });
        // the unit's results as ExerciseContent {question = time, options = score, audioName = seconds}
        Backend.form("index.php/api/add_user_quiz", p -> {
            Store.User user = Store.of(p);
            int unitId = Backend.toInt(p.get("unit_id"));
            add(unitId, new Result(user.id, Backend.toInt(p.get("time_long")),
                    (int) Math.round(Double.parseDouble(p.getOrDefault("accuracy", "0")))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (List<Object> row : history(unitId, user.id)) {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("question", row.get(1));
                content.put("options", String.valueOf(row.get(3)));
                content.put("audioName", String.valueOf(row.get(2)));
                content.put("translation", String.valueOf(unitId));
                list.add(content);
            }
            return JSON.toJSONString(list);
        });
    }

    /** The user's results of the unit, newest first: [id, time, seconds, score, rank among all users]. */
    private static List<List<Object>> history(int unitId, int userId) {
        List<Result> all = RESULTS.getOrDefault(unitId, Collections.emptyList());
        List<List<Object>> rows = new ArrayList<>();
        for (Result result : results(unitId, userId)) {
            int rank = 1;
            for (Result other : all) {
                rank += other.score > result.score ? 1 : 0;
            }
            rows.add(0, Arrays.asList(result.id, result.time, result.seconds, result.score, String.valueOf(rank)));
        }
        return rows;
    }

    private static List<Result> results(int unitId, int userId) {
        List<Result> mine = new ArrayList<>();
        for (Result result : RESULTS.getOrDefault(unitId, Collections.emptyList())) {
            if (result.userId == userId) {
                mine.add(result);
            }
        }
        return mine;
    }

    private static void add(int unitId, Result result) {
        RESULTS.computeIfAbsent(unitId, u -> new CopyOnWriteArrayList<>()).add(result);
    }

    private static List<JSONObject> units(String bookId) throws IOException {
        return Backend.where(((JSONObject) Backend.json("quiz.json")).getJSONArray("units"), "book", bookId);
    }

    /** The unit with this id when the user may open it, else null. */
    private static JSONObject openUnit(Store.User user, String unitId) throws IOException {
        for (Object unit : ((JSONObject) Backend.json("quiz.json")).getJSONArray("units")) {
            if (((JSONObject) unit).getString("id").equals(String.valueOf(unitId).trim())) {
                return open(user, (JSONObject) unit) ? (JSONObject) unit : null;
            }
        }
        return null;
    }

    /** The first unit of each book is free, the others need a paid book. */
    private static boolean open(Store.User user, JSONObject unit) throws IOException {
        return units(unit.getString("book")).get(0).getIntValue("id") == unit.getIntValue("id") || PayApi.paid(user);
    }

    /**
     * The choices, one line each; for the picture page the download address of each picture, on
     * CRLF lines whoever the user is.
     */
    private static String options(JSONObject q, JSONObject unit, String separator) {
        if (q.getIntValue("type") != 6) {
            return text(q, "options", separator);
        }
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < q.getJSONArray("media").size(); i++) {
            lines.add(MEDIA + unit.getIntValue("id"));
        }
        return String.join("\r\n", lines);
    }

    /** A text field; a list is joined with the separator. */
    private static String text(JSONObject q, String field, String separator) {
        Object value = q.get(field);
        return value instanceof JSONArray ? String.join(separator, ((JSONArray) value).toJavaList(String.class))
                : value == null ? "" : value.toString();
    }
}
