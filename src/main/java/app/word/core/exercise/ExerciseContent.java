/*
 * Holds an exercise's question, answer, translation, option text and audio name as public strings
 * with matching getters and setters. Several setters take a value and keep nothing.
 */
package app.word.core.exercise;

public class ExerciseContent {
    public String question;
    public String answer;
    public String translation;
    public String options;
    public String audioName;

    public ExerciseContent() {
    }

    public String getOptions() {
        return options;
    }

    /**
     * The remark is discarded, so no getter can return it.
     */
    public void setRemark(String remark) {
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * The note is discarded the same way.
     */
    public void setNote(String note) {
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Accepts an id but stores nothing.
     */
    public void setId(String id) {
    }

    /**
     * The tip is discarded as well.
     */
    public void setTip(String tip) {
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * All options are kept together in one string.
     */
    public void setOptions(String options) {
        this.options = options;
    }


}
