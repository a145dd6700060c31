/*
 * Plain data holder for one unit, with a getter and setter per private field. Ids, counts, file
 * name, order and remark are strings, while the lock status and basic level are ints.
 */
package app.exercise.word.ui;

/** A unit of the book on the word tab: its words, how many are learned, and whether it is locked. */
public class UnitItem {
    /**
     * The only public field, with no getter or setter, so callers read and write it directly.
     */
    public String url;
    private String name;
    private String unitId;
    private String bookId;
    private String userId;
    /**
     * Both counts are strings, so any arithmetic on them needs parsing first.
     */
    private String wordCount;
    private String learnedCount;
    private String fileName;
    /**
     * An int that is 0 until set, as is basicLevel.
     */
    private int lockStatus;
    private int basicLevel;
    /**
     * Kept as a string, so comparing orders as text puts "10" before "2".
     */
    private String order;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getLearnedCount() {
        return learnedCount;
    }

    public void setLearnedCount(String learnedCount) {
        this.learnedCount = learnedCount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getBasicLevel() {
        return basicLevel;
    }

    public void setBasicLevel(int basicLevel) {
        this.basicLevel = basicLevel;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
