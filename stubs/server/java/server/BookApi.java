/*
 * Stands in for the backend's textbook endpoints. The books are data/books.json: objects with the
 * fields of com.brineria.rjbczbdc.book.Book (id, name, grade, semester, publisher, sale_price and the
 * has_* flags "1"/"0"). Signed replies carry the book objects themselves in the data array.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class BookApi {
    private BookApi() {
    }

    static void register() {
        // rows [type key, number of books]; the key is the book name that getbooklist takes
        Backend.signed("v3/bookdata/getbooktype", p -> {
            Map<String, Integer> types = new LinkedHashMap<>();
            for (JSONObject book : books(b -> true)) {
                types.merge(book.getString("name"), 1, Integer::sum);
            }
            List<List<Object>> rows = new ArrayList<>();
            types.forEach((name, count) -> rows.add(List.of(name, count)));
            return rows;
        });
        Backend.signed("v3/bookdata/getbooklist", p -> books(b -> matches(b, "name", p.get("bookname"))));
        Backend.signed("v3/bookdata/bookdetail", p -> List.of(book(p.get("bookid"))));
        Backend.signed("v3/bookdata/bookinfo2", p -> List.of(book(p.get("bookid"))));
        Backend.form("index.php/api/books", p -> JSON.toJSONString(books(b -> matches(b, "id", p.get("book_id"))
                && matches(b, "grade", p.get("grade")) && matches(b, "semester", p.get("semester")))));
    }

    /** The book with this id, or null. */
    static JSONObject find(String id) throws IOException {
        List<JSONObject> found = books(b -> b.getString("id").equals(String.valueOf(id).trim()));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject book(String id) throws IOException {
        JSONObject book = find(id);
        if (book == null) {
            throw new Backend.Refused(1, "课本不存在");
        }
        return book;
    }

    private static List<JSONObject> books(Predicate<JSONObject> filter) throws IOException {
        List<JSONObject> books = new ArrayList<>();
        for (Object book : (JSONArray) Backend.json("books.json")) {
            if (filter.test((JSONObject) book)) {
                books.add((JSONObject) book);
            }
        }
        return books;
    }

    /** An empty or absent wanted value matches every book. */
    private static boolean matches(JSONObject book, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(book.getString(field));
    }
}
