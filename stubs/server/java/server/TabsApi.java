/*
 * Stands in for the backend's lesson, note, spoken-English and game endpoints. The sample data is
 * data/tabs.json: per book id its units (lesson sentences with audio file names, notes), spoken items
 * with video file names and game units with their words. Media URLs point at the media host, which
 * answers with placeholder files.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class TabsApi {
    private static final String MEDIA = "http://media.example/upload/";
    /** rjcz_video names the year by a code: 1 grade 7, 3 grade 8, 5 grade 9. */
    private static final Map<String, String> VIDEO_GRADES = Map.of("1", "七年级", "3", "八年级", "5", "九年级");

    private TabsApi() {
    }

    static void register() {
        // [lessonId, name, testpaperId, testpaperTitle, knowledgeId, knowledgeTitle, content]
        Backend.signed("v3/bookdata/textbookunit", p -> rows(book(p.get("bookid")).getJSONArray("units"),
                unit -> Arrays.asList(unit.getIntValue("id"), unit.getString("name"), "", "", 0, "", "")));
        // [sentenceId, English, Chinese, audio URL]
        Backend.signed("v3/bookdata/sentancelist", p -> {
            List<List<Object>> rows = new ArrayList<>();
            JSONArray sentences = unit(p.get("unitid")).getJSONArray("sentences");
            for (int i = 0; i < sentences.size(); i++) {
                JSONArray s = sentences.getJSONArray(i);
                rows.add(Arrays.asList(i + 1, s.getString(0), s.getString(1), MEDIA + "kewen/mp3/" + s.getString(2)));
            }
            return rows;
        });
        // [unitId, name, testpaperId, testpaperTitle]
        Backend.signed("v3/bookdata/noteunit", p -> rows(book(p.get("bookid")).getJSONArray("units"),
                unit -> Arrays.asList(unit.getIntValue("id"), unit.getString("name"), "", "")));
        // [title, content]
        Backend.signed("v3/bookdata/XBNotes", p -> unit(p.get("unitid")).getJSONArray("notes"));
        // the units as {label, width = book id, height = unit id}
        Backend.form("index.php/get_nce/get_diandu_sections", p -> {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (Object unit : book(p.get("book_id")).getJSONArray("units")) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("label", ((JSONObject) unit).getString("name"));
                section.put("width", Backend.toInt(p.get("book_id")));
                section.put("height", ((JSONObject) unit).getIntValue("id"));
                sections.add(section);
            }
            return JSON.toJSONString(sections);
        });
        // the notes of the unit at position unit_id as {key, value}
        Backend.form("index.php/get_nce/get_diandu_note_datas", p -> {
            JSONArray units = book(p.get("book_id")).getJSONArray("units");
            int position = Backend.toInt(p.get("unit_id"));
            List<Map<String, String>> notes = new ArrayList<>();
            if (position >= 0 && position < units.size()) {
                for (Object note : units.getJSONObject(position).getJSONArray("notes")) {
                    notes.add(Map.of("key", ((JSONArray) note).getString(0), "value", ((JSONArray) note).getString(1)));
                }
            }
            return JSON.toJSONString(notes);
        });
        // [id, Chinese title, English title, video file name, video URL]; the app adds "&filename=<file>"
        Backend.signed("v3/Transform/spokenlist", p -> spoken(book(p.get("bookid"))));
        Backend.form("get_nce/rjcz_video", p -> {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Object b : (JSONArray) Backend.json("books.json")) {
                if (((JSONObject) b).getString("grade").equals(VIDEO_GRADES.get(p.get("book_id")))) {
                    for (List<Object> item : spoken(book(((JSONObject) b).getString("id")))) {
                        videos.add(Map.of("translation", item.get(1), "phonetic", item.get(2), "word", item.get(3),
                                "soundUrl", item.get(4)));
                    }
                }
            }
            return JSON.toJSONString(videos);
        });
        // [unitId, name, word count]
        Backend.signed("v3/game/gameunit", p -> rows(book(p.get("bookid")).getJSONArray("games"),
                game -> Arrays.asList(game.getIntValue("id"), game.getString("name"), game.getJSONArray("words").size())));
        // [wordId, word, phonetic, meaning, audio file name, audio URL]; the app adds "&filename=<file>"
        Backend.signed("v3/game/gameword", p -> {
            for (Object b : books().values()) {
                for (Object game : ((JSONObject) b).getJSONArray("games")) {
                    if (((JSONObject) game).getString("id").equals(p.get("unitid"))) {
                        List<List<Object>> rows = new ArrayList<>();
                        for (Object word : ((JSONObject) game).getJSONArray("words")) {
                            List<Object> row = new ArrayList<>((JSONArray) word);
                            row.add(MEDIA + "word/mp3?id=" + row.get(0));
                            rows.add(row);
                        }
                        return rows;
                    }
                }
            }
            throw new Backend.Refused(1, "游戏单元不存在");
        });
    }

    private static List<List<Object>> rows(JSONArray items, Function<JSONObject, List<Object>> row) {
        List<List<Object>> rows = new ArrayList<>();
        for (Object item : items) {
            rows.add(row.apply((JSONObject) item));
        }
        return rows;
    }

    /** The book's spoken rows with their video URL added. */
    private static List<List<Object>> spoken(JSONObject book) {
        List<List<Object>> rows = new ArrayList<>();
        for (Object item : book.getJSONArray("spoken")) {
            List<Object> row = new ArrayList<>((JSONArray) item);
            row.add(MEDIA + "kouyu/mp4?id=" + row.get(0));
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject books() throws IOException {
        return (JSONObject) Backend.json("tabs.json");
    }

    private static JSONObject book(String id) throws IOException {
        JSONObject book = books().getJSONObject(String.valueOf(id).trim());
        if (book == null) {
            throw new Backend.Refused(1, "课本不存在");
        }
        return book;
    }

    private static JSONObject unit(String id) throws IOException {
        for (Object b : books().values()) {
            for (Object unit : ((JSONObject) b).getJSONArray("units")) {
                if (((JSONObject) unit).getString("id").equals(String.valueOf(id).trim())) {
                    return (JSONObject) unit;
                }
            }
        }
        throw new Backend.Refused(1, "单元不存在");
    }
}
