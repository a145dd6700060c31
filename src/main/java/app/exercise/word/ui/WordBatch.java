/*
 * Holds a list of words together with its integer batch index.
 */
package app.exercise.word.ui;

import java.util.List;

public class WordBatch {
    public int index;
    public List<Word> words;

    public int getIndex() {
        return index;
    }

    public List<Word> getWords() {
        return words;
    }
}
