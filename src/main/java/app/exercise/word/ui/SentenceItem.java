/*
 * Mutable holder for one sentence entry: an option, its answer and the sentence text, each
 * reachable both as a public field and through a getter/setter pair.
 */
package app.exercise.word.ui;

public class SentenceItem {

	 public String option;

	    public String answer;

	    public String sentence;

		public SentenceItem() {
			super();
		}

		public String getOption() {
			return option;
		}

		public void setOption(String option) {
			this.option = option;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public void setSentence(String sentence) {
			this.sentence = sentence;
		}

		public String getSentence() {
			return this.sentence;
		}

}
