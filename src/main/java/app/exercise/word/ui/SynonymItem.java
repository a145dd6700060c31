package app.exercise.word.ui;

/**
 * One group of similar words: its name, its content ("word<i>pos</i> meaning" lines) and the
 * short summary built from the first lines.
 */
public class SynonymItem {
    private String name;
    private String content;
    private String summary;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
