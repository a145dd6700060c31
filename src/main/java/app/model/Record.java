/*
 * Mutable string key and value pair; both start null and are stored as given.
 */
package app.model;

public class Record {

	public String key;

	public String value;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

}
