package app.core.common.word;

/** A text item of a server reply; the text-to-speech token reply is one. */
public class WordItem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
