/*
 * Mutable data holders for a three-level tree: a Chapter has a name, a title and a list of
 * Question entries, and each Question has its own strings, flags and numbers plus a list of Word
 * entries. Every nested type is static, so instances are created and linked through the setters or
 * the public fields without an enclosing object. Lists are held by reference, so a list passed to
 * a setter stays shared with the caller.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Catalog {

	public void setChapters(ArrayList<Chapter> list) {
	}

	public void setLevel(int level) {
	}

	public void setIndex(int index) {
	}

	public void setTitle(String title) {
	}
	public static class Chapter {

    public String name;

    public String title;

    /**
     * Holds Question entries; setSections stores the given list itself, not a copy, so later edits
     * by the caller show through getSections.
     */
    public List<Question> sections;

    public String getName() {
        return name;
}

    public void setSummary(String summary) {
    }

    public List<Question> getSections() {

	return sections;
}

    public void setSections(List<Question> questions) {
	sections = questions;
}

    public void setName(String name) {
	this.name = name;
}

    public void setTitle(String title) {
	this.title = title;
}

    public String getTitle() {
	return title;

}
		/**
		 * Nested inside Chapter, so code outside this file refers to it as
		 * Catalog.Chapter.Question.
		 */
		public static class Question {

	public double weight;

	public String title;
	public String code;

	public String label;

	public String note;

	/**
	 * Set through setItems, which keeps the caller's list reference; stays null until a list is
	 * set.
	 */
	public ArrayList<Word> items;

	public double score;

	/**
	 * Starts false until setEnabled stores a value, and isEnabled reports it.
	 */
	public boolean enabled;

	public String explanation;

	public String answer;

	public void setItems(ArrayList<Word> words) {
		this.items = words;
	}

	public String getLabel() {
		return this.label;
	}

	public ArrayList<Word> getItems() {
		return this.items;
	}

	public String getCode() {
		return this.code;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public String getAnswer() {
		return this.answer;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExplanation() {
		return this.explanation;
	}

	public void setTopic(String topic) {

	}

	public String getNote() {
		return this.note;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
		/**
		 * Nested inside Question and reached as Catalog.Chapter.Question.Word; holds the strings
		 * for one entry of a Question's items list.
		 */
		public static class Word {

	public String spelling;

	public String title;

	public String word;

	public String example;

	public String audio;

	public String translation;

	public String hint;

	public String text;

	public String image;

	public String sound;

	public String extra;

	public String note;

	public void setSource(String source) {

	}

	public String getText() {
		return this.text;
	}

	public String getTitle() {
		return this.title;
	}

	public String getWord() {
		return this.word;
	}

	public String getAudio() {
		return this.audio;
	}

	public String getSound() {
		return this.sound;
	}

	public void setSeries(String series) {

	}

	public String getHint() {
		return this.hint;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public void setLevel(String level) {

	}

	public void setGrade(String grade) {

	}



	public void setText(String text) {
		this.text = text;
	}

	public void setUnit(String unit) {

	}

	public void setTopic(String topic) {

	}

	public void setVersion(String version) {

	}

	public String getTranslation() {
		return this.translation;
	}

	public void setRemark(String remark) {

	}

	public String getImage() {
		return this.image;
	}

	public void setSection(String section) {

	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getExample() {
		return this.example;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reads the same hint field as getHint, so both return the same value and setHint changes
	 * both.
	 */
	public String getHint2() {
		return this.hint;
	}

	public String getNote() {
		return this.note;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
		}
	}
}
}
