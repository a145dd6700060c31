/*
 * Holds one answered item: the expected answer, the user's input and whether the input was judged
 * correct.
 */
package app.word.core.exercise;

public class AnswerRecord {
    public String answer;
    /**
     * The flag is stored by setCorrect and is not derived from the two strings.
     */
    public boolean correct;
    public String userInput;

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public String getUserInput() {
        return userInput;
    }
}
