package app.core.base.model;

import java.util.List;

import app.exercise.word.ui.Word;

/** One page of the user's word book, the number of pages and the number of words. */
public class UserWordList {
    private List<Word> list;
    private String pages;
    private String total;

    public List<Word> getList() {
        return list;
    }

    public void setList(List<Word> list) {
        this.list = list;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
