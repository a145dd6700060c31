/*
 * Keeps the state of the current book as public mutable fields on one shared object, created the
 * first time getInstance is called. Of all the fields, only the current-book index is written to
 * storage: setCurBook saves it to the private "kaouyu" preferences under "CurBook".
 */
package app.book.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.brineria.rjbczbdc.application.MyApplication;

public class BookState {
    public int lastPosition;
    public int totalCount;
    public int pageSize;
    public long updateTime;
    public String bookUrl;
    public String bookCode;
    public String bookTitle;
    public String author;
    public int maxProgress;
    public int progress;
    public String description;
    public String publisher;
    public int curBook;
    public int unitIndex;
    public boolean downloaded;
    public boolean isFinished;
    public Bitmap thumbnail;
    public Bitmap coverImage;
    public boolean noVideo;
    public boolean offline;
    public boolean useGrade;
    public String aliPayUrl;

    /**
     * A new object starts on book 0, with progress at 0 of a maximum of 100, and marked as neither
     * downloaded nor finished.
     */
    public BookState() {
        this.lastPosition = 0;
        this.maxProgress = 100;
        this.progress = 0;
        this.curBook = 0;
        this.downloaded = false;
        this.isFinished = false;
    }

    public static BookState instance;

    /**
     * Later calls return the same object, unless the public static field is reassigned.
     */
    public static BookState getInstance() {
        if (instance == null) {
            instance = new BookState();
        }
        return instance;
    }

    public void setCurBook(int book) {

        // Setting the same book again returns early, so preferences are written only when the
        // index really changes.
        if (this.curBook == book) {
            return;
        }
        this.curBook = book;
        SharedPreferences userPref = MyApplication.getInstance().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPref.edit();
        editor.putInt("CurBook", this.curBook);
        // commit stores the value synchronously before returning.
        editor.commit();
    }

    @Override
    public void finalize() {

    }
}
