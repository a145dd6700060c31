/*
 * Plain holder for one book's title, code, status, ISBN and author. Every field is public, and
 * only title, code and ISBN have accessors.
 */
package app.payment.ui;

/**
 * 书籍信息
 */
public class BookInfo{
	public String title;
	public String bookCode;
	
	/**
	 * No getter or setter exists, so status and author are read and written directly.
	 */
	public int status;
	public String isbn;
	public String author;
	
	/**
	 * @return the isbn
	 */
	public String getIsbn() {
		return isbn;
	}
	/**
	 * @param isbn the isbn to set
	 */
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBookCode() {
		return bookCode;
	}
	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}
	
}
