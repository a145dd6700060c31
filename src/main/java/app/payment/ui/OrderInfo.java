/*
 * Plain holder for an order's title, code, date, note and owner, each a public field.
 */
package app.payment.ui;

/**
 * 订单信息
 */
public class OrderInfo {
	public String title;//标题
	/**
	 * Code and date have getters but no setters, so they are only set through the fields.
	 */
	public String code;
	public String date;
	public String note;//备注信息
	public String owner;//所有者
	
	public String getTitle() {
		return title;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getOwner() {
		return owner;
	}
	public String getNote() {
		return note;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCode() {
		return code;
	}
	public String getDate() {
		return date;
	}
	
}
