package app.exercise.word.ui;

import java.util.List;

/**
 * Plain holder. Its fields are public and set directly, with no setters.
 */
public class WordBatch {
    public int index;
    public List<Book2> words;

    public int getIndex() {
        return index;
    }

    public List<Book2> getWords() {
        return words;
    }
}
