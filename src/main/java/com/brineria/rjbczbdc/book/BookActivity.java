/*
 * Lets the user pick a textbook in two steps through ApiClient, with both replies arriving at
 * bookHandler on the main thread. onCreate asks for the book types, and the reply with what 104
 * fills the left list. A tap on a type asks for that type's books, and the reply with what 105
 * replaces books and the right list. Positions in the right list match books, so a tap there reads
 * the Book straight from it, saves it in the prefs and on myuser, and reopens Main2Activity.
 */
package com.brineria.rjbczbdc.book;

import app.common.json.JsonUtil;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.Main2Activity;
import com.brineria.rjbczbdc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Textbook choice: the book types on the left, the books of the chosen type on the right. Choosing
 * a book stores it (book, book_id, CurBook) and opens the home again, which shows that book's tabs.
 */
@ContentView(R.layout.activity_book)
public class BookActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.type_lv)
    public ListView type_lv;
    @ViewInject(R.id.book_lv)
    public ListView book_lv;

    /**
     * Type keys, kept in the same order as the left list's rows, so a tapped position maps
     * straight to the key that is sent.
     */
    private final ArrayList<String> bookTypes = new ArrayList<>();
    /**
     * Replaced as a whole by each what 105 reply; its order matches the labels shown in book_lv.
     */
    private ArrayList<Book> books = new ArrayList<>();

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("选择课本");
        // The types are requested once, when the page is created; the right list shows nothing
        // until a type is chosen.
        ApiClient.getInstance(bookHandler).getBookTypes();
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookActivity.this.finish();
            }
        });
        type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApiClient.getInstance(bookHandler).getBookList(bookTypes.get(position));
            }
        });
        book_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Book book = books.get(position);
                PrefsUtil.setBook(BookActivity.this, JsonUtil.toJson(book));
                PrefsUtil.setBookId(BookActivity.this, book.getId());
                // setCurBook takes an int, so the text id is parsed here; an id that is not a
                // decimal number would throw NumberFormatException.
                myuser.setCurBook(Integer.parseInt(book.getId()));
                // The home is opened anew, so its tabs follow the new book.
                Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                // With CLEAR_TOP, any activities above an existing home in the task are finished,
                // so going back from the new home does not lead to the old book's pages.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler bookHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing message, or a payload that is not a JSONArray, is dropped with no toast,
            // and both lists stay as they were.
            if (msg == null || !(msg.obj instanceof JSONArray)) {
                return;
            }
            JSONArray result = (JSONArray) msg.obj;
            if (msg.what == 104) {
                // Rows [type key, number of books]; the key is what getBookList takes.
                bookTypes.clear();
                for (int i = 0; i < result.length(); i++) {
                    bookTypes.add(result.optJSONArray(i).optString(0, ""));
                }
                type_lv.setAdapter(new ArrayAdapter<>(BookActivity.this, android.R.layout.simple_list_item_1, bookTypes));
            } else if (msg.what == 105) {
                books = JsonUtil.fromJson(result.toString(), Book.class);
                ArrayList<String> names = new ArrayList<>();
                for (Book book : books) {
                    // The label joins name, grade and semester with no separator; for example
                    // "Book", "7" and "A" give "Book7A".
                    names.add(book.getName() + book.getGrade() + book.getSemester());
                }
                book_lv.setAdapter(new ArrayAdapter<>(BookActivity.this, android.R.layout.simple_list_item_1, names));
            }
        }
    };
}
