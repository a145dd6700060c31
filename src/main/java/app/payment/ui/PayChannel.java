package app.payment.ui;

/**
 * 支付渠道信息
 */
public class PayChannel {
	public String code;
	public String account;
	public String url;
	public int type;
	public String remark;
	
	
	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * Maps the numeric channel type to a display label. Any code other than 0 to 3, 99 or 101
	 * returns "未知" rather than failing.
	 */
	public String getTypeName() {
		if(type==0) return "微信支付";
		if(type==1) return "支付宝支付";
		if(type==2) return "微信扫码";
		if(type==3) return "支付宝扫码";
		if(type==99) return "客服手动生成";
		if(type==101) return "验证码";
		return "未知";
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCode() {
		return code;
	}
	
	
}
