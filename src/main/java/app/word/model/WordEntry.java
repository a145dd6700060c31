/*
 * Holds one vocabulary entry: the word, its phonetic spelling, its translation, a sound URL and a
 * nested unit. All fields are public, and the plain accessors read and write them directly.
 */
package app.word.model;

public class WordEntry {
    public String word;
    public String phonetic;
    public String translation;

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * unit stays null until it is assigned; getUnit returns the field as it is.
     */
    public Unit unit;

    public Unit getUnit() {
        return unit;
    }

    public static class Unit {

        public WordEntry.Unit.Item getItem() {
            throw null;
        }

        public static class Item {
        }
    }

    public String soundUrl;
}
