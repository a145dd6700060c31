package app.word.core.exercise;

import java.util.ArrayList;

/**
 * Holder for exercise sections. Fields are public and are also exposed through getters.
 */
public class ExerciseData
{
    public ArrayList<ExerciseGroup> sections;

    public ArrayList<ExerciseGroup> getSections() {
        return sections;
    }

    /**
     * A titled group of exercises with a numeric id.
     */
    public static class ExerciseGroup
    {
        public String title;
        public ArrayList<Exercise> exercises;
        public int id;

        public int getId() {
            return id;
        }

        public ArrayList<Exercise> getExercises() {
            return exercises;
        }

        public String getTitle() {
            return title;
        }

        /**
         * One exercise item. answer, answered, correct and userAnswer are the fields the
         * fill-in-the-blank screen reads and writes. The other fields are text carried alongside.
         */
        public static class Exercise
        {
            public String tag;
            public String title;
            public String pronunciation;
            public String meaning;
            public String pinyin;
            public String question;
            public String hint;
            /**
             * Words are separated by '^', and each word becomes one blank, e.g. "I^am^fine" gives
             * three blanks.
             */
            public String answer;
            public String remark;
            public String translation;
            public String example;
            public String note;
            /**
             * correct and answered start false. On submission the screen sets answered first, then
             * sets correct after checking every blank.
             */
            public boolean correct;
            public boolean answered;
            public String memo;
            /**
             * Null until submitted. After that it holds the per-blank words joined by '^', one
             * entry for each word in answer.
             */
            public String userAnswer;

            public boolean isAnswered() {
                return answered;
            }

            public String getQuestion() {
                return question;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getAnswer() {
                return answer;
            }

            public String getTranslation() {
                return translation;
            }

            public String getPronunciation() {
                return pronunciation;
            }

            public void setTag(String tag) {
            }

            public void setMemo(String memo) {
            }

            public String getMeaning() {
                return meaning;
            }

            /**
             * Once true, the exercise is shown read-only with its saved answer and colours, and
             * clearing or filling blanks is refused.
             */
            public void setAnswered(boolean answered) {
                this.answered = answered;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public boolean isCorrect() {
                return correct;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getExample() {
                return example;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setExtra(String extra) {
            }

            public void setPronunciation(String pronunciation) {
                this.pronunciation = pronunciation;
            }

            public String getRemark() {
                return remark;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public void setCorrect(boolean correct) {
                this.correct = correct;
            }

            public void setUserAnswer(String userAnswer) {
                this.userAnswer = userAnswer;
            }

            public String getHint() {
                return hint;
            }

            public String getUserAnswer() {
                return userAnswer;
            }

            public void setMeaning(String meaning) {
                this.meaning = meaning;
            }

            public void setSource(String source) {
            }

            public String getTitle() {
                return title;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public void setExample(String example) {
                this.example = example;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setCategory(String category) {
            }

            public void setTranslation(String translation) {
                this.translation = translation;
            }
        }
    }
}
