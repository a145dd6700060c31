package com.brineria.rjbczbdc;

import app.common.json.JsonUtil;
import app.net.api.ApiClient;
import app.util.PrefsUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brineria.rjbczbdc.book.Book;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * The step from the splash, a logout or a re-login to the home: the stored user's current book is
 * loaded in full and kept in the prefs, where Main2Activity and its tabs read it.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (myuser.curBook > 0) {
            ApiClient.getInstance(bookHandler).getBookInfo(myuser.curBook);
        } else {
            // No book chosen yet: the home opens without one and its word tab asks for a textbook.
            PrefsUtil.setBookId(this, "");
            PrefsUtil.setBook(this, "");
            goMainActivity();
        }
    }

    private void goMainActivity() {
        startActivity(new Intent(getApplicationContext(), Main2Activity.class));
        finish();
    }

    @SuppressLint("HandlerLeak")
    public Handler bookHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // 102 carries the book as its first element; an empty reply (-102) keeps the stored book.
            if (msg.what == 102) {
                JSONArray result = (JSONArray) msg.obj;
                JSONObject bookJson = result == null ? null : result.optJSONObject(0);
                if (bookJson != null) {
                    Book book = JsonUtil.fromJson(bookJson.toString(), Book.class);
                    PrefsUtil.setBookId(LoginActivity.this, book.getId());
                    PrefsUtil.setBook(LoginActivity.this, JsonUtil.toJson(book));
                }
                goMainActivity();
            } else if (msg.what == -102) {
                goMainActivity();
            }
        }
    };
}
