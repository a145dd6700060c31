/*
 * Stands in for the backend's word endpoints of the word tab: the word units of a book with their
 * studied counts, a unit's word list, a word of the book, the dictionary search and the online word
 * search, plus the word-task reports that mark words studied.
 * The words are data/words.json: "units" (id, book_id, name, name_zh, icon, basic) and "words"
 * named by the columns of COLUMNS, with "sentences" rows [English, Chinese, audio file].
 * A unit past the first three of its book is locked until the user has paid (PayApi).
 * A word counts as studied by a user once a word task names it.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class WordApi {
    /** Media base: the app adds "&filename=" and the file name. */
    static final String MEDIA = "http://media.example/v3/Ufiles/download?type=word";

    /** The columns of a word row (query1word, wordlist3); "" for a slot the app skips. */
    static final String[] COLUMNS = {"id", "en", "zh", "ipa", "audio", "audio0url", "audio1", "audio1url", "video",
            "videourl", "photo", "photourl", "antonym", "synonym", "collocation", "additional", "addaudio", "addaudurl",
            "spelling", "forms", "note", "difference", "wordgroup", "similarid", "wordgroupid", "", "unit_id", "book_id",
            "textbook", "textbook_audio", "textbook_audiourl", "is_favorite", "", "book", "semester", "unit"};

    /** The Word field (the JSON key of the form API) that each column fills; null: none. */
    private static final String[] KEYS = {"publisher", "rank", "status", "sourceId", "title", "series", "coverPath",
            "location", "video", "readCount", "author", "format", "label", "category", "isbn", "link", "description",
            "edition", "price", "attachmentList", "subtitle", "note", "tonglei", "height", "width", null, "version",
            "rating", "examples", "size", "cover", "copyright", null, "language", "source", "sourceUnit"};

    private WordApi() {
    }

    static void register() {
        Backend.signed("v3/bookdata/wordunit2", p -> {
            Store.User user = Store.of(p);
            List<List<Object>> rows = new ArrayList<>();
            List<JSONObject> units = units(p.get("bookid"));
            for (int i = 0; i < units.size(); i++) {
                JSONObject unit = units.get(i);
                String icon = unit.getString("icon");
                rows.add(Arrays.asList(open(user, i) ? 1 : 0, unit.getIntValue("id"), unit.getString("name"),
                        unit.getString("name_zh"), icon, studied(user, unit), words(unit.getString("id")).size(),
                        0, 0, 0, 0, 0, icon, MEDIA, unit.getIntValue("basic")));
            }
            return rows;
        });
        Backend.form("index.php/api/units", p -> {
            Store.User user = Store.of(p);
            List<Map<String, Object>> items = new ArrayList<>();
            List<JSONObject> units = units(p.get("book_id"));
            for (int i = 0; i < units.size(); i++) {
                JSONObject unit = units.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("unitId", unit.getString("id"));
                item.put("bookId", unit.getString("book_id"));
                item.put("name", unit.getString("name"));
                item.put("wordCount", String.valueOf(words(unit.getString("id")).size()));
                item.put("learnedCount", String.valueOf(studied(user, unit)));
                item.put("fileName", unit.getString("icon"));
                item.put("url", MEDIA);
                item.put("lockStatus", open(user, i) ? 1 : 0);
                item.put("basicLevel", unit.getIntValue("basic"));
                items.add(item);
            }
            return JSON.toJSONString(items);
        });
        Backend.signed("v3/bookdata/wordstudied", p -> {
            JSONObject unit = unit(p.get("unitid"));
            return List.of(unit == null ? 0 : studied(Store.of(p), unit));
        });
        Backend.signed("v3/bookdata/wordlist3", p -> rows(words(p.get("unitid")), Store.of(p)));
        // the book's words spelt so; none gives an empty list
        Backend.signed("v3/bookdata/query1word", p -> rows(find(p.get("word"), p.get("bookid")), Store.of(p)));
        // the dictionary holds the words of the book named (or of every book): index 0 when found
        Backend.form("get_cidian/search", p -> {
            List<Map<String, Object>> found = objects(find(p.get("word"), p.get("book_id")));
            Map<String, Object> batch = new LinkedHashMap<>();
            batch.put("index", found.isEmpty() ? 1 : 0);
            batch.put("words", found);
            return JSON.toJSONString(batch);
        });
        Backend.form("index.php/api/qn_word", p -> {
            List<Map<String, Object>> found = objects(find(p.get("word"), null));
            if (found.isEmpty()) {
                throw new Backend.Refused(1, "没有这个单词");
            }
            return JSON.toJSONString(found);
        });
        Backend.signed("v3/Transform/word_task", p -> {
            studied(Store.of(p)).add(p.getOrDefault("wordid", ""));
            return List.of();
        });
        Backend.form("index.php/api/user_completed_task", p -> {
            studied(Store.of(p)).add(p.getOrDefault("word_id", ""));
            return "{\"code\":0}";
        });
    }

    /** The word row in the order of COLUMNS. */
    static List<Object> row(JSONObject word) throws IOException {
        JSONObject unit = unit(word.getString("unit_id"));
        JSONObject book = BookApi.find(unit.getString("book_id"));
        StringBuilder sentences = new StringBuilder();
        StringBuilder audios = new StringBuilder();
        StringBuilder bases = new StringBuilder();
        for (Object item : word.getJSONArray("sentences")) {
            JSONArray sentence = (JSONArray) item;
            sentences.append(sentences.length() == 0 ? "" : "\r\n").append(sentence.getString(0)).append("##").append(sentence.getString(1));
            audios.append(audios.length() == 0 ? "" : "##").append(sentence.getString(2));
            bases.append(bases.length() == 0 ? "" : "##").append(MEDIA);
        }
        List<Object> row = new ArrayList<>();
        for (String column : COLUMNS) {
            Object value;
            if (column.endsWith("url")) {
                value = column.startsWith("textbook") ? bases.toString() : MEDIA;
            } else if (column.equals("textbook")) {
                value = sentences.toString();
            } else if (column.equals("textbook_audio")) {
                value = audios.toString();
            } else if (column.equals("book_id")) {
                value = Backend.toInt(unit.getString("book_id"));
            } else if (column.equals("book") || column.equals("semester")) {
                value = book == null ? "" : book.getString(column.equals("book") ? "name" : "semester");
            } else if (column.equals("unit")) {
                value = unit.getString("name");
            } else {
                value = word.getOrDefault(column, column.endsWith("id") ? 0 : "");
            }
            row.add(value);
        }
        return row;
    }

    /** The rows of the words, each marked when it is one of the user's favourites. */
    private static List<List<Object>> rows(List<JSONObject> words, Store.User user) throws IOException {
        List<List<Object>> rows = new ArrayList<>();
        for (JSONObject word : words) {
            List<Object> row = row(word);
            row.set(31, user.favorites().contains(word.getString("id")) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    /** The words as the JSON objects of the form API. */
    static List<Map<String, Object>> objects(List<JSONObject> words) throws IOException {
        List<Map<String, Object>> objects = new ArrayList<>();
        for (JSONObject word : words) {
            List<Object> row = row(word);
            Map<String, Object> object = new LinkedHashMap<>();
            for (int i = 0; i < KEYS.length; i++) {
                if (KEYS[i] != null) {
                    object.put(KEYS[i], row.get(i));
                }
            }
            // examples "sentence\r\ntranslation" apart by "<br>", their audio and sources by line
            object.put("examples", String.valueOf(object.get("examples")).replace("\r\n", "<br>").replace("##", "\r\n"));
            object.put("size", String.valueOf(object.get("size")).replace("##", "\r\n"));
            object.put("cover", String.valueOf(object.get("cover")).replace("##", "\r\n"));
            objects.add(object);
        }
        return objects;
    }

    /** The first three units of a book are free; the others open once the user has paid. */
    private static boolean open(Store.User user, int position) {
        return position < 3 || PayApi.paid(user);
    }

    private static Set<String> studied(Store.User user) {
        return user.get("studied", ConcurrentHashMap::newKeySet);
    }

    private static int studied(Store.User user, JSONObject unit) throws IOException {
        int count = 0;
        for (JSONObject word : words(unit.getString("id"))) {
            if (studied(user).contains(word.getString("id"))) {
                count++;
            }
        }
        return count;
    }

    private static List<JSONObject> units(String bookId) throws IOException {
        return Backend.where(data().getJSONArray("units"), "book_id", bookId);
    }

    static JSONObject unit(String unitId) throws IOException {
        for (Object unit : data().getJSONArray("units")) {
            if (((JSONObject) unit).getString("id").equals(String.valueOf(unitId).trim())) {
                return (JSONObject) unit;
            }
        }
        return null;
    }

    static List<JSONObject> words(String unitId) throws IOException {
        return Backend.where(data().getJSONArray("words"), "unit_id", unitId);
    }

    /** The words spelt so (any case), of the book named, or of every book when none is named. */
    private static List<JSONObject> find(String text, String bookId) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : data().getJSONArray("words")) {
            JSONObject word = (JSONObject) item;
            String book = unit(word.getString("unit_id")).getString("book_id");
            if (word.getString("en").equalsIgnoreCase(String.valueOf(text).trim())
                    && (bookId == null || bookId.isEmpty() || book.equals(bookId.trim()))) {
                found.add(word);
            }
        }
        return found;
    }

    private static JSONObject data() throws IOException {
        return (JSONObject) Backend.json("words.json");
    }
}
