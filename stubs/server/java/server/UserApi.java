/*
 * Stands in for the backend's user-centre endpoints: the word book, i.e. the user's favourite words
 * page by page in the signed API (getwordbook) and in the form API (user_word_list), and the signed
 * update link of "下载更新" (downloadmax), answered with a page that links the newest version.
 * The favourites are Store.User.favorites(), which the word pages fill (addword, word_operate);
 * the words come from data/words.json in WordApi's forms. Orders and pays are in PayApi, the share
 * list, pages and service code in AppApi.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserApi {
    /** Where each getwordbook column is taken from in WordApi's word row; -1: empty. */
    private static final int[] BOOK_COLUMNS = {0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1, -1, 12, 13, -1, 14, 15, 16,
            17, 18, 28, 29, 30, 19, -1, 21, 35, 23, 24, -1, 27, 26};

    private UserApi() {
    }

    static void register() {
        // [page, page size, total, rows on this page, rows]
        Backend.signed("v3/wordbook/getwordbook", p -> {
            List<JSONObject> words = favorites(Store.of(p), null);
            int size = Math.max(1, Backend.toInt(p.get("pagesize")));
            int page = Math.max(1, Backend.toInt(p.get("pageindex")));
            List<List<Object>> rows = new ArrayList<>();
            for (JSONObject word : page(words, page, size)) {
                List<Object> row = WordApi.row(word);
                List<Object> bookRow = new ArrayList<>();
                for (int column : BOOK_COLUMNS) {
                    bookRow.add(column < 0 ? "" : row.get(column));
                }
                rows.add(bookRow);
            }
            return Arrays.asList(page, size, words.size(), rows.size(), rows);
        });
        // {list, pages, total} of the favourites in the book named
        Backend.form("index.php/api/user_word_list", p -> {
            List<JSONObject> words = favorites(Store.of(p), p.get("book_id"));
            int size = Math.max(1, Backend.toInt(p.get("page_size")));
            int page = Math.max(1, Backend.toInt(p.get("page")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", WordApi.objects(page(words, page, size)));
            result.put("pages", String.valueOf(Math.max(1, (words.size() + size - 1) / size)));
            result.put("total", String.valueOf(words.size()));
            return JSON.toJSONString(result);
        });
        Backend.form("v3/Ufiles/downloadmax", p -> {
            JSONObject version = ((JSONObject) Backend.json("app.json")).getJSONObject("version");
            boolean newer = version.getIntValue("code") > Backend.toInt(p.get("innerversion"));
            return "<html><body><h3>版本 " + version.getString("name") + "</h3><p>"
                    + (newer ? "有新版本可以下载。" : version.getString("note")) + "</p><p><a href=\""
                    + AppApi.downloadUrl(version.getString("file")) + "\">下载</a></p></body></html>";
        });
    }

    /** The user's favourite words, oldest first; only those of the book named, when one is. */
    private static List<JSONObject> favorites(Store.User user, String bookId) throws IOException {
        List<String> ids;
        synchronized (user.favorites()) {
            ids = new ArrayList<>(user.favorites());
        }
        List<JSONObject> words = new ArrayList<>();
        for (Object item : ((JSONObject) Backend.json("words.json")).getJSONArray("words")) {
            JSONObject word = (JSONObject) item;
            JSONObject unit = WordApi.unit(word.getString("unit_id"));
            if (ids.contains(word.getString("id"))
                    && (bookId == null || bookId.trim().isEmpty() || unit.getString("book_id").equals(bookId.trim()))) {
                words.add(word);
            }
        }
        words.sort((a, b) -> ids.indexOf(a.getString("id")) - ids.indexOf(b.getString("id")));
        return words;
    }

    private static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.min(items.size(), (page - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }
}
